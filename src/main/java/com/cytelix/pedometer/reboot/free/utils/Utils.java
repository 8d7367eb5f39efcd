/*
 * Static helpers for the pedometer screens. They build date strings from the clock or from
 * timestamps in epoch seconds, convert distance, weight and height between units, estimate
 * calories and tracking time, and run a few screen, network and sharing actions. Most conversions
 * read integer settings (SHARED_DISTANCE, SHARED_UNIT, SHARED_BACKGROUND_COLOR) or the stored User
 * under SHARED_USER through UtilsPreferences on every call, so a changed setting shows on the next
 * call with no cached state. Timestamps travel as strings of epoch seconds: getCurrentTimestamp
 * writes them, and the parsers multiply by 1000 before filling a Calendar. The class has no fields
 * and every method is static.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.data.TrackingData;
import com.cytelix.pedometer.reboot.free.data.TrackingTime;
import com.cytelix.pedometer.reboot.free.data.User;
import com.cytelix.pedometer.reboot.free.interfaces.INumberPickerDialogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * Abbreviated weekday of the current moment; the pattern is built without a locale, so the
     * language follows the device's default locale.
     */
    public static String getDayOfWeek() {
        return new SimpleDateFormat("EE").format(new Date());
    }

    public static String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        // Year, month and day with month and day padded to two digits, so March 5, 2024 gives
        // "20240305" and no two days share a key.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
    }

    /**
     * The "dd" pattern zero-pads the day of month, so April 4 reads "April 04".
     */
    public static String getCurrentDateShortFormat() {
        // Full day name, full month name and day. eg. Wednesday, April 14
        String dayName = new SimpleDateFormat("EEEE").format(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd");
        Calendar cal = Calendar.getInstance();
        return dayName + ", " + sdf.format(cal.getTime());
    }

    /**
     * The string is epoch seconds, turned into milliseconds for the Calendar and shown in the
     * device's zone. Text that is not a whole number makes parseLong throw, and the catch answers
     * "" instead.
     */
    public static String getDateFromTimestampForSharing(String timestamp) {
        try{
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);
            String day          = DateFormat.format("EEEE", cal).toString(); // eg. Saturday
            String dayOfMonth    = DateFormat.format("MMMM dd", cal.getTime()).toString();
            String year = cal.get(Calendar.YEAR) + "";
            return day + ", " + dayOfMonth + ", " + year;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same seconds parsing as above. The weekday name is replaced by the literal "Today"
     * only when year, month and day of month all match the current local date. A timestamp that
     * fails to parse also yields "Today".
     */
    public static String getDayOfWeekFromTimestampForSharing(String timestamp) {
        try{
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);
            String day          = DateFormat.format("EEEE", cal).toString(); // eg. Saturday

            Calendar currentCalendar = Calendar.getInstance();
            if (cal.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                    && cal.get(Calendar.DATE) == currentCalendar.get(Calendar.DATE)) {
                day = "Today";
            }
            return day;
        } catch (Exception e) {
            return "Today";
        }
    }

    public static String getCurrentDateLongFormat() {
        // Long Date format, dayName, Month(full form), Day and Year. eg. Wednesday, April 14, 1993
        String dayName = new SimpleDateFormat("EEEE").format(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd");
        Calendar cal = Calendar.getInstance();
        return dayName + ", " + sdf.format(cal.getTime()) + ", " + cal.get(Calendar.YEAR);
    }

    /**
     * Short form of the sharing date, with abbreviated weekday and month and no year; unparseable
     * input gives "".
     */
    public static String getDateFromTimestamp(String timestamp) {
        try{
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);
            String day          = DateFormat.format("EE", cal).toString(); // Thu
            String date  = DateFormat.format("MMM dd", cal).toString(); // Aug 12
            return day + ", " + date;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The "hh" and "aa" pattern letters give a 12-hour clock with an AM/PM marker; unparseable
     * input gives "".
     */
    public static String getDateAndTimeFromTimestamp(String timestamp) {
        try{
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);
            return DateFormat.format("MMM dd, yyyy hh:mm:ss aa", cal).toString(); // Aug 12, 2016 12:12:12 PM
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Minute of the hour, 0 to 59, in the default zone, read through the Date getter that
     * java.sql.Time inherits.
     */
    public static int getCurrentMinutes() {
        Time time = new Time(System.currentTimeMillis());
        return time.getMinutes();
    }

    /**
     * Same as above for a given value, but the argument here is epoch milliseconds, not the
     * seconds used by the timestamp strings.
     */
    public static int getCurrentMinutes(long millis) {
        Time time = new Time(millis);
        return time.getMinutes();
    }

    // Get the Width of the Screen
    public static int getDeviceWidth(Activity activity) {
        // Width in pixels of the activity's default display as reported by Display.getSize.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Estimates the walked distance from the step count and the user's height,
     * converted to the preferred distance unit.
     */
    public static double getStepsConvertedToEstimatedDistance(Context context, double steps) {
        double stepsFactor = 0.0;

        double distanceValue = 0.0;
        // The raw length is height times step count times a sex-dependent ratio; with no stored
        // user it stays 0 whatever the step count.
        int currentMetric = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_DISTANCE");
        User user = UtilsPreferences.getUserFromSharedPreferences(context, "SHARED_USER");
        if (user != null) {
            // Only SEX_MALE picks the men's ratio; any other stored value gets the women's ratio.
            stepsFactor = user.getmSex() == AppConfig.SEX_MALE ? AppConfig.MEN_STEP_LENGTH_HEIGHT_RATIO : AppConfig.WOMEN_STEP_LENGTH_HEIGHT_RATIO;
            distanceValue = (user.getmHeight() * steps) * stepsFactor ;
        }

        // The conversion runs only for a positive step count. A SHARED_DISTANCE value other than
        // miles or km returns the raw product unconverted.
        if (steps > 0) {
            switch (currentMetric) {
                case AppConfig.DISTANCE_MILES:
                    distanceValue = distanceValue * AppConfig.CM_TO_MILE_RATIO;
                    break;
                case AppConfig.DISTANCE_KILOMETERS:
                    distanceValue = distanceValue * AppConfig.CM_TO_KM_RATIO;
                    break;
                default:
                    break;
            }
        }
        return distanceValue;
    }

    public static String getStepsConvertedToEstimatedDistanceWithUnit(Context context, double steps, boolean lowerCaseLetter) {
        // The number and the label below both come from the SHARED_DISTANCE setting, read once
        // inside the call above and once here.
        double estimatedDistance = getStepsConvertedToEstimatedDistance(context, steps);
        String unit = "";
        int currentMetric = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_DISTANCE");
        // With zero or negative steps no unit is chosen, so the result is the number followed by a
        // lone space, e.g. "0.00 ".
        if (steps > 0) {
            switch (currentMetric) {
                case AppConfig.DISTANCE_MILES:
                    unit = context.getString(R.string.text_mile);
                    break;
                case AppConfig.DISTANCE_KILOMETERS:
                    unit = context.getString(R.string.text_km).toUpperCase();
                    break;
                default:
                    break;
            }
        }
        // The flag overrides the upper-casing done for km above, so either unit ends up in a
        // single case.
        if (lowerCaseLetter)
            unit = unit.toLowerCase();
        else
            unit = unit.toUpperCase();

        // "%.2f" rounds to two places in the default locale, so 3.14159 gives "3.14", or "3,14"
        // where the decimal mark is a comma.
        return String.format("%.2f", estimatedDistance) + " " + unit;
    }

    /**
     * Appends the lower-cased unit label to the value as Java prints a double, with no rounding,
     * so 2.5 becomes "2.5" plus the km label. Zero, a negative value or an unknown setting gives
     * "".
     */
    public static String convertDistanceToActualUnit(Context context, double distanceValue) {
        String distance = "";
        if (distanceValue > 0) {
            int currentMetric = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_DISTANCE");
            switch (currentMetric) {
                case AppConfig.DISTANCE_MILES:
                    distance = distanceValue + " " + context.getString(R.string.text_mile).toLowerCase();
                    break;
                case AppConfig.DISTANCE_KILOMETERS:
                    distance = distanceValue + " " + context.getString(R.string.text_km).toLowerCase();
                    break;
                default:
                    break;
            }
        }
        return distance;
    }

    /**
     * Any stored value other than orange or green leaves the layout's current background as it is.
     */
    public static void setBackgroundColor(Activity activity, ViewGroup parentLayout) {
        int currentBackgroundColor = UtilsPreferences.getIntFromSharedPreferences(activity, "SHARED_BACKGROUND_COLOR");
        switch (currentBackgroundColor) {
            case AppConfig.BACKGROUND_COLOR_ORANGE:
                parentLayout.setBackground(ContextCompat.getDrawable(activity, R.mipmap.bg_app_orange));
                break;
            case AppConfig.BACKGROUND_COLOR_GREEN:
                parentLayout.setBackground(ContextCompat.getDrawable(activity, R.mipmap.bg_app_green));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog but does not show it, so the caller must call show(). No range or value is
     * set on the pickers here; only their divider colour and focus are changed.
     */
    public static Dialog getNumberPickerDialog(final Context context, final INumberPickerDialogManager numberPickerDialogManager) {
        final Dialog dialog = new Dialog(context, R.style.FullscreenDialog);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fully transparent, so only the layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setContentView has to come before the findViewById calls below, which search the
        // dialog's content view.
        dialog.setContentView(R.layout.layout_number_picker_dialog);

        TextView txtCancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        TextView txtDone = (TextView) dialog.findViewById(R.id.txt_done);

        // Number pickers
        final NumberPicker pickerCenter = (NumberPicker) dialog.findViewById(R.id.number_picker_center);
        final NumberPicker pickerLeft = (NumberPicker) dialog.findViewById(R.id.number_picker_left);
        final NumberPicker pickerRight = (NumberPicker) dialog.findViewById(R.id.number_picker_right);

        setupNumberPicker(pickerCenter, context);
        setupNumberPicker(pickerLeft, context);
        setupNumberPicker(pickerRight, context);

        // Setup a onClickListener for cancel button
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //closing the dialog
                dialog.dismiss();
            }
        });

        // Setup a onClickListener for done button
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //closing the dialog
                dialog.dismiss();
                // The dialog is dismissed first. The manager then gets two callbacks in order: the
                // centre picker's value alone, then the left and right values together.
                numberPickerDialogManager.onDoneButtonClicked(pickerCenter.getValue());
                numberPickerDialogManager.onDoneButtonClicked(pickerLeft.getValue(), pickerRight.getValue());
            }
        });

        // Set the correct background image
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img_number_picker_background);
        // Any value other than green or orange leaves the image without a background.
        int currentBackgroundColor = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_BACKGROUND_COLOR");
        switch (currentBackgroundColor) {
            case AppConfig.BACKGROUND_COLOR_GREEN:
                imageView.setBackground(ContextCompat.getDrawable(context, R.mipmap.bg_app_intro_green));
                break;
            case AppConfig.BACKGROUND_COLOR_ORANGE:
                imageView.setBackground(ContextCompat.getDrawable(context, R.mipmap.bg_app_intro_orange));
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Blocking descendant focus keeps the picker's inner text field from taking focus, so values
     * are chosen by scrolling and the soft keyboard does not open for it.
     */
    public static void setupNumberPicker(NumberPicker picker, Context context) {
        setNumberPickerDividerColour(picker, context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    // Helper to set the Number Picker divider colour to white
    public static void setNumberPickerDividerColour(NumberPicker picker, Context context) {
        // Reflection replaces the private NumberPicker field mSelectionDivider with a white
        // drawable. The same assignment runs once per child, and with no children nothing is set.
        // If the field is missing or not writable, the exceptions are swallowed and the picker
        // keeps its own divider.
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Kilograms to whole pounds, rounded to the nearest. Each conversion rounds once, so a value
     * taken to pounds and back with the method below may differ from the start.
     */
    public static int getWeightImperialValue(int weight) {
        return (int) Math.round(weight * AppConfig.POUNDS_IN_ONE_KG);
    }

    public static int getWeightMetricValue(int weight) {
        return (int) Math.round(weight / AppConfig.POUNDS_IN_ONE_KG);
    }

    /**
     * Imperial SHARED_UNIT shows pounds and metric shows kilograms. Any other value gives "".
     */
    public static String convertWeight(Context context, int weight) {
        int unit = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_UNIT");
        switch (unit) {
            case AppConfig.UNIT_IMPERIAL:
                // The stored weight is kilograms: metric prints it as is, and imperial converts it
                // first.
                return getWeightImperialValue(weight) + " " + context.getString(R.string.text_labels);
            case AppConfig.UNIT_METRIC:
                return weight + " " + context.getString(R.string.text_kg);
            default:
                break;
        }

        return "";
    }

    /**
     * Whole feet of the height rounded to whole inches. For 180 cm: 71 in / 12 gives 5.
     */
    public static long getHeightImperialFeetValue(int height) {
        double valueInInches = height * AppConfig.INCHES_IN_ONE_CM;
        return (long) (Math.round(valueInInches) / AppConfig.INCHES_IN_ONE_FEET);
    }

    /**
     * The inches left over from the feet above, 0 to 11. For example, 182 cm is 71.65 in, rounded
     * to 72 in: 6 feet 0 inches.
     */
    public static long getHeightImperialInchesValue(int height) {
        double heightInInches = height * AppConfig.INCHES_IN_ONE_CM;
        return (long) (Math.round(heightInInches) % AppConfig.INCHES_IN_ONE_FEET);
    }

    /**
     * Inverse of the two imperial getters: feet and inches to centimetres, rounded to the nearest
     * whole centimetre.
     */
    public static int getHeightMetricValue(int heightFeet, int heightInches) {
        return (int) Math.round(heightFeet * AppConfig.CM_IN_ONE_FEET + heightInches * AppConfig.CM_IN_ONE_INCH);
    }

    /**
     * The stored height is centimetres. In imperial, the feet and the inches both come from the
     * same rounded inch total, and the inch part is then capped at AppConfig.MAX_HEIGHT_INCHES.
     */
    public static String convertHeight(Context context, int height) {
        int unit = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_UNIT");
        switch (unit) {
            case AppConfig.UNIT_IMPERIAL:
                return getHeightImperialFeetValue(height) + " " + context.getString(R.string.text_feet) + " " + Math.min(getHeightImperialInchesValue(height), AppConfig.MAX_HEIGHT_INCHES) + " " + context.getString(R.string.text_inches);
            case AppConfig.UNIT_METRIC:
                return height + " " + context.getString(R.string.text_cm);
            default:
                break;
        }

        return "";
    }

    /**
     * Scans every network the ConnectivityManager reports and answers true if any network whose
     * type name is WIFI or MOBILE (case ignored) is connected; other network types never count.
     */
    public static boolean hasNetworkConnection(Context context) {
        boolean isWifiConn = false;
        boolean isMobileConn = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connMgr.getAllNetworkInfo()) {
            if (network.getTypeName().equalsIgnoreCase("WIFI")) {
                if (network.isConnected())
                    isWifiConn = true;
            }
            if (network.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (network.isConnected())
                    isMobileConn = true;
            }
        }
        return isWifiConn || isMobileConn;
    }

    /**
     * Fetches the text at a URL on the calling thread, with a 5-second connect timeout and a
     * 5-second read timeout. Lines are joined with no separator, so "a" and "b" become "ab".
     */
    public static String readFile(String address) {
        String response = "";
        BufferedReader reader = null;

        try {
            URL url = new URL(address);
            // Read from the URL
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            // InputStreamReader is built without a charset, so the bytes are decoded with the
            // platform default.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Read the output from the server
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                response += line;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // A failed read answers "" rather than the part read so far.
            response = "";
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Opens the app's store listing in whatever app handles the view intent.
     */
    public static void rateUs(final Activity activity) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytelix.pedometer.reboot.free"));
        activity.startActivity(viewIntent);
    }

    public static void sendFeedback(final Activity activity) {
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Plain-text send intent to the support mailbox. The subject joins the app name and the
        // feedback string, and the body lists the app name, version, device model and maker, and
        // Android release. The chooser lets the user pick the app.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - " + activity.getString(R.string.message_feedback_subject));
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});

        String body = "App Name: " + activity.getResources().getString(R.string.app_name) + "\n"
                + "App Version: " + pInfo.versionName + "\n"
                + "Device Model: " + Build.MODEL + " " + Build.MANUFACTURER + "\n"
                + "OS Version: " + "Android " + Build.VERSION.RELEASE;


        i.putExtra(Intent.EXTRA_TEXT , body);
        activity.startActivity(Intent.createChooser(i, "Send feedback with"));
    }

    /**
     * prompting user with different options of sharing and send the message as per user choice.
     *
     * @param activity
     */
    public static void shareApplication(final Activity activity) {
        // Shares the share message followed by the store link as plain text through a chooser.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                activity.getString(R.string.message_share) + " " + "https://play.google.com/store/apps/details?id=" + "com.cytelix.pedometer.reboot.free");
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Formats a count of seconds as minutes and seconds, so 125 gives "02:05". Hours are dropped,
     * so 3725 also gives "02:05".
     */
    public static String getMinutesFromTimestamp(long timestamp) {
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeInMillis(timestamp * 1000);
            // The local offset is taken out here because the local format below adds it back.
            cal.add(Calendar.MILLISECOND, -tz.getOffset(cal.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looks up the fitness app's package: if it is found the app counts as installed, and
     * NameNotFoundException means it is not.
     */
    public static boolean isGoogleFitInstalledOnDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store listing of the same package checked above.
     */
    public static void installGoogleFit(Activity activity) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness&hl=en"));
        activity.startActivity(viewIntent);
    }

    /**
     * Midnight at the start of today in the device's zone, in epoch milliseconds.
     */
    public static long getStartOfDayInMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Start of today plus DateUtils.DAY_IN_MILLIS, a fixed 24 hours.
     */
    public static long getEndOfDayInMillis() {
        return getStartOfDayInMillis() + DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Epoch seconds as a decimal string, the form the timestamp parsers above expect; integer
     * division drops the milliseconds.
     */
    public static String getCurrentTimestamp() {
        return (Long.valueOf(System.currentTimeMillis() / 1000)).toString();
    }

    public static String getCurrentDistanceUnitValue(Context context) {
        String distanceUnit = "";
        // Reads SHARED_DISTANCE, the setting the distance values are converted with. Any value
        // other than miles or km gives "".
        int currentMetric = UtilsPreferences.getIntFromSharedPreferences(context, "SHARED_DISTANCE");
        switch (currentMetric) {
            case AppConfig.DISTANCE_MILES:
                distanceUnit = context.getString(R.string.text_mile);
                break;
            case AppConfig.DISTANCE_KILOMETERS:
                distanceUnit = context.getString(R.string.text_km);
                break;
            default:
                break;
        }
        return distanceUnit;
    }

    public static String getCurrentDurationValue(float duration, Context context) {
        String durationWithUnit="";
        // Duration is in minutes. Above 60 it becomes hours:minutes with the minutes padded, so
        // 125.5 gives "2:05 hr". Exactly 60 stays "60.00 min".
        if (duration > 60) {
            int hours = (int) (duration / 60);
            int minutes = (int) (duration % 60);
            durationWithUnit = hours + ":" + String.format("%02d", minutes) + " " + context.getString(R.string.text_hr);
        } else {
            durationWithUnit = String.format("%.2f", duration) + " " + context.getString(R.string.text_min);
        }
        return durationWithUnit;
    }

    /**
     * Stride in whole centimetres is height times the sex ratio. 100000 / stride gives steps per
     * kilometre (100000 cm, integer division), and weight times 0.78 gives calories per kilometre.
     * Example: a 70 cm stride and 70 kg give 1428 steps and 54.6 calories per km, so 10000 steps
     * round to 382. No stored user gives 0.
     */
    public static int calculateCalorie(Context context, int steps) {
        int caloriesBurned  ;
        User user = UtilsPreferences.getUserFromSharedPreferences(context, "SHARED_USER");
        if (user != null) {
            // Only SEX_FEMALE picks the women's ratio; any other value gets the men's ratio, the
            // opposite default from the distance estimate.
            double stepsFactor = user.getmSex() == AppConfig.SEX_FEMALE ? AppConfig.WOMEN_STEP_LENGTH_HEIGHT_RATIO : AppConfig.MEN_STEP_LENGTH_HEIGHT_RATIO;
            int strideLength =  (int) (user.getmHeight() * stepsFactor);  // in centimetre
            double userWeight = user.getmWeight();

            int stepsPerKilometer = 100000 / strideLength;
            double caloriesBurnedPerKilometer = userWeight * 0.78;
            caloriesBurned = Math.round(steps * ((float) caloriesBurnedPerKilometer / stepsPerKilometer));
        } else {
            caloriesBurned = 0;
        }
        return caloriesBurned;
    }

    /**
     * Counts how many times the step timestamp changes along the list, comparing each entry with
     * the last entry that differed. Timestamps 10, 10, 11, 12, 12 give 2; an empty or one-item
     * list gives 0.
     */
    public static int calculateTotalTrackingTime(ArrayList<TrackingTime> trackingTimes) {
        int count = 0;
        if (trackingTimes.size() > 0) {
            TrackingTime prevTime = trackingTimes.get(0);
            for (int i=1; i<trackingTimes.size(); i++) {
                if (!prevTime.getmStepTimestamp().equals(trackingTimes.get(i).getmStepTimestamp())) {
                    count ++;
                    prevTime = trackingTimes.get(i);
                }
            }
        }
        return count;
    }

    /**
     * Seconds become whole minutes, and above 60 minutes they show as hours and zero-padded
     * minutes. For example, 7500 s is 125 min, giving "2:05 hr"; 3600 s stays "60 min", and
     * seconds under a full minute are dropped.
     */
    public static String calculateTrackingWithUnit(int elapsedSeconds, Context context) {
        int tempInt = elapsedSeconds / 60;
        if (tempInt > 60) {
            tempInt = tempInt / 60;
            int remainder = (elapsedSeconds/60) % 60;
            return tempInt + ":" + String.format("%02d", remainder) + " " + context.getString(R.string.text_hr);
        } else {
            return tempInt + " " + context.getString(R.string.text_min);
        }
    }

    /**
     * The change count from calculateTotalTrackingTime is used as elapsed seconds; null data gives
     * 0, shown as "0" plus the minute label.
     */
    public static String calculateTrackingDuration(TrackingData trackingData, Context context) {
        int elapsedSeconds = 0;
        if (trackingData != null) {
            elapsedSeconds = calculateTotalTrackingTime(trackingData.getTrackingTimes());
        }
        return calculateTrackingWithUnit(elapsedSeconds, context);
    }
}
