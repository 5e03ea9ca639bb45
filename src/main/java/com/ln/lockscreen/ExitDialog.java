/*
 * Builds a yes/no AlertDialog and shows it from the constructor, with this as the handler for both
 * buttons. The context must be an Activity, since the constructor casts it. The no button needs no
 * handling of its own, because the dialog dismisses itself on any button.
 */
package com.ln.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shown on construction; yes finishes the activity, no closes the dialog.
 */
public class ExitDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final Activity activity;

    public ExitDialog(Context context, int theme) {
        super(context, theme);
        activity = (Activity) context;
        setMessage("Do you want to exit?");
        setButton(BUTTON_POSITIVE, "Yes", this);
        setButton(BUTTON_NEGATIVE, "No", this);
        show();
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE)
            activity.finish();
    }
}
