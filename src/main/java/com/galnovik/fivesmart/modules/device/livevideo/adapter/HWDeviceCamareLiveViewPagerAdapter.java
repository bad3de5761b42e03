/*
 * Supplies the fragments for the live-view tool pager: one tool page normally, or tool, controller
 * and preset-position pages when the current device supports PTZ control. getItem builds a page's
 * fragment once and keeps it in mFragments until reset clears them. getCount recomputes and stores
 * the page count each time it is asked. refresh compares that stored count with a given device's
 * PTZ support, and notifies the pager and the listener only when the answer differs.
 */
package com.galnovik.fivesmart.modules.device.livevideo.adapter;

import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.livevideo.tools.controller.HWDeviceCamareLiveControllerFragment;
import com.galnovik.fivesmart.modules.device.livevideo.tools.preview.HWDeviceCameraLivePresetPositionFragment;
import com.galnovik.fivesmart.modules.device.livevideo.tools.tool.HWDeviceCamareLiveToolFragment;

public class HWDeviceCamareLiveViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Last page count worked out by getCount; it holds 0 until getCount first runs, and refresh
     * bases its decision on it.
     */
    private int mFragmentCount;
    private static final int ALL_FRAGMENT_COUNT = 1;

    private static final int CAMARE_VIDEO_TOOL = 0;
    private static final int CAMARE_VIDEO_CONTROLLER = 1;
    private static final int CAMARE_VIDEO_PREVIEW = 2;

    private SparseArray<HWBaseFragment> mFragments = new SparseArray<>();

    public HWDeviceCamareLiveViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public android.app.Fragment getItem(int position) {
        // Fragments are cached per position, so the pager gets the same instance back on each call
        // until reset empties the cache.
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
            // Stores the new fragment under its position; a position outside 0 to 2 matches no
            // case, so null is stored and returned.
            this.mFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // PTZ-capable device: the tool page plus the controller and preset pages, 1 + 2 = 3.
        if (HWDevicesManager.getInstance().isDeviceSupportPtzCtl(HWDevicesManager.getInstance().currentDeviceItem())) {
            mFragmentCount = ALL_FRAGMENT_COUNT + 2;
        } else {
            mFragmentCount = ALL_FRAGMENT_COUNT;
        }
        return mFragmentCount;
    }

    public void reset() {
        // Only the cache is cleared; the next getItem for each position creates a fresh fragment.
        mFragments.clear();
    }

    public void refresh(HWBaseDeviceItem deviceItem) {
        // Acts only when PTZ support differs from the stored count, e.g. count 1 and the new
        // device supports PTZ, or count 3 and it does not; otherwise the pages already match and
        // nothing is notified.
        if (mFragmentCount == ALL_FRAGMENT_COUNT) {
            if (HWDevicesManager.getInstance().isDeviceSupportPtzCtl(deviceItem)) {
                notifyDataSetChanged();
                if (mOnRefreshListener != null) {
                    // Reports mFragmentCount as it stands when the listener is called; the field
                    // changes only inside getCount.
                    mOnRefreshListener.onRefreshFinish(mFragmentCount);
                }
            }
        } else if (!HWDevicesManager.getInstance().isDeviceSupportPtzCtl(deviceItem)) {
            notifyDataSetChanged();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefreshFinish(mFragmentCount);
            }
        }
    }

    public int getFragmentCount() {
        return mFragmentCount;
    }

    private OnRefreshListener mOnRefreshListener;
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefreshFinish(int fragmentCount);
    }

}
