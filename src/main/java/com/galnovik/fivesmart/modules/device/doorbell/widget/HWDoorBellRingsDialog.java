/*
 * A bottom dialog that lists doorbell ring tones by name. The constructor binds an adapter to an
 * empty list, and setRingList later swaps in a new list and refreshes it. showDialog sizes the
 * window to the full screen width and one third of the screen height, anchors it to the bottom
 * with a slide animation and shows it. Item clicks are routed to onItemClick.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.doorbell.bean.HWDoorBellRingBean;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class HWDoorBellRingsDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private RingsListAdapter mAdapter;

    /**
     * Initialized so the adapter has a non-null list before setRingList is called.
     */
    private ArrayList<HWDoorBellRingBean> mRingList = new ArrayList<>();

    public HWDoorBellRingsDialog(Activity context) {
        super(context, R.style.HWPopupDialogStyle);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.hw_door_bell_settings_rings_list_layout, null);
        setContentView(view);

        mListView = view.findViewById(R.id.list_rings);
        mListView.setBackgroundResource(R.drawable.bg_item_normal_state);
        mListView.setOnItemClickListener(this);
        mAdapter = new RingsListAdapter(context, mRingList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The adapter is an inner class, so its list field is assigned directly, and the dialog and
     * adapter then share one list reference. Passing null makes the list show no rows.
     */
    public void setRingList(ArrayList<HWDoorBellRingBean> list){
        this.mRingList = list;
        if (mAdapter != null){
            mAdapter.mRings = list;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void showDialog() {
        Window dialogWindow = getWindow();
        // The window attributes are set before show(), so the first layout uses this size and
        // position.
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        layoutParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        // Integer division, so a screen 2340 px high gives a dialog 780 px high.
        layoutParams.height = HWScreenUtil.getScreenHeight(HWAppUtils.getContext()) / 3;

        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.HWBottomMenuPopupAnimation);
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * An inner, non-static class, so the dialog can assign its mRings field directly.
     */
    private class RingsListAdapter extends BaseAdapter {

        private List<HWDoorBellRingBean> mRings;
        private LayoutInflater mInflater;

        RingsListAdapter(Context context, ArrayList<HWDoorBellRingBean> list) {
            this.mRings = list;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mRings == null ? 0 : mRings.size();
        }

        @Override
        public Object getItem(int position) {
            return mRings == null ? null : mRings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // An item's id is its row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // Only a fresh row looks up its child views; a recycled row takes them from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.hw_door_bell_settings_rings_list_item, null);
                holder.mMusicImg = v.findViewById(R.id.music_img);
                holder.mNameTxt = v.findViewById(R.id.name_txt);
                holder.mSelectedImg = v.findViewById(R.id.selected_img);
                holder.mDivider = v.findViewById(R.id.divider);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the name is bound, and a null item leaves a recycled row's earlier name in
            // place.
            HWDoorBellRingBean item = mRings.get(position);
            if (item != null) {
                holder.mNameTxt.setText(item.getName());
            }
            return v;
        }

        private class ViewHolder {
            private ImageView mMusicImg;
            private TextView mNameTxt;
            private ImageView mSelectedImg;
            private View mDivider;
        }
    }
}
