/*
 * Collects static helpers shared across screens. They turn battery broadcast codes and raw units
 * into display text, animate progress bars and widen touch targets. They also convert dp to pixels
 * and move pictures between Bitmap, Base64 text and content URIs. Text made by encodeImage is read
 * back by getBase64Img with the same Base64 flag.
 */
package com.galrifen.lowbatteryfunny.utils;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.util.Base64;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ProgressBar;

import com.galrifen.lowbatteryfunny.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * Shared names and helpers: battery words and units, pictures as Base64, touch areas.
 */
public class Constant {

    /**
     * Broadcast once a new picture is stored for the current mode.
     */
    public static final String CHANGE_IMAGE = "com.galrifen.lowbatteryfunny.CHANGE_IMAGE";

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the system reports;
        // returns false when none matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getStatusString(Context context, int status) {
        // Codes not listed, including BATTERY_STATUS_UNKNOWN, fall to the unknown word.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return context.getString(R.string.status_charging);
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return context.getString(R.string.status_discharging);
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return context.getString(R.string.status_not_charging);
            case BatteryManager.BATTERY_STATUS_FULL:
                return context.getString(R.string.status_full);
            default:
                return context.getString(R.string.status_unknown);
        }
    }

    public static String getHealthString(Context context, int health) {
        // Same pattern as getStatusString: BATTERY_HEALTH_UNKNOWN and any other unlisted code fall
        // to the unknown word.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return context.getString(R.string.health_good);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return context.getString(R.string.health_overheat);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return context.getString(R.string.health_dead);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return context.getString(R.string.health_over_voltage);
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return context.getString(R.string.health_failure);
            case BatteryManager.BATTERY_HEALTH_COLD:
                return context.getString(R.string.health_cold);
            default:
                return context.getString(R.string.health_unknown);
        }
    }

    /**
     * The battery reports tenths of a degree Celsius.
     */
    public static float getTemperature(int temperature) {
        // Example: a raw 315 becomes 31.5.
        return temperature / 10f;
    }

    /**
     * The battery reports millivolts.
     */
    public static float getVoltage(int voltage) {
        // Example: a raw 4200 becomes 4.2.
        return voltage / 1000f;
    }

    public static void setAnimation(ProgressBar progressBar, int from, int to) {
        // The animator calls setProgress through the property name "progress", stepping from from
        // to to over one second.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", from, to);
        animation.setDuration(1000);
        animation.start();
    }

    /**
     * Lets a small button take touches from a wider area around it, once its parent is laid out.
     */
    public static void increaseHitArea(final View view) {
        // The view must sit inside a View parent for this cast to succeed.
        final View parent = (View) view.getParent();
        // Posting runs the measurement after the parent's pending layout, so getHitRect returns
        // real bounds instead of zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int extra = convertDpToPixels(16, view.getContext());
                // Negative insets grow the rectangle by 16 dp on every side. Example: a 48 px
                // button at density 2 gets a touch area of 48 + 32 + 32 = 112 px.
                rect.inset(-extra, -extra);
                // A parent holds only one TouchDelegate, so a call for a second child of the same
                // parent replaces the first.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    public static String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and decoding gives back the same
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Base64.DEFAULT wraps the text with line breaks; getBase64Img decodes with the same flag.
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap getBase64Img(String image64) {
        byte[] bytes = Base64.decode(image64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a picture.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static int convertDpToPixels(float dp, Context context) {
        // Example: 16 dp at density 2.0 gives 32 px; fractional results are rounded to the nearest
        // pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
        // Throws FileNotFoundException if the resolver cannot open the URI, and returns null if
        // the stream holds no decodable picture.
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
    }
}
