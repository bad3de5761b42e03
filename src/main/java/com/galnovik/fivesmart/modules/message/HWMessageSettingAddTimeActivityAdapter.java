/*
 * Adapter for the add-time screen; it adds nothing to HWBaseActivityAdapter.
 */
package com.galnovik.fivesmart.modules.message;

import com.galnovik.fivesmart.base.HWBaseActivityAdapter;

public class HWMessageSettingAddTimeActivityAdapter extends HWBaseActivityAdapter {
}
