/*
 * Feeds a list view with one full-width row per visible camera item, each showing a preview image
 * and a status overlay. setDatas copies the incoming list and drops items whose display flag is 0.
 * It then registers each remaining serial number with the push handler and stores a default
 * alert-group record for any device that has none for the current account. getView inflates or
 * reuses a row, chooses its overlay from the network flag set by setNetAvailable, the item's
 * online status and a type letter taken from its device code, and loads the preview
 * asynchronously. Taps on the play area go to the listener set through setOnItemClickListener.
 */
package com.galnovik.fivesmart.modules.device.devices.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.PushCallback;
import com.PushSDK;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.imageloader.HWImageLoader;
import com.galnovik.fivesmart.utils.imageloader.ImageLoaderCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class HWDevicesListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds only the items that passed the display filter; setDatas refills this same list object,
     * so the adapter's rows are kept apart from the caller's list.
     */
    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    /**
     * Row size in pixels, applied to each newly inflated row; it is fixed once in the constructor.
     */
    private int mItemWidth;
    private int mItemHeight;

    /**
     * Starts false, so every row is drawn in the offline state until setNetAvailable(true) is
     * called.
     */
    private boolean isNetAvailable;

    public HWDevicesListAdapter(Context context) {
        this.mContext = context;
        this.mDeviceItems = new ArrayList<>();
        // Both fields are still 0 here, so the check always passes. Width is the screen width and
        // height is 9/16 of it, e.g. a 1080-pixel-wide screen gives 1080 x 607, because integer
        // division drops the .5.
        if (mItemWidth == 0 && mItemHeight == 0) {
            mItemWidth = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
            mItemHeight = HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) * 9 / 16;
        }
    }

    /**
     * Synchronized on the adapter, so two concurrent setDatas calls do not interleave their
     * clear-and-add on mDeviceItems.
     */
    public synchronized void setDatas(ArrayList<HWBaseDeviceItem> mDeviceItems) {
        // A null list is ignored and leaves the current rows as they are, while an empty list
        // clears them.
        if (mDeviceItems == null) {
            return;
        }
        // Filtering works on a copy, so the removals below never change the caller's list.
        ArrayList<HWBaseDeviceItem> tempList = new ArrayList<HWBaseDeviceItem>(mDeviceItems);

        // Removes items through the iterator itself, which avoids a
        // ConcurrentModificationException; each element is cast to the camera item type to read
        // its display flag.
        ListIterator<HWBaseDeviceItem> iterator = tempList.listIterator();
        while (iterator.hasNext()) {
            if (((HWCamareDeviceItem) iterator.next()).getIsDisplay() == 0) {
                iterator.remove();
            }
        }
        this.mDeviceItems.clear();
        this.mDeviceItems.addAll(tempList);

        // For each shown item, subscribe its serial number with the push handler, then make sure a
        // local alert-group row exists for the pair of device id and current account.
        for (HWBaseDeviceItem item : this.mDeviceItems) {
            PushSDK.getInstance().getPushHandler().addDevice(item.getnDevSN());//设置订阅
            // Looks up stored groups by device index and account, newest id first; only emptiness
            // is checked, so the order does not affect the result here.
            List<HWMessageAlertorGroupItem> messageAlertorGroupItems = SugarRecord.find(HWMessageAlertorGroupItem.class, "DEVICE_INDEX = ? and USER = ?",
                    new String[]{String.valueOf(item.getnDevID()), HWUserManager.getInstance().getAccount()}, null, "ID desc", null);
            if (messageAlertorGroupItems == null || messageAlertorGroupItems.isEmpty()) {
                // Seeds a group from the item's device and channel fields and the account, stamped
                // with the current time both in millis and as a formatted date. Later calls find
                // this record and skip creation.
                HWMessageAlertorGroupItem messageItem = new HWMessageAlertorGroupItem();
                messageItem.setDeviceIndex(item.getnDevID());
                messageItem.setDeviceId(item.getnDevSN());
                messageItem.setChannal(item.getnChannal());
                messageItem.setChannalName(item.getStrChanName());
                messageItem.setChannalType(item.getChnType());
                messageItem.setUser(HWUserManager.getInstance().getAccount());
                messageItem.setTimestamp(System.currentTimeMillis());
                messageItem.setDateStr(HWDateUtil.getMessageStringDate(System.currentTimeMillis()));
                messageItem.save();
            }
        }

        PushSDK.getInstance().getPushHandler().checkSubscribe(new PushCallback<List<String>>() {
            @Override
            public void onComplete(PushCallback.PushCallbackResult<List<String>> result) {

            }
        });
    }

    @Override
    public int getCount() {
        return mDeviceItems == null ? 0 : mDeviceItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mDeviceItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The device id doubles as the row id, so two items with the same device id share a row
        // id.
        return mDeviceItems.get(i).getnDevID();
    }

    /**
     * Classifies by device code. The prefixes are tested before the suffix, so a code starting
     * with B and ending in ZXXM yields 'B'; anything unmatched, including an empty code, yields
     * 'C'.
     */
    private char getDeviceType(HWBaseDeviceItem baseDeviceItem) {
        if (baseDeviceItem.getDevCode().startsWith("B")) {
            return 'B';
        }
        if (baseDeviceItem.getDevCode().startsWith("D")) {
            return 'D';
        }
        if (baseDeviceItem.getDevCode().endsWith("ZXXM")) {
            return 'Z';

        }
        return 'C';
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row is inflated only when the list offers no recycled view, and child lookups are
        // cached in a ViewHolder stored as the view's tag. Recycled rows reuse that holder and
        // keep the layout params set below.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.hw_devices_item_device, viewGroup, false);
            viewHolder.mPreviewPhotoView = (RoundedImageView) view.findViewById(R.id.devices_recycler_device_item_preview_img);
            viewHolder.mDeviceName = (TextView) view.findViewById(R.id.device_recycler_item_name);
            viewHolder.mPlayLayout = view.findViewById(R.id.device_recycler_item_play_layout);
            viewHolder.mPlayLayoutImg = (ImageView) view.findViewById(R.id.device_recycler_item_play_img);
            viewHolder.mPlayLayoutTxt = (TextView) view.findViewById(R.id.device_recycler_item_play_txt);
            viewHolder.mMaskView = view.findViewById(R.id.devices_recycler_device_item_mask_view);
            viewHolder.mUnlineImg = view.findViewById(R.id.devices_recycler_device_item_unline_mask_img);

            viewHolder.doorbellOnlineStatusDot = view.findViewById(R.id.devices_recycler_device_item_online_status_dot);
            viewHolder.doorbellOnlineStatusTxt = (TextView) view.findViewById(R.id.devices_recycler_device_item_online_status_txt);

            // Gives each new row the precomputed full-width 16:9 size, whatever the XML layout
            // says.
            view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemHeight));

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) mDeviceItems.get(i);
        if (deviceItem == null) {
            return view;
        }

        // Only a cached value of exactly 1 adds the device id on a second line under the channel
        // name; a missing key reads as 0.
        boolean isShowChannalIDInfo = HWCacheUtil.getInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 0) == 1;
        if (isShowChannalIDInfo) {
            viewHolder.mDeviceName.setText(deviceItem.getStrChanName() + "\r\n" + deviceItem.getnDevID());
        } else {
            viewHolder.mDeviceName.setText(deviceItem.getStrChanName());
        }

        char deviceType = getDeviceType(deviceItem);

        int onLineStatus = deviceItem.getOnLineStatus();
        // The row is offline when the network flag is false, the status is 0, or a 'D' item has
        // status 1 with its channel status false. Status 3 shows connecting, and any other value,
        // such as 1 or 2, shows online. Example: a 'D' item with status 1 and its channel off, on
        // a live network, goes offline and then gets the channel text below.
        if (!isNetAvailable || onLineStatus == 0 ||
                (deviceType == 'D' && onLineStatus == 1 && !deviceItem.getChannelStatus())) {
            setItemOffLineState(viewHolder, deviceType);
            // Re-tests the 'D' channel case so the text override applies only when the network is
            // up; with no network the generic offline text stays.
            if (isNetAvailable && deviceType == 'D' && onLineStatus == 1 && !deviceItem.getChannelStatus()) {
                viewHolder.mPlayLayoutTxt.setText(R.string.hw_device_fragment_device_un_line_channel);
            }
        } else if (onLineStatus == 3) {
            setItemDeviceConnectingState(viewHolder, deviceType);
        } else {
            setItemOnLineState(viewHolder, deviceType, onLineStatus);
        }

        // 不显示分享来自信息
        if (deviceItem.getnAddFrom() == 1) {
            String shareByName = String.format(mContext.getString(R.string.hw_device_devices_share_from_android), deviceItem.getSharedFrom());
        }

        // A fresh listener is set on every bind, so a recycled row's click reaches its current
        // item rather than the one it showed earlier.
        viewHolder.mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(deviceItem);
            }
        });

        // The load result toggles the offline image, hiding it on success and showing it on error;
        // getSize picks the scaling from the image's own dimensions.
        HWImageLoader.getInstance().load(viewHolder.mPreviewPhotoView, deviceItem.getPreviewPath(), new ImageLoaderCallback() {
            @Override
            public void onSuccess(Bitmap resource) {
                viewHolder.mUnlineImg.setVisibility(View.GONE);
                Log.i("load_bitmap", "onSuccess: [" + deviceItem.getStrChanName() + "]" + deviceItem.getPreviewPath());
            }

            @Override
            public void onError() {
                viewHolder.mUnlineImg.setVisibility(View.VISIBLE);
                Log.d("load_bitmap", "onNotAllGranted: [" + deviceItem.getStrChanName() + "]" + deviceItem.getPreviewPath());
            }

            @Override
            public void getSize(int width, int height) {
                int desWidth = width;
                int desHeight = height;
                // Landscape or square images are stretched to fit with an identity matrix, which
                // also resets any matrix left from a portrait image on a recycled row.
                if (desWidth >= desHeight) {
                    viewHolder.mPreviewPhotoView.setScaleType(ImageView.ScaleType.FIT_XY);
                    viewHolder.mPreviewPhotoView.setImageMatrix(new Matrix());
                } else {
                    // Portrait images get an explicit matrix. The x scale maps the image width to
                    // the shorter screen side, and the y scale maps the image height to 16/9 of
                    // that side. Example: shorter side 1080 and a 720x1280 image give 1.5 by 1.5,
                    // drawn as 1080 x 1920.
                    viewHolder.mPreviewPhotoView.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix matrix = new Matrix();
                    float minScreenSize = Math.min(HWScreenUtil.getScreenWidth(mContext), HWScreenUtil.getScreenHeight(mContext));
                    // 16:9 target height based on the shorter screen side
                    matrix.setScale(1.0f * minScreenSize / desWidth, minScreenSize * 1.7777778f / desHeight
                    );
                    viewHolder.mPreviewPhotoView.setImageMatrix(matrix);
                }
            }
        });

        return view;
    }

    /**
     * Shows the play icon and hides the text and mask. Only 'B' items also update the status text
     * and dot: status 2 picks the sleep text and dot, and any other status picks the online ones,
     * both in the same color.
     */
    private void setItemOnLineState(ViewHolder viewHolder, char deviceType, int onLineStatus) {
        viewHolder.mPlayLayoutImg.setVisibility(View.VISIBLE);
        viewHolder.mPlayLayoutTxt.setVisibility(View.GONE);
        viewHolder.mMaskView.setVisibility(View.GONE);

        if (deviceType == 'B') {
            if (onLineStatus == 2) {
                viewHolder.doorbellOnlineStatusTxt.setText(R.string.hw_device_fragment_dbell_on_line_sleep);
                viewHolder.doorbellOnlineStatusTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_5ead5a));
                viewHolder.doorbellOnlineStatusDot.setBackgroundResource(R.drawable.hw_device_sleep_status_dot);
            } else {
                viewHolder.doorbellOnlineStatusTxt.setText(R.string.hw_device_fragment_dbell_on_line);
                viewHolder.doorbellOnlineStatusTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_5ead5a));
                viewHolder.doorbellOnlineStatusDot.setBackgroundResource(R.drawable.hw_device_online_status_dot);
            }
        }
    }

    /**
     * Hides the play icon and shows the mask with offline text; 'B' items also get the offline
     * text, the 666666 color and the offline dot in the status area.
     */
    private void setItemOffLineState(ViewHolder viewHolder, char deviceType) {
        viewHolder.mPlayLayoutImg.setVisibility(View.GONE);
        viewHolder.mPlayLayoutTxt.setVisibility(View.VISIBLE);
        viewHolder.mMaskView.setVisibility(View.VISIBLE);
        if (deviceType == 'B') {
            viewHolder.mPlayLayoutTxt.setText(R.string.hw_device_fragment_device_un_line);
            viewHolder.doorbellOnlineStatusTxt.setText(R.string.hw_device_fragment_device_un_line);
            viewHolder.doorbellOnlineStatusTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_666666));
            viewHolder.doorbellOnlineStatusDot.setBackgroundResource(R.drawable.hw_device_offline_status_dot);
        } else {
            viewHolder.mPlayLayoutTxt.setText(R.string.hw_device_fragment_device_un_line);
        }
    }

    /**
     * Both branches set the same views, so every type gets the connecting text, color and dot in
     * the status area as well as in the play text.
     */
    private void setItemDeviceConnectingState(ViewHolder viewHolder, char deviceType) {
        viewHolder.mPlayLayoutImg.setVisibility(View.GONE);
        viewHolder.mPlayLayoutTxt.setVisibility(View.VISIBLE);
        viewHolder.mMaskView.setVisibility(View.VISIBLE);
        if (deviceType == 'B') {
            viewHolder.mPlayLayoutTxt.setText(R.string.hw_device_fragment_device_is_connecting);
            viewHolder.doorbellOnlineStatusTxt.setText(R.string.hw_device_fragment_device_is_connecting);
            viewHolder.doorbellOnlineStatusTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_e57c33));
            viewHolder.doorbellOnlineStatusDot.setBackgroundResource(R.drawable.hw_device_connecting_status_dot);
        } else {
            viewHolder.mPlayLayoutTxt.setText(R.string.hw_device_fragment_device_is_connecting);
            viewHolder.doorbellOnlineStatusTxt.setText(R.string.hw_device_fragment_device_is_connecting);
            viewHolder.doorbellOnlineStatusTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_e57c33));
            viewHolder.doorbellOnlineStatusDot.setBackgroundResource(R.drawable.hw_device_connecting_status_dot);
        }
    }

    /**
     * A click on the play area calls onItemClick with that row's item.
     */
    public interface OnItemClickListener {
        void onItemClick(HWBaseDeviceItem deviceItem);

        void onItemClickVideo(HWBaseDeviceItem deviceItem);

        void onItemClickSetting(HWBaseDeviceItem deviceItem);

        void onItemSwitchButtonCheckedChanged(HWBaseDeviceItem deviceItem, CompoundButton buttonView, boolean isChecked);
    }

    /**
     * Must be set before any play area is tapped, because the click handler calls it directly.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated and reused each time the
     * row is rebound.
     */
    static class ViewHolder {
        RoundedImageView mPreviewPhotoView;
        TextView mDeviceName;
        View mPlayLayout;
        ImageView mPlayLayoutImg;
        TextView mPlayLayoutTxt;
        View mMaskView;
        View mUnlineImg;
        TextView doorbellOnlineStatusTxt;
        View doorbellOnlineStatusDot;


    }

    /**
     * Takes effect on the next getView; this method does not refresh the list itself, so callers
     * must request a redraw to update rows already on screen.
     */
    public void setNetAvailable(boolean netAvailable) {
        isNetAvailable = netAvailable;
    }
}
