/*
 * Adapter for one date group's album items; each row shows a date label, a thumbnail, and,
 * depending on mode and flags, a play button, a video length and a selection marker. Index picks
 * the mode once at construction: 0 binds picture rows, any other value binds video rows.
 * Thumbnails load through Glide, and the path is remembered in the ImageView tag so a rebind with
 * the same path starts no new request. Tapping a row flips its is_select flag, but only while the
 * hosting HWMyAlbumActivity has is_show_all set, and then forwards the tap to the click listener.
 */
package com.galnovik.fivesmart.modules.my.album.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.db.dao.bean.HWAlbumItem;
import com.galnovik.fivesmart.modules.my.album.HWMyAlbumActivity;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.List;

public class HWMyAlbumRecyclerViewListItemAdapter extends RecyclerView.Adapter<HWMyAlbumRecyclerViewListItemAdapter.ViewHolder> {
    private List<HWAlbumItem> mList;
    private Context context;
    /**
     * Set through setOnItemClickListener; the click handler calls it on every tap, so it has to be
     * set before rows can be tapped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * May stay null; the long-click handler checks for that before calling it.
     */
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
    /**
     * 0 means picture mode; any other value means video mode with play button and duration.
     */
    private int Index;

    interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The context is also cast to HWMyAlbumActivity when a row is tapped, so it has to be that
     * activity.
     */
    HWMyAlbumRecyclerViewListItemAdapter(Context context, List<HWAlbumItem> list, int Index) {
        this.mList = list;
        this.Index = Index;
        this.context = context;
    }

    void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * A non-empty list of the same size refreshes only positions 0 to size-1 in place. A null or
     * empty list, or a change in size, falls back to a full refresh.
     */
    void setDatas(List<HWAlbumItem> list) {
        // Taken before mList is replaced, because getItemCount reads mList; reading it afterwards
        // would always match the new size.
        int oldSize = getItemCount();
        this.mList = list;
        if (list != null && list.size() != 0 && list.size() == oldSize) {
            for (int i = 0; i < mList.size(); i++)
                notifyItemChanged(i);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public HWMyAlbumRecyclerViewListItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hw_my_album_recyclerview_list_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HWMyAlbumRecyclerViewListItemAdapter.ViewHolder holder, final int position) {

        holder.mTextView.setText(mList.get(position).getTime());

        // Hidden first because holders are recycled; only the video branch shows it again, so
        // picture rows never keep an old duration.
        holder.VideoTime.setVisibility(View.GONE);

        // Only the first row gets a 5dp left inset from HWUIUtils.dip2px; the else branch resets
        // recycled holders that were once at position 0.
        if (position == 0) {
            holder.item_rel.setPadding(HWUIUtils.dip2px(5), 0, 0, 0);
        } else {
            holder.item_rel.setPadding(0, 0, 0, 0);
        }

        if (Index == 0) {
            loadPictureThumbnail(holder, mList.get(position).getPath());
        } else {
            holder.playBtn.setVisibility(View.VISIBLE);
            holder.VideoTime.setVisibility(View.VISIBLE);
            holder.VideoTime.setText(mList.get(position).getTimeLeng());
            loadVideoThumbnail(holder, mList.get(position).getPath());
        }

        // Selection mode runs after the mode branch, so it hides the play button that the video
        // branch has just shown.
        if (mList.get(position).is_show()) {
            holder.imageViewSelect.setVisibility(View.VISIBLE);
            holder.playBtn.setVisibility(View.GONE);
            if (mList.get(position).is_select()) {
                holder.imageViewSelect.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_my_album_select));
            } else {
                holder.imageViewSelect.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_my_album_select_un));
            }
        } else {
            holder.imageViewSelect.setVisibility(View.GONE);
        }

        // The handler looks up the position with getLayoutPosition when the tap happens, not with
        // the bound position, so it follows rows that moved without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mList.get(holder.getLayoutPosition()).is_select()){
                    // With is_show_all false the flag and icon stay as they are, but the listener
                    // below still receives the tap.
                    if(((HWMyAlbumActivity)context).is_show_all){
                        mList.get(holder.getLayoutPosition()).setIs_select(false);
                        // The icon is swapped directly instead of through notifyItemChanged, so
                        // the row is not bound again.
                        holder.imageViewSelect.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_my_album_select_un));
                    }
                }else{
                    if(((HWMyAlbumActivity)context).is_show_all){
                        mList.get(holder.getLayoutPosition()).setIs_select(true);
                        holder.imageViewSelect.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_my_album_select));
                    }
                }
                mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
                }
                // Returning true consumes the long press, so the click handler does not also fire
                // for it.
                return true;
            }
        });
    }


    private void loadPictureThumbnail(HWMyAlbumRecyclerViewListItemAdapter.ViewHolder holder, String thumbnailPath) {

        if (holder == null) {
            return;
        }
        // The tag holds the path that was last requested for this ImageView. For example, a tag of
        // "a.jpg" with path "a.jpg" skips the load, while path "b.jpg" loads it and stores the new
        // tag. The current drawable is used as the placeholder, so the old image stays visible
        // until the new one arrives.
        if (holder.imageViewThum.getTag() == null || (!TextUtils.equals(holder.imageViewThum.getTag().toString(), thumbnailPath))) {
            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
            Glide.with(context)
                    .load(thumbnailPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(holder.imageViewThum.getDrawable())
                    .into(holder.imageViewThum);
            holder.imageViewThum.setTag(thumbnailPath);
        }

    }


    private void loadVideoThumbnail(final HWMyAlbumRecyclerViewListItemAdapter.ViewHolder holder, final String thumbnailPath) {

        if (holder == null) {
            return;
        }
        if (holder.imageViewThum.getTag() == null || (!TextUtils.equals(holder.imageViewThum.getTag().toString(), thumbnailPath))) {

            // No disk cache strategy is set here, so Glide's default applies to video frames.
            Glide.with(context)
                    .load(thumbnailPath)
                    .dontAnimate()
                    .placeholder(holder.imageViewThum.getDrawable())
                    .into(holder.imageViewThum);
            holder.imageViewThum.setTag(thumbnailPath);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setDatas(null) shows no rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view once, when the holder is created, so binds need no findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;     //相簿日期
        ImageView imageViewThum, imageViewSelect, playBtn;
        RelativeLayout item_rel;
        TextView VideoTime;     //视频时长

        public ViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.album_date);
            imageViewThum = view.findViewById(R.id.image_thum);
            imageViewSelect = view.findViewById(R.id.image_select);
            VideoTime = view.findViewById(R.id.video_time);
            item_rel = view.findViewById(R.id.hw_my_album_recyclerview_list_item_rel);
            playBtn = view.findViewById(R.id.hw_image_play);
        }
    }


}
