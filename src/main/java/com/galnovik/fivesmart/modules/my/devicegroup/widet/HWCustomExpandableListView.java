package com.galnovik.fivesmart.modules.my.devicegroup.widet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that is as tall as all its rows, so it can sit inside a ScrollView together
 * with the views around it; the ScrollView does the scrolling.
 */
public class HWCustomExpandableListView extends ExpandableListView {

    public HWCustomExpandableListView(Context context) {
        super(context);
    }

    public HWCustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HWCustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, as AT_MOST: the list measures all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
