/*
 * Drives MainActivity through Robolectric to check its two tabs, the toolbar's search and PIN
 * items, and the launches of the password screen. The lock state is sqldb setting 0, written as
 * "true" either before the activity is set up or before a pause and resume. The activity opens the
 * PIN check when it starts with the lock on, and shows the PIN menu items that fit the lock state
 * after a resume. Started activities are only recorded, then read back, and their from_where extra
 * gives the password screen's mode.
 */
package com.jaltemex.ads.allsm;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsBothTabsAndAllSitesAndTabsSwitchTheSearchItem() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs posted main-looper work so the views are complete before they are read.
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbarmainac)).getMenu();
        assertEquals(2, tabs.getTabCount());
        // With no query typed, the site grid holds all 97 sites.
        assertEquals(97, ((RecyclerView) activity.findViewById(R.id.rec_main)).getAdapter().getItemCount());
        assertTrue(menu.findItem(R.id.search_v).isVisible());
        assertFalse(menu.findItem(R.id.search_v2).isVisible());

        // Selecting a tab moves the pager, and the toolbar then shows only the second tab's search
        // item, because each tab has its own search.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(menu.findItem(R.id.search_v).isVisible());
        assertTrue(menu.findItem(R.id.search_v2).isVisible());

        // The link also works the other way: paging back selects the first tab and brings back its
        // search item.
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(menu.findItem(R.id.search_v).isVisible());
        // Without a lock set, no other screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pinLockOpensTheCheckFirst() {
        // The lock is switched on before the activity exists, so the PIN check is started during
        // setup.
        new sqldb(RuntimeEnvironment.getApplication()).update_setting(0, "true");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(password.class.getName(), started.getComponent().getClassName());
        // Mode 2 is the check mode of the PIN screen.
        assertEquals(2, started.getIntExtra("from_where", -1));
    }

    @Test
    public void pinMenuItemsStartThePinScreenInTheirModes() {
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbarmainac)).getMenu();
        assertTrue(menu.findItem(R.id.set_pass).isVisible());
        assertFalse(menu.findItem(R.id.change_pass).isVisible());
        assertFalse(menu.findItem(R.id.remove_pass).isVisible());
        // With no PIN stored, only set_pass is shown, and it opens the PIN screen in mode 1.
        assertEquals(1, startedMode(activity, menu, R.id.set_pass));

        new sqldb(activity).update_setting(0, "true");
        // The new lock state only reaches the menu after a pause and resume.
        controller.pause().resume();
        assertFalse(menu.findItem(R.id.set_pass).isVisible());
        assertTrue(menu.findItem(R.id.change_pass).isVisible());
        assertTrue(menu.findItem(R.id.remove_pass).isVisible());
        // Once a PIN exists, change opens mode 0 and remove opens mode 3, the same modes
        // PasswordTest drives.
        assertEquals(0, startedMode(activity, menu, R.id.change_pass));
        assertEquals(3, startedMode(activity, menu, R.id.remove_pass));
    }

    /**
     * Fires the menu item as a tap would and asserts that the password screen was launched.
     * Returns its from_where extra, or -1 if the extra is missing.
     */
    private static int startedMode(MainActivity activity, Menu menu, int item) {
        menu.performIdentifierAction(item, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(password.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("from_where", -1);
    }
}
