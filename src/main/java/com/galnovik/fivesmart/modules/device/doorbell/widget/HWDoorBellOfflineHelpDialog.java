/*
 * Shows a dialog that lists likely reasons a doorbell is offline, each as a numbered title with a
 * picture, and closes when the confirm button is tapped. The constructor builds the view with an
 * empty list bound to the adapter and then starts loading. Loading runs on a new worker thread
 * that builds the reason list and passes it to the callback on that same thread. The callback
 * stores the list and posts a message to the handler, which swaps the list into the adapter and
 * redraws the list view on the handler's thread.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.modules.device.doorbell.bean.HWDoorBellOfflineReasonBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HWDoorBellOfflineHelpDialog extends Dialog implements View.OnClickListener {

    /**
     * The message code the handler checks before it hands mReasonList to the adapter and redraws
     * the list.
     */
    private static final int MSG_REFRESH_REASONS_LIST = 0;

    private Context mContext;
    private ListView lv_reasons;
    private TextView tv_confirm;
    private OfflineReasonsAdapter mAdapter;
    /**
     * Starts empty and is replaced rather than filled when loading succeeds; the adapter sees the
     * new list only once the handler calls setData.
     */
    private ArrayList<HWDoorBellOfflineReasonBean> mReasonList;
    /**
     * Runs refresh messages on the thread whose looper it was created on.
     */
    private MyHandler myHandler;

    public HWDoorBellOfflineHelpDialog(Context context) {
        super(context, R.style.HWPopupDialogStyle);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.hw_door_bell_offline_help_layout, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        if (dialogWindow != null){
            // A transparent window background lets the layout's own shape show instead of the
            // dialog's default frame.
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        }
        //获取listView并设置背景
        lv_reasons = view.findViewById(R.id.list_reasons);
        lv_reasons.setBackgroundResource(R.drawable.bg_item_normal_state);
        //初始化数据
        mReasonList = new ArrayList<>();
        //绑定adapter
        mAdapter = new OfflineReasonsAdapter(context, mReasonList);
        lv_reasons.setAdapter(mAdapter);

        //自定义的按钮，
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        // Created here, before initData starts the worker, so the handler is bound to the
        // constructing thread's looper rather than the worker's.
        myHandler = new MyHandler(this);

        initData();
    }

    private void initData() {
        getOfflineReasons(new HWSimpleCallback<ArrayList<HWDoorBellOfflineReasonBean>, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(ArrayList<HWDoorBellOfflineReasonBean> reasonBeans) {
                super.onSuccess(reasonBeans);
                // This runs on the worker thread, so only the field is written here and all view
                // work is left to the handler.
                mReasonList = reasonBeans;
                if (myHandler == null){
                    myHandler = new MyHandler(HWDoorBellOfflineHelpDialog.this);
                }
                myHandler.sendEmptyMessage(MSG_REFRESH_REASONS_LIST);
            }

            @Override
            public void onFailure(HWSimpleResponse<Integer> response) {
                // On failure only the base callback runs, and the list keeps whatever it held.
                super.onFailure(response);
            }
        });
    }

    private void getOfflineReasons(final HWSimpleCallback<ArrayList<HWDoorBellOfflineReasonBean>, HWSimpleResponse<Integer>> callback){
        //模拟门铃离线原因数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds two reasons with ids 1 and 2, each with a localized title and a picture
                // resource; the id becomes the number shown before the title.
                ArrayList<HWDoorBellOfflineReasonBean> offlineReasonBeans = new ArrayList<>();
                HWDoorBellOfflineReasonBean doorBellOfflineReason = new HWDoorBellOfflineReasonBean();
                doorBellOfflineReason.setId(1);
                doorBellOfflineReason.setTitle(mContext.getString(R.string.check_whether_door_bell_network_is_ok));
                doorBellOfflineReason.setPicRes(R.mipmap.hw_door_bell_offline_reason_one);
                offlineReasonBeans.add(doorBellOfflineReason);

                HWDoorBellOfflineReasonBean doorBellOfflineReason2 = new HWDoorBellOfflineReasonBean();
                doorBellOfflineReason2.setId(2);
                doorBellOfflineReason2.setTitle(mContext.getString(R.string.check_whether_door_bell_power));
                doorBellOfflineReason2.setPicRes(R.mipmap.hw_door_bell_offline_reason_two);
                offlineReasonBeans.add(doorBellOfflineReason2);

                // Results are delivered on this worker thread, not on the UI thread.
                callback.onSuccess(offlineReasonBeans);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm){
            dismiss();
        }
    }

    /**
     * Being static, the adapter holds no reference to the dialog; it reads whichever list it was
     * last given, by reference.
     */
    private static class OfflineReasonsAdapter extends BaseAdapter{

        private ArrayList<HWDoorBellOfflineReasonBean> mReasons;
        private LayoutInflater mInflater;

        OfflineReasonsAdapter(Context context, ArrayList<HWDoorBellOfflineReasonBean> list){
            this.mReasons = list;
            this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        void setData(ArrayList<HWDoorBellOfflineReasonBean> list){
            mReasons = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mReasons == null ? 0 : mReasons.size();
        }

        @Override
        public Object getItem(int position) {
            return mReasons == null ? null : mReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A row is inflated only when no view is offered for reuse; a recycled row carries its
            // ViewHolder in its tag, so the child lookups run once per row view.
            if (convertView == null){
                v = mInflater.inflate(R.layout.hw_door_bell_offline_reason_item_view, null);
                holder = new ViewHolder();
                holder.mTitle = v.findViewById(R.id.tv_title);
                holder.mPicture = v.findViewById(R.id.iv_picture);
                v.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            HWDoorBellOfflineReasonBean item = mReasons.get(position);
            // A null item leaves a recycled row showing its earlier content.
            if (item != null){
                // For example, id 2 with title T is shown as "2、T".
                holder.mTitle.setText(item.getId()+"、"+item.getTitle());
                holder.mPicture.setImageResource(item.getPicRes());
            }
            return v;
        }


        private class ViewHolder{
            private TextView mTitle;
            private ImageView mPicture;
        }
    }

    /**
     * Holds the dialog through a weak reference so that a pending message does not keep it alive;
     * if the dialog has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler{
        WeakReference<HWDoorBellOfflineHelpDialog> mWeakReference;

        MyHandler(HWDoorBellOfflineHelpDialog dialog){
            mWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HWDoorBellOfflineHelpDialog mDialog = mWeakReference.get();
            if (mDialog != null){
                switch (msg.what){
                    case MSG_REFRESH_REASONS_LIST:
                        // The adapter normally exists from the constructor; this branch only
                        // rebuilds and binds it if it is missing.
                        if (mDialog.mAdapter == null){
                            mDialog.mAdapter = new OfflineReasonsAdapter(mDialog.mContext, mDialog.mReasonList);
                            mDialog.lv_reasons.setAdapter(mDialog.mAdapter);
                        } else {
                            mDialog.mAdapter.setData(mDialog.mReasonList);
                        }
                        // Needed so the list view asks getCount and getView again after the list
                        // is swapped.
                        mDialog.mAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
