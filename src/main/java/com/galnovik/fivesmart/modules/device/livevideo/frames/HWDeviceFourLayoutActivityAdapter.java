/*
 * Declares an empty subclass of HWBaseActivityAdapter that adds no members.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import com.galnovik.fivesmart.base.HWBaseActivityAdapter;

public class HWDeviceFourLayoutActivityAdapter extends HWBaseActivityAdapter {
    
}
