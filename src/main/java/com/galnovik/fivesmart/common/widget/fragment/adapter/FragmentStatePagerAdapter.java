/*
 * Keeps two lists indexed by position: mFragments holds the fragment live at each position, and
 * mSavedState holds the instance state saved when a page was destroyed. instantiateItem and
 * destroyItem queue their add and remove operations into one shared transaction, which
 * finishUpdate commits and clears. The pager's order of startUpdate, instantiate/destroy calls,
 * then finishUpdate is therefore what makes the changes take effect. saveState and restoreState
 * carry both lists through a Bundle.
 */
package com.galnovik.fivesmart.common.widget.fragment.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * PagerAdapter whose pages are framework (android.app) fragments that are removed when they
 * leave the pager's range: the fragment's saved state is kept, and the next getItem() for that
 * position gets it back. Suits many pages, such as a picture gallery.
 * <p>
 * instantiateItem returns the live fragment of a position that has one, so callers can use it to
 * reach the page on screen. The page on screen has user-visible hint and menu visibility true,
 * every other page false.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;

    /**
     * Indexed by position; a slot is null where nothing was saved, and the list only grows, padded
     * with nulls.
     */
    private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    /**
     * Indexed by position; a null slot means the position has no live fragment, so instantiateItem
     * must make one.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Fragment mCurrentPrimaryItem = null;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Makes the fragment of a page that is not live.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A live fragment is returned without touching the transaction, so a repeated call for the
        // same position does not add it a second time.
        if (mFragments.size() > position) {
            Fragment live = mFragments.get(position);
            if (live != null) {
                return live;
            }
        }

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // State saved by an earlier destroyItem is handed to the new fragment before it is added,
        // so the page comes back as it was left.
        if (mSavedState.size() > position) {
            Fragment.SavedState savedState = mSavedState.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }
        // Pads with nulls so that set() at this position does not throw IndexOutOfBoundsException.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // New pages start hidden; setPrimaryItem makes the page on screen visible later.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // State can only be saved from a fragment that is added to the manager; otherwise the slot
        // is cleared to null, and the page later starts fresh.
        mSavedState.set(position, fragment.isAdded()
                ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        if (mFragments.size() > position) {
            mFragments.set(position, null);
        }
        mCurTransaction.remove(fragment);
        // Forgets the primary page once it is removed, so a later setPrimaryItem does not change
        // the flags of a removed fragment.
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits at once rather than scheduling, so the fragments and their views exist
            // before the pager calls isViewFromObject. Allowing state loss means an update after
            // the activity saved its state does not throw.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Keeps the saved states and the live fragments across a recreated activity.
     */
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Saved states go in as one array under "states"; each live, added fragment is stored by
        // reference under "f" plus its position, for example "f3".
        state.putParcelableArray("states", mSavedState.toArray(new Fragment.SavedState[mSavedState.size()]));
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                mFragmentManager.putFragment(state, "f" + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        mSavedState.clear();
        mFragments.clear();
        Parcelable[] states = bundle.getParcelableArray("states");
        if (states != null) {
            for (Parcelable savedState : states) {
                mSavedState.add((Fragment.SavedState) savedState);
            }
        }
        // Each key starting with "f" is a fragment reference, and the digits after the "f" give
        // its position; the list is padded with nulls up to that position. Restored fragments
        // start with their menus hidden until setPrimaryItem picks one.
        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment fragment = mFragmentManager.getFragment(bundle, key);
                if (fragment != null) {
                    while (mFragments.size() <= index) {
                        mFragments.add(null);
                    }
                    fragment.setMenuVisibility(false);
                    mFragments.set(index, fragment);
                }
            }
        }
    }
}
