/*
 * Lists recorded videos grouped by date in a RecyclerView and drives their edit and select state
 * through a Handler. Once the activity exists, it attaches an adapter over videoDates. It then
 * reads the video rows from the album DAO, deletes rows whose files are gone, and merges adjacent
 * rows with equal dates into AlbumDate groups. Handler messages select all, enter or leave edit
 * mode, recount the selection after a long press, switch between the list and the empty view, and
 * reload from the database. Many of these paths cast getActivity() to HWMyAlbumActivity and post
 * to its handler or read its flags, so they rely on being hosted by that activity.
 */
package com.galnovik.fivesmart.modules.my.album.frament;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.db.dao.bean.HWAlbumItem;
import com.galnovik.fivesmart.modules.my.album.HWMyAlbumActivity;
import com.galnovik.fivesmart.modules.my.album.adapter.HWMyAlbumRecyclerViewListAdapter;
import com.galnovik.fivesmart.modules.my.album.bean.AlbumDate;
import com.galnovik.fivesmart.modules.my.album.bean.AlbumFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * "My"模块 专辑页面 视频列表
 */

public class HWMyVideoFragment extends Fragment implements HWMyAlbumRecyclerViewListAdapter.VideoLongClickListener {
    View view;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AlbumDate albumDate;
    private AlbumFileInfo albumFileInfo;
    private AlbumDate albumDate0;
    private HWMyAlbumRecyclerViewListAdapter mAdapterVedio;

    private RelativeLayout nullPic;

    HWAlbumDao albumDao;

    private HWAlbumItem albumInfo;
    private TextView nullVideoText;

    private ArrayList<HWAlbumItem> albumInfos;
    List<HWAlbumItem> hwAlbumItemList = new ArrayList<>();
    private ArrayList<AlbumFileInfo> albumFileInfos = new ArrayList<>();
    /**
     * The adapter is given this list. Reload paths clear and refill this same list, then call
     * notifyDataSetChanged.
     */
    public ArrayList<AlbumDate> videoDates = new ArrayList<AlbumDate>();

    /**
     * 全选
     */
    public static final int SELECTALL = 3;
    /**
     * 点击的编辑按钮
     */
    public static final int CLICKEDITBUTTON = 4;
    /**
     * 长按事件后,显示出选择框
     */
    public static final int LONGEVENTSHOWSELECT = 6;
    /**
     * 退出编辑状态,隐藏选择框
     */
    public static final int SETALL = 7;
    /**
     * 刷新列表
     */
    public static final int REFRESH = 8;
    /**
     * 刷新NULL
     */
    public static final int REFRESHNUll = 9;
    /**
     * 重新加载数据
     */
    public static final int RELOADDATA = 10;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * landDataFromDb queues REFRESH or REFRESHNUll here instead of changing views directly.
     */
    public Handler handler_video = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This outgoing message is shared by the SELECTALL, CLICKEDITBUTTON and SETALL cases
            // to notify the activity.
            Message message = Message.obtain();
            switch (msg.what) {
                case SELECTALL:
                    // Every group and item enters edit mode and takes the activity's is_select_all
                    // flag. A group's own flag is set inside the item loop, so a group with no
                    // items keeps its old selection flag.
                    for (int i = 0; i < videoDates.size(); i++) {
                        videoDates.get(i).setIs_show(true);
                        for (int k = 0; k < videoDates.get(i).getAlbumItems().size(); k++) {
                            videoDates.get(i).setIs_select(((HWMyAlbumActivity) getActivity()).is_select_all);
                            videoDates.get(i).getAlbumItems().get(k).setIs_show(true);
                            videoDates.get(i).getAlbumItems().get(k).setIs_select(((HWMyAlbumActivity) getActivity()).is_select_all);
                        }
                    }
                    mAdapterVedio.notifyDataSetChanged();
                    message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                    ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
                    break;
                case LONGEVENTSHOWSELECT:
                    // check_son0 counts groups whose items are all selected. Example: a group of 3
                    // items all selected and a group with 1 of 2 selected give check_son0 = 1
                    // against a size of 2. The button then shows select-all and is_select_all
                    // becomes false.
                    int check_son0 = 0;
                    for (int i = 0; i < videoDates.size(); i++) {
                        /**
                         * 这里是在遍历用于判断每一个月的图片是否是全选(然后决定该月的选中图片显示全选还是未选)
                         */
                        int check_son1 = 0;
                        for (int k = 0; k < videoDates.get(i).getAlbumItems().size(); k++) {
                            if (videoDates.get(i).getAlbumItems().get(k).is_select()) {
                                check_son1++;
                            }
                            // The group flag is recomputed after each item. Its final value is
                            // true only if the count reaches the group size on the last item.
                            if (check_son1 == videoDates.get(i).getAlbumItems().size()) {
                                videoDates.get(i).setIs_select(true);
                            } else {
                                videoDates.get(i).setIs_select(false);
                            }
                        }
                        if (videoDates.get(i).is_select) {
                            /**
                             * 注意这里是判断全选的组的数量==总体的组
                             */
                            check_son0++;
                        }
                        // This check runs once per group inside the outer loop, so the last
                        // iteration decides the button text and the flag.
                        if (check_son0 == videoDates.size()) {
                            ((HWMyAlbumActivity) getActivity()).titleRightButton.setText(getActivity().getResources().getString(R.string.hw_un_select_all));
                            ((HWMyAlbumActivity) getActivity()).is_select_all = true;
                        } else {
                            ((HWMyAlbumActivity) getActivity()).titleRightButton.setText(getActivity().getResources().getString(R.string.hw_select_all));
                            ((HWMyAlbumActivity) getActivity()).is_select_all = false;
                        }
                    }
                    /**
                     * 通知 Hierachy重新刷新 非编辑或编辑状态
                     */
                    mAdapterVedio.notifyDataSetChanged();
                    break;
                case CLICKEDITBUTTON:
                    // Edit mode starts with every item shown and unselected. The groups' select
                    // flags are left as they were.
                    for (int i = 0; i < videoDates.size(); i++) {
                        videoDates.get(i).setIs_show(true);
                        for (int k = 0; k < videoDates.get(i).getAlbumItems().size(); k++) {
                            videoDates.get(i).getAlbumItems().get(k).setIs_show(true);
                            videoDates.get(i).getAlbumItems().get(k).setIs_select(false);
                        }
                    }
                    mAdapterVedio.notifyDataSetChanged();
                    /**
                     * 通知 Activity是否显示下载和分享 Bottom
                     */
                    message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                    ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
                    break;
                case SETALL:
                    ((HWMyAlbumActivity) getActivity()).is_show_all = false;
                    for (int i = 0; i < videoDates.size(); i++) {
                        videoDates.get(i).setIs_show(false);
                        videoDates.get(i).setIs_select(false);
                        for (int k = 0; k < videoDates.get(i).getAlbumItems().size(); k++) {
                            videoDates.get(i).getAlbumItems().get(k).setIs_show(false);
                            videoDates.get(i).getAlbumItems().get(k).setIs_select(false);
                        }
                    }
                    mAdapterVedio.notifyDataSetChanged();
                    /**
                     * 通知 Activity是否显示下载和分享 Bottom
                     */
                    message.what = 7;
                    ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
                    break;
                // Shows the list, refreshes the adapter, and sends what = 2 to the activity
                // handler.
                case REFRESH:
                    nullPic.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapterVedio.notifyDataSetChanged();
                    Message message2 = Message.obtain();
                    message2.what = 2;
                    ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message2);
                    break;
                case REFRESHNUll:
                    nullPic.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    break;
                case RELOADDATA:
                    // landDataFromDb clears videoDates again and refills it. On an empty result,
                    // this case shows the empty view and sends REFRESHNUll to the activity, on top
                    // of the one landDataFromDb sends.
                    videoDates.clear();
                    albumFileInfos.clear();
                    landDataFromDb();
                    mAdapterVedio.notifyDataSetChanged();
                    if (videoDates.size() == 0) {
                        nullPic.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        Message handler_null = Message.obtain();
                        handler_null.what = REFRESHNUll;
                        ((HWMyAlbumActivity) getActivity()).handler.sendMessage(handler_null);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_album, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here from the root kept in onCreateView, before initDate needs
        // them.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_list);
        nullPic = (RelativeLayout) view.findViewById(R.id.my_album_activity_null_pic);
        nullVideoText = (TextView) view.findViewById(R.id.my_album_null_video_text);
        nullVideoText.setText(getActivity().getResources().getString(R.string.hw_user_album_null_video_text));
        albumDao = new HWAlbumDao(getActivity());

        albumInfos = new ArrayList<HWAlbumItem>();
        // albumDate0 is the open group whose date nestingData compares against each row.
        albumDate0 = new AlbumDate();
        initDate();
    }


    /**
     * 长按条目时回调:通知 Activity 进入编辑状态,并刷新选中状态
     */
    @Override
    public void VideoLongClick(int postion) {
        // The activity is told to recount first, then LONGEVENTSHOWSELECT is queued. That case
        // does not read the position placed in obj.
        Message message = Message.obtain();
        message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
        ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
        Message message1 = Message.obtain();
        message1.what = LONGEVENTSHOWSELECT;
        message1.obj = postion;
        handler_video.sendMessage(message1);
    }

    @Override
    public void selectVideoItemClick(int position) {

    }

    private void initDate() {
        // The adapter has to be attached before the load, because REFRESH and RELOADDATA call
        // notifyDataSetChanged on it.
        loadDateUI();
        landDataFromDb();
    }

    /**
     * 从数据库加载数据，走的同步
     */
    public void landDataFromDb() {
        videoDates.clear();
        // The query is synchronous, and its result replaces hwAlbumItemList.
        hwAlbumItemList = albumDao.queryAlbumIList(1);
        //删除掉不存在的文件
        if (hwAlbumItemList != null && hwAlbumItemList.size() > 0) {
            // Rows whose file is missing leave both the database and the list. The i-- keeps the
            // index on the row that slid into the removed slot. A failed delete is only printed,
            // and the row still leaves the list.
            for (int i = 0; i < hwAlbumItemList.size(); i++) {
                File file = new File(hwAlbumItemList.get(i).getPath());
                if (!file.exists()) {
                    //不存在，则删除这个数据
                    try {
                        albumDao.deleteAlbumByPath(hwAlbumItemList.get(i).getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hwAlbumItemList.remove(i);
                    i--;
                }
            }
        }
        // A non-empty list is grouped and REFRESH is queued. A null or empty one queues
        // REFRESHNUll for this fragment and also sends REFRESHNUll to the activity. The queued
        // messages run on the handler after this method returns.
        if (hwAlbumItemList != null && hwAlbumItemList.size() > 0) {
            nestingData();
            Message message1 = Message.obtain();
            message1.what = REFRESH;
            handler_video.sendMessage(message1);
        } else {
            Message message1 = Message.obtain();
            message1.what = REFRESHNUll;
            handler_video.sendMessage(message1);
            Message message = Message.obtain();
            message.what = REFRESHNUll;
            ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
        }
    }

    /**
     * 对从数据库拿到的List 进行嵌套数据的插入到两层级中
     */
    public void nestingData() {
        // Grouping compares each row only with the open group's date, so rows sharing a date must
        // be adjacent to land in one group.
        albumInfos.clear();
        for (int i = 0; i < hwAlbumItemList.size(); i++) {
            albumDate = new AlbumDate();
            albumInfo = new HWAlbumItem();
            HWAlbumItem albumInfo1 = hwAlbumItemList.get(i);
            albumInfo.setTime(albumInfo1.getTime());
            albumInfo.setPath(albumInfo1.getPath());
            albumInfo.setIs_show(false);
            albumInfo.setIs_select(false);
            albumInfo.setTimeLeng(albumInfo1.getTimeLeng());
            albumDate.setDate(albumInfo1.getDate());
            albumDate.setIs_select(false);
            albumDate.setIs_show(false);
            // The first row opens the first group in albumDate0 over the shared albumInfos list.
            // If it is the only row, its group is added at once.
            if (i == 0) {
                if ((i + 1) == hwAlbumItemList.size()) {
                    albumInfos.add(albumInfo);
                    albumDate.setAlbumItems(albumInfos);
                    videoDates.add(albumDate);
                } else {
                    albumInfos.add(albumInfo);
                    albumDate.setAlbumItems(albumInfos);
                    albumDate0.setDate(albumDate.getDate());
                    albumDate0.setIs_select(false);
                    albumDate0.setIs_show(false);
                    albumDate0.setAlbumItems(albumDate.getAlbumItems());
                }
            }
            if (i > 0) {
                // With the same date, the row joins albumInfos, which albumDate0 already
                // references, so the open group grows in place. On the last row, the current
                // albumDate, with the same date and list, is the object added.
                if (albumDate0.getDate().equals(albumDate.getDate())) {
                    albumInfos.add(albumInfo);
                    if ((i + 1) == hwAlbumItemList.size()) {
                        videoDates.add(albumDate);
                    }
                } else {
                    // With a new date, the finished group is added and a fresh list starts, so
                    // earlier groups keep their items. Example: dates A, A, B add the A group with
                    // 2 items at the B row, then the B group with 1 item because B is last.
                    videoDates.add(albumDate0);
                    albumDate0 = new AlbumDate();
                    //在新的日期组里要全新建立列表
                    albumInfos = new ArrayList<HWAlbumItem>();
                    albumInfos.add(albumInfo);
                    if ((i + 1) == hwAlbumItemList.size()) {
                        albumDate.setAlbumItems(albumInfos);
                        videoDates.add(albumDate);
                    }
                }
                // Makes albumDate0 mirror the current row's date and list for the next comparison.
                albumDate.setAlbumItems(albumInfos);
                albumDate0.setDate(albumDate.getDate());
                albumDate0.setIs_select(false);
                albumDate0.setIs_show(false);
                albumDate0.setAlbumItems(albumDate.getAlbumItems());
            }
        }
    }

    /**
     * RELOADDATA is queued, so the reload runs on the handler after any messages already pending.
     */
    public void reLode() {
        Message message0 = Message.obtain();
        message0.what = RELOADDATA;
        handler_video.sendMessage(message0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result triggers a database reload, whatever the request or result codes.
        videoDates.clear();
        albumFileInfos.clear();
        landDataFromDb();
        // mAdapterVedio stays null until loadDateUI runs.
        if (mAdapterVedio != null) {
            mAdapterVedio.notifyDataSetChanged();
        }
        // An empty result shows the empty view here and sends REFRESHNUll to the activity.
        if ((videoDates != null) && (videoDates.size() == 0)) {
            nullPic.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            Message message = Message.obtain();
            message.what = REFRESHNUll;
            ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
        }
    }

    /**
     * 这里加载UI这里不需要加载数据
     */
    private void loadDateUI() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapterVedio = new HWMyAlbumRecyclerViewListAdapter(getActivity(), 1, videoDates);
        mRecyclerView.setAdapter(mAdapterVedio);

        // Long presses in the list come back to VideoLongClick.
        mAdapterVedio.setVideoLongClickListener(this);
    }
}
