// Stand-in for an interstitial ad service (the full-screen ad shown after a share), which can't
// be had here. It shows a full-screen placeholder that the user closes with its Close button.
package standin.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {

    private final Dialog mDialog;

    public InterstitialAd(Context context) {
        mDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);

        TextView text = new TextView(context);
        text.setText("Advertisement");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);

        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        layout.addView(close);

        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
    }

    public void show() {
        mDialog.show();
    }
}
