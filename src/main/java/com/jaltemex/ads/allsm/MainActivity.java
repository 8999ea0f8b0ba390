package com.jaltemex.ads.allsm;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

/**
 * The launcher: a toolbar with the search boxes and the PIN items, and two tabs, all sites and
 * favourites, over the pager. When the PIN lock is on, the PIN check opens first.
 */
public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private sqldb sqldb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // web_veiw reads the image pipeline's cache.
        if (!ImagePipelineFactory.hasBeenInitialized()) {
            ImagePipelineFactory.initialize(this);
        }
        sqldb = new sqldb(this);

        // The fragments look up the search items, so the menu is there before the pager starts.
        toolbar = findViewById(R.id.toolbarmainac);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.set_pass:
                        open_password(1);
                        return true;
                    case R.id.change_pass:
                        open_password(0);
                        return true;
                    case R.id.remove_pass:
                        open_password(3);
                        return true;
                }
                return false;
            }
        });

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new pager(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Menu menu = toolbar.getMenu();
                menu.findItem(R.id.search_v).setVisible(position == 0);
                menu.findItem(R.id.search_v2).setVisible(position == 1);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        if (sqldb.get_value_setting(0).equals("true")) {
            open_password(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean locked = sqldb.get_value_setting(0).equals("true");
        Menu menu = toolbar.getMenu();
        menu.findItem(R.id.set_pass).setVisible(!locked);
        menu.findItem(R.id.change_pass).setVisible(locked);
        menu.findItem(R.id.remove_pass).setVisible(locked);
    }

    /**
     * Opens the PIN screen in a mode: 0 change, 1 set, 2 check, 3 remove.
     */
    private void open_password(int mode) {
        Intent intent = new Intent(this, password.class);
        intent.putExtra("from_where", mode);
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }
}
