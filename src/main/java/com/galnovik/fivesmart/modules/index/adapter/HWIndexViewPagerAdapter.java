/*
 * Page adapter for the index ViewPager. It takes its page count and its fragments from
 * HWIndexFragmentFactory, so page positions match the factory's index constants.
 */
package com.galnovik.fivesmart.modules.index.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.galnovik.fivesmart.common.widget.fragment.adapter.FragmentPagerAdapter;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;

public class HWIndexViewPagerAdapter extends FragmentPagerAdapter {
    public HWIndexViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Reuses the factory's cached fragment whenever one exists.
        return HWIndexFragmentFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        return HWIndexFragmentFactory.ALL_FRAGMENT_COUNT;
    }
}
