/*
 * Fills a three-column grid with the presets held by HWDevicesManager and turns grid taps into PTZ
 * preset commands. Tapping a preset sends the call command. A delete tap sends the delete command,
 * and on success the preset is removed from the manager and the list. The add tap opens a name
 * dialog, grabs a picture from the four-layout page, picks a free id and sends the set command,
 * and only then saves the preset. init must run first, since every handler uses the fragment,
 * recycler adapter and list it sets. Device callbacks hop to the UI thread before touching the
 * list or the views.
 */
package com.galnovik.fivesmart.modules.device.livevideo.tools.preview;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutFragmentAdapter;
import com.galnovik.fivesmart.modules.device.livevideo.tools.preview.adapter.HWDeviceCameraLivePresetPositionRecyclerAdapter;
import com.galnovik.fivesmart.modules.device.livevideo.tools.preview.entity.HWPresetPosition;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

public class HWDeviceCameraLivePresetPositionFragmentAdapter extends HWBaseFragmentAdapter implements HWDeviceCameraLivePresetPositionRecyclerAdapter.OnDeviceLivePreviewPositionItemClickListener {

    /**
     * Cap on stored presets, and the upper bound of the ids getNewPresetPositionId hands out,
     * which run from 1 to this value.
     */
    private static final int MAX_PRESET_POSITION_NUMBER = 8;
    private Fragment                                              mFragment;
    private RecyclerView                                          mRecyclerView;
    private HWDeviceCameraLivePresetPositionRecyclerAdapter       mRecyclerAdapter;
    /**
     * List passed to the recycler adapter in refreshData; each add or remove here is followed by a
     * notify call on that adapter.
     */
    private ArrayList<HWPresetPosition> mPresetPositions;

    public void init(Fragment fragment, RecyclerView recyclerView) {
        mFragment = fragment;
        mRecyclerView = recyclerView;

        // Three items per row. GridLayoutManager extends LinearLayoutManager, so the wider type
        // can hold it.
        LinearLayoutManager layoutManager = new GridLayoutManager(fragment.getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerAdapter = new HWDeviceCameraLivePresetPositionRecyclerAdapter(mFragment.getActivity());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The recycler adapter reports item taps, delete taps and add taps back to this class.
        mRecyclerAdapter.setItemClickListener(this);

        // Data is loaded last, once the adapter and the listener are in place.
        refreshData();
    }

    void setRecyclerDeleteMode() {
        // Only the mode flag changes; every item is redrawn so the delete marks show, and the list
        // itself is untouched.
        mRecyclerAdapter.setDeleteMode(true);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    void resetRecyclerDeleteMode() {
        mRecyclerAdapter.setDeleteMode(false);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void refreshData() {
        // Both the click handlers and the grid read this list. None is stored before the first
        // preset, and the first add appends to it, so it starts empty rather than null.
        mPresetPositions = HWDevicesManager.getInstance().getPresetPositionList();
        if (mPresetPositions == null) mPresetPositions = new ArrayList<>();
        mRecyclerAdapter.setData(mPresetPositions);
    }

    @Override
    public void onItemClick(View view, int position) {
        // With no presets there is nothing to call; position indexes mPresetPositions directly.
        if (mPresetPositions == null || mPresetPositions.size() < 1) return;

        // The preset id, narrowed to a byte, goes in the third argument. A toast is the only
        // result shown.
        HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) HWDevUtils.PTZ_CTRL_CALL_PSP, (byte) 1, (byte) mPresetPositions.get(position).getId(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);

                final Activity activity = mFragment.getActivity();
                // The fragment may have left its activity by the time the device answers; in that
                // case no toast is shown.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(activity, R.string.hw_operation_success);
                    }
                });
            }

            @Override
            public void onFailure(HWSimpleResponse<Integer> integerHWSimpleResponse) {
                super.onFailure(integerHWSimpleResponse);

                final Activity activity = mFragment.getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(activity, R.string.hw_operation_failed);
                    }
                });
            }
        });
    }

    @Override
    public void deleteItemClick(View view, final int position) {
        if (mPresetPositions == null || mPresetPositions.size() < 1) return;

        final HWPresetPosition presetPosition = mPresetPositions.get(position);
        // A null entry is skipped without sending anything to the device.
        if (presetPosition == null) return;

        HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) HWDevUtils.PTZ_CTRL_DELETE_PSP, (byte) 1, (byte) presetPosition.getId(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);

                // The manager's copy is deleted at once, on the callback's thread. The list entry
                // is removed later, on the UI thread below.
                HWDevicesManager.getInstance().deletePresetPosition(presetPosition);

                final Activity activity = mFragment.getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes by object, then tells the grid that the item at the tapped
                        // position is gone.
                        mPresetPositions.remove(presetPosition);
                        HWUIUtils.showToast(activity, R.string.hw_operation_success);
                        mRecyclerAdapter.notifyItemRemoved(position);
                    }
                });
            }

            @Override
            public void onFailure(HWSimpleResponse<Integer> integerHWSimpleResponse) {
                super.onFailure(integerHWSimpleResponse);

                final Activity activity = mFragment.getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(activity, R.string.hw_operation_failed);
                    }
                });
            }
        });
    }

    @Override
    public void addItemClick(View view) {
        // Checked before the dialog opens: with 8 presets stored, a toast appears instead of the
        // dialog.
        if (mPresetPositions != null && mPresetPositions.size() >= MAX_PRESET_POSITION_NUMBER) {
            HWUIUtils.showToast(mFragment.getActivity(), R.string.allow_eight_preset_positions_at_most);
            return;
        }

        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mFragment.getActivity());
        builder.setTitle(mFragment.getActivity().getResources().getString(R.string.hw_device_preview_position_unit));
        builder.setEditHint(mFragment.getActivity().getResources().getString(R.string.hw_device_preset_name_holdplace));
        builder.setPositiveButton(mFragment.getActivity().getResources().getString(R.string.hw_confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final android.content.DialogInterface dialog, int which) {

                // Confirm does not dismiss the dialog itself. addPresetPosition dismisses it only
                // after the device answers the set command, so a rejected name leaves it open for
                // editing.
                addPresetPosition(dialog, builder);
            }
        });
        builder.setNegativeButton(mFragment.getActivity().getResources().getString(R.string.hw_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void addPresetPosition(final DialogInterface dialog, HWCustomDialog.Builder builder) {
        // A second count check at confirm time, this time against the recycler adapter's item
        // count.
        if (mRecyclerAdapter.getItemCount() <= 8) {
            // The name is trimmed and 1 to 20 characters are accepted, so "  ab " counts as 2.
            final String editStr = builder.getEditText().getText().toString().trim();

            if (editStr.length() >= 1 && editStr.length() <= 20) {
                // The picture comes from the four-layout page, so any other host activity ends
                // with a failure toast.
                if (mFragment.getActivity() != null && mFragment.getActivity() instanceof HWDeviceFourLayoutActivity) {
                    HWDeviceFourLayoutActivity activity = (HWDeviceFourLayoutActivity) mFragment.getActivity();

                    if (activity.getFourLayoutFragment() == null || activity.getFourLayoutFragment().getFragmentAdapter() == null) {
                        HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_operation_failed);
                        return;
                    }
                    HWDeviceFourLayoutFragmentAdapter fragmentAdapter = (HWDeviceFourLayoutFragmentAdapter) activity.getFourLayoutFragment().getFragmentAdapter();
                    // Order matters: picture first, then a free id, then the device command, and
                    // the preset is stored only after the device reports success.
                    fragmentAdapter.cutOutPresetPositionPicture(new HWSimpleCallback<String, HWSimpleResponse<Integer>>() {
                        @Override
                        public void onSuccess(final String picturePath) {
                            super.onSuccess(picturePath);

                            // The id is chosen once the picture is ready, from the list as it
                            // stands at that moment.
                            final int newPresetPositionId = getNewPresetPositionId();

                            // 调用SDK接口设置预置点
                            HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) HWDevUtils.PTZ_CTRL_SET_PSP, (byte) 1, (byte) newPresetPositionId, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    super.onSuccess(integer);
                                    HWLogUtils.i("ptzControl succeed!!!");

                                    final Activity activity = mFragment.getActivity();
                                    if (activity == null) return;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The preset is built, saved and appended on the UI
                                            // thread, so notifyItemInserted gets the new last
                                            // index, e.g. 3 after the fourth preset.
                                            HWPresetPosition position = new HWPresetPosition();
                                            position.setId(newPresetPositionId);
                                            position.setName(editStr);
                                            position.setPicturePath(picturePath);

                                            HWDevicesManager.getInstance().savePresetPosition(position);
                                            mPresetPositions.add(position);
                                            mRecyclerAdapter.notifyItemInserted(mPresetPositions.size() - 1);
                                            HWUIUtils.showToast(activity, R.string.hw_device_preset_add_success);

                                            dialog.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(HWSimpleResponse<Integer> integerHWSimpleResponse) {
                                    super.onFailure(integerHWSimpleResponse);
                                    HWLogUtils.i("ptzControl failed!!!");

                                    final Activity activity = mFragment.getActivity();
                                    if (activity == null) return;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On device failure the dialog closes, no toast is
                                            // shown and nothing is saved.
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure(HWSimpleResponse<Integer> response) {
                            super.onFailure(response);

                            // response.getInfo is used as a string resource id; if its text is not
                            // empty, it is shown instead of the generic failure.
                            if (TextUtils.isEmpty(mFragment.getActivity().getString(response.getInfo())))
                                HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_operation_failed);
                            else
                                HWUIUtils.showToast(mFragment.getActivity(), response.getInfo());
                        }
                    });
                } else
                    HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_operation_failed);
            } else
                HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_device_split_team_length_limit);
        } else
            HWUIUtils.showToast(mFragment.getActivity(), R.string.allow_eight_preset_positions_at_most);
    }

    /**
     * Returns the lowest id from 1 to 8 that no non-null preset uses. canUse is true when an id is
     * already taken. For example, ids {1,2,4} give 3, and an empty list gives 1.
     */
    private int getNewPresetPositionId() {
        // 该预置点设备最多可以设置8个
        if (mPresetPositions == null || mPresetPositions.size() == 0) return 1;

        for (int i = 1; i <= MAX_PRESET_POSITION_NUMBER; ++i) {
            boolean canUse = false;
            for (HWPresetPosition presetPosition : mPresetPositions) {
                if (presetPosition == null) continue;

                if (presetPosition.getId() == i) {
                    canUse = true;
                    break;
                }
            }

            if (!canUse) return i;
        }

        // Fallback when ids 1 to 8 are all in use.
        return MAX_PRESET_POSITION_NUMBER;
    }
}
