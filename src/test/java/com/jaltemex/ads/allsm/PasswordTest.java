/*
 * Drives the PIN screens password and password2 by tapping their keypad buttons. The from_where
 * extra picks the mode: 0 changes the PIN, 1 sets one, 2 checks it and 3 removes the lock. The PIN
 * is kept in sqldb as one digit in each of settings 1 to 4, and setting 0 holds "true" or "false"
 * for the lock. storePin writes that layout before a screen starts, and assertStored reads it back
 * afterwards. A wrong entry shows a snackbar and empties the boxes, while a completed flow
 * finishes the activity.
 */
package com.jaltemex.ads.allsm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Indexed by digit, so KEYS[d] is the button for digit d.
     */
    private static final int[] KEYS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};

    @Test
    public void setStoresTheConfirmedPinAndSwitchesTheLockOn() {
        password screen = start(1);
        // Back is pressed first to show that it does not leave the screen: isFinishing stays false
        // until a flow completes.
        screen.onBackPressed();
        // Four digits complete the first entry, and the screen moves on to the confirm step.
        type(screen, "1234");
        assertEquals(screen.getString(R.string.Enter_Confirm_password), title(screen));
        type(screen, "1243");
        assertWrongPinShown(screen);
        assertFalse(screen.isFinishing());
        // The mismatch keeps the first PIN, so these four digits count as a new confirm attempt
        // and finish the screen.
        type(screen, "1234");
        assertTrue(screen.isFinishing());
        assertStored("true", "1234");
    }

    @Test
    public void checkStaysOnAWrongPinAndLeavesOnlyWithTheRightOne() {
        storePin("2580");
        password screen = start(2);
        // Back also fails to leave the check mode, so a wrong PIN cannot be skipped this way.
        screen.onBackPressed();
        type(screen, "2581");
        assertWrongPinShown(screen);
        assertFalse(screen.isFinishing());
        type(screen, "2580");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeAsksForTheOldPinThenTheNewOneTwice() {
        storePin("1111");
        password screen = start(0);
        // Change mode checks the old PIN first, and a wrong one empties the entry without leaving
        // that step.
        type(screen, "1112");
        assertWrongPinShown(screen);
        type(screen, "1111");
        assertEquals(screen.getString(R.string.Enter_new_password), title(screen));
        // The new PIN is entered and then confirmed before the screen finishes.
        type(screen, "9876");
        type(screen, "9876");
        assertTrue(screen.isFinishing());
        assertStored("true", "9876");
    }

    @Test
    public void removeSwitchesTheLockOffAndKeepsTheDigits() {
        storePin("4321");
        password screen = start(3);
        // Remove asks for the current PIN and then stores "false" in setting 0, but leaves
        // settings 1 to 4 as they were.
        type(screen, "4321");
        assertTrue(screen.isFinishing());
        assertStored("false", "4321");
    }

    @Test
    public void deleteClearAndTheBackArrowEditTheEntry() {
        password screen = start(1);
        // After two digits, numd takes off the last one: box 1 keeps its "*" mask and box 2
        // empties.
        type(screen, "12");
        screen.findViewById(R.id.numd).performClick();
        assertEquals("*", box(screen, R.id.pas1));
        assertEquals("", box(screen, R.id.pas2));
        type(screen, "567");
        // numc empties all four boxes at once.
        screen.findViewById(R.id.numc).performClick();
        for (int box : new int[]{R.id.pas1, R.id.pas2, R.id.pas3, R.id.pas4}) {
            assertEquals("", box(screen, box));
        }
        // A full first entry of 1579 leads to the confirm step, where the back arrow is visible.
        type(screen, "1579");

        View back = screen.findViewById(R.id.back_pass);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Two confirm digits are typed, then back returns to the first step: the arrow hides, the
        // first prompt returns and the boxes are empty.
        type(screen, "15");
        back.performClick();
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(screen.getString(R.string.Enter_your_password), title(screen));
        assertEquals("", box(screen, R.id.pas1));
        // The 1579 entered before back is dropped, so 3333 typed twice sets a fresh PIN.
        type(screen, "3333");
        type(screen, "3333");
        assertStored("true", "3333");
    }

    @Test
    public void password2ShowsTheSameKeypadAndSetsAPin() {
        // password2 reads the same from_where extra and has the same keypad ids, so the shared
        // helpers drive it as well.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), password2.class).putExtra("from_where", 1);
        password2 screen = Robolectric.buildActivity(password2.class, intent).setup().get();
        type(screen, "5678");
        type(screen, "5678");
        assertTrue(screen.isFinishing());
        assertStored("true", "5678");
    }

    private static password start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), password.class).putExtra("from_where", mode);
        return Robolectric.buildActivity(password.class, intent).setup().get();
    }

    /**
     * Each character must be a digit from 0 to 9; any other character falls outside KEYS and
     * throws.
     */
    private static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    private static void storePin(String pin) {
        sqldb db = new sqldb(RuntimeEnvironment.getApplication());
        // Digit i of the PIN goes to setting i + 1, one character each, so the PIN needs at least
        // four characters.
        for (int i = 0; i < 4; i++) {
            db.update_setting(i + 1, pin.substring(i, i + 1));
        }
        db.update_setting(0, "true");
    }

    private static void assertStored(String lock, String pin) {
        sqldb db = new sqldb(RuntimeEnvironment.getApplication());
        assertEquals(lock, db.get_value_setting(0));
        for (int i = 0; i < 4; i++) {
            assertEquals(pin.substring(i, i + 1), db.get_value_setting(i + 1));
        }
    }

    /**
     * Idles the looper so the queued snackbar has been shown before its text is read. It then
     * checks that the entry was emptied.
     */
    private static void assertWrongPinShown(password screen) {
        ShadowLooper.idleMainLooper();
        TextView snackbar = screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.Please_enter_correct_passwort), snackbar.getText().toString());
        assertEquals("", box(screen, R.id.pas1));
    }

    private static String title(password screen) {
        return box(screen, R.id.title);
    }

    /**
     * Reads the text of a TextView: R.id.title is the step prompt and the pas ids are the four
     * entry boxes.
     */
    private static String box(password screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
