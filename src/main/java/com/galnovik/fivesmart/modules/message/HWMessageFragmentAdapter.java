/*
 * Drives the message list. It configures the RecyclerView and the pull-to-refresh layout, reads
 * the valid message groups from the database on an IO thread and binds them on the main thread. It
 * also switches the index activity's message tab icon to the red version when any group has new
 * messages and back to the plain one when none do. A pull or a broadcast asks HWMessageManager for
 * fresh data, and its broadcasts come back through MessageManagerReceiver, which decides by their
 * "type" extra whether to reload the list or ask the server again. lists is shared between each
 * reload and item clicks. isVisible is written by the owning fragment.
 */
package com.galnovik.fivesmart.modules.message;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.message.adapter.HWMessageFragmentListAdapter;
import com.galnovik.fivesmart.modules.message.widget.WrapContentLinearLayoutManager;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class HWMessageFragmentAdapter extends HWBaseFragmentAdapter implements SwipeRefreshLayout.OnRefreshListener, HWMessageFragmentListAdapter.OnRecyclerViewItemClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;// 刷新进度条
    /**
     * Replaced wholesale on each load; onItemClick indexes it by row position, so it must match
     * what the list adapter shows.
     */
    private List<HWMessageAlertorGroupItem> lists;
    private RecyclerView mRecyclerView;
    private HWMessageFragmentListAdapter adapter;


    public static final String DEVICERRESH = "deviceRresh";

    private Fragment mFragment;

    private MessageManagerReceiver messageManagerReceiver; // 消息管理类的广播

    /**
     * Written only through setVisible from the fragment's lifecycle.
     */
    private boolean isVisible = false;
    private RelativeLayout progressRel;

    HWMessageFragmentAdapter(Fragment fragment) {
        mFragment = fragment;

    }


    public void initData(RecyclerView recyclerView,SwipeRefreshLayout swipeRefreshLayout, final RelativeLayout progress) {
        mRecyclerView = recyclerView;
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        progressRel = progress;
        // The layout manager lays out 6000 extra pixels beyond the visible area, so rows off
        // screen are bound before they scroll into view.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mFragment.getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 6000;
            }
        };
        // 设置recycleview的布局
        mRecyclerView.setLayoutManager(layoutManager);

        mSwipeRefreshLayout = swipeRefreshLayout;
        mSwipeRefreshLayout.setColorSchemeColors(mFragment.getResources().getColor(R.color.hw_main_color)); // 刷新进度条颜色
        mSwipeRefreshLayout.setOnRefreshListener(this);// 刷新进度条刷新响应监听
    }

    /**
     * Resets the tab icon to the plain 27dp square drawable; this applies only when the host is
     * HWIndexActivity.
     */
    private void nullNewsView() {

        Drawable drawable = HWAppUtils.getContext().getResources().getDrawable(R.drawable.hw_index_actionbar_message_seleor);
        drawable.setBounds(0, 0, HWUIUtils.dip2px(27), HWUIUtils.dip2px(27));
        if (mFragment.getActivity() instanceof HWIndexActivity) {

            ((HWIndexActivity) mFragment.getActivity()).messageRbtn.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 用来设置界面更新UI的
     *
     */
    private void setAdapter() {
        // Returns early until initData has supplied the views, so broadcasts that arrive before
        // that are ignored.
        if(mFragment == null|| mSwipeRefreshLayout == null || mRecyclerView == null || progressRel == null) {

            return;
        }
        // In RxJava 2 a null from the callable is delivered as an error, so a null result reaches
        // the error consumer below, not the empty branch.
        Observable.fromCallable(new Callable<List<HWMessageAlertorGroupItem>>() {
            @Override
            public List<HWMessageAlertorGroupItem> call() {
                return HWMessageManager.getValidMsgGroupFromDB();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<HWMessageAlertorGroupItem>>() {
            @Override
            public void accept(List<HWMessageAlertorGroupItem> alertorGroupItems) {
                lists = alertorGroupItems;

                progressRel.setVisibility(View.GONE);

                // The list adapter is created once, on the first successful load; the spinner
                // started here is stopped by either branch below.
                if (adapter == null) {
                    HWLogUtils.e("adapter == null");
                    adapter = new HWMessageFragmentListAdapter(lists, mFragment.getActivity());
                    mRecyclerView.setAdapter(adapter);
                    mSwipeRefreshLayout.setRefreshing(true);

                    adapter.setOnItemClickListener(HWMessageFragmentAdapter.this);

                }
                if (lists != null && lists.size() != 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);// 消息列表显示
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);// 消息列表显示
                    adapter.setDatas(lists);

                    mSwipeRefreshLayout.setRefreshing(false);
                    // Counts the groups with new messages. Any nonzero group sets the red icon at
                    // once. For counts [0, 3, 0] the icon turns red and the count ends at 1, so
                    // the plain icon is not restored; for [0, 0] the count stays 0 and the plain
                    // icon is set.
                    int otherDeviceTipCount = 0;
                    for (int i = 0; i < lists.size(); i++) {
                        HWLogUtils.e("alertorGroupItems.size()=" + lists.size());
                        int unProcessedTipCount = 0;
                        if (lists.get(i).getNewMessageCount()!=0) {
                            unProcessedTipCount = 1;
                            Drawable drawable = HWAppUtils.getContext().getResources().getDrawable(R.drawable.hw_index_actionbar_message_seleor_red);
                            drawable.setBounds(0, 0, HWUIUtils.dip2px(27), HWUIUtils.dip2px(27));
                            if (mFragment.getActivity() instanceof HWIndexActivity) {

                                ((HWIndexActivity) mFragment.getActivity()).messageRbtn.setCompoundDrawables(null, drawable, null, null);
                            }
                        }

                        if (unProcessedTipCount != 0) {
                            otherDeviceTipCount++;
                        }
                    }
                    if (otherDeviceTipCount == 0) {
                        Drawable drawable = HWAppUtils.getContext().getResources().getDrawable(R.drawable.hw_index_actionbar_message_seleor);
                        drawable.setBounds(0, 0, HWUIUtils.dip2px(27), HWUIUtils.dip2px(27));
                        if (mFragment.getActivity() instanceof HWIndexActivity) {

                            ((HWIndexActivity) mFragment.getActivity()).messageRbtn.setCompoundDrawables(null, drawable, null, null);
                        }
                    }

                } else {
                    // Empty list: stop the spinner, show the plain icon and pass the empty data to
                    // the list.
                    mSwipeRefreshLayout.setRefreshing(false);
                    nullNewsView();
                    adapter.setDatas(lists);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

                // On failure only the progress overlay is hidden; the list keeps its previous
                // data.
                progressRel.setVisibility(View.GONE);
                HWLogUtils.e("setAdapter : " + throwable.getLocalizedMessage());
            }
        });
    }



    /**
     * Asks the server for the alarm counts of the cache window; every answer comes back as a
     * broadcast that reloads the list.
     */
    @Override
    public void onRefresh() {
        HWMessageManager.getInstance().HwsdkMngGetHistoryAlarmSize(0);
    }


    /**
     * 程序用来接收广播的类，用来消息管理类通知UI和处理数据
     */
    public class MessageManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent must carry extras, because getExtras() is dereferenced directly; a
            // missing "type" gives null and skips the switch.
            HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType) intent.getExtras().get("type");
            // The spinner is stopped for every broadcast, whatever its type.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (type != null) {
                switch (type) {

                    case HWMessageManagerBroadcastTypeAlarmGroupImageRefresh:
                        HWLogUtils.e("HWMessageManagerBroadcastTypeAlarmGroupImageRefresh");
                        setAdapter();
                        break;


                    case HWMessageManagerBroadcastTypeRequestNewInfoRefresh:

                        // A missing extra gives -1 and takes the else path. 0 (a device list
                        // refresh, or a group with no stored messages) asks the server again.
                        int int_deviceRresh = intent.getIntExtra(DEVICERRESH, -1);
                        if (int_deviceRresh == 0) {
                            onRefresh();
                        } else {
                            setAdapter();
                        }
                        break;
                    // Shows a no-network toast when offline; either way the list is reloaded from
                    // the database so cached groups stay visible.
                    case HWMessageManagerBroadcastTypeRequestNewError:
                        if (HWNetUtil.isNetworkAvailable(mFragment.getActivity())) {
                            if (isVisible) {

                            }
                        } else {
                            HWUIUtils.showToast(mFragment.getActivity(),
                                    mFragment.getActivity().getResources().getString(R.string.hw_invalid_net_hint));

                        }
                        HWLogUtils.e("请求新消息失败了");
                        setAdapter();
                        break;
                    // Server reported nothing new: the list is still reloaded from the database.
                    case HWMessageManagerBroadcastTypeRequestNewZero:
                        HWLogUtils.e("ypeRequestNewZero");
                        setAdapter();

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each call creates a new receiver; the fragment pairs it with NewsUnRegisterReceiver in
     * onDestroy.
     */
    void NewsRegisterReceiver() {
        messageManagerReceiver = new MessageManagerReceiver();
        // 动态注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mastercam.HWMessageManagerBroadcast");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        ContextCompat.registerReceiver(mFragment.getActivity(), messageManagerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    void NewsUnRegisterReceiver() {
        if(messageManagerReceiver != null) {
            // Unregistering needs the same activity that registered the receiver, so the fragment
            // must still be attached here.
            mFragment.getActivity().unregisterReceiver(messageManagerReceiver);
        }
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    @Override
    public void onItemClick(View view, final int position) {

        Intent intent = new Intent(mFragment.getActivity(), HWMessageCheckActivity.class);
        intent.putExtra("day", 1);
        // position indexes lists, so lists must hold the data currently shown in the RecyclerView.
        intent.putExtra("groupItems", lists.get(position));
        mFragment.getActivity().startActivity(intent);
    }
}
