/*
 * Builds AbsoluteSetLockScreen directly and drives its switch-controlled password form, with
 * APP_PASSWORD in preferences as the only state that is shared between the screen and the test.
 * The first test starts with nothing stored and walks the validation toasts until a matching pair
 * is saved and the screen finishes. The second starts with a stored password and checks what
 * switching off writes. The helpers read the screen field, so each test assigns it first.
 */
package com.norlebex.absolutestoreproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.norlebex.absolutestoreproduct.Activity.AbsoluteSetLockScreen;
import com.norlebex.absolutestoreproduct.Utility.CommonUtils;
import com.norlebex.absolutestoreproduct.Utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** AbsoluteSetLockScreen: setting the app password on its own screen. */
@RunWith(RobolectricTestRunner.class)
public class SetLockScreenTest {

    private AbsoluteSetLockScreen screen;

    private void submit(String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_Confirmpassword)).setText(confirm);
        screen.findViewById(R.id.submitPass).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String password() {
        // "" is the default, so an unset password reads as empty and can be told apart from any
        // stored value.
        return SharedPreference.getStringValue(CommonUtils.APP_PASSWORD, "", screen);
    }

    @Test
    public void passwordIsCheckedAndStored() {
        screen = Robolectric.buildActivity(AbsoluteSetLockScreen.class).setup().get();
        Switch onOff = screen.findViewById(R.id.passwordOnOff);
        TextView note = screen.findViewById(R.id.note);
        // With nothing stored, the switch starts off, the note asks to turn the feature on and the
        // password fields stay hidden.
        assertFalse(onOff.isChecked());
        assertEquals(screen.getString(R.string.OnFeature), note.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.til_password).getVisibility());

        onOff.performClick();
        assertEquals(screen.getString(R.string.setlockscreennote), note.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.til_password).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.til_Confirmpassword).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submitPass).getVisibility());

        // The checks run in a fixed order: an empty password first, then an empty confirmation,
        // then a mismatch; nothing is stored until both fields match.
        submit("", "");
        assertEquals(screen.getString(R.string.enterpass), toast());
        submit("1234", "");
        assertEquals(screen.getString(R.string.Confirmpass), toast());
        submit("1234", "9999");
        assertEquals(screen.getString(R.string.passandconfirmdoesnotmatch), toast());
        assertEquals("", password());
        submit("1234", "1234");
        assertEquals(screen.getString(R.string.passwordset), toast());
        assertEquals("1234", password());
        // A successful save finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedPasswordStartsOnAndSwitchingOffResetsIt() {
        // A stored "1234" makes the screen start with the switch on and the password field already
        // filled in.
        SharedPreference.setStringValue(CommonUtils.APP_PASSWORD, "1234", TestSupport.context());
        screen = Robolectric.buildActivity(AbsoluteSetLockScreen.class).setup().get();
        Switch onOff = screen.findViewById(R.id.passwordOnOff);
        assertTrue(onOff.isChecked());
        assertEquals("1234", ((EditText) screen.findViewById(R.id.et_password)).getText().toString());

        onOff.performClick();
        // Switching off overwrites the stored password with "absolutelock" instead of clearing it,
        // and the fields are hidden again.
        assertEquals("absolutelock", password());
        assertEquals(screen.getString(R.string.OnFeature),
                ((TextView) screen.findViewById(R.id.note)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.til_password).getVisibility());
    }
}
