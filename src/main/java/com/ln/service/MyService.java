/*
 * A started service that keeps a screen-off receiver registered from onCreate to onDestroy and
 * launches LockScreenActivity on each screen-off. onBind returns null, so the service can only be
 * started, not bound.
 */
package com.ln.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ln.lockscreen.LockScreenActivity;

/**
 * While it runs, turning the screen off shows the lock screen.
 */
public class MyService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lock = new Intent(context, LockScreenActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context, which is not an
            // activity.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lock);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // SCREEN_OFF is delivered only to receivers registered at runtime.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so the receiver
        // is registered again too.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
