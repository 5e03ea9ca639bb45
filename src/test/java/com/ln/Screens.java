/*
 * Static helpers for Robolectric tests. They reach the test application and its "sharepreference"
 * store, and run queued main-looper work. They also read which resource an ImageView shows, grant
 * what StartActivity checks, and open a ready LockScreenActivity.
 */
package com.ln;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.widget.ImageView;

import com.ln.lockscreen.LockScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

/** What the tests share: the app, its settings, the main looper and the lock screen. */
public class Screens {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
    }

    public static void idle() {
        // Runs the main looper's tasks that are due now; tasks delayed into the future stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int shown(ImageView view) {
        // Returns the resource id the shown drawable was built from, for comparing with an
        // expected drawable id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    public static void grantPermissions() {
        // Covers the three checks StartActivity makes: the storage permission, overlay drawing,
        // and write-settings access as an app-op.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Opens the lock screen with its clock task run on the calling thread. */
    public static LockScreenActivity lockScreen() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setupActivity runs create, start and resume; idle then runs what those steps posted.
        LockScreenActivity activity = Robolectric.setupActivity(LockScreenActivity.class);
        idle();
        return activity;
    }
}
