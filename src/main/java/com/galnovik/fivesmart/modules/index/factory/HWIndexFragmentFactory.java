/*
 * Creates the three index fragments and caches them in a static map keyed by page index.
 * createFragment returns the cached fragment for an index, or builds the matching one on first
 * request and stores it. clearAllFragment empties the cache, so later requests build new
 * instances.
 */
package com.galnovik.fivesmart.modules.index.factory;

import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.modules.device.devices.HWDevicesFragment;
import com.galnovik.fivesmart.modules.message.HWMessageFragment;
import com.galnovik.fivesmart.modules.my.HWMyFragment;

import java.util.HashMap;

public class HWIndexFragmentFactory {
    public static final int INDEX_DEVICE = 0;
    public static final int INDEX_MESSAGE = 1;
    public static final int INDEX_MY = 2;
    public static final int ALL_FRAGMENT_COUNT = 3;
    /**
     * Static, so cached fragments outlive any one activity until clearAllFragment is called.
     */
    private static HashMap<Integer, HWBaseFragment> mFragments = new HashMap<>();

    public static HWBaseFragment createFragment(int index) {
        HWBaseFragment fragment = mFragments.get(index);
        if (fragment == null) {
            switch (index) {
                case INDEX_DEVICE:
                    fragment = new HWDevicesFragment();
                    break;
                case INDEX_MESSAGE:
                    fragment = new HWMessageFragment();
                    break;
                case INDEX_MY:
                    fragment = new HWMyFragment();
                    break;
                default:
                    break;
            }
            // For an index outside 0 to 2, fragment stays null; null is stored under that key and
            // returned.
            mFragments.put(index, fragment);
        }
        return fragment;
    }

    public static void clearAllFragment() {
        mFragments.clear();
    }
}
