/*
 * Holds process-wide static state: the notification list that NotificationService refills, and
 * newAppPackage. newAppPackage is read from resources when the application starts, so it is set
 * before any activity runs.
 */
package com.ln.lockscreen;

import android.app.Application;

import com.ln.model.NotificationInfo;
import com.theme.iphone7.ilockos10.R;

import java.util.ArrayList;

public class UILApplication extends Application {

    /** Filled by NotificationService, shown by the lock screen. */
    public static ArrayList<NotificationInfo> notifications = new ArrayList<NotificationInfo>();

    /** The recommended app that "download app" opens. */
    public static String newAppPackage;

    @Override
    public void onCreate() {
        super.onCreate();
        newAppPackage = getString(R.string.new_app_package);
    }
}
