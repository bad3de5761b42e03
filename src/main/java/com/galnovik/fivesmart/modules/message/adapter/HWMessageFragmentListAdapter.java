package com.galnovik.fivesmart.modules.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;

import java.util.List;

/**
 * RecyclerView adapter for the message groups of the message tab. The rows (layout, badge, preview
 * and group image request) are those of HWMessageFragmentListItemAdapter, large layout: each
 * holder is a frame holding the row that its getView makes and binds. An empty or null list shows its one placeholder
 * row, which has its own view type and takes no clicks.
 */
public class HWMessageFragmentListAdapter extends RecyclerView.Adapter<HWMessageFragmentListAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NULL = 1;

    private Activity mActivity;

    private List<HWMessageAlertorGroupItem> listItems;

    private HWMessageFragmentListItemAdapter itemAdapter;

    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public HWMessageFragmentListAdapter(List<HWMessageAlertorGroupItem> listItems, Activity activity) {
        this.mActivity = activity;
        this.listItems = listItems;
        this.itemAdapter = new HWMessageFragmentListItemAdapter(activity, listItems, true);
    }

    /**
     * The row adapter is made again, because it decides on the placeholder row only when built.
     */
    public void setDatas(List<HWMessageAlertorGroupItem> listItems) {
        this.listItems = listItems;
        this.itemAdapter = new HWMessageFragmentListItemAdapter(mActivity, listItems, true);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (listItems == null || listItems.size() == 0) {
            return TYPE_NULL;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return itemAdapter.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout view = new FrameLayout(mActivity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final ViewHolder holder = new ViewHolder(view);
        if (viewType == TYPE_ITEM) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FrameLayout container = (FrameLayout) holder.itemView;
        View row = itemAdapter.getView(position, container.getChildAt(0), container);
        if (container.getChildCount() == 0) {
            container.addView(row);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
