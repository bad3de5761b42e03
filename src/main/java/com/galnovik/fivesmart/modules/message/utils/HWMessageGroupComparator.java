/*
 * Orders alert group items by channel name in ascending string order. It returns zero when the
 * names are equal and otherwise returns the result of String.compareTo.
 */
package com.galnovik.fivesmart.modules.message.utils;

import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;

import java.util.Comparator;

/**
 * 消息列表按名字升序
 */

public class HWMessageGroupComparator implements Comparator<HWMessageAlertorGroupItem> {

    @Override
    public int compare(HWMessageAlertorGroupItem lhs, HWMessageAlertorGroupItem rhs) {
        if (lhs.getChannalName().equals(rhs.getChannalName())){
            return 0;
        }else {
            return lhs.getChannalName().compareTo(rhs.getChannalName());
        }

    }
}
