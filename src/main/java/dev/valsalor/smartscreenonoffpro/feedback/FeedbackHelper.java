/*
 * Collects the app version, last install date, Android version, device name and screen size into a
 * feedback email body. It also offers actions to email feedback, open the app's store page or
 * share a store link. showRatingDialog links these: its positive button calls rateApp and its
 * negative button calls sendFeedback. sendFeedback sends feedbackBody as it stands, so
 * buildFeedbackBody must run first or the body stays empty.
 */
package dev.valsalor.smartscreenonoffpro.feedback;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import dev.valsalor.smartscreenonoffpro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class FeedbackHelper {
    Context context;
    public FeedbackHelper ( Context context){
        this.context = context;
        feedbackBody = "";
    }
    int versionCode;
    String versionName;
    String versionInfo;
    final String packageName = "dev.valsalor.smartscreenonoffpro";
    final String feedbackEmail = "feedback@mail.example";
    final String feedbackSubject = "Feedback on Smart Screen PRO";
    String feedbackBody;

    private String formatDate(long t) {
        Date d = new Date(t);
        Calendar cal = new GregorianCalendar();
        // The pattern yyMMdd gives six digits, two each for the year, month and day, in the
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        formatter.setCalendar(cal);
        cal.setTime(d);
        return formatter.format(d);
    }


    // Capitalize the first letter
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Null or empty input gives "". A string that already starts with a capital letter is
        // returned unchanged; otherwise only the first character is changed, so "abc x" becomes
        // "Abc x".
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Manufacturer "acme" with model "acme X1" gives "Acme X1",
        // and with model "X1" it also gives "Acme X1". Model "Acme X1" does not match "acme", so
        // the result is "Acme Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String getScreenSize() {
        try{
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The result has the form WIDTHxHEIGHT in pixels, so 1080 and 2340 give "1080x2340".
            // On any exception the exception's message is returned in its place.
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            return String.valueOf(width) + "x" + String.valueOf(height);
        }catch(Exception e){
            return e.getMessage();
        }

    }

    public void buildFeedbackBody(){

        long installTime = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
            versionName = pinfo.versionName;
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            versionInfo = "(" + versionCode + ")";
            versionInfo = "(" + formatDate(installTime) + ")";
            // Each part goes on its own line after a dashed separator, with a leading space on
            // each line.
            feedbackBody= "\n ------ " + "\n "+"Smart Screen PRO"
                    + "\n "+"Version "+ versionName +" "+ versionInfo+"\n"
                    + " " + getAndroidVersion()
                    +"\n Device Name: "+ getDeviceName()
                    +"\n Screen Size: "+ getScreenSize();
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, feedbackBody keeps its previous value, which is empty if it was
            // never built.
            e.printStackTrace();
        }
    }

    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;

        // SDK 34 with release "14" gives "Android OS: 34 (14)".
        return "Android OS: " + sdkVersion + " (" + release +")";

    }

    public void shareApp() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(
                android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));


        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName).contains("com.facebook.katana")) {
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                sharingIntent.setComponent(name);
                break;
            }
        }
    }

    public void rateApp() {
        try {
            // Tries the store app's market scheme first. If no activity handles it, the
            // ActivityNotFoundException leads to the web page for the same id.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    public void showRatingDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setIcon(R.drawable.ic_launcher);
        adb.setTitle("Hello!");
        adb.setMessage(context.getResources().getString(R.string.text_dialog_rating));
        adb.setPositiveButton("Good", new RateClickListener(this));
        adb.setNegativeButton("Bad", new FeedbackClickListener(this));

        adb.create().show();
    }


    public void sendFeedback(){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL,new String[]{feedbackEmail});
        i.putExtra(Intent.EXTRA_SUBJECT,feedbackSubject);
        i.putExtra(Intent.EXTRA_TEXT,feedbackBody);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        i.setType("message/rfc822");
        context.startActivity(Intent.createChooser(i, "Choose an Email App"));
    }

}
