/*
 * Shows a message and a button; the button asks only for what is still missing. Each return to the
 * activity runs the check in onResume, which finishes the activity once storage, overlay and
 * write-settings access are all granted.
 */
package com.ln.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the storage, overlay and write-settings permissions; closes once all three are granted.
 */
public class StartActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("The lock screen needs permission to use storage, to draw over other apps"
                + " and to change system settings.");
        Button grant = new Button(this);
        grant.setText("Grant permissions");
        grant.setOnClickListener(this);
        layout.addView(message);
        layout.addView(grant);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from the settings screens or the permission
        // dialog. Granting the last permission there therefore closes this activity without
        // another tap.
        if (hasStorage() && canDrawOverlays() && canWrite())
            finish();
    }

    public void onClick(View v) {
        Uri app = Uri.parse("package:" + getPackageName());
        // The runtime request uses request code 1.
        if (!hasStorage())
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        if (!canDrawOverlays())
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app));
        // When both settings screens are needed, the later start lands on top. The user sees write
        // settings first, and overlay after pressing back.
        if (!canWrite())
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, app));
    }

    private boolean hasStorage() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean canDrawOverlays() {
        // Below API 23 this check, like canWrite, always passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private boolean canWrite() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this);
    }
}
