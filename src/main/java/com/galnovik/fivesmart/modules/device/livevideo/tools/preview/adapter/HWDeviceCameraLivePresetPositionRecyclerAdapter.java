/*
 * Shows saved preset camera positions as rows with a rounded, center-cropped thumbnail and a name,
 * followed by one extra "add" cell at the end. setData swaps in a list and refreshes;
 * getItemViewType treats the index equal to the list size as the add cell. Row clicks go to the
 * registered listener as a select or a delete, depending on the delete-mode flag at click time,
 * and the add cell calls addItemClick. loadSpecificPicture loads thumbnails through Glide and tags
 * each image view with the requested path so rebinding the same path does not start a new request.
 */
package com.galnovik.fivesmart.modules.device.livevideo.tools.preview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWCornersTransform;
import com.galnovik.fivesmart.modules.device.livevideo.tools.preview.entity.HWPresetPosition;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

public class HWDeviceCameraLivePresetPositionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * Read both when binding (delete icon visibility) and when a row is clicked; setDeleteMode
     * does not notify, so icons change only when rows are rebound while clicks follow the new
     * value at once.
     */
    private boolean isDeleteMode;
    private OnDeviceLivePreviewPositionItemClickListener mItemClickListener;
    private ArrayList<HWPresetPosition> mPresetPositions;
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;

    public HWDeviceCameraLivePresetPositionRecyclerAdapter(Context context){
        mContext = context;
        mPresetPositions = new ArrayList<>();
    }

    /**
     * A null list is ignored and the previous list stays; otherwise the caller's list reference is
     * kept as is, so the whole adapter is refreshed from it.
     */
    public void setData(ArrayList<HWPresetPosition> _positions){
        if(_positions == null){
            return;
        }
        mPresetPositions = _positions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Footer rows use the "add" layout, every other view type uses the preset item layout.
        if(viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_device_camare_live_preview_recycler_add_item, parent, false);
            viewHolder = new PresetPositionRecyclerFooterHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_device_camare_live_preview_recycler_item, parent, false);
            viewHolder = new PresetPositionsRecyclerHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The add cell carries no data and only reports the click.
        if(holder instanceof PresetPositionRecyclerFooterHolder){
            PresetPositionRecyclerFooterHolder footerHolder = (PresetPositionRecyclerFooterHolder)holder;
            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.addItemClick(v);
                }
            });
        }else{
            PresetPositionsRecyclerHolder recyclerHolder = (PresetPositionsRecyclerHolder)holder;
            // Here position is always below the list size, because the index equal to the size is
            // typed as the footer.
            loadSpecificPicture(recyclerHolder, mPresetPositions.get(position).getPicturePath());
            recyclerHolder.deleteIcon.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
            recyclerHolder.hintTxt.setText(mPresetPositions.get(position).getName());
            recyclerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it matches the current layout if rows shifted after binding.
                    int layoutPosition = recyclerHolder.getLayoutPosition();
                    if(isDeleteMode){
                        mItemClickListener.deleteItemClick(v,layoutPosition);
                    }else{
                        mItemClickListener.onItemClick(v,layoutPosition);
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(mPresetPositions == null){
            return TYPE_FOOTER;
        }
        // For example with 3 presets, positions 0 to 2 are items and position 3 is the footer.
        return position != mPresetPositions.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // One extra item for the "add" footer
        return mPresetPositions == null ? 0 + 1 : mPresetPositions.size() + 1;
    }

    public void setDeleteMode(boolean isDeleteMode){
        this.isDeleteMode = isDeleteMode;
    }

    /**
     * Holds the thumbnail, the delete marker and the name label of one preset row.
     */
    private class PresetPositionsRecyclerHolder extends RecyclerView.ViewHolder{
        private ImageView mImageView;
        private View deleteIcon;
        private TextView hintTxt;

        PresetPositionsRecyclerHolder(View view){
            super(view);
            mImageView = view.findViewById(R.id.device_camare_live_preview_recycler_item_img);
            deleteIcon = view.findViewById(R.id.device_camare_live_preview_recycler_item_delete_img);
            hintTxt = view.findViewById(R.id.device_camare_live_preview_recycler_item_txt);
        }
    }

    private class PresetPositionRecyclerFooterHolder extends RecyclerView.ViewHolder{
        PresetPositionRecyclerFooterHolder(View view){
            super(view);
        }
    }

    public void setItemClickListener(OnDeviceLivePreviewPositionItemClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    public interface OnDeviceLivePreviewPositionItemClickListener{
        void onItemClick(View view, int position);
        void deleteItemClick(View view, int position);
        void addItemClick(View view);
    }

    /**
     * Skips the Glide request when the view already holds a request for the same path, which
     * avoids reloading and flicker when rows are rebound.
     */
    private void loadSpecificPicture(final PresetPositionsRecyclerHolder holder,String picturePath) {
        if (null == holder) {
            return;
        }

        // Only reload when the image view is not already showing this picture
        if (null == holder.mImageView.getTag(R.id.device_camare_live_preview_recycler_item_img)
                || !TextUtils.equals(holder.mImageView.getTag(R.id.device_camare_live_preview_recycler_item_img).toString(), picturePath)) {
            // Center crop runs before the corner transform, whose radius is 5 dp converted to
            // pixels; the view's current drawable serves as placeholder so a recycled row keeps
            // its old image until the new one arrives.
            Glide.with(mContext)
                    .load(picturePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(
                            new CenterCrop(mContext),
                            new HWCornersTransform(mContext,
                                    HWUIUtils.dip2px(5))
                    )
                    .dontAnimate()
                    .placeholder(holder.mImageView.getDrawable())
                    .into(holder.mImageView);

            // The tag records the path as soon as the request is issued, not when loading
            // finishes.
            holder.mImageView.setTag(R.id.device_camare_live_preview_recycler_item_img, picturePath);
        }
    }
}
