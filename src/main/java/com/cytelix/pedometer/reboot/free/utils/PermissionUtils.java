/*
 * Checks and requests runtime permissions and passes the results to an IPermissionManager. The
 * check methods store the activity in the static mActivity. getNotGrantedPermissions and
 * handleRequestPermissionsResult read it later, so a check must run before results are handled.
 * Listeners get a flag that is true only if every permission in permissionsList is granted. A
 * denied permission either triggers an explanatory alert or is reported to the listener, depending
 * on whether the system would still show a rationale.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.interfaces.IAlertDialogManager;
import com.cytelix.pedometer.reboot.free.interfaces.IPermissionManager;

import java.util.ArrayList;

public class PermissionUtils {

    public static final String PERMISSION_ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The permissions that the grouped check requests together and that the all-granted flag is
     * computed over. Currently this is only fine location.
     */
    public static final String permissionsList[] = {
            PERMISSION_ACCESS_FINE_LOCATION
    };

    /**
     * Shared static state holding the most recent activity passed to a check method. Later calls
     * that take no activity use it.
     */
    public static Activity mActivity;

    public static void checkGoogleFitPermission(Activity activity, IPermissionManager iPermissionManager, int code) {
        mActivity = activity;
        // Only missing permissions are requested. The outcome comes back through the activity's
        // permission-result callback, not through this listener.
        ArrayList<String> permissions = getNotGrantedPermissions();
        if (permissions.size() > 0)
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), code);
        else
            iPermissionManager.onPermissionGranted(getNotGrantedPermissions().size() == 0);
    }

    public static void checkWriteExternalStoragePermission(Activity activity, IPermissionManager iPermissionManager, int code) {
        mActivity = activity;
        ArrayList<String> permissions = new ArrayList<>();
        // Storage is checked on its own, outside permissionsList, so it never affects the
        // all-granted flag.
        if (checkIfPermissionIsGranted(activity, PERMISSION_WRITE_EXTERNAL_STORAGE))
            iPermissionManager.onPermissionGranted(true);
        else {
            permissions.add(PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), code);
        }
    }

    public static ArrayList<String> getNotGrantedPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        for (int i = 0; i < permissionsList.length; ++i) {
            // Reads mActivity, so before any check method has run this passes null to
            // ContextCompat.
            if (!checkIfPermissionIsGranted(mActivity, permissionsList[i])) {
                permissions.add(permissionsList[i]);
            }
        }
        return permissions;
    }

    public static boolean checkIfPermissionIsGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(final Activity activity, final String permission, final int requestCode) {

        // The rationale check is true after an earlier denial without "don't ask again". In that
        // case an alert is shown first, and the request is made only when the user presses OK.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

            LogService.Log("PERMISISON", "Displaying permission rationale to provide additional context.");

            // The string "Permission" is the alert's entire message. If the user closes it with
            // the back key, no request is made.
            DialogUtils.showAlertDialog(activity, "Permission", new IAlertDialogManager() {
                @Override
                public void onPositiveButtonClicked() {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{permission},
                            requestCode);
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });

        } else {
            LogService.Log("PERMISISON", "Requesting permission");
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IPermissionManager iPermissionManager) {
        // grantResults is indexed in step with permissions. With an empty array, as when a request
        // is interrupted, the loop does nothing and no listener is called.
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Called once per granted entry. With two granted permissions the listener fires
                // twice, each time with the all-granted flag.
                iPermissionManager.onPermissionGranted(getNotGrantedPermissions().size() == 0);
            }
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // If no check method has run, mActivity is null and denials are ignored.
                if (mActivity != null) {
                    // Example: a denied fine-location permission gives the alert_access_permission
                    // text, then a space, the full permission name and "!".
                    String message = mActivity.getString(R.string.alert_access_permission) + " " + permission + "!";
                    // No rationale after a denial usually means the user chose not to be asked
                    // again. In that case only the alert is shown and onPermissionDenied is not
                    // called.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                        DialogUtils.showAlertDialog(mActivity, message, null);
                    } else {
                        // The flag passed here is false whenever the denied permission belongs to
                        // permissionsList.
                        iPermissionManager.onPermissionDenied(getNotGrantedPermissions().size() == 0);
                    }
                }
            }
        }
    }
}
