/*
 * Builds the device list for four-split live playback and tracks which entry is selected as items
 * are swapped or chosen. getNewDevices must run before the other list methods, since the list is
 * null until then. It puts the current device first, then adds eligible devices from the current
 * team and from the team's getNotDeviceList result. changeData swaps two entries and moves
 * selectPosition along with its device, and the lookup methods record a found index. None of the
 * methods are synchronized.
 */
package com.galnovik.fivesmart.modules.device.livevideo.play.four;

import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class HWDeviceLiveFourDataManager {

    private static volatile HWDeviceLiveFourDataManager mInstance;
    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    /**
     * Index of the selected device; it is 0 by default and after clearData.
     */
    private int selectPosition;

    private HWDeviceLiveFourDataManager() {
    }

    public static HWDeviceLiveFourDataManager getInstance() {
        if (mInstance == null) {
            synchronized (HWDeviceLiveFourDataManager.class) {
                mInstance = new HWDeviceLiveFourDataManager();
            }
        }
        return mInstance;
    }


    /**
     * Resets only the selection; the list stays as it is.
     */
    public void clearData() {
        selectPosition=0;
    }
    public void changeData(HWBaseDeviceItem formItem, HWBaseDeviceItem toItem) {
        // Both items must be present; otherwise neither the list nor the selection changes.
        if(mDeviceItems.contains(formItem) && mDeviceItems.contains(toItem)) {
            int formIndex = mDeviceItems.indexOf(formItem);
            int toIndex = mDeviceItems.indexOf(toItem);
            // The selection follows its device: with the selection at 2, swapping indexes 2 and 5
            // in either order sets it to 5.
            if(selectPosition == formIndex) {
                selectPosition = toIndex;
            } else if (selectPosition == toIndex) {
                selectPosition = formIndex;
            }
            Collections.swap(mDeviceItems, formIndex, toIndex);
        }
    }

    public void selectDeviceItem(HWBaseDeviceItem deviceItem) {
        // A device that is not in the list leaves the selection unchanged.
        if(mDeviceItems.contains(deviceItem)) {
            selectPosition = mDeviceItems.indexOf(deviceItem);
        }
        HWLogUtils.e("selectPosition:"+selectPosition);
    }

    public int getSelectPosition() {
        HWLogUtils.e("getSelectPosition:"+selectPosition);
        return selectPosition;
    }

    public int getSelectPosition(HWBaseDeviceItem deviceItem) {
        if(mDeviceItems.contains(deviceItem)) {
            selectPosition = mDeviceItems.indexOf(deviceItem);
            return mDeviceItems.indexOf(deviceItem);
        }
        // A miss returns 0, the first slot, without touching selectPosition.
        return 0;
    }

    public int getDataSize(){
        return mDeviceItems.size();
    }

    public ArrayList<HWBaseDeviceItem> getNewDevices() {
        if(mDeviceItems != null) {
            // Empties the old list before replacing it, so a list returned by an earlier call is
            // left empty.
            mDeviceItems.clear();
        }
        mDeviceItems = new ArrayList<HWBaseDeviceItem>();
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        mDeviceItems.add(deviceItem);
        ArrayList<HWBaseDeviceItem> devices = HWDevicesManager.getInstance().getCurrentTeamDevices();
        if (devices != null) {
            for (HWBaseDeviceItem dev : devices) {
                // Drops devices whose code starts with "B" and the copy of the current device
                // matched by ID, channel and channel type.
                if (!dev.getDevCode().startsWith("B") && !(dev.getnDevID() == deviceItem.getnDevID()
                        && dev.getnChannal() == deviceItem.getnChannal()
                        && dev.getChnType() == deviceItem.getChnType())) {
                    mDeviceItems.add(dev);
                }
            }
        }
        HWDeviceTeamItem deviceTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
        if (deviceTeamItem != null) {
            // Only a team whose id is not -1 contributes the getNotDeviceList devices.
            if (deviceTeamItem.getId() != -1) {
                ArrayList<HWBaseDeviceItem> deviceItems = HWDevicesManager.getInstance().getNotDeviceList(deviceTeamItem);
                if (deviceItems != null) {
                    for (HWBaseDeviceItem dev : deviceItems) {
                        if (!(dev.getDevCode().startsWith("B")) && !(dev
                                .getnDevID() == deviceItem.getnDevID()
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
