/*
 * Registers BatteryChangedReceiver for ACTION_BATTERY_CHANGED in onCreate and unregisters the same
 * instance in onDestroy, so the receiver lives exactly as long as the service. Binding is refused.
 */
package com.galrifen.lowbatteryfunny.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps BatteryChangedReceiver registered for battery changes while it runs.
 */
public class MyService extends Service {

    private BatteryChangedReceiver batteryChangedReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        batteryChangedReceiver = new BatteryChangedReceiver();
        registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which registers
        // the receiver again; the intent is then null but unused here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryChangedReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
