/*
 * Drives the multi-device live view pager: a virtual run of 200 pages (one page for a single
 * device) backed by just three HWDeviceFourPlayLayout views, reused by position modulo 3, each
 * showing a group of up to four devices. In full-screen mode a swipe moves by one device, in grid
 * mode by a group of four. instantiateItem infers the swipe direction from prePosition, reads the
 * selected device off the neighbouring cached page and fills the new page. screenChanged and
 * setmDeviceItems rebuild the two neighbour pages around mCurrentPosition through
 * resetFourLayoutDevices, so setCurrentPosition must be kept in step with the shown page.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.livevideo.play.weight.HWScrollViewPager;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HWDevFourLayoutPagerAdapter extends PagerAdapter implements HWDeviceFourPlayLayout.OnScreenChangeListener {

    private HWDeviceFourLayoutFragment mFragment;
    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    /**
     * The three reusable page views keyed by position % 3; slot k serves every position that
     * leaves remainder k.
     */
    private HashMap<Integer, HWDeviceFourPlayLayout> mFourPlayLayouts;
    private HWDeviceFourPlayLayout mCurrentFourLayout;
    private HWDevPlayLayout.OnPlayEventListener mPlayEventListener;
    private HWDeviceFourPlayLayout.OnMutliFramesListener mMutliFramesListener;

    private HWScrollViewPager mCurrentViewPager;
    private int mCurrentPosition;
    /**
     * Starts in full-screen mode, where a swipe moves one device; screenChanged switches it.
     */
    private boolean isFullScreen = true;

    /**
     * Position instantiated last; -1 until the first instantiateItem, which then applies no
     * direction step.
     */
    private int prePosition = -1;

    /**
     * Start page, in the middle of the 200 pages so swiping works both ways. It is static and set
     * to 0 while a single device is shown, and back to 99 when several devices are shown.
     */
    public static int CENTER_INDICATOR = 99;

    public HWDevFourLayoutPagerAdapter(HWDeviceFourLayoutFragment fragment, HWScrollViewPager viewPager, ArrayList<HWBaseDeviceItem> deviceItems) {
        this.mFragment = fragment;
        this.mDeviceItems = deviceItems;
        this.mFourPlayLayouts = new HashMap<>();
        this.mCurrentViewPager = viewPager;
        // Both casts require the fragment's adapter and hosting activity to be these exact types,
        // or a ClassCastException is thrown here.
        this.mPlayEventListener = (HWDeviceFourLayoutFragmentAdapter) fragment.getFragmentAdapter();
        this.mMutliFramesListener = (HWDeviceFourLayoutActivity) fragment.getActivity();
    }

    public void setmDeviceItems(ArrayList<HWBaseDeviceItem> deviceItems) {
        this.mDeviceItems = deviceItems;
        // Loads at most the first four devices into the current page with index 0 selected, then
        // forces full-screen mode so the neighbour pages are rebuilt from the new list;
        // mCurrentFourLayout must already be set.
        ArrayList<HWBaseDeviceItem> items  = new ArrayList<>();
        int length = mDeviceItems.size() < 4 ? mDeviceItems.size() : 4;
        for (int i = 0; i < length; i++) {
            items.add(mDeviceItems.get(i));
        }
        mCurrentFourLayout.setmDeviceItems(items, 0);
        screenChanged(true);
    }

    @Override
    public int getCount() {
        if (mDeviceItems == null) {
            return 0;
        }
        // Side effect: CENTER_INDICATOR is rewritten here, so it follows the latest list size, 0
        // with one device and 99 otherwise.
        if (mDeviceItems.size() == 1) {
            CENTER_INDICATOR = 0;
            return 1;
        }
        CENTER_INDICATOR = 99;
        return 200;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are left in the container and their layouts stay cached for reuse.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reuses the layout of slot position % 3, e.g. positions 99 and 102 share slot 0.
        HWDeviceFourPlayLayout layout = mFourPlayLayouts.get(position % 3);
        // Position of the page shown before this one, used to read its selected device
        int dataPosition = position;
        // dataPosition steps one page back toward the previously shown page: moving forward from
        // 99 to 100 reads slot 99 % 3, and moving back from 99 to 98 reads that same slot.
        if (prePosition != -1 && prePosition < position) {
            dataPosition--;
        } else if (prePosition != -1 && prePosition > position) {
            dataPosition++;
        }
        // Index of the neighbour page's selected device in the shared device list, or 0 when that
        // slot has no layout yet.
        int currentDataPosition = mFourPlayLayouts.get(dataPosition % 3) != null ?
                HWDeviceFourLayoutDataManager.getInstance().getSelectedDevicePosition(mFourPlayLayouts.get(dataPosition % 3).getCurrentPlayLayout().getDeviceItem()) : 0;
        // Scroll limits are set from the neighbour's selection, before it is stepped below.
        setScrollable(currentDataPosition);
        int length = 4;
        int pager;
        if (isFullScreen) {
            // Full screen steps one device with wrap-around: with 10 devices, forward from 9 gives
            // 0, back from 0 gives 9.
            if (prePosition != -1 && prePosition < position) {
                if (currentDataPosition >= mDeviceItems.size() - 1) {
                    currentDataPosition = 0;
                } else {
                    currentDataPosition++;
                }
            } else if (prePosition != -1 && prePosition > position) {
                if (currentDataPosition <= 0) {
                    currentDataPosition = mDeviceItems.size() - 1;
                } else {
                    currentDataPosition--;
                }
            }
            // Groups hold four devices and the last may be short: with 10 devices, index 9 gives
            // pager 2, and since 9 != 10 and 2 == 10 / 4, length becomes 10 % 4 = 2, showing
            // devices 8 and 9.
            pager = currentDataPosition / 4;
            if (pager >= mDeviceItems.size() / 4) {
                if (currentDataPosition != mDeviceItems.size() && pager == mDeviceItems.size() / 4) {
                    length = mDeviceItems.size() % 4;
                    pager = mDeviceItems.size() / 4;
                } else {
                    length = mDeviceItems.size() < 4 ? mDeviceItems.size() : 4;
                    pager = 0;
                }
            }
        } else {
            // Grid mode steps a whole group with wrap-around over ceil(n / 4) groups: with 10
            // devices, forward from group 2 returns to group 0 at index 0, and back from group 0
            // goes to group 2 with index 9 selected.
            pager = currentDataPosition / 4;
            if (prePosition < position) {
                if (pager >= (mDeviceItems.size() / 4 + (mDeviceItems.size() % 4 > 0 ? 1 : 0)) - 1)
                    pager = 0;
                else
                    pager++;
                currentDataPosition = pager * 4;
            } else if (prePosition > position) {
                if (pager <= 0) {
                    pager = mDeviceItems.size() / 4 + (mDeviceItems.size() % 4 > 0 ? 1 : 0) - 1;
                    currentDataPosition = mDeviceItems.size() - 1;
                } else {
                    pager--;
                    // Moving back selects the last device of the previous group, e.g. group 1
                    // selects index 7.
                    currentDataPosition = pager * 4 + 3;
                }
            }
            // The last group is short when n % 4 != 0: with 10 devices group 2 holds 2 devices.
            if (pager >= mDeviceItems.size() / 4) {
                if (pager > mDeviceItems.size() / 4) {
                    length = mDeviceItems.size() % 4 != 0 ? mDeviceItems.size() : 4;
                } else {
                    length = mDeviceItems.size() % 4 != 0 ? mDeviceItems.size() % 4 : 4;
                }
            }
        }
        // Recorded after use so the next call can compare against it.
        prePosition = position;
        ArrayList<HWBaseDeviceItem> items  = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            items.add(mDeviceItems.get(pager * 4 + i));
        }
        // First use of this slot: the start page calls resetAllPlayExcept and becomes the current
        // page, while any other new page resets its selected player's play state.
        if (layout == null) {
            layout = new HWDeviceFourPlayLayout(mFragment.getActivity(), mCurrentViewPager, items, isFullScreen, currentDataPosition % 4, mPlayEventListener);
            mFourPlayLayouts.put(position % 3, layout);
            if (position == CENTER_INDICATOR) {
                layout.resetAllPlayExcept();
                setCurrentPosition(CENTER_INDICATOR);
            } else {
                layout.getCurrentPlayLayout().resetPlayState();
            }
        } else {
            // A reused slot just receives the new group and selection, e.g. index 9 selects cell 9
            // % 4 = 1.
            layout.setmDeviceItems(items, currentDataPosition % 4);
            layout.setFullScreen(currentDataPosition % 4, isFullScreen);
        }
        HWLogUtils.d("HWDevFourLayout::::position=" + position + "; dataPosition=" + currentDataPosition + "; down=" + layout.getDownPosition() + "; pager=" + pager
        + "; length=" + length);

        layout.setOnScreenChangeListener(this);
        layout.setOnMutliFramesListener(mMutliFramesListener);
        // A reused layout may still sit in a container because destroyItem leaves it there, and
        // Android throws if a view that has a parent is added again.
        if (layout.getParent() != null) {
            ((ViewGroup)layout.getParent()).removeView(layout);
        }
        container.addView(layout);
        return layout;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        mCurrentFourLayout = mFourPlayLayouts.get(position % 3);
        // With no layout in this slot, mCurrentPosition still changes but mCurrentFourLayout
        // becomes null, and resetFourLayoutDevices and recoverCurrentPlayState then do nothing.
        if (mCurrentFourLayout == null) return;
        HWDeviceFourLayoutDataManager.getInstance().getSelectedDevicePosition(mCurrentFourLayout.getCurrentPlayLayout().getDeviceItem());
    }

    @Override
    public void screenChanged(boolean isFullScreen) {
        // Mode is stored before the neighbour pages are rebuilt, since resetFourLayoutDevices
        // reads it, and the fragment is told last.
        this.isFullScreen = isFullScreen;
        resetFourLayoutDevices();
        mFragment.screenChanged(isFullScreen);
    }

    public HWDeviceFourPlayLayout getmCurrentFourLayout() {
        return mCurrentFourLayout;
    }

    public void stopAllPlayLayout() {
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            mFourPlayLayouts.get(entry.getKey())
                    .stopAllPlay();
        }
    }

    public void resetAllPlayLayout() {
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            mFourPlayLayouts.get(entry.getKey())
                    .resetAllPlay();
        }
    }

    public void resetAllPlayLayout(int pos) {
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            // Skips the slot that holds page pos, resetting only the other cached pages.
            if (pos % 3 == entry.getKey())
                continue;
            mFourPlayLayouts.get(entry.getKey())
                    .resetAllPlay();
        }
    }

    public void recoverCurrentPlayState(boolean resetState) {
        if (mCurrentFourLayout != null)
            mCurrentFourLayout.recoverAllPlayState(resetState);
    }

    public void resetPortLayoutParams(int height) {
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            entry.getValue().setPortScreen(height);
        }
    }

    public void resetStreamType(int streamType) {
        // Stores the stream type globally, then tells only the current page's players;
        // mCurrentFourLayout must be set.
        HWDevicesManager.getInstance().setRealStreamType(streamType);
        for (HWDevPlayLayout layout : mCurrentFourLayout.getmPlayLayouts()) {
            layout.streamTypeChanged();
        }
    }

    public void updateOnlineState() {
        Iterator<Map.Entry<Integer, HWDeviceFourPlayLayout>> iterator = mFourPlayLayouts.entrySet().iterator();
        while (iterator.hasNext()) {
            Iterator<HWDevPlayLayout> itr = iterator.next().getValue().getmPlayLayouts().iterator();
            while (itr.hasNext()) {
                itr.next().updateOnlineStatus();
            }
        }
    }

    private void setScrollable(int currentDataPosition) {
        if (isFullScreen) {
            // Full screen: with 5 devices and index 4 selected, left scroll is off (last device)
            // and right scroll is on (not the first).
            mCurrentViewPager.setCanLeftScroll(mDeviceItems.size() > 1 && currentDataPosition < mDeviceItems.size() - 1);
            mCurrentViewPager.setCanRightScroll(currentDataPosition > 0);
        } else {
            // Grid mode passes whether a later group and an earlier group exist: with 10 devices
            // and index 9, 9 / 4 equals (10 - 1) / 4 so the first is false, and 2 != 0 makes the
            // second true.
            mFragment.setScrollVisible(currentDataPosition / 4 != (mDeviceItems.size() - 1) / 4, currentDataPosition / 4 != 0);
        }
    }

    /**
     * 重置所有四区域的设备列表
     */
    private void resetFourLayoutDevices() {
        if (mCurrentFourLayout == null) return;
        // The current page's selected device is the anchor; the other two slots are refilled as
        // the previous and next pages around mCurrentPosition.
        int dataPosition = HWDeviceFourLayoutDataManager.getInstance().getSelectedDevicePosition(mCurrentFourLayout.getCurrentPlayLayout().getDeviceItem());
        setScrollable(dataPosition);
        if (isFullScreen) {
            for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
                int dataIndex;
                // The slot before the current page gets the previous device, wrapping from 0 to
                // the last; the slot after gets the next device, wrapping from the last to 0.
                if (entry.getKey() == (mCurrentPosition - 1) % 3)  {
                    if (dataPosition <= 0) {
                        dataIndex = mDeviceItems.size() - 1;
                    } else {
                        dataIndex = dataPosition - 1;
                    }
                } else if (entry.getKey() == (mCurrentPosition + 1) % 3) {
                    if (dataPosition >= mDeviceItems.size() - 1) {
                        dataIndex = 0;
                    } else {
                        dataIndex = dataPosition + 1;
                    }
                } else {
                    // The current page only reapplies full screen on its down cell; its group is
                    // left as is.
                    entry.getValue().setFullScreen(entry.getValue().getDownPosition(), isFullScreen);
                    entry.getValue().resetAllPlayExcept();
                    continue;
                }
                int pager = dataIndex / 4;
                int length;
                // Same group rule as instantiateItem: with 10 devices, index 4 gives group 1 with
                // four devices, and index 8 gives group 2 with 10 % 4 = 2.
                if (pager < mDeviceItems.size() / 4) {
                    length = 4;
                } else if (dataIndex != mDeviceItems.size() && pager == mDeviceItems.size() / 4) {
                    length = mDeviceItems.size() % 4;
                    pager = mDeviceItems.size() / 4;
                } else {
                    length = mDeviceItems.size() >= 4 ? 4 : mDeviceItems.size();
                    pager = 0;
                }
                ArrayList<HWBaseDeviceItem> items  = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    items.add(mDeviceItems.get(pager * 4 + i));
                }
                HWLogUtils.d("resetFourLayoutDevices::::dataPosition=" + dataIndex + "; length=" + length + "; pager=" + pager
                        + "; devicePosition=" + dataPosition);
                entry.getValue().setmDeviceItems(items, dataIndex % 4);
                entry.getValue().setFullScreen(dataIndex % 4, isFullScreen);
                // A neighbour showing the same group as the current page keeps its players; a page
                // showing another group is reset.
                if (dataPosition / 4 == pager) {
                    continue;
                }
                entry.getValue().resetAllPlay();
            }
        } else {
            for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
                int pager = dataPosition / 4;
                int dataIndex;
                // Grid mode: the previous slot gets the prior group with its last device selected,
                // and the next slot the following group with its first device selected; both wrap
                // around.
                if (entry.getKey() == (mCurrentPosition - 1) % 3)  {
                    if (pager <= 0) {
                        pager = mDeviceItems.size() / 4 + (mDeviceItems.size() % 4 > 0 ? 1 : 0) - 1;
                        dataIndex = mDeviceItems.size() - 1;
                    } else {
                        pager--;
                        dataIndex = pager * 4 + 3;
                    }
                } else if (entry.getKey() == (mCurrentPosition + 1) % 3) {
                    if (pager >= (mDeviceItems.size() / 4 + (mDeviceItems.size() % 4 > 0 ? 1 : 0)) - 1)
                        pager = 0;
                    else
                        pager++;
                    dataIndex = pager * 4;
                } else {
                    // The current page restores its players' state and marks its down cell as
                    // selected, keeping its group.
                    entry.getValue().setFullScreen(entry.getValue().getDownPosition(), isFullScreen);
                    entry.getValue().recoverAllPlayState();
                    entry.getValue().setIsSelected(entry.getValue().getDownPosition());
                    continue;
                }
                int length;
                // Group length is 4 for a full group and n % 4 for a short last one, e.g. group 2
                // of 10 devices holds 2.
                if (pager < mDeviceItems.size() / 4) {
                    length = 4;
                } else if (pager > mDeviceItems.size() / 4) {
                    length = mDeviceItems.size() % 4 != 0 ? mDeviceItems.size() : 4;
                } else {
                    length = mDeviceItems.size() % 4 != 0 ? mDeviceItems.size() % 4 : 4;
                }
                ArrayList<HWBaseDeviceItem> devices  = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    devices.add(mDeviceItems.get(pager * 4 + i));
                }
                HWLogUtils.d("resetFourLayoutDevices::::dataPosition=" + dataIndex + "; length=" + length + "; pager=" + pager
                        + "; devicePosition=" + dataPosition);
                entry.getValue().setmDeviceItems(devices, dataIndex % 4);
                entry.getValue().setFullScreen(dataIndex % 4, isFullScreen);
                if (dataPosition / 4 == pager) {
                    continue;
                }
                entry.getValue().resetAllPlay();
            }
        }
    }
}
