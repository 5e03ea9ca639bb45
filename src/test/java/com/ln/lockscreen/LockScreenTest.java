/*
 * Exercises the lock screen end to end through the com.ln.Screens helpers. MyService opens the
 * lock screen on screen-off only while it exists. The clock and slide text reread PrefsUtil values
 * on each minute tick. A sideways drag unlocks, and a stored passcode turns that drag into a
 * prompt. Checks read Robolectric's records of started activities, toasts, played tones and
 * vibration.
 */
package com.ln.lockscreen;

import static com.ln.Screens.app;
import static com.ln.Screens.idle;
import static com.ln.Screens.lockScreen;
import static com.ln.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ln.animation.PrefsUtil;
import com.ln.service.MyService;
import com.theme.iphone7.ilockos10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Sends a down at x=20 and an up at x=300 80 ms later: a 280-pixel rightward drag with only 20
     * pixels of vertical drift. It goes through dispatchTouchEvent so the activity's own touch
     * handling sees the whole gesture.
     */
    static void slide(LockScreenActivity lock) {
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 200, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 300, 220, 0));
    }

    @Test
    public void screenOffShowsTheLockScreenOnlyWhileTheServiceRuns() {
        // The service must be created and started before the broadcast, or there is no receiver to
        // turn screen-off into the lock screen.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        // The activity is started from a service, a non-activity context, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Destroying the service must drop its receiver, so the second screen-off starts nothing.
        service.destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void clockDateAndSlideTextFollowTheSettingsEachMinute() {
        PrefsUtil.putValue(app(), "TimeFormat", "No");
        LockScreenActivity lock = lockScreen();
        TextView time = lock.findViewById(R.id.txv_layout_unlock_time);
        TextView amPm = lock.findViewById(R.id.txv_layout_unlock_am);
        TextView day = lock.findViewById(R.id.txv_layout_unlock_day);
        TextView slideText = lock.findViewById(R.id.stv_layout_unlock);
        // "No" means a 12-hour clock: the hour runs 1 to 12 without a leading zero, so "9:05" and
        // "12:40" match but "0:05" and "13:05" do not.
        assertTrue(time.getText().toString().matches("(1[0-2]|[1-9]):[0-5][0-9]"));
        assertEquals(new SimpleDateFormat("a").format(new Date()), amPm.getText().toString());
        // Only the prefix is compared because the day text continues past the month name.
        assertTrue(day.getText().toString().startsWith(new SimpleDateFormat("EEEE, MMMM").format(new Date())));
        assertEquals("> Slide to Unlock", slideText.getText().toString());

        PrefsUtil.putValue(app(), "TimeFormat", "Yes");
        PrefsUtil.putValue(app(), "name", "Swipe");
        // The screen is already built, so only the minute tick makes it reread the changed
        // TimeFormat and name values.
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals("", amPm.getText().toString());
        // In 24-hour form the hour runs 0 to 23, e.g. "0:07" or "23:59", and the am/pm label is
        // emptied.
        assertTrue(time.getText().toString().matches("(2[0-3]|1?[0-9]):[0-5][0-9]"));
        assertEquals("Swipe", slideText.getText().toString());
    }

    @Test
    public void slideUnlocksWithSoundAndVibration() {
        LockScreenActivity lock = lockScreen();
        // Back is swallowed: the lock screen can only be left by the gesture.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        slide(lock);
        assertTrue(lock.isFinishing());
        assertNull(lock.unlockLayout.getParent());
        // Unlocking must unregister the receiver for the notification action.
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("com.ln.NOTIFICATION_LISTENER_EXAMPLE")));
        // With no sound or vibration preference stored, one tone plays and the device vibrates.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void passcodeIsAskedAndOnlyTheRightOneUnlocks() {
        PrefsUtil.putValue(app(), "SetPasscode", "Yes");
        PrefsUtil.putValue(app(), "Passcode", "1234");
        // Sound and vibration are booleans in prefs(), while the passcode keys are strings written
        // through PrefsUtil; both stores are set before the screen is built.
        prefs().edit().putBoolean("locksound", false).putBoolean("lockvibration", false).commit();
        LockScreenActivity lock = lockScreen();
        slide(lock);
        // With a passcode set, the slide only reveals the panel instead of finishing.
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.passcodePanel.getVisibility());
        lock.passcodeInput.setText("4321");
        // The click handler is called with a null view, so this path does not read its argument.
        lock.onClick(null);
        assertFalse(lock.isFinishing());
        // A wrong entry clears the field and toasts, leaving the screen locked.
        assertEquals("", lock.passcodeInput.getText().toString());
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        lock.passcodeInput.setText("1234");
        lock.onClick(null);
        assertTrue(lock.isFinishing());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(shadowOf((Vibrator) app().getSystemService(Vibrator.class)).isVibrating());
    }
}
