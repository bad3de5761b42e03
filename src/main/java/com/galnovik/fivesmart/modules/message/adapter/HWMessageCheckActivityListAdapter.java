/*
 * Feeds a RecyclerView with the alarm messages of one group. Each HWMessageAlertorInfoItem becomes
 * a row showing either a picture preview or a text line, followed by one load-more footer, and an
 * empty list yields a single placeholder row. getItemCount and getItemViewType split positions
 * into rows, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from
 * listItems. Rows whose picture is not yet on disk ask HWMessageManager to fetch it and show a
 * built-in preview image until a later bind finds the file. A scroll listener and the loading flag
 * decide when OnLoadMoreListener is called.
 */
package com.galnovik.fivesmart.modules.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.modules.message.HWMessageCheckActivity;
import com.galnovik.fivesmart.modules.message.widget.EmptyViewHolder;
import com.galnovik.fivesmart.modules.message.widget.OnLoadMoreListener;
import com.galnovik.fivesmart.modules.message.widget.ProgressViewHolder;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HWMessageCheckActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
    /**
     * View type of the lone row used when listItems is empty; getItemCount reports exactly one
     * position in that case.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Equals ITEM_TYPE_BOTTOM (both 2), so the span lookup in onAttachedToRecyclerView that tests
     * for VIEW_PROG widens the load-more footer to the full grid width.
     */
    private final int VIEW_PROG = 2;
    private List<HWMessageAlertorInfoItem> listItems;
    private Context context;
    private final LayoutInflater mLayoutInflater;
    /**
     * Load-more fires once the last visible position is within this many positions of the end.
     */
    private int visibleThreshold = 2;
    /**
     * Written by the scroll listener on each scroll event and read only there.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * While loading is true, load-more callbacks are blocked. Together with
     * loadingProgressBarVisible it decides whether the footer spinner shows;
     * loadingProgressBarVisible is only ever set to true in this class.
     */
    private boolean loading, loadingProgressBarVisible;
    private OnLoadMoreListener onLoadMoreListener;
    //头部数量
    private int mHeaderCount = 0;
    //底部视图（主要用于上拉加载）数量
    private int mBottomCount = 1;
    /**
     * The header type is never produced while mHeaderCount stays 0. Content uses 5 so it cannot
     * collide with EMPTY_VIEW (1) or the footer (2).
     */
    private int ITEM_TYPE_HEADER = 0;
    private int ITEM_TYPE_CONTENT = 5;
    private int ITEM_TYPE_BOTTOM = 2;
    /**
     * Only its channel type is read, to choose the row icon.
     */
    private HWMessageAlertorGroupItem groupItem;
    /**
     * When false, rows hide the picture frame and skip image download requests; read on each bind.
     */
    private boolean showPic;
    /**
     * One-shot flag: the next footer bind that would show the spinner leaves the footer as it is
     * and clears this flag instead.
     */
    private boolean onkeyBackNotify = false;
    /**
     * Read only when the empty row is bound; false makes the empty placeholder visible.
     */
    private boolean emptyViewGone = true;

    /**
     * Constructor
     *
     * @param context
     * @param listItems
     * @param recyclerView
     * @param groupItem
     */
    public HWMessageCheckActivityListAdapter(Context context, List<HWMessageAlertorInfoItem> listItems, RecyclerView recyclerView, HWMessageAlertorGroupItem groupItem) {

        // The list is kept by reference, so the caller's later changes to it appear after a notify
        // call.
        this.listItems = listItems;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.showPic = true;
        this.groupItem = groupItem;
        // Load-more detection is wired only for a LinearLayoutManager; GridLayoutManager is a
        // subclass, so grids qualify too. A null view or any other manager leaves the adapter
        // without automatic load-more.
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Only downward scrolls count. Example: with 10 positions and last visible
                        // position 8, 10 <= 8 + 2 triggers onLoadMore. The callback repeats on
                        // every later scroll event until setLoading(true) is called.
                        if (dy > 0) {
                            if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // A null or empty list still yields one position so the empty-view row can be shown.
        // Otherwise the footer adds one, e.g. 3 messages give 4 positions (0 to 2 content, 3
        // footer).
        if (listItems == null || listItems.size() == 0) {
            count = 1;
        } else {
            count = mHeaderCount + listItems.size() + mBottomCount;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int dataSize;
        // Must agree with getItemCount: an empty list maps its single position to EMPTY_VIEW.
        // Unlike getItemCount this reads size() directly, so listItems must be non-null here.
        if (listItems.size() == 0) {
            return EMPTY_VIEW;
        }

        dataSize = listItems.size();


        // With one header and 3 items, position 0 would be the header, 1 to 3 content and 4 the
        // footer. Since mHeaderCount is 0, only content and footer occur.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataSize)) {
            //底部View
            return ITEM_TYPE_BOTTOM;
        } else {
            //内容View
            return ITEM_TYPE_CONTENT;
        }

    }

    /**
     * Clears the loading flag before rebinding, so the footer spinner hides and load-more may fire
     * again.
     */
    public void refreshDataSet() {
        setLoading(false);
        notifyDataSetChanged();
    }

    /**
     * 设置RecyclerView的子项长按事件
     *
     * @param listener
     */
    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    /**
     * 设置RecyclerView的子项单击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * The flag is set after notifyDataSetChanged, which still works because rows are rebound on a
     * later layout pass rather than inside that call.
     */
    public void setDate(List<HWMessageAlertorInfoItem> listItems) {
        this.listItems = listItems;
        notifyDataSetChanged();
        if (this.listItems.size() == 0) {
            emptyViewGone = false;
        } else {
            emptyViewGone = true;
        }
    }

    /**
     * Forces the empty placeholder visible; it only matters while the list is empty, since
     * otherwise no empty row exists.
     */
    public void setEmpeyView() {
        emptyViewGone = false;
        notifyDataSetChanged();
    }


    /**
     * Marks the next footer bind to keep its current visibility instead of showing the spinner,
     * then rebinds.
     */
    public void onKeyBackNotify() {
        onkeyBackNotify = true;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // Any type other than EMPTY_VIEW and ITEM_TYPE_BOTTOM, including the header type, gets the
        // message row layout.
        if (viewType == EMPTY_VIEW) {
            View view = mLayoutInflater.inflate(R.layout.hw_message_empty_view, parent, false);
            return new EmptyViewHolder(view);
        } else {
            if (viewType == ITEM_TYPE_BOTTOM) {
                View view = mLayoutInflater.inflate(R.layout.hw_load_more_foot, parent, false);
                return new ProgressViewHolder(view);
            } else {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_message_check_activity_list_adapter, parent, false);
                final ItemViewHolder holder = new ItemViewHolder(view);
                return holder;
            }
        }

    }


    //显示报警图片
    public void showPic(boolean showPic) {
        // Only stored; rows change on their next bind, since nothing is notified here.
        this.showPic = showPic;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int pos = 0;
        // Converts the adapter position to an index into listItems by removing header rows.
        pos = position - mHeaderCount;

        if (holder instanceof ItemViewHolder) {

            //图标
            if (groupItem.getChannalType() == 3) {
                ((ItemViewHolder) holder).systemIcon.setImageResource(R.mipmap.hw_message_check_message_system_pic);
            }

            // The first message gets 25 dp of top padding in addition to the bottom padding every
            // row has.
            if (pos == 0) {
                ((ItemViewHolder) holder).relativeLayout.setPadding(HWUIUtils.dip2px(10), HWUIUtils.dip2px(25), 0, HWUIUtils.dip2px(25));
            } else {
                ((ItemViewHolder) holder).relativeLayout.setPadding(HWUIUtils.dip2px(10), 0, 0, HWUIUtils.dip2px(25));
            }

            // Selection markers follow the activity's static is_show_all flag, and each marker's
            // image follows the item's own select state.
            if (HWMessageCheckActivity.is_show_all) {
                ((ItemViewHolder) holder).is_show.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).is_show.setVisibility(View.GONE);
            }

            if (listItems.get(pos).isSelect()) {
                ((ItemViewHolder) holder).is_show.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_message_check_message_pic_select));
            } else {
                ((ItemViewHolder) holder).is_show.setImageDrawable(context.getResources().getDrawable(R.mipmap.hw_message_check_message_pic_select_un));
            }
            ((ItemViewHolder) holder).timeText.setText(this.listItems.get(pos).getAlertorTime());

            // Video and k-sensor alarms use the picture layout and system alarms use the text
            // layout. D-sensor alarms get nothing beyond the shared fields set above.
            int almInputType = this.listItems.get(pos).getAlmInputType();

            switch (almInputType) {
                case HWDevUtils.HW_ALM_INPUT_VIDEO:
                case HWDevUtils.HW_ALM_INPUT_KSENSOR:
                    // Switches the row to the picture layout first, so the title settings below
                    // can override the maxEms it sets.
                    showPic(((ItemViewHolder) holder));


                    // Motion detection and k-switch-on also cap the title at 8 ems, overriding the
                    // 10 set by showPic when pictures are shown.
                    if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT || (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_KSENSOR_KSWITCH_ON)) {
                        ((ItemViewHolder) holder).alterTitle.setText(context.getResources().getString(R.string.hw_message_sense_check));
                        ((ItemViewHolder) holder).alterTitle.setMaxEms(8);
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_VIDEO_LOSS || listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_VIDEO_COVER) {
                        ((ItemViewHolder) holder).alterTitle.setText(context.getResources().getString(R.string.hw_message_sense_check));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_INPUT_BEHAVIOR) {
                        ((ItemViewHolder) holder).alterTitle.setText(context.getResources().getString(R.string.hw_message_sense_check));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SWIPING_CARD) {
                        ((ItemViewHolder) holder).alterTitle.setText(context.getResources().getString(R.string.hw_message_type_swiping_card));
                    }

                    // pictures tells whether the alarm has images at all, and picturePaths whether
                    // local files are recorded. The array forms hold the individual entries, and
                    // only the first one is displayed.
                    String pictures = listItems.get(pos).getPictures();
                    String picturePaths = listItems.get(pos).getPicturePaths();
                    List<String> pictureArray = listItems.get(pos).getPictureArray();
                    List<String> picturePathArray = listItems.get(pos).getPicturePathArray();

                    // An empty or "[null]" pictures string means no image, so the row falls back
                    // to the text layout with the preview image.
                    if (pictures == null || "".equals(pictures) || "[null]".equals(pictures)) {

                        //没有图片
                        ((ItemViewHolder) holder).ImgRel.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).TextRel.setVisibility(View.VISIBLE);
                        if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_VIDEO_MOTION_DETECT || (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_KSENSOR_KSWITCH_ON)) {
                            ((ItemViewHolder) holder).systemText.setText(context.getResources().getString(R.string.hw_message_sense_check));
                        } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SWIPING_CARD) {//刷卡警告
                            ((ItemViewHolder) holder).systemText.setText(context.getResources().getString(R.string.hw_message_type_swiping_card));
                        } else {
                            ((ItemViewHolder) holder).systemText.setText(context.getResources().getString(R.string.hw_message_sense_check));
                        }
                        loadPreviewPicture(((ItemViewHolder) holder));

                    } else {
                        //图片存在
                        if (picturePaths == null || "".equals(picturePaths) || "[null]".equals(picturePaths)
                                || pictureArray == null || pictureArray.size() <= 0) {
                            // Images exist but no local path is recorded yet. A download is
                            // requested only when pictures are shown, and the preview image stays
                            // up until a later bind finds the file.
                            if (showPic) {
                                HWMessageManager.getInstance().requestAlertorImg(listItems.get(pos));
                            }
                            // The count falls back to 1 when pictureArray is null or empty; e.g. 3
                            // entries fill the sheet string with "3".
                            if (pictureArray != null && listItems.get(pos).getPictureArray().size() > 0) {
                                String imgNumber = "" + listItems.get(pos).getPictureArray().size();
                                ((ItemViewHolder) holder).imgNumber.setText(String.format(context.getResources().getString(R.string.hw_message_common_sheet_android), imgNumber));
                            } else {
                                ((ItemViewHolder) holder).imgNumber.setText(String.format(context.getResources().getString(R.string.hw_message_common_sheet_android), "1"));
                            }
                            //吧默认预览图给它先加上去
                            loadPreviewPicture(((ItemViewHolder) holder));

                        } else if (picturePathArray == null || picturePathArray.size() <= 0) {
                        } else {
                            //判断文件是否存在
                            if (new File(picturePathArray.get(0)).exists()) {
                                //存在，设置成有图片的样式
                                loadSpecificPicture(((ItemViewHolder) holder), listItems.get(pos).getPicturePathArray().get(0));

                                // For the first row only, a found file also sends a refresh
                                // broadcast; this happens on every bind of that row while the file
                                // exists.
                                if (pos == 0) {
                                    //第一条数据的图片已在本地，通知刷新
                                    ArrayList<String> pict = new ArrayList<>();
                                    pict.add(picturePathArray.get(0));
                                    HWLogUtils.d("groupItem.setPicturePaths(" + pict + ") 3");

                                    // The explicit package limits delivery to receivers in that
                                    // package, and the type extra carries the refresh request
                                    // kind.
                                    Intent intent = new Intent();
                                    intent.setAction("com.mastercam.HWMessageManagerBroadcast");
                                    intent.setPackage("com.mastercam");
                                    intent.putExtra("type", HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                                    HWAppUtils.getContext().sendBroadcast(intent);

                                }

                            } else {
                                //不存在，吧默认的预览图重新给它加上
                                loadPreviewPicture(((ItemViewHolder) holder));
                                //请求图片
                                if (showPic) {
                                    // Only the first entry is fetched, passed together with the
                                    // row index pos.
                                    HWMessageManager.getInstance().requestAlertorImg(listItems.get(pos), pictureArray.get(0), pos);
                                }
                            }

                            // The count label uses the full pictureArray size even though only the
                            // first file is shown.
                            String imgNumber = "" + listItems.get(pos).getPictureArray().size();
                            ((ItemViewHolder) holder).imgNumber.setText(String.format(context.getResources().getString(R.string.hw_message_common_sheet_android), imgNumber));
                        }
                    }

                    break;
                // D-sensor alarms get no type-specific content.
                case HWDevUtils.HW_ALM_INPUT_DSENSOR:

                    break;
                case HWDevUtils.HW_ALM_INPUT_SYSTEM:
                    // 无图片
                    ((ItemViewHolder) holder).ImgRel.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).TextRel.setVisibility(View.VISIBLE);
                    // Every system alarm uses the text layout. Disk alarms get a device-specific
                    // message from systemError, and the rest get the generic text.
                    if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SYSTEM_EXTDEV_DISCONNECT) {
                        ((ItemViewHolder) holder).systemText.setText(context.getResources().getString(R.string.hw_message_sense_check));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SYSTEM_DISK_FULL) {
                        systemError(pos, HWDevUtils.HW_ALM_SYSTEM_DISK_FULL, ((ItemViewHolder) holder));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SYSTEM_DISK_ERROR) {// 硬盘数据有误
                        systemError(pos, HWDevUtils.HW_ALM_SYSTEM_DISK_ERROR, ((ItemViewHolder) holder));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SYSTEM_DISK_NOSDCARD) {// 未找到硬盘
                        systemError(pos, HWDevUtils.HW_ALM_SYSTEM_DISK_NOSDCARD, ((ItemViewHolder) holder));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SYSTEM_DISK_MOUNTFAIL) {// 硬盘加载失败
                        systemError(pos, HWDevUtils.HW_ALM_SYSTEM_DISK_MOUNTFAIL, ((ItemViewHolder) holder));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SYSTEM_DISK_ERRORFILE) {// 硬盘需要格式化
                        systemError(pos, HWDevUtils.HW_ALM_SYSTEM_DISK_ERRORFILE, ((ItemViewHolder) holder));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SYSTEM_DISK_REMOVE) {// 硬盘被移除
                        systemError(pos, HWDevUtils.HW_ALM_SYSTEM_DISK_REMOVE, ((ItemViewHolder) holder));
                    } else if (listItems.get(pos).getAlmType() == HWDevUtils.HW_ALM_SYSTEM_DISK_MULTIERROR) {
                        systemError(pos, HWDevUtils.HW_ALM_SYSTEM_DISK_MULTIERROR, ((ItemViewHolder) holder));
                    } else {
                        ((ItemViewHolder) holder).systemText.setText(context.getResources().getString(R.string.hw_message_sense_check));
                    }
                    break;
            }
            // Listeners are set again on every bind and read holder.getLayoutPosition() at click
            // time, so the reported position stays current after rows move. With no header, it
            // equals the listItems index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());

                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // click follows it.
                    return true;
                }
            });
        } else if (holder instanceof ProgressViewHolder) {
            // The spinner shows only while loading, after setLoadingProgressBarVisible, with a
            // non-empty list and no pending back-key flag. A pending flag is consumed instead, and
            // the footer keeps its earlier visibility.
            if (loading && loadingProgressBarVisible) {
                if (listItems == null || listItems.size() == 0) {
                    ((ProgressViewHolder) holder).itemView.setVisibility(View.GONE);
                } else {
                    if (onkeyBackNotify) {
                        onkeyBackNotify = false;
                    } else {
                        ((ProgressViewHolder) holder).itemView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ((ProgressViewHolder) holder).itemView.setVisibility(View.GONE);
            }
        } else if (holder instanceof EmptyViewHolder) {
            // Visible only after setEmpeyView, or after setDate with an empty list.
            if (emptyViewGone) {
                ((EmptyViewHolder) holder).emptyView.setVisibility(View.GONE);
            } else {
                ((EmptyViewHolder) holder).emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager needs a span lookup: the footer (type 2, same as VIEW_PROG)
        // spans all columns, and every other row takes one.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return getItemViewType(position) == VIEW_PROG ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * While true, the scroll listener skips onLoadMore and the footer may show its spinner;
     * refreshDataSet resets it to false.
     */
    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    /**
     * One-way switch: nothing in this class turns the spinner permission off again.
     */
    public void setLoadingProgressBarVisible() {
        this.loadingProgressBarVisible = true;
    }


    /**
     * Clears a pending back-key flag so the next footer bind shows the spinner normally.
     */
    public void setOnkeyBackNotifyFalse() {
        this.onkeyBackNotify = false;
    }


    /**
     * Looks up the row's views once per inflation and sizes the picture frame for the current
     * screen.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout TextRel;
        private ImageView systemIcon; //图标
        private RelativeLayout ImgRel;
        private TextView timeText;
        private ImageView alterImg;
        private TextView alterTitle;
        private ImageView alterTitleRightImg;
        private ImageView is_show;
        private RelativeLayout showImgRel;
        private TextView imgNumber;
        private ImageView nextImg;
        private TextView systemText;
        private RelativeLayout relativeLayout;


        public ItemViewHolder(View view) {
            super(view);

            relativeLayout = (RelativeLayout) view.findViewById(R.id.hw_message_check_activity_list_rel);
            is_show = (ImageView) view.findViewById(R.id.hw_message_check_show_pic);
            ImgRel = (RelativeLayout) view.findViewById(R.id.hw_message_check_activity_list_adapter_pic_rel);
            TextRel = (RelativeLayout) view.findViewById(R.id.hw_message_check_activity_list_adapter_text_rel);
            timeText = (TextView) view.findViewById(R.id.hw_message_check_activity_list_time_text);
            alterTitle = (TextView) view.findViewById(R.id.hw_message_check_activity_list_adapter_alter_title);
            alterImg = (ImageView) view.findViewById(R.id.hw_message_check_message_alter_img);
            imgNumber = (TextView) view.findViewById(R.id.hw_message_check_message_alter_img_number);
            nextImg = (ImageView) view.findViewById(R.id.hw_message_check_message_img_next);
            showImgRel = (RelativeLayout) view.findViewById(R.id.hw_message_check_message_img_rel);
            // The frame width is screen width minus 180 dp, with a 16:9 height. Integer division
            // runs before the multiply; e.g. a width of 540 px gives 540 / 16 = 33, times 9 = 297
            // px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showImgRel.getLayoutParams();
            layoutParams.width = HWScreenUtil.getScreenWidth(context) - HWUIUtils.dip2px(180);
            layoutParams.height = (HWScreenUtil.getScreenWidth(context) - HWUIUtils.dip2px(180)) / 16 * 9;
            showImgRel.setLayoutParams(layoutParams);
            alterTitleRightImg = (ImageView) view.findViewById(R.id.hw_message_check_activity_list_adapter_alter_title_pic);
            systemText = (TextView) view.findViewById(R.id.hw_message_check_activity_list_adapter_alter_title_no_pic);
            systemIcon = (ImageView) view.findViewById(R.id.hw_message_check_message_device_pic);

        }
    }

    /**
     * Skips the Glide load when the view's tag already holds this path, so rebinding the same row
     * does not restart it. The current drawable is used as placeholder, so the old image stays
     * while the new one loads.
     */
    private void loadSpecificPicture(ItemViewHolder holder, String picturePath) {
        if (holder == null) {
            return;
        }
        if (holder.alterImg.getTag()==null||
                TextUtils.equals(holder.alterImg.getTag().toString(), picturePath)==false) {


            Glide.with(context).load(picturePath).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(holder.alterImg.getDrawable()).into(holder.alterImg);
            // The tag is the record checked above, compared through its string form against
            // picturePath.
            holder.alterImg.setTag(picturePath);
        }
    }

    /**
     * Uses the same tag check as loadSpecificPicture, with a fixed marker string, so a row already
     * showing the preview is not reloaded. Switching between the preview and a file always changes
     * the tag and forces a load.
     */
    private void loadPreviewPicture(ItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.alterImg.getTag() == null ||
                TextUtils.equals(holder.alterImg.getTag().toString(), "hw_message_check_preview") == false) {

            Glide.with(context).load(R.mipmap.hw_message_check_preview).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(holder.alterImg.getDrawable()).into(holder.alterImg);
            holder.alterImg.setTag("hw_message_check_preview");
        }
    }

    // 按设备通道数显示对应的存储错误信息
    private void systemError(int position, int situation, ItemViewHolder holder) {
        // The generic text is set first and kept when no device matches or the matching device's
        // channel count is below 1.
        holder.systemText.setText(context.getResources().getString(R.string.hw_message_sense_check));
        ArrayList<HWBaseDeviceItem> allDeviceList = HWDevicesManager.getInstance().getAllDeviceList();
        if (allDeviceList != null && allDeviceList.size() > 0) {
            // Matches on device id and channel. Each continue only moves on to the next device, so
            // a later matching device overwrites the text set for an earlier one.
            for (HWBaseDeviceItem hwBaseDeviceItem : allDeviceList) {
                if (hwBaseDeviceItem.getnDevID() == listItems.get(position).getDeviceIndex() && hwBaseDeviceItem.getnChannal() == listItems.get(position).getChannal()) {
                    String strChanName = hwBaseDeviceItem.getStrChanName();
                    // Single-channel devices get the sd_* strings with the channel name.
                    // Multi-channel devices get the disc_* strings with the channel name and
                    // device serial number. Disk full reuses the disk-error string, and
                    // multi-error reuses the needs-format string.
                    if (hwBaseDeviceItem.getnChanCount() == 1) {
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_ERROR) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_error_android), strChanName));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_EXTDEV_DISCONNECT) {
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_FULL) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_error_android), strChanName));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_NOSDCARD) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_no_sd_android), strChanName));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_MOUNTFAIL) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_load_error_android), strChanName));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_ERRORFILE) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_need_format_android), strChanName));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_REMOVE) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_removed_android), strChanName));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_MULTIERROR) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_sd_need_format_android), strChanName));
                            continue;
                        }
                    } else if (hwBaseDeviceItem.getnChanCount() > 1) {
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_ERROR) {
                            // The serial number is concatenated with an empty string so it is
                            // passed as a String argument.
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_error_android), strChanName, hwBaseDeviceItem.getnDevSN() + ""));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_EXTDEV_DISCONNECT) {
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_FULL) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_error_android), strChanName, hwBaseDeviceItem.getnDevSN() + ""));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_NOSDCARD) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_no_disc_android), strChanName, hwBaseDeviceItem.getnDevSN() + ""));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_MOUNTFAIL) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_load_error_android), strChanName, hwBaseDeviceItem.getnDevSN() + ""));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_ERRORFILE) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_need_format_android), strChanName, hwBaseDeviceItem.getnDevSN() + ""));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_REMOVE) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_removed_android), strChanName, hwBaseDeviceItem.getnDevSN() + ""));
                            continue;
                        }
                        if (situation == HWDevUtils.HW_ALM_SYSTEM_DISK_MULTIERROR) {
                            holder.systemText.setText(String.format(context.getResources().getString(R.string.hw_message_type_system_disc_need_format_android), strChanName, hwBaseDeviceItem.getnDevSN() + ""));
                            continue;
                        }
                    }
                }
            }
        }

    }


    /**
     * Both branches set the same padding. They differ in whether the picture frame and next arrow
     * show, in the title's line and em limits, and in the right-hand title image.
     */
    private void showPic(ItemViewHolder holder) {
        holder.ImgRel.setVisibility(View.VISIBLE);
        holder.TextRel.setVisibility(View.GONE);
        if (showPic) {
            holder.showImgRel.setVisibility(View.VISIBLE);
            holder.nextImg.setVisibility(View.VISIBLE);
            holder.alterTitle.setSingleLine(true);
            holder.alterTitle.setMaxEms(10);
            holder.alterTitleRightImg.setVisibility(View.GONE);
            holder.ImgRel.setPadding(HWUIUtils.dip2px(23), 0, HWUIUtils.dip2px(20), HWUIUtils.dip2px(10));


        } else {
            holder.showImgRel.setVisibility(View.GONE);
            holder.nextImg.setVisibility(View.GONE);
            holder.alterTitle.setMaxEms(8);
            holder.alterTitle.setSingleLine(false);
            holder.alterTitleRightImg.setVisibility(View.VISIBLE);

            holder.ImgRel.setPadding(HWUIUtils.dip2px(23), 0, HWUIUtils.dip2px(20), HWUIUtils.dip2px(10));
        }
    }


    /**
     * RecyclerView的子项单击事件监听接口
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * position is the holder's layout position at the time of the tap.
         */
        void onItemClick(View view, int position);
    }

    /**
     * RecyclerView的子项长按事件监听接口
     */
    public interface OnRecyclerViewItemLongClickListener {
        /**
         * position is the holder's layout position at the time of the long press.
         */
        void onItemLongClick(View view, int position);
    }


}
