/*
 * Fills the device grid for one team, with one cell per device plus a trailing add cell unless the
 * adapter was built for the team with id 0. Only the add cell is clickable. Its click hands the
 * group position given at construction to the listener set through setOnItemClickListener.
 */
package com.galnovik.fivesmart.modules.my.devicegroup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;

import java.util.ArrayList;

/**
 * 设备分组管理 显示设备列表 适配器
 */
public class HWDeviceGroupExpandableListChildAdapter extends RecyclerView.Adapter<HWDeviceGroupExpandableListChildAdapter.ItemViewHolder> implements View.OnClickListener {

    public static interface HWDeviceGroupExpandableListChildItemClickListener {
        void onChildItemFooterClickListener(View v ,int position);
    }

    private Context context;
    private final LayoutInflater mLayoutInflater;

    /**
     * This is the owning group's position as the parent list passed it, and it is returned
     * unchanged on footer clicks.
     */
    private int  mGroupPosition;
    /**
     * When true the grid has no add cell, so the item count equals the device count.
     */
    private boolean notTeam;
    private ArrayList<HWBaseDeviceItem> hwBaseDeviceItemArrayList;

    private HWDeviceGroupExpandableListChildItemClickListener mOnItemClickListener= null;

    public HWDeviceGroupExpandableListChildAdapter(Context context, int groupPosition, ArrayList<HWBaseDeviceItem> hwBaseDeviceItemArrayList, boolean notTeam) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        mGroupPosition = groupPosition;

        this.hwBaseDeviceItemArrayList = hwBaseDeviceItemArrayList;
        this.notTeam = notTeam;
    }

    @Override
    public HWDeviceGroupExpandableListChildAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.hw_device_group_ex_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

            // The index one past the last device is the add cell. It exists only when getItemCount
            // added one, so with notTeam set this branch is never reached.
            if (position == hwBaseDeviceItemArrayList.size()) {
                holder.mTextView.setText(R.string.hw_add);
                holder.mImageView.setImageResource(R.mipmap.hw_device_live_preview_position_add);
                holder.mContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mOnItemClickListener != null)
                        {
                            mOnItemClickListener.onChildItemFooterClickListener(v, mGroupPosition);
                        }
                    }
                });

            } else {
                String strChanName = hwBaseDeviceItemArrayList.get(position).getStrChanName();
                holder.mTextView.setText(strChanName);
                // A recycled holder may have been the add cell, so its image, click listener and
                // clickability are all reset here.
                holder.mImageView.setImageDrawable(holder.mDefaultImage);
                holder.mContainer.setOnClickListener(null);
                holder.mContainer.setClickable(false);
                holder.mContainer.setBackgroundResource(R.drawable.bg_item_normal_state);

            }

    }

    public int getItemViewType(int position) {

        int itemViewType = super.getItemViewType(position);

        return itemViewType;
    }

    public int getItemCount() {
        if (notTeam) {
            return hwBaseDeviceItemArrayList.size();
        } else {

            // A null list becomes empty, so a team with no devices shows only the add cell (0 + 1
            // = 1 item).
            if (null == hwBaseDeviceItemArrayList) {
                hwBaseDeviceItemArrayList = new ArrayList<>();
            }
            return hwBaseDeviceItemArrayList.size() + 1;
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null)
        {
            mOnItemClickListener.onChildItemFooterClickListener(v, mGroupPosition);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout mContainer;
        public TextView mTextView;
        public ImageView mImageView;
        /**
         * Taken from the inflated layout before any binding; it undoes the add icon when a holder
         * is rebound to a device.
         */
        private final Drawable mDefaultImage;

        public ItemViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.device_split_team_manager_recycler_child_recycler_container);
            mTextView = (TextView) v.findViewById(R.id.device_split_team_manager_recycler_child_recycler_txt);
            mImageView = (ImageView) v.findViewById(R.id.device_split_team_manager_recycler_child_recycler_img);
            mDefaultImage = mImageView.getDrawable();

        }
    }

    public   void  setOnItemClickListener(HWDeviceGroupExpandableListChildItemClickListener listItemClickListener)
    {
        this.mOnItemClickListener = listItemClickListener;

    }
}
