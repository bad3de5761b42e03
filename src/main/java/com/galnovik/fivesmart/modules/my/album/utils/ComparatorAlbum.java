/*
 * Orders album file entries by ascending time stamp, returning -1, 0 or 1 from a three-way
 * comparison of the two entries' time stamps.
 */
package com.galnovik.fivesmart.modules.my.album.utils;

import com.galnovik.fivesmart.modules.my.album.bean.AlbumFileInfo;

import java.util.Comparator;

/**
 * 时间比较器
 */
public class ComparatorAlbum implements Comparator<AlbumFileInfo> {

    @Override
    public int compare(AlbumFileInfo it1, AlbumFileInfo it2) {
        return it1.getTime_stamp() == it2.getTime_stamp() ? 0 : it1.getTime_stamp() < it2.getTime_stamp() ? -1 : 1;
    }
}
