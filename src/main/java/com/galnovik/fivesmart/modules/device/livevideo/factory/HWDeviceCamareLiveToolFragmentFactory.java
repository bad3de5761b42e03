/*
 * Creates the three live-view tool fragments by position and caches each in a static map. Every
 * caller in the process gets the same instance for a position until clearAllFragment empties the
 * map.
 */
package com.galnovik.fivesmart.modules.device.livevideo.factory;

import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.modules.device.livevideo.tools.controller.HWDeviceCamareLiveControllerFragment;
import com.galnovik.fivesmart.modules.device.livevideo.tools.preview.HWDeviceCameraLivePresetPositionFragment;
import com.galnovik.fivesmart.modules.device.livevideo.tools.tool.HWDeviceCamareLiveToolFragment;

import java.util.HashMap;

public class HWDeviceCamareLiveToolFragmentFactory {

    public static final int ALL_FRAGMENT_COUNT = 3;

    public static final int CAMARE_VIDEO_TOOL = 0;
    public static final int CAMARE_VIDEO_CONTROLLER = 1;
    public static final int CAMARE_VIDEO_PREVIEW = 2;

    /**
     * Static, so the cached fragments outlive any one screen; clearAllFragment is the only way to
     * drop them.
     */
    private static HashMap<Integer, HWBaseFragment> mFragments = new HashMap<Integer, HWBaseFragment>();

    public static HWBaseFragment createFragment(int position) {
        HWBaseFragment fragment = mFragments.get(position);
        if (null == fragment) {
            switch (position) {
                case CAMARE_VIDEO_TOOL:
                    fragment = new HWDeviceCamareLiveToolFragment();
                    break;

                case CAMARE_VIDEO_CONTROLLER:
                    fragment = new HWDeviceCamareLiveControllerFragment();
                    break;

                case CAMARE_VIDEO_PREVIEW:
                    fragment = new HWDeviceCameraLivePresetPositionFragment();
                    break;
            }
            // A position other than 0, 1 or 2 matches no case, so null is cached and returned.
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    public static void clearAllFragment() {
        mFragments.clear();
    }
}
