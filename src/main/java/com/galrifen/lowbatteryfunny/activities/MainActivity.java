/*
 * Serves as the home screen. On API 23 and above it requests four runtime permissions and runs
 * ZAndroidSDK.init and the Ads setup only when all are held, closing the screen if any is refused.
 * Below API 23 it runs them at once. initData starts MyService if it is not running and restores
 * the "on_off" switch, which on API 23 and above turns on only with overlay permission. Three
 * battery tiles write "flag" as 1, 2 or 3 before opening DialogSettingsActivity, which reads it;
 * the fourth tile opens BatteryManagementActivity.
 */
package com.galrifen.lowbatteryfunny.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.services.MyService;
import com.galrifen.lowbatteryfunny.utils.Ads;
import com.galrifen.lowbatteryfunny.utils.Constant;
import com.zer.android.newsdk.ZAndroidSDK;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Switch onOffSwitch;
    private ImageView lowBattery, chargingBattery, fullBattery, batteryManagement;
    private SharedPreferences sharedPreferences;
    private RelativeLayout adsView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        sharedPreferences = MyApplication.getSharedPreferences();
        onOffSwitch = (Switch) findViewById(R.id.on_off_switch);
        lowBattery = (ImageView) findViewById(R.id.low_battery);
        chargingBattery = (ImageView) findViewById(R.id.charging_battery);
        fullBattery = (ImageView) findViewById(R.id.full_battery);
        batteryManagement = (ImageView) findViewById(R.id.battery_management);
        adsView = (RelativeLayout) findViewById(R.id.ads_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the four permissions is missing, all four are requested with request
            // code 1, which is answered in onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.PROCESS_OUTGOING_CALLS},1);
            } else {
                // The same init and ad sequence appears in three places: here, in the branch below
                // API 23, and after all permissions are granted.
                ZAndroidSDK.init(this);
                Ads.initAds(this);
                // The ad container is shown when an ad loads or opens, and hidden on error.
                Ads.showAds(this, adsView, new Ads.OnAdsListener() {
                    @Override
                    public void onError() {
                        adsView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        adsView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdOpened() {
                        adsView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            // Below API 23, permissions are granted at install time, so setup runs at once.
            ZAndroidSDK.init(this);
            Ads.initAds(this);
            Ads.showAds(this, adsView, new Ads.OnAdsListener() {
                @Override
                public void onError() {
                    adsView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adsView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    adsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // MyService is started only when Constant.isMyServiceRunning reports it absent.
        if (!Constant.isMyServiceRunning(this, MyService.class)){
            startService(new Intent(MainActivity.this, MyService.class));
        }

        // The switch is restored before its listener is attached, so this setChecked neither
        // writes "on_off" nor opens the overlay settings.
        if (sharedPreferences.getBoolean("on_off", false)){
            onOffSwitch.setChecked(true);
        } else {
            onOffSwitch.setChecked(false);
        }

        // As with the lock-screen switch, "on_off" is saved as true on API 23 and above only when
        // overlay permission is held, at once or on return from the overlay settings screen.
        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getApplicationContext())) {
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + getPackageName()));
                            // Request code 1234 is matched in onActivityResult.
                            startActivityForResult(intent, 1234);
                        } else {
                            sharedPreferences.edit().putBoolean("on_off", true).apply();
                        }
                    } else {
                        sharedPreferences.edit().putBoolean("on_off", true).apply();
                    }
                } else {
                    // Turning the switch off writes false with no permission check.
                    sharedPreferences.edit().putBoolean("on_off", false).apply();
                }
            }
        });

        lowBattery.setOnClickListener(this);
        chargingBattery.setOnClickListener(this);
        fullBattery.setOnClickListener(this);
        batteryManagement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // "flag" is written before the shared intent starts DialogSettingsActivity, because that
        // screen and ImagesActivity read it in their initData.
        Intent intent = new Intent(MainActivity.this, DialogSettingsActivity.class);
        switch (v.getId()){
            case R.id.low_battery:
                sharedPreferences.edit().putInt("flag", 1).apply();
                startActivity(intent);
                break;
            case R.id.charging_battery:
                sharedPreferences.edit().putInt("flag", 2).apply();
                startActivity(intent);
                break;
            case R.id.full_battery:
                sharedPreferences.edit().putInt("flag", 3).apply();
                startActivity(intent);
                break;
            case R.id.battery_management:
                startActivity(BatteryManagementActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay settings screen gives no result, so the permission is read again on return.
        if (requestCode == 1234) {
            // This setChecked fires the listener. With granted true it writes true again through
            // the canDrawOverlays path; with false it writes false, so the stored value and the
            // switch agree.
            boolean granted = Settings.canDrawOverlays(getApplicationContext());
            sharedPreferences.edit().putBoolean("on_off", granted).apply();
            onOffSwitch.setChecked(granted);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Results follow the order of the request array: 0 read storage, 1 write storage,
                // 2 phone state, 3 outgoing calls. An empty array goes to the denial branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    ZAndroidSDK.init(this);
                    Ads.initAds(this);
                    Ads.showAds(this, adsView, new Ads.OnAdsListener() {
                        @Override
                        public void onError() {
                            adsView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            adsView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdOpened() {
                            adsView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // If any of the four permissions is refused, a toast is shown and the home
                    // screen closes.
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        }
    }
}
