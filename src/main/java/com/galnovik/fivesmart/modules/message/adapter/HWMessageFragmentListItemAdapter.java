package com.galnovik.fivesmart.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;
import java.util.List;

/**
 * List adapter for message groups, with a large and a small layout chosen once at construction. An
 * empty or null list shows one placeholder row instead of no rows.
 */
public class HWMessageFragmentListItemAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<HWMessageAlertorGroupItem> listItems;

    /**
     * Set only in the constructor; setDatas does not recompute it.
     */
    private boolean isNull = false;

    private boolean isBigLayout;

    public HWMessageFragmentListItemAdapter(Context context, List<HWMessageAlertorGroupItem> listItems, boolean isBigLayout) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.isBigLayout = isBigLayout;
        this.listItems = listItems;
        if (listItems == null) {
            isNull = true;
        }
        if (listItems!=null&&listItems.size() == 0) {
            isNull = true;
        }
        HWLogUtils.e("999999999999999listItems.size()="+(listItems == null ? 0 : listItems.size()));
    }

    ViewGroup.LayoutParams para;

    @Override
    public int getCount() {
        // One row so that the empty placeholder is still drawn.
        if (isNull) {
            return 1;
        }
        return listItems.size();
    }

    public void setDatas(List<HWMessageAlertorGroupItem> listItems) {
        this.listItems = listItems;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so every branch below must set each visibility and size it relies on
        // instead of assuming the inflated defaults.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hw_message_list_item_adapter, parent, false);
            holder = new ViewHolder();
            /**得到各个控件的对象*/
            holder.picRel = (RelativeLayout) convertView.findViewById(R.id.hw_message_list_pic_rel);
            holder.pic = (ImageView) convertView.findViewById(R.id.hw_message_list_pic);
            holder.heightView = convertView.findViewById(R.id.message_list_item_bottom_height);
            holder.itemRel = (RelativeLayout) convertView.findViewById(R.id.hw_message_list_item_rel);
            holder.numberTextView = (TextView) convertView.findViewById(R.id.hw_message_list_number_text);
            holder.maskRel = (RelativeLayout) convertView.findViewById(R.id.hw_message_list_item_mask_rel);
            holder.textNull = (TextView) convertView.findViewById(R.id.hw_message_list_pic_null_text);
            holder.picNull = (ImageView) convertView.findViewById(R.id.hw_message_list_pic_null);
            holder.location = (TextView) convertView.findViewById(R.id.hw_message_list_location);
            holder.textMask = (TextView) convertView.findViewById(R.id.hw_message_list_mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /**高度设置**/
        if (listItems!=null&&listItems.size() != 0) {
            if (listItems.size() == position + 1) {
                holder.heightView.setVisibility(View.VISIBLE);
            } else {
                holder.heightView.setVisibility(View.GONE);
            }
        } else {
            holder.heightView.setVisibility(View.VISIBLE);
        }
        // Sizes are reapplied on every bind because a recycled row keeps the previous params.
        // Large layout: 146dp picture area, 35dp mask, 30x17dp badge. Small layout: 84dp, 30dp and
        // 25x15dp.
        para = holder.picRel.getLayoutParams();
        if (isBigLayout) {
            para.height = HWUIUtils.dip2px(146);
            holder.picRel.setLayoutParams(para);
            para = holder.textMask.getLayoutParams();
            para.height = HWUIUtils.dip2px(35);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(HWUIUtils.dip2px(30), HWUIUtils.dip2px(17));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.numberTextView.setLayoutParams(layoutParams);
            holder.numberTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.hw_message_list_number_1));
            holder.pic.setImageResource(R.mipmap.hw_message_list_syste_icon2);
        } else {
            para.height = HWUIUtils.dip2px(84);
            holder.picRel.setLayoutParams(para);
            para = holder.textMask.getLayoutParams();
            para.height = HWUIUtils.dip2px(30);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(HWUIUtils.dip2px(25), HWUIUtils.dip2px(15));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.numberTextView.setLayoutParams(layoutParams);
            holder.numberTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.hw_message_list_number_2));
            holder.pic.setImageResource(R.mipmap.hw_message_list_syste_icon1);
        }
        // Here para holds the mask params, since it was reassigned above after the picture area
        // was resized.
        holder.textMask.setLayoutParams(para);
        // The placeholder row hides the preview and mask and keeps the empty-state image sized for
        // the layout.
        if (isNull) {
            holder.maskRel.setVisibility(View.GONE);
            holder.pic.setVisibility(View.GONE);
            holder.pic.setVisibility(View.GONE);
            if (isBigLayout) {
                holder.picNull.setImageResource(R.mipmap.hw_message_list_null_news);
                holder.picRel.setBackgroundResource(R.mipmap.hw_news_list_system_news_bg1);
            } else {
                holder.picNull.setImageResource(R.mipmap.hw_message_list_null_news_small);
                holder.picRel.setBackgroundResource(R.mipmap.hw_news_list_system_news_bg2);
            }
        } else {
            holder.picNull.setVisibility(View.GONE);
            holder.textNull.setVisibility(View.GONE);
            // Type 3 rows get the system label, centred icon and system background. Type 0 rows
            // show the channel name and a preview. Other types set neither the label nor the
            // preview.
            if (listItems.get(position).getChannalType() == 3) {
                holder.location.setText(mContext.getResources().getString(R.string.hw_message_from_system));
                holder.pic.setScaleType(ImageView.ScaleType.CENTER);
                if (isBigLayout) {
                    holder.picRel.setBackgroundResource(R.mipmap.hw_news_list_system_news_bg1);
                } else {
                    holder.picRel.setBackgroundResource(R.mipmap.hw_news_list_system_news_bg2);
                }
            } else if (listItems.get(position).getChannalType() == 0) {
                holder.location.setText(listItems.get(position).getChannalName());
                if (listItems.get(position) == null) {
                    /**空白预览图**/
                    HWLogUtils.i("----null----");
                    holder.pic.setImageResource(R.mipmap.hw_message_big_preview);
                } else {
                    // With no local path yet, show the default preview and ask the manager to
                    // fetch the group image from getPicture().
                    if (listItems.get(position).getPicturePaths() == null || listItems.get(position).getPicturePaths().equals("")) {
                        holder.pic.setImageResource(R.mipmap.hw_message_big_preview);
                        HWLogUtils.i("----2----");
                        HWMessageManager.getInstance().requestGroupImg(listItems.get(position), listItems.get(position).getPicture());
                    } else {
                        // Only the first local path is shown, and it is loaded only if the file
                        // exists. Otherwise Glide would fall straight to the error drawable.
                        holder.pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        HWLogUtils.e("path=" + listItems.get(position).getPicturePaths());
                        if (new File(listItems.get(position).getPicturePathArray().get(0)).exists()) {
                            HWLogUtils.e("请求了11111：" + listItems.get(position).getPicturePathArray().get(0));
                            if (isBigLayout) {
                                Glide.with(mContext).load(listItems.get(position).getPicturePathArray().get(0)).error(mContext.getResources().getDrawable(R.mipmap.hw_message_big_preview))
                                        .into(holder.pic);
                            } else {
                                Glide.with(mContext).load(listItems.get(position).getPicturePathArray().get(0)).error(mContext.getResources().getDrawable(R.mipmap.hw_message_small_preview))
                                        .into(holder.pic);
                            }
                        } else {
                            /**空白预览图**/
                            holder.pic.setImageResource(R.mipmap.hw_message_big_preview);
                            // The recorded file is gone, so show the default preview and request
                            // the image again from the first picture entry, when one is present.
                            HWLogUtils.e("lastItem:" + listItems.get(position).toString());
                            if (listItems.get(position).getPictureArray() != null && listItems.get(position).getPictures() != null && !listItems.get(position).getPictureArray().equals("")) {
                                HWLogUtils.i("----1----");
                                HWMessageManager.getInstance().requestGroupImg(listItems.get(position), listItems.get(position).getPictureArray().get(0));
                            }
                        }
                    }
                }
            }
            // Badge rule: 0 hides it, above 99 shows "99+", and anything else shows the count. For
            // example, 150 gives "99+" and 7 gives "7".
            if (listItems.get(position).getNewMessageCount() == 0) {
                holder.numberTextView.setVisibility(View.GONE);
            } else if (listItems.get(position).getNewMessageCount() > 99) {
                holder.numberTextView.setVisibility(View.VISIBLE);
                holder.numberTextView.setText("99+");
            } else {
                holder.numberTextView.setVisibility(View.VISIBLE);
                holder.numberTextView.setText("" + listItems.get(position).getNewMessageCount());
            }
        }

        return convertView;
    }

    /**
     * 控件的实例
     */
    public final class ViewHolder {
        private RelativeLayout picRel;
        private ImageView pic;
        private View heightView;
        private RelativeLayout itemRel;
        private TextView numberTextView;
        private RelativeLayout maskRel;
        private TextView textNull; //文字提示
        private ImageView picNull; //图片提示
        private TextView location;
        private TextView textMask;
    }
}
