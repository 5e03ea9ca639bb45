/*
 * Settings screen for the lock screen. It loads saved toggles from a SharedPreferences file and
 * from PrefsUtil, shows them as switch images, and lets the user flip them, open related screens,
 * and buy two in-app items. While the activity runs, toggle state lives in boolean fields, and
 * onPause writes those fields back to the preferences file; several clicks also write a PrefsUtil
 * key at once. Billing setup starts in onCreate, its inventory and purchase callbacks set
 * adsRemoved and themeBought, and refreshPurchaseViews hides the matching offers. Interstitial and
 * native ads load only while ads are not removed, and several clicks show the interstitial.
 */
package com.ln.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.animation.AnalyticsUtil;
import com.ln.animation.PrefsUtil;
import com.ln.billing.BillingResult;
import com.ln.billing.Inventory;
import com.ln.billing.PaymentHelper;
import com.ln.billing.Purchase;
import com.ln.image.ImageStore;
import com.ln.service.MyService;
import com.theme.iphone7.ilockos10.R;

/**
 * The activity itself is the click listener for every registered view. onClick tests the clicked
 * view against each control in a chain of separate ifs, by id or by reference, so each control is
 * handled by its own branch.
 */
public class LockSetting extends Activity implements
        android.view.View.OnClickListener {

    /**
     * These flags mirror saved settings. loadSettings fills them, onClick flips them, and onPause
     * writes them to the preferences file.
     */
    boolean soundEnabled;
    boolean vibrationEnabled;
    boolean lockEnabled;
    boolean notificationEnabled;
    /**
     * The purchase flags start from the preferences file, so offers can be hidden before billing
     * answers. The inventory query then replaces both flags, and onPause persists whatever they
     * hold.
     */
    boolean adsRemoved, themeBought;
    SharedPreferences prefs;
    EditText timeoutInput, unlockTipsInput;
    Button rateAppButton, screenTimeoutButton, buyThemeButton;
    Button changePinButton, unlockTipButton, themeButton, downloadAppButton;
    Button themeGalaxyButton, removeAdsButton;
    String unlockTips;
    InterstitialAd interstitialAd;
    RelativeLayout previewLayout, removeAdsLayout, buyThemeLayout;
    View buyThemeView, removeAdsView;
    TextView nameApp, descriptionApp;
    LinearLayout newAppLayout, notificationLayout;
    AdRequest adRequest;
    CardView recommendCard;
    String passcode;
    /**
     * passcodeEnabled stays false until loadSettings reads SetPasscode as Yes, the passcode screen
     * returns a result, or the switch is turned on.
     */
    boolean passcodeEnabled = false, timeFormat24h;
    private NativeExpressAdView adView;
    /**
     * This request code tags the overlay settings screen, so onActivityResult can ask again while
     * access is still denied. It differs from 1 (gallery pick) and 2 (passcode screen).
     */
    public static int overlayRequestCode = 1234;
    ImageView logoApp, lockSwitch, soundSwitch, vibrationSwitch,
            timeFormatSwitch, passcodeSwitch, notificationSwitch;
    public static int unusedCounter = 1;
    ImageButton rateButton, settingButton, adsButton, shareButton;

    String logTag = "lockscreen1";

    /**
     * The helper is shared statically. onDestroy disposes it and sets it to null, and both billing
     * callbacks return early when they find null.
     */
    public static PaymentHelper billingHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen);

        boolean hasWritePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // The single | evaluates both tests. If either check fails, StartActivity is opened, but
        // the rest of onCreate still runs in this activity.
        if (!hasOverlayPermission() | !hasWritePermission) {
            Intent intent = new Intent(LockSetting.this, StartActivity.class);
            startActivity(intent);

        }

        // MODE_MULTI_PROCESS asks for the file to be re-read when other processes may have changed
        // it.
        prefs = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        // The purchase flags are read before ads are set up, so the native ad check below uses the
        // cached purchase state.
        adsRemoved = prefs.getBoolean("buyads", false);
        themeBought = prefs.getBoolean("buytheme", false);

        try {
            // Setup is asynchronous. On success it queries the inventory, and inventoryListener
            // then overwrites both purchase flags.
            billingHelper = new PaymentHelper(this,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmmxWYgrRWPs+282pzwgS2mUQE9o0ucDrZqu7YjFydfqwLNdcvFYCR4YiFMtN49x816nO6bcTSEgmYzPZFWj6CYN/NpyVczNn1c1og06mVpSY/qvghnxgEy8x2UH2TdSkMgtO8P7BBHkbQp1uLYraBSHj+kUaO8y35/sdqJ3dKotnEOXM7NgeOLmw0P0EzDJEYqJFNMEK4mTxOdxCNPzhWWAX0i/R+ypfi3PvOhPvJeU4hmlCJ7LVjgnSDtoTXloLs7EAUsV6QNPq4TOQtYK/4cPFORUzKfjbhPrF565Bu6GnkdgR3yeP0gTtfQcau83/CF10fnaFG8Cw1SNeubfbcQIDAQAB");
            billingHelper.startSetup(new PaymentHelper.SetupFinishedListener() {
                public void onSetupFinished(BillingResult result) {
                    // If setup fails, the flags read from the preferences file stay in effect.
                    if (!result.isSuccess()) {
                        Log.d(logTag, "Setup fault.");
                        return;
                    }

                    // onDestroy may have cleared the helper before setup finished, so the
                    // inventory query runs only while the helper is still set.
                    if (billingHelper != null) {
                        Log.d(logTag, "Setup successful.");
                        billingHelper.queryInventoryAsync(inventoryListener);
                    }
                }
            });
        } catch (Exception e) {
        }

        // The interstitial and the native ad share this one request.
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
        interstitialAd.loadAd(adRequest);
        // A new ad is loaded after each close, so the next show() call has fresh content.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                reloadInterstitialAd();
            }
        });

        adView = (NativeExpressAdView) findViewById(R.id.adView);

        recommendCard = (CardView) findViewById(R.id.card_view_recommend_app);

        // The native ad is requested only when ads are not removed. Its card appears once an ad
        // loads, and refreshPurchaseViews hides the card again if removal is bought.
        if (!adsRemoved) {
            MobileAds.initialize(getApplicationContext(), "****");
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    recommendCard.setVisibility(View.VISIBLE);
                }

            });
        }

        removeAdsButton = (Button) findViewById(R.id.removeads);
        changePinButton = (Button) findViewById(R.id.btnChangePin);
        themeButton = (Button) findViewById(R.id.btnTheme);
        lockSwitch = (ImageView) findViewById(R.id.enable_lockscreen);
        themeGalaxyButton = (Button) findViewById(R.id.btnThemeGalaxy);
        soundSwitch = (ImageView) findViewById(R.id.lock_sound);

        notificationSwitch = (ImageView) findViewById(R.id.notification);
        vibrationSwitch = (ImageView) findViewById(R.id.lock_vibration);
        rateAppButton = (Button) findViewById(R.id.rate_app);
        screenTimeoutButton = (Button) findViewById(R.id.change_screen_timeout);
        timeoutInput = (EditText) findViewById(R.id.time_timeout);
        timeFormatSwitch = (ImageView) findViewById(R.id.time_format);
        unlockTipButton = (Button) findViewById(R.id.unlock_tip);
        unlockTipsInput = (EditText) findViewById(R.id.edittext_unlocktips);
        previewLayout = (RelativeLayout) findViewById(R.id.preview);

        passcodeSwitch = (ImageView) findViewById(R.id.enable_passcode);
        rateButton = (ImageButton) findViewById(R.id.rate);
        settingButton = (ImageButton) findViewById(R.id.setting);
        adsButton = (ImageButton) findViewById(R.id.img_ads);
        shareButton = (ImageButton) findViewById(R.id.img_share);

        buyThemeButton = (Button) findViewById(R.id.buyTheme);

        removeAdsLayout = (RelativeLayout) findViewById(R.id.rel_removeAds);
        buyThemeLayout = (RelativeLayout) findViewById(R.id.rel_buytheme);

        removeAdsView = findViewById(R.id.view_removeads);
        buyThemeView = findViewById(R.id.view_buytheme);

        notificationLayout = (LinearLayout) findViewById(R.id.layout_notification);

        rateButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        lockSwitch.setOnClickListener(this);
        changePinButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        themeGalaxyButton.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        vibrationSwitch.setOnClickListener(this);
        timeFormatSwitch.setOnClickListener(this);
        rateAppButton.setOnClickListener(this);
        screenTimeoutButton.setOnClickListener(this);
        removeAdsButton.setOnClickListener(this);
        adsButton.setOnClickListener(this);
        unlockTipButton.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        passcodeSwitch.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        buyThemeButton.setOnClickListener(this);
        notificationSwitch.setOnClickListener(this);

        // The notification row shows only on API 19 and up. On older levels the notificationSwitch
        // branch of onClick does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            notificationLayout.setVisibility(View.VISIBLE);
        else
            notificationLayout.setVisibility(View.GONE);

        // loadSettings needs the views looked up above. refreshPurchaseViews runs after it, using
        // the flags read from the preferences file.
        loadSettings();
        refreshPurchaseViews();

    }

    /**
     * On API 23 and up, this returns true only when the app may both draw overlays and write
     * system settings. Below API 23 there is no runtime check, so it returns true.
     */
    public boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this) && Settings.System.canWrite(this);
        } else {
            return true;
        }
    }

    /**
     * PrefsUtil.init runs before any PrefsUtil read. Values of SetPasscode other than 0 and Yes,
     * such as No, leave the switch image as laid out and passcodeEnabled false.
     */
    public void loadSettings() {
        PrefsUtil.init(this);
        String p = PrefsUtil.getValue(this, "SetPasscode");

        // No passcode setting stored yet: write the defaults
        if (p.equals("0")) {
            // The default wallpaper is stored as the b01 drawable's resource id in string form.
            // onActivityResult writes 0 here when a gallery image is picked.
            PrefsUtil.putValue(this, "imageid", String.valueOf(R.drawable.b01));
            PrefsUtil.putValue(this, "SetPasscode", "No");
        } else if (p.equals("Yes")) {
            passcodeSwitch.setImageResource(R.drawable.switch_on);
            passcodeEnabled = true;
        }

        // onClick treats a passcode shorter than 3 characters as none set.
        passcode = PrefsUtil.getValue(this, "Passcode");

        lockEnabled = prefs.getBoolean("lockscreen", false);
        notificationEnabled = prefs.getBoolean("notification", false);
        unlockTips = prefs.getString("unlock_tips", "Slide To Unlock");
        unlockTipsInput.setText(unlockTips);

        // When the lock is on, the service is started on every create of this screen.
        if (lockEnabled) {
            lockSwitch.setImageResource(R.drawable.switch_on);
            startService(new Intent(this, MyService.class));

        } else {
            lockSwitch.setImageResource(R.drawable.switch_off);
        }

        // Sound, vibration and the 24-hour format default to on. Only the off case changes the
        // image; the on case keeps the image from the layout.
        soundEnabled = prefs.getBoolean("locksound", true);
        vibrationEnabled = prefs.getBoolean("lockvibration", true);
        timeFormat24h = prefs.getBoolean("timeformat", true);

        if (!soundEnabled)
            soundSwitch.setImageResource(R.drawable.switch_off);

        if (!vibrationEnabled)
            vibrationSwitch.setImageResource(R.drawable.switch_off);

        // If the stored flag is on but notification listener access has since been removed, the
        // flag is cleared here, and onPause then saves it as off. A stored off flag leaves the
        // image untouched.
        if (notificationEnabled) {
            if (!isNotificationListenerEnabled()) {
                notificationEnabled = false;
                notificationSwitch.setImageResource(R.drawable.switch_off);
            } else {
                notificationSwitch.setImageResource(R.drawable.switch_on);
            }
        }

        // With the 24-hour format on, PrefsUtil TimeFormat is set to Yes on each load. When the
        // format is off, No is not written here; onClick writes it.
        if (!timeFormat24h)
            timeFormatSwitch.setImageResource(R.drawable.switch_off);
        else
            PrefsUtil.putValue(this, "TimeFormat", "Yes");

        // The field shows the last saved timeout in seconds, or 30 if none was saved.
        timeoutInput.setText(prefs.getString("timeout", "30"));

        // The recommended-app views are looked up here. downloadAppButton must be assigned before
        // onClick compares clicked views against it.
        nameApp = (TextView) findViewById(R.id.name_app);
        descriptionApp = (TextView) findViewById(R.id.description_app);
        downloadAppButton = (Button) findViewById(R.id.dowload_app);

        logoApp = (ImageView) findViewById(R.id.logo_app);
        newAppLayout = (LinearLayout) findViewById(R.id.layout_new_app);

        downloadAppButton.setOnClickListener(this);
    }

    /**
     * Every flag is saved, including a notification flag that loadSettings cleared and purchase
     * flags set by billing. commit writes synchronously, so the file is updated before onPause
     * returns.
     */
    protected void onPause() {
        super.onPause();

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("lockscreen", lockEnabled);
        edit.putBoolean("locksound", soundEnabled);
        edit.putBoolean("lockvibration", vibrationEnabled);
        edit.putBoolean("timeformat", timeFormat24h);
        edit.putBoolean("buyads", adsRemoved);
        edit.putBoolean("buytheme", themeBought);
        edit.putBoolean("notification", notificationEnabled);
        edit.commit();
    }

    /**
     * Three request codes are handled: 1 for the gallery pick, 2 for the passcode screen, and
     * overlayRequestCode. Each result is then also offered to the billing helper.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {

            // The picked image comes back as a content URI, and the query asks the provider for
            // its DATA column, which holds the file path.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A provider may give no cursor, no row or no file path column; the pick is then
            // ignored and the last wallpaper stays.
            String picturePath = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }

            // ImagePath holds the path, and imageid set to 0 marks a user image instead of a
            // drawable id. ImageStore.store is then given the path.
            if (picturePath != null) {
                PrefsUtil.putValue(this, "ImagePath", picturePath);
                PrefsUtil.putValue(this, "imageid", "0");

                ImageStore.store(this, picturePath);
            }

        } else if (requestCode == 2 && data != null) {
            // Any non-null result from the passcode screen turns the switch on, whatever the
            // result code. The passcode is reread so the length test in onClick sees the new
            // value.
            passcodeEnabled = true;
            passcodeSwitch.setImageResource(R.drawable.switch_on);
            passcode = PrefsUtil.getValue(this, "Passcode");

        } else if (requestCode == overlayRequestCode) {
            // Only requestOverlayPermission uses this code, and it starts the screen only on API
            // 23 and up. While access stays denied, each return reopens the settings page.
            if (!Settings.canDrawOverlays(this)) {
                requestOverlayPermission();
            }
        }

        // The billing helper gets every result here, including the purchase flow's code 10001.
        if (billingHelper != null) {
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Back builds an ExitDialog, using a Holo dialog theme on API 11 and up and theme id 0 below
     * that.
     */
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ExitDialog(this,
                    android.R.style.Theme_Holo_Dialog_NoActionBar);
        else
            new ExitDialog(this, 0);
    }

    /**
     * Nulling the static helper makes late billing callbacks return early. Later purchase clicks
     * then land in their catch and show the unsupported-payment toast.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
                billingHelper = null;
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            themeBought = prefs.getBoolean("buytheme", false);
            refreshPurchaseViews();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Both remove-ads controls start the removead purchase. Code 10001 returns through
        // onActivityResult to the helper, and the payload string is the one isPurchaseValid
        // compares against.
        if (v.getId() == removeAdsButton.getId()
                || v.getId() == adsButton.getId()) {
            try {
                billingHelper.launchPurchaseFlow(this, "removead", 10001,
                        purchaseListener,
                        "abcd+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            } catch (Exception e) {
                Toast.makeText(this, "Do not support payment", Toast.LENGTH_LONG)
                        .show();
            }
        }
        if (v.getId() == buyThemeButton.getId()) {
            try {
                billingHelper.launchPurchaseFlow(this, "addmoretheme", 10001,
                        purchaseListener,
                        "abcd+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            } catch (Exception e) {
                Toast.makeText(this, "Do not support payment", Toast.LENGTH_LONG)
                        .show();
            }
        }
        // Opens this app's own store page, using the package name.
        if (v.getId() == rateButton.getId()) {
            String url = "https://play.google.com/store/apps/details?id="
                    + getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // The interstitial is shown after the Setting screen is started.
        if (v.getId() == settingButton.getId()) {
            Intent intent = new Intent(this, Setting.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation, R.anim.animation2);

            if (!adsRemoved) {
                interstitialAd.show();
            }

        }
        // Without the needed access, both settings pages are opened and the lock flag is left
        // unchanged, so the user must tap again after granting.
        if (v.getId() == lockSwitch.getId()) {
            if (!hasOverlayPermission()) {
                requestWriteSettingsPermission(this);
                requestOverlayPermission();
            } else {
                final Intent intent = new Intent(this, MyService.class);
                // The switch toggles the flag and stops or starts MyService to match. The flag
                // reaches the preferences file in onPause.
                if (lockEnabled) {
                    lockSwitch.setImageResource(R.drawable.switch_off);
                    lockEnabled = false;
                    stopService(intent);
                } else {
                    lockEnabled = true;
                    lockSwitch.setImageResource(R.drawable.switch_on);
                    startService(intent);
                }
            }
        }
        // This uses request code 2, like the passcode switch, so any result that comes back also
        // turns the passcode on.
        if (v.getId() == changePinButton.getId()) {
            if (!adsRemoved) {
                interstitialAd.show();
            }

            Intent intent = new Intent(this, SetCPasscodeActivity.class);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.animation, R.anim.animation2);
        }
        if (v.getId() == themeButton.getId()) {

            Intent intent = new Intent(this, ThemeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation, R.anim.animation2);

            if (!adsRemoved) {
                interstitialAd.show();
            }

        }
        // The gallery pick uses request code 1. The chosen path is stored in onActivityResult.
        if (v.getId() == themeGalaxyButton.getId()) {

            Intent picture = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(picture, 1);

        }
        // Screen_Sound is written to PrefsUtil at once. The locksound boolean is written later, in
        // onPause, so both stores follow the same toggle.
        if (v.getId() == soundSwitch.getId()) {
            if (!adsRemoved) {
                interstitialAd.show();
            }
            if (soundEnabled) {
                soundEnabled = false;
                soundSwitch.setImageResource(R.drawable.switch_off);
                PrefsUtil.putValue(this, "Screen_Sound", "No");
            } else {

                soundEnabled = true;

                soundSwitch.setImageResource(R.drawable.switch_on);
                PrefsUtil.putValue(this, "Screen_Sound", "Yes");
            }
        }

        // Vibrate is written to PrefsUtil at once. The lockvibration boolean is saved in onPause.
        if (v.getId() == vibrationSwitch.getId()) {
            if (vibrationEnabled) {
                vibrationEnabled = false;

                vibrationSwitch.setImageResource(R.drawable.switch_off);
                PrefsUtil.putValue(this, "Vibrate", "No");
            } else {
                vibrationEnabled = true;

                vibrationSwitch.setImageResource(R.drawable.switch_on);
                PrefsUtil.putValue(this, "Vibrate", "Yes");
            }
        }

        // TimeFormat is written to PrefsUtil at once. The timeformat boolean is saved in onPause.
        if (v.getId() == timeFormatSwitch.getId()) {
            if (timeFormat24h) {
                timeFormat24h = false;

                timeFormatSwitch.setImageResource(R.drawable.switch_off);
                PrefsUtil.putValue(this, "TimeFormat", "No");
            } else {
                timeFormat24h = true;
                timeFormatSwitch.setImageResource(R.drawable.switch_on);
                PrefsUtil.putValue(this, "TimeFormat", "Yes");
            }
        }
        // The input is taken as seconds, and SCREEN_OFF_TIMEOUT is in milliseconds, so "30" is
        // written as 30000. The string is saved to prefs only once the system value is written,
        // which needs the write-settings permission.
        if (v.getId() == screenTimeoutButton.getId()) {
            if (!adsRemoved) {
                interstitialAd.show();
            }

            // An empty field shows the failure toast without touching any setting.
            String timeout = timeoutInput.getText().toString();
            if (timeout.length() > 0) {
                try {
                    // Non-digits fail the parse. The multiplication overflows above 2147483
                    // seconds, so an input of 3000000 raises ArithmeticException and the failure
                    // toast is shown.
                    int i_timeout = Integer.parseInt(timeout);
                    Settings.System.putInt(this.getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT, Math.multiplyExact(i_timeout, 1000));
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("timeout", timeout);
                    edit.commit();
                    Toast.makeText(this, "save successfully", Toast.LENGTH_LONG)
                            .show();
                } catch (NumberFormatException | ArithmeticException | SecurityException e) {
                    Toast.makeText(this, "Can't save. Try again !!",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Can't save. Try again !!",
                        Toast.LENGTH_LONG).show();
            }
        }
        // A non-empty tip is saved twice: as unlock_tips in the preferences file, which
        // loadSettings reads back, and as name in PrefsUtil.
        if (v.getId() == unlockTipButton.getId()) {
            if (!adsRemoved) {
                interstitialAd.show();
            }
            String unlockTips = unlockTipsInput.getText().toString();
            if (unlockTips.length() > 0) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("unlock_tips", unlockTips);
                edit.commit();

                PrefsUtil.putValue(this, "name", unlockTips);

                Toast.makeText(this, "save successfully", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, "Can't save. Try again !!",
                        Toast.LENGTH_LONG).show();
            }
        }
        // This does the same as the rate button: it opens this app's store page.
        if (v.getId() == rateAppButton.getId()) {
            String url = "https://play.google.com/store/apps/details?id="
                    + this.getPackageName();
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Without the needed access, the user is sent to the settings pages. Otherwise
        // LockScreenActivity opens in a new task as a preview.
        if (v == previewLayout) {
            if (!hasOverlayPermission()) {
                requestWriteSettingsPermission(this);
                requestOverlayPermission();
            } else {
                Intent intent = new Intent(this, LockScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // When no passcode is set (fewer than 3 characters), the setup screen opens, and the
        // switch changes only when that screen returns. Otherwise SetPasscode flips between Yes
        // and No and an analytics event is sent.
        if (v == passcodeSwitch) {
            if (passcode.length() < 3) {
                Intent intent = new Intent(this, SetCPasscodeActivity.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.animation, R.anim.animation2);
            } else if (!passcodeEnabled) {
                passcodeEnabled = true;
                passcodeSwitch.setImageResource(R.drawable.switch_on);
                PrefsUtil.putValue(this, "SetPasscode", "Yes");
                AnalyticsUtil.sendEvent(this, "Enable Passcode");
            } else {
                passcodeEnabled = false;
                passcodeSwitch.setImageResource(R.drawable.switch_off);
                PrefsUtil.putValue(this, "SetPasscode", "No");
                AnalyticsUtil.sendEvent(this, "Disable Passcode");
            }
        }
        // Opens a fixed web page in a browser.
        if (v == shareButton) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage")));
        }
        // Opens the store page for the package named in UILApplication.newAppPackage.
        if (v == downloadAppButton) {
            String url = "https://play.google.com/store/apps/details?id="
                    + UILApplication.newAppPackage;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Without listener access, the system listener settings open and the flag is left as it
        // is. With access, the flag and image flip. Below API 19 nothing happens.
        if (v == notificationSwitch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isNotificationListenerEnabled()) {
                    Intent intent = new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                    Toast.makeText(this, "Tick enable notification access for Lock Screen", Toast.LENGTH_LONG).show();
                } else if (notificationEnabled) {
                    notificationEnabled = false;
                    notificationSwitch
                            .setImageResource(R.drawable.switch_off);
                } else {
                    notificationEnabled = true;
                    notificationSwitch.setImageResource(R.drawable.switch_on);
                }
            }
        }
    }

    /**
     * A purchase counts as valid only when its developer payload equals the same string passed to
     * launchPurchaseFlow.
     */
    boolean isPurchaseValid(Purchase purchase) {
        return purchase
                .getDeveloperPayload().equals(
                        "abcd+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    }

    /**
     * This only hides views and never shows them again. If a flag later turns false, the offers
     * stay hidden until the activity is recreated.
     */
    public void refreshPurchaseViews() {
        if (themeBought) {
            buyThemeLayout.setVisibility(View.GONE);
            buyThemeView.setVisibility(View.GONE);
        }
        if (adsRemoved) {
            removeAdsLayout.setVisibility(View.GONE);
            adsButton.setVisibility(View.GONE);
            removeAdsView.setVisibility(View.GONE);
            recommendCard.setVisibility(View.GONE);
        }
    }

    /**
     * The result is ignored after disposal or on failure. Otherwise the flag for the returned sku
     * is set without a payload check. Other skus change nothing, but the views are still
     * refreshed.
     */
    PaymentHelper.PurchaseFinishedListener purchaseListener = new PaymentHelper.PurchaseFinishedListener() {
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {

            if (billingHelper == null)
                return;
            if (result.isFailure()) {

                return;
            }

            if (!result.isFailure()) {
                if (purchase.getSku().equals("removead")) {
                    adsRemoved = true;
                } else if (purchase.getSku().equals("addmoretheme")) {
                    themeBought = true;
                }

                refreshPurchaseViews();
            }

        }
    };

    /**
     * Unlike the purchase listener, this replaces both flags. A missing purchase or a payload
     * mismatch sets the flag to false, and onPause later saves that value.
     */
    PaymentHelper.InventoryListener inventoryListener = new PaymentHelper.InventoryListener() {
        public void onQueryInventoryFinished(BillingResult result,
                                                Inventory inventory) {
            Log.d(logTag, "Query inventory finished.");
            if (billingHelper == null)
                return;
            if (result.isFailure()) {

                return;
            }

            Log.d(logTag, "Query inventory was successful.");

            Purchase removeADsPurchase = inventory.getPurchase("removead");
            adsRemoved = (removeADsPurchase != null && isPurchaseValid(removeADsPurchase));

            Purchase buyThemePurchase = inventory.getPurchase("addmoretheme");
            themeBought = (buyThemePurchase != null && isPurchaseValid(buyThemePurchase));

            refreshPurchaseViews();
        }
    };

    /**
     * On API 23 and up, when overlay access is missing, this shows a toast and opens this app's
     * overlay settings page for a result.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "Please enable overlay app permission", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, overlayRequestCode);
            }
        }
    }

    /**
     * The package name comes from c, which also starts the intent; NEW_TASK lets a non-activity
     * context start it. No result comes back, so write access is not asked for again
     * automatically, and a launch error is only logged.
     */
    public void requestWriteSettingsPermission(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + c.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    c.startActivity(intent);
                } catch (Exception e) {
                    Log.e("Activity", "error starting permission intent", e);
                }
            }
        }
    }

    /**
     * Each reload builds a fresh request instead of reusing the one from onCreate.
     */
    private void reloadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * The secure setting lists the enabled listeners as flattened component names joined by
     * colons, for example a.b/.L:c.d/.M. This returns true if any entry's package equals this
     * app's. An empty or null value returns false, and entries that fail to unflatten are skipped.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
