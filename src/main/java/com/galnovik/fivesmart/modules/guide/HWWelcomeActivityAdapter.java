/*
 * Adds no members, so all its behaviour comes unchanged from HWBaseActivityAdapter.
 */
package com.galnovik.fivesmart.modules.guide;

import com.galnovik.fivesmart.base.HWBaseActivityAdapter;

public class HWWelcomeActivityAdapter extends HWBaseActivityAdapter {
}
