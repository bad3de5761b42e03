/*
 * Lays resource images out in a grid of square tiles, each a third of the screen width wide, and
 * can blink a mask over a single tile. The tiles are built either when the images are passed to
 * the constructor or when setImages is called. The column count only matters at layout time, so it
 * must be set before images are supplied. startItemAnimator looks a tile up by child index, which
 * equals the image's index because tiles are added in array order.
 */
package com.galnovik.fivesmart.modules.my.login.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;

public class HWTwinkleImageLayout extends RelativeLayout {

    private Context mContext;

    private int[] mImages;

    private int mColumnCount = 3;


    /**
     * With attributes only, mImages is still null here, so initView just logs and setImages must
     * supply the images later.
     */
    public HWTwinkleImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HWTwinkleImageLayout(Context context, int[] images) {
        super(context);
        mImages = images;
        initView(context);
    }

    // 设置图片队列使用的列数
    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    // 设置闪烁展示使用的图片队列
    public void setImages(int[] images) {
        // Lays out at once; each call adds one child per image.
        mImages = images;

        layoutTwinkleImageItemView();
    }

    // 初始化 View，已有图片队列时进行布局
    public void initView(Context context) {
        mContext = context;

        if (mImages != null && mImages.length > 0) {
            layoutTwinkleImageItemView();
        } else {
            // The empty-images message is only logged when HWConstant.online is false.
            if (!HWConstant.online) {
                HWLogUtils.e("HWTwinkleImageLayout(init): -----> images为空。");
            }
        }
    }

    // 闪烁展示布局加载及展示图片设置
    public void layoutTwinkleImageItemView() {
        // 展示图片的尺寸，取屏幕宽度的三分之一
        int preViewWidth = (int) (HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / 3 + 0.5f);
        // Width and height are equal, so each tile is square; on a 1080px-wide screen each tile is
        // 360px.
        int preViewHeight = (int) (HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / 3 + 0.5f);

        // 展示图片的布局
        RelativeLayout item;
        // 根据mImages中的图片逐个生成展示布局
        for (int i = 0; i < mImages.length; i++) {
            item = (RelativeLayout) View.inflate(mContext, R.layout.hw_login_twinkle_image_layout, null);

            // 设置展示的图片内容
            ImageView mPreViewImg = item.findViewById(R.id.login_index_activity_recycler_item_img);
            mPreViewImg.setImageResource(mImages[i]);

            // 布局参数设置：对每一个图片展示布局设置宽高，计算左边距和顶边距
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(preViewWidth, preViewHeight);
            // Column and row come from the index: with 3 columns, i = 4 sits in column 1, row 1,
            // at left 360 and top 360 for 360px tiles; topMargin uses the width, which equals the
            // height.
            params.leftMargin = (i % mColumnCount) * preViewWidth;
            params.topMargin = preViewWidth * (i / mColumnCount);

            addView(item, params);
        }
    }

    /**
     * The position must be a valid child index, since the mask is looked up inside that child.
     */
    public void startItemAnimator(int position, long duration) {
        View itemView = getChildAt(position);
        View mask = itemView.findViewById(R.id.login_index_activity_recycler_item_mask);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        // 遮罩淡入
        ObjectAnimator visiAtor = ObjectAnimator.ofFloat(mask, "alpha", 0.0f, 1.0f);
        // 遮罩淡出
        ObjectAnimator invisAtor = ObjectAnimator.ofFloat(mask, "alpha", 1.0f, 0.0f);

        // 先淡出，再淡入
        mAnimatorSet.play(visiAtor).after(invisAtor);
        // The set gives each of its two animations half the duration, so the fade out and fade in
        // together last the full duration.
        mAnimatorSet.setDuration(duration / 2);
        mAnimatorSet.start();
    }
}
