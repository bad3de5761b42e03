/*
 * A reusable offline banner that inflates its layout into itself and lets the caller set the
 * message from a string resource. Taps on its connect button are reported through a Callback, so
 * the host can retry the video connection.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWDoorBellOfflineHintView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;
    private Callback mCallback;
    private ImageButton connect_btn;
    private TextView tv_device_offline;

    public HWDoorBellOfflineHintView(Context context){
        this(context, null);
    }

    public HWDoorBellOfflineHintView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public HWDoorBellOfflineHintView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context){
        // Passing this as the root attaches the inflated children to this layout, so lookups on
        // the result search this view's own tree.
        View view = View.inflate(context, R.layout.hw_door_bell_offline_hint_view, this);
        tv_device_offline = view.findViewById(R.id.tv_device_offline);
        connect_btn = view.findViewById(R.id.connect_btn);
        connect_btn.setOnClickListener(this);
    }

    private void initAttrs(Context context, AttributeSet attrs){

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.connect_btn){
            // With no callback set, a tap on the button does nothing.
            if (mCallback != null){
                mCallback.willReconnectVideo();
            }
        }
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setOfflineText(int id){
        tv_device_offline.setText(id);
    }

    public void setCallback(Callback callback){
        this.mCallback = callback;
    }

    public interface Callback{
        void willReconnectVideo();
    }
}
