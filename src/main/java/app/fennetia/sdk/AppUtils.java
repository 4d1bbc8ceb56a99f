/*
 * Static helpers used across the app: toasts, hiding the keyboard, opening the store page,
 * locale-aware formatting of UTC timestamps, dp conversion, package checks, query parsing, crash
 * logging, an announcement dialog and version strings. The date formatters call getCountryCode,
 * and the dialog calls dpToPx. The one piece of shared state is the suffix field, which setSuffix
 * writes and getLastSuffixChar reads.
 */
package app.fennetia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.synelix.commonlib.RoundTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Does nothing when no view in the activity has focus, because the window token comes from the
     * focused view.
     */
    public static void hideKeyboard(MainPageV4Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openPlayStore(Context context) {
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        // The market: scheme is tried first. If no installed app handles it, the same package page
        // opens as a web address instead, and a failure of that second attempt is not caught.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The country comes from the default locale and is an empty string when the locale has no
     * region. Locale.ENGLISH keeps upper-casing independent of the device language.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Accepts UTC strings with or without a three-digit millisecond part. The plain pattern is
     * tried first, and only its ParseException leads to the .SSS pattern. Output is in the
     * device's default time zone, since only the parsers are set to GMT. TW and JP drop the " @ "
     * separator. Returns an empty string when neither pattern parses.
     */
    public static String formatDateTime(String inputDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd @ HH:mm");
        if (getCountryCode().equals("TW") || getCountryCode().equals("JP")) {
            sdf = new SimpleDateFormat("MM/dd HH:mm");
        }
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date d = utcFormat.parse(inputDate);
            return sdf.format(d);
        } catch (ParseException ex1) {
            SimpleDateFormat utcFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utcFormatMs.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date d = utcFormatMs.parse(inputDate);
                return sdf.format(d);
            } catch (ParseException ex2) {
                return "";
            }
        }
    }

    /**
     * Same output as formatDateTime() for a timestamp in milliseconds since the epoch, in the
     * device's default time zone.
     */
    public static String formatTimestamp(long timestampMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd @ HH:mm");
        if (getCountryCode().equals("TW") || getCountryCode().equals("JP")) {
            sdf = new SimpleDateFormat("MM/dd HH:mm");
        }
        return sdf.format(new Date(timestampMillis));
    }

    /**
     * Parses the same two UTC formats as formatDateTime, with the same fallback and empty-string
     * result, but prints only the date. The month comes first, or the year first for TW; JP has no
     * special case here.
     */
    public static String formatDate(String inputDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        if (getCountryCode().equals("TW")) {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        }
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date d = utcFormat.parse(inputDate);
            return sdf.format(d);
        } catch (ParseException ex1) {
            SimpleDateFormat utcFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utcFormatMs.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date d = utcFormatMs.parse(inputDate);
                return sdf.format(d);
            } catch (ParseException ex2) {
                return "";
            }
        }
    }

    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by the display density, so 50 dp becomes 150 px at a density of 3.0. The result
     * is a float, which callers cast to int.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * getDensity(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String messengerPackage = "com.facebook.orca";

    public static boolean isMessengerInstalled(Context context) {
        return isPackageInstalled(context, messengerPackage);
    }

    /**
     * The url must contain a '?', or parts[1] throws; only the text after the first '?' is
     * searched. Returns the first name parameter's value as written, with no URL decoding, or null
     * when there is none. Example: "page?id=7&name=abc" gives "abc". A bare "name" with no '='
     * throws on paramValue[1].
     */
    public static String getNameParam(String url) {
        String[] parts = url.split("\\?");
        String[] queries = parts[1].split("&");
        String retVal = null;
        for (String query : queries) {
            String[] paramValue = query.split("=");
            if (paramValue[0].equals("name")) {
                retVal = paramValue[1];
                break;
            }
        }
        return retVal;
    }

    /**
     * Any exception thrown by the Crashlytics calls is swallowed, so logging never propagates an
     * error to the caller.
     */
    public static void logException(Exception ex) {
        try {
            if (Crashlytics.getInstance() != null) {
                Crashlytics.logException(ex);
            }
        } catch (Exception ex2) {
        }
    }

    /**
     * The context must be an Activity, because the image callback casts it to check isFinishing.
     * Each color argument must be a string Color.parseColor accepts, or it throws before the
     * dialog is shown. Both buttons only dismiss the dialog.
     */
    public static void showAnnouncementDialog(Context context,
                                              String imageUrl,
                                              String okText,
                                              String okColor,
                                              String okBackgroundColor,
                                              String cancelColor,
                                              String cancelBackgroundColor) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fennetia_dialog_announcement);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ImageView imageView = dialog.findViewById(R.id.image);
        TextView okButton = dialog.findViewById(R.id.ok_button);
        TextView cancelButton = dialog.findViewById(R.id.cancel_button);
        LinearLayout linearLayoutContainer = dialog.findViewById(R.id.ll);
        FrameLayout cancelFrameLayout = dialog.findViewById(R.id.cancel_button_fl);

        Display dm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        dm.getSize(size);
        // The dialog width is 90 percent of the display width, for example 972 px on a 1080 px
        // display; integer division drops any fraction.
        int width = (size.x * 90) / 100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (dpToPx(context, 50)));
        linearLayoutContainer.setLayoutParams(layoutParams);

        // A height of 0 in resize makes Picasso keep the image's aspect ratio at the dialog width,
        // and only the top corners are rounded, by 6 dp. When loading succeeds, the dialog is
        // shown unless the activity is finishing.
        Picasso
                .get()
                .load(imageUrl)
                // No fit() here: Picasso rejects fit() together with resize().
                .transform(new RoundTransform((int) (dpToPx(context, 6)), 0, RoundTransform.CornerPosition.TOP))
                .resize(width, 0)
                .into(imageView,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                if (!((Activity) context).isFinishing()) {
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        }
                );

        //okButton
        okButton.setText(okText);
        okButton.setTextColor(Color.parseColor(okColor));
        // The cast requires the ok button's layout background to be a GradientDrawable; setColor
        // changes its fill and keeps its shape.
        GradientDrawable okDrawable = (GradientDrawable) okButton.getBackground();
        okDrawable.setColor(Color.parseColor(okBackgroundColor));
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        //cancelButton
        cancelButton.setTextColor(Color.parseColor(cancelColor));
        // The cancel background color goes on the frame layout, and clicks are taken on the frame
        // rather than on the text view inside it.
        GradientDrawable cancelDrawable = (GradientDrawable) cancelFrameLayout.getBackground();
        cancelDrawable.setColor(Color.parseColor(cancelBackgroundColor));
        cancelFrameLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        // Shows the dialog at once, before the image load has completed.
        dialog.show();
    }

    private static String suffix = "";

    public static void setSuffix(String s) {
        suffix = s;
    }

    /**
     * Returns the last character as a one-character string, or an empty string while suffix is
     * empty, which is its starting value. Passing null to setSuffix would make length() throw
     * here.
     */
    public static String getLastSuffixChar() {
        if (suffix.length() == 0) {
            return "";
        }
        return suffix.substring(suffix.length() - 1);
    }

    public static int getVersionCode() {
        return 379;
    }

    public static String getVersionName() {
        return "1.379";
    }

    /**
     * Builds the prefix from getVersionName, giving "[1.379] " with a trailing space.
     */
    public static String getLogPrefix() {
        return String.format("[%s] ", getVersionName());
    }
}
