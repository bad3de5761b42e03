/*
 * Shows one doorbell visit record: its time, whether it was answered, and a swipeable pager of its
 * pictures, with share and delete actions enabled only while the current picture's file exists on
 * the device. The record arrives as a serializable intent extra and is handed to the message
 * manager singleton, which is asked to request missing images and to delete pictures. Outcomes
 * come back as broadcasts with a single action, handled by the inner receiver, which can refresh
 * or grey out the current page, rebuild the pager after a picture is removed, or finish with
 * result code 120 after the whole record is deleted. The fields index and uriToImage track the
 * page on screen and are shared by the page listener, the pager adapter, the delete dialog and the
 * share buttons. The manager's detail record is cleared again on back and on destroy.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.galnovik.fivesmart.modules.message.HWMessageDetailActivityAdapter;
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
 * 门铃访问报警信息详情界面
 */
public class HWDeviceDoorbellHistoryDetailActivity extends HWBaseActivity implements View.OnClickListener {
    /**
     * The record on screen; the receiver compares its message index with incoming broadcasts, and
     * the delete dialog passes it to the manager.
     */
    public HWDeviceDoorbellHistoryItem hwMessageAlertorInfoItem;
    private HWMessageDetailActivityAdapter hwMessageDetailActivityAdapter;
    /**
     * Kept so onDestroy can unregister it; stays null when onCreate returns early without a
     * record, and that null is what makes unregistering skip.
     */
    private MessageManagerReceiverMessageDetailActivity messageManagerReceiverMessageDetailActivity;
    /**
     * Path of the picture whose share action is live; set from page 0, then from each selected
     * page and from the adapter when it builds the current page.
     */
    private String uriToImage;
    private ImageView titleLeftImage;
    private TextView titles;
    private TextView location;//时间
    private TextView actionCheck;//接听状态
    private LinearLayout shareLin;
    private LinearLayout delLin;
    private ImageView shareImg;
    private TextView shareText;
    private ImageView delImg;
    private TextView delText;
    private HackyViewPager mPager;
    private DetailImagePagerAdapter mImageAdapter;
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Picture paths backing the pager; replaced with the record's refreshed array after a single
     * picture is deleted.
     */
    private List<String> lists;
    /**
     * Zero-based position of the shown page; drives the "n/total" title and picks which picture
     * the delete dialog removes.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化布局
        setContentView(R.layout.hw_doorbell_histort_detail_activity);
        // Cast so the platform share cases in onClick can call dismissSharePopup on this adapter
        // type.
        hwMessageDetailActivityAdapter = (HWMessageDetailActivityAdapter) mAdapter;
        //标题栏 返回按钮
        titles = (TextView) findViewById(R.id.title_text);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        location = (TextView) findViewById(R.id.hw_message_detail_activity_location);//时间
        actionCheck = (TextView) findViewById(R.id.hw_message_detail_activity_detect);//接听状态

        shareLin = (LinearLayout) findViewById(R.id.hw_doorbell_detail_activity_share);//分享
        shareLin.setOnClickListener(this);
        delLin = (LinearLayout) findViewById(R.id.hw_doorbell_detail_show_pic_del_btn);//删除
        delLin.setOnClickListener(this);
        shareText = (TextView) findViewById(R.id.hw_doorbell_datail_share_text);//分享文本
        delImg = (ImageView) findViewById(R.id.hw_doorbell_datail_del_pic);//删除图片
        delText = (TextView) findViewById(R.id.hw_doorbell_datail_del_text);//删除文本
        shareImg = (ImageView) findViewById(R.id.hw_doorbell_datail_share_pic);//分享图片
        index = 0;

        // The caller passes the record under the key "infoItems".
        HWDeviceDoorbellHistoryItem tmp = (HWDeviceDoorbellHistoryItem) getIntent().getSerializableExtra("infoItems");

        // Without a record the screen shows an error toast and stops here, leaving the views empty
        // and no receiver registered.
        if (tmp == null) {
            HWUIUtils.showToast(this, "" + getResources().getString(R.string.hw_message_error));
            return;
        }

        hwMessageAlertorInfoItem = tmp;

        // The manager holds this record as the current detail until setDoorbellDetailInfoNull runs
        // on back or destroy.
        HWMessageManager.getInstance().setDetailInfo(hwMessageAlertorInfoItem);
        mPager = (HackyViewPager) findViewById(R.id.pager);

        // If the record has no paths yet, the manager is asked to request its images and the array
        // is read again from the same record.
        lists = hwMessageAlertorInfoItem.getPicturePathArray();
        if (lists == null) {
            HWMessageManager.getInstance().requestAlertorImg(hwMessageAlertorInfoItem);
            lists = hwMessageAlertorInfoItem.getPicturePathArray();
        }

        // The pager starts on page 0, so the first path is the one share would send.
        uriToImage = hwMessageAlertorInfoItem.getPicturePathArray().get(0);

        // Share and delete are live only when the picture file is on disk; otherwise they are made
        // unclickable and shown with grey text and the "_un" icons.
        if (HWFileUtil.isFileExist(uriToImage)) {
            shareLin.setClickable(true);
            delLin.setClickable(true);
            shareText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
            delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
            shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon);
            delImg.setImageResource(R.mipmap.hw_album_pic_del_icon);
        } else {
            shareLin.setClickable(false);
            delLin.setClickable(false);
            shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
            delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
            shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
            delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
        }

        HWLogUtils.e("uriToImage=" + uriToImage);
        mImageAdapter = new DetailImagePagerAdapter(getFragmentManager(), lists);
        mPager.setAdapter(mImageAdapter);
        // Title is position over total, e.g. three pictures give "1/3".
        titles.setText("1" + "/" + lists.size());

        location.setText(hwMessageAlertorInfoItem.getAlertorTime());
        // A hand-up value of 1 means answered; any other value, including 0, shows not answered.
        if (hwMessageAlertorInfoItem.getHandUp() == 1) {
            actionCheck.setText(getResources().getString(R.string.hw_device_dbell_visit_type_answered));
        } else {
            actionCheck.setText(getResources().getString(R.string.hw_device_dbell_visit_type_not_answered));

        }

        mPager.setOnPageChangeListener(new HWViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // While dragging, the title is rebuilt from index, which only changes in
                // onPageSelected, so it keeps showing the last selected page.
                titles.setText((index + 1) + "/" + hwMessageAlertorInfoItem.getPicturePathArray().size());
            }

            @Override
            public void onPageSelected(int positon) {
                //设置标题
                index = positon;

                // Example: selecting the second of four pages sets index to 1 and the title to
                // "2/4"; the path is stored so share sends this page.
                titles.setText((index + 1) + "/" + hwMessageAlertorInfoItem.getPicturePathArray().size());
                uriToImage = lists.get(positon);


                // Same enable/disable rule as in onCreate, applied to the newly selected page's
                // file.
                if (HWFileUtil.isFileExist(lists.get(positon))) {
                    shareLin.setClickable(true);
                    delLin.setClickable(true);
                    shareText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                    delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                    shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon);
                    delImg.setImageResource(R.mipmap.hw_album_pic_del_icon);
                } else {
                    shareLin.setClickable(false);
                    delLin.setClickable(false);
                    shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                    delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                    shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
                    delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        mPager.setCurrentItem(0);


        // Registered last, after the record, pager and buttons exist, because onReceive reads all
        // of them.
        NewsRegisterReceiver();
    }

    @Override
    protected void onDestroy() {

        // Unregisters before clearing the manager's detail record, so no broadcast is handled
        // after the record is dropped.
        NewsUnRegisterReceiver();
        HWMessageManager.getInstance().setDoorbellDetailInfoNull();
        super.onDestroy();
    }

    /**
     * Listens only for the manager's broadcast action; RECEIVER_NOT_EXPORTED keeps other apps from
     * delivering to it.
     */
    public void NewsRegisterReceiver() {
        IntentFilter intentFilter;
        messageManagerReceiverMessageDetailActivity = new MessageManagerReceiverMessageDetailActivity();
        intentFilter = new IntentFilter();
        HWMessageManager.getInstance();
        intentFilter.addAction("com.mastercam.HWMessageManagerBroadcast");
        ContextCompat.registerReceiver(this, messageManagerReceiverMessageDetailActivity, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void NewsUnRegisterReceiver() {
        // Null when onCreate returned before registering.
        if (messageManagerReceiverMessageDetailActivity != null) {
            unregisterReceiver(messageManagerReceiverMessageDetailActivity);
        }
    }

    @Override
    public void onClick(View v) {
        // Besides the title, share and delete views, this also handles the record button and the
        // platform buttons of the share popup.
        switch (v.getId()) {

            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_doorbell_detail_activity_share://分享
                // System share sheet with a one-element list holding the current page's path.
                ArrayList<String> imgUrlList = new ArrayList<String>();
                imgUrlList.add(uriToImage);
                HWFileUtil.shareImages(this, imgUrlList, getResources().getString(R.string.hw_share));
                break;
            case R.id.hw_doorbell_detail_show_pic_del_btn://删除
                // Guards the delete dialog, which reads the record and its picture list.
                if (hwMessageAlertorInfoItem == null) {
                    HWUIUtils.showToast(this, "" + getResources().getString(R.string.hw_message_error));
                    return;
                }
                gotoDelDialog();
                break;
            case R.id.hw_message_detail_activity_check_video:


                // Opens the device's recording screen: the manager first opens the record's device
                // and channel, then the intent flags that it came from a message and carries the
                // alarm time string.
                Intent intent = new Intent(this, HWDeviceRecordActivity.class);
                HWDevicesManager.getInstance().openDeviceItem(hwMessageAlertorInfoItem.getDeviceIndex(),
                        hwMessageAlertorInfoItem.getChannal(),
                        hwMessageAlertorInfoItem.getChannalType());
                HWLogUtils.d("fromMessageTimeStr:" + hwMessageAlertorInfoItem.getSrvTime() + "," + hwMessageAlertorInfoItem.getAlertorTime());
                intent.putExtra("isFromMessage", true);
                intent.putExtra("fromMessageTimeStr", hwMessageAlertorInfoItem.getAlertorTime());
                HWLogUtils.d("hwMessageAlertorInfoItem.getSrvTime():" + hwMessageAlertorInfoItem.getSrvTime());
                startActivity(intent);

                break;
            case R.id.hw_share_weixin_btn://微信
                // WeChat, QQ and Moments get the current path with empty title and text; each
                // platform case then closes the share popup.
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.WEIXIN, uriToImage, null, "", "");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qq_btn://qq
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QQ, uriToImage, null, "", "");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_wxcircle_btn://朋友圈
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.WEIXIN_CIRCLE, uriToImage, null, "", "");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qzone_btn://qz
                // QZone and Weibo get the share title string as both the title and the text
                // arguments.
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QZONE, uriToImage, null,
                        getResources().getString(R.string.hw_share_title),
                        getResources().getString(R.string.hw_share_title));
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_sina_btn://微博
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.SINA, uriToImage, null,
                        getResources().getString(R.string.hw_share_title),
                        getResources().getString(R.string.hw_share_title));
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation before deleting; confirming only sends the request to the manager, and
     * the screen changes later in the receiver's DeleteImgFinish or DeleteFinish cases.
     */
    private void gotoDelDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        builder.setMessage(getResources().getString(R.string.hw_message_delete_confirm));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the picture at index as it stands when the button is pressed,
                        // i.e. the page being shown.
                        HWMessageManager.getInstance().deleteDoorbellInfoItemFromImage(hwMessageAlertorInfoItem, hwMessageAlertorInfoItem.getPictureArray().get(index));

                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Clears the manager's detail record before the default back handling finishes the screen.
        HWMessageManager.getInstance().setDoorbellDetailInfoNull();
        super.onBackPressed();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // A new adapter instance is built on each call.
        return new HWMessageDetailActivityAdapter();
    }

    /**
     * Reacts to manager broadcasts for this record: image loaded, load error, null image, picture
     * deleted, or whole record deleted.
     */
    public class MessageManagerReceiverMessageDetailActivity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra carries the manager's broadcast type enum and selects the case.
            HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType) intent.getExtras().get("type");
            intent.getStringExtra("dateStr");
            switch (type) {
                case HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh:
                    // Image-loaded case: only acts when both the message index and the page
                    // position match the record and the page on screen; the defaults -2 and -1
                    // apply when an extra is absent.
                    int mgsIndex = intent.getIntExtra("msgIndex", -2);
                    int position = intent.getIntExtra("position", -1);
                    // 只处理当前消息、当前页的图片
                    if (mgsIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()) {
                        HWLogUtils.e("当前图片加载回来了");
                        // Gets the current page's fragment from the pager adapter and has it
                        // reload its picture.
                        HWMyImageDetailFragment fragment = (HWMyImageDetailFragment) ((FragmentStatePagerAdapter) mPager.getAdapter()).instantiateItem(mPager, mPager.getCurrentItem());
                        fragment.updateImg();


                        // The picture is now loaded, so share and delete are enabled with the
                        // active colours and icons.
                        shareLin.setClickable(true);
                        delLin.setClickable(true);
                        shareText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                        delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                        shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon);
                        delImg.setImageResource(R.mipmap.hw_album_pic_del_icon);
                    }

                    break;
                case HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError:

                    mgsIndex = intent.getIntExtra("msgIndex", -2);
                    position = intent.getIntExtra("position", -1);
                    int code = intent.getIntExtra("code", -1);
                    // Load-error case: acts for a matching message and page, or for code -1001
                    // whatever the page, which also shows the network hint toast.
                    if ((mgsIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()) || code == -1001) {
                        HWLogUtils.e("当前图片加载失败");
                        HWMyImageDetailFragment fragment = (HWMyImageDetailFragment) ((FragmentStatePagerAdapter) mPager.getAdapter()).instantiateItem(mPager, mPager.getCurrentItem());
                        HWLogUtils.e("当前图片加载失败mPager.getCurrentItem()=" + mPager.getCurrentItem());
                        if (code == -1001) {
                            HWUIUtils.showToast(HWDeviceDoorbellHistoryDetailActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                        }
                        fragment.updateImgError();

                        // A failed picture cannot be shared or deleted, so both actions are greyed
                        // out.
                        shareLin.setClickable(false);
                        delLin.setClickable(false);
                        shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                        delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                        shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
                        delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
                    }
                    break;
                case HWMessageManagerBroadcastTypeItemDeleteFinish:
                    HWLogUtils.e("77777777777777777777777删除成功");
                    Intent intent2 = new Intent();
                    // Whole record deleted: result code 120 with an empty intent goes back to the
                    // caller, then the screen closes.
                    HWDeviceDoorbellHistoryDetailActivity.this.setResult(120, intent2);
                    finish();
                    break;
                case HWMessageManagerBroadcastTypeItemDeleteImgFinish:
                    //刷新图片
                    HWLogUtils.e("detailActivity删除图片成功广播");
                    // One picture deleted: reread the paths and step index back. Example: three
                    // pictures, delete index 2, new size 2 satisfies 2 >= 2, index becomes 1 and
                    // the title reads "2/2"; delete index 0, size 2 >= 0, index becomes -1 and the
                    // next check clamps it to 0.
                    lists = hwMessageAlertorInfoItem.getPicturePathArray();
                    if (lists.size() >= index || index == 2) {
                        index--;
                    }
                    if (index == -1) {
                        index = 0;
                    }
                    titles.setText((index + 1) + "/" + lists.size());
                    // A fresh adapter is built and set so the pager recreates its pages from the
                    // shortened list, then it jumps to the adjusted index.
                    mImageAdapter = new DetailImagePagerAdapter(getFragmentManager(), lists);
                    mPager.setAdapter(mImageAdapter);

                    mPager.setCurrentItem(index);
                    break;
                // Null-image case: like the error case but limited to the matching message and
                // page; the fragment shows its empty state and the actions are greyed out.
                case HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull:
                    mgsIndex = intent.getIntExtra("msgIndex", -2);
                    position = intent.getIntExtra("position", -1);
                    if (mgsIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()) {
                        HWLogUtils.e("当前图片加载失败为null");
                        HWMyImageDetailFragment fragment = (HWMyImageDetailFragment) ((FragmentStatePagerAdapter) mPager.getAdapter()).instantiateItem(mPager, mPager.getCurrentItem());
                        HWLogUtils.e("当前图片加载失败mPager.getCurrentItem()=" + mPager.getCurrentItem());
                        fragment.updateImgNull();

                        shareLin.setClickable(false);
                        delLin.setClickable(false);
                        shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                        delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                        shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
                        delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Builds one HWMyImageDetailFragment per picture path, passing the path as "url" and its page
     * number as "position". getCount reads the activity's lists field while getItem reads mList;
     * every construction here passes lists, so both refer to the same list.
     */
    class DetailImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> mList;

        public DetailImagePagerAdapter(FragmentManager fm, List<String> mDatas) {
            super(fm);
            mList = mDatas;

        }

        @Override
        public int getCount() {
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Path for this page, put into the fragment's arguments below.
            String url = mList.get(position).toString();
            // uriToImage is updated only when the page built is the one currently shown. The share
            // actions send whatever value it holds at click time.
            if (position == index) {
                uriToImage = mList.get(position).toString();
            }
            // The fragment gets its data only through the arguments bundle; the receiver later
            // calls updateImg, updateImgError or updateImgNull on it.
            HWMyImageDetailFragment fragment = new HWMyImageDetailFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Empty body: nothing is done when the pager drops a page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }
}
