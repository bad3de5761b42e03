/*
 * Shows the snapshot images attached to one alarm message in a swipeable pager, and lets the user
 * share the image on screen, open the recorded video at the alarm time, or delete the image.
 * onCreate reads the info item and group item from the intent, publishes the info item to
 * HWMessageManager as the current detail info, builds a DetailImagePagerAdapter over its picture
 * paths and registers a broadcast receiver. onDestroy and onBackPressed clear that detail info
 * again. The fields index and uriToImage track the page on screen and are shared by the page
 * listener, the click handler, the delete dialog and the receiver. The share and video buttons are
 * greyed and unclickable while the current image file is missing on disk, and the receiver
 * re-enables them when that image arrives.
 */
package com.galnovik.fivesmart.modules.message;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.galnovik.fivesmart.modules.my.album.frament.HWMyImageDetailFragment;
import com.galnovik.fivesmart.modules.my.album.frament.HWViewPager;
import com.galnovik.fivesmart.modules.share.HWShareAdapter;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.galnovik.fivesmart.widget.HackyViewPager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the title bar buttons, the share and video buttons and the share
 * popup's platform buttons, all dispatched by view id in onClick.
 */
public class HWMessageDetailActivity extends HWBaseActivity implements View.OnClickListener{
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private HackyViewPager mPager;
    private DetailImagePagerAdapter mImageAdapter;
    /**
     * Zero-based position of the page on screen; onPageSelected sets it, the title counter and the
     * delete dialog read it, and the delete-image broadcast steps it back.
     */
    private int index=0;
    private TextView titles;
    private ImageView titleLeftImage;
    private ImageView titleRightImg;
    private TextView location;
    private TextView timeText;
    private TextView shareText;
    private TextView checkVideo;
    private TextView actionCheck;
    /**
     * The alarm message being shown, from the "infoItems" extra; when it is null, onCreate returns
     * after a toast, before the pager or receiver is set up.
     */
    public HWMessageAlertorInfoItem hwMessageAlertorInfoItem;
    /**
     * Picture paths of the item; the adapter's getCount also reads this field, so reassigning it
     * changes the page count of the adapter in use.
     */
    private List<String>lists;
    private HWMessageDetailActivityAdapter hwMessageDetailActivityAdapter;
    /**
     * From the "groupItems" extra; supplies the channel name for the location label and is passed
     * to the manager when a picture is deleted.
     */
    private HWMessageAlertorGroupItem groupItem;
    /**
     * Path that every share action sends; set from the first picture, on page selection and in the
     * adapter's getItem.
     */
    private String uriToImage;
    /**
     * Created only by NewsRegisterReceiver, so it stays null when onCreate returns early;
     * NewsUnRegisterReceiver relies on that.
     */
    private MessageManagerReceiverMessageDetailActivity messageManagerReceiverMessageDetailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_message_detail_activity);
        // The cast expects mAdapter to hold the HWMessageDetailActivityAdapter type that
        // getActivityAdapter returns; each platform share button closes the share popup through
        // it.
        hwMessageDetailActivityAdapter = (HWMessageDetailActivityAdapter) this.mAdapter;
        // The listener's three callbacks have empty bodies, so share results, errors and cancels
        // from the platforms cause no action here.
        HWMesDetailHWShareListener hwShareListener = new HWMesDetailHWShareListener();
        HWShareAdapter.getInstance().setmShareListener(hwShareListener);
        titles = (TextView) findViewById(R.id.title_text);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleRightImg = (ImageView) findViewById(R.id.title_right_image);
        // The right title button shows the delete icon, and a click on it opens the delete
        // confirmation dialog.
        titleRightImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_message_detail_del_pic));
        titleRightImg.setVisibility(View.VISIBLE);
        titleRightImg.setOnClickListener(this);
        location = (TextView) findViewById(R.id.hw_message_detail_activity_location);
        actionCheck = (TextView) findViewById(R.id.hw_message_detail_activity_detect);
        timeText = (TextView) findViewById(R.id.hw_message_detail_activity_time);
        shareText = (TextView) findViewById(R.id.hw_message_detail_activity_share);
        shareText.setOnClickListener(this);
        checkVideo = (TextView) findViewById(R.id.hw_message_detail_activity_check_video);
        checkVideo.setOnClickListener(this);
        // Starts the counter and the delete target at the first page.
        index = 0;
        hwMessageAlertorInfoItem = ( HWMessageAlertorInfoItem)getIntent().getSerializableExtra("infoItems");
        groupItem = (HWMessageAlertorGroupItem)getIntent().getSerializableExtra("groupItems");
        // Returning here skips the pager and receiver setup; the null check in
        // NewsUnRegisterReceiver keeps onDestroy from unregistering a receiver that was never
        // registered.
        if(hwMessageAlertorInfoItem == null){
            HWUIUtils.showToast(this,"" + getResources().getString(R.string.hw_message_error));
            return;
        }
        // Makes this item the manager's current detail info until onDestroy or onBackPressed
        // clears it.
        HWMessageManager.getInstance().setDetailInfo(hwMessageAlertorInfoItem);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        lists = hwMessageAlertorInfoItem.getPicturePathArray();
        // When the item has no picture paths yet, the manager is asked to request the alarm images
        // and the array is read again.
        if(lists == null) {
            HWMessageManager.getInstance().requestAlertorImg(hwMessageAlertorInfoItem);
            lists = hwMessageAlertorInfoItem.getPicturePathArray();
        }
        // The first path sets the initial button state: if that file exists, share and video get
        // their normal backgrounds and are clickable; otherwise both are grey and unclickable
        // until a refresh broadcast for this page.
        uriToImage = hwMessageAlertorInfoItem.getPicturePathArray().get(0);
        if (HWFileUtil.isFileExist(uriToImage)){
            shareText.setBackground(this.getResources().getDrawable(R.drawable.hw_message_detail_share));
            shareText.setClickable(true);
            checkVideo.setBackground(this.getResources().getDrawable(R.drawable.hw_message_detail_check_video_bg));
            checkVideo.setClickable(true);
        } else {
            shareText.setClickable(false);
            shareText.setBackground(this.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            checkVideo.setClickable(false);
            checkVideo.setBackground(this.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
        }
        HWLogUtils.e("uriToImage=" + uriToImage);
        mImageAdapter = new DetailImagePagerAdapter(this.getFragmentManager(), lists);
        mPager.setAdapter(mImageAdapter);
        // The counter is "current/total" with a one-based current page; for three paths it starts
        // as "1/3".
        titles.setText("1/" + lists.size());
        timeText.setText(hwMessageAlertorInfoItem.getAlertorTime());
        location.setText(groupItem.getChannalName());

        // Only video-input alarms set the action label: motion detection and card swiping get
        // their own text, while the loss, cover and behaviour branches leave the label as the
        // layout has it.
        if(hwMessageAlertorInfoItem.getAlmInputType()==HWDevUtils.HW_ALM_INPUT_VIDEO){
            if(hwMessageAlertorInfoItem.getAlmType()==HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT){
                actionCheck.setText(getResources().getString(R.string.hw_message_sense_check));
            }else if(hwMessageAlertorInfoItem.getAlmType()==HWDevUtils.HW_ALM_VIDEO_LOSS){
            }else if(hwMessageAlertorInfoItem.getAlmType()==HWDevUtils.HW_ALM_VIDEO_COVER){
            }else if(hwMessageAlertorInfoItem.getAlmType()==HWDevUtils.HW_ALM_INPUT_BEHAVIOR){
            }else if(hwMessageAlertorInfoItem.getAlmType()==HWDevUtils.HW_ALM_SWIPING_CARD){
                actionCheck.setText(getResources().getString(R.string.hw_message_type_swiping_card));
            }
        }
        // Keeps index, uriToImage, the counter and the button state in step with the page the user
        // lands on.
        mPager.setOnPageChangeListener(new HWViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int positon) {
                index = positon;
                uriToImage = lists.get(positon);
                // For example, selecting position 1 of three pictures shows "2/3".
                titles.setText((index + 1) + "/" + hwMessageAlertorInfoItem.getPicturePathArray().size());
               // Repeats the onCreate file check for the newly selected page, so the buttons match
               // that page's file.
               if (HWFileUtil.isFileExist(lists.get(positon))){
                   shareText.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_message_detail_share));
                   shareText.setClickable(true);
                   checkVideo.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_message_detail_check_video_bg));
                   checkVideo.setClickable(true);
               } else {
                   checkVideo.setClickable(false);
                   checkVideo.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
                   shareText.setClickable(false);
                   shareText.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
               }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // While scrolling, the counter is rewritten from index, which changes only when a
                // page is selected.
                titles.setText((index + 1) + "/" + hwMessageAlertorInfoItem.getPicturePathArray().size());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        mPager.setCurrentItem(0);
        NewsRegisterReceiver(); //注册广播，用户接收服务返回来的广播消息
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first so no broadcast reaches the activity after the detail info
        // has been cleared.
        NewsUnRegisterReceiver();
        HWMessageManager.getInstance().setDetailInfoNull();
        super.onDestroy();
    }

    /**
     * Listens for the message manager's broadcast action; registering with RECEIVER_NOT_EXPORTED
     * keeps broadcasts from other apps from reaching it.
     */
    public void NewsRegisterReceiver(){
        messageManagerReceiverMessageDetailActivity = new MessageManagerReceiverMessageDetailActivity();
        IntentFilter intentFilter = new IntentFilter();
        HWMessageManager.getInstance();
        intentFilter.addAction("com.mastercam.HWMessageManagerBroadcast");
        ContextCompat.registerReceiver(this, messageManagerReceiverMessageDetailActivity, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The null guard covers the early return in onCreate, where the receiver is never created or
     * registered.
     */
    public void NewsUnRegisterReceiver(){
        if (messageManagerReceiverMessageDetailActivity != null) {
            unregisterReceiver(messageManagerReceiverMessageDetailActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_message_detail_activity_check_video:
                // The video button needs the info item, because the alarm's device, channel and
                // time come from it.
                if(hwMessageAlertorInfoItem == null){
                    HWUIUtils.showToast(this,"" + getResources().getString(R.string.hw_message_error));
                    break;
                }
                Intent intent =null;
                intent = new Intent(this, HWDeviceRecordActivity.class);
                // Opens the alarm's device and channel in the devices manager before the record
                // activity starts; the extras tell that activity it came from a message and give
                // the alarm time string.
                HWDevicesManager.getInstance().openDeviceItem(hwMessageAlertorInfoItem.getDeviceIndex(),
                        hwMessageAlertorInfoItem.getChannal(),hwMessageAlertorInfoItem.getChannalType());
                HWLogUtils.d("fromMessageTimeStr:" + hwMessageAlertorInfoItem.getSrvTime() + "," + hwMessageAlertorInfoItem.getAlertorTime());
                intent.putExtra("isFromMessage", true);
                intent.putExtra("fromMessageTimeStr", hwMessageAlertorInfoItem.getAlertorTime());
                HWLogUtils.d("hwMessageAlertorInfoItem.getSrvTime():" + hwMessageAlertorInfoItem.getSrvTime());
                startActivity(intent);
                break;
            case R.id.title_left_image:
                finish();
                break;
            // Sends only the current image through the system share sheet, as a one-element list.
            case R.id.hw_message_detail_activity_share:
                ArrayList<String> list = new ArrayList<>();
                list.add(uriToImage);
                HWFileUtil.shareImages(this, list, getResources().getString(R.string.hw_share));
                break;
            case R.id.title_right_image:
                // Deleting needs the info item, because the dialog reads its picture array.
                if(hwMessageAlertorInfoItem != null){
                    gotoDelDialog();
                }else{
                    HWUIUtils.showToast(this,"" + getResources().getString(R.string.hw_message_error));
                }
                break;
            // Each platform button shares uriToImage through HWShareAdapter and then closes the
            // share popup; QQ and the two WEIXIN targets pass empty title and text, while QZONE
            // and SINA pass hw_share_title for both.
            case R.id.hw_share_qq_btn:
                HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.QQ,uriToImage,null,"","");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qzone_btn:
                HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.QZONE,uriToImage,null,getResources().getString(R.string.hw_share_title),getResources().getString(R.string.hw_share_title));
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_sina_btn:
                HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.SINA,uriToImage,null,getResources().getString(R.string.hw_share_title),getResources().getString(R.string.hw_share_title));
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_weixin_btn:
                HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.WEIXIN,uriToImage,null,"","");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_wxcircle_btn:
                HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.WEIXIN_CIRCLE,uriToImage,null,"","");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            default:
                break;
        }
    }

    /**
     * @Description 当前图片删除方法.
     * @Return None.
     */
    private void gotoDelDialog(){
        // On confirm, the manager is asked to delete the picture at index from this item within
        // its group; the receiver below handles the manager's delete-finished broadcasts.
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        builder.setMessage(getResources().getString(R.string.hw_message_delete_confirm));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry removed comes from getPictureArray, not the path array shown in the
                // pager, and is picked by the same index.
                HWMessageManager.getInstance().deleteMessageInfoItemFromImage(groupItem,hwMessageAlertorInfoItem,hwMessageAlertorInfoItem.getPictureArray().get(index));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Clears the detail info as soon as the user leaves with back; onDestroy clears it again.
        HWMessageManager.getInstance().setDetailInfoNull();
        super.onBackPressed();
    }

    /**
     * Creates one HWMyImageDetailFragment per picture path, with the path as "url" and the page
     * number as "position" in its arguments.
     */
    class DetailImagePagerAdapter extends FragmentStatePagerAdapter {
        public List<String>mList;
        public DetailImagePagerAdapter(FragmentManager fm,List<String> mDatas) {
            super(fm);
            this.mList=mDatas;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // Counts the activity's lists field rather than mList, and reports zero pages when
            // that field is null.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Path for the page being built, which is not always the page on screen.
            String url = mList.get(position).toString();
            // Runs for whichever page is being created, including prefetched neighbours, so
            // uriToImage is set to the path of the page on screen. The share buttons send that
            // path.
            uriToImage = mList.get(mPager.getCurrentItem()).toString();
            HWMyImageDetailFragment f = new HWMyImageDetailFragment();
            Bundle b = new Bundle();
            b.putString("url", url);
            b.putInt("position",position);
            f.setArguments(b);
            return f;
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Supplies the activity adapter type that onCreate casts mAdapter to.
        return new HWMessageDetailActivityAdapter();
    }


    /**
     * Reacts to the message manager's broadcasts, branching on the "type" extra: the whole item
     * deleted, the current image loaded, failed or empty, and one image deleted.
     */
    public class MessageManagerReceiverMessageDetailActivity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType)intent.getExtras().get("type");
            String dateStr = intent.getStringExtra("dateStr");
            switch (type){
                case HWMessageManagerBroadcastTypeItemDeleteFinish: {
                    HWLogUtils.e("77777777777777777777777删除成功");
                    Intent intent7 = new Intent();
                    // Returns result code 120 with an empty intent and closes, so the calling
                    // screen can tell the message was deleted.
                    HWMessageDetailActivity.this.setResult(120, intent7);
                    HWMessageDetailActivity.this.finish();
                }
                break;
                case HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh:{
                    int msgIndex = intent.getIntExtra("msgIndex",-2);  //是不是这个推送的information
                    int position = intent.getIntExtra("position",-1); //当前查看的图片
                    // Acts only when the broadcast names this message and the page on screen; the
                    // position default of -1 never equals a pager position, so a broadcast without
                    // it is ignored.
                    if(msgIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()){
                        HWLogUtils.e("当前图片加载回来了");
                        HWMyImageDetailFragment f = null;
                        // instantiateItem at the current position gives back the fragment for the
                        // visible page, which then reloads its image; share and video are
                        // re-enabled.
                        f = (HWMyImageDetailFragment)((FragmentStatePagerAdapter)mPager.getAdapter()).instantiateItem(mPager,mPager.getCurrentItem());
                        f.updateImg();
                        shareText.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_message_detail_share));
                        shareText.setClickable(true);
                        checkVideo.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_message_detail_check_video_bg));
                        checkVideo.setClickable(true);
                    }
                }
                break;
                case HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError:{
                    int msgIndex = intent.getIntExtra("msgIndex",-2);  //是不是这个推送的information
                    int position = intent.getIntExtra("position",-1); //当前查看的图片
                    int code = intent.getIntExtra("code",-1);
                    // Besides a match on message and page, code -1001 applies the error to the
                    // visible page whatever message or position it names, and also shows the
                    // invalid-network toast.
                    if((msgIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()) || (code == -1001)){
                        HWLogUtils.e("当前图片加载失败");
                        HWMyImageDetailFragment f = null;
                        f = (HWMyImageDetailFragment)((FragmentStatePagerAdapter)mPager.getAdapter()).instantiateItem(mPager,mPager.getCurrentItem());
                        HWLogUtils.e("当前图片加载失败mPager.getCurrentItem()="+mPager.getCurrentItem());
                        if(code == -1001){
                            HWUIUtils.showToast(HWMessageDetailActivity.this, HWMessageDetailActivity.this.getResources().getString(R.string.hw_invalid_net_hint));
                        }
                        f.updateImgError();
                        checkVideo.setClickable(false);
                        checkVideo.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
                        shareText.setClickable(false);
                        shareText.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
                    }
                }
                break;
                case HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull:{
                    int msgIndex = intent.getIntExtra("msgIndex",-2);  //是不是这个推送的information
                    int position = intent.getIntExtra("position",-1); //当前查看的图片
                    // Matches like the refresh case, then shows the empty-image state on the
                    // visible page and greys both buttons.
                    if(msgIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()){
                        HWLogUtils.e("当前图片加载失败为null");
                        HWMyImageDetailFragment f = null;
                        f = (HWMyImageDetailFragment)((FragmentStatePagerAdapter)mPager.getAdapter()).instantiateItem(mPager,mPager.getCurrentItem());
                        HWLogUtils.e("当前图片加载失败mPager.getCurrentItem()="+mPager.getCurrentItem());
                        f.updateImgNull();
                        checkVideo.setClickable(false);
                        checkVideo.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
                        shareText.setClickable(false);
                        shareText.setBackground(HWMessageDetailActivity.this.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
                    }
                }
                break;
                case HWMessageManagerBroadcastTypeItemDeleteImgFinish:{
                    HWLogUtils.e("detailActivity删除图片成功广播");
                    // Rereads the paths after a picture is removed and steps index back. For
                    // example, with three pictures and index 2, two remain, 2 >= 2 gives index 1
                    // and "2/2"; with index 0, 2 >= 0 gives -1, which is clamped to 0 and shows
                    // "1/2".
                    lists = hwMessageAlertorInfoItem.getPicturePathArray();
                    if (lists.size() >= index || index == 2){
                        index --;
                    }
                    if (index == -1){
                        index = 0;
                    }
                    titles.setText((index + 1) + "/" + lists.size());
                    // A new adapter and setAdapter rebuild every page from the shortened list
                    // before the pager moves to the adjusted index.
                    mImageAdapter = new DetailImagePagerAdapter(HWMessageDetailActivity.this.getFragmentManager(), lists);
                    mPager.setAdapter(mImageAdapter);

                    mPager.setCurrentItem(index);
                }
                break;
                default:
                    break;
            }
        }
    }
    /**
     * Meets HWShareAdapter's listener contract with empty callbacks, so no share result changes
     * this screen.
     */
    class HWMesDetailHWShareListener implements HWShareAdapter.HWShareListener{
        @Override
        public void onHWResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onHWError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onHWCancel(SHARE_MEDIA share_media) {
        }
    }
}
