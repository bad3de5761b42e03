/*
 * Shows device teams in an expandable list, one group per team, with a single child row that holds
 * a three-column grid of that team's devices. Teams come from a map keyed by team item, and a list
 * position is turned into a team by matching the team's number. That number is shifted up by one
 * when the team with id 0 is hidden because it has no devices. getGroupCount, getGroup, getChild
 * and the add-footer click all depend on the isContainNotTeam flag, which the constructor and
 * RefreshData recompute from the current map before the list is drawn. Each group's more button
 * reports the team number to a registered callback, and the grid's add footer opens the add-device
 * screen with that same number.
 */
package com.galnovik.fivesmart.modules.my.devicegroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.modules.my.devicegroup.HWDeviceSplitTeamManagerAddDeviceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HWDeviceGroupExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext = null;
    private LayoutInflater mLayoutInflater;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Both this and mLayoutManager are replaced on every getChildView call, so they only hold the
     * grid objects of the most recently bound child row.
     */
    private HWDeviceGroupExpandableListChildAdapter mAdapter;
    /**
     * Maps each team to its device list; groups are found by team number, not by the map's
     * iteration order.
     */
    private HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mDeviceTeamItems;

    /**
     * The int passed to the callback is the team's number, not the raw list position.
     */
    public interface GroupMoreBtnOnClick{
        void GroupItemMoreBtnClick(View v , int Postion);
    }

    private GroupMoreBtnOnClick groupMoreBtnOnClick;

    /**
     * True when a team with id 0 has at least one device; when false that team is left out and
     * every list position is shifted up by one before it is matched to a team number.
     */
    private boolean isContainNotTeam;

    public HWDeviceGroupExpandableListAdapter(Context context, HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTeamItems) {
        this.mContext = context;
        this.mDeviceTeamItems = deviceTeamItems;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        checkContainNotTeam(mDeviceTeamItems);
    }

    /**
     * Only an id 0 key with a non-empty list sets the flag, so an empty map or an id 0 team with
     * zero devices leaves it false.
     */
    private void checkContainNotTeam(HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTeamItems) {
        isContainNotTeam = false;
        for(Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> item : deviceTeamItems.entrySet()) {
            HWDeviceTeamItem temp = item.getKey();
            if(temp.getId() == 0 && item.getValue().size() > 0) {
                isContainNotTeam = true;
                break;
            }
        }
    }

    /**
     * The flag is recomputed before invalidating, so the counts and position shifts used by the
     * redraw match the new map.
     */
    public void RefreshData(HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTeamItems){
        this.mDeviceTeamItems=deviceTeamItems;

        checkContainNotTeam(deviceTeamItems);

        notifyDataSetInvalidated();
    }

    @Override
    public int getGroupCount() {
        // Example: three teams, one with id 0 and no devices, gives 3 - 1 = 2 groups; if that team
        // had devices the count stays 3.
        int count = mDeviceTeamItems.size();
        if(!isContainNotTeam) {
            for(HWDeviceTeamItem t : mDeviceTeamItems.keySet()) {
                if(t.getId() == 0) {
                    count--;
                }
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // With the id 0 team hidden, position 0 maps to team number 1, position 1 to number 2, and
        // so on.
        if(!isContainNotTeam) {
            groupPosition ++ ;
        }
        HWDeviceTeamItem temp = null;
        // Scans every entry; the result is null when no team carries the number, and the last one
        // iterated when several do.
        for(Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> item : mDeviceTeamItems.entrySet()) {
            HWDeviceTeamItem t = item.getKey();
            if(t.getNumber() == groupPosition) {
                temp = t;
            }
        }
        return temp;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.hw_device_group_ex_group, null);
            groupViewHolder.nameTxt = ((TextView) convertView.findViewById(R.id.device_split_team_manager_recycler_group_txt));
            groupViewHolder.numberTxt = ((TextView) convertView.findViewById(R.id.device_split_team_manager_recycler_group_hint_txt));
            groupViewHolder.moreBtn = (ImageView) convertView.findViewById(R.id.device_split_team_manager_recycler_group_menu_img);
            groupViewHolder.expandImg = (ImageView) convertView.findViewById(R.id.device_split_team_manager_recycler_group_arrow);
            convertView.setTag(groupViewHolder);

        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is set on each bind because a recycled view keeps the image of the group it
        // showed before.
        if(isExpanded) {
            groupViewHolder.expandImg.setImageResource(R.mipmap.hw_device_splitteam_arrows_down);
        } else {
            groupViewHolder.expandImg.setImageResource(R.mipmap.hw_device_splitteam_arrows_right);
        }

        HWDeviceTeamItem deviceTeamItem = (HWDeviceTeamItem) getGroup(groupPosition);

        // Team number 0 gets no more button, so the menu is only offered for numbered teams.
        if(deviceTeamItem.getNumber() == 0) {
            groupViewHolder.moreBtn.setVisibility(View.GONE);
        } else {
            groupViewHolder.moreBtn.setVisibility(View.VISIBLE);
        }

        // getChild ignores the child index and returns the team's whole device list, so its size
        // is the count shown in brackets.
        ArrayList<HWBaseDeviceItem> devices = (ArrayList<HWBaseDeviceItem>)getChild(groupPosition, 0);
        groupViewHolder.numberTxt.setText("(" + devices.size() + ")");
        groupViewHolder.nameTxt.setText(((HWDeviceTeamItem) getGroup(groupPosition)).getName());

        // A fresh listener per bind carries this group's team number, so a recycled view does not
        // report the number of the group it showed before.
        MoreBtnOnClickListener moreBtnOnClickListener = new MoreBtnOnClickListener();

        groupViewHolder.moreBtn.setOnClickListener(moreBtnOnClickListener);
        moreBtnOnClickListener.setPosition(((HWDeviceTeamItem) getGroup(groupPosition)).getNumber());

        return convertView;

    }

    public void setGroupMoreBtnOnClickListener(GroupMoreBtnOnClick menuBtnClickListener)
    {
        this.groupMoreBtnOnClick = menuBtnClickListener;
    }

    class MoreBtnOnClickListener implements View.OnClickListener{
        private int m_iPostion;
        private void setPosition(int iPosition)
        {
            m_iPostion = iPosition;
        }
        @Override
        public void onClick(View v)
        {
            if(groupMoreBtnOnClick != null)
            {
                groupMoreBtnOnClick.GroupItemMoreBtnClick(v, m_iPostion);
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child row, and that row holds the whole device grid.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(!isContainNotTeam) {
            groupPosition ++ ;
        }
        ArrayList<HWBaseDeviceItem> deviceItems = null;
         for(Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> item : mDeviceTeamItems.entrySet()) {
             HWDeviceTeamItem t = item.getKey();
             if(t.getNumber() == groupPosition) {
                 deviceItems = item.getValue();
             }
         }
        return deviceItems;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.hw_device_group_ex_child, null);
            holder.itemRecyclerView = (RecyclerView) convertView.findViewById(R.id.device_split_team_manager_child_item_recycler);

            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // A new layout manager and child adapter are built on every bind, because a recycled child
        // view may have shown another team's devices.
        mLayoutManager = new GridLayoutManager(mContext, 3);
        holder.itemRecyclerView.setLayoutManager(mLayoutManager);
        holder.itemRecyclerView.setHasFixedSize(true);

        ArrayList<HWBaseDeviceItem> deviceItem = (ArrayList<HWBaseDeviceItem>)getChild(groupPosition, childPosition);

        // When the id 0 team is shown it sits at group 0, and its grid is built without the add
        // footer; every other group gets one.
        if(isContainNotTeam && groupPosition == 0) {
            mAdapter = new HWDeviceGroupExpandableListChildAdapter(mContext, groupPosition, deviceItem, true);
        } else {
            mAdapter = new HWDeviceGroupExpandableListChildAdapter(mContext, groupPosition, deviceItem, false);
        }


        holder.itemRecyclerView.setAdapter(mAdapter);

        // clicking the "add" footer opens the add-device screen
        AddOnItemClickListener addOnItemClickListener = new AddOnItemClickListener();
        mAdapter.setOnItemClickListener(addOnItemClickListener);
        return convertView;
    }

    class AddOnItemClickListener implements HWDeviceGroupExpandableListChildAdapter.HWDeviceGroupExpandableListChildItemClickListener {

        @Override
        public void onChildItemFooterClickListener(View v, int position) {

            // The context passed to the constructor has to be an Activity for this cast to
            // succeed.
            Activity activity = (Activity) mContext;
            Intent intent = new Intent(activity, HWDeviceSplitTeamManagerAddDeviceActivity.class);
            // The child adapter passes back the unshifted group position, so the same +1 shift as
            // in getGroup turns it into a team number; for example, position 0 with the id 0 team
            // hidden sends 1.
            if(!isContainNotTeam) {
                position ++;
            }
            intent.putExtra("groupPosition", position);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        ImageView moreBtn;
        ImageView expandImg;
        TextView nameTxt;
        TextView numberTxt;
    }

    class ChildViewHolder {
        RecyclerView itemRecyclerView;
    }


}
