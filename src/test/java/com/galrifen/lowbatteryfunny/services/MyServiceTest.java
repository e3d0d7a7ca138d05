/*
 * Walks MyService's battery receiver through one discharge and charge cycle. It sends
 * ACTION_BATTERY_CHANGED broadcasts with level and status extras and drains the main looper after
 * each one. The running count of shown dialogs proves that the low, charging and full dialogs each
 * appear once per episode, that a discharge resets the charging and full ones, and that with
 * on_off false none appear. It also checks that starting the service registers exactly one
 * receiver for the action and that destroying it removes that receiver.
 */
package com.galrifen.lowbatteryfunny.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = MyApplication.getSharedPreferences();

    /**
     * The receiver runs on the main looper, so idling it shows any dialog before the next
     * assertion reads the count.
     */
    private void battery(int level, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("status", status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every dialog shown since the test began, so the expected value only grows along the
     * test.
     */
    private static int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static String title() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void showsEachDialogOncePerEpisodeWhileOn() {
        preferences.edit().putBoolean("on_off", true).putString("charging_dialog_title", "Yum").apply();
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // Exactly one receiver is expected after create and startCommand; a second one would show
        // each dialog twice.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());

        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, shown());
        // Level 20 shows nothing and 15 shows the low dialog, so the low threshold lies between
        // them. No low_dialog_title is stored, so the title is the default.
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, shown());
        assertEquals("Battery low!", title());
        // 14 is still low, but the low dialog was already shown in this episode, so the count
        // stays at 1.
        battery(14, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, shown());

        // Same level, but now charging: the charging dialog appears with the stored title "Yum".
        battery(14, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(2, shown());
        assertEquals("Yum", title());
        // low_is_shown must be stored as false; the getBoolean default of true makes a missing key
        // fail this check.
        assertTrue(!preferences.getBoolean("low_is_shown", true));
        // Still charging, now at 50, and no second charging dialog appears.
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(2, shown());

        // BATTERY_STATUS_FULL shows the full dialog once, and a repeated full broadcast adds
        // nothing.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(3, shown());
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(3, shown());

        // Discharging clears the charging and full flags, so the next charge shows again.
        battery(99, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(99, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(4, shown());

        // With on_off false, neither a low level of 5 nor a full battery shows a dialog.
        preferences.edit().putBoolean("on_off", false).apply();
        battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(4, shown());

        // Destroying the service must unregister its receiver, leaving none for the action.
        service.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }
}
