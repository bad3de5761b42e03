package com.galnovik.fivesmart.modules.my.album.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.galnovik.fivesmart.common.widget.fragment.adapter.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the album: the fragments the activity put in the list, in that order (pictures, videos).
 */
public class MyAlbumAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public MyAlbumAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
