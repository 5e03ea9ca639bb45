/*
 * Static helpers read and change Wi-Fi, Bluetooth, the ringer mode and screen brightness. Each
 * fetches its system service per call and keeps no state.
 */
package com.ln.animation;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The system switches behind the lock screen's control panel.
 */
public class SystemControls {

    public static boolean isWifiEnabled(Context context) {
        return wifi(context).isWifiEnabled();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        wifi(context).setWifiEnabled(enabled);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no default adapter; they read as off, and
        // setBluetoothEnabled does nothing on them.
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            return;
        if (enabled)
            adapter.enable();
        else
            adapter.disable();
    }

    /**
     * AudioManager's codes: 0 silent, 1 vibrate, 2 normal.
     */
    public static int getRingerMode(Context context) {
        return audio(context).getRingerMode();
    }

    /**
     * Steps Loud, Mute, Vibrate and back to Loud.
     */
    public static void toggleRingerMode(Context context) {
        AudioManager audio = audio(context);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            // Vibrate, and any other code, lands here and returns to normal, closing the cycle
            // normal, silent, vibrate.
            default:
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    /**
     * The system brightness, 0 to 255.
     */
    public static int getBrightness(Context context) {
        // Reads 0 when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static void setBrightness(Activity activity, int brightness) {
        // Both the system setting and this window's own brightness are set, so the change shows at
        // once in this activity too.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The window takes a fraction from 0 to 1. 255f makes the division floating point, so 128
        // gives about 0.5 rather than the 0 that integer division would give.
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }

    private static WifiManager wifi(Context context) {
        // Taken from the application context so the manager is not tied to the caller's activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
