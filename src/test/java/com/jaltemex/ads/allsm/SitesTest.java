/*
 * Covers the site grid in the first pager tab, search by name, the favourites editor add_del_item,
 * the rating dialog and the sqldb rules beneath these. Favourites ticked in the editor appear in
 * the second tab once its result is delivered to MainActivity, and a tile in either list opens
 * web_veiw on its link. The names helper reads only the children a RecyclerView has laid out, so
 * its lists hold the shown items in adapter order.
 */
package com.jaltemex.ads.allsm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    @Test
    public void tappingASiteTileOpensTheBrowserOnItsLink() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The fragment's view is made again while the fragment itself stays, as on a return
        // from the back stack.
        frag_main sites = ((pager) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter()).tab1;
        activity.getSupportFragmentManager().beginTransaction().detach(sites).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(sites).commitNow();
        // Lets the rebuilt view bind its items before they are read.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.rec_main);
        // The rebuilt grid still holds all 97 sites in their usual order.
        assertEquals(97, grid.getAdapter().getItemCount());
        assertEquals("Google", names(grid).get(0));
        // Position 1 is the second site, and tapping it passes that site's bare host to web_veiw
        // as the link.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(web_veiw.class.getName(), started.getComponent().getClassName());
        assertEquals("facebook.com", started.getStringExtra("link"));
    }

    @Test
    public void searchFiltersTheSitesByNameAndClearingRestoresThem() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rec_main);
        SearchView search = searchView(activity, R.id.search_v);
        // The filter ignores case: the capital letters GOO still match the two names that begin
        // with "Goo".
        search.setQuery("GOO", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Google", "Google +"), names(grid));
        // An empty query restores the full list.
        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(97, grid.getAdapter().getItemCount());
    }

    @Test
    public void favouritesAreEditedStoredShownSearchedAndOpened() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecyclerView favs = activity.findViewById(R.id.rec_fav);
        assertEquals(0, favs.getAdapter().getItemCount());

        // The add button starts add_del_item for a result. Robolectric only records that start, so
        // the editor is then built by hand from the recorded intent.
        activity.findViewById(R.id.btn_fl).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(add_del_item.class.getName(), editor.getComponent().getClassName());
        ActivityController<add_del_item> controller = Robolectric.buildActivity(add_del_item.class, editor).setup();
        ListView rows = controller.get().findViewById(R.id.listview);
        // The editor lists all 97 sites.
        assertEquals(97, rows.getAdapter().getCount());
        // Each getView call builds a new row, so the taps change the adapter's own state. Row 1 is
        // ticked through its checkbox and row 3 through a tap on the whole row.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.c_row_a).performClick();
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.li).performClick();
        // Row 10 is ticked, found ticked on a newly built row, then unticked again, so a second
        // tap takes a site back out.
        rows.getAdapter().getView(10, null, rows).findViewById(R.id.c_row_a).performClick();
        View amazon = rows.getAdapter().getView(10, null, rows);
        assertTrue(((CheckBox) amazon.findViewById(R.id.c_row_a)).isChecked());
        amazon.findViewById(R.id.c_row_a).performClick();
        assertFalse(((CheckBox) rows.getAdapter().getView(10, null, rows).findViewById(R.id.c_row_a)).isChecked());
        // The editor is torn down before its result is delivered.
        controller.pause().stop().destroy();

        // Even with result code 0 and no data, the result makes the favourites list reload. It
        // then shows the two ticked sites in list order.
        shadowOf(activity).receiveResult(editor, 0, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Facebook", "Google +"), names(favs));
        // The second tab's search filters only the favourites.
        searchView(activity, R.id.search_v2).setQuery("face", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Facebook"), names(favs));
        // A favourite tile opens the browser just as a site tile does.
        favs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("facebook.com", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void ratingDialogShowsOnlyOnceTheInstallIsOverADayOld() throws Exception {
        // The library keeps one instance a process, bound to the first Application; each test has a new one.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // With the install date just recorded, the first launch shows no dialog.
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Writes the library's own preference key to move the install date back 2 * 24 * 60 * 60 *
        // 1000 = 172,800,000 ms, which is two days and past the one-day mark. commit writes it at
        // once, so the next launch sees the change and shows the dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).commit();
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sqldbRules() {
        // Setting 0 starts as "false", and ids 1 to 4 and 20 start as "0". Id 5 does not exist,
        // reads as "", and an update to it is ignored.
        sqldb db = new sqldb(RuntimeEnvironment.getApplication());
        assertEquals("false", db.get_value_setting(0));
        for (int id : new int[]{1, 2, 3, 4, 20}) {
            assertEquals("0", db.get_value_setting(id));
        }
        assertEquals("", db.get_value_setting(5));
        db.update_setting(5, "x");
        assertEquals("", db.get_value_setting(5));
        // An update to one id leaves the other ids unchanged.
        db.update_setting(2, "7");
        assertEquals("7", db.get_value_setting(2));
        assertEquals("0", db.get_value_setting(1));

        // The same name can be inserted twice. Lookup by name is case-sensitive, and a delete by
        // name removes every row with that name, so only the other inserted row remains.
        db.insert("Box", "box.com", R.drawable.box);
        db.insert("Box", "box.com", R.drawable.box);
        db.insert("Etsy", "etsy.com", R.drawable.etsy);
        assertTrue(db.select_by_name("Box"));
        assertFalse(db.select_by_name("box"));
        db.delete("Box");
        assertFalse(db.select_by_name("Box"));
        List<name_link_img> left = db.select();
        assertEquals(1, left.size());
        assertEquals("etsy.com", left.get(0).getLink());
        assertEquals(R.drawable.etsy, left.get(0).getImg());
    }

    /**
     * Gets the SearchView held by an action menu item: search_v belongs to the first tab and
     * search_v2 to the second.
     */
    private static SearchView searchView(MainActivity activity, int item) {
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbarmainac)).getMenu().findItem(item).getActionView();
    }

    /**
     * Collects the name_rec text of each laid-out child in layout order; items not laid out are
     * left out.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name_rec)).getText().toString());
        }
        return names;
    }
}
