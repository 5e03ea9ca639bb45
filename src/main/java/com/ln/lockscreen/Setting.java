/*
 * A single full-width button whose click opens the system's security settings screen through
 * ACTION_SECURITY_SETTINGS. The activity itself stores nothing and stays open underneath, so back
 * returns here.
 */
package com.ln.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Opens the system's security settings, where the phone's own lock is turned off so that this one
 * replaces it.
 */
public class Setting extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button security = new Button(this);
        security.setText("Turn off the phone's own screen lock");
        security.setOnClickListener(this);
        setContentView(security, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void onClick(View v) {
        // Only launches the system screen; whether its lock is really changed is not checked here.
        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
