/*
 * Builds a vertical popup panel that holds one ListView of device team items, and passes the item
 * of a tapped row to a registered listener. setTeamData clears any earlier children, wraps the
 * given list in the inner adapter, sizes the ListView and adds it. The adapter binds each row's
 * name and hides the row's separator view on the last row. The listener field is read only when a
 * row is tapped, so it can be set before or after setTeamData.
 */
package com.galnovik.fivesmart.modules.device.devices.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

public class HWDevicesTeamPopupMenuLayout extends LinearLayout {

    private Context mContext;
    private HWDeviceTeamOnItemClickListener mDeviceTeamOnItemClickListener;


    /**
     * Builds the list at once, so teamDatas must be non-null because setTeamData calls size() on
     * it.
     */
    public HWDevicesTeamPopupMenuLayout(Context context, ArrayList<HWDeviceTeamItem> teamDatas) {
        super(context);
        initView(context);
        setTeamData(teamDatas);
    }

    /**
     * Inflation constructor: the panel stays empty until setTeamData is called.
     */
    public HWDevicesTeamPopupMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Stores the context that setTeamData later uses to create the ListView and inflate rows, so
     * it must run before any setTeamData call.
     */
    public void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        setBackgroundResource(R.mipmap.hw_device_team_bg);
    }


    public void setDeviceTeamOnItemClickListener(HWDeviceTeamOnItemClickListener mDeviceTeamOnItemClickListener) {
        this.mDeviceTeamOnItemClickListener = mDeviceTeamOnItemClickListener;
    }


    /**
     * Each call replaces the whole content, so calling it again swaps in a new list rather than
     * adding a second one.
     */
    public void setTeamData(final ArrayList<HWDeviceTeamItem> teamDatas) {
        removeAllViewsInLayout();
        removeAllViews();

        TeamMenuListAdapter adapter = new TeamMenuListAdapter(teamDatas);

        ListView lv = new ListView(mContext);

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Fewer than five items keep a 150dp width and wrap the height; five or more fix the
        // height at 210dp, so the list scrolls. For example, 3 items wrap and 7 items are capped.
        if (teamDatas.size() < 5) {
            lp.width = HWUIUtils.dip2px(150);
            lp.height = LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = HWUIUtils.dip2px(150);
            lp.height = HWUIUtils.dip2px(210);
        }

        // Removes the ListView's own separators, because each row draws its own line view.
        lv.setDivider(null);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDeviceTeamOnItemClickListener != null) {
                    // position indexes the same list the adapter was built from, so the tapped row
                    // and the item passed on always match.
                    mDeviceTeamOnItemClickListener.onClick(teamDatas.get(position));
                }
            }
        });

        addView(lv, lp);
    }




    class TeamMenuListAdapter extends BaseAdapter {

        private ArrayList<HWDeviceTeamItem> mTeamDatas;

        public TeamMenuListAdapter(ArrayList<HWDeviceTeamItem> teamDatas) {
            this.mTeamDatas = teamDatas;
        }

        @Override
        public int getCount() {
            return mTeamDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mTeamDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the holder stored in the view's tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeamListViewHodler hodler = null;
            final View view;
            if (convertView == null) {
                hodler = new TeamListViewHodler();
                view = LayoutInflater.from(mContext).inflate(R.layout.hw_devices_team_popup_menu_item, null, false);
                hodler.textView = (TextView) view.findViewById(R.id.devices_team_popup_menu_item_txt);
                hodler.hintView = view.findViewById(R.id.devices_team_popup_menu_item_line);
                view.setTag(hodler);
            } else {
                hodler = (TeamListViewHodler) convertView.getTag();
                view = convertView;
            }

            hodler.textView.setText(mTeamDatas.get(position).getName());
            // Only the last row hides its line; with 4 items, position 3 hides it. Other rows set
            // it back to VISIBLE because a recycled view may still carry GONE.
            if (position == mTeamDatas.size() - 1) {
                hodler.hintView.setVisibility(View.GONE);
            } else {
                hodler.hintView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }


    /**
     * Caches the name text view and the separator line of one row.
     */
    class TeamListViewHodler{
        TextView textView;
        View hintView;
    }

    /**
     * 设备分组项点击事件返回
     */
    public interface HWDeviceTeamOnItemClickListener {
        void onClick(HWDeviceTeamItem item);
    }

}
