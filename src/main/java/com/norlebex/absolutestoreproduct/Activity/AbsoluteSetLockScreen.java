/*
 * Lets the user switch an app lock password on or off and set its value, keeping it under
 * CommonUtils.APP_PASSWORD with the literal "absolutelock" as the marker for no password. onCreate
 * reads the stored value to choose the starting switch state and fields. The switch listener then
 * shows or hides the inputs, and turning it off writes the marker back at once. The submit button
 * validates both entries, saves the trimmed password and closes the screen.
 */
package com.norlebex.absolutestoreproduct.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norlebex.absolutestoreproduct.R;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;
import com.google.android.material.textfield.TextInputLayout;

public class AbsoluteSetLockScreen extends AppCompatActivity {

    EditText NewPass, ConfirmPass;
    Switch passwordOnOff;
    /**
     * Holds the saved password when one exists and is empty otherwise; it is used to prefill both
     * fields once the listeners are attached.
     */
    String MyPassword = "";
    TextInputLayout til_password, til_Confirmpassword;
    Button submitPass;
    TextView note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absolute_lock_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView imageView = findViewById(R.id.back_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        til_password = findViewById(R.id.til_password);
        til_Confirmpassword = findViewById(R.id.til_Confirmpassword);
        NewPass = findViewById(R.id.et_password);
        ConfirmPass = findViewById(R.id.et_Confirmpassword);
        submitPass = findViewById(R.id.submitPass);
        passwordOnOff = findViewById(R.id.passwordOnOff);
        note = findViewById(R.id.note);
        // The marker is both the default and the value compared against, so a missing key and a
        // key reset to the marker both take the off branch. The comparison ignores case, so a
        // stored value equal to the marker in any letter case also counts as off.
        if (!SharedPreference.getStringValue(CommonUtils.APP_PASSWORD, "absolutelock", getApplicationContext()).equalsIgnoreCase("absolutelock")) {
            MyPassword = SharedPreference.getStringValue(CommonUtils.APP_PASSWORD, "absolutelock", getApplicationContext());
            // This runs before the checked-change listener is registered, so it does not fire the
            // listener; the branch sets the enabled state, texts and visibility itself.
            passwordOnOff.setChecked(true);
            NewPass.setEnabled(true);
            ConfirmPass.setEnabled(true);
            submitPass.setEnabled(true);
            passwordOnOff.setText(getString(R.string.ON_string));
            note.setText(R.string.setlockscreennote);
            til_password.setVisibility(View.VISIBLE);
            til_Confirmpassword.setVisibility(View.VISIBLE);
            submitPass.setVisibility(View.VISIBLE);
        } else {
            NewPass.setEnabled(false);
            ConfirmPass.setEnabled(false);
            submitPass.setEnabled(false);
            MyPassword = "";
            passwordOnOff.setText(getString(R.string.Off_string));
            note.setText(R.string.OnFeature);
            til_password.setVisibility(View.GONE);
            til_Confirmpassword.setVisibility(View.GONE);
            submitPass.setVisibility(View.GONE);
        }
        // Checking the switch only reveals the inputs and saves nothing until submit. Unchecking
        // clears both fields and hides them.
        passwordOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    NewPass.setEnabled(true);
                    ConfirmPass.setEnabled(true);
                    submitPass.setEnabled(true);
                    passwordOnOff.setText(getString(R.string.ON_string));
                    note.setText(R.string.setlockscreennote);
                    til_password.setVisibility(View.VISIBLE);
                    til_Confirmpassword.setVisibility(View.VISIBLE);
                    submitPass.setVisibility(View.VISIBLE);
                } else {
                    NewPass.setEnabled(false);
                    NewPass.setText("");
                    ConfirmPass.setText("");
                    ConfirmPass.setEnabled(false);
                    submitPass.setEnabled(false);
                    // Writing the marker here turns the lock off immediately, whether or not the
                    // user presses submit afterwards.
                    SharedPreference.setStringValue(CommonUtils.APP_PASSWORD, "absolutelock", getApplicationContext());
                    MyPassword = "";
                    passwordOnOff.setText(getString(R.string.Off_string));
                    note.setText(R.string.OnFeature);
                    til_password.setVisibility(View.GONE);
                    til_Confirmpassword.setVisibility(View.GONE);
                    submitPass.setVisibility(View.GONE);
                }
            }
        });
        // In the off case MyPassword is empty, so both fields start blank.
        NewPass.setText(MyPassword);
        ConfirmPass.setText(MyPassword);

        submitPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty new password, empty confirmation, mismatch. Each
                // failure shows a toast, focuses the field to fix and saves nothing. The empty
                // checks and the match check both trim first, so "abc " and "abc" count as equal;
                // the match uses equals, so it is case-sensitive.
                if (NewPass.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(AbsoluteSetLockScreen.this, getString(R.string.enterpass), Toast.LENGTH_SHORT).show();
                    NewPass.requestFocus();
                } else if (ConfirmPass.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(AbsoluteSetLockScreen.this, getString(R.string.Confirmpass), Toast.LENGTH_SHORT).show();
                    ConfirmPass.requestFocus();
                } else if (!ConfirmPass.getText().toString().trim().equals(NewPass.getText().toString().trim())) {
                    Toast.makeText(AbsoluteSetLockScreen.this, getString(R.string.passandconfirmdoesnotmatch), Toast.LENGTH_SHORT).show();
                    ConfirmPass.requestFocus();
                } else {
                    // The trimmed text is what is saved. finish only schedules the close, so the
                    // toast after it is still shown.
                    SharedPreference.setStringValue(CommonUtils.APP_PASSWORD, NewPass.getText().toString().trim(), getApplicationContext());
                    finish();
                    Toast.makeText(AbsoluteSetLockScreen.this, getString(R.string.passwordset), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // android.R.id.home is the toolbar's up button, which exists because the toolbar was
        // installed with setSupportActionBar.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
