/*
 * Builds and holds the ordered device list for the four-split live view, and maps a selected
 * device to its slot so that a page of four can be written back. getFourLayoutDevices must run
 * first: it puts the current device at index 0, then adds eligible devices of the current team and
 * of the team's getNotDeviceList result. getSelectedDevicePosition records the selected index.
 * changeData later uses that index to pick the page of four slots to overwrite from the play
 * layouts. All three are synchronized on the instance, which owns the list and the stored
 * position.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.modules.device.livevideo.play.four.HWDeviceLiveFourDataManager;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;

import java.util.ArrayList;

public class HWDeviceFourLayoutDataManager {
    private static volatile HWDeviceFourLayoutDataManager mInstance;
    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    /**
     * Index of the selected device in mDeviceItems; it stays -1 until a lookup succeeds, and
     * changeData does nothing while it is negative.
     */
    private int mSelectedDevicePosition = -1;

    private HWDeviceFourLayoutDataManager() {
    }

    public static HWDeviceFourLayoutDataManager getInstance() {
        if (mInstance == null) {
            synchronized (HWDeviceLiveFourDataManager.class) {
                mInstance = new HWDeviceFourLayoutDataManager();
            }
        }
        return mInstance;
    }

    /**
     * Matches by equals through indexOf; a miss returns -1 but leaves any earlier stored position
     * in place.
     */
    public synchronized int getSelectedDevicePosition(HWBaseDeviceItem mSelectedDeviceItem) {
        if(mDeviceItems != null) {
            if (mDeviceItems.contains(mSelectedDeviceItem)) {
                mSelectedDevicePosition = mDeviceItems.indexOf(mSelectedDeviceItem);
                return mSelectedDevicePosition;
            }
        }
        return -1;
    }

    public synchronized void changeData(ArrayList<HWDevPlayLayout> devPlayLayouts) {
        if(mSelectedDevicePosition < 0) {
            return;
        }
        // Integer division picks the page: a position of 6 gives page 1, so slots 4 to 7 are
        // rewritten.
        int pageIndex = mSelectedDevicePosition/4;
        int index = -1;
        for(int i=0;i<4;i++) {
            // Empty layouts are skipped without using a slot, so if only layouts 0 and 2 on page 1
            // hold devices, they land in slots 4 and 5.
            if(!devPlayLayouts.get(i).isNotDevice()) {
                index++;
                try {
                    mDeviceItems.set(pageIndex * 4 + index, devPlayLayouts.get(i).getDeviceItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized ArrayList<HWBaseDeviceItem> getFourLayoutDevices() {
        if(mDeviceItems != null) {
            // Empties the previous list before replacing it, so a list returned by an earlier call
            // is left empty.
            mDeviceItems.clear();
        }
        mDeviceItems = new ArrayList<HWBaseDeviceItem>();
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        mDeviceItems.add(deviceItem);
        ArrayList<HWBaseDeviceItem> devices = HWDevicesManager.getInstance().getCurrentTeamDevices();
        if (devices != null) {
            for (HWBaseDeviceItem dev : devices) {
                // Skips devices whose code starts with "B" and the entry matching the current
                // device by ID, channel and channel type, so the current device appears only once.
                if (!dev.getDevCode().startsWith("B") && !(dev.getnDevID() == deviceItem.getnDevID()
                        && dev.getnChannal() == deviceItem.getnChannal()
                        && dev.getChnType() == deviceItem.getChnType())) {
                    mDeviceItems.add(dev);
                }
            }
        }
        HWDeviceTeamItem deviceTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
        if (deviceTeamItem != null) {
            // The extra list is added only for a real team; an id of -1 adds nothing.
            if (deviceTeamItem.getId() != -1) {
                ArrayList<HWBaseDeviceItem> deviceItems = HWDevicesManager.getInstance().getNotDeviceList(deviceTeamItem);
                if (deviceItems != null) {
                    for (HWBaseDeviceItem dev : deviceItems) {
                        if (!(dev.getDevCode().startsWith("B")) && !(dev.getnDevID() == deviceItem.getnDevID()
                                && dev.getnChannal() == deviceItem.getnChannal()
                                && dev.getChnType() == deviceItem.getChnType())) {
                            mDeviceItems.add(dev);
                        }
                    }
                }
            }
        }
        return mDeviceItems;
    }
}
