/*
 * Shows an album as one row per date, each row holding a date label, a select CheckBox and a
 * nested three-column grid of that date's items driven by HWMyAlbumRecyclerViewListItemAdapter.
 * Mode index 0 treats items as pictures and opens them in HWMyAlbumShowPicActivity; any other
 * index treats them as videos and plays them in HWMyAlbumPlayVideoActivity. A long press on a grid
 * cell enters selection mode: the host activity's is_show_all flag is raised and every date and
 * item gets its is_show flag. Later taps and the row's choice button then flip is_select flags
 * instead of opening items. The AlbumDate list is shared by reference and mutated in place, and
 * the host activity must be a HWMyAlbumActivity: the code casts to it to read its flags, change
 * its title button and post messages to its handler.
 */
package com.galnovik.fivesmart.modules.my.album.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.db.dao.bean.HWAlbumItem;
import com.galnovik.fivesmart.modules.my.album.HWMyAlbumActivity;
import com.galnovik.fivesmart.modules.my.album.HWMyAlbumPlayVideoActivity;
import com.galnovik.fivesmart.modules.my.album.HWMyAlbumShowPicActivity;
import com.galnovik.fivesmart.modules.my.album.bean.AlbumDate;
import com.galnovik.fivesmart.modules.my.album.utils.MySpaceItemDecoration;
import com.galnovik.fivesmart.utils.HWLogUtils;

import java.util.ArrayList;

public class HWMyAlbumRecyclerViewListAdapter extends RecyclerView.Adapter<HWMyAlbumRecyclerViewListAdapter.ViewHolder> {

    /**
     * Held by reference, so the select and show flags set here are the same objects the caller
     * sees; setDate swaps in a new list.
     */
    private ArrayList<AlbumDate> dates;
    private Activity context;
    /**
     * Mode switch: 0 selects picture behaviour, any other value selects video behaviour and is
     * passed to the grid adapter as 1.
     */
    private int index;
    /**
     * Overwritten on every bind that needs a new grid, so this field only refers to the layout
     * manager of the most recently bound row.
     */
    private GridLayoutManager mLayoutManager;
    /**
     * Also overwritten on each bind, so after binding it points at the grid adapter of the last
     * bound row, not of any particular one.
     */
    private HWMyAlbumRecyclerViewListItemAdapter mAdapter;
    /**
     * Optional callback; while it is null, long presses in picture mode still change selection but
     * notify no one.
     */
    private AlbumLongClickListener albumLongClickListener = null;

    private VideoLongClickListener videoLongClickListener = null;



    /**
     * AlbumLongClick is called from a picture-mode long press, with the cell position inside its
     * date, only when that date holds exactly one item.
     */
    public interface AlbumLongClickListener{
        void AlbumLongClick(int position);
        void selectAlbumItemClick(int position);

    }

    /**
     * VideoLongClick is the video-mode counterpart, fired under the same single-item rule.
     */
    public interface VideoLongClickListener{
        void VideoLongClick(int position);
        void selectVideoItemClick(int position);
    }


    /**
     * The context is later cast to HWMyAlbumActivity by every listener, so passing any other
     * Activity fails at the first click or long press.
     */
    public HWMyAlbumRecyclerViewListAdapter(Activity context, int index, ArrayList<AlbumDate> dates) {
        this.context = context;
        this.index = index;
        this.dates = dates;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView itself attaches the row view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hw_my_album_recyclerview_list_adapter, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final HWMyAlbumRecyclerViewListAdapter.ViewHolder viewHolder, int i) {
        // Both mode branches bind the same way: the date text, and a choice button that is shown
        // only in selection mode, reading cancel when the date is selected and select otherwise.
        if (index == 0) {

            viewHolder.mTextViewDate.setText(dates.get(i).getDate());
            if (dates.get(i).is_show()) {
                viewHolder.choiceBtn.setVisibility(View.VISIBLE);
                if (dates.get(i).is_select()) {
                    viewHolder.choiceBtn.setText(context.getResources().getString(R.string.hw_select_cancel));
                } else {
                    viewHolder.choiceBtn.setText(context.getResources().getString(R.string.hw_select));
                }

            } else {
                viewHolder.choiceBtn.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mTextViewDate.setText(dates.get(i).getDate());
            if (dates.get(i).is_show()) {
                viewHolder.choiceBtn.setVisibility(View.VISIBLE);

                if (dates.get(i).is_select()) {
                    viewHolder.choiceBtn.setText(context.getResources().getString(R.string.hw_select_cancel));
                } else {
                    viewHolder.choiceBtn.setText(context.getResources().getString(R.string.hw_select));
                }

            } else {
                viewHolder.choiceBtn.setVisibility(View.GONE);

            }
        }







        // A recycled holder keeps its grid's layout manager, so a new three-column
        // GridLayoutManager is created only on the holder's first bind.
        if (viewHolder.mRecyclerView.getLayoutManager() == null) {
            mLayoutManager = new GridLayoutManager(context, 3);
            viewHolder.mRecyclerView.setLayoutManager(mLayoutManager);

        }
        // Change animations are switched off so that notifyItemChanged on single grid cells
        // redraws them without a crossfade flicker when selection ticks change.
        viewHolder.mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) viewHolder.mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // A recycled row reuses its existing grid adapter and only swaps in this date's items; a
        // fresh holder gets a new adapter created in the current mode.
        mAdapter = (HWMyAlbumRecyclerViewListItemAdapter) viewHolder.mRecyclerView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new HWMyAlbumRecyclerViewListItemAdapter(context, dates.get(i).getAlbumItems(), index == 0 ? 0 : 1);
            viewHolder.mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setDatas(dates.get(i).getAlbumItems());
        }

        // New listener objects are made on every bind because each captures the row position i and
        // this holder; a recycled holder rebound to row 5 must stop acting on its old row.
        SelectBtnOnClickListener selectBtnOnClickListener = new SelectBtnOnClickListener();
        viewHolder.choiceBtn.setOnClickListener(selectBtnOnClickListener);
        selectBtnOnClickListener.setPosition(i);
        selectBtnOnClickListener.setHolder(viewHolder);
        selectBtnOnClickListener.setItemAdapter(mAdapter);

        PicOnItemLongClickListener picOnItemLongClickListener = new PicOnItemLongClickListener();
        // Setting the listener on the grid adapter replaces whatever listener an earlier bind of
        // this holder had left there.
        mAdapter.setOnItemLongClickListener(picOnItemLongClickListener);
        picOnItemLongClickListener.setPosition(i);


        PicOnItemClickListener picOnItemClickListener = new PicOnItemClickListener();
        mAdapter.setOnItemClickListener(picOnItemClickListener);
        picOnItemClickListener.setPosition(i);
        picOnItemClickListener.setViewHolder(viewHolder);


    }


    public void setAlbumLongClickListener(AlbumLongClickListener albumLongClickListener){

        this.albumLongClickListener = albumLongClickListener;
    }

    public void setVideoLongClickListener(VideoLongClickListener videoLongClickListener){

        this.videoLongClickListener = videoLongClickListener;
    }


    /**
     * Handles a long press on a grid cell; m_iPostion is the date row and the callback's position
     * is the cell inside that row.
     */
    private class PicOnItemLongClickListener implements HWMyAlbumRecyclerViewListItemAdapter.OnRecyclerViewItemLongClickListener {

        private int m_iPostion;

        private void setPosition(int iPosition){
            this.m_iPostion = iPosition;
        }
        @Override
        public void onItemLongClick(View view, int position) {
            ((HWMyAlbumActivity)(context)).is_show_all = true;
            // A message with what set to 1 is posted to the activity handler right after
            // is_show_all is raised, before any flags in the list change.
            Message message1 = Message.obtain();
            message1.what = 1;
            ((HWMyAlbumActivity)(context)).handler.sendMessage(message1);
            // Every date and every item is marked shown, but only the pressed cell at row
            // m_iPostion, cell position is selected. For example, a long press on cell 0 of row 1,
            // where row 1 has one item, also selects date 1 and calls AlbumLongClick(0).
            if (index == 0) {
                for (int i = 0; i < dates.size(); i++) {
                    dates.get(i).setIs_show(true);
                    for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                        dates.get(i).getAlbumItems().get(j).setIs_show(true);
                        if (m_iPostion == i && j == position) {
                            dates.get(i).getAlbumItems().get(j).setIs_select(true);
                            if (dates.get(i).getAlbumItems().size() == 1) {
                                dates.get(i).setIs_select(true);
                                if (albumLongClickListener != null) {
                                    albumLongClickListener.AlbumLongClick(position);
                                }
                            }
                        }
                    }
                }
            }else{
                // Same marking pass as picture mode, with the video callback in place of the album
                // one.
                for (int i = 0; i < dates.size(); i++) {
                    dates.get(i).setIs_show(true);
                    for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                        dates.get(i).getAlbumItems().get(j).setIs_show(true);
                        if (m_iPostion == i && j == position) {
                            dates.get(i).getAlbumItems().get(j).setIs_select(true);
                            if (dates.get(i).getAlbumItems().size() == 1) {
                                dates.get(i).setIs_select(true);
                                if (videoLongClickListener != null) {
                                    videoLongClickListener.VideoLongClick(position);
                                }
                            }
                        }
                    }
                }
            }


            // After the flags change, the activity is told to refresh its delete count, and the
            // whole list is rebound so that every row's choice button appears.
            Message message = Message.obtain();
            message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
            ((HWMyAlbumActivity)(context)).handler.sendMessage(message);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the shared list and rebinds every row; the grids pick up their new items through
     * setDatas during that rebind.
     */
    public void setDate(ArrayList<AlbumDate> dates) {
        this.dates = dates;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Both modes show exactly one row per date, so an empty list shows nothing.
        if (index == 0) {
            return dates.size();
        } else {
            return dates.size();

        }
    }

    /**
     * Holds one date row's views; the spacing decoration is added once here, so rebinding a
     * recycled holder does not stack extra spacing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewDate;
        RecyclerView mRecyclerView;
        CheckBox choiceBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.recyclerview_list_item);
            mTextViewDate = itemView.findViewById(R.id.album_list_text_date);
            choiceBtn = itemView.findViewById(R.id.hw_my_album_choice_btn);
            // The gap between grid cells comes from a dimension resource converted to whole
            // pixels.
            int space = context.getResources().getDimensionPixelSize(R.dimen.my_pic_item_distance);
            mRecyclerView.addItemDecoration(new MySpaceItemDecoration(space));
        }
    }


    /**
     * Handles a tap on a grid cell; outside selection mode it opens the item, and inside selection
     * mode it re-derives the date's select state.
     */
    private class PicOnItemClickListener implements HWMyAlbumRecyclerViewListItemAdapter.OnRecyclerViewItemClickListener {

        private int m_iPostion;
        private ViewHolder mViewHolder;

        private void setViewHolder(ViewHolder viewHolder){
            mViewHolder = viewHolder;
        }

        private void setPosition(int iPosition){
            this.m_iPostion = iPosition;
        }
        @Override
        public void onItemClick(View view, int position) {


            if (index == 0) {
                // Reads the activity's is_show_all, which the long-press handler sets, to choose
                // between opening the item and updating the selection.
                if (!((HWMyAlbumActivity)(context)).is_show_all) {
                    Intent intent = new Intent(context,HWMyAlbumShowPicActivity.class);
                    ArrayList<HWAlbumItem> pic_list = new ArrayList<>();
                    int i;
                    // pic_number starts at -1 so the first added picture gets flat index 0. With
                    // dates of 3 and 2 items, tapping cell 1 of row 1 gives pic_index 3 + 1 = 4.
                    int pic_number = -1;
                    int pic_index = 0;
                    // Collect all pictures of all dates and find the flat index of the clicked one
                    for (i = 0; i < dates.size(); i++) {
                        int j;
                        for (j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                            pic_list.add(dates.get(i).getAlbumItems().get(j));
                            pic_number++;
                            if (j == position && m_iPostion == i) {
                                pic_index = pic_number;
                            }
                        }
                    }
                    // The flattened list is sent as a Parcelable list extra (HWAlbumItem is
                    // Parcelable); HWMyAlbumShowPicActivity reads it back the same way.
                    intent.putParcelableArrayListExtra("image_urls", pic_list);
                    // The viewer gets the flattened list of all dates plus the start index, so it
                    // can page across date boundaries.
                    intent.putExtra("image_index", pic_index);

                    ((HWMyAlbumActivity)context).startActivityForResult(intent,110);
                }else{
                    // The delete-count message is posted before the row's flags are recomputed
                    // below.
                    Message message1 = Message.obtain();
                    message1.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                    ((HWMyAlbumActivity)(context)).handler.sendMessage(message1);
                    // Counts the selected items in the tapped row: 4 of 4 marks the date selected,
                    // 3 of 4 clears it. Either way setSelectAll refreshes only the row's choice
                    // button.
                    int select_size = 0;
                    for (int j = 0; j < dates.get(m_iPostion).getAlbumItems().size(); j++) {

                        if (dates.get(m_iPostion).getAlbumItems().get(j).is_select()) {
                            select_size++;
                        }
                    }
                    if (select_size == dates.get(m_iPostion).getAlbumItems().size()) {
                        dates.get(m_iPostion).setIs_select(true);
                        setSelectAll(m_iPostion, mViewHolder);
                    }else{
                        dates.get(m_iPostion).setIs_select(false);
                        setSelectAll(m_iPostion, mViewHolder);
                    }

                }

            } else {
                if (!((HWMyAlbumActivity)(context)).is_show_all) {
                    // Logs the tap before launching the player.
                    HWLogUtils.e("这里是点击播放视频");
                    Intent intent = new Intent();
                    // Here position indexes the tapped row's items directly; unlike picture mode,
                    // no flattened list is built.
                    intent.putExtra("vedioPath", dates.get(m_iPostion).getAlbumItems().get(position).getPath());
                    // The player's title is built as the date, two spaces, then the item's time.
                    intent.putExtra("vedioName", dates.get(m_iPostion).getDate() + "  " +dates.get(m_iPostion).getAlbumItems().get(position).getTime());
                    intent.setClass(context,HWMyAlbumPlayVideoActivity.class);
                    context.startActivityForResult(intent,220);
                }else{
                    // Selection-mode handling is the same recount as in picture mode: the date
                    // counts as selected only when every item in it is selected.
                    Message message1 = Message.obtain();
                    message1.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                    ((HWMyAlbumActivity)(context)).handler.sendMessage(message1);
                    int select_size = 0;
                    for (int j = 0; j < dates.get(m_iPostion).getAlbumItems().size(); j++) {

                        if (dates.get(m_iPostion).getAlbumItems().get(j).is_select()) {
                            select_size++;
                        }
                    }
                    if (select_size == dates.get(m_iPostion).getAlbumItems().size()) {
                        dates.get(m_iPostion).setIs_select(true);
                        setSelectAll(m_iPostion, mViewHolder);
                    }else{
                        dates.get(m_iPostion).setIs_select(false);
                        setSelectAll(m_iPostion, mViewHolder);
                    }

                }
            }


        }
    }

    /**
     * Toggles a whole date row from its choice button, pushes that state down to every item in the
     * row, and keeps the activity's select-all title in step.
     */
    private  class SelectBtnOnClickListener implements View.OnClickListener {

        private int m_iPostion;
        private ViewHolder m_viewHolder;
        private HWMyAlbumRecyclerViewListItemAdapter mAdapter;
        private void setPosition(int iPosition){
            this.m_iPostion = iPosition;
        }
        private void setHolder(ViewHolder viewHolder){
            this.m_viewHolder = viewHolder;
        }

        private void setItemAdapter(HWMyAlbumRecyclerViewListItemAdapter adapter){
            mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // Picture mode flips the date flag without touching the button text here; the
            // setSelectAll call after the branch updates it.
            if (HWMyAlbumRecyclerViewListAdapter.this.index == 0) {
                dates.get(m_iPostion).setIs_select(!dates.get(m_iPostion).is_select());
                int select_size = 0;
                // The count covers dates 0 to i at the moment row m_iPostion is reached, so it
                // equals dates.size() only if every date up to that row is selected and the row is
                // the last one. With 3 dates all selected, tapping row 2 gives a count of 3 and
                // switches the title.
                for (int i = 0; i < dates.size(); i++) {
                    if (dates.get(i).is_select) {
                        select_size++;
                    }
                    if (m_iPostion == i){
                        for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                            // When the date was just deselected, each of its items is deselected
                            // and the activity leaves select-all state.
                            if (!dates.get(i).is_select()) {
                                dates.get(i).getAlbumItems().get(j).setIs_select(false);
                                ((HWMyAlbumActivity)context).titleRightButton.setText(context.getResources().getString(R.string.hw_select_all));
                                ((HWMyAlbumActivity)context).is_select_all = false;
                            }else{
                                    dates.get(i).getAlbumItems().get(j).setIs_select(true);
                                    if (select_size == dates.size()) {
                                        // When every counted date is selected and the activity is
                                        // not yet in select-all state, the title offers
                                        // un-select-all; if it already is, the title text returns
                                        // to select-all and the flag is left as it is.
                                        if (!((HWMyAlbumActivity)context).is_select_all) {
                                            ((HWMyAlbumActivity)context).titleRightButton.setText(context.getResources().getString(R.string.hw_un_select_all));
                                            ((HWMyAlbumActivity)context).is_select_all = true;
                                        } else {
                                            ((HWMyAlbumActivity)context).titleRightButton.setText(context.getResources().getString(R.string.hw_select_all));

                                        }
                                    }
                            }
                        }
                    }

                }


            } else {
                // Video mode also sets the button text right away, before the same propagation to
                // items and the title.
                dates.get(m_iPostion).setIs_select(!dates.get(m_iPostion).is_select());
                if (dates.get(m_iPostion).is_select()) {
                    m_viewHolder.choiceBtn.setText(context.getResources().getString(R.string.hw_select_cancel));
                } else {
                    m_viewHolder.choiceBtn.setText(context.getResources().getString(R.string.hw_select));
                }
                int select_size = 0;
                for (int i = 0; i < dates.size(); i++) {
                    if (dates.get(i).is_select) {
                        select_size++;
                    }
                    if (m_iPostion == i) {
                        for (int j = 0; j < dates.get(i).getAlbumItems().size(); j++) {
                            if (!dates.get(i).is_select()) {
                                dates.get(i).getAlbumItems().get(j).setIs_select(false);
                                ((HWMyAlbumActivity)context).titleRightButton.setText(context.getResources().getString(R.string.hw_select_all));
                                ((HWMyAlbumActivity)context).is_select_all = false;
                            }else{
                                dates.get(i).getAlbumItems().get(j).setIs_select(true);
                                if (select_size == dates.size()) {
                                    if (!((HWMyAlbumActivity)context).is_select_all) {
                                        ((HWMyAlbumActivity)context).titleRightButton.setText(context.getResources().getString(R.string.hw_un_select_all));
                                        ((HWMyAlbumActivity)context).is_select_all = true;
                                    } else {
                                        ((HWMyAlbumActivity)context).titleRightButton.setText(context.getResources().getString(R.string.hw_select_all));

                                    }
                                }
                            }
                        }
                    }

                }
            }
            // After either mode, the activity recounts its delete total, then the row's button is
            // refreshed from the new flags.
            Message message = Message.obtain();
            message.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
            ((HWMyAlbumActivity)(context)).handler.sendMessage(message);

            setSelectAll(m_iPostion, m_viewHolder);
            // Only the toggled row's cells are redrawn, through the grid adapter captured when
            // this row was bound, instead of rebinding the whole list.
            for(int i = 0;i < dates.get(m_iPostion).getAlbumItems().size(); i++){
                mAdapter.notifyItemChanged(i);
            }


        }
    }

    /**
     * Changes no flags: it only mirrors the date's is_show and is_select onto the given holder's
     * choice button, as onBindViewHolder does, without a full rebind.
     */
    public void setSelectAll(int position, ViewHolder holder) {
        if (dates.get(position).is_show()) {
            holder.choiceBtn.setVisibility(View.VISIBLE);
            if (dates.get(position).is_select()) {
                holder.choiceBtn.setText(context.getResources().getString(R.string.hw_select_cancel));
            } else {
                holder.choiceBtn.setText(context.getResources().getString(R.string.hw_select));
            }
        } else {
            holder.choiceBtn.setVisibility(View.GONE);
        }


    }
}
