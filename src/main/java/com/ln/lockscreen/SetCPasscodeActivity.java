/*
 * A vertical form with a message line, two passcode fields and a Save button. onClick validates
 * the input and writes it to PrefsUtil; the message line reports why a try was refused.
 */
package com.ln.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ln.animation.PrefsUtil;

/**
 * Takes a 4-digit passcode typed twice and stores it, returning RESULT_OK with an Intent.
 */
public class SetCPasscodeActivity extends Activity implements View.OnClickListener {

    TextView message;
    EditText passcode, repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(this);
        message.setText("Type a 4-digit passcode twice");
        passcode = passcodeField(this, "Passcode");
        repeat = passcodeField(this, "Passcode again");
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(this);
        layout.addView(message);
        layout.addView(passcode);
        layout.addView(repeat);
        layout.addView(save);
        setContentView(layout);
    }

    /**
     * Shared with the lock screen's passcode bar. It is a numeric password field whose
     * LengthFilter stops input at 4 characters.
     */
    static EditText passcodeField(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        return field;
    }

    public void onClick(View v) {
        String code = passcode.getText().toString();
        // The format is checked before the match, so "123" typed twice reports the 4-digit rule
        // rather than a match.
        if (!code.matches("[0-9]{4}")) {
            message.setText("The passcode needs 4 digits");
        } else if (!code.equals(repeat.getText().toString())) {
            message.setText("The two passcodes differ");
        } else {
            // The code is saved before SetPasscode becomes "Yes", and commit is synchronous, so
            // the lock screen never sees the switch on without a code.
            PrefsUtil.putValue(this, "Passcode", code);
            PrefsUtil.putValue(this, "SetPasscode", "Yes");
            // The result Intent carries no extras; RESULT_OK alone tells the caller a code was
            // saved.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
