/*
 * Shows a user-configured dialog when battery broadcasts report a low, charging or full battery,
 * each at most once per episode. Settings, the low threshold and dialog texts are read from the
 * application's shared preferences, with resource strings as fallbacks. Three persisted flags
 * (low_is_shown, charging_is_shown, full_is_shown) survive between broadcasts, so repeated battery
 * updates don't show the same dialog again until a state change clears its flag.
 */
package com.galrifen.lowbatteryfunny.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.dialogs.DisplayedDialog;

public class BatteryChangedReceiver extends BroadcastReceiver {
    private SharedPreferences sharedPreferences;
    /**
     * Scratch values for the dialog being built; each branch reassigns all five before
     * constructing a dialog, so nothing carries over between calls.
     */
    private String title, content, image64, okText, cancelText;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferences = MyApplication.getSharedPreferences();
        // Master switch; it defaults to false, so no dialog is shown until the user enables it.
        boolean isOn = sharedPreferences.getBoolean("on_off", false);
        if (isOn){
            // Missing extras default to 0: a 0 level counts as low, and a 0 status is not
            // charging, so the low check still runs. The level is compared raw against the
            // threshold without scaling, e.g. threshold 15 and level 12 while discharging shows
            // the low dialog.
            int level = intent.getIntExtra("level", 0);
            int status = intent.getIntExtra("status", 0);
            // Dialog battery low.
            if (level <= sharedPreferences.getInt("level", 15) && status!= BatteryManager.BATTERY_STATUS_CHARGING){
                // Battery broadcasts repeat while the level stays low, so this flag limits the
                // dialog to one showing until charging clears it.
                if (!sharedPreferences.getBoolean("low_is_shown", false)) {
                    title = sharedPreferences.getString("low_dialog_title",
                            context.getResources().getString(R.string.edit_title));
                    content = sharedPreferences.getString("low_dialog_content",
                            context.getResources().getString(R.string.edit_content));
                    // An empty string is the default when no image has been saved for this dialog.
                    image64 = sharedPreferences.getString("low_dialog_image64", "");
                    okText =        sharedPreferences.getString("low_dialog_ok",
                            context.getResources().getString(R.string.edit_ok));
                    cancelText =    sharedPreferences.getString("low_dialog_cancel",
                            context.getResources().getString(R.string.edit_cancel));
                    DisplayedDialog displayedDialog = new DisplayedDialog(context, title, content, image64, okText, cancelText);
                    displayedDialog.show();
                    // apply() writes to disk asynchronously but updates the in-memory preferences
                    // at once, so the next broadcast already sees the flag.
                    sharedPreferences.edit().putBoolean("low_is_shown", true).apply();
                }
            }
            // Runs after the low check, so a charging battery at a low level never gets the low
            // dialog; charging also clears the low flag, so a later drop can show it again.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                sharedPreferences.edit().putBoolean("low_is_shown", false).apply();
                // Dialog charging
                if (!sharedPreferences.getBoolean("charging_is_shown", false)) {
                    title = sharedPreferences.getString("charging_dialog_title",
                            context.getResources().getString(R.string.edit_title));
                    content = sharedPreferences.getString("charging_dialog_content",
                            context.getResources().getString(R.string.edit_content));
                    image64 = sharedPreferences.getString("charging_dialog_image64", "");
                    okText =        sharedPreferences.getString("charging_dialog_ok",
                            context.getResources().getString(R.string.edit_ok));
                    cancelText =    sharedPreferences.getString("charging_dialog_cancel",
                            context.getResources().getString(R.string.edit_cancel));
                    DisplayedDialog displayedDialog = new DisplayedDialog(context, title, content, image64, okText, cancelText);
                    displayedDialog.show();
                    sharedPreferences.edit().putBoolean("charging_is_shown", true).apply();
                }
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                // Dialog Battery full
                if (!sharedPreferences.getBoolean("full_is_shown", false)) {
                    // Reached only when the status is full rather than charging, since the two are
                    // distinct status values.
                    title = sharedPreferences.getString("full_dialog_title",
                            context.getResources().getString(R.string.edit_title));
                    content = sharedPreferences.getString("full_dialog_content",
                            context.getResources().getString(R.string.edit_content));
                    image64 = sharedPreferences.getString("full_dialog_image64", "");
                    okText =        sharedPreferences.getString("full_dialog_ok",
                            context.getResources().getString(R.string.edit_ok));
                    cancelText =    sharedPreferences.getString("full_dialog_cancel",
                            context.getResources().getString(R.string.edit_cancel));
                    DisplayedDialog displayedDialog = new DisplayedDialog(context, title, content, image64, okText, cancelText);
                    displayedDialog.show();
                    sharedPreferences.edit().putBoolean("full_is_shown", true).apply();
                }
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                // Reset "isShown" for charging case.
                sharedPreferences.edit().putBoolean("charging_is_shown", false).apply();
            }
            // Reset "isShown" for full case.
            if (status != BatteryManager.BATTERY_STATUS_FULL) {
                // Every status except full clears this flag, charging included, so the full dialog
                // can appear again on the next full report.
                sharedPreferences.edit().putBoolean("full_is_shown", false).apply();
            }
        }
    }
}
