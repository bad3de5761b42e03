/*
 * Empty base type for the adapter that each HWBaseFragment supplies and holds.
 */
package com.galnovik.fivesmart.base;

public class HWBaseFragmentAdapter {
}
