package com.galnovik.fivesmart.modules.device.devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.device.add.apguide.LuAddStepOneActivity;

/**
 * Device tab. The list, teams and refresh are run by HWDevicesFragmentAdapter; this fragment
 * inflates the views, opens the team menu and starts the add-device flow.
 */
public class HWDevicesFragment extends HWBaseFragment implements View.OnClickListener {

    private View rootView;

    public HWDevicesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hw_devices_fragment, container, false);
        rootView.findViewById(R.id.device_fragment_title_team_btn).setOnClickListener(this);
        rootView.findViewById(R.id.device_fragment_title_add_btn).setOnClickListener(this);
        return rootView;
    }

    /**
     * Runs after onCreate, which made the adapter, and after onCreateView, which made the views
     * the adapter looks up. The saved list is loaded first, so initData opens its team and the
     * rows show at once, and without a network.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HWDevicesManager.getInstance().getLocalDeviceItems();
        ((HWDevicesFragmentAdapter) mAdapter).initData(this, rootView);
    }

    /**
     * Undoes the three registrations made by initData.
     */
    @Override
    public void onDestroy() {
        HWDevicesFragmentAdapter adapter = (HWDevicesFragmentAdapter) mAdapter;
        adapter.devicesUnregisterReceiver();
        adapter.senseUnregisterReceiver();
        adapter.unRegisterReceiverFromNetState();
        super.onDestroy();
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return new HWDevicesFragmentAdapter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.device_fragment_title_team_btn) {
            ((HWDevicesFragmentAdapter) mAdapter).showTeamMenu();
        } else if (id == R.id.device_fragment_title_add_btn) {
            startActivity(new Intent(getActivity(), LuAddStepOneActivity.class));
        }
    }
}
