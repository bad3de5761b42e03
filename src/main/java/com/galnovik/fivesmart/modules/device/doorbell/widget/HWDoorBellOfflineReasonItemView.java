/*
 * A layout that inflates its content into itself when constructed and keeps its title text view
 * and picture image view as fields; no further work is done after inflation.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWDoorBellOfflineReasonItemView extends RelativeLayout {

    private Context mContext;
    private TextView tv_title;
    private ImageView iv_picture;

    public HWDoorBellOfflineReasonItemView(Context context){
        this(context, null);
    }

    public HWDoorBellOfflineReasonItemView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public HWDoorBellOfflineReasonItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.mContext = context;

        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context){
        // Inflating with this as the root adds the children to this view, so the lookups search
        // its own tree, and an id the layout lacks leaves that field null.
        View v = View.inflate(context, R.layout.hw_door_bell_offline_hint_view, this);
        tv_title = v.findViewById(R.id.tv_title);
        iv_picture = v.findViewById(R.id.iv_picture);
    }

    private void initAttrs(Context context, AttributeSet attrs){

    }
}
