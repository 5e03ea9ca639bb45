/*
 * Lists wallpapers as tappable images in a scrolling column. b01 is always shown; EXTRA_THEMES
 * appear only when the "buytheme" flag in the "sharepreference" store is true, and it is false by
 * default. Each image carries its drawable id as its tag, so one onClick serves them all.
 */
package com.ln.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ln.animation.PrefsUtil;
import com.theme.iphone7.ilockos10.R;

/**
 * The built-in wallpapers; the extra ones once "addmoretheme" is bought. A tap stores the chosen
 * drawable's id as PrefsUtil "imageid".
 */
public class ThemeActivity extends Activity implements View.OnClickListener {

    static final int[] EXTRA_THEMES = {R.drawable.b02, R.drawable.b03, R.drawable.b04};

    LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Pick a wallpaper");
        list.addView(title);
        addTheme(R.drawable.b01);
        if (getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS).getBoolean("buytheme", false)) {
            for (int theme : EXTRA_THEMES)
                addTheme(theme);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void addTheme(int drawable) {
        ImageView image = new ImageView(this);
        image.setImageResource(drawable);
        image.setTag(drawable);
        // Padding is in pixels, not dp.
        image.setPadding(8, 8, 8, 8);
        image.setOnClickListener(this);
        list.addView(image);
    }

    public void onClick(View v) {
        // The tag holds an Integer, so String.valueOf gives its decimal form. LockScreenActivity
        // later turns that same text back into an id with Integer.parseInt.
        PrefsUtil.putValue(this, "imageid", String.valueOf(v.getTag()));
        finish();
    }
}
