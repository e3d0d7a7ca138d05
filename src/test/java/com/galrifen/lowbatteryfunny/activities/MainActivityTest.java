/*
 * Checks MainActivity's start-up and controls under Robolectric. With the four permissions granted
 * it starts MyService, unless a service of that class is already running, and hides the ads view.
 * Without them it asks with request code 1 and closes on any denial. The master switch saves
 * on_off and goes through the overlay settings screen, with request code 1234, when drawing over
 * other apps is not allowed. Each mode button writes its flag before opening
 * DialogSettingsActivity.
 */
package com.galrifen.lowbatteryfunny.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.services.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The permissions the activity is expected to ask for, in the order that the result arrays
     * below follow.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS};

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // Launched with the package's launcher intent, the way the home screen starts it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void withPermissionsStartsServiceAndHidesAds() {
        // Granting all four up front means no permission request should be made.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = launch();

        // The first started service must be MyService.
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_view).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void runningServiceIsNotStartedAgain() {
        // A fake running service with MyService's component lets Constant.isMyServiceRunning match
        // its class name.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        launch();
        // Since the service counts as running, no start is recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void requestsPermissionsAndClosesWhenOneIsDenied() {
        MainActivity activity = launch();
        // Nothing is granted by default, so the activity asks with request code 1 and keeps the
        // ads view visible.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_view).getVisibility());

        int granted = PackageManager.PERMISSION_GRANTED;
        // The third result, READ_PHONE_STATE, is denied, and that one denial is enough to show the
        // toast and finish.
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[] {granted, granted, PackageManager.PERMISSION_DENIED, granted});

        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allGrantedInTheRequestShowsAdsStandIn() {
        MainActivity activity = launch();
        int granted = PackageManager.PERMISSION_GRANTED;
        // With all four granted, the ads view is hidden and the screen stays open.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {granted, granted, granted, granted});

        assertEquals(View.GONE, activity.findViewById(R.id.ads_view).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void masterSwitchShowsAndSavesOnOff() {
        // Saved before launch so the switch starts checked.
        MyApplication.getSharedPreferences().edit().putBoolean("on_off", true).apply();
        MainActivity activity = launch();
        Switch onOff = (Switch) activity.findViewById(R.id.on_off_switch);
        assertTrue(onOff.isChecked());

        // Turning the switch off needs no permission and saves false.
        onOff.performClick();
        assertFalse(MyApplication.getSharedPreferences().getBoolean("on_off", true));

        // Without overlay permission the settings screen opens and nothing is saved.
        ShadowSettings.setCanDrawOverlays(false);
        onOff.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // 1234 is the request code for the overlay settings screen.
        assertEquals(1234, request.requestCode);
        assertFalse(MyApplication.getSharedPreferences().getBoolean("on_off", false));

        // Back from the settings screen, the switch and the saved value follow the permission.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Still without permission after returning, the switch is set back off.
        assertFalse(onOff.isChecked());
        // Clicked again to start another request. The permission is granted before the result
        // arrives, so the switch turns on and true is saved.
        onOff.performClick();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(onOff.isChecked());
        assertTrue(MyApplication.getSharedPreferences().getBoolean("on_off", false));

        // Unchecked by hand; with permission granted, a click then saves true.
        onOff.setChecked(false);
        ShadowSettings.setCanDrawOverlays(true);
        onOff.performClick();
        assertTrue(MyApplication.getSharedPreferences().getBoolean("on_off", false));
    }

    @Test
    public void buttonsWriteFlagAndOpenTheirScreens() {
        MainActivity activity = launch();
        int[] buttons = {R.id.low_battery, R.id.charging_battery, R.id.full_battery};
        // Buttons are clicked in order, so button i writes flag i + 1: low 1, charging 2, full 3.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(i + 1, MyApplication.getSharedPreferences().getInt("flag", 0));
            assertEquals(DialogSettingsActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The battery management button opens BatteryManagementActivity.
        activity.findViewById(R.id.battery_management).performClick();
        assertEquals(BatteryManagementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
