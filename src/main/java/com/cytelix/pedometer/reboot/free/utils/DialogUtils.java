/*
 * Builds and shows modal alert dialogs in the app's alert style: a one-button dialog, a titled
 * one-button dialog, a two-button dialog, and a promo dialog with its own layout. Each button
 * handler dismisses the dialog first and then passes the click to the optional
 * IAlertDialogManager, so the listener runs after the dialog has closed. Below Lollipop the window
 * background is made transparent. Most variants show only when the context is an Activity that is
 * not finishing, and they swallow any exception from showing. The two-button variant shows without
 * these checks.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.interfaces.IAlertDialogManager;

public class DialogUtils {

    // show dialog with one ok button and message
    public static void showAlertDialog(Context context, String message, final IAlertDialogManager iAlertDialogButtonListener) {
        // The builder gets no title, so only the message and the icon appear.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogStyle).setMessage(message);
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is dismissed before the callback, so the listener sees it already
                // closed.
                dialogInterface.dismiss();
                // A null listener is allowed, and the OK button then only closes the dialog.
                if (iAlertDialogButtonListener != null) {
                    iAlertDialogButtonListener.onPositiveButtonClicked();
                }
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        final AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog. Cancelable is left at its default, so the
        // back key still closes it, and no listener is called in that case.
        dialog.setCanceledOnTouchOutside(false);

        // Below API 21 the window's default background is replaced with a transparent one. Newer
        // levels keep the themed background.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        try {
            // The context must be an Activity. Any other Context makes the cast throw, the catch
            // below absorbs it, and nothing is shown. A null or finishing activity is skipped.
            if (context != null && !((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            // The exception is read and then dropped, so a failed show goes unnoticed by the
            // caller.
            e.getMessage();
        }
    }

    // show dialog with title and message and one ok button
    public static void showAlertDialog(Context context, String title, String message, String buttonText, final IAlertDialogManager iAlertDialogButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogStyle).setMessage(message);
        // The button label comes from the caller rather than the fixed OK string resource.
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (iAlertDialogButtonListener != null) {
                    iAlertDialogButtonListener.onPositiveButtonClicked();
                }
            }
        });
        // This follows the same flow as the first variant, but a title is shown above the message.
        builder.setTitle(title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        try {
            if (context != null && !((Activity) context).isFinishing())
                dialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void showAlertDialogWithTwoButtons(Context context, String message, String positiveButtonMessage, String negativeButtonMessage,
                                                     final IAlertDialogManager iAlertDialogButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogStyle).setMessage(message);
        // The negative button maps to onNegativeButtonClicked and the positive button to
        // onPositiveButtonClicked. Both dismiss first and accept a null listener.
        builder.setNegativeButton(negativeButtonMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (iAlertDialogButtonListener != null) {
                    iAlertDialogButtonListener.onNegativeButtonClicked();
                }
            }
        });

        builder.setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (iAlertDialogButtonListener != null) {
                    iAlertDialogButtonListener.onPositiveButtonClicked();
                }
            }
        }).setIcon(android.R.drawable.ic_dialog_alert);


        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // There is no null, finishing or exception guard here, so any failure while showing
        // reaches the caller.
        dialog.show();
    }

    public static void showPromoDialog(Context context, final IAlertDialogManager iPromoDialogButtonListener) {
        // Clicks here come from two ImageViews in a custom layout, not from AlertDialog buttons.
        final Dialog alertDialog = new Dialog(context, R.style.AppAlertDialogStyle);
        alertDialog.setContentView(R.layout.layout_upgrade_calorie_tracking_dialog);
        // The background is transparent on every API level, so only the layout's own drawing is
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imgUpgradeToPro = (ImageView) alertDialog.findViewById(R.id.img_upgrade_to_pro);
        ImageView imgCloseUpgrade = (ImageView) alertDialog.findViewById(R.id.img_close_upgrade);

        // The close image only dismisses the dialog, and the listener is not told.
        imgCloseUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


        imgUpgradeToPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The listener is called without a null check, so callers must pass one.
                iPromoDialogButtonListener.onPositiveButtonClicked();
            }
        });

        try {
            if (context != null && !((Activity) context).isFinishing()) {
                alertDialog.show();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
