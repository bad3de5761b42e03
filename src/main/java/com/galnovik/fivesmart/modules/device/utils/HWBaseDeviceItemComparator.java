/*
 * Orders map entries of devices first by online status and then by channel name. Null entries and
 * null names sort last.
 */
package com.galnovik.fivesmart.modules.device.utils;

import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;

import java.util.Comparator;
import java.util.Map;

public class HWBaseDeviceItemComparator implements Comparator<Map.Entry<String, ? extends HWBaseDeviceItem>> {
    @Override
    public int compare(Map.Entry<String, ? extends HWBaseDeviceItem> stringDeviceItemEntry, Map.Entry<String, ? extends HWBaseDeviceItem> t1) {
        if(stringDeviceItemEntry == null && t1 == null)
            return 0;
        if(stringDeviceItemEntry == null)
            return 1;
        if(t1 == null)
            return -1;

        int onLine1;
        int onLine2;
        // Status 0 is mapped to 4 so it sorts after any status below 4; for example, statuses 0,
        // 2, 1 order as 1, 2, 0.
        if(stringDeviceItemEntry.getValue().getOnLineStatus() == 0)
            onLine1 = 4;
        else
            onLine1 = stringDeviceItemEntry.getValue().getOnLineStatus();

        if(t1.getValue().getOnLineStatus() == 0)
            onLine2 = 4;
        else
            onLine2 = t1.getValue().getOnLineStatus();

        if(onLine1 == onLine2) {
            String name1 = stringDeviceItemEntry.getValue().getStrChanName();
            String name2 = t1.getValue().getStrChanName();
            if(name1 == null && name2 == null){
                return 0;
            }
            if(name1 == null){
                return 1;
            }
            if(name2 == null){
                return -1;
            }
            // When the statuses are equal, the names are compared in case-sensitive String order.
            return name1.compareTo(name2);
        }
        else if(onLine1 > onLine2) {
            return 1;
        }
        else {
            return -1;
        }
    }
}
