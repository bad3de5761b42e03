/*
 * A vertical LinearLayout that stacks time-range rows supplied by the caller, wiring each row's
 * delete button, start-time text and row, and end-time text and row to one listener that is also
 * given the row's index. The index is the counter value at the moment the row was added: myAddView
 * increments the counter and delNumber decrements it, while rows already wired keep the index they
 * captured. setStartTimeText, setEndTimeText and delButtonIsGone update a row view that the caller
 * passes in. The listener has to be set before any row is clicked, because the handlers call it
 * directly.
 */
package com.galnovik.fivesmart.modules.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWMessageAddTimeItem extends LinearLayout {

    /**
     * Rows added minus calls to delNumber; this is the index the next added row will report.
     */
    private int itemCount = 0;
    OnLayoutItemClickListener itemClickListener;
    public void setItemClickListener(OnLayoutItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public HWMessageAddTimeItem(Context context) {
        this(context, null);
    }

    public HWMessageAddTimeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWMessageAddTimeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }
    public void myAddView(View view,String startTime,String endTime){
        addView(view);
        // Copied into a final local so each anonymous handler keeps this row's index; with no
        // deletions in between, the third row added reports 2 no matter how many rows follow.
        final int position = itemCount;
        view.findViewById(R.id.hw_message_setting_add_time_del_3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onDeleteItemClick(v,position);
            }
        });
        TextView tv = (TextView)view.findViewById(R.id.time3_start_time);
        tv.setText(startTime);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.addStartTimeClick(v,position);
            }
        });
        // Clicking the start-time text and clicking its surrounding row both report
        // addStartTimeClick with the same index, so either target triggers the same callback.
        RelativeLayout startRel = (RelativeLayout)view.findViewById(R.id.hw_message_setting_receive_start_time_rel);
        startRel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.addStartTimeClick(v,position);
            }
        });
        TextView tv2 = (TextView)view.findViewById(R.id.time3_end_time);
        tv2.setText(endTime);
        tv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.addEndTimeClick(v,position);
            }
        });
        RelativeLayout endRel = (RelativeLayout)view.findViewById(R.id.hw_message_setting_receive_end_time_rel);
        endRel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.addEndTimeClick(v,position);
            }
        });
        // Incremented only after all handlers are wired, so they captured the value from before
        // this row was counted.
        itemCount = itemCount +1;
    }
    public void setStartTimeText(View view,String text){
        TextView tv = (TextView)view.findViewById(R.id.time3_start_time);
        tv.setText(text);
    }
    public void setEndTimeText(View view,String text){
        TextView tv2 = (TextView)view.findViewById(R.id.time3_end_time);
        tv2.setText(text);
    }
    /**
     * GONE hides the row's delete image and also removes the space it took in the layout.
     */
    public void delButtonIsGone(View view){
        ImageView del_btn = (ImageView)view.findViewById(R.id.hw_message_setting_add_time_del_3);
        del_btn.setVisibility(GONE);
    }
    public interface OnLayoutItemClickListener {
        void addStartTimeClick(View view, int id);
        void addEndTimeClick(View view, int id);
        void onDeleteItemClick(View view, int id);
    }
    /**
     * Affects only the index given to rows added later; it does not renumber rows already on
     * screen.
     */
    public void delNumber() {
        itemCount = itemCount -1;
    }

}
