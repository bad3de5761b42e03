/*
 * Hosts a two-page album screen: page 0 lists pictures and page 1 lists videos, held in a view
 * pager driven by two radio buttons and a sliding indicator. The field Index records the current
 * page and chooses which fragment's data lists and which fragment handler every action uses. A
 * title edit button switches to edit mode, which shows a bottom share/delete bar, blocks paging
 * and turns the title buttons into cancel and select-all; cancel, back and deletion switch back.
 * Messages posted to the public handler recount the selected items into uriToImage and del_number
 * and toggle title buttons, while the activity sends SETALL, SELECTALL, CLICKEDITBUTTON and RELOAD
 * messages to the fragments' own handlers. Deletion removes each selected file, its database row
 * and its list entry; sharing uses either the system share or a platform share of the first
 * selected path.
 */
package com.galnovik.fivesmart.modules.my.album;

import android.Manifest;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.modules.my.album.adapter.MyAlbumAdapter;
import com.galnovik.fivesmart.modules.my.album.frament.HWMyAlbumFragment;
import com.galnovik.fivesmart.modules.my.album.frament.HWMyVideoFragment;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.modules.share.HWShareAdapter;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.galnovik.fivesmart.widget.ScrollbleViewPager;
import com.galnovik.fivesmart.widget.SimpleViewPagerIndicator;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view registers this activity as its listener, so onClick dispatches on view id,
 * and it also listens to page changes to keep Index and the radio buttons in step with swipes.
 */
public class HWMyAlbumActivity extends HWBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    // 代表选择图片删除个数
    private int del_number = 0;
    /**
     * Cached once in init from the view pager; edit mode sets its bottom margin to 48dp to leave
     * room for the bottom bar, and leaving edit mode sets it back to 0, each time reapplying it to
     * the pager.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Paging is turned off with setScrollble(false) while in edit mode, so the selection stays on
     * one page.
     */
    private ScrollbleViewPager mViewPager;
    private SimpleViewPagerIndicator indicator;
    /**
     * Bottom share/delete bar, gone in browse mode and visible only in edit mode.
     */
    private LinearLayout bottomLin;
    private RadioButton picBtnRadioButton,videoBtnRadioButton;

    private LinearLayout shareLinearLayout;
    private ImageView shareImg;
    private TextView shareText;
    private ImageView delImg;
    private TextView delText;

    /**
     * Delete entry of the bottom bar; its click is ignored unless selectOne is true.
     */
    private LinearLayout delBtn;

    // 标题
    private TextView myAlbumTitleText;

    /**
     * Select-all / unselect-all toggle, shown only in edit mode; its label follows is_select_all.
     */
    public Button titleRightButton;
    /**
     * Edit entry shown in browse mode; it is hidden when the current page has no items.
     */
    private ImageView titleRightImage;

    private ImageView titleLeftImage;
    private Button titleLeftButton;

    /**
     * Created in init on the thread running onCreate; it handles codes 0, 1, 2, 7, 8 and 9, and
     * any other code is ignored.
     */
    public Handler handler;

    /**
     * Order matters: position 0 is the picture fragment and position 1 the video fragment, which
     * matches the values of Index and the pager positions.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private HWMyAlbumFragment mHWMyAlbumFragment;
    private HWMyVideoFragment mHWMyVideoFragment;
    private MyAlbumAdapter adapter;
    // 标识当前页
    private int Index=0;
    // 回调标示
    public static final int UPDATEDELETENUMBER = 0;
    /**
     * Code used to hide the title buttons, then show the edit image again only if the current page
     * still has items.
     */
    public static final int NODATE = 9;
    // view 切换标识
    private boolean video_titil_edt_btn_is_show=true;
    /**
     * Set to false once a deletion empties the picture list; while false, selecting the picture
     * page leaves edit mode and hides the title buttons.
     */
    private boolean album_titil_edt_btn_is_show=true;
    // 标识是否显示全部按钮，true状态动按钮显示
    public boolean is_show_all = false;
    // 标识是否全选，true状态是全选
    public boolean is_select_all = false;
    // 判断选择图片个数超过一张(包括一张)，则可以删除或这分享
    private boolean selectOne = false;
    // 添加删除，分享图片集合
    private ArrayList<String> uriToImage = new ArrayList<String>();

    // adapter
    private HWMyAlbumActivityAdapter hwMyAlbumActivityAdapter;


    /**
     * Both fragments must exist before init, because init adds them to the pager and the handler
     * reads their data lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_album_activity);
        // mAdapter is cast to the type that getActivityAdapter returns; gotoShare uses it to close
        // the share popup.
        hwMyAlbumActivityAdapter = (HWMyAlbumActivityAdapter)mAdapter;
        mHWMyAlbumFragment = new HWMyAlbumFragment();
        mHWMyVideoFragment = new HWMyVideoFragment();
        init();
        // 检查权限
        checkPermissions();
    }

    /**
     * Supplies the adapter object that onCreate later reads back as mAdapter.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWMyAlbumActivityAdapter();
    }

    /**
     * Binds views and click listeners, builds the two-page pager, and then creates the message
     * handler.
     */
    private void init() {
        shareLinearLayout = (LinearLayout)findViewById(R.id.hw_my_album_show_pic_share);
        shareLinearLayout.setOnClickListener(HWMyAlbumActivity.this);
        delImg = (ImageView)findViewById(R.id.hw_album_del_pic);
        shareImg = (ImageView)findViewById(R.id.hw_album_share_pic);
        delText = (TextView)findViewById(R.id.hw_album_del_text);
        shareText = (TextView)findViewById(R.id.hw_album_share_text);

        // title view
        myAlbumTitleText = (TextView)findViewById(R.id.title_text);
        myAlbumTitleText.setText(getResources().getString(R.string.hw_user_album_title));

        // The title views are looked up inside the album_title container, so the IDs are resolved
        // within that included title bar.
        titleRightImage = (ImageView) findViewById(R.id.album_title).findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);

        titleRightButton = (Button)findViewById(R.id.album_title).findViewById(R.id.title_right_button);
        titleRightButton.setOnClickListener(this);

        titleRightImage.setOnClickListener(this);

        titleLeftImage = (ImageView)findViewById(R.id.album_title).findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        titleLeftButton = (Button)findViewById(R.id.album_title).findViewById(R.id.title_left_button);
        titleLeftButton.setOnClickListener(this);

        picBtnRadioButton = (RadioButton)findViewById(R.id.pic_btn);
        videoBtnRadioButton = (RadioButton)findViewById(R.id.video_btn);
        picBtnRadioButton.setOnClickListener(this);
        videoBtnRadioButton.setOnClickListener(this);

        mViewPager = (ScrollbleViewPager)findViewById(R.id.album_viewpager);
        layoutParams = (LinearLayout.LayoutParams)mViewPager.getLayoutParams();

        delBtn = (LinearLayout)findViewById(R.id.hw_my_album_show_pic_del);
        delBtn.setOnClickListener(this);

        indicator = (SimpleViewPagerIndicator)findViewById(R.id.album_indicator);

        bottomLin = (LinearLayout)findViewById(R.id.hw_my_album_activity_bottom);
        // Browse mode is the starting state, so the bottom bar begins hidden.
        bottomLin.setVisibility(View.GONE);
        // Two indicator slots, one for each page in fragmentList.
        indicator.setCount(2);

        fragmentList.add(mHWMyAlbumFragment);
        fragmentList.add(mHWMyVideoFragment);
        // MyAlbumAdapter receives the platform fragment manager, since the fragments here are
        // android.app.Fragment.
        adapter = new MyAlbumAdapter(getFragmentManager(),fragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        // 默认选择图片
        picBtnRadioButton.setChecked(true);

        // The handler's what codes act as the protocol between this activity and whatever posts to
        // the public handler.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Recomputes the selection from scratch rather than counting up or down, so
                    // del_number and uriToImage always match the current is_select flags of the
                    // visible page's items.
                    case UPDATEDELETENUMBER:
                        // 添加图片，删除数复位
                        del_number = 0;
                        uriToImage.clear();
                        int size;
                        // size counts every item across all groups of the current page; for
                        // example, groups of 3 and 2 items with 2 selected give the title "2/5".
                        if(Index == 0){
                            size = 0;
                            for(int i = 0; i < mHWMyAlbumFragment.albumDates.size(); i++){
                                for(int j = 0; j < mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().size(); j++){
                                    if(mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().get(j).is_select()){
                                        del_number++;
                                        uriToImage.add(mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().get(j).getPath());
                                    }
                                    size++;
                                }
                            }
                            myAlbumTitleText.setText(del_number + "/" + size);
                        }else{
                            size = 0;
                            for(int i = 0; i < mHWMyVideoFragment.videoDates.size(); i++){
                                for(int j = 0; j < mHWMyVideoFragment.videoDates.get(i).getAlbumItems().size(); j++){
                                    if(mHWMyVideoFragment.videoDates.get(i).getAlbumItems().get(j).is_select()){
                                        del_number++;
                                        uriToImage.add(mHWMyVideoFragment.videoDates.get(i).getAlbumItems().get(j).getPath());
                                    }
                                    size++;
                                }
                            }
                            myAlbumTitleText.setText(del_number + "/" + size);
                        }
                        // When every item is selected the button offers unselect-all; on an empty
                        // page 0 equals 0, so is_select_all also becomes true.
                        if(del_number == size){
                            is_select_all = true;
                            titleRightButton.setText(getResources().getString(R.string.hw_un_select_all));
                        }else{
                            is_select_all = false;
                            titleRightButton.setText(getResources().getString(R.string.hw_select_all));
                        }
                        // With one or more items selected the share and delete icons and text take
                        // their active look, and selectOne unlocks the delete click; with none
                        // selected both turn grey.
                        if(del_number > 0){
                            shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon);
                            delImg.setImageResource(R.mipmap.hw_album_pic_del_icon);
                            delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                            shareText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
                            selectOne = true;
                        }else{
                            delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
                            delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                            shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
                            shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
                            selectOne = false;
                        }
                        break;
                    // Sets the same edit layout as gotoEditPic, but it neither sets is_show_all
                    // nor sends CLICKEDITBUTTON to a fragment.
                    case 1: // 进入编辑状态，显示底部分享删除栏
                        layoutParams.bottomMargin = HWUIUtils.dip2px(48);
                        mViewPager.setLayoutParams(layoutParams);
                        mViewPager.setScrollble(false);
                        picBtnRadioButton.setClickable(false);
                        videoBtnRadioButton.setClickable(false);
                        bottomLin.setVisibility(View.VISIBLE);

                        titleLeftImage.setVisibility(View.GONE);
                        titleLeftButton.setVisibility(View.VISIBLE);
                        titleLeftButton.setText(getResources().getString(R.string.hw_cancel));

                        titleRightImage.setVisibility(View.GONE);
                        titleRightButton.setVisibility(View.VISIBLE);
                        titleRightButton.setText(getResources().getString(R.string.hw_select_all));

                        break;
                    // Acts only on the video page, and only while the video fragment reports
                    // itself visible and still has items; this case never hides anything.
                    case 2:
                        // 删除或者分享后所有的图片消失后需要显示标题的编辑按钮
                        if(Index == 1){
                            if(mHWMyVideoFragment.getUserVisibleHint()){
                                if(mHWMyVideoFragment.videoDates.size() > 0){
                                    titleRightImage.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    // Restores the plain title in place of the "selected/total" text.
                    case 7: //退出
                        myAlbumTitleText.setText(getResources().getString(R.string.hw_user_album_title));
                        break;
                    // Checks the picture fragment's size regardless of Index, hiding both title
                    // buttons when it is empty.
                    case 8: // 删除所有照片或视频
                        if(mHWMyAlbumFragment.getSize() == 0){
                            titleRightButton.setVisibility(View.GONE);
                            titleRightImage.setVisibility(View.GONE);
                        }else{
                            titleRightImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Both buttons are hidden first, so whatever state came before, only the edit
                    // image can reappear, and only for the current page when it has data.
                    case NODATE: // 隐藏右上角的按钮
                        titleRightButton.setVisibility(View.GONE);
                        titleRightImage.setVisibility(View.GONE);
                        if(Index == 0 && mHWMyAlbumFragment.getSize() > 0){
                            titleRightImage.setVisibility(View.VISIBLE);
                        }
                        if(Index == 1 && mHWMyVideoFragment.videoDates.size() > 0){
                            titleRightImage.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };
    }

    /**************************************************************
     * 函数名称：checkPermissions
     * 功能描述：检查权限
     * 参数说明：无
     * 返回 值：无
     *************************************************************/
    private void checkPermissions(){
        // Requests storage read and write access; neither outcome callback does anything here.
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
            @Override
            public void onAllGranted() {

            }

            @Override
            public void onNotAllGranted() {

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Only the first press is handled; auto-repeat events with a repeat count above zero fall
     * through to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // In edit mode back leaves edit mode instead of closing the screen: the current
            // fragment gets SETALL and the layout goes back to browse mode, as
            // left_cancel_btn_event does, and the title text is restored as well.
            if(is_show_all){
                // 在显示编辑按钮状态
                // 运用编辑状态下相对应页面的左侧按钮事件，隐藏底部
                if(Index == 0){
                    Message message = Message.obtain();
                    message.what = HWMyAlbumFragment.SETALL;
                    mHWMyAlbumFragment.handler_pic.sendMessage(message);
                }else{
                    Message message = Message.obtain();
                    message.what = HWMyVideoFragment.SETALL;
                    mHWMyVideoFragment.handler_video.sendMessage(message);
                }
                // 重置底部部分显示
                layoutParams.bottomMargin = 0;
                mViewPager.setLayoutParams(layoutParams);
                mViewPager.setScrollble(true);
                picBtnRadioButton.setClickable(true);
                videoBtnRadioButton.setClickable(true);
                bottomLin.setVisibility(View.GONE);
                titleLeftImage.setVisibility(View.VISIBLE);
                titleLeftButton.setVisibility(View.GONE);

                titleRightImage.setVisibility(View.VISIBLE);
                titleRightButton.setVisibility(View.GONE);
                // 退出编辑状态下标题没有选中图片个数显示
                myAlbumTitleText.setText(getResources().getString(R.string.hw_user_album_title));
            }else{
                // Both flags are cleared before finishing, outside edit mode.
                is_show_all = false;
                is_select_all = false;
                this.finish();
            }
            // Returning true consumes the back key, so the base class never also handles it.
            return true;
        }
        // Any key other than back, or a repeated back event, goes to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 221 reloads both pages, while 123 reloads only the picture page; any other
        // result code does nothing.
        if(resultCode == 221){
            mHWMyVideoFragment.reLode();
            // 解决从预览界面到相册， 标题显示删除截图的情况
            Message message = Message.obtain();
            message.what = HWMyAlbumFragment.RELOAD;
            mHWMyAlbumFragment.handler_pic.sendMessage(message);
        }else if(resultCode == 123){
            // 解决从预览界面到相册， 标题显示删除截图的情况
            Message message = Message.obtain();
            message.what = HWMyAlbumFragment.RELOAD;
            mHWMyAlbumFragment.handler_pic.sendMessage(message);
        }
    }

    /**
     * Also handles the five share-platform ids, which map to flags 1 to 5 in gotoShare.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // setCurrentItem also fires onPageSelected when the page actually changes, so the
            // title button logic there runs as well.
            case R.id.pic_btn:
                Index = 0;
                mViewPager.setCurrentItem(0);
                // 如果底部View 显示则需要隐藏
                if(album_titil_edt_btn_is_show){
                    // albumDates is checked for null here, while the video branch below reads
                    // videoDates.size() directly.
                    if(mHWMyAlbumFragment.albumDates == null || mHWMyAlbumFragment.albumDates.size() == 0){
                        titleRightButton.setVisibility(View.GONE);
                        titleRightImage.setVisibility(View.GONE);
                    }else{
                        titleRightImage.setVisibility(View.VISIBLE);
                    }

                }else{
                    // title 事件
                    left_cancel_btn_event();
                    titleRightButton.setVisibility(View.GONE);
                    titleRightImage.setVisibility(View.GONE);
                }
                break;
            case R.id.video_btn:
                Index = 1;
                mViewPager.setCurrentItem(1);
                // 如果底部View 显示则需要隐藏
                if(video_titil_edt_btn_is_show){
                    if(mHWMyVideoFragment.videoDates.size() == 0){
                        titleRightButton.setVisibility(View.GONE);
                        titleRightImage.setVisibility(View.GONE);
                    }else{
                        titleRightImage.setVisibility(View.VISIBLE);
                    }

                }else{
                    left_cancel_btn_event();
                    titleRightButton.setVisibility(View.GONE);
                    titleRightImage.setVisibility(View.GONE);
                }
                break;
            // Sharing needs at least one selected path; delete is gated on selectOne instead, and
            // both reflect the last UPDATEDELETENUMBER recount.
            case R.id.hw_my_album_show_pic_share:
                // 分享按钮
                if(uriToImage.size() == 0){
                    return;
                }
                // 分享
                shareMultipleImage();
                break;
            case R.id.hw_my_album_show_pic_del:
                if(!selectOne){
                    return;
                }
                gotoDelDialog();
                break;
            // Entering edit mode from the title's edit image.
            case R.id.title_right_image: // 编辑按钮
                gotoEditPic();
                break;
            case R.id.title_right_button: // 全选或取消全选
                selectAllOrSelectNo();
                break;
            // Closes the screen, clearing both flags first, the same way back does outside edit
            // mode.
            case R.id.title_left_image:
                is_show_all = false;
                is_select_all = false;
                this.finish();
                break;
            case R.id.title_left_button:
                left_cancel_btn_event();
                break;
            case R.id.hw_share_weixin_btn: // 分享微信
                gotoShare(1);
                break;
            case R.id.hw_share_wxcircle_btn: // 分享微信朋友圈
                gotoShare(2);
                break;
            case R.id.hw_share_sina_btn: // 分享新浪微博
                gotoShare(3);
                break;
            case R.id.hw_share_qq_btn: // 分享qq
                gotoShare(4);
                break;
            case R.id.hw_share_qzone_btn: // 分享空间
                gotoShare(5);
                break;
            default:
                break;
        }
    }

    /**************************************************************
     * 函数名称：gotoShare
     * 功能描述：分享
     * 参数说明：flag  1，微信
     *                2，微信朋友圈
     *                3，新浪微博
     *                4，QQ
     *                5，QQ空间
     * 返回 值：无
     *************************************************************/
    private void gotoShare(int flag){
        // Every case shares only uriToImage.get(0), the first selected path, so it expects at
        // least one selection; with an empty list get(0) throws IndexOutOfBoundsException.
        switch (flag){
            case 1:
                // The second argument is 0 on the picture page and 2 on the video page.
                if(Index == 0){
                    HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.WEIXIN,uriToImage.get(0),null,"","");
                }else{
                    HWShareAdapter.getInstance().sharePlatform(this,2,SHARE_MEDIA.WEIXIN,uriToImage.get(0),null,"","");
                }
                break;
            case 2:
                if(Index == 0){
                    HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.WEIXIN_CIRCLE,uriToImage.get(0),null,"","");
                }else{
                    HWShareAdapter.getInstance().sharePlatform(this,2,SHARE_MEDIA.WEIXIN_CIRCLE,uriToImage.get(0),null,"","");
                }
                break;
            case 3:
                if(Index == 0){
                    // For this platform the share title string is passed in the last two
                    // arguments, where the other cases pass empty strings.
                    HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.SINA,uriToImage.get(0),null,getResources().getString(R.string.hw_share_title),getResources().getString(R.string.hw_share_title));
                }else{
                    HWShareAdapter.getInstance().sharePlatform(this,2, SHARE_MEDIA.SINA,uriToImage.get(0),null,getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
                }
                break;
            case 4:
                if(Index == 0){
                    HWShareAdapter.getInstance().sharePlatform(this,0,SHARE_MEDIA.QQ,uriToImage.get(0),null,"","");
                }else{
                    HWShareAdapter.getInstance().sharePlatform(this,2, SHARE_MEDIA.QQ,uriToImage.get(0),null,"", "");
                }
                break;
            case 5:
                // This case passes 0 whatever the value of Index.
                HWShareAdapter.getInstance().sharePlatform(this,0, SHARE_MEDIA.QZONE,uriToImage.get(0),null,getResources().getString(R.string.hw_share_title),getResources().getString(R.string.hw_share_title));
                break;
            default:
                break;
        }
        // The popup is dismissed after every flag, the default case included.
        hwMyAlbumActivityAdapter.dismissSharePopup();
    }

    /**************************************************************
     * 函数名称：selectAllOrSelectNo
     * 功能描述：点击全选会勾选当前页所以图片，点击取消全选，则取消勾选
     * 参数说明：无
     * 返回 值：无
     *************************************************************/
    private void selectAllOrSelectNo(){
        // Flips the flag and the button label first, then tells only the current page's fragment
        // to select or clear all its items.
        if(is_select_all){
            // 此时应该取消全选
            is_select_all = false;
            titleRightButton.setText(getResources().getString(R.string.hw_select_all));
        }else{
            // 全选
            is_select_all = true;
            titleRightButton.setText(getResources().getString(R.string.hw_un_select_all));
        }
        // 向对应面fragment 发送消息，取消全选和全选
        if(Index == 0){
            Message message = Message.obtain();
            message.what = HWMyAlbumFragment.SELECTALL;
            mHWMyAlbumFragment.handler_pic.sendMessage(message);
        }else{
            Message message = Message.obtain();
            message.what = HWMyVideoFragment.SELECTALL;
            mHWMyVideoFragment.handler_video.sendMessage(message);
        }
    }

    /**************************************************************
     * 函数名称：shareMultipleImage
     * 功能描述：分享，调用系统的分享
     * 参数说明：
     * 返回 值：无
     *************************************************************/
    public  void shareMultipleImage() {
        Intent intent = new Intent();
        // Pictures and videos go to different share helpers, and both receive the whole uriToImage
        // list, unlike gotoShare, which sends only the first path.
        if(Index == 0){
            HWFileUtil.shareImages(this, uriToImage,getResources().getString(R.string.hw_share));
        }else{
            HWFileUtil.shareVideos(this,uriToImage,getResources().getString(R.string.hw_share));
        }
    }

    /**************************************************************
     * 函数名称：gotoEditPic
     * 功能描述：跳转到编辑界面,点击编辑按钮
     * 参数说明：
     * 返回 值：无
     *************************************************************/
    private void gotoEditPic(){
        // Switches to the edit layout: a 48dp bottom margin, paging and page radios disabled, the
        // bottom bar shown, cancel on the left and select-all on the right.
        layoutParams.bottomMargin = HWUIUtils.dip2px(48);
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.setScrollble(false);
        picBtnRadioButton.setClickable(false);
        videoBtnRadioButton.setClickable(false);
        bottomLin.setVisibility(View.VISIBLE);

        titleLeftImage.setVisibility(View.GONE);
        titleLeftButton.setVisibility(View.VISIBLE);
        titleLeftButton.setText(getResources().getString(R.string.hw_cancel));

        titleRightImage.setVisibility(View.GONE);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setText(getResources().getString(R.string.hw_select_all));
        // While is_show_all is true, back leaves edit mode instead of finishing the activity.
        is_show_all = true;
        // is_select_all is flipped here, so entering edit mode from false leaves it true, even
        // though the button text was just set to select-all.
        if(is_select_all){
            // 此时第一次进入后全选按钮无动作
            is_select_all = false;
        }else{
            // 全选
            is_select_all = true;
        }
        // Tells the current fragment that edit mode has started.
        if(Index == 0){
            Message message = Message.obtain();
            message.what = HWMyAlbumFragment.CLICKEDITBUTTON;
            mHWMyAlbumFragment.handler_pic.sendMessage(message);
        }else{
            Message message = Message.obtain();
            message.what = HWMyVideoFragment.CLICKEDITBUTTON;
            mHWMyVideoFragment.handler_video.sendMessage(message);
        }
    }

    /**************************************************************
     * 函数名称：gotoDelDialog
     * 功能描述：显示对话删除对话框
     * 参数说明：
     * 返回 值：无
     *************************************************************/
    private void gotoDelDialog(){
        // The prompt names how many items will go: exactly one uses the single-item string, any
        // other count uses confirm, the count and a suffix, so 3 pictures read confirm + "3" + the
        // picture suffix.
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        if(Index == 0){
            if(del_number == 1){
                builder.setMessage(""+getResources().getString(R.string.hw_user_album_delete_picture));
            }else{
                builder.setMessage(getResources().getString(R.string.hw_user_album_delete_confirm)
                        +del_number+getResources().getString(R.string.hw_user_album_delete_from_picture));
            }
        }else{
            // The video variant puts spaces around the count, and the picture variant does not.
            if(del_number == 1){
                builder.setMessage(getResources().getString(R.string.hw_user_album_delete_video));
            }else{
                builder.setMessage(getResources().getString(R.string.hw_user_album_delete_confirm)+" "
                        +del_number+" "+getResources().getString(R.string.hw_user_album_delete_from_video));
            }
        }
        // 确定删除照片
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    // Runs only on confirm; it walks every group and item of the current page,
                    // deleting the selected ones.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(Index == 0){
                            for(int i = 0; i < mHWMyAlbumFragment.albumDates.size(); i++){
                                for (int j = 0; j < mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().size(); j++){
                                    if(mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().get(j).is_select()){
                                        File file = new File(mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().get(j).getPath());
                                        // The file is deleted first, then its database row; a
                                        // database exception is caught and printed, so the rest of
                                        // the items are still processed.
                                        file.delete();
                                        // 删除数据库图片
                                        try{
                                            new HWAlbumDao(HWMyAlbumActivity.this)
                                                    .deleteAlbumByPath(mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().get(j).getPath());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // Removing at j shifts the next item down into slot j, so
                                        // j-- makes the loop look at that slot again; for items
                                        // [a,b,c] with a and b selected, both are removed and c is
                                        // kept.
                                        mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().remove(j);
                                        // The group's own selected flag is cleared once any of its
                                        // items is removed.
                                        mHWMyAlbumFragment.albumDates.get(i).setIs_select(false);
                                        j--;
                                    }
                                }
                                // A group left with no items is removed, and i-- keeps the outer
                                // loop from skipping the group that moves into slot i.
                                if(mHWMyAlbumFragment.albumDates.get(i).getAlbumItems().size() == 0){
                                    mHWMyAlbumFragment.albumDates.remove(i);
                                    i--;
                                }

                            }
                            // The same message the edit button sends goes to the picture fragment
                            // after the lists change.
                            Message message = Message.obtain();
                            message.what = HWMyAlbumFragment.CLICKEDITBUTTON;
                            mHWMyAlbumFragment.handler_pic.sendMessage(message);
                            // 如果数据为空，则首页没有全选、更多按钮
                            if(mHWMyAlbumFragment.albumDates.size() == 0){
                                // 隐藏全选按钮
                                left_cancel_btn_event();
                                // left_cancel_btn_event shows the edit image, so it has to be
                                // hidden after that call; the flag makes later returns to this
                                // page keep the title buttons hidden.
                                album_titil_edt_btn_is_show = false;
                                titleRightImage.setVisibility(View.GONE);
                            }else{
                                // 按钮显示
                                left_cancel_btn_event();
                                // The picture list still has groups, so the edit image stays
                                // visible and later page switches behave normally.
                                album_titil_edt_btn_is_show = true;
                                titleRightImage.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // Same removal walk as the picture branch, applied to the video
                            // fragment's lists.
                            for(int i = 0; i < mHWMyVideoFragment.videoDates.size(); i++){
                                for (int j = 0; j < mHWMyVideoFragment.videoDates.get(i).getAlbumItems().size(); j++){
                                    if(mHWMyVideoFragment.videoDates.get(i).getAlbumItems().get(j).is_select()){
                                        File file = new File(mHWMyVideoFragment.videoDates.get(i).getAlbumItems().get(j).getPath());
                                        file.delete();
                                        // 删除数据库图片
                                        try{
                                            new HWAlbumDao(HWMyAlbumActivity.this)
                                                    .deleteAlbumByPath(mHWMyVideoFragment.videoDates.get(i).getAlbumItems().get(j).getPath());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // Same index step back as for pictures, so the item
                                        // shifted into slot j is checked next.
                                        mHWMyVideoFragment.videoDates.get(i).getAlbumItems().remove(j);
                                        mHWMyVideoFragment.videoDates.get(i).setIs_select(false);
                                        j--;
                                    }
                                }
                                // Empty video groups are dropped, with the same step back of i.
                                if(mHWMyVideoFragment.videoDates.get(i).getAlbumItems().size() == 0){
                                    mHWMyVideoFragment.videoDates.remove(i);
                                    i--;
                                }

                            }
                            // The same message the edit button sends goes to the video fragment
                            // after the lists change.
                            Message message = Message.obtain();
                            message.what = HWMyVideoFragment.CLICKEDITBUTTON;
                            mHWMyVideoFragment.handler_video.sendMessage(message);
                            // 如果数据为空，则首页没有全选、更多按钮
                            if(mHWMyVideoFragment.videoDates.size() == 0){
                                // 隐藏全选按钮
                                left_cancel_btn_event();
                                // Same order as the picture branch: leave edit mode first, then
                                // hide the edit image and record that the video page is empty.
                                video_titil_edt_btn_is_show = false;
                                titleRightImage.setVisibility(View.GONE);
                            }else{
                                // 按钮显示
                                left_cancel_btn_event();
                                video_titil_edt_btn_is_show = true;
                                titleRightImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        // 取消删除照片
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // The dialog is shown only after both buttons are set.
        builder.create().show();
    }

    /**************************************************************
     * 函数名称：left_cancel_btn_event
     * 功能描述：点击取消事件，执行的操作，无数据显示没有取消按钮
     * 参数说明：无
     * 返回 值：无
     *************************************************************/
    private void left_cancel_btn_event(){
        // Restores browse mode: zero bottom margin, paging and radios enabled, bottom bar hidden,
        // back image on the left, edit image on the right.
        layoutParams.bottomMargin = 0;
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.setScrollble(true);
        picBtnRadioButton.setClickable(true);
        videoBtnRadioButton.setClickable(true);
        bottomLin.setVisibility(View.GONE);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftButton.setVisibility(View.GONE);

        titleRightImage.setVisibility(View.VISIBLE);
        titleRightButton.setVisibility(View.GONE);
        // 退出编辑后，需要将所有选择状态恢复，向fragment发送消息
        if(Index == 0){
            Message message = Message.obtain();
            message.what = HWMyAlbumFragment.SETALL;
            mHWMyAlbumFragment.handler_pic.sendMessage(message);
        }else{
            Message message = Message.obtain();
            message.what = HWMyVideoFragment.SETALL;
            mHWMyVideoFragment.handler_video.sendMessage(message);
        }
    }

    /**
     * The indicator follows the finger during a swipe using the page offset from 0 to 1.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.scroll(position, positionOffset);
    }

    /**
     * Index is set here too, so swipes and radio clicks both keep it in step with the visible
     * page.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0:
                Index = 0;
                if(!is_show_all){
                    // The radio is checked only outside edit mode; in edit mode paging is off
                    // anyway.
                    picBtnRadioButton.setChecked(true);
                }
                if(album_titil_edt_btn_is_show){
                    if(mHWMyAlbumFragment.getSize() == 0){
                        titleRightButton.setVisibility(View.GONE);
                        titleRightImage.setVisibility(View.GONE);
                    }else{
                        titleRightImage.setVisibility(View.VISIBLE);
                    }

                }else{
                    // After leaving edit mode the page's size decides again whether the edit image
                    // is shown, since left_cancel_btn_event always shows it.
                    left_cancel_btn_event();
                    titleRightButton.setVisibility(View.GONE);
                    titleRightImage.setVisibility(View.GONE);

                    if(mHWMyAlbumFragment.getSize() == 0){
                        titleRightButton.setVisibility(View.GONE);
                        titleRightImage.setVisibility(View.GONE);
                    }else{
                        titleRightImage.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 1:
                Index = 1;
                if(!is_show_all){
                    videoBtnRadioButton.setChecked(true);
                }
                if(video_titil_edt_btn_is_show){
                    if(mHWMyVideoFragment.videoDates.size() == 0){
                        titleRightButton.setVisibility(View.GONE);
                        titleRightImage.setVisibility(View.GONE);
                    }else{
                        titleRightImage.setVisibility(View.VISIBLE);
                    }

                }else{
                    // Unlike the picture case, the buttons stay hidden here without rechecking the
                    // video list size.
                    left_cancel_btn_event();
                    titleRightButton.setVisibility(View.GONE);
                    titleRightImage.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Required by OnPageChangeListener; scroll state changes need no handling here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
