/*
 * Shows live battery readings and a switch saved in the shared "lockscreen" preference. initData
 * relies on the views found in initVariables. It registers a receiver for ACTION_BATTERY_CHANGED
 * that fills the text views through Constant helpers and animates the progress bar from the
 * previous level to the new one. A delayed runnable replays that animation from zero after one
 * second. On API 23 and above the switch turns on only with overlay permission, and the receiver
 * is unregistered in onDestroy.
 */
package com.galrifen.lowbatteryfunny.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.utils.Constant;

public class BatteryManagementActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ProgressBar progressBar;
    private TextView statusText, levelText, temperatureText, healthText, voltageText, typeText;
    private Switch lockSwitch;
    private SharedPreferences sharedPreferences;

    private BroadcastReceiver batteryReceiver;
    /**
     * Start point of the next progress animation; set after each broadcast so the bar moves on
     * from the level last shown.
     */
    private int oldLevel;
    /**
     * Latest battery level from the receiver, read later by the delayed runnable as well as by
     * onReceive.
     */
    private int level;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_battery_management;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        sharedPreferences = MyApplication.getSharedPreferences();
        backButton = (ImageView) findViewById(R.id.back_button);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusText = (TextView) findViewById(R.id.status_text);
        levelText = (TextView) findViewById(R.id.level_text);
        temperatureText = (TextView) findViewById(R.id.temperature_text);
        healthText = (TextView) findViewById(R.id.health_text);
        voltageText = (TextView) findViewById(R.id.voltage_text);
        typeText = (TextView) findViewById(R.id.type_text);
        lockSwitch = (Switch) findViewById(R.id.lock_switch);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        batteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // These keys are the string values of the BatteryManager extras; each missing
                // extra reads as 0.
                int status = intent.getIntExtra("status",0);
                // Shown as a percent and passed to the animation times ten, so a level of 57 shows
                // "57%" and animates to 570.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Raw value, converted by Constant.getTemperature before display.
                int temp = intent.getIntExtra("temperature",0);
                int health = intent.getIntExtra("health", 0);
                int voltage = intent.getIntExtra("voltage",0);
                String tech = intent.getExtras().getString("technology");

                statusText.setText(Constant.getStatusString(context, status));
                levelText.setText(level + "%");
                temperatureText.setText(Constant.getTemperature(temp)+ " *C");
                healthText.setText(Constant.getHealthString(context, health));
                voltageText.setText(Constant.getVoltage(voltage) + "V");
                typeText.setText(tech);

                // Animates from the previously shown level to the new one. For example, oldLevel
                // 570 and level 58 animate 570 to 580; level is then stored unscaled as 58.
                Constant.setAnimation(progressBar, oldLevel, level * 10);
                oldLevel = level;
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        Handler handler = new Handler();
        // One second later the bar is animated again from 0 to whatever level the receiver has
        // stored by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.setAnimation(progressBar, 0, level * 10);
            }
        }, 1000);
        // Receiver callbacks run later on the main thread, so level still holds its field default
        // here on first entry.
        oldLevel = level;

        // The switch is restored before its listener is attached, so this setChecked neither
        // writes the preference nor opens the settings screen.
        if (sharedPreferences.getBoolean("lockscreen", false)){
            lockSwitch.setChecked(true);
        } else {
            lockSwitch.setChecked(false);
        }

        // On API 23 and above, turning the switch on saves "lockscreen" as true only when overlay
        // permission is already held; otherwise the system overlay settings screen is opened, and
        // onActivityResult saves the switch's state from the permission on return.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getApplicationContext())) {
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + getPackageName()));
                            // Request code 1234 is matched in onActivityResult.
                            startActivityForResult(intent, 1234);
                        } else {
                            sharedPreferences.edit().putBoolean("lockscreen", true).apply();
                        }
                    } else {
                        sharedPreferences.edit().putBoolean("lockscreen", true).apply();
                    }
                } else {
                    // Turning the switch off writes false with no permission check.
                    sharedPreferences.edit().putBoolean("lockscreen", false).apply();
                }
            }
        });

        Constant.increaseHitArea(backButton);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay settings screen gives no result, so the permission is read again on return.
        if (requestCode == 1234) {
            boolean granted = Settings.canDrawOverlays(getApplicationContext());
            sharedPreferences.edit().putBoolean("lockscreen", granted).apply();
            // This setChecked fires the listener. With granted true it takes the canDrawOverlays
            // path and writes true again; with false it writes false, so the stored value matches
            // the switch.
            lockSwitch.setChecked(granted);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only once initData has run, hence the null check before
        // unregistering.
        if (batteryReceiver != null){
            unregisterReceiver(batteryReceiver);
        }
    }
}
