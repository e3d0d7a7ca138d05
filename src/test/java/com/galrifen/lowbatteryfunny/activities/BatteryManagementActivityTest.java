/*
 * Exercises BatteryManagementActivity under Robolectric. A fake battery broadcast must show as
 * formatted text and as progress, the back button must finish the screen, and destroying it must
 * drop its battery receiver. The lock switch must save true only when overlay drawing is allowed
 * and otherwise send the user to the overlay settings. The status and health words from Constant
 * must all differ.
 */
package com.galrifen.lowbatteryfunny.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BatteryManagementActivityTest {

    /**
     * The Robolectric application, used to send broadcasts and to inspect registered receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a TextView's text by id so it can be compared with the expected formatted string.
     */
    private static String text(BatteryManagementActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBatteryBroadcastAndReleasesReceiver() {
        ActivityController<BatteryManagementActivity> controller =
                Robolectric.buildActivity(BatteryManagementActivity.class).setup();
        BatteryManagementActivity activity = controller.get();

        // The extras use the BatteryManager key names, which the receiver registered by the
        // activity reads.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra("level", 57)
                .putExtra("temperature", 315)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra("voltage", 4200)
                .putExtra("technology", "Li-ion"));
        // Three seconds of main-looper time let the broadcast be handled and the one-second
        // progress animation finish before the bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("Discharging", text(activity, R.id.status_text));
        assertEquals("57%", text(activity, R.id.level_text));
        // Through Constant's divisions, 315 tenths of a degree shows as 31.5, and 4200 millivolts
        // shows as 4.2 volts.
        assertEquals("31.5 *C", text(activity, R.id.temperature_text));
        assertEquals("Good", text(activity, R.id.health_text));
        assertEquals("4.2V", text(activity, R.id.voltage_text));
        assertEquals("Li-ion", text(activity, R.id.type_text));
        // The bar holds ten steps per percent, so level 57 ends the animation at 570.
        assertEquals(570, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());

        activity.findViewById(R.id.back_button).performClick();
        // Back only finishes the screen, so the lifecycle is then driven by hand to reach
        // onDestroy.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // No receiver may remain for battery changes once the activity is destroyed.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void lockSwitchSavesLockscreenOnlyWithOverlayPermission() {
        // Written before setup so the switch starts checked from the saved value.
        MyApplication.getSharedPreferences().edit().putBoolean("lockscreen", true).apply();
        BatteryManagementActivity activity = Robolectric.setupActivity(BatteryManagementActivity.class);
        Switch lock = (Switch) activity.findViewById(R.id.lock_switch);
        assertTrue(lock.isChecked());

        // Turning the switch off needs no permission and saves false at once.
        lock.performClick();
        assertFalse(MyApplication.getSharedPreferences().getBoolean("lockscreen", true));

        ShadowSettings.setCanDrawOverlays(false);
        // Turning it on without overlay permission opens the system overlay settings instead of
        // saving.
        lock.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertFalse(MyApplication.getSharedPreferences().getBoolean("lockscreen", false));

        // Granted in the settings screen, the switch's state is saved on return.
        ShadowSettings.setCanDrawOverlays(true);
        // Even a cancelled result turns the switch on and saves true, because overlay permission
        // is checked again on return.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(lock.isChecked());
        assertTrue(MyApplication.getSharedPreferences().getBoolean("lockscreen", false));

        // Unchecked by hand; with permission already granted, a click turns it on and saves true.
        lock.setChecked(false);
        ShadowSettings.setCanDrawOverlays(true);
        lock.performClick();
        assertTrue(MyApplication.getSharedPreferences().getBoolean("lockscreen", false));
    }

    @Test
    public void everyStatusAndHealthHasItsOwnWord() {
        // Every status code, unknown included, must map to a different word. A set of the words
        // with fewer entries than codes would mean two codes share text.
        int[] statuses = {BatteryManager.BATTERY_STATUS_UNKNOWN, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING,
                BatteryManager.BATTERY_STATUS_FULL};
        Set<String> words = new HashSet<>();
        for (int status : statuses) {
            words.add(Constant.getStatusString(app, status));
        }
        assertEquals(statuses.length, words.size());

        // Same check for health codes, unknown included.
        int[] healths = {BatteryManager.BATTERY_HEALTH_UNKNOWN, BatteryManager.BATTERY_HEALTH_GOOD,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE,
                BatteryManager.BATTERY_HEALTH_COLD};
        words.clear();
        for (int health : healths) {
            words.add(Constant.getHealthString(app, health));
        }
        assertEquals(healths.length, words.size());
    }
}
