/*
 * Loads the user's head picture into an ImageView in two steps. A cached file named by the MD5 of
 * the account plus ".jpg" is shown at once if it exists. Then the user manager is asked for the
 * picture, and the file at the path it returns is decoded and shown. getLoacalBitmap decodes the
 * file in both steps.
 */
package com.galnovik.fivesmart.modules.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWMD5Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 用户信息界面对应Adapter
 */
public class HWMyFramgmentAdapter extends HWBaseFragmentAdapter {
    /**
     * If hashing the account throws, nothing is shown and the remote request is not made.
     */
    public void getHeadPicUrl(final Context context, final ImageView imageView) {
        String fileName = "";
        try {
            fileName = HWMD5Encoder.encode(HWUserManager.getInstance().getAccount())+ ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The file name is joined straight onto "HEAR_PIC" with no separator, giving
        // base/HEAR_PIC<hash>.jpg.
        String path  = HWConstant.USER_INFO_SAVE_LOCAL_PATH
                + File.separator+ "HEAR_PIC"
                + fileName;
        File file=new File(path);
        HWLogUtils.e("obj.toString()"+HWConstant.USER_INFO_SAVE_LOCAL_PATH
                + File.separator+ "HEAR_PIC"
                + fileName);
        // A missing cache file leaves the current image in place, and the remote fetch still runs.
        if(file.exists()){
            Bitmap myLogo = getLoacalBitmap(HWConstant.USER_INFO_SAVE_LOCAL_PATH
                    + File.separator+ "HEAR_PIC"
                    + fileName); //根据Sd卡上图片的路径生成位图对象
            imageView.setImageBitmap(myLogo);//用logo显示图片
        }
        HWUserManager.getInstance().HwsdkMngGetHeadPic(new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                // The finish result is used as a local file path; an unreadable path gives a null
                // bitmap, which clears the image.
                Bitmap bitmap= getLoacalBitmap(obj.toString());
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void error(Object obj) {

            }
        });
    }
    /**
     * 加载本地图片
     */
    public  Bitmap getLoacalBitmap(String url) {
        // Returns null when the file is missing, and decodeStream also returns null for data it
        // cannot decode. The stream is closed in finally either way, and a failure to close is
        // only printed.
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

         } catch (FileNotFoundException e) {
             e.printStackTrace();
            return null ;
        }
    }
}
