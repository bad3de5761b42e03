package com.galnovik.fivesmart.audio;

/**
 * One encoded audio frame: data holds nCount valid bytes.
 */
public class HWAudioData {

    public int nCount;
    public byte[] data;
}
