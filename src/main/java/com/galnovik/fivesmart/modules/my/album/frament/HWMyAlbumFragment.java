/*
 * Loads album items from HWAlbumDao, drops rows whose files no longer exist, and groups items that
 * have the same date into AlbumDate entries for HWMyAlbumRecyclerViewListAdapter. If no items
 * remain it shows the empty view instead and sends NODATE to HWMyAlbumActivity's handler. Most
 * later changes arrive as messages on handler_pic: reload, refresh, entering or leaving selection
 * mode, select all, and recounting after a long press. Those cases change the flags on albumDates,
 * refresh the adapter, and report back to the activity's handler. The activity is read and changed
 * directly through its public fields is_show_all, is_select_all and titleRightButton.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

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

public class HWMyAlbumFragment extends Fragment implements HWMyAlbumRecyclerViewListAdapter.AlbumLongClickListener {


    private AlbumFileInfo albumFileInfo;

    HWAlbumDao albumDao;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Only ever cleared in this class.
     */
    private ArrayList<AlbumFileInfo> albumFileInfos = new ArrayList<AlbumFileInfo>();
    /**
     * Date groups in DAO order, rebuilt by nestingData after every clear.
     */
    public ArrayList<AlbumDate> albumDates;
    /**
     * The group built for the item nestingData is currently reading.
     */
    private AlbumDate albumDate;
    /**
     * The group still taking items in nestingData; it is added to albumDates once a different date
     * appears.
     */
    private AlbumDate albumDate0;
    private HWMyAlbumRecyclerViewListAdapter mAdapter;

    private RelativeLayout nullPic;//空相簿界面
    View view;

    /**
     * These are message codes for handler_pic. Codes 0 and 9 sent to the activity handler use
     * HWMyAlbumActivity's UPDATEDELETENUMBER and NODATE; 7 and 8 are plain numbers.
     */
    public static final int SELECTALL = 3;
    public static final int CLICKEDITBUTTON = 4;
    public static final int RELOAD = 5;//刷新数据
    public static final int LONGEVENTSHOWSELECT = 6;//显示选择
    public static final int SETALL = 7;
    public static final int REFRESH = 8;//刷新数据
    /**
     * Raw rows from the DAO; rows whose files are missing are removed from it in place.
     */
    List<HWAlbumItem> hwAlbumItemList = new ArrayList<>();
    private HWAlbumItem albumInfo;
    /**
     * Item list of the open group; albumDate and albumDate0 both point at it until a new date
     * starts a new list.
     */
    private ArrayList<HWAlbumItem> albumInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_album, container, false);
        return view;
    }

    //Fragment的View加载完毕的时候调用
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the view kept from onCreateView, which runs before this callback.
        mRecyclerView = view.findViewById(R.id.recyclerview_list);
        // 优化视图显示
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Change animations are off and their duration is 0, so notifyItemChanged redraws a row
        // without a crossfade.
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);

        nullPic = view.findViewById(R.id.my_album_activity_null_pic);

        // Created before initDate, because loadDateUI hands this list to the adapter.
        albumDates = new ArrayList<>();
        albumDao = new HWAlbumDao(getActivity());


        albumInfos = new ArrayList<>();
        albumDate0 = new AlbumDate();

        initDate();
    }

    @Override
    public void AlbumLongClick(int position) {
        // First asks the activity to update its delete count, then has handler_pic recount
        // selection state for the pressed position; the position travels as an autoboxed Integer
        // in obj.
        Message message = Message.obtain();
        message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
        ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);

        Message message1 = Message.obtain();
        message1.what = LONGEVENTSHOWSELECT;
        message1.obj = position;
        handler_pic.sendMessage(message1);
    }

    @Override
    public void selectAlbumItemClick(int postion) {

    }

    private void initDate() {
        // The adapter must exist before loading, because landDataFromDb posts REFRESH, which calls
        // mAdapter.
        loadDateUI();
        landDataFromDb();
    }


    public void landDataFromDb() {
        albumDates.clear();
        // A missing file causes its row to be deleted from the DAO and removed from the list, and
        // i is moved back so the element that shifts into slot i is checked. For example, with [a,
        // b missing, c], b is removed at i = 1, i drops to 0, the loop moves it to 1, and c is
        // checked.
        hwAlbumItemList = albumDao.queryAlbumIList(0);
        if (hwAlbumItemList != null && hwAlbumItemList.size() > 0) {
            for (int i = 0; i < hwAlbumItemList.size(); i++) {
                File file = new File(hwAlbumItemList.get(i).getPath());
                if (!file.exists()) {
                    //不存在删除
                    try {
                        // A failed delete is only printed; the entry is still dropped from the
                        // list below.
                        albumDao.deleteAlbumByPath(hwAlbumItemList.get(i).getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hwAlbumItemList.remove(i);
                    i--;
                }
            }
        }
        if (hwAlbumItemList != null && hwAlbumItemList.size() > 0) {
            nullPic.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Adds to albumDates, which was cleared at the start of this method.
            nestingData();
            Message message = Message.obtain();
            message.what = REFRESH;
            handler_pic.sendMessage(message);
        } else {
            nullPic.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            Message message = Message.obtain();
            message.what = HWMyAlbumActivity.NODATE;
            ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
        }
    }

    /**
     * Groups neighbouring items that have the same date; the same date further down starts a new
     * group. Trace [A, A, B]: at i = 0, albumDate0 is A holding [x0]; at i = 1 the date matches,
     * so the list becomes [x0, x1]; at i = 2 the date is B, so A is added, then B is added with
     * [x2] because it is the last item. [A, B, A] yields three groups. Each copy keeps only time
     * and path, with both flags false.
     */
    public void nestingData() {
        albumInfos.clear();
        for (int i = 0; i < hwAlbumItemList.size(); i++) {

            albumDate = new AlbumDate();
            albumInfo = new HWAlbumItem();
            albumInfo.setTime(hwAlbumItemList.get(i).getTime());
            albumInfo.setPath(hwAlbumItemList.get(i).getPath());
            albumInfo.setIs_show(false);
            albumInfo.setIs_select(false);

            albumDate.setDate(hwAlbumItemList.get(i).getDate());
            albumDate.setIs_select(false);
            albumDate.setIs_show(false);

            if (i == 0) {
                // A single item is added as a finished group at once.
                if (i + 1 == hwAlbumItemList.size()) {
                    albumInfos.add(albumInfo);
                    albumDate.setAlbumItems(albumInfos);
                    albumDates.add(albumDate);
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
                if (albumDate0.getDate().equals(albumDate.getDate())) {
                    albumInfos.add(albumInfo);
                    if (i + 1 == hwAlbumItemList.size()) {
                        // Added before its items are set below; this works because it is the same
                        // object.
                        albumDates.add(albumDate);
                    }
                } else {
                    // albumDate0 and albumInfos are replaced after the add, so the updates at the
                    // end of this iteration cannot change the group that was just stored.
                    albumDates.add(albumDate0);
                    albumDate0 = new AlbumDate();
                    albumInfos = new ArrayList<>();
                    albumInfos.add(albumInfo);
                    if (i + 1 == hwAlbumItemList.size()) {
                        albumDate.setAlbumItems(albumInfos);
                        albumDates.add(albumDate);
                    }
                }
                // Runs for every i > 0 and keeps albumDate0 holding the latest date and the open
                // list.
                albumDate.setAlbumItems(albumInfos);
                albumDate0.setDate(albumDate.getDate());
                albumDate0.setIs_select(false);
                albumDate0.setIs_show(false);
                albumDate0.setAlbumItems(albumDate.getAlbumItems());
            }
        }
    }

    /**
     * Counts date groups, not items; 0 before albumDates is created.
     */
    public int getSize() {
        if (albumDates == null) {
            return 0;
        } else {
            return albumDates.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        albumDates.clear();
        albumFileInfos.clear();
        landDataFromDb();
        mAdapter.notifyDataSetChanged();
        if (albumDates.size() == 0) {
            nullPic.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            Message message = Message.obtain();
            message.what = HWMyAlbumActivity.NODATE;
            ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
        } else {
            nullPic.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            Message message = Message.obtain();
            message.what = 8;
            ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that creates the fragment.
     */
    public Handler handler_pic = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Used only by the CLICKEDITBUTTON, SELECTALL and SETALL cases.
            Message message = Message.obtain();
            switch (msg.what) {
                case REFRESH:
                    mAdapter.notifyDataSetChanged();
                    break;
                case RELOAD:
                    albumDates.clear();
                    albumFileInfos.clear();
                    landDataFromDb();
                    // Hands the rebuilt list to the adapter before the visibility is chosen from
                    // its size.
                    mAdapter.setDate(albumDates);
                    if (albumDates.size() == 0) {
                        nullPic.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        Message message1 = Message.obtain();
                        message1.what = HWMyAlbumActivity.NODATE;
                        ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message1);
                    } else {
                        nullPic.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        Message message1 = Message.obtain();
                        message1.what = 8;
                        ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message1);
                    }
                    break;
                case LONGEVENTSHOWSELECT:
                    // Counts the fully selected groups. A group's is_select becomes true only when
                    // its selected count equals its size, and the last item decides. Empty groups
                    // are left unchanged. The title check runs after each group, so the last
                    // iteration decides. For example, groups with 2 of 2 and 1 of 3 selected give
                    // select = 1 of 2, so the button reads select all and is_select_all is false.
                    int select = 0;
                    for (int i = 0; i < albumDates.size(); i++) {
                        int select1 = 0;
                        for (int j = 0; j < albumDates.get(i).getAlbumItems().size(); j++) {
                            if (albumDates.get(i).getAlbumItems().get(j).is_select()) {
                                select1++;
                            }
                            if (select1 == albumDates.get(i).getAlbumItems().size()) {
                                albumDates.get(i).setIs_select(true);
                            } else {
                                albumDates.get(i).setIs_select(false);
                            }

                        }
                        if (albumDates.get(i).is_select) {
                            select++;
                        }
                        if (select == albumDates.size()) {
                            ((HWMyAlbumActivity) getActivity()).titleRightButton.setText(getActivity().getResources().getString(R.string.hw_un_select_all));
                            ((HWMyAlbumActivity) getActivity()).is_select_all = true;
                        } else {
                            ((HWMyAlbumActivity) getActivity()).titleRightButton.setText(getActivity().getResources().getString(R.string.hw_select_all));
                            ((HWMyAlbumActivity) getActivity()).is_select_all = false;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // msg.obj is the Integer position sent from AlbumLongClick.
                    mAdapter.notifyItemChanged((int) msg.obj);
                    break;
                case CLICKEDITBUTTON:
                    // Enters edit mode: every group and item is shown with its selection cleared,
                    // then the activity is asked to recount.
                    for (int i = 0; i < albumDates.size(); i++) {
                        albumDates.get(i).setIs_show(true);
                        for (int j = 0; j < albumDates.get(i).getAlbumItems().size(); j++) {
                            albumDates.get(i).getAlbumItems().get(j).setIs_show(true);
                            albumDates.get(i).getAlbumItems().get(j).setIs_select(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                    ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
                    break;
                case SELECTALL:
                    // Copies the activity's is_select_all to every group and item. The group flag
                    // is set inside the item loop, so an empty group keeps its old value.
                    for (int i = 0; i < albumDates.size(); i++) {
                        albumDates.get(i).setIs_show(true);
                        for (int j = 0; j < albumDates.get(i).getAlbumItems().size(); j++) {
                            albumDates.get(i).setIs_select(((HWMyAlbumActivity) getActivity()).is_select_all);
                            albumDates.get(i).getAlbumItems().get(j).setIs_show(true);
                            albumDates.get(i).getAlbumItems().get(j).setIs_select(((HWMyAlbumActivity) getActivity()).is_select_all);
                        }
                        mAdapter.notifyItemChanged(i);
                    }
                    message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                    ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
                    break;
                case SETALL:
                    ((HWMyAlbumActivity) getActivity()).is_show_all = false;
                    for (int i = 0; i < albumDates.size(); i++) {
                        albumDates.get(i).setIs_show(false);
                        albumDates.get(i).setIs_select(false);
                        for (int j = 0; j < albumDates.get(i).getAlbumItems().size(); j++) {
                            albumDates.get(i).getAlbumItems().get(j).setIs_show(false);
                            albumDates.get(i).getAlbumItems().get(j).setIs_select(false);
                        }
                        mAdapter.notifyItemChanged(i);
                    }
                    message.what = 7;
                    ((HWMyAlbumActivity) getActivity()).handler.sendMessage(message);
                    break;
            }
        }
    };

    private void loadDateUI() {
        // A LinearLayoutManager built from just a context lays rows out vertically.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Mode 0 and the shared albumDates list; mRecyclerView has to be assigned before this
        // method runs.
        mAdapter = new HWMyAlbumRecyclerViewListAdapter(getActivity(), 0, albumDates);
        mRecyclerView.setAdapter(mAdapter);

        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mAdapter.setAlbumLongClickListener(this);
    }
}
