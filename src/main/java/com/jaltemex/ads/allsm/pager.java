/*
 * Supplies the pager's tabs: position 0 creates a new frag_main, position 1 creates a new
 * frag_fav, and num, given by the caller, sets how many positions exist.
 */
package com.jaltemex.ads.allsm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class pager extends FragmentPagerAdapter {

    private int num;
    frag_main tab1;
    frag_fav tab2;

    public pager(FragmentManager fm, int num) {
        super(fm);
        this.num = num;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                tab1 = new frag_main();
                return tab1;
            case 1:
                tab2 = new frag_fav();
                return tab2;
            // Positions past 1 get null, so a num above 2 leaves those pages without a fragment.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return num;
    }
}
