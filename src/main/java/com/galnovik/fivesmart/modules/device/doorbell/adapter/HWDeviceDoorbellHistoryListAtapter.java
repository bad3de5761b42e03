/*
 * Drives a RecyclerView of doorbell visit history. It shows one content row per item plus a
 * progress footer, or a single empty-view row when the list is empty. A scroll listener added in
 * the constructor calls the load-more callback near the end of the list, and callers bracket each
 * load with setLoading and setLoaded. Binding a row loads its first locally stored picture with
 * Glide when that file exists; otherwise, while pictures are shown, it asks HWMessageManager to
 * fetch it. Every flag setter rebinds all rows, and clicks are reported with the row position
 * stored in the item view's tag.
 */
package com.galnovik.fivesmart.modules.device.doorbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWCornersTransform;
import com.galnovik.fivesmart.modules.message.widget.EmptyViewHolder;
import com.galnovik.fivesmart.modules.message.widget.OnLoadMoreListener;
import com.galnovik.fivesmart.modules.message.widget.ProgressViewHolder;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;
import java.util.List;

/**
 * The adapter is itself the click and long-click listener for every content row, so one pair of
 * handlers serves all rows and tells them apart by view tag.
 */
public class HWDeviceDoorbellHistoryListAtapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Guards load-more. Only setLoading and setLoaded change it, and the scroll listener never
     * sets it, so the caller must call setLoading before loading and setLoaded afterwards.
     * Otherwise every scroll event near the end calls onLoadMore again.
     */
    private boolean loading;
    private int lastVisibleItem, totalItemCount;
    /**
     * With a threshold of 1 and 10 data items plus the footer, totalItemCount is 11. Load-more
     * fires once the last visible position is 10 (11 <= 11), but not at 9 (11 <= 10 is false).
     */
    private int visibleThreshold = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private Context context;
    private List<HWDeviceDoorbellHistoryItem> listItems;
    //不同显示效果的类型：
    public int ITEM_TYPE_CONTENT = 3;// 内容类型
    /**
     * The three view type values (3, 2 and 1) must stay distinct, because onCreateViewHolder picks
     * the layout by comparing against them.
     */
    public int ITEM_TYPE_BOTTOM = 2;
    private final  int EMPTY_VIEW = 1;
    private LayoutInflater mLayoutInflater;
    /**
     * Footer rows are added after the data in getItemCount, and getItemViewType treats positions
     * at or past the data size as footer only while this is nonzero.
     */
    private int mBottomCount = 1;// 底部itemView的数量
    private boolean showProgress = false;
    private boolean showSelect = false;
    /**
     * Starts true, so an empty list inflates the empty row but keeps it hidden until setEmpeyView
     * is called.
     */
    private boolean emptyViewGone = true;
    /**
     * Set to true in the constructor. Besides showing or hiding the image, it decides whether
     * binding asks for missing pictures to be fetched.
     */
    private boolean showPic;

    //itemViewHolder
    public class ItemViewHolder extends RecyclerView.ViewHolder{

        //所有的view
        private ImageView selectImg, itemImageView;
        private TextView timeText, typeText, itemDetailText,nullPicText;

        private View itemV1;

        private LinearLayout itmeLin;

        private ImageView hangUpImg, nullPic;


        /**
         * Runs once per created holder, so the image size below is fixed for the holder's
         * lifetime. It reads the outer adapter's context, which is why this inner class is not
         * static.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemImageView = (ImageView)itemView.findViewById(R.id.hw_device_doorbell_history_list_item_img);
            RelativeLayout.LayoutParams lll =(RelativeLayout.LayoutParams) itemImageView.getLayoutParams();
            // Width is the screen width minus 80dp, and height is that width times 9/16 using
            // integer division. For example, if the screen is 1080px and dip2px(80) gives 240, the
            // width is 840 and the height is 840/16*9 = 52*9 = 468.
            lll.width = HWScreenUtil.getScreenWidth(context)-HWUIUtils.dip2px(80);
            lll.height =  (HWScreenUtil.getScreenWidth(context)-HWUIUtils.dip2px(80))/16*9;
            itemImageView.setLayoutParams(lll);
            itemDetailText =(TextView)itemView.findViewById(R.id.hw_device_doorbell_history_list_item_detail_text);
            itemV1 =itemView.findViewById(R.id.hw_device_doorbell_history_list_item_type_v1);
            itmeLin =(LinearLayout)itemView.findViewById(R.id.hw_device_doorbell_history_list_item_lin);
            lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            selectImg =(ImageView)itemView.findViewById(R.id.hw_device_doorbell_history_list_item_select);
            timeText =(TextView)itemView.findViewById(R.id.hw_device_doorbell_history_list_item_time);
            typeText =(TextView)itemView.findViewById(R.id.hw_device_doorbell_history_list_item_type_txt);
            nullPicText =(TextView)itemView.findViewById(R.id.item_pic_null_text);
            nullPic =(ImageView)itemView.findViewById(R.id.hw_device_doorbell_history_list_item_img_null);
            hangUpImg =(ImageView)itemView.findViewById(R.id.hw_device_doorbell_history_list_item_type_img);
        }
    }

    //将自定义的 监听，暴露
    public void setOnItemLongClickListener (OnRecyclerViewItemLongClickListener listener){
        this.mOnItemLongClickListener = listener;
    }

    RelativeLayout.LayoutParams lp;

    //第二步：定义接口：
    public interface  OnRecyclerViewItemClickListener{
        //回调：携带两个参数：视图，位置Int类型
        //我们需要回调：携带参数，当item被点击时，知道具体的item位置信息
        void onItemClick(View view ,int postion);
    }
    public interface OnRecyclerViewItemLongClickListener{
        //这个是暴露给外界长按的方法，直接以万能适配器形式回传被按下的子项的位置。
        void onItemLongClick(View view ,int position);
    }

    //第三步：定义ItemClickListener的对象：
    private  OnRecyclerViewItemClickListener mOnItemClickListener = null;
    // （长按）定义内部被长按的监听器，回调被点击
    private  OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;


    //第四步：将自定义的 监听 暴露：
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener=listener;
    }


    //第五步：实现 itemView 的点击回调：OnClick
    @Override
    public void onClick(View v) {
        // The tag is the position written in onBindViewHolder. Only content rows get this
        // listener, so the Integer cast always finds a tag set by binding.
        if(mOnItemClickListener != null){
            //注意这里使用getTag方法获取数据
            //这里传回去的是组件的子项位置
            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
        }
    }
    @Override
    public boolean onLongClick(View v) {
        if(mOnItemLongClickListener != null){
            //注意这里使用getTag方法获取数据
            // 这里传回去的是组件的子项位置
            mOnItemLongClickListener.onItemLongClick(v,(Integer)v.getTag());
        }

        // Returning true consumes the long press, so Android does not also deliver onClick for the
        // same gesture.
        return true ;
    }
    /**
     * The list is held by reference, not copied. After changing it, the caller must notify the
     * adapter, for example through one of the setters that call notifyDataSetChanged.
     */
    public HWDeviceDoorbellHistoryListAtapter(Context context, List<HWDeviceDoorbellHistoryItem> listItems, RecyclerView recyclerView) {
        this.listItems = listItems;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        showPic = true;
        /**
         * 如果是线性布局管理器，则添加滑动监听
         */
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Load-more is wired only for a LinearLayoutManager. With any other layout manager no
            // scroll listener is added and onLoadMore is never called.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            // 通过监听这个recycler view来设置自定义的滑动监听器
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        /*
                         * 此方法将在recycler view被滑动时调用
                         */
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            // Each scroll event rereads the item count, which includes the footer,
                            // and the last visible position. Load-more fires when fewer than
                            // visibleThreshold rows remain past the last visible one and no load
                            // is in progress.
                            super.onScrolled(recyclerView, dx, dy);
                            // 获取当前的列表（即被加载后部分）的项目总数
                            totalItemCount = linearLayoutManager.getItemCount();
                            // 获取最后一个可见视图的位置
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // 如果整个列表是否少于当前项目加上可见阈值的总数
                            // 注：也就是剩余项目数是否小于visibleThreshold(可见阈值)值
                            // 如果是真的话，将执行加载更多
                            if (loading == false
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // With no listener set, reaching the end does nothing, and loading
                                // stays false.
                                if (null != onLoadMoreListener) {
                                    onLoadMoreListener.onLoadMore();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Call before starting a page load so further scroll events stop triggering onLoadMore.
     */
    public void setLoading() {
        loading = true;
    }
    /**
     * Call when the page load ends, including on failure; otherwise load-more stays blocked for
     * good.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Controls whether the footer's layout, progress bar and text are visible. The footer row
     * itself always exists while there is data.
     */
    public void setShowProgressTrue() {
        showProgress = true;

        notifyDataSetChanged();
    }

    public void setShowProgressNo() {
        showProgress = false;
        notifyDataSetChanged();
    }

    /**
     * Besides hiding the image, false stops binding from requesting pictures that are not on disk.
     */
    public void setShowPic(boolean pic){
        showPic = pic;
        notifyDataSetChanged();
    }

    /**
     * Only shows or hides the selection icon. Which icon appears still comes from each item's
     * isSelect.
     */
    public void setShowSelect(boolean showSel){
        showSelect = showSel;
        notifyDataSetChanged();
    }
    // 设置加载更多监听器
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Five items give 6 rows (5 plus one footer). Zero items give exactly 1 row, the empty view.
     */
    @Override
    public int getItemCount() {
       // 无数据时只显示一个空视图
       if(listItems.size()>0){
           return listItems.size() + mBottomCount;
       }else {
           return 1;
       }

    }

    /**
     * With 5 items, positions 0 to 4 are content and position 5 is the footer. An empty list makes
     * every position the empty view, which matches the count of 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (!(listItems.size() > 0)) {
            return EMPTY_VIEW;
        } else {
            int dataItemCount = listItems.size();
            if (mBottomCount != 0 && (position >= dataItemCount)) {
                //底部View
                return ITEM_TYPE_BOTTOM;
            } else {
                //内容View
                return ITEM_TYPE_CONTENT;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The empty and footer holders get no click listeners, so their views carry no position
        // tag.
        if (viewType ==EMPTY_VIEW) {
            return new EmptyViewHolder(mLayoutInflater.inflate(R.layout.hw_message_empty_view, parent, false));
        }else if(viewType ==ITEM_TYPE_BOTTOM){
            return new ProgressViewHolder(mLayoutInflater.inflate(R.layout.hw_load_more_foot, parent, false));
        }else {

            View view = null;

            ItemViewHolder itemViewHolder = null;
            // Each content view gets the shared listeners here rather than in binding, so a
            // recycled holder keeps them and only its tag changes.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_device_doorbell_history_list_item, parent, false);
            itemViewHolder = new ItemViewHolder(view);
            //第六步：在onCreateViewHolder中为当前创建的 View 添加监听器
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return itemViewHolder;


        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {


        if (viewHolder instanceof ItemViewHolder) {
            // Both branches set itemV1's visibility because holders are recycled. A holder first
            // bound at position 0 and reused elsewhere must be made visible again.
            if(position==0){
                ((ItemViewHolder)viewHolder).itemV1.setVisibility(View.INVISIBLE);
            }else {
                ((ItemViewHolder)viewHolder).itemV1.setVisibility(View.VISIBLE);
            }
            // Only the last data row gets a 20dp bottom margin; every other row resets it to 0,
            // again because recycled holders keep old layout params.
            if (position == listItems.size()-1){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ItemViewHolder)viewHolder).itmeLin.getLayoutParams();
                params.setMargins(HWUIUtils.dip2px(30), HWUIUtils.dip2px(0), HWUIUtils.dip2px(30),  HWUIUtils.dip2px(20));
                ((ItemViewHolder)viewHolder).itmeLin.setLayoutParams(params);
            }else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ItemViewHolder)viewHolder).itmeLin.getLayoutParams();
                params.setMargins(HWUIUtils.dip2px(30), HWUIUtils.dip2px(0), HWUIUtils.dip2px(30),  0);
                ((ItemViewHolder)viewHolder).itmeLin.setLayoutParams(params);
            }
            if(showPic){
                ((ItemViewHolder)viewHolder).itemImageView.setVisibility(View.VISIBLE);
            }else {
                ((ItemViewHolder)viewHolder).itemImageView.setVisibility(View.GONE);
            }
            if(showSelect){
                ((ItemViewHolder)viewHolder).selectImg.setVisibility(View.VISIBLE);
            }else {
                ((ItemViewHolder)viewHolder).selectImg.setVisibility(View.GONE);
            }
            // Selection state comes from the item even when the icon is hidden, so toggling
            // showSelect shows the correct icon without touching the data.
            if(listItems.get(position).isSelect()){
                ((ItemViewHolder)viewHolder).selectImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_device_doorbell_history_list_item_select_2));
            }else {
                ((ItemViewHolder)viewHolder).selectImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_device_doorbell_history_list_item_select_1));
            }
            ((ItemViewHolder) viewHolder).timeText.setText(listItems.get(position).getAlertorTime()); //设置时间
            // Only the value 1 counts as answered; any other value shows the not-answered text and
            // icon.
            if(listItems.get(position).getHandUp()==1){ //设置接听类型
                ((ItemViewHolder) viewHolder).typeText.setText(context.getResources().getString(R.string.hw_device_dbell_visit_type_answered));
                ((ItemViewHolder) viewHolder).hangUpImg.setImageResource(R.mipmap.hw_device_doorbell_history_list_item_take_call_pic);
            }else {
                ((ItemViewHolder) viewHolder).typeText.setText(context.getResources().getString(R.string.hw_device_dbell_visit_type_not_answered));
                ((ItemViewHolder) viewHolder).hangUpImg.setImageResource(R.mipmap.hw_device_doorbell_history_list_item_hang_up_pic);
            }
            ((ItemViewHolder) viewHolder).nullPicText.setVisibility(View.GONE);

            ((ItemViewHolder) viewHolder).nullPic.setVisibility(View.VISIBLE);

            // The two placeholders are reset before these branches. nullPic is hidden only after a
            // local file is loaded, and nullPicText is shown only when the item has no pictures at
            // all. A nonempty pictures value with both paths and the picture array present leads
            // to the local-file check; otherwise a fetch is requested.
            if (listItems.get(position).getPictures() != null && !listItems.get(position).getPictures().equals("")){
                if (listItems.get(position).getPicturePaths() != null && !listItems.get(position).getPicturePaths().equals("")
                        && listItems.get(position).getPictureArray() != null && !listItems.get(position).getPictureArray().isEmpty()){
                    if (listItems.get(position).getPicturePathArray() != null && !listItems.get(position).getPicturePathArray().isEmpty()){
                        // Only the first entry of the path list is checked and loaded. Any later
                        // paths are never shown by this adapter.
                        File picturePath = new File(listItems.get(position).getPicturePathArray().get(0));
                        boolean exists = picturePath.exists();
                        if (exists){
                            // Rounds corners by 5dp and shows the preview-fail drawable if
                            // decoding fails. Hiding nullPic after starting the load lets the
                            // image show through.
                            Glide.with(context).load(listItems.get(position).getPicturePathArray().get(0))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存多个尺寸
                                    .transform(new HWCornersTransform(context, HWUIUtils.dip2px(5)))
                                    .error(R.mipmap.hw_message_detail_preview_fail)
                                    .crossFade()
                                    .into(((ItemViewHolder) viewHolder).itemImageView);
                            ((ItemViewHolder) viewHolder).nullPic.setVisibility(View.GONE);
                        }else {
                            // Putting a new request on the view replaces any earlier Glide load
                            // for this recycled holder, so an old row's picture does not show
                            // here.
                            Glide.with(context).load("")
                                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存多个尺寸
                                    .transform(new HWCornersTransform(context, HWUIUtils.dip2px(5)))
                                    .crossFade()
                                    .into(((ItemViewHolder) viewHolder).itemImageView);
                            if(showPic){
                                // The fetch is asked for on every bind while the file is missing,
                                // for example on each notifyDataSetChanged. It passes the item,
                                // its first picture entry and this row's position.
                                HWMessageManager.getInstance().requestAlertorImg(listItems.get(position), listItems.get(position).getPictureArray().get(0), position);
                            }
                        }
                    }

                }else {
                    Glide.with(context).load("")
                            .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存多个尺寸
                            .transform(new HWCornersTransform(context, HWUIUtils.dip2px(5)))
                            .crossFade()
                            .into(((ItemViewHolder) viewHolder).itemImageView);
                    if(showPic){
                        // Used when the item has pictures but lacks local paths or a parsed
                        // picture array, so only the item is passed.
                        HWMessageManager.getInstance().requestAlertorImg(listItems.get(position));
                    }
                }

            }else {
                // With no pictures at all, no fetch is made, and the no-picture text is shown on
                // top of the cleared image view.
                Glide.with(context).load("")
                        .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存多个尺寸
                        .transform(new HWCornersTransform(context, HWUIUtils.dip2px(5)))
                        .crossFade()
                        .into(((ItemViewHolder) viewHolder).itemImageView);
                ((ItemViewHolder) viewHolder).nullPicText.setVisibility(View.VISIBLE);

            }

            // Set after binding so onClick and onLongClick report the position of the latest bind.
            viewHolder.itemView.setTag(position);
        }else if(viewHolder instanceof ProgressViewHolder){
            // All three footer views follow showProgress together.
            if(showProgress){
                ((ProgressViewHolder)viewHolder).loadLayout.setVisibility(View.VISIBLE);
                ((ProgressViewHolder)viewHolder).progressBar.setVisibility(View.VISIBLE);
                ((ProgressViewHolder)viewHolder).textView.setVisibility(View.VISIBLE);
            }else {
                ((ProgressViewHolder)viewHolder).loadLayout.setVisibility(View.GONE);
                ((ProgressViewHolder)viewHolder).progressBar.setVisibility(View.GONE);
                ((ProgressViewHolder)viewHolder).textView.setVisibility(View.GONE);
            }
        }
        else if (viewHolder instanceof EmptyViewHolder){
            // The hint text is set on each bind only while the empty view is visible.
            if(emptyViewGone){
                ((EmptyViewHolder)viewHolder).emptyView.setVisibility(View.GONE);
            }else{
                ((EmptyViewHolder)viewHolder).emptyView.setVisibility(View.VISIBLE);
                ((EmptyViewHolder)viewHolder).mTextView.setText(R.string.hw_device_dbel_un_exist_hint);
            }

        }



    }

    /**
     * 显示没有数据
     */
    public void setEmpeyView(){
        // Nothing sets emptyViewGone back to true, so once called, any later empty list shows the
        // hint.
        emptyViewGone = false;
        notifyDataSetChanged();
    }
}
