/*
 * Model for one date group in the album list: the date string, the items taken that day, and
 * group-level show and select flags that the fragment sets.
 */
package com.galnovik.fivesmart.modules.my.album.bean;

import com.galnovik.fivesmart.db.dao.bean.HWAlbumItem;

import java.util.List;

public class AlbumDate {
    public List<HWAlbumItem> albumItems;
    public String date;//相簿日期
    /**
     * The fragment sets this true only when every item in the group is selected, or to the
     * activity's select-all state.
     */
    public boolean is_select;
    public boolean is_show;

    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public List<HWAlbumItem> getAlbumItems() {
        return albumItems;
    }

    public void setAlbumItems(List<HWAlbumItem> albumItems) {
        this.albumItems = albumItems;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
