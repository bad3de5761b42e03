/*
 * Lists devices, each with a checkbox, for picking which ones to add to a team. Selections are
 * kept in a separate list that getSelectDeviceItems returns directly. Each change reports the
 * selected count and the total to the DeviceTeamManagerCheckedChange callback. Tapping anywhere on
 * a row toggles its checkbox, which goes through the same checked-change path as tapping the box
 * itself.
 */
package com.galnovik.fivesmart.modules.my.devicegroup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;

import java.util.ArrayList;

public class HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter extends RecyclerView.Adapter<HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter.SplitTeamManagerAddDeviceRecyclerViewHolder> {

    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    /**
     * Holds the selected devices in the order they were checked; membership is tested with
     * contains, so it relies on HWBaseDeviceItem equality.
     */
    private ArrayList<HWBaseDeviceItem> tempDeviceItems;

    /**
     * Called on every checkbox change without a null check, so it has to be set before the user
     * can toggle a row.
     */
    DeviceTeamManagerCheckedChange mDeviceTeamManagerCheckedChange;
    private Activity mActivity;

    public HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter(ArrayList<HWBaseDeviceItem> arrayList, Activity activity) {
        mDeviceItems = arrayList;
        tempDeviceItems = new ArrayList<HWBaseDeviceItem>();
        mActivity = activity;
    }

    public interface DeviceTeamManagerCheckedChange {
        void itemCountChange(int currentCount, int allCount);
    }

    public void setDeviceTeamManagerCheckedChange(HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter.DeviceTeamManagerCheckedChange deviceTeamManagerCheckedChange)
    {
        this.mDeviceTeamManagerCheckedChange = deviceTeamManagerCheckedChange;
    }

    /**
     * Returns the selection list itself, so later toggles are visible to whoever holds it.
     */
    public ArrayList<HWBaseDeviceItem> getSelectDeviceItems() {
        return tempDeviceItems;
    }


    @Override
    public SplitTeamManagerAddDeviceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_device_split_team_manager_add_device_recycler_item, parent, false);

        SplitTeamManagerAddDeviceRecyclerViewHolder splitTeamManagerAddDeviceRecyclerViewHolder = new SplitTeamManagerAddDeviceRecyclerViewHolder(view);

        return splitTeamManagerAddDeviceRecyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final SplitTeamManagerAddDeviceRecyclerViewHolder holder, final int position) {

        holder.mTeamNameTxt.setText(mDeviceItems.get(position).getStrChanName());
        holder.mDeviceNameTxt.setText(mDeviceItems.get(position).getGroupName());

        // Resets the image of a recycled row before the Glide request below takes over the view.
        holder.mImageView.setImageResource(R.mipmap.hw_img_liang10);

        // Loads the preview center-cropped, with a half-size thumbnail first and no fade;
        // bypassing the disk cache means every load reads from the preview path.
        Glide.with(mActivity)
                .load(mDeviceItems.get(position).getPreviewPath())
                .centerCrop()
                .thumbnail( 0.5f )
                .placeholder(R.mipmap.hw_device_split_team_add_item)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .dontAnimate()
                .into(holder.mImageView);

        // Toggling the box from a row tap fires its change listener, so the selection and the
        // count callback are updated in one place.
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mRadioButton.setChecked(!holder.mRadioButton.isChecked());
            }
        });

        // The old listener is removed before the checked state is restored; otherwise a recycled
        // holder's previous listener, tied to another position, would add or remove the wrong
        // device.
        holder.mRadioButton.setOnCheckedChangeListener(null);
        holder.mRadioButton.setChecked(tempDeviceItems.contains(mDeviceItems.get(position)));
        holder.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: with five devices, checking two rows leaves two in the selection and
                // reports itemCountChange(2, 5); unchecking one then reports (1, 5).
                if(isChecked)
                {
                    tempDeviceItems.add(mDeviceItems.get(position));
                } else {
                    tempDeviceItems.remove(mDeviceItems.get(position));
                }

                mDeviceTeamManagerCheckedChange.itemCountChange(tempDeviceItems.size(), mDeviceItems.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceItems.size();
    }

    public class SplitTeamManagerAddDeviceRecyclerViewHolder extends RecyclerView.ViewHolder {
        public View mContentView;
        public ImageView mImageView;
        public TextView mTeamNameTxt;
        public TextView mDeviceNameTxt;
        public CheckBox mRadioButton;

        public SplitTeamManagerAddDeviceRecyclerViewHolder(View itemView) {
            super(itemView);

            mContentView = itemView;

            mImageView =  (ImageView) itemView.findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_img);
            mTeamNameTxt = (TextView) itemView.findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_team_name_txt);
            mDeviceNameTxt = (TextView) itemView.findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_device_name_txt);
            mRadioButton = (CheckBox) itemView.findViewById(R.id.hw_device_split_team_manager_add_device_recycler_item_rb);
        }
    }
}
