/*
 * Shows a doorbell device's visitor records from the last 30 days in a pull-to-refresh list, with
 * paging, multi-select deletion and a detail screen for records that have pictures. Each network
 * fetch, whether it succeeds or fails, ends in a message to uiHandler. The handler then rereads
 * records from the local database through HWMessageManager into listItems, the list the adapter
 * draws. Selection state lives on the items themselves, and uiHandler recounts it into del_number
 * and the bottom delete bar. Deletion is asynchronous: gotoDel hands the selected items to
 * HWMessageManager, and the broadcast receiver removes them from the list when the finish
 * broadcast arrives.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.message.HWMessageCallBack;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.galnovik.fivesmart.modules.device.doorbell.adapter.HWDeviceDoorbellHistoryListAtapter;
import com.galnovik.fivesmart.modules.message.widget.HWMultitouchView;
import com.galnovik.fivesmart.modules.message.widget.OnLoadMoreListener;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 门铃来电记录
 */
public class HWDeviceDoorbellHistoryActivity extends HWBaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HWMultitouchView.ZoomListener, OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;   // 下拉刷新
    private RecyclerView recyclerView;              // 数据列表
    private HWDeviceDoorbellHistoryListAtapter hwDeviceDoorbellHistoryListAtapter;

    private ImageView titleRightImage;
    private Button titleRightButton;
    private ImageView titleLeftImage;
    private Button titleLeftButton;
    private LinearLayout buttom;
    private TextView delText;
    private ImageView delIcon;
    private PopupWindow showPicPopup;

    /**
     * Whether the adapter draws record pictures; only the popup's toggle flips it, and the popup's
     * label and icon are chosen from its current value.
     */
    private boolean showPic = true;
    /**
     * True while the list is in edit (multi-select) mode; item clicks, the back key and the title
     * buttons all branch on it.
     */
    private boolean showSelect = false;
    private HWMultitouchView hwMultitouchView;          // 双指滑动

    LinearLayoutManager linearLayoutManager;    // 布局管理器
    private List<HWDeviceDoorbellHistoryItem> listItems;        // 数据列表
    private ImageView backImg;                      // 返回按钮

    /**
     * What codes for uiHandler messages; refreshAdapter uses the literal 1000, which stays
     * distinct from these values.
     */
    private final int DEL_NUMBER_BUTTOM = 0;
    private final int SELECT_ALL = 1;
    private final int RE_FRESH = 3;
    private final int ERROE_MESSAGE = 4;
    private final int ON_LOAD_MORE_RE_FRESH = 5;

    /**
     * Number of selected items, recomputed from the items by the DEL_NUMBER_BUTTOM message;
     * delPrompt does nothing while it is 0.
     */
    private int del_number = 0;

    private Handler uiHandler;
    /**
     * Set in onDestroy so that network callbacks finishing after destruction, which still post to
     * uiHandler, are dropped in handleMessage.
     */
    private boolean destroyed = false;
    private HWCustomProgress hwCustomProgress;
    /**
     * Items handed to the delete call, kept until the delete-finish broadcast so they can be
     * removed from listItems; empty means no delete from this screen is pending.
     */
    private ArrayList<HWDeviceDoorbellHistoryItem> delItems;
    private HWBaseDeviceItem hwBaseDeviceItem;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * True while a delayed 1000 message is queued, so repeated refreshAdapter calls within that
     * window add no further messages.
     */
    private boolean mRefreshFlag = false;
    /**
     * Set by DEL_NUMBER_BUTTOM when every item is selected and read by SELECT_ALL to decide
     * whether to select or clear all items.
     */
    private boolean isSelectAll = false;//全选标记

    private ReceiverHWDeviceDoorbellHistoryActivity receiverHWDeviceDoorbellHistoryActivity; // 广播

    /**
     * The same LayoutParams object that refreshLayout holds; edit mode changes its bottom margin
     * and reapplies it with setLayoutParams so the layout is redone.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * -1 means no detail screen is open; the position is stored when a detail screen opens and
     * consumed in onActivityResult.
     */
    private int detailDelPosition = -1;//选择详情的时候,删除的位置

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A device item under "intent_key_device" is required, because every fetch and database
        // read uses its ids; without it the activity closes before any view is set up.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        } else {
            hwBaseDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
            if (hwBaseDeviceItem == null) {
                finish();
                return;
            }
        }
        setContentView(R.layout.hw_device_doorbell_history_activity);
        listItems = new ArrayList<>();

        // These calls must stay in this order: onRefresh's callbacks post to uiHandler, which init
        // creates.
        HWDeviceDoorbellHistoryRegisterReceiver();
        init();
        onRefresh();
    }

    // 销毁广播接收
    @Override
    protected void onDestroy() {
        // Unregistering first stops delete or refresh broadcasts from touching views while the
        // activity is being torn down.
        HWDeviceDoorbellHistoryUnRegisterReceiver();
        destroyed = true;
        if (uiHandler != null) {
            // Drops queued messages, including a pending 1000 message from refreshAdapter.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (hwCustomProgress != null) {
            hwCustomProgress.dismiss();
        }
        super.onDestroy();
    }

    // 广播接收
    public void HWDeviceDoorbellHistoryRegisterReceiver() {
        receiverHWDeviceDoorbellHistoryActivity = new ReceiverHWDeviceDoorbellHistoryActivity();
        IntentFilter filter = new IntentFilter();
        HWMessageManager.getInstance();
        filter.addAction("com.mastercam.HWMessageManagerBroadcast");
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, receiverHWDeviceDoorbellHistoryActivity, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // 解除接收
    public void HWDeviceDoorbellHistoryUnRegisterReceiver() {
        // onCreate can finish before registering the receiver, so the field may still be null
        // here.
        if (receiverHWDeviceDoorbellHistoryActivity != null) {
            unregisterReceiver(receiverHWDeviceDoorbellHistoryActivity);
        }
    }

    /**
     * Debounces redraws: for example, three picture-refresh broadcasts without a position that
     * arrive within two seconds send one 1000 message, which redraws the list once after 2000 ms
     * and clears the flag.
     */
    private void refreshAdapter() {
        if (!mRefreshFlag) {
            mRefreshFlag = true;
            uiHandler.sendEmptyMessageDelayed(1000, 2000);
        }
    }

    // 初始化
    private void init() {
        delItems = new ArrayList<>();
        // The progress dialog stays up until a handler message (refresh, load-more, error or the
        // 1000 redraw) or the delete-finish broadcast dismisses it.
        hwCustomProgress = HWCustomProgress.show(this, "", true, null);
        hwCustomProgress.show();
        backImg = (ImageView) findViewById(R.id.title_left_image);
        backImg.setOnClickListener(this);

        // 标题
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.hw_device_dbell_visitors_record));

        hwMultitouchView = (HWMultitouchView) findViewById(R.id.hw_device_doorbell_history_zoom_rel);
        hwMultitouchView.setZoomListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.hw_device_doorbell_history_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.hw_device_doorbell_history_recyclerview);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.hw_main_color));
        refreshLayout.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // This is the same object as mLayoutManager, read back from the RecyclerView.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();

        // The adapter holds listItems itself, so every change to listItems must be followed by a
        // notify call on the adapter.
        hwDeviceDoorbellHistoryListAtapter = new HWDeviceDoorbellHistoryListAtapter(this, listItems, recyclerView);
        recyclerView.setAdapter(hwDeviceDoorbellHistoryListAtapter);
        hwDeviceDoorbellHistoryListAtapter.setOnLoadMoreListener(this);

        // 长按事件
        ItemOnLongClickListener hwMessageCheckListItemOnLongClickListener = new ItemOnLongClickListener();
        hwDeviceDoorbellHistoryListAtapter.setOnItemLongClickListener(hwMessageCheckListItemOnLongClickListener);

        // 点击事件
        ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
        hwDeviceDoorbellHistoryListAtapter.setOnItemClickListener(itemOnClickListener);

        // 右侧编辑事件
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.hw_doorbell_history_edt_pic);
        titleRightButton = (Button) findViewById(R.id.title_right_button);
        titleRightButton.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);

        // 左侧编辑取消事件
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftButton = (Button) findViewById(R.id.title_left_button);
        titleLeftButton.setOnClickListener(this);
        buttom = (LinearLayout) findViewById(R.id.hw_device_doorbell_history_activity_bottom);
        buttom.setOnClickListener(this);

        // 全选或全不选回调处理
        delText = (TextView) findViewById(R.id.hw_device_doorbell_history_activity_del);
        delIcon = (ImageView) findViewById(R.id.hw_device_doorbell_history_activity_del_icon);
        // The no-argument Handler binds to the thread that runs init, the main thread, so all list
        // changes made in handleMessage run on the UI thread.
        uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (destroyed) {
                    return;
                }
                switch (msg.what) {
                    case DEL_NUMBER_BUTTOM:
                        // Recounts selections from the items themselves. For example, with 10
                        // items and 3 selected, del_number becomes 3, the delete bar turns active
                        // and reads the delete label with (3), and the title button offers
                        // select-all because 3 is not 10.
                        del_number = 0;
                        int sum = 0;
                        for (int i = 0; i < listItems.size(); i++) {
                            if (listItems.get(i).isSelect()) {
                                sum++;
                                del_number++;
                            }
                        }
                        if (sum > 0) {
                            delIcon.setImageResource(R.mipmap.hw_album_pic_del_icon);
                            delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                        } else {
                            delIcon.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
                            delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                        }
                        // When every item is selected the title button switches to un-select-all,
                        // which keeps isSelectAll in step with manual taps.
                        if (sum == listItems.size()) {
                            isSelectAll = true;
                            titleRightButton.setText(getResources().getString(R.string.hw_un_select_all));
                        } else {
                            isSelectAll = false;
                            titleRightButton.setText(getResources().getString(R.string.hw_select_all));
                        }
                        hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                        delText.setVisibility(View.VISIBLE);
                        delIcon.setVisibility(View.VISIBLE);
                        delText.setText(getResources().getString(R.string.hw_delete) + "(" + sum + ")");
                        break;
                    // Applies isSelectAll to every item, then chains DEL_NUMBER_BUTTOM so the
                    // counts and labels match the new selection.
                    case SELECT_ALL:
                        HWLogUtils.e("33333333333333111111111111");
                        for (int i = 0; i < listItems.size(); i++) {
                            if (isSelectAll) {
                                listItems.get(i).setIsSelect(true);
                            } else {
                                listItems.get(i).setIsSelect(false);
                            }

                        }
                        uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
                        break;
                    case ERROE_MESSAGE:
                        // Shows the error code in parentheses when the network is up; otherwise it
                        // shows the no-network hint, since that is the likelier cause.
                        hwCustomProgress.dismiss();
                        if (HWNetUtil.isNetworkAvailable(HWDeviceDoorbellHistoryActivity.this)) {
                            HWUIUtils.showToast(HWDeviceDoorbellHistoryActivity.this, getResources().getString(R.string.hw_global_error_code) + "(" + msg.obj + ")");
                        } else {
                            HWUIUtils.showToast(HWDeviceDoorbellHistoryActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                        }
                        break;
                    case RE_FRESH:
                        // Replaces the list with the first database page (cursor 0,
                        // MESSAGE_ACTION_EN). This runs after both success and failure of the
                        // fetch, so records already stored still show when offline.
                        hwCustomProgress.dismiss();
                        listItems.clear();
                        List<HWDeviceDoorbellHistoryItem> tempItems = new ArrayList<HWDeviceDoorbellHistoryItem>();
                        tempItems = HWMessageManager.getDoorbellHistoryFromDB(hwBaseDeviceItem.getnDevID(), 0, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, 0);
                        if (tempItems != null) {
                            listItems.addAll(tempItems);
                            hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                        } else {
                            // A null read leaves listItems cleared and asks the adapter to show
                            // its empty view.
                            hwDeviceDoorbellHistoryListAtapter.setEmpeyView();
                        }

                        // The loading footer is shown only when the list fills the visible rows.
                        // For example, with 6 rows on screen, 4 records hide it and 20 records
                        // show it.
                        if (listItems.size() < mLayoutManager.getChildCount()) {
                            hwDeviceDoorbellHistoryListAtapter.setShowProgressNo();
                        } else {
                            hwDeviceDoorbellHistoryListAtapter.setShowProgressTrue();
                        }
                        uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
                        // Stops the pull-to-refresh spinner for both the pull gesture and the
                        // refresh started from onCreate.
                        refreshLayout.setRefreshing(false);
                        break;
                    case ON_LOAD_MORE_RE_FRESH:
                        hwCustomProgress.dismiss();
                        // Releases the adapter's loading state set in onLoadMore, so the next
                        // scroll to the end can request another page.
                        hwDeviceDoorbellHistoryListAtapter.setLoaded();
                        List<HWDeviceDoorbellHistoryItem> tempItems1 = new ArrayList<HWDeviceDoorbellHistoryItem>();
                        // The paging cursor is the msgIndex of the last item, read with
                        // MESSAGE_ACTION_UP. An empty list has no cursor, so no page is read.
                        if (listItems.isEmpty()) {
                            uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
                            break;
                        }
                        // Appends the next database page after the last item's msgIndex. A null
                        // result means no further page, which is handled in noMoreDateToast.
                        tempItems1 = HWMessageManager.getDoorbellHistoryFromDB(hwBaseDeviceItem.getnDevID(), listItems.get(listItems.size() - 1).getMsgIndex(), HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, 0);
                        if (tempItems1 != null) {
                            listItems.addAll(tempItems1);
                            hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                        } else {
                            noMoreDateToast();
                        }
                        uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
                        break;
                    case 1000:
                        // End of the refreshAdapter debounce: the flag is cleared first so a later
                        // broadcast can schedule another redraw.
                        mRefreshFlag = false;
                        hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                        hwCustomProgress.dismiss();
                        break;
                }
            }
        };
    }

    /**
     * 没有更多数据
     */
    private void noMoreDateToast() {
        // Reports the end of the data only when the list fills the visible rows, then re-enables
        // loading and the footer two seconds later; a short list gets no toast.
        if (listItems.size() >= mLayoutManager.getChildCount()) {
            HWUIUtils.showToast(HWDeviceDoorbellHistoryActivity.this, getResources().getString(R.string.hw_message_un_more_hint));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    hwDeviceDoorbellHistoryListAtapter.setLoaded();
                    hwDeviceDoorbellHistoryListAtapter.setShowProgressTrue();
                    hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                }
            }, 2000);
        }
        // Hides the footer now; the delayed runnable above shows it again only for a list that
        // fills the screen.
        hwDeviceDoorbellHistoryListAtapter.setShowProgressNo();
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
        }
        // The adapter is left in its loading state here; only the delayed runnable, scheduled for
        // a full list, calls setLoaded.
        hwDeviceDoorbellHistoryListAtapter.setLoading();
        hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
        hwCustomProgress.dismiss();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否还处在编辑图片列表界面，如果是则取消编辑（对编辑界面进行了拦截）
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // While in edit mode, Back leaves edit mode and clears the selection instead of
            // closing the screen. The first-press check ignores key repeats, and returning true
            // consumes the key.
            if (showSelect) {
                cancelEvent();
            } else {
                showSelect = false;
                // On leaving the screen by Back, the manager's check-activity list is cleared
                // before finishing.
                HWMessageManager.getInstance().clearCheckActivityList();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片详情界面删除之后的回调
        if (requestCode == 110 && resultCode == 120) {
            if (detailDelPosition != -1) {
                // Removes the record the detail screen was opened for, using the position stored
                // when it was opened.
                listItems.remove(detailDelPosition);
                hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
            }

            detailDelPosition = -1;
            HWLogUtils.e("onActivityResult777777777777777listItems.size()=" + listItems.size() + ",mLayoutManager.getChildCount() - 1=" + (mLayoutManager.getChildCount() - 1));
            // Refetches when the list no longer fills the visible rows. For example, with 6 child
            // views, a list shrunk to 5 records gives 5 <= 5 and triggers onRefresh, while 8
            // records do not.
            if (listItems.size() <= mLayoutManager.getChildCount() - 1) {
                onRefresh();
            } else {
                HWLogUtils.e("777777777777777这里不刷新");
            }
        }
    }

    @Override
    public void onRefresh() {
        // 获取最近30天的数据
        long currentTime = System.currentTimeMillis();
        String beforNumDay = "";
        // The query window runs from 00:00:00 thirty days before today to 23:59:59 today, both
        // built as date-time strings.
        beforNumDay = HWDateUtil.beforNumDay(new Date(currentTime), -30) + " " + "00:00:00";
        String nowTime = HWDateUtil.getCurrentDate() + " " + "23:59:59";
        // Fetches the first page: cursor 0 with MESSAGE_ACTION_EN, the same cursor and action the
        // RE_FRESH database read uses.
        HWMessageManager.getDoorbellHistoryFromNet(1, 0, 0, hwBaseDeviceItem.getnDevSN(), hwBaseDeviceItem.getChnType(), hwBaseDeviceItem.getnChannal(), HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, beforNumDay, nowTime, new HWMessageCallBack() {
            @Override
            public void finish(Object object) {
                uiHandler.sendEmptyMessage(RE_FRESH);
            }

            @Override
            public void error(String error) {
                // On failure the error is toasted and the list is still reloaded from the
                // database, so both messages are sent in this order.
                Message message = Message.obtain();
                message.what = ERROE_MESSAGE;
                message.obj = error;
                uiHandler.sendMessage(message);
                uiHandler.sendEmptyMessage(RE_FRESH);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The list's first layout (the empty row) also reports a scroll; with no visit yet there
        // is no cursor to page from.
        if (listItems.isEmpty()) {
            return;
        }

        // Marks the adapter as loading until ON_LOAD_MORE_RE_FRESH calls setLoaded.
        hwDeviceDoorbellHistoryListAtapter.setLoading();
        // The footer rule matches RE_FRESH: the footer shows only when the list fills the visible
        // rows.
        if (listItems.size() < mLayoutManager.getChildCount()) {
            hwDeviceDoorbellHistoryListAtapter.setShowProgressNo();
        } else {
            hwDeviceDoorbellHistoryListAtapter.setShowProgressTrue();
        }
        String beforNumDay = "";
        long currentTime = System.currentTimeMillis();
        beforNumDay = HWDateUtil.beforNumDay(new Date(currentTime), -30) + " " + "00:00:00";

        String nowTime = HWDateUtil.getCurrentDate() + " " + "23:59:59";

        // This uses the same cursor as the database read in ON_LOAD_MORE_RE_FRESH.
        HWMessageManager.getDoorbellHistoryFromNet(1, 0, listItems.get(listItems.size() - 1).getMsgIndex(), hwBaseDeviceItem.getnDevSN(), hwBaseDeviceItem.getChnType(), hwBaseDeviceItem.getnChannal(), HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, beforNumDay, nowTime, new HWMessageCallBack() {
            @Override
            public void finish(Object object) {
                HWLogUtils.e("7777777777777777加载更多的请求网络成功了");
                // Success and failure both lead to ON_LOAD_MORE_RE_FRESH, so the loading state is
                // always released and any stored page is still read.
                uiHandler.sendEmptyMessage(ON_LOAD_MORE_RE_FRESH);
            }

            @Override
            public void error(String error) {
                HWLogUtils.e("7777777777777777加载更多的请求网络error了");
                uiHandler.sendEmptyMessage(ON_LOAD_MORE_RE_FRESH);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_image:      // 右侧编辑
                titleRightPicEven();
                break;
            case R.id.title_right_button:
                // Toggles select-all. del_number is set ahead here, but the SELECT_ALL message
                // ends in a recount that sets it again from the items.
                if (isSelectAll) {
                    isSelectAll = false;
                    titleRightButton.setText(getResources().getString(R.string.hw_select_all));
                    del_number = 0;
                } else {
                    isSelectAll = true;
                    titleRightButton.setText(getResources().getString(R.string.hw_un_select_all));
                    del_number = listItems.size();
                }
                uiHandler.sendEmptyMessage(SELECT_ALL);
                break;
            case R.id.hw_device_doorbell_history_activity_bottom:// 删除数据
                // The bottom bar is the delete button; delPrompt does nothing while nothing is
                // selected.
                delPrompt();
                break;
            case R.id.title_left_image:  // 左侧返回
                finish();
                break;
            case R.id.title_left_button:// 左侧取消
                cancelEvent();
                break;
        }
    }

    /**
     * 执行删除操作
     */
    private void gotoDel() {
        // Rebuilds delItems from the current selection; the receiver later removes exactly these
        // objects from listItems.
        delItems.clear();
        hwCustomProgress.show();
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).isSelect()) {
                delItems.add(listItems.get(i));
            }
        }
        // The delete is asynchronous; the progress dialog stays up until the
        // HWMessageManagerBroadcastTypeItemDeleteFinish broadcast dismisses it.
        HWMessageManager.getInstance().delDoorbellHistoryItem(delItems);
    }

    /**
     * 弹出确认是否删除的dialog
     */
    private void delPrompt() {
        // No dialog appears while nothing is selected.
        if (del_number == 0) {
            return;
        }
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        // The confirmation text is formatted with the selected count as a string.
        builder.setMessage(String.format(getResources().getString(R.string.hw_message_check_del_more_android), del_number + ""));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The delete runs only after confirmation; Cancel just closes the dialog.
                gotoDel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 取消选择照片
     */
    private void cancelEvent() {
        // Sending SELECT_ALL with isSelectAll false clears every item's selection and then
        // refreshes the counts.
        isSelectAll = false;
        uiHandler.sendEmptyMessage(SELECT_ALL);
        showSelect = false;
        hwDeviceDoorbellHistoryListAtapter.setShowSelect(false);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftButton.setVisibility(View.GONE);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightButton.setVisibility(View.GONE);
        buttom.setVisibility(View.GONE);
        // 列表下方空间高度恢复
        layoutParams.bottomMargin = HWUIUtils.dip2px(0);
        refreshLayout.setLayoutParams(layoutParams);
    }

    /**
     * 选择
     */
    private void titleRightPicEven() {
        // Enters edit mode: the title buttons replace the icons, the bottom delete bar appears,
        // and the list's bottom margin makes room for that bar.
        titleLeftImage.setVisibility(View.GONE);
        titleLeftButton.setVisibility(View.VISIBLE);
        titleLeftButton.setText(getResources().getString(R.string.hw_cancel));
        titleRightImage.setVisibility(View.GONE);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setText(getResources().getString(R.string.hw_select_all));
        buttom.setVisibility(View.VISIBLE);
        showSelect = true;
        hwDeviceDoorbellHistoryListAtapter.setShowSelect(true);
        // 列表下方留出底部删除栏的高度
        layoutParams.bottomMargin = HWUIUtils.dip2px(46);
        refreshLayout.setLayoutParams(layoutParams);
    }

    /**
     * 显示或隐藏图片
     *
     * @param isShow
     */
    private void GotoHidePic(boolean isShow) {
        // The adapter reads the flag when it binds rows, so a full redraw follows.
        hwDeviceDoorbellHistoryListAtapter.setShowPic(isShow);
        hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
    }

    /**
     * 显示是否显示图片pop
     *
     * @param view
     */
    private void showPopupWinShouwPic(View view) {
        // 获取弹窗布局的视图
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.hw_message_check_show_pic_popup, null);
        // 创建PopupWindow实例,宽高自适应内容
        showPicPopup = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        showPicPopup.setContentView(contentView);
        showPicPopup.setFocusable(true);
        // A background drawable is set on the popup together with focusable so it can be dismissed
        // by touches outside it.
        showPicPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置背景透明度
        backgroundAlpha(0.5f);
        // The window dims to 0.5 alpha while the popup is open, and this listener restores it on
        // every dismiss.
        showPicPopup.setOnDismissListener(new poponDismissListener());
        LinearLayout editPicLinear = (LinearLayout) contentView
                .findViewById(R.id.hw_message_check_edit_btn);

        editPicLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit entry in the popup enters edit mode, the same as the title icon.
                titleRightPicEven();
                showPicPopup.dismiss();
            }
        });

        TextView showTextView = (TextView) contentView.findViewById(R.id.hw_message_check_activity_popup_pic_text);
        ImageView eyeImageView = (ImageView) contentView.findViewById(R.id.hw_message_check_activity_eye);
        if (showPic) {
            eyeImageView.setImageResource(R.mipmap.hw_message_show_pic_eye_close);
            showTextView.setText(R.string.hw_message_hide_pic);
        } else {
            eyeImageView.setImageResource(R.mipmap.hw_message_show_pic_eye);
            showTextView.setText(R.string.hw_message_show_pic);
        }
        LinearLayout showPicLinear = (LinearLayout) contentView
                .findViewById(R.id.hw_message_check_no_pic_btn);
        showPicLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before being passed on, so the list shows the new state and the
                // next popup shows the opposite label.
                showPic = !showPic;
                GotoHidePic(showPic);
                showPicPopup.dismiss();
            }
        });
        // Anchored below the view and shifted 90 dp left.
        showPicPopup.showAsDropDown(view, -HWUIUtils.dip2px(90), 0);
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 to 1.0, not of a single view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Restores the full window alpha that showPopupWinShouwPic lowered.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 设置背景透明度
            backgroundAlpha(1f);
        }

    }

    @Override
    public void Enlarge() {

    }

    @Override
    public void Narrow() {

    }

    /**
     * 列表Item点击事件监听
     */
    class ItemOnClickListener implements HWDeviceDoorbellHistoryListAtapter.OnRecyclerViewItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // In edit mode a tap toggles that item's selection and recounts; otherwise it may open
            // the detail screen.
            if (showSelect) {
                if (listItems.get(position).isSelect()) {
                    listItems.get(position).setIsSelect(false);
                } else {
                    listItems.get(position).setIsSelect(true);
                }
                uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
            } else {
                // 有图片的记录才打开详情界面
                if (listItems.get(position).getAlmInputType() != 4 && listItems.get(position).getPictures() != null && !listItems.get(position).getPictures().equals("")) {
                    Intent intent = new Intent(HWDeviceDoorbellHistoryActivity.this, HWDeviceDoorbellHistoryDetailActivity.class);
                    // The position is kept both in detailDelPosition and as the "image_index"
                    // extra, so a delete on the detail screen can be applied to this list when the
                    // result comes back.
                    intent.putExtra("infoItems", (Serializable) listItems.get(position));
                    detailDelPosition = position;
                    intent.putExtra("image_index", position);
                    startActivityForResult(intent, 110);
                }
            }
        }
    }

    /**
     * 列表item长按事件监听  调用编辑图片事件
     */
    class ItemOnLongClickListener implements HWDeviceDoorbellHistoryListAtapter.OnRecyclerViewItemLongClickListener {
        @Override
        public void onItemLongClick(View view, int position) {
            // A long press only enters edit mode; the pressed item is not selected.
            titleRightPicEven();
        }

    }


    /**
     * 广播
     */
    public class ReceiverHWDeviceDoorbellHistoryActivity extends BroadcastReceiver {
        public ReceiverHWDeviceDoorbellHistoryActivity() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // The "type" extra must hold an HWMessageManagerBroadcastType. Missing extras or a
            // missing type are ignored.
            Bundle extras = intent.getExtras();
            if (extras == null || !(extras.get("type") instanceof HWMessageManager.HWMessageManagerBroadcastType)) {
                return;
            }
            HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType) extras
                    .get("type");
            switch (type) {
                case HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh: {


                    HWLogUtils.e("HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh=");

                    HWLogUtils.e("NewsCheckActivityReceiver123图片刷新广播=");

                    // The "code" extra carries the list position to redraw; -1, or a missing
                    // extra, falls back to a debounced redraw of the whole list.
                    int position = intent.getIntExtra("code", -1);
                    if (position != -1) {
                        HWLogUtils.e("NewsCheckActivityReceiver123图片刷新广播=position=" + position);
                        // 刷新单个条目
                        hwDeviceDoorbellHistoryListAtapter.notifyItemChanged(position);
                    } else {
                        HWLogUtils.e("NewsCheckActivityReceiver123图片刷新广播=position=读不到");
                        refreshAdapter();
                    }


                }
                break;
                case HWMessageManagerBroadcastTypeItemDeleteFinish: {
                    // The progress dialog from gotoDel is dismissed first, even when this screen
                    // has no pending delete.
                    hwCustomProgress.dismiss();
                    // An empty delItems means this screen started no delete, so the list is left
                    // unchanged.
                    if (delItems.size() == 0) {
                        return;
                    }
                    // Removes the deleted records from the list and clears delItems, so a repeated
                    // broadcast does nothing.
                    listItems.removeAll(delItems);
                    hwDeviceDoorbellHistoryListAtapter.notifyDataSetChanged();
                    delItems.clear();
                    HWLogUtils.e("777777777777777listItems.size()=" + listItems.size() + ",mLayoutManager.getChildCount() - 1=" + (mLayoutManager.getChildCount() - 1));
                    // The same refill rule as onActivityResult: refetch when the remaining records
                    // no longer fill the visible rows.
                    if (listItems.size() <= mLayoutManager.getChildCount() - 1) {
                        onRefresh();
                    } else {
                        HWLogUtils.e("777777777777777这里不刷新");
                    }
                    // Recounts after removal so the delete count and the select-all label match
                    // what is left.
                    uiHandler.sendEmptyMessage(DEL_NUMBER_BUTTOM);
                }
                break;
                default:
                    break;
            }
        }
    }

}
