package com.galnovik.fivesmart.modules.message.widget.HWSelsctDayPickerView;

/**
 * Told which item a LoopView settled on after the user scrolled it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
