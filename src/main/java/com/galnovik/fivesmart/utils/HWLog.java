package com.galnovik.fivesmart.utils;

/**
 * Log helper of the media classes (codecs, audio record and playback): the same static methods as HWLogUtils.
 */
public class HWLog extends HWLogUtils {
}
