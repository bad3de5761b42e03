package com.galnovik.fivesmart.modules.my.album.bean;

/**
 * One album file found on disk: its path and its last-modified time, by which ComparatorAlbum
 * sorts.
 */
public class AlbumFileInfo {
    private String paths;
    private long time_stamp;

    public String getPaths() {
        return paths;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }
}
