/*
 * Runs a four-digit PIN keypad whose mode comes from the launching intent's "from_where" extra:
 * verify the stored PIN, set a new one, change it, or verify it and switch protection off.
 * onCreate copies the mode into extra, which then stays fixed, and reuses from_where as the
 * current step within that mode. Each key press reaches click_num, which passes the digit to
 * enter. enter stars a box and stores the digit in pass or pass_con, and after the fourth digit it
 * compares the entry against pass_storge or against the other entry. Results are written through
 * sqldb, with settings 1 to 4 holding the digits and setting 0 holding the on/off flag, and the
 * activity then finishes.
 */
package com.jaltemex.ads.allsm;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class password extends AppCompatActivity {

    private TextView pas1;
    private TextView pas2;
    private TextView pas3;
    private TextView pas4;
    private TextView title;

    /**
     * Current step within the mode. It starts as the intent value and is moved forward by enter
     * and intent_to_confirm, and backward by the back arrow and onBackPressed.
     */
    private int from_where = 1;
    /**
     * Mode for the whole session. onCreate overwrites it with the intent value whenever that value
     * is not 5.
     */
    private int extra = 5;
    /**
     * pass holds the entry being compared in most steps, pass_con holds the second entry of a
     * set-or-confirm pair, and pass_storge holds the stored PIN read in onCreate.
     */
    private int[] pass = new int[4];
    private int[] pass_con = new int[4];
    private int[] pass_storge = new int[4];
    private ImageView back_pass;
    /**
     * Number of digits typed in the current step, from 0 to 4. It also indexes the next slot that
     * enter fills.
     */
    private int enter_count = 0;
    private sqldb sqldb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Content transitions must be requested before any content is added to the window, which
        // is why this precedes super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode slide = new Explode();
            slide.setDuration(500);
            getWindow().setEnterTransition(slide);
        }

        setContentView(R.layout.activity_password);
        pas1 = findViewById(R.id.pas1);
        pas2 = findViewById(R.id.pas2);
        pas3 = findViewById(R.id.pas3);
        pas4 = findViewById(R.id.pas4);
        title = findViewById(R.id.title);
        back_pass = findViewById(R.id.back_pass);
        sqldb = new sqldb(this);

        // A missing extra reads as 5, which the check below treats as an invalid launch.
        from_where = getIntent().getIntExtra("from_where", 5);

        if (from_where != 5) {
            extra = from_where;

            // Only the modes that compare against the old PIN load it. Each digit is stored as its
            // own setting, 1 to 4, and is parsed back to an int. A failed parse is swallowed and
            // leaves the remaining slots untouched.
            if (from_where == 0 || from_where == 2 || from_where == 3) {
                try {
                    pass_storge[0] = Integer.parseInt(sqldb.get_value_setting(1));
                    pass_storge[1] = Integer.parseInt(sqldb.get_value_setting(2));
                    pass_storge[2] = Integer.parseInt(sqldb.get_value_setting(3));
                    pass_storge[3] = Integer.parseInt(sqldb.get_value_setting(4));
                } catch (Exception e) {

                }

            } else if (from_where == 1) {
                // Mode 1 starts on step 0 so that its first entry goes into pass; extra keeps the
                // value 1.
                from_where = 0;
            }

            // The back arrow stays hidden until a confirm step reveals it. Each click moves
            // from_where back one step and clears the entry: in mode 0 from confirm (2) to new PIN
            // (1), and in mode 1 from confirm (1) to first entry (0).
            back_pass.setVisibility(View.INVISIBLE);
            back_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (extra == 0) {
                        back_pass.setVisibility(View.INVISIBLE);
                        from_where--;
                        pas1.setText("");
                        pas2.setText("");
                        pas3.setText("");
                        pas4.setText("");
                        enter_count = 0;
                        title.setText(getResources().getString(R.string.Enter_new_password));
                    } else if (extra == 1) {
                        back_pass.setVisibility(View.INVISIBLE);
                        from_where--;
                        pas1.setText("");
                        pas2.setText("");
                        pas3.setText("");
                        pas4.setText("");
                        enter_count = 0;
                        title.setText(getResources().getString(R.string.Enter_your_password));
                    }

                }
            });

//            0 -> check stored password, then enter and confirm a new one
//            1 -> enter and confirm a new password
//            2 -> check stored password
//            3 -> check stored password and disable it

        } else {
            // Reached only when no mode was passed, so the screen closes at once.
            Toast.makeText(this, "An unexpected error occurred", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * super is never called, so the system back key cannot leave modes 1, 2 and 3. In mode 0 it
     * finishes only before the confirm step and otherwise steps back. In mode 1 it steps back
     * from the confirm step.
     */
    public void onBackPressed() {

        // In mode 0's confirm step, the back key does the same as the on-screen back arrow.
        if (extra == 0 && from_where == 2) {
            back_pass.setVisibility(View.INVISIBLE);
            from_where--;
            title.setText(getResources().getString(R.string.Enter_new_password));
            pas1.setText("");
            pas2.setText("");
            pas3.setText("");
            pas4.setText("");
            enter_count = 0;
        } else if (extra == 0 && (from_where == 1 || from_where == 0)) {
            finish();
        } else if (extra == 1 && from_where == 1) {
            back_pass.setVisibility(View.INVISIBLE);
            from_where--;
            pas1.setText("");
            pas2.setText("");
            pas3.setText("");
            pas4.setText("");
            enter_count = 0;
            title.setText(getResources().getString(R.string.Enter_your_password));
        }
    }

    /**
     * box is the one to star, always enter_count here. Any value above 2 stars the last box.
     */
    private void enter(int box, int digit) {

        if (box == 0) {
            pas1.setText("*");
        } else if (box == 1) {
            pas2.setText("*");
        } else if (box == 2) {
            pas3.setText("*");
        } else {
            pas4.setText("*");
        }

        // Step 1 stores into pass_con in both mode 0 (the new PIN) and mode 1 (its confirmation),
        // and every other step stores into pass. Mode 0 therefore fills pass with the old PIN,
        // then pass_con with the new PIN, then pass again with the confirmation.
        if (from_where == 0) {
            pass[enter_count] = digit;
        } else if (from_where == 1) {
            pass_con[enter_count] = digit;
        } else {
            pass[enter_count] = digit;
        }


        enter_count++;
        // On the fourth digit, each branch below either finishes the activity or resets
        // enter_count to 0.
        if (enter_count == 4) {

            if (extra == 0) {

                if (from_where == 0) {
                    //check the stored password

                    int match = 1;
                    // All four digits are compared without stopping early, and match stays 1 only
                    // on a full match.
                    for (int iii = 0; iii <= 3; iii++) {
                        if (pass[iii] != pass_storge[iii]) {
                            match = 0;
                        }
                    }

                    // Example: with a stored 1,2,3,4 and an entry of 1,2,3,5, only slot 3 differs,
                    // so match is 0 and the boxes are cleared for another try.
                    if (match == 1) {

                        //correct ->enter new password
                        pas1.setText("");
                        pas2.setText("");
                        pas3.setText("");
                        pas4.setText("");
                        enter_count = 0;
                        title.setText(getResources().getString(R.string.Enter_new_password));

                        from_where++;
                    } else {
                        //wrong -> try again
                        pas1.setText("");
                        pas2.setText("");
                        pas3.setText("");
                        pas4.setText("");
                        enter_count = 0;
                        Snackbar.make(findViewById(R.id.re_pass), getResources().getString(R.string.Please_enter_correct_passwort), Snackbar.LENGTH_LONG).show();
                    }

                } else if (from_where == 1) {
                    //confirm new password
                    pas1.setText("");
                    pas2.setText("");
                    pas3.setText("");
                    pas4.setText("");
                    enter_count = 0;
                    title.setText(getResources().getString(R.string.Enter_Confirm_password));

                    // Step 2 sends the next four digits into pass. Showing the arrow lets the user
                    // go back and re-enter the new PIN.
                    from_where++;
                    back_pass.setVisibility(View.VISIBLE);

                } else {
                    // Compares the new PIN in pass_con with its confirmation in pass. A mismatch
                    // keeps step 2, so only the confirmation is retyped.
                    int match = 1;
                    for (int iii = 0; iii <= 3; iii++) {
                        if (pass_con[iii] != pass[iii]) {
                            match = 0;
                        }
                    }

                    if (match == 1) {
                        //correct
                        for (int i2 = 0; i2 <= 3; i2++) {
                            // Each digit is written as its own string setting in slots 1 to 4,
                            // then setting 0 is set to "true" to turn protection on. pass equals
                            // pass_con at this point, so either one could be saved.
                            sqldb.update_setting(i2 + 1, String.valueOf(pass[i2]));
                        }
                        sqldb.update_setting(0, "true");
                        finish();
                    } else {
                        //wrong
                        pas1.setText("");
                        pas2.setText("");
                        pas3.setText("");
                        pas4.setText("");
                        enter_count = 0;
                        Snackbar.make(findViewById(R.id.re_pass), getResources().getString(R.string.Please_enter_correct_passwort), Snackbar.LENGTH_LONG).show();
                    }
                }
            } else if (extra == 1) {
                //set a new password

                if (from_where == 0) {
                    // First entry is done, so step 1 follows and the confirmation fills pass_con.
                    intent_to_confirm();
                    back_pass.setVisibility(View.VISIBLE);
                } else {
                    // Compares the first entry with its confirmation. A mismatch keeps step 1, and
                    // the back arrow returns to the first entry.
                    int match = 1;
                    for (int iii = 0; iii <= 3; iii++) {
                        if (pass[iii] != pass_con[iii]) {
                            match = 0;
                        }
                    }
                    if (match == 1) {
                        //correct
                        for (int i2 = 0; i2 <= 3; i2++) {
                            sqldb.update_setting(i2 + 1, String.valueOf(pass[i2]));
                        }
                        sqldb.update_setting(0, "true");
                        finish();
                    } else {
                        //wrong
                        pas1.setText("");
                        pas2.setText("");
                        pas3.setText("");
                        pas4.setText("");
                        enter_count = 0;
                        Snackbar.make(findViewById(R.id.re_pass), getResources().getString(R.string.Please_enter_correct_passwort), Snackbar.LENGTH_LONG).show();
                    }
                }
            } else if (extra == 2) {
                //check the stored password

                int match = 1;
                for (int iii = 0; iii <= 3; iii++) {
                    if (pass[iii] != pass_storge[iii]) {
                        match = 0;
                    }
                }

                // Mode 2 only verifies: a match finishes without writing anything.
                if (match == 1) {
                    finish();
                } else {
                    pas1.setText("");
                    pas2.setText("");
                    pas3.setText("");
                    pas4.setText("");
                    enter_count = 0;
                    Snackbar.make(findViewById(R.id.re_pass), getResources().getString(R.string.Please_enter_correct_passwort), Snackbar.LENGTH_LONG).show();
                }

            } else if (extra == 3) {
                int match = 1;
                for (int iii = 0; iii <= 3; iii++) {
                    if (pass[iii] != pass_storge[iii]) {
                        match = 0;
                    }
                }

                // A match writes "false" to setting 0 and finishes, leaving the digits in settings
                // 1 to 4 in place.
                if (match == 1) {
                    //correct
                    sqldb.update_setting(0, "false");
                    finish();
                } else {
                    //wrong
                    pas1.setText("");
                    pas2.setText("");
                    pas3.setText("");
                    pas4.setText("");
                    enter_count = 0;
                    Snackbar.make(findViewById(R.id.re_pass), getResources().getString(R.string.Please_enter_correct_passwort), Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Clears the boxes and counter, shows the confirm title and advances from_where by one. Mode 1
     * uses it to go from step 0 to step 1, while mode 0 does the same move inline.
     */
    private void intent_to_confirm() {
        pas1.setText("");
        pas2.setText("");
        pas3.setText("");
        pas4.setText("");
        enter_count = 0;
        title.setText(getResources().getString(R.string.Enter_Confirm_password));

        from_where++;
    }

    /**
     * Maps a keypad view id to a digit and calls enter with enter_count as the box, so boxes fill
     * left to right. numd removes the last digit and numc clears the whole entry.
     */
    public void click_num(View v) {

        switch (v.getId()) {
            case R.id.num1:
                enter(enter_count, 1);
                break;
            case R.id.num2:
                enter(enter_count, 2);
                break;
            case R.id.num3:
                enter(enter_count, 3);
                break;
            case R.id.num4:
                enter(enter_count, 4);
                break;
            case R.id.num5:
                enter(enter_count, 5);
                break;
            case R.id.num6:
                enter(enter_count, 6);
                break;
            case R.id.num7:
                enter(enter_count, 7);
                break;
            case R.id.num8:
                enter(enter_count, 8);
                break;
            case R.id.num9:
                enter(enter_count, 9);
                break;
            case R.id.numd:
                // Delete does nothing on an empty entry. Otherwise enter_count steps back and the
                // box it now points to is cleared: with two digits typed it drops to 1 and clears
                // the second box. The freed slot is rewritten by the next enter call, which stores
                // at enter_count.
                if (enter_count >= 1) {
                    enter_count--;
                    if (enter_count == 0) {
                        pas1.setText("");
                    } else if (enter_count == 1) {
                        pas2.setText("");
                    } else if (enter_count == 2) {
                        pas3.setText("");
                    } else {
                        pas4.setText("");
                    }
                    pass[enter_count] = 0;
                }

                break;
            case R.id.num0:
                enter(enter_count, 0);
                break;
            case R.id.numc:

                pas1.setText("");
                pas2.setText("");
                pas3.setText("");
                pas4.setText("");
                enter_count = 0;
                // After a clear, the next four digits rewrite slots 0 to 3 before any comparison
                // runs, whichever array the step fills.
                pass[0] = 0;
                pass[1] = 0;
                pass[2] = 0;
                pass[3] = 0;

                break;
        }
    }

}
