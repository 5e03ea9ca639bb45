/*
 * Builds the lock screen in code: a FrameLayout backed by the stored photo or a chosen wallpaper
 * resource, UnlockLayout, and a hidden passcode bar. dispatchTouchEvent watches every touch for a
 * wide horizontal slide and calls slid, which either unlocks at once or shows the bar. The bar's
 * OK button checks the typed code against PrefsUtil "Passcode". unlock plays the optional beep and
 * vibration, dismisses UnlockLayout and finishes. The latest instance is kept in a static field
 * for other code to reach.
 */
package com.ln.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ln.animation.PrefsUtil;
import com.ln.image.ImageStore;
import com.ln.view.UnlockLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.theme.iphone7.ilockos10.R;

/**
 * Shows UnlockLayout over the keyguard. A horizontal slide unlocks, after the passcode when it is
 * on.
 */
public class LockScreenActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this activity, so a
     * newer lock screen's reference survives an older one closing.
     */
    private static LockScreenActivity instance;

    UnlockLayout unlockLayout;
    LinearLayout passcodePanel;
    EditText passcodeInput;
    private float downX, downY;

    public static LockScreenActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // SHOW_WHEN_LOCKED lets this window appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout container = new FrameLayout(this);
        String imageId = PrefsUtil.getValue(this, "imageid");
        // PrefsUtil reads "0" for a key never set, so until a wallpaper is picked the stored
        // gallery photo is shown. Any other value is a drawable id saved by ThemeActivity.
        if (imageId.equals("0"))
            container.setBackground(new BitmapDrawable(getResources(), ImageStore.load(this)));
        else
            container.setBackgroundResource(Integer.parseInt(imageId));
        setContentView(container);
        unlockLayout = UnlockLayout.create(this, container);
        unlockLayout.show();

        passcodeInput = SetCPasscodeActivity.passcodeField(this, "Passcode");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(this);
        passcodePanel = new LinearLayout(this);
        passcodePanel.setBackgroundColor(Color.WHITE);
        passcodePanel.addView(passcodeInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        passcodePanel.addView(ok);
        passcodePanel.setVisibility(View.GONE);
        // Added last to the container, so when it is made visible it draws above the container's
        // earlier children.
        container.addView(passcodePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * A slide wider than a third of the screen, more across than down, counts while the control
     * panel is closed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The down point is kept so the up event can measure the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float across = Math.abs(event.getX() - downX);
            SlidingUpPanelLayout panel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
            // On a 1080-pixel-wide screen the threshold is 360, so a slide of 500 across and 100
            // down counts, while 500 across and 600 down does not.
            if (across > getResources().getDisplayMetrics().widthPixels / 3f
                    && across > Math.abs(event.getY() - downY)
                    && panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
                slid();
        }
        // The event is always passed on, so the slide still reaches the views underneath.
        return super.dispatchTouchEvent(event);
    }

    void slid() {
        if (PrefsUtil.getValue(this, "SetPasscode").equals("Yes")) {
            passcodePanel.setVisibility(View.VISIBLE);
            passcodeInput.requestFocus();
        } else {
            unlock();
        }
    }

    public void onClick(View v) {
        // Any mismatch clears the field, so the next try starts empty.
        if (passcodeInput.getText().toString().equals(PrefsUtil.getValue(this, "Passcode"))) {
            unlock();
        } else {
            passcodeInput.setText("");
            Toast.makeText(this, "Wrong passcode", Toast.LENGTH_SHORT).show();
        }
    }

    private void unlock() {
        // These sound and vibration switches live in the "sharepreference" store, not in
        // PrefsUtil's, and both default to on.
        SharedPreferences prefs = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
        if (prefs.getBoolean("locksound", true)) {
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            // Release waits past the 150 ms beep so the tone can finish first.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tone.release();
                }
            }, 300);
        }
        if (prefs.getBoolean("lockvibration", true))
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
        unlockLayout.dismiss();
        finish();
    }

    /**
     * Back does not unlock.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
