/*
 * Shows the alarm messages of one message group in a scrolling list, with pull-to-refresh, paging
 * at the bottom, jumping to a chosen day, hiding pictures, multi-select deletion and shake-to-top.
 * Setup runs 50 ms after onCreate: it reads the group from the intent, builds views, adapter and
 * handlers in init(), then asks the server for the group's messages and posts to handler2, which
 * reloads the rows from the local database. listItems is the state shared by the handlers, the
 * click listeners, the broadcast receiver and the adapter; every change to it is made in place and
 * followed by a refresh. The static handler recounts selected rows and updates the delete bar
 * after list changes, and mHandler batches image-refresh broadcasts into one refresh. Deletion is
 * asynchronous: gotoDel hands the selected rows to the manager, and the delete-finish broadcast
 * removes them from the list.
 */
package com.galnovik.fivesmart.modules.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.message.HWMessageCallBack;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.message.adapter.HWMessageCheckActivityListAdapter;
import com.galnovik.fivesmart.modules.message.widget.HWMessageCheckSelectTimePopup;
import com.galnovik.fivesmart.modules.message.widget.HWMultitouchView;
import com.galnovik.fivesmart.modules.message.widget.OnLoadMoreListener;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心详细目录
 */

public class HWMessageCheckActivity extends HWBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HWMultitouchView.ZoomListener {
    /**
     * Assigned in init(). Codes: 1 applies is_select_all to every row, 0 recounts the selection
     * and refreshes, 5 and 6 hide or show pictures. Being static, it points at the handler of
     * whichever instance ran init() last.
     */
    public static Handler handler;
    /**
     * Public and static, so one value is shared by every instance and outlives each one;
     * cancel_event and both exit paths set it back to false.
     */
    public static boolean is_show_all = false;//是否处于编辑（多选）模式
    /**
     * Handles only what 1, which refreshAdapter posts with a 2-second delay.
     */
    public Handler mHandler;
    /**
     * Holds the same object as mLayoutManager, cast so the shake listener can ask for the first
     * visible row.
     */
    LinearLayoutManager linearLayoutManager;
    private HWMultitouchView hwMultitouchView;
    /**
     * Case 0 of handler recomputes this from the rows; case 1 copies it onto every row.
     */
    private boolean is_select_all = false;//选择所有
    /**
     * Selected-row count, recomputed by handler case 0 and set directly by the select-all button;
     * del_prompt does nothing while it is 0.
     */
    private int del_number = 0;
    private Button titleRightButton, titleLeftButton;
    private ImageView titleLeftImage, titleRightImage;
    private LinearLayout buttom, delLin;
    private ImageView delIcon;
    private TextView textViewDel;
    private TextView delText;
    private TextView titleText;
    private HWCustomProgress hwCustomProgress;
    /**
     * Null until the deferred setup runs. The first row's msgIndex bounds the pull for newer rows
     * (handler2 case 12) and the last row's msgIndex is the paging cursor (case 10).
     */
    private List<HWMessageAlertorInfoItem> listItems;
    /**
     * Filled by gotoDel and emptied by the delete-finish broadcast; while it is empty, that
     * broadcast is ignored.
     */
    private ArrayList<HWMessageAlertorInfoItem> delItems;//待删除的消息
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HWMessageCheckActivityListAdapter activityListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Read from the "groupItems" intent extra; gives the channel type and name for the title and
     * the date string and date code for the query window.
     */
    private HWMessageAlertorGroupItem groupItem;
    private MessageManagerReceiverCheckActivity messageManagerReceiverCheckActivity;
    private RelativeLayout.LayoutParams layoutParams;
    private PopupWindow showPicPopup;
    private ImageView upBtn;
    private HWMessageCheckSelectTimePopup popup;
    /**
     * Whether pictures are shown; also decides which label the picture popup offers.
     */
    private boolean showPic = true;
    /**
     * Read only by noMoreDateToast, where any value other than 1 lets the no-new-messages hint
     * show.
     */
    private int openIn = 0;
    /**
     * True after a load-more request and false after a reload or day jump; noMoreDateToast picks
     * its hint from it.
     */
    private boolean actionPull = false;
    /**
     * Set by onResume and onPause; both the shake listener and handler2's shake case check it, so
     * a shake while another screen covers this one does nothing.
     */
    private boolean currentActivity = true;//判断是否当前页
    /**
     * Lets image broadcasts arriving within 2 seconds collapse into one refresh.
     */
    private boolean mRefreshFlag = false;//是否已安排延迟刷新
    /**
     * Runs the deferred setup; onDestroy clears its queue so setup cannot run after the screen is
     * gone.
     */
    private final Handler mSetupHandler = new Handler();
    /**
     * Kept so handler2 case 11 can query that day from the database and put it into its not-found
     * toast.
     */
    private String selectOneDay = "";
    // 甩动手机的监听
    private SensorManager sensorManager;
    /**
     * Detects a shake when any single axis reading exceeds 15 m/s²; at rest gravity gives about
     * 9.8 on one axis, below the threshold. Example: x=3, y=2, z=16 vibrates for 200 ms and posts
     * SENSOR_SHAKE, but only when the first visible row is not already row 0.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onSensorChanged(SensorEvent event) {

            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正
            final int upSize = 15;
            // The adapter is null until setup has run, and currentActivity is false after onPause.
            if (currentActivity && activityListAdapter != null) {
                if (linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                    if (Math.abs(x) > upSize || Math.abs(y) > upSize || Math.abs(z) > upSize) {
                        // 触动震动
                        vibrator.vibrate(200);
                        // The scroll itself goes through handler2, which checks currentActivity
                        // again before calling gotoTop.
                        Message msg = new Message();
                        msg.what = SENSOR_SHAKE;
                        handler2.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 当传感器精度改变时执行该方法
        }
    };
    /**
     * Fetched in setup before the sensor listener is registered, because the listener calls it.
     */
    private Vibrator vibrator;
    /**
     * Row opened in the detail screen, or -1 for none; onActivityResult removes that row when the
     * detail screen returns result 120.
     */
    private int detailDelPosition = -1;

    /**
     * 甩动手机后回到列表顶部
     */
    private final static int SENSOR_SHAKE = 4;

    /**
     * Receives the results of the network requests and the shake. Codes: 9 first page, 10 next
     * page, 11 one chosen day, 12 newer rows on top, 13 error toast, SENSOR_SHAKE scroll to top.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    // Case 9 replaces the list with the database's first page; it runs after both
                    // success and error of the network request, so stored rows still appear when
                    // the fetch fails. A null result shows the adapter's empty view.
                    listItems.clear();
                    List<HWMessageAlertorInfoItem> list9 = HWMessageManager.getMsgItemFromDB(0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, 0);
                    if (list9 != null) {
                        listItems.addAll(list9);
                    } else {
                        activityListAdapter.setEmpeyView();
                    }
                    // What 0 recounts the selection and refreshes the adapter with the new rows.
                    handler.sendEmptyMessage(0);
                    refreshLayout.setRefreshing(false);
                    hwCustomProgress.dismiss();
                    break;
                case 10:
                    HWLogUtils.i("visible handler 10");
                    // Case 10 reads the page after the last row's msgIndex; the list is not empty
                    // here because onLoadMore already read its last row before sending the
                    // request.
                    List<HWMessageAlertorInfoItem> list10 = HWMessageManager.getMsgItemFromDB(listItems.get(listItems.size() - 1).getMsgIndex(), groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, 0);
                    if (list10 != null) {
                        HWLogUtils.i("visible list10 != null");
                        listItems.addAll(list10);
                    } else {
                        HWLogUtils.i("visible list10 == null");
                        // A null page means nothing older is stored; noMoreDateToast shows the
                        // hint and resets the load-more state.
                        noMoreDateToast();
                    }
                    handler.sendEmptyMessage(0);
                    break;
                case SENSOR_SHAKE:
                    if (currentActivity) {
                        gotoTop();
                    }
                    break;
                case 11: {
                    // Case 11: on success the list is replaced by that day's rows, scrolled to the
                    // top and the day picker closed; on null the current rows and the picker stay
                    // and a toast names the day.
                    List<HWMessageAlertorInfoItem> list3 = HWMessageManager.getDayMsgItemFromDB(groupItem, selectOneDay);
                    hwCustomProgress.dismiss();
                    if (list3 != null) {
                        listItems.clear();
                        listItems.addAll(list3);
                        ScrollToPosition scrollToPosition = new ScrollToPosition();
                        scrollToPosition.setScrollPosition(0);
                        // The ScrollToPosition travels as msg.obj, and case 0 scrolls to it only
                        // after refreshing the adapter, so row 0 exists when the scroll runs.
                        handler.obtainMessage(0, scrollToPosition).sendToTarget();
                        popup.dismissPopup();
                    } else {
                        Toast toast = Toast.makeText(HWMessageCheckActivity.this, String.format(getResources().getString(R.string.hw_message_check_un_exist_android), selectOneDay), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                }
                case 12: {
                    // Case 12 asks for rows newer than the first row's msgIndex; with an empty
                    // list the bound is 0.
                    int msgIndex = 0;
                    if (listItems.size() > 0) {
                        msgIndex = listItems.get(0).getMsgIndex();
                    }
                    List<HWMessageAlertorInfoItem> list12 = HWMessageManager.getMsgItemFromDB(0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_DOWN, msgIndex);
                    if (list12 != null) {
                        // Inserting each one at index 0 reverses the returned order: [a, b, c]
                        // ends as c, b, a above the old rows, so c becomes the new top row.
                        for (int i = 0; i < list12.size(); i++) {
                            listItems.add(0, list12.get(i));
                            int j = i;
                            activityListAdapter.notifyItemInserted(j);
                        }
                        // The old first row now sits at list12.size(); for example, after three
                        // inserts the former row 0 is at 3 and is redrawn there.
                        activityListAdapter.notifyItemChanged(list12.size());
                        // Scrolls the list by 35 dp upward after the insert.
                        recyclerView.smoothScrollBy(0, -HWUIUtils.dip2px(35));
                        handler.sendEmptyMessage(0);
                    }
                    refreshLayout.setRefreshing(false);
                    hwCustomProgress.dismiss();
                    break;
                }
                case 13:
                    // Case 13 carries the error text in msg.obj; with a network it is shown after
                    // the error-code label, without one the no-network hint is shown instead.
                    if (HWNetUtil.isNetworkAvailable(HWMessageCheckActivity.this)) {
                        HWUIUtils.showToast(HWMessageCheckActivity.this, getResources().getString(R.string.hw_global_error_code) + "(" + msg.obj + ")");
                    } else {
                        HWUIUtils.showToast(HWMessageCheckActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_message_check_activity);


        // Until this runs, listItems, groupItem, the adapter and all handlers except handler2 and
        // mSetupHandler are null; onDestroy removes it if the screen closes first.
        mSetupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Registering before the lists exist works because the receiver is called on the
                // main thread, so no broadcast is handled before this runnable returns.
                NewsRegisterReceiver();
                // Must be set before init(), which reads its channel type and name and passes it
                // to the adapter.
                groupItem = (HWMessageAlertorGroupItem) HWMessageCheckActivity.this.getIntent().getSerializableExtra("groupItems");
                // Created before init() because setAdapter hands listItems to the adapter.
                listItems = new ArrayList<>();
                delItems = new ArrayList<>();
                init();
                refreshLayout.setRefreshing(false);

                // The vibrator is fetched before the listener is registered, since every detected
                // shake calls it.
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (sensorManager != null) {
                    sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                }

                // This must come after init(), since it uses the adapter, the progress dialog and
                // the handler created there. The group's newest alarms are asked from the server
                // first; 9 then reads them from the database, also when the server can't be reached.
                HWMessageManager.getInstance().clearCheckActivityList();
                // handler2 case 9 dismisses this once the database rows are in.
                hwCustomProgress.show();
                // EN action with index 0 asks for the first page; the reply posts what 9.
                getMsgItemFromNet(HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, 0, 9);
            }

        }, 50);

    }


    /**
     * Order matters: views are looked up first, setAdapter needs recyclerView, listItems and
     * groupItem, the click listeners need the adapter, and handler is created last, so nothing may
     * post to it before init() returns.
     */
    private void init() {

        // Clears mRefreshFlag before refreshing so the next image broadcast can schedule another
        // batch.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    mRefreshFlag = false;
                    activityListAdapter.refreshDataSet();
                    hwCustomProgress.dismiss();
                }
            }
        };
        delText = (TextView) findViewById(R.id.hw_message_check_activity_del);

        titleText = (TextView) findViewById(R.id.title_text);
        hwCustomProgress = HWCustomProgress.show(this, "", true, null);
        hwCustomProgress.show();
        hwMultitouchView = (HWMultitouchView) findViewById(R.id.test1);
        delIcon = (ImageView) findViewById(R.id.hw_message_check_activity_del_icon);
        hwMultitouchView = (HWMultitouchView) findViewById(R.id.news_check_activit_zoom_rel);
        hwMultitouchView.setZoomListener(this);
        // For system-channel groups (type 3) the stored type-3 rows are rewritten: rows matching
        // any known device's index are collected, the account's type-3 rows are deleted, and the
        // collected rows are saved back in one transaction. Collecting before deleting keeps the
        // device rows in memory for the save.
        if (groupItem.getChannalType() == 3) {
            titleText.setText(R.string.hw_message_from_system);
            List<HWMessageAlertorInfoItem> infoItems1 = new ArrayList<HWMessageAlertorInfoItem>();
            // 兼容老版公告消息（多摄像头情况）
            for (HWBaseDeviceItem devItem : HWDevicesManager.getInstance().getAllDeviceList()) {
                List<HWMessageAlertorInfoItem> infoItems2 = SugarRecord.find(HWMessageAlertorInfoItem.class, " CHANNAL_TYPE=? and DEVICE_INDEX=?", "3", String.valueOf(devItem.getnDevID()));
                if (infoItems2 != null && infoItems2.size() > 0) {
                    infoItems1.addAll(infoItems2);
                }
            }
            SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "CHANNAL_TYPE=? and PARAM1=?", "3", HWUserManager.getInstance().getAccount());
            SugarRecord.saveInTx(infoItems1);
        } else {
            titleText.setText(groupItem.getChannalName());
        }
        // In normal mode the right image opens the picture popup; in edit mode the right button
        // toggles select-all.
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.hw_message_check_show_pic_icon);
        titleRightButton = (Button) findViewById(R.id.title_right_button);
        titleRightButton.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftButton = (Button) findViewById(R.id.title_left_button);
        titleLeftButton.setOnClickListener(this);
        textViewDel = (TextView) findViewById(R.id.hw_message_check_activity_del);
        textViewDel.setOnClickListener(this);
        delLin = (LinearLayout) findViewById(R.id.hw_message_check_del_lin);
        delLin.setOnClickListener(this);

        // Opens the day picker; hidden while in edit mode.
        upBtn = (ImageView) findViewById(R.id.hw_message_check_activity_up_btn);
        upBtn.setVisibility(View.GONE);
        upBtn.setVisibility(View.VISIBLE);
        upBtn.setOnClickListener(this);
        // Delete bar, shown only in edit mode; tapping anywhere on it opens the delete prompt.
        buttom = (LinearLayout) findViewById(R.id.hw_message_check_activity_bottom);
        buttom.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_check_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.news_check_activity_recyclerview);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.hw_main_color));
        refreshLayout.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = (LinearLayoutManager) (recyclerView.getLayoutManager());
        // Kept so edit mode can add a 46 dp bottom margin for the delete bar and cancel_event can
        // set it back to 0.
        layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        // Listeners below attach to the adapter created here, so they must come after this call.
        setAdapter();
        HWMessageCheckActivity.PicOnItemLongClickListener pic = new HWMessageCheckActivity.PicOnItemLongClickListener();
        activityListAdapter.setOnItemLongClickListener(pic);
        HWMessageCheckActivity.PicOnItemClickListener picOnItemClickListener = new HWMessageCheckActivity.PicOnItemClickListener();
        activityListAdapter.setOnItemClickListener(picOnItemClickListener);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Case 1 copies is_select_all onto every row, then posts 0 so counts and
                        // labels follow.
                        for (int i = 0; i < listItems.size(); i++) {
                            if (is_select_all) {
                                listItems.get(i).setSelect(true);
                            } else {
                                listItems.get(i).setSelect(false);
                            }
                        }
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                        break;
                    // Case 0: with 5 rows and 2 selected, the label reads delete (2), the icon is
                    // active and the button offers select-all; with 5 of 5 it offers unselect-all.
                    // With no rows, 0 equals the size, so is_select_all becomes true.
                    case 0:
                        del_number = 0;
                        int select = 0;
                        for (int i = 0; i < listItems.size(); i++) {
                            if (listItems.get(i).isSelect()) {
                                select++;
                                del_number++;
                            }
                        }
                        if (select > 0) {
                            delIcon.setImageResource(R.mipmap.hw_album_pic_del_icon);
                            delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                        } else {
                            delIcon.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
                            delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                        }
                        if (select == listItems.size()) {
                            is_select_all = true;
                            titleRightButton.setText(getResources().getString(R.string.hw_un_select_all));
                        } else {
                            is_select_all = false;
                            titleRightButton.setText(getResources().getString(R.string.hw_select_all));
                        }
                        activityListAdapter.refreshDataSet();
                        // Only a ScrollToPosition object triggers a scroll; other messages just
                        // refresh.
                        if (msg.obj != null) {
                            if (msg.obj instanceof ScrollToPosition) {
                                recyclerView.scrollToPosition(((ScrollToPosition) msg.obj).getScrollPosition());
                            }
                        }
                        // Shows the delete text and icon that title_right_pic_even hid, once this
                        // message runs after that method returns.
                        delText.setVisibility(View.VISIBLE);
                        delIcon.setVisibility(View.VISIBLE);
                        delText.setText(getResources().getString(R.string.hw_delete) + "(" + select + ")");
                        break;
                    case 5:
                        // 5 comes from Narrow and 6 from Enlarge; showPic is updated so the popup
                        // label matches.
                        showPic = false;
                        GotoHidePic(false);
                        break;
                    case 6:
                        showPic = true;
                        GotoHidePic(true);
                        break;
                    default:
                        break;
                }
            }
        };

        // Asks for the storage permissions; nothing waits on the result, as the granted callback
        // is empty.
        initPermissions();
    }

    private void initPermissions() {
        //权限申请
        PermissionsChecker.requestEachPermission(HWMessageCheckActivity.this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {

            @Override
            public void onAllGranted() {

            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * 判断当前页
     */
    @Override
    protected void onPause() {
        // Pausing stops shake handling until onResume sets the flag again.
        super.onPause();
        currentActivity = false;
    }

    /**
     * 判断当前页
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = true;
    }

    /**
     * Called when a page query returns null. When the list is no longer than the adapter's count,
     * a hint is shown (no more older rows after a load-more, no new rows otherwise unless openIn
     * is 1), and 2 seconds later the adapter's load-more state is reset.
     */
    private void noMoreDateToast() {

        if (listItems.size() <= mLayoutManager.getItemCount()) {
            if (actionPull) {
                HWUIUtils.showToast(this, getResources().getString(R.string.hw_message_un_more_hint));
            } else if (openIn != 1) {
                HWUIUtils.showToast(this, getResources().getString(R.string.hw_message_not_new_hint));
            }
            // Created on the main thread, so the delayed reset runs on the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activityListAdapter.setOnkeyBackNotifyFalse();
                    activityListAdapter.refreshDataSet();
                }

            }, 2000);

        }
        // The offline hint is shown on top of any of the hints above.
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
        }

        activityListAdapter.refreshDataSet();
        hwCustomProgress.dismiss();
    }

    /**
     * Pull-to-refresh reloads the first page from the database only, with no network request; it
     * is also called after deletions leave too few rows to fill the screen.
     */
    @Override
    public void onRefresh() {
        HWMessageManager.getInstance().clearCheckActivityList();
        actionPull = false;
        listItems.clear();
        List<HWMessageAlertorInfoItem> list9 = HWMessageManager.getMsgItemFromDB(0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, 0);
        if (list9 != null) {
            listItems.addAll(list9);
        } else {
            activityListAdapter.setEmpeyView();
        }

        handler.sendEmptyMessage(0);
        refreshLayout.setRefreshing(false);
        hwCustomProgress.dismiss();
    }

    /**
     * The adapter gets listItems and groupItem, so both must be set before this runs.
     */
    private void setAdapter() {
        activityListAdapter = new HWMessageCheckActivityListAdapter(this, listItems, recyclerView, groupItem);
        recyclerView.setAdapter(activityListAdapter);
        //  加载更多监听事件(上拉加载)
        activityListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Shows the footer spinner and marks loading so the adapter does not fire again
                // while the request is out.
                activityListAdapter.setLoadingProgressBarVisible();
                // 设置正在加载更多标志为真
                activityListAdapter.setLoading(true);
                // Marks this request as paging so noMoreDateToast shows the no-more hint; the UP
                // request's reply posts what 10.
                actionPull = true;
                // Paging continues after the last row's msgIndex.
                getMsgItemFromNet(HWMessageManager.HWMessageActionType.MESSAGE_ACTION_UP, listItems.get(listItems.size() - 1).getMsgIndex(), 10);
            }

        });

    }

    /**
     * Asks the server for the group's alarms of its day. Both finish and error post what to
     * handler2, so whatever the database holds is shown even when the network fetch fails.
     */
    private void getMsgItemFromNet(HWMessageManager.HWMessageActionType actionType, int currentIndex, final int what) {
        // The window covers the group's day D, from D 00:00:00 to D 23:59:59. 2246400000 ms is 26
        // × 86,400,000 ms, so for date code 3 the start moves to 00:00:00 twenty-six days before
        // D.
        String startTime = groupItem.getDateStr() + " 00:00:00";
        String endTime = groupItem.getDateStr() + " 23:59:59";
        // 该分组的起始时间向前推 26 天
        if (groupItem.getDate() == 3) {
            startTime = HWDateUtil.getMessageStringDate(HWDateUtil.getTimeMillis(startTime) - 2246400000L) + " 00:00:00";
        }
        HWMessageManager.getMsgItemFromNet3(0, 0, currentIndex, groupItem, actionType, startTime, endTime, new HWMessageCallBack() {
            @Override
            public void finish(Object object) {
                handler2.sendEmptyMessage(what);
            }

            @Override
            public void error(String error) {
                handler2.sendEmptyMessage(what);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the screen closes within the 50 ms delay, removing the runnable keeps setup from
        // registering the receiver and sensor afterwards.
        mSetupHandler.removeCallbacksAndMessages(null);
        NewsUnRegisterReceiver();
        if (sensorManager != null) {// 注销传感器监听
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this receiver.
     */
    public void NewsRegisterReceiver() {
        messageManagerReceiverCheckActivity = new MessageManagerReceiverCheckActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mastercam.HWMessageManagerBroadcast");
        ContextCompat.registerReceiver(this, messageManagerReceiverCheckActivity, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void NewsUnRegisterReceiver() {
        // The field stays null when setup never ran; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (messageManagerReceiverCheckActivity != null)
            unregisterReceiver(messageManagerReceiverCheckActivity);
    }

    //接收从详细页面回来的消息。用于刷新本地内存中的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code of the detail screen; result 120 makes the opened row be removed
        // here.
        if (requestCode == 110 && resultCode == 120) {
            if (detailDelPosition != -1) {
                listItems.remove(detailDelPosition);
                activityListAdapter.refreshDataSet();
            }
            detailDelPosition = -1;
            // Refills from the database when the remaining rows no longer fill the screen: 3 rows
            // left with 6 children on screen gives 3 ≤ 5, so onRefresh runs.
            if (listItems.size() <= mLayoutManager.getChildCount() - 1) {
                onRefresh();
            }
        }
    }

    /**
     * 广播刷新
     */
    private void refreshAdapter() {
        // The first broadcast schedules a refresh in 2 seconds; later ones are dropped until
        // mHandler runs and clears the flag.
        if (!mRefreshFlag) {
            mRefreshFlag = true;
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    public void Narrow() {
        // Zoom-out from HWMultitouchView hides pictures through handler case 5; Enlarge below
        // shows them through case 6.
        Message message = Message.obtain();
        message.what = 5;
        handler.sendMessage(message);
    }

    @Override
    public void Enlarge() {
        Message message = Message.obtain();
        message.what = 6;
        handler.sendMessage(message);
    }

    /**
     * Enters edit mode: title controls switch to cancel and select-all, the list gains room for
     * the delete bar, and the posted 0 later counts the selected rows and shows the delete text
     * hidden below.
     */
    private void title_right_pic_even() {
        titleLeftImage.setVisibility(View.GONE);
        titleLeftButton.setVisibility(View.VISIBLE);
        titleLeftButton.setText(getResources().getString(R.string.hw_cancel));
        titleRightImage.setVisibility(View.GONE);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setText(getResources().getString(R.string.hw_select_all));
        is_show_all = true;
        layoutParams.bottomMargin = HWUIUtils.dip2px(46);
        refreshLayout.setLayoutParams(layoutParams);
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
        buttom.setVisibility(View.VISIBLE);
        delText.setVisibility(View.GONE);
        delIcon.setVisibility(View.GONE);
        activityListAdapter.refreshDataSet();
    }

    /**
     * Leaves edit mode; is_select_all is cleared before posting 1, so case 1 deselects every row
     * and case 0 then resets the delete label.
     */
    private void cancel_event() {
        upBtn.setVisibility(View.VISIBLE);
        del_number = 0;
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftButton.setVisibility(View.GONE);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightButton.setVisibility(View.GONE);
        is_show_all = false;
        layoutParams.bottomMargin = HWUIUtils.dip2px(0);
        refreshLayout.setLayoutParams(layoutParams);
        buttom.setVisibility(View.GONE);
        activityListAdapter.onKeyBackNotify();
        is_select_all = false;
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 makes a held back key act once; in edit mode it leaves edit mode instead
        // of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (is_show_all) {
                cancel_event();
            } else {
                is_show_all = false;
                HWMessageManager.getInstance().clearCheckActivityList();
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_right_image:
                showPopupWinShouwPic(v);
                break;
            // del_number is set at once so a delete tap before the handler's recount still sees
            // the right count.
            case R.id.title_right_button:
                if (is_select_all) {
                    is_select_all = false;
                    titleRightButton.setText(getResources().getString(R.string.hw_select_all));
                    del_number = 0;
                } else {
                    is_select_all = true;
                    titleRightButton.setText(getResources().getString(R.string.hw_un_select_all));
                    del_number = listItems.size();
                }
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
                break;

            case R.id.title_left_image:
                is_show_all = false;
                HWMessageManager.getInstance().clearCheckActivityList();
                finish();
                break;

            case R.id.title_left_button:
                cancel_event();
                break;

            // The delete text, the bottom bar and the delete row all open the same confirmation.
            case R.id.hw_message_check_activity_del:
                del_prompt();
                break;

            case R.id.hw_message_check_activity_bottom:
                del_prompt();
                break;

            case R.id.hw_message_check_del_lin:
                del_prompt();
                break;

            case R.id.hw_message_check_activity_up_btn:
                // A new picker is built on each tap and kept in popup so handler2 case 11 can
                // close it after a successful day load.
                popup = new HWMessageCheckSelectTimePopup(HWMessageCheckActivity.this, 0);
                popup.setClickListener(new HWMessageCheckSelectTimePopup.SureBtnOnClickListener() {
                    @Override
                    public void sureBtnEven(String setTime) {
                        gotoSelectDay(setTime);
                    }
                });
                break;

        }
    }

    private void GotoHidePic(boolean isShowPic) {
        activityListAdapter.showPic(isShowPic);
        activityListAdapter.refreshDataSet();
    }

    /**
     * Restores full window opacity when the picture popup, which dims the window to 0.5, is
     * dismissed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    }

    /**
     * Long press enters edit mode with the pressed row already selected; for example, pressing row
     * 4 leads case 0 to show delete (1).
     */
    private class PicOnItemLongClickListener implements HWMessageCheckActivityListAdapter.OnRecyclerViewItemLongClickListener {

        @Override
        public void onItemLongClick(View view, int position) {
            upBtn.setVisibility(View.GONE);
            listItems.get(position).setSelect(true);
            title_right_pic_even();
        }
    }

    private class PicOnItemClickListener implements HWMessageCheckActivityListAdapter.OnRecyclerViewItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // In edit mode a tap toggles the row's selection and posts 0 to update the count;
            // otherwise it opens the detail screen.
            if (is_show_all) {
                if (listItems.get(position).isSelect()) {
                    listItems.get(position).setSelect(false);
                } else {
                    listItems.get(position).setSelect(true);
                }
                Message message = Message.obtain();
                message.what = 0;
                handler.sendMessage(message);
            } else {
                // 输入类型为 4 或没有图片的消息不进入详情页
                if (listItems.get(position).getAlmInputType() == 4 || listItems.get(position).getPictures() == null || "".equals(listItems.get(position).getPictures()) || "[null]".equals(listItems.get(position).getPictures())) {
                    // An empty string or the text "[null]" is also treated as having no picture,
                    // so those rows stay unclickable.
                    return;
                }
                Intent intent = new Intent(HWMessageCheckActivity.this, HWMessageDetailActivity.class);
                intent.putExtra("infoItems", (Serializable) listItems.get(position));
                // Remembered so onActivityResult can drop this row if the detail screen reports a
                // deletion.
                detailDelPosition = position;
                intent.putExtra("image_index", position);
                intent.putExtra("groupItems", groupItem);
                startActivityForResult(intent, 110);
            }
        }

    }

    /**
     * Handles two broadcast types from the message manager: image refreshes and the end of a
     * deletion.
     */
    public class MessageManagerReceiverCheckActivity extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType) bundle.get("type");
            if (type != null) {
                switch (type) {
                    case HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh:
                        // "code" names one row to redraw; without it, or with -1, a debounced full
                        // refresh is scheduled instead.
                        int index = intent.getIntExtra("code", -1);//停止刷新的index
                        if (index != -1) {
                            activityListAdapter.notifyItemChanged(index);
                        } else {
                            refreshAdapter();
                        }
                        break;
                    case HWMessageManagerBroadcastTypeItemDeleteFinish:
                        // An empty delItems means no deletion was started by gotoDel, so nothing
                        // is removed.
                        if (delItems.size() == 0) {
                            return;
                        }
                        // removeAll matches rows by equals, so the objects gathered in gotoDel are
                        // removed.
                        listItems.removeAll(delItems);
                        hwCustomProgress.dismiss();
                        activityListAdapter.refreshDataSet();
                        delItems.clear();
                        // Refills from the database when the remaining rows no longer fill the
                        // screen; the progress shown here is dismissed by onRefresh.
                        if (listItems.size() <= mLayoutManager.getChildCount() - 1) {
                            hwCustomProgress.show();
                            onRefresh();
                        }
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The popup offers edit mode and a picture show or hide toggle; the window is dimmed to 0.5
     * while it is open and restored by poponDismissListener.
     */
    private void showPopupWinShouwPic(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.hw_message_check_show_pic_popup, null);
        showPicPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        showPicPopup.setContentView(view);
        showPicPopup.setFocusable(true);
        showPicPopup.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        showPicPopup.setOnDismissListener(new HWMessageCheckActivity.poponDismissListener());
        LinearLayout allSelect = (LinearLayout) view.findViewById(R.id.hw_message_check_edit_btn);
        allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_right_pic_even();
                showPicPopup.dismiss();
                upBtn.setVisibility(View.GONE);
            }
        });
        TextView showPicTextView = (TextView) view.findViewById(R.id.hw_message_check_activity_popup_pic_text);
        ImageView showPicImageView = (ImageView) view.findViewById(R.id.hw_message_check_activity_eye);
        // The entry offers the opposite of the current state: with pictures shown it offers to
        // hide them.
        if (showPic) {
            showPicImageView.setImageResource(R.mipmap.hw_message_show_pic_eye_close);
            showPicTextView.setText(R.string.hw_message_hide_pic);
        } else {
            showPicImageView.setImageResource(R.mipmap.hw_message_show_pic_eye);
            showPicTextView.setText(R.string.hw_message_show_pic);
        }

        LinearLayout noPic = (LinearLayout) view.findViewById(R.id.hw_message_check_no_pic_btn);
        noPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state first so GotoHidePic and the next popup label both see the new
                // value.
                showPic = !showPic;
                GotoHidePic(showPic);
                showPicPopup.dismiss();
            }
        });
        // Opens below the anchor, shifted 90 dp to the left.
        showPicPopup.showAsDropDown(v, -HWUIUtils.dip2px(90), 0);
    }

    /*设置添加屏幕的背景透明度
 *
 * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
 */
    public void backgroundAlpha(float bgAlpha) {
        // alpha applies to the whole window: 0.5 dims it while a popup is open and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 选择某天
     */
    private void gotoSelectDay(String selectDay) {
        // Asks the server for the chosen day's window, then handler2 case 11 reads the day from
        // the database. On error, 13 is posted before 11, so the error toast appears first and
        // stored rows still load.
        HWLogUtils.e("selectDay:" + selectDay);
        selectOneDay = selectDay;
        hwCustomProgress.show();
        HWMessageManager.getInstance().clearCheckActivityList();
        actionPull = false;
        // trim removes spaces around the picker's day text before the time is appended.
        String startTime = selectDay.trim() + " 00:00:00";
        String endTime = selectDay.trim() + " 23:59:59";
        // 该分组的起始时间向前推 26 天
        if (groupItem.getDate() == 3) {
            startTime = HWDateUtil.getMessageStringDate(HWDateUtil.getTimeMillis(startTime) - 2246400000L) + " 00:00:00";
        }
        HWMessageManager.getMsgItemFromNet3(0, 0, 0, groupItem, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, startTime, endTime, new HWMessageCallBack() {
            @Override
            public void finish(Object object) {
                handler2.sendEmptyMessage(11);
            }

            @Override
            public void error(String error) {
                Message msg = Message.obtain();
                msg.what = 13;
                msg.obj = error;
                handler2.sendMessage(msg);
                handler2.sendEmptyMessage(11);
            }
        });
    }

    /*删除*/
    private void gotoDel() {
        // Gathers the selected rows into delItems and hands them to the manager; the delete-finish
        // broadcast removes them from the list and dismisses the progress.
        hwCustomProgress.show();
        delItems.clear();
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).isSelect()) {
                delItems.add(listItems.get(i));
            }
        }
        hwCustomProgress.show();

        HWMessageManager.getInstance().deleteMessageInfoItems(groupItem, delItems);

    }

    private void gotoTop() {
        // Animated scroll to row 0, used by the shake handler.
        recyclerView.smoothScrollToPosition(0);
    }

    private void del_prompt() {
        // With nothing selected the prompt is not shown; otherwise the dialog states the count and
        // confirm calls gotoDel.
        if (del_number == 0) {
            return;
        }
        HWCustomDialog.Builder customBuilder = new HWCustomDialog.Builder(HWMessageCheckActivity.this);
        customBuilder.setTitle(getResources().getString(R.string.hw_prompt));
        customBuilder.setMessage(String.format(getResources().getString(R.string.hw_message_check_del_more_android), del_number + ""));
        customBuilder.setPositiveButton(getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoDel();
                    }
                });
        customBuilder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        HWCustomDialog hwCustomDialog = customBuilder.create();
        hwCustomDialog.show();

    }

    /**
     * 刷新列表后要滚动到的位置
     */
    private class ScrollToPosition {

        /**
         * Set to 0 by handler2 case 11; handler case 0 scrolls to it after refreshing the adapter.
         */
        private int scrollPosition;

        int getScrollPosition() {
            return scrollPosition;
        }

        void setScrollPosition(int scrollPosition) {
            this.scrollPosition = scrollPosition;
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
