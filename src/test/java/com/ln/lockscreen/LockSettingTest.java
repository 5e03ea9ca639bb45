/*
 * Drives LockSetting and the screens it opens: StartActivity, SetCPasscodeActivity, ThemeActivity,
 * Setting and LockScreenActivity. Each test builds the settings screen, clicks a switch or button,
 * and checks the drawable shown, the intents recorded by Robolectric, and what landed in prefs(),
 * PrefsUtil or system settings. Write-settings is denied before every test, so permission-gated
 * actions open settings pages until grantPermissions() is called. Many tests first pop the
 * StartActivity intent queued by start(). Switch booleans are checked only after
 * controller.pause(), since that is when the tests find them stored.
 */
package com.ln.lockscreen;

import static com.ln.Screens.app;
import static com.ln.Screens.grantPermissions;
import static com.ln.Screens.idle;
import static com.ln.Screens.prefs;
import static com.ln.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.ln.animation.PrefsUtil;
import com.ln.billing.BillingResult;
import com.ln.billing.Inventory;
import com.ln.billing.Purchase;
import com.ln.image.ImageStore;
import com.ln.service.MyService;
import com.ln.service.NotificationService;
import com.theme.iphone7.ilockos10.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {

    /**
     * A purchase counts as owned only with this payload: removead with "forged" stays unpaid,
     * while addmoretheme with it hides the theme offer.
     */
    static final String PAYLOAD = "abcd+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";

    /**
     * The two settings pages opened when overlay and write-settings access are missing; a set is
     * used because their start order is not checked.
     */
    static final Set<String> PERMISSION_PAGES = Set.of(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Settings.ACTION_MANAGE_WRITE_SETTINGS);

    /**
     * Kept so a test can pause the same activity it clicked and flush its switch state.
     */
    ActivityController<LockSetting> controller;

    @Before
    public void denyWriteSettings() {
        // Errors the write-settings app-op for this app at the start of every test, so the app is
        // denied permission to write settings.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    LockSetting start() {
        controller = Robolectric.buildActivity(LockSetting.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Pops the next started intent and names it by component class, or by action for an implicit
     * intent. Each call expects one to be queued, so calls must match the starts the test expects.
     */
    static String nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void startShowsStoredSwitchesAndAsksForMissingPermissions() {
        prefs().edit().putBoolean("lockscreen", true).putBoolean("locksound", false).commit();
        LockSetting setting = start();
        assertEquals(R.drawable.switch_on, shown(setting.lockSwitch));
        assertEquals(R.drawable.switch_off, shown(setting.soundSwitch));
        // Vibration has no stored value yet shows on, so it defaults to on.
        assertEquals(R.drawable.switch_on, shown(setting.vibrationSwitch));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The stored lockscreen flag starts MyService, and missing permissions send the user to
        // StartActivity.
        assertEquals(StartActivity.class.getName(), nextStarted());

        ActivityController<StartActivity> permissions = Robolectric.buildActivity(StartActivity.class).setup();
        permissions.get().onClick(null);
        // One click asks for everything at once: the runtime permission request, identified by the
        // action of its intent, plus both settings pages.
        assertEquals(Set.of("android.content.pm.action.REQUEST_PERMISSIONS", Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Settings.ACTION_MANAGE_WRITE_SETTINGS), Set.of(nextStarted(), nextStarted(), nextStarted()));
        assertFalse(permissions.get().isFinishing());
        grantPermissions();
        // Pausing and resuming makes StartActivity check again, and once everything is granted it
        // finishes itself.
        permissions.pause().resume();
        assertTrue(permissions.get().isFinishing());
        Robolectric.buildActivity(LockSetting.class).setup();
        // With every permission granted, a fresh LockSetting no longer sends the user to
        // StartActivity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void lockSwitchStartsAndStopsTheServiceOnceAllowed() {
        LockSetting setting = start();
        // Drops the StartActivity intent queued by start() so the next reads see only the click's
        // starts.
        nextStarted();
        setting.lockSwitch.performClick();
        // Without permissions the click only opens both settings pages, and the switch stays off.
        assertEquals(PERMISSION_PAGES, Set.of(nextStarted(), nextStarted()));
        assertEquals(R.drawable.switch_off, shown(setting.lockSwitch));

        grantPermissions();
        setting.lockSwitch.performClick();
        assertEquals(R.drawable.switch_on, shown(setting.lockSwitch));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        controller.pause();
        assertTrue(prefs().getBoolean("lockscreen", false));
        setting.lockSwitch.performClick();
        // A third click turns the switch off again and stops the service.
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void passcodeIsSetTwiceTypedThenSwitched() {
        LockSetting setting = start();
        setting.passcodeSwitch.performClick();
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        // Request code 2 marks the passcode request; the result is later delivered against this
        // same intent.
        assertEquals(2, request.requestCode);
        SetCPasscodeActivity passcode = Robolectric.buildActivity(SetCPasscodeActivity.class, request.intent).setup().get();
        passcode.passcode.setText("12");
        passcode.repeat.setText("12");
        passcode.onClick(null);
        // Length is checked before equality, so a matching but 2-digit pair gets the length
        // message.
        assertEquals("The passcode needs 4 digits", passcode.message.getText().toString());
        passcode.passcode.setText("1234");
        passcode.onClick(null);
        // Now "1234" and "12" pass the length rule but differ.
        assertEquals("The two passcodes differ", passcode.message.getText().toString());
        assertFalse(passcode.isFinishing());
        passcode.repeat.setText("1234");
        passcode.onClick(null);
        assertTrue(passcode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(passcode).getResultCode());

        // Feeds the passcode screen's result back to LockSetting as if that screen had returned.
        shadowOf(setting).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(passcode).getResultIntent());
        assertEquals(R.drawable.switch_on, shown(setting.passcodeSwitch));
        assertEquals("1234", setting.passcode);
        setting.passcodeSwitch.performClick();
        assertEquals("No", PrefsUtil.getValue(app(), "SetPasscode"));
        // Once a passcode is set, the switch just flips the SetPasscode string between "No" and
        // "Yes".
        setting.passcodeSwitch.performClick();
        assertEquals("Yes", PrefsUtil.getValue(app(), "SetPasscode"));
    }

    @Test
    public void soundVibrationAndClockSwitchesAreStored() {
        LockSetting setting = start();
        setting.soundSwitch.performClick();
        setting.vibrationSwitch.performClick();
        // All three switches start on, so one click each turns them off.
        setting.timeFormatSwitch.performClick();
        assertEquals(R.drawable.switch_off, shown(setting.soundSwitch));
        assertEquals(R.drawable.switch_off, shown(setting.timeFormatSwitch));
        // The clock switch writes the "No" string to PrefsUtil at once; its "timeformat" boolean
        // appears only after pause.
        assertEquals("No", PrefsUtil.getValue(app(), "TimeFormat"));
        controller.pause();
        assertFalse(prefs().getBoolean("locksound", true));
        assertFalse(prefs().getBoolean("lockvibration", true));
        assertFalse(prefs().getBoolean("timeformat", true));
    }

    @Test
    public void notificationSwitchNeedsListenerAccess() {
        LockSetting setting = start();
        nextStarted();
        setting.notificationSwitch.performClick();
        // This literal is the action of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted());
        assertEquals(R.drawable.switch_off, shown(setting.notificationSwitch));
        // Listing NotificationService in enabled_notification_listeners grants listener access, so
        // the next click turns the switch on.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), NotificationService.class).flattenToString());
        setting.notificationSwitch.performClick();
        assertEquals(R.drawable.switch_on, shown(setting.notificationSwitch));
        controller.pause();
        assertTrue(prefs().getBoolean("notification", false));
    }

    @Test
    public void screenTimeoutIsWrittenInMillisecondsAndEmptyRefused() {
        LockSetting setting = start();
        setting.timeoutInput.setText("");
        setting.screenTimeoutButton.performClick();
        assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
        setting.timeoutInput.setText("45");
        setting.screenTimeoutButton.performClick();
        // The field is read as seconds: 45 becomes 45000 ms in SCREEN_OFF_TIMEOUT, and the text
        // "45" is kept under "timeout".
        assertEquals(45000, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        // Both values are refused and leave the earlier 45 in place. For scale, 9999999 seconds is
        // 9,999,999,000 ms, above Integer.MAX_VALUE of 2,147,483,647.
        for (String refused : new String[]{"soon", "9999999"}) {
            setting.timeoutInput.setText(refused);
            setting.screenTimeoutButton.performClick();
            assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
            assertEquals("45", prefs().getString("timeout", null));
            assertEquals(45000, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        }
    }

    @Test
    public void unlockTipsBecomeSlideTextAndEmptyIsRefused() {
        LockSetting setting = start();
        setting.unlockTipsInput.setText("");
        setting.unlockTipButton.performClick();
        assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
        // An empty tip is not saved, so name keeps its default "0".
        assertEquals("0", PrefsUtil.getValue(app(), "name"));
        setting.unlockTipsInput.setText("Swipe");
        setting.unlockTipButton.performClick();
        assertEquals("Swipe", PrefsUtil.getValue(app(), "name"));
    }

    @Test
    public void themeAndGalleryChooseTheWallpaper() throws Exception {
        LockSetting setting = start();
        nextStarted();
        setting.themeButton.performClick();
        assertEquals(ThemeActivity.class.getName(), nextStarted());
        ThemeActivity themes = Robolectric.setupActivity(ThemeActivity.class);
        // Only two themes are free; after buytheme is set a fresh list holds five.
        assertEquals(2, themes.list.getChildCount());
        themes.list.getChildAt(1).performClick();
        // Clicking the second entry stores b01's resource id as a string under imageid.
        assertEquals(String.valueOf(R.drawable.b01), PrefsUtil.getValue(app(), "imageid"));
        prefs().edit().putBoolean("buytheme", true).commit();
        assertEquals(5, Robolectric.setupActivity(ThemeActivity.class).list.getChildCount());

        setting.themeGalaxyButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        final File photo = new File(app().getCacheDir(), "photo.png");
        // A real 640×960 PNG is written so the copy step has an image it can decode.
        ImageIO.write(new BufferedImage(640, 960, BufferedImage.TYPE_INT_RGB), "png", photo);
        Uri picked = Uri.parse("content://gallery/photos/7");
        // The fake cursor answers any column with index 0 and the photo's path, as a gallery
        // lookup of the picked URI.
        shadowOf(app().getContentResolver()).setCursor(picked, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return photo.getPath(); }
            public void close() { }
        });
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A gallery pick resets imageid to "0" and copies the photo to files/wallpaper.jpg.
        assertEquals("0", PrefsUtil.getValue(app(), "imageid"));
        File copy = new File(app().getFilesDir(), "wallpaper.jpg");
        long size = copy.length();
        assertTrue(size > 0);
        Uri noPath = Uri.parse("content://gallery/photos/8");
        shadowOf(app().getContentResolver()).setCursor(noPath, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            // Index -1 means the cursor has no path column.
            public int getColumnIndex(String column) { return -1; }
            public void close() { }
        });
        // Neither a cursor without the path column nor an unregistered URI changes ImagePath; it
        // still holds the first photo.
        for (Uri unreadable : new Uri[]{noPath, Uri.parse("content://nowhere/9")}) {
            shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(unreadable));
            assertEquals(photo.getPath(), PrefsUtil.getValue(app(), "ImagePath"));
        }
        ImageStore.store(app(), new File(app().getCacheDir(), "missing.png").getPath());
        // Storing a missing file leaves the earlier copy untouched, so its length is unchanged.
        assertEquals(size, copy.length());
        LockScreenActivity lock = Robolectric.setupActivity(LockScreenActivity.class);
        View wallpaper = (View) lock.unlockLayout.getParent();
        // The lock screen paints the copied wallpaper as the background of unlockLayout's parent.
        assertTrue(((BitmapDrawable) wallpaper.getBackground()).getBitmap().getWidth() > 0);
    }

    @Test
    public void previewSettingAndLinksOpenTheirPages() {
        LockSetting setting = start();
        nextStarted();
        setting.previewLayout.performClick();
        // Preview needs the same two permissions as the lock switch.
        assertEquals(PERMISSION_PAGES, Set.of(nextStarted(), nextStarted()));
        grantPermissions();
        setting.previewLayout.performClick();
        assertEquals(LockScreenActivity.class.getName(), nextStarted());
        setting.settingButton.performClick();
        assertEquals(Setting.class.getName(), nextStarted());
        Robolectric.setupActivity(Setting.class).onClick(null);
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, nextStarted());
        setting.rateButton.performClick();
        // Rating opens the store page for this package; the intent's data URI is compared, not a
        // component.
        assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(),
                shadowOf(app()).getNextStartedActivity().getDataString());
        setting.shareButton.performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted());
        setting.downloadAppButton.performClick();
        // Download opens the store page of UILApplication.newAppPackage instead.
        assertEquals("https://play.google.com/store/apps/details?id=" + UILApplication.newAppPackage,
                shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void purchasesStayUnpaidUntilTheInventoryHoldsThem() {
        LockSetting setting = start();
        setting.removeAdsButton.performClick();
        setting.buyThemeButton.performClick();
        idle();
        assertEquals(View.VISIBLE, setting.removeAdsLayout.getVisibility());
        // Clicks only start purchase flows, so both offers stay visible until billing answers.
        assertEquals(View.VISIBLE, setting.buyThemeLayout.getVisibility());

        // removead carries "forged" and stays unpaid; addmoretheme carries PAYLOAD and hides its
        // offer.
        setting.inventoryListener.onQueryInventoryFinished(new BillingResult(BillingResult.OK),
                new Inventory(new Purchase("removead", "forged"), new Purchase("addmoretheme", PAYLOAD)));
        assertEquals(View.VISIBLE, setting.removeAdsLayout.getVisibility());
        assertEquals(View.GONE, setting.buyThemeLayout.getVisibility());
        // A finished purchase with PAYLOAD hides the remove-ads offer and the ads button, and sets
        // buyads once paused.
        setting.purchaseListener.onPurchaseFinished(new BillingResult(BillingResult.OK), new Purchase("removead", PAYLOAD));
        assertEquals(View.GONE, setting.removeAdsLayout.getVisibility());
        assertEquals(View.GONE, setting.adsButton.getVisibility());
        controller.pause();
        assertTrue(prefs().getBoolean("buyads", false));
    }

    @Test
    public void adsLoadUnlessRemoved() {
        assertEquals(View.VISIBLE, start().recommendCard.getVisibility());
        prefs().edit().putBoolean("buyads", true).commit();
        // Each start() builds a new screen that reads buyads, so setting it hides the
        // recommendation card.
        assertEquals(View.GONE, start().recommendCard.getVisibility());
    }

    @Test
    public void backAsksBeforeExiting() {
        LockSetting setting = start();
        setting.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog; the positive button finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(setting.isFinishing());
        setting.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(setting.isFinishing());
    }
}
