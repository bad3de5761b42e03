/*
 * Shows one received push message in a small screen and, where the message has a picture, loads
 * that picture. onCreate registers two broadcast receivers, then parses the JSON in the
 * "pushContent" extra into hwPushBean and calls init, which fills the name, type and time texts
 * and picks how the picture is fetched. A picture is read from a local cache file or requested
 * from HWMessageManager, whose answer comes back as a broadcast; an offline device is asked to
 * come online, and its first online broadcast triggers the fetch. An 8 s timer hides the progress
 * view and shows a failure text if no picture was shown by then, and the go button opens live
 * video for the device.
 */
package com.galnovik.fivesmart.modules.message;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.message.bean.HWPushBean;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The state in the fields below is shared by init, both receivers and onClick, all of which run on
 * the main thread.
 */
public class HWPushViewActivity extends HWBaseActivity implements View.OnClickListener {

    private Button cancelBtn;
    private Button goBtn;
    private ImageView loadingImg;
    private TextView picState;
    private RelativeLayout progressRel;//加载进度的控件
    private TextView nameText;
    private TextView typeText;
    private ImageView pushImg;
    /**
     * Raw JSON from the "pushContent" extra, with "" when the extra is absent.
     */
    private String pushContent;
    /**
     * Set only by getIntentDate; init, both receivers and onClick read it, so they all work on the
     * latest push.
     */
    private HWPushBean hwPushBean;
    /**
     * The device whose nDevID equals the push's d_in, or null when the device list has no match;
     * the match is redone in init, on each device-online broadcast and on each go click.
     */
    private HWBaseDeviceItem hwBaseDeviceItem;
    private TextView timeText;
    /**
     * Set by the image-error broadcast so that the 8 s timer leaves its "picture does not exist"
     * text in place.
     */
    private boolean loadPicFail=false;

    /**
     * Lets only the first qualifying device-online broadcast fetch the picture; init does not
     * clear it, and onNewIntent sets it back to true.
     */
    private boolean onerefrish=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_push_view_activity);
        HWLogUtils.e("---------------------222222222222222222222222走了两次");
        setTheme(R.style.Transparent);

        // Both receivers are registered before the push is parsed, so broadcasts caused by init's
        // requests are not missed, and onDestroy can unregister both even when getIntentDate calls
        // finish.
        deviceReceviver();
        //广播推送
        PushRegisterReceiver();

        getIntentDate();
    }

    /**
     * Reads the JSON payload, parses it and hands over to init, or closes the screen if there is
     * nothing to show.
     */
    private void getIntentDate() {
        //透明的activity
        pushContent = getIntent().getExtras().getString("pushContent", "");
        HWLogUtils.e("reg pushContent=" + pushContent.toString());
        // A missing extra also ends up here, because getString falls back to "".
        if (pushContent.equals("")) {
            HWUIUtils.showToast(HWPushViewActivity.this, getResources().getString(R.string.hw_message_push_content_error));
            finish();
            return;
        }
        Gson gson = new Gson();
        // Any parse failure closes the screen without a toast, and init is not reached.
        try {
            hwPushBean = gson.fromJson(pushContent, HWPushBean.class);
        } catch (Exception e) {
            HWLogUtils.e("json解析异常:\n" + pushContent);
            e.printStackTrace();
            finish();
            return;
        }
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntentDate reads getIntent(), so the new intent must be set first. hwBaseDeviceItem,
        // picExist, loadPicFail and onerefrish are reset for the new push, and the 8 s timer of
        // the previous push is cancelled before init starts a new one.
        setIntent(intent);//必须要调用这句,才能带数据至新的页面
        getIntent().putExtras(intent);
        hwBaseDeviceItem = null;
        picExist = false;
        loadPicFail = false;
        onerefrish = true;
        picHandler.removeCallbacksAndMessages(null);

        getIntentDate();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * Binds the views, fills the texts and then chooses between no picture, waking an offline
     * device, or fetching the picture at once.
     */
    private void init() {
        cancelBtn = (Button) findViewById(R.id.hw_push_view_cancel);
        goBtn = (Button) findViewById(R.id.hw_push_view_go);
        loadingImg = (ImageView) findViewById(R.id.hw_push_view_progress);
        picState=(TextView) findViewById(R.id.hw_push_view_pic_state_text);
        // The background of hw_push_view_progress must be an AnimationDrawable, or this cast
        // throws ClassCastException.
        final AnimationDrawable ad = (AnimationDrawable)loadingImg.getBackground();
        ad.start();//用该方法启动帧动画
        progressRel=(RelativeLayout) findViewById(R.id.hw_push_view_progress_rel);

        nameText = (TextView) findViewById(R.id.hw_push_view_name);
        typeText = (TextView) findViewById(R.id.hw_push_view_type);
        timeText=(TextView) findViewById(R.id.hw_push_time_txt);
        String temptime=hwPushBean.getTime();
        // The time field must be a decimal integer string, since Long.parseLong throws
        // NumberFormatException on anything else and nothing here catches it.
        Long time = Long.parseLong(temptime);
        timeText.setText(""+HWDateUtil.getStandardFormatTime(time));

        notificationManager = (NotificationManager) HWAppUtils.getContext().getSystemService(HWAppUtils.getContext().NOTIFICATION_SERVICE);
        //设置点击后，删除通知栏的内容
        notificationManager.cancelAll();
        // For m_type "1" or "2" the device id is shown until a device whose nDevID equals d_in
        // supplies its channel name.
        if (hwPushBean.getM_type().equals("1")|| hwPushBean.getM_type().equals("2")) {//感应检测
            nameText.setText(hwPushBean.getDid());//如果没有对应设备，先显示device id
            ArrayList<HWBaseDeviceItem> list=HWDevicesManager.getInstance().getAllDeviceList();
            if (list != null && list.size() > 0 && !HWStringUtils.isEmpty(hwPushBean.getD_in())) {
                // The loop does not stop at a match, so if two items share the id the last one
                // wins.
                for (HWBaseDeviceItem item : list) {
                    int id=Integer.parseInt(hwPushBean.getD_in());
                    if (item.getnDevID() == id) {
                        hwBaseDeviceItem=item;
                        nameText.setText(item.getStrChanName());
                    }
                }
            }
            typeText.setText(getResources().getString(R.string.hw_message_sense_check));
        } else if (hwPushBean.getM_type().equals("4")) {//系统

            nameText.setText(getResources().getString(R.string.hw_message_from_system));
            if (hwPushBean.getA_type().equals("401")) {
                typeText.setText(String.format(getResources().getString(R.string.hw_message_type_system_sd_error_android), hwPushBean.getDid()));

            } else if (hwPushBean.getA_type().equals("402")) {
                typeText.setText(String.format(getResources().getString(R.string.hw_message_type_system_sd_error_android), hwPushBean.getDid()));
            } else if (hwPushBean.getA_type().equals("403")) {
                typeText.setText(String.format(getResources().getString(R.string.hw_message_type_system_sd_error_android), hwPushBean.getDid()));
            } else if (hwPushBean.getA_type().equals("404")) {
                typeText.setText(String.format(getResources().getString(R.string.hw_message_type_system_no_sd_android), hwPushBean.getDid()));
            } else if (hwPushBean.getA_type().equals("405")) {
                typeText.setText(String.format(getResources().getString(R.string.hw_message_type_system_sd_load_error_android), hwPushBean.getDid()));
            } else if (hwPushBean.getA_type().equals("406")) {
                typeText.setText(String.format(getResources().getString(R.string.hw_message_type_system_sd_need_format_android), hwPushBean.getDid()));
            } else if (hwPushBean.getA_type().equals("407")) {
                typeText.setText(String.format(getResources().getString(R.string.hw_message_type_system_sd_removed_android), hwPushBean.getDid()));
            } else {
                typeText.setText(hwPushBean.getDid() + " ");
            }
        }
        cancelBtn.setOnClickListener(this);
        goBtn.setOnClickListener(this);

        pushImg = (ImageView) findViewById(R.id.hw_push_view_img);
        // The progress view is shown first and is hidden again by whichever path ends the wait.
        progressRel.setVisibility(View.VISIBLE);
        if (hwPushBean.getD_type().equals("ipc")) {//ipc//该字段的值有：ipc，doorbell

        } else if (hwPushBean.getD_type().equals("doorbell")) {

        }
        // System messages, and messages missing d_in or d_vch, have no picture, so the progress
        // view is hidden and no timer is started.
        if (hwPushBean.getM_type().equals("4")) {//系统
            progressRel.setVisibility(View.GONE);
            return;

        }else if (hwPushBean.getD_in().equals("") || hwPushBean.getD_vch().equals("")) {

            progressRel.setVisibility(View.GONE);
            return;

        }
        // Only a matched device that reports offline takes this branch; a device not found in the
        // list (null) goes to the else branch and is fetched at once.
        if(hwBaseDeviceItem!=null&&hwBaseDeviceItem.getOnLineStatus()!=1){
            HWLogUtils.e("reg  设备不在线");

            // If any of these values is empty, the 8 s limit is started before returning. If one
            // is non-numeric, init returns before picNullUI, so the progress view stays visible.
            if (HWStringUtils.isEmpty(hwPushBean.getD_in()) || HWStringUtils.isEmpty(hwPushBean.getPsp()) || HWStringUtils.isEmpty(hwPushBean.getTsp())) {
                picNullUI();
                return;
            }

            int did  = 0;
            int tpsp = 0;
            int sptp = 0;
            try {
                did = Integer.parseInt(hwPushBean.getD_in());
                tpsp = Integer.parseInt(hwPushBean.getPsp());
                sptp = Integer.parseInt(hwPushBean.getTsp());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // The callback only logs; the picture is fetched later, when DeviceOnlineReceiver sees
            // the device report online.
            HWDevicesManager.getInstance().HwsdkOpenDev(did, hwPushBean.getD_ip(), hwPushBean.getPsi(), tpsp, hwPushBean.getTsi(), sptp, new HWCallBack() {
                @Override
                public void callback(Object code, Object result) {
                    //通知快速上线，接口返回，通过设备广播接收

                    HWLogUtils.e("reg  设备不在线,让设备快速上线接口返回");
                }
            });

        }else {
            HWLogUtils.e("-----------------------去取图片2222");
            getPicOnline();
        }
        // The 8 s limit is started on both the offline and the fetch path.
        picNullUI();
    }


    /**
     * Becomes true only once a cached picture file has been shown; the 8 s timer checks it.
     */
    private boolean picExist=false;
    /**
     * Built while the activity is constructed on the main thread, so its runnables run there;
     * onNewIntent clears its queue.
     */
    private Handler picHandler = new Handler();

    /**
     * Each call posts one more runnable. For example, if the picture is shown after 3 s, picExist
     * is true at 8 s and the runnable changes nothing. If nothing arrives, the progress view is
     * hidden and the load-fail text is set unless an error broadcast already set its own text.
     */
    private void picNullUI() {

        picHandler.postDelayed(new Runnable(){
            public void run() {
                HWLogUtils.e("reg   8888");
                if(picExist==false){
                    progressRel.setVisibility(View.GONE);
                    if(loadPicFail==false){//刷图失败的时候，不要再重新设置了
                        picState.setText(""+getResources().getString(R.string.hw_message_picture_load_fail));
                    }
                }
            }
        }, 8000);
    }
    /**
     * Uses the cached file if it exists; otherwise asks HWMessageManager for it, and the result
     * arrives through MessageManagerReceiverPushActivity.
     */
    public void getPicOnline(){
        HWLogUtils.e("-----------------------去取图片");
        // For example, d_in "12", d_vch "0" and img "a.jpg" give jq_message_12_0_a.jpg in
        // MESSAGE_IMAGE_SAVE_LOCAL_PATH. The receiver builds the same name, so the two must stay
        // in step.
        String path=HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH+ File.separator +"jq_message_"+hwPushBean.getD_in()+"_"+hwPushBean.getD_vch()+"_"+hwPushBean.getImg();
        final File file = new File(path);
        if(file.exists()){
            picExist=true;
            pushImg.setVisibility(View.VISIBLE);
            Glide.with(HWPushViewActivity.this).load(path).into(pushImg);
            progressRel.setVisibility(View.GONE);
        }else {
            // d_in and m_type must be integer strings here, since Integer.parseInt is not guarded.
            HWMessageManager.getInstance().requestPushImg(hwPushBean.getImg(), Integer.parseInt(hwPushBean.getD_in()), Integer.parseInt(hwPushBean.getM_type()), hwPushBean.getD_vch());
        }
    }
    private MessageManagerReceiverPushActivity messageManagerReceiverPushActivity;
    /**
     * RECEIVER_NOT_EXPORTED means other apps cannot deliver broadcasts to this receiver.
     */
    public void PushRegisterReceiver(){
        messageManagerReceiverPushActivity = new MessageManagerReceiverPushActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HWMessageManager.MESSAGE_BROADCAST_ACTION);
        ContextCompat.registerReceiver(this, messageManagerReceiverPushActivity, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * The null check covers the case where registration never ran.
     */
    public void PushUnRegisterReceiver(){
        if(messageManagerReceiverPushActivity!=null){
            unregisterReceiver(messageManagerReceiverPushActivity);
        }
    }

    private DeviceOnlineReceiver mDeviceOnlineReceiver;
    /**
     * Listens on the device manager's BROADCAST_ACTION so an offline device coming online can
     * trigger the picture fetch.
     */
    public void deviceReceviver() {

        mDeviceOnlineReceiver = new DeviceOnlineReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(HWDevicesManager.getInstance().BROADCAST_ACTION);
        ContextCompat.registerReceiver(this, mDeviceOnlineReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);

    }
    public void deviceUnRegisterReceiver(){
        if(mDeviceOnlineReceiver!=null){
            unregisterReceiver(mDeviceOnlineReceiver);
        }
    }

    /**
     * 设备图片接收广播
     */
    public class MessageManagerReceiverPushActivity extends BroadcastReceiver {
        /**
         * Every broadcast on this action hides the progress view, whatever its type.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle=intent.getExtras();
            HWMessageManager.HWMessageManagerBroadcastType messageManagerBroadcastType=(HWMessageManager.HWMessageManagerBroadcastType)bundle.get("type");
            progressRel.setVisibility(View.GONE);
            switch (messageManagerBroadcastType) {
                // The broadcast is not matched against this push; the current push's file is
                // looked up again and shown only if it now exists. If it still does not exist,
                // picExist stays false and the 8 s timer later shows the load-fail text.
                case HWMessageManagerBroadcastPushImageRefrech://刷新图片成功
                    HWLogUtils.e("---------reg HWMessageManagerBroadcastPushImageRefrech=");
                    final String path=HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH+ File.separator +"jq_message_"+hwPushBean.getD_in()+"_"+hwPushBean.getD_vch()+"_"+hwPushBean.getImg();
                    final File file = new File(path);
                    if(file.exists()){
                        picExist=true;
                        pushImg.setVisibility(View.VISIBLE);
                        HWLogUtils.e("---------reg HWMessageManagerBroadcastPushImageRefrech=222222");
                        Glide.with(HWPushViewActivity.this).load(path).into(pushImg);
                    }
                    break;
                // Setting loadPicFail keeps the 8 s timer from replacing the text set below.
                case HWMessageManagerBroadcastPushImageError://刷新图片失败
                    loadPicFail=true;



                    pushImg.setVisibility(View.GONE);
                    picState.setText(""+getResources().getString(R.string.hw_message_picture_un_exist));
                    HWLogUtils.e("reg HWMessageManagerBroadcastPushImageError=");
                    break;
                default:
                    break;
            }
        }
    }

    public class DeviceOnlineReceiver extends BroadcastReceiver {
        public DeviceOnlineReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast type is read from the "type" extra as an
            // HWDevicesManagerBroadcastType.
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");

            switch (type) {
                // Re-matches the device by d_in and fetches the picture only if that device is now
                // online and onerefrish is still true. Because init does not clear the flag, this
                // can fetch again even when init already fetched for an online device.
                case HWDeviceManagerBroadcastTypeDeviceOnline:
                    HWLogUtils.e("------推送消息，设备上线了99999999999999");
                    ArrayList<HWBaseDeviceItem> list=HWDevicesManager.getInstance().getAllDeviceList();
                    if (list != null && list.size() > 0 && !HWStringUtils.isEmpty(hwPushBean.getD_in())) {
                        for (HWBaseDeviceItem item : list) {
                            int id=Integer.parseInt(hwPushBean.getD_in());
                            if (item.getnDevID() == id) {
                                hwBaseDeviceItem=item;
                                HWLogUtils.e("------推送消息，设备上线了，去取图片deviceItem.getStrChanName()="+hwBaseDeviceItem.getStrChanName());
                            }
                        }
                    }
                    if (hwBaseDeviceItem != null&&hwBaseDeviceItem.getOnLineStatus()==1) {
                        if(onerefrish){//初始化,如果设备不在线，在线上那一刻，再刷图，
                            onerefrish=false;
                            HWLogUtils.e("------推送消息，设备上线了，去取图片");
                            HWLogUtils.e("-----------------------去取图片11111111");
                            getPicOnline();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        PushUnRegisterReceiver();
        deviceUnRegisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_push_view_cancel:
                finish();
                break;
            case R.id.hw_push_view_go:
                if (HWUserManager.getInstance().getAccount().equals("") || HWUserManager.getInstance().getPassword().equals("")) {
                    HWUIUtils.showToast(HWPushViewActivity.this, getResources().getString(R.string.hw_message_push_login_first));
                    return;
                }
                if (hwPushBean.getD_type().equals("ipc")) {//ipc

                } else if (hwPushBean.getD_type().equals("doorbell")) {

                }

                ArrayList<HWBaseDeviceItem> list=HWDevicesManager.getInstance().getAllDeviceList();
                if (list != null && list.size() > 0 && !HWStringUtils.isEmpty(hwPushBean.getD_in())) {
                    for (HWBaseDeviceItem item : list) {
                        int id=Integer.parseInt(hwPushBean.getD_in());
                        if (item.getnDevID() == id) {
                            hwBaseDeviceItem=item;
                        }
                    }
                }
                if(hwBaseDeviceItem!=null&&hwBaseDeviceItem.getOnLineStatus()==1){//如果设备在线->播放

                    String sn = hwBaseDeviceItem.getDevCode();
                    // A device code starting with "B" opens the doorbell live screen with the item
                    // passed under "intent_key_device". Any other device is opened by number on
                    // the four-layout screen.
                    if (!TextUtils.isEmpty(sn) && sn.startsWith("B")){
                        HWDevicesManager.getInstance().openDeviceItem(hwBaseDeviceItem);
                        Intent i=new Intent(HWPushViewActivity.this, HWDeviceDoorBellLivePlayActivity.class);
                        i.putExtra("intent_key_device", hwBaseDeviceItem);
                        startActivity(i);
                        finish();
                    }else {
                        // Unparseable values stay 0. Parsing as float and casting drops any
                        // fraction, so "2" gives 2 and "3.7" gives 3.
                        float d_vch = 0;
                        float d_in = 0;
                        try {
                            d_in = Float.parseFloat(hwPushBean.getD_in());
                        } catch (NumberFormatException ex) {

                        }
                        try {
                            d_vch = Float.parseFloat(hwPushBean.getD_vch());
                        } catch (NumberFormatException ex) {

                        }

                        HWDevicesManager.getInstance().openDeviceItem((int) d_in, (int) d_vch, 0);
                        Intent i=new Intent(HWPushViewActivity.this,HWDeviceFourLayoutActivity.class);
                        startActivity(i);
                        finish();
                    }
                }else {//不在线
                    Toast.makeText(HWPushViewActivity.this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }
    /**
     * Assigned in init and used only there to clear notifications.
     */
    NotificationManager notificationManager;
}
