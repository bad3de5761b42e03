/*
 * Shows the signed-in account's head picture in an ImageView and manages a bottom popup for
 * choosing a new one. getHeadPicUrl first shows a locally saved copy if one exists. It then asks
 * HWUserManager for the picture and shows the file whose path its callback returns. Both images
 * are decoded through getLoacalBitmap. The popup field is assigned only by
 * showBottomMenuPopupWindow and is read by dismissBottomMenuPopupWindow, so a dismiss must come
 * after a show.
 */
package com.galnovik.fivesmart.modules.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.menu.HWBottomMenuPopupWindow;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWMD5Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * "个人信息" Activity Adapter
 */
public class HWMyInfoAcitivityAdapter extends HWBaseActivityAdapter {
    /**
     * Null until showBottomMenuPopupWindow runs, and replaced by a new popup on each later call.
     */
    HWBottomMenuPopupWindow mBottomMenuPopupWindow;

    /**
     * 查询头像照片
     */
    public void getHeadPicUrl(final Context context, final ImageView imageView) {
        String fileName;
        try {
            // If encoding the account throws, the method returns before both the cached display
            // and the fetch, so the ImageView is left as it was.
            fileName = HWMD5Encoder.encode(HWUserManager.getInstance().getAccount()) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        File head_Pic = new File(HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + HWUserManager.getInstance().HEAR_PIC_PREFIX + fileName);
        HWLogUtils.e("obj.toString()" + HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + HWUserManager.getInstance().HEAR_PIC_PREFIX + fileName);
        // The cached copy is named HEAR_PIC_PREFIX plus the encoded account and ".jpg". Showing it
        // at once keeps the view filled while the request below runs; the request happens whether
        // or not the file exists.
        if (head_Pic.exists()) {
            Bitmap bitmap = getLoacalBitmap(HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + HWUserManager.getInstance().HEAR_PIC_PREFIX + fileName);
            imageView.setImageBitmap(bitmap);
        }
        HWUserManager.getInstance().HwsdkMngGetHeadPic(new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                HWLogUtils.e("obj.toString()" + obj.toString());
                // The callback result is used as a local file path, not a URL. A path that cannot
                // be opened yields a null bitmap, and setting null clears the view.
                Bitmap bitmap = getLoacalBitmap(obj.toString());
                imageView.setImageBitmap(bitmap);
            }

            // On error the view keeps whatever the cached step showed.
            @Override
            public void error(Object obj) {
            }
        });
    }

    /**
     * Returns null when the file cannot be opened, and BitmapFactory also returns null for data it
     * cannot decode. The finally block closes the stream after the bitmap has been decoded for the
     * return value.
     */
    public Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);//把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 选择上传照片（相机或者相册）
     *
     * @param activity
     * @param onClickListener
     */
    public void showBottomMenuPopupWindow(Activity activity, View.OnClickListener onClickListener) {
        mBottomMenuPopupWindow = new HWBottomMenuPopupWindow((HWBaseActivity) activity, onClickListener, R.layout.hw_my_info_select_head_pic_popu, 0);
        mBottomMenuPopupWindow.showPopupWindowToBottom();
    }

    /**
     * 隐藏上传照片窗口
     */
    public void dismissBottomMenuPopupWindow() {
        // Relies on showBottomMenuPopupWindow having run first, since that is the only place the
        // field is assigned.
        mBottomMenuPopupWindow.dismiss();
    }
}
