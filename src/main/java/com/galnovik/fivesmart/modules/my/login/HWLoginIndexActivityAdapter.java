/*
 * Drives a twinkle animation over a grid of images. init loads drawable ids from a resource array,
 * trims them to what the screen can show, hands them to the layout and starts a Handler loop. Each
 * message picks a random index that differs from the last one, animates that item for 2000 ms, and
 * posts the next message 2000 ms later with the chosen index in arg1. stopAnimator sets a flag
 * that the loop checks, so the chain ends at its next message.
 */
package com.galnovik.fivesmart.modules.my.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.modules.my.login.widget.HWTwinkleImageLayout;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWLoginIndexActivityAdapter extends HWBaseActivityAdapter {

    HWTwinkleImageLayout mTwinkleImageLayout;
    AnimatorHandler mAnimatorHandler;
    private int[] mImages;
    private boolean isStopAnimator;

    /**
     * 初始化Layout
     *
     * @param layout
     */
    public void init(HWTwinkleImageLayout layout) {
        this.mTwinkleImageLayout = layout;
        // Must come after the assignment above, because resetImages reads the column count from
        // mTwinkleImageLayout.
        int[] images = getImages();
        mImages = images;

        mTwinkleImageLayout.setImages(images);
        startAnimator();
    }

    /**
     * 获取需要闪动的图片列表
     *
     * @return
     */
    public int[] getImages() {
        Resources resources = HWAppUtils.getContext().getResources();
        TypedArray typedArray = resources.obtainTypedArray(R.array.hw_welcome_long_images);
        int length = typedArray.length();
        int[] images = new int[length];
        for (int index = 0; index < length; index++) {
            // An entry that is not a resource reference yields the default id 0.
            images[index] = typedArray.getResourceId(index, 0);
        }
        // The ids are already copied into the int array, so the TypedArray can be handed back
        // here.
        typedArray.recycle();

        return resetImages(images);
    }

    /**
     * 根据屏幕情况调节需要展示的图片数量，否则将会报下标越界
     *
     * @param oldImages
     * @return
     */
    public int[] resetImages(int[] oldImages) {

        // 计算屏幕可容纳的对象数量
        int width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        // Worked example: a 1080 px wide screen with 3 columns gives itemWidth 360, and a height
        // of 1920 minus dip2px(50) (150 px at 3x) gives 1770, so 1770 / 360 = 4 full rows, plus 1
        // for the partly visible row, is 5 rows.
        int itemWidth = width / mTwinkleImageLayout.getColumnCount();
        int height = HWScreenUtil.getScreenHeight(HWAppUtils.getContext()) - HWUIUtils.dip2px(50);
        int count = height / itemWidth + 1;
        if (count <= 0) {
            return oldImages;
        } else {
            // Turns rows into items, for example 5 rows × 3 columns = 15 ids.
            count *= mTwinkleImageLayout.getColumnCount();

            int[] images = new int[count];
            // When the array holds fewer ids than the grid needs, the whole original array is
            // returned instead of a padded one.
            if (count <= oldImages.length) {
                for (int index = 0; index < count; index++) {
                    images[index] = oldImages[index];
                }
            } else {
                return oldImages;
            }

            return images;
        }
    }

    public void startAnimator() {
        // A Handler built with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one, such as the main thread.
        AnimatorHandler animatorHandler = new AnimatorHandler();
        mAnimatorHandler = animatorHandler;

        // The first message carries arg1 0, so the first pick avoids index 0.
        Message message = mAnimatorHandler.obtainMessage();
        animatorHandler.sendMessage(message);
    }

    class AnimatorHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // isStopAnimator is never cleared in this class, so once stopAnimator runs, even a new
            // startAnimator call posts a message that ends here.
            if (!isStopAnimator && mImages != null && mImages.length > 0) {
                int index = getRandomForImages(mImages.length, msg.arg1);
                mTwinkleImageLayout.startItemAnimator(index, 2000);

                Message msgNext = mAnimatorHandler.obtainMessage();
                // Stores this pick so the next message can avoid repeating it.
                msgNext.arg1 = index;
                mAnimatorHandler.sendMessageDelayed(msgNext, 2000);
            }
        }
    }

    public int getRandomForImages(int imageslength, int oldNumber) {
        // Math.random() is in [0, 1), so index falls in 0 to imageslength - 1.
        int index = (int) (Math.random() * imageslength);
        // For example, with length 15 and oldNumber 4, a draw of 4 is drawn again, while a draw of
        // 7 is returned.
        if (oldNumber == index) {
            return getRandomForImages(imageslength, index);
        } else {
            return index;
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimator() {
        isStopAnimator = true;
    }

    @Override
    public void startActivity(Activity activity, Class aClass) {
        // Starts the target with a plain explicit Intent that carries no extras.
        activity.startActivity(new Intent(activity, aClass));
    }
}
