/*
 * Runs a four-digit PIN screen that moves through up to three steps: checking the stored PIN,
 * entering a new one, and confirming it. Keypad buttons call click_num, which passes digits to
 * add_numbers. That method fills the four masked fields and, on the fourth digit, compares, saves
 * or changes step according to count_page and the caller's from_where mode. The stored PIN is read
 * from and written to sqldb setting rows 1 to 4, and row 0 is set to "true" when a PIN is created
 * or "false" when it is removed. The back arrow and the system back key step from confirmation
 * back to new-PIN entry.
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

public class password2 extends AppCompatActivity {
    private TextView pas1, pas2, pas3, pas4 ,title;
    private ImageView back_pass;
    /**
     * Holds the digits typed on the verify step and on the confirm step, compared element by
     * element against password_array2.
     */
    private int[] password_array1 = new int[4];
    /**
     * Starts as the stored PIN loaded in onCreate; on the new-PIN step it is overwritten with the
     * digits just entered, so the confirm step compares against the new PIN instead.
     */
    private int[] password_array2 = new int[4];
    /**
     * index is the next field to fill, 0 to 3; count_page is the step (0 verify, 1 new PIN, 2
     * confirm); from_where is the intent mode, with 1 creating a PIN, 0 changing it, 2 only
     * verifying, and 3 verifying then setting row 0 to "false".
     */
    private int index, count_page = 0, from_where;
    private com.jaltemex.ads.allsm.sqldb sqldb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature only works before any content is added, so content transitions are
        // requested ahead of super.onCreate and setContentView; the enter transition is attached
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            explode.setDuration(500);
            getWindow().setEnterTransition(explode);
        }
        setContentView(R.layout.activity_password2);
        pas1 = findViewById(R.id.pas1);
        pas2 = findViewById(R.id.pas2);
        pas3 = findViewById(R.id.pas3);
        pas4 = findViewById(R.id.pas4);
        title = findViewById(R.id.title);
        back_pass = findViewById(R.id.back_pass);
        sqldb = new com.jaltemex.ads.allsm.sqldb(this);
        // A missing extra gives 5, which takes the non-1 path: the stored PIN is loaded and the
        // screen starts on the verify step.
        from_where = getIntent().getIntExtra("from_where", 5);
        if (from_where != 1) {
            // Each digit is its own setting row, seeded as '0' by sqldb, so a PIN that was never
            // set compares as 0000; an empty result from a missing row would make parseInt throw
            // NumberFormatException.
            password_array2[0] = Integer.parseInt(sqldb.get_value_setting(1));
            password_array2[1] = Integer.parseInt(sqldb.get_value_setting(2));
            password_array2[2] = Integer.parseInt(sqldb.get_value_setting(3));
            password_array2[3] = Integer.parseInt(sqldb.get_value_setting(4));
        } else if (from_where == 1) {
            // Creating a PIN has nothing to verify, so the verify step is skipped.
            count_page = 1;
        }
        // The arrow is hidden on the first step shown and becomes visible only after moving to a
        // later step.
        back_pass.setVisibility(View.INVISIBLE);
        back_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In change mode the new-PIN step is reached only after verifying, so backing out
                // of it closes the screen instead of returning to verification.
                if (from_where == 0 && count_page == 1) {
                    finish();
                }
                // Otherwise this steps from confirm (2) back to new PIN (1) and discards the
                // partial entry.
                count_page--;
                pas1.setText("");
                pas2.setText("");
                pas3.setText("");
                pas4.setText("");
                index = 0;
                if (from_where == 1) {
                    title.setText(getResources().getString(R.string.Enter_your_password));
                } else if (from_where == 0) {
                    title.setText(getResources().getString(R.string.Enter_new_password));
                }
                back_pass.setVisibility(View.INVISIBLE);
            }
        });
    }    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the system back key acts only in these two
        // cases: closing from the change-mode new-PIN step, or stepping back from confirmation. On
        // any other step it is ignored.
        if (from_where == 0 && count_page == 1) {
            finish();
        }
        if (count_page == 2) {
            count_page--;
            pas1.setText("");
            pas2.setText("");
            pas3.setText("");
            pas4.setText("");
            index = 0;
            if (from_where == 1) {
                title.setText(getResources().getString(R.string.Enter_your_password));
            } else if (from_where == 0) {
                title.setText(getResources().getString(R.string.Enter_new_password));
            }
            back_pass.setVisibility(View.INVISIBLE);
        }

    }



    /**
     * Routes one digit by count_page: steps 0 and 2 fill password_array1, step 1 fills
     * password_array2. The fourth digit of each step triggers that step's check, save or step
     * change.
     */
    private void add_numbers(int number) {
        if (count_page == 0) {
            if (index == 0) {
                pas1.setText("*");
                password_array1[0] = number;
                index++;
            } else if (index == 1) {
                pas2.setText("*");
                password_array1[1] = number;
                index++;
            } else if (index == 2) {
                pas3.setText("*");
                password_array1[2] = number;
                index++;
            } else {
                pas4.setText("*");
                password_array1[3] = number;


                // Matches digit by digit, and setting i to 4 ends the loop at the first mismatch.
                // For example, stored 1,2,3,4 against typed 1,2,5,4 fails at i = 2.
                int status_pass = 1;
                for (int i = 0; i < 4; i++) {
                    if (password_array1[i] != password_array2[i]) {
                        status_pass = 0;
                        i = 4;
                    }
                }
                if (status_pass == 1) {
                    // Verify-only mode just closes. Mode 3 also clears the flag in setting row 0.
                    // Change mode moves on to the new-PIN step with the back arrow shown.
                    if (from_where == 2) {
                        finish();
                    } else if (from_where == 3) {
                        sqldb.update_setting(0, "false");
                        finish();
                    } else if (from_where == 0) {
                        count_page = 1;
                        index = 0;
                        pas1.setText("");
                        pas2.setText("");
                        pas3.setText("");
                        pas4.setText("");
                        index = 0;
                        title.setText(getResources().getString(R.string.Enter_new_password));
                        back_pass.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A wrong PIN clears the fields and restarts at the first digit without
                    // changing the step.
                    pas1.setText("");
                    pas2.setText("");
                    pas3.setText("");
                    pas4.setText("");
                    index = 0;
                    Snackbar.make(findViewById(R.id.re_pass), getResources().getString(R.string.Please_enter_correct_passwort), Snackbar.LENGTH_LONG).show();
                }
            }
        } else if (count_page == 1) {
            if (index == 0) {
                pas1.setText("*");
                password_array2[0] = number;
                index++;
            } else if (index == 1) {
                pas2.setText("*");
                password_array2[1] = number;
                index++;
            } else if (index == 2) {
                pas3.setText("*");
                password_array2[2] = number;
                index++;
            } else {
                pas4.setText("*");
                // Overwriting the stored digits here gives the confirm step its target; nothing
                // reaches the database until the confirmation matches.
                password_array2[3] = number;
                count_page = 2;
                pas1.setText("");
                pas2.setText("");
                pas3.setText("");
                pas4.setText("");
                index = 0;
                title.setText(getResources().getString(R.string.Enter_Confirm_password));
                back_pass.setVisibility(View.VISIBLE);
            }
        } else {
            if (index == 0) {
                pas1.setText("*");
                password_array1[0] = number;
                index++;
            } else if (index == 1) {
                pas2.setText("*");
                password_array1[1] = number;
                index++;
            } else if (index == 2) {
                pas3.setText("*");
                password_array1[2] = number;
                index++;
            } else {
                pas4.setText("*");
                password_array1[3] = number;
                boolean status_pass = true;
                for (int i = 0; i < 4; i++) {
                    if (password_array1[i] != password_array2[i]) {
                        status_pass = false;
                        i = 4;
                    }
                }
                if (status_pass) {
                    // Both create and change modes write the four digits to setting rows 1 to 4;
                    // only create mode also sets row 0 to "true".
                    if (from_where == 1) {
                        sqldb.update_setting(1, String.valueOf(password_array1[0]));
                        sqldb.update_setting(2, String.valueOf(password_array1[1]));
                        sqldb.update_setting(3, String.valueOf(password_array1[2]));
                        sqldb.update_setting(4, String.valueOf(password_array1[3]));
                        sqldb.update_setting(0, "true");
                        finish();
                    } else if (from_where == 0) {
                        sqldb.update_setting(1, String.valueOf(password_array1[0]));
                        sqldb.update_setting(2, String.valueOf(password_array1[1]));
                        sqldb.update_setting(3, String.valueOf(password_array1[2]));
                        sqldb.update_setting(4, String.valueOf(password_array1[3]));
                        finish();
                    }
                } else {
                    // A mismatched confirmation stays on the confirm step with password_array2
                    // still holding the new PIN, so only the confirmation has to be retyped.
                    pas1.setText("");
                    pas2.setText("");
                    pas3.setText("");
                    pas4.setText("");
                    index = 0;
                    Snackbar.make(findViewById(R.id.re_pass), getResources().getString(R.string.Please_enter_correct_passwort), Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Keypad click handler, dispatched by view id: digits go to add_numbers, numd removes the last
     * digit, and numc clears the current entry without changing the step.
     */
    public void click_num(View view) {
        switch (view.getId()) {
            case R.id.num1:
                add_numbers(1);
                break;
            case R.id.num2:
                add_numbers(2);
                break;
            case R.id.num3:
                add_numbers(3);
                break;
            case R.id.num4:
                add_numbers(4);
                break;
            case R.id.num5:
                add_numbers(5);
                break;
            case R.id.num6:
                add_numbers(6);
                break;
            case R.id.num7:
                add_numbers(7);
                break;
            case R.id.num8:
                add_numbers(8);
                break;
            case R.id.num9:
                add_numbers(9);
                break;
            case R.id.num0:
                add_numbers(0);
                break;
            case R.id.numd:
                // With index 1 to 3, the field filled last is index - 1, so that field is cleared
                // and index steps back; at index 0 there is nothing to remove.
                if (index >= 1) {
                    if (index == 1) {
                        pas1.setText("");
                    } else if (index == 2) {
                        pas2.setText("");
                    } else if (index == 3) {
                        pas3.setText("");
                    }
                    index--;
                }
                break;
            case R.id.numc:
                // Resetting index sends the next digit to the first field; digits already held in
                // the arrays are overwritten as new ones are typed.
                index = 0;
                pas1.setText("");
                pas2.setText("");
                pas3.setText("");
                pas4.setText("");
                break;
        }
    }
}
