/*
 * Shows the preset page, which holds a recycler grid and a delete toggle. The grid is handed to
 * the adapter that getFragmentAdapter builds. The toggle is two views, a button and a text.
 * Clicking one hides it, shows the other and switches the adapter into or out of delete mode.
 */
package com.galnovik.fivesmart.modules.device.livevideo.tools.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;

/**
 * 摄像头播放: 预置点界面
 */

public class HWDeviceCameraLivePresetPositionFragment extends HWBaseFragment implements View.OnClickListener {

    HWDeviceCameraLivePresetPositionFragmentAdapter mFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (container == null) return null;

        return LayoutInflater.from(container.getContext()).inflate(R.layout.hw_device_camare_live_preview_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.getView() == null) return;

        // mAdapter is cast to the preset adapter type; any other type held there would throw
        // ClassCastException here.
        mFragmentAdapter = (HWDeviceCameraLivePresetPositionFragmentAdapter) mAdapter;

        RecyclerView recyclerView = this.getView().findViewById(R.id.device_camare_live_preview_recycler);
        // init sets up the grid and loads the stored presets, so the recycler must be looked up
        // before this call.
        mFragmentAdapter.init(this, recyclerView);

        this.getView().findViewById(R.id.device_live_preview_position_delete_btn).setOnClickListener(this);
        this.getView().findViewById(R.id.device_live_preview_position_delete_txt).setOnClickListener(this);
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return new HWDeviceCameraLivePresetPositionFragmentAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Entering delete mode: the button gives way to the text, which then serves as the way
            // out.
            case R.id.device_live_preview_position_delete_btn: {
                this.getView().findViewById(R.id.device_live_preview_position_delete_btn).setVisibility(View.GONE);
                this.getView().findViewById(R.id.device_live_preview_position_delete_txt).setVisibility(View.VISIBLE);

                mFragmentAdapter.setRecyclerDeleteMode();
                break;
            }
            // Leaving delete mode brings the button back and clears the flag on the adapter, which
            // redraws every item.
            case R.id.device_live_preview_position_delete_txt: {
                this.getView().findViewById(R.id.device_live_preview_position_delete_btn).setVisibility(View.VISIBLE);
                this.getView().findViewById(R.id.device_live_preview_position_delete_txt).setVisibility(View.GONE);

                mFragmentAdapter.resetRecyclerDeleteMode();
                break;
            }
        }
    }
}
