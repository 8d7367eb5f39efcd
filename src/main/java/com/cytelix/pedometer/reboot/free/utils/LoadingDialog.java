/*
 * Wraps a full-screen, non-cancelable dialog with a white progress spinner and an optional
 * message. The dialog is built once in the constructor from the given activity, and after that it
 * is only shown or dismissed. Show is posted to the activity's UI thread, so any thread can call
 * it. Hide runs on the thread that calls it.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytelix.pedometer.reboot.free.R;

public class LoadingDialog {

    /**
     * Created once per instance and reused for every show and hide.
     */
    private Dialog mLoadingDialog;
    /**
     * Set only when a non-empty message is given. Otherwise it stays null and the layout's text
     * view keeps its default content.
     */
    private TextView mTxtViewLoadingMessage;

    public LoadingDialog(Activity activity) {
        mLoadingDialog = getLoadingDialog(activity, null);
    }

    public LoadingDialog(Activity activity, String message) {
        mLoadingDialog = getLoadingDialog(activity, message);
    }

    private Dialog getLoadingDialog(Context context, String message) {
        Dialog loadingDialog = new Dialog(context, R.style.App_Dialog);
        // The full-screen flag hides the status bar while the dialog is visible.
        loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.layout_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the dialog. Only hideLoadingDialog
        // does.
        loadingDialog.setCancelable(false);

        ProgressBar progressBar = (ProgressBar) loadingDialog.findViewById(R.id.progress_bar);

        // Null and an empty string are treated alike: both leave the message view untouched.
        if (message != null && !message.isEmpty()) {
            mTxtViewLoadingMessage = (TextView) loadingDialog.findViewById(R.id.txt_view_loading_message);
            mTxtViewLoadingMessage.setTextColor(Color.WHITE);
            mTxtViewLoadingMessage.setText(message);
        }

        // SRC_IN tints the spinner drawable solid white and keeps its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return loadingDialog;
    }

    public void showLoadingDialog(final Activity context) {
        if (context != null && !context.isFinishing()) {
            // Posting to the UI thread lets background code call this method. The finishing check
            // is repeated inside because the activity may start finishing before the runnable
            // runs.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The isShowing() check stops a second show while the dialog is already
                        // visible.
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !context.isFinishing()) {
                            mLoadingDialog.show();
                        }
                    } catch (WindowManager.BadTokenException e) {
                        // A BadTokenException means the activity's window is gone. It is only
                        // printed, and the dialog stays hidden.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void hideLoadingDialog(Activity context) {
        // A finishing activity still has its window, so the dialog is dismissed until the
        // activity is destroyed; API 16 cannot tell the two apart and keeps the finishing check.
        if (context != null && !(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? context.isFinishing() : context.isDestroyed())
                && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // This is not posted to the UI thread, so it dismisses on whichever thread calls it.
            mLoadingDialog.dismiss();
        }
    }
}
