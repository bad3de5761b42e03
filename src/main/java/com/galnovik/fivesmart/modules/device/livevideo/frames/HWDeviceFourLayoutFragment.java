/*
 * Hosts the four-split live page: it inflates a view pager with left and right page buttons and
 * hands them to HWDeviceFourLayoutFragmentAdapter, which does the paging and playback. Lifecycle
 * calls drive that adapter's pager adapter: onStart recovers the current play state, onStop resets
 * every play layout, and onDestroy stops them and unregisters the adapter's receiver. The owning
 * HWDeviceFourLayoutActivity receives full-screen changes and supplies the finger-move state. The
 * fragment keeps the full-screen, first/last-page and talk-back flags that decide button
 * visibility and whether clicks are acted on.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.livevideo.play.weight.HWScrollViewPager;

/**
 * Describe : 设备四分屏直播页面Fragment
 *
 */
public class HWDeviceFourLayoutFragment extends HWBaseFragment implements View.OnClickListener {

    private View rootView;
    private ImageButton mLeftBtn;
    private ImageButton mRightBtn;
    private HWDeviceFourLayoutFragmentAdapter mFragmentAdapter;
    /**
     * Starts true, so showPagerChangeBtn keeps both buttons hidden until screenChanged(false) is
     * called.
     */
    private boolean isFullScreen = true;
    /**
     * Whether an earlier page exists; this drives the left button.
     */
    private boolean notFirst = false;
    /**
     * Whether a later page exists; this drives the right button.
     */
    private boolean notLast = false;
    /**
     * While true, page-button clicks are ignored.
     */
    private boolean isTalkBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only holds if the base class's mAdapter is a HWDeviceFourLayoutFragmentAdapter,
        // the type getFragmentAdapter returns.
        mFragmentAdapter = (HWDeviceFourLayoutFragmentAdapter) this.mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hw_device_four_layout_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView == null) {
            return;
        }
        HWScrollViewPager mScrollViewPager = (HWScrollViewPager) rootView.findViewById(R.id.four_layout_viewpager);
        mLeftBtn = (ImageButton) rootView.findViewById(R.id.four_layout_left_btn);
        mRightBtn = (ImageButton) rootView.findViewById(R.id.four_layout_right_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // Runs after the buttons are wired, so the adapter receives this fragment and the pager
        // once the views exist.
        mFragmentAdapter.init(this, mScrollViewPager);//初始化适配器
    }

    @Override
    public void onClick(View v)
    {
        // Paging is blocked during a finger drag on the activity or while talk-back is on.
        if (((HWDeviceFourLayoutActivity)getActivity()).getFingerMove() || isTalkBack) {
            return;
        }
        switch (v.getId()) {
            case R.id.four_layout_left_btn:
                // false moves to the previous page and true to the next.
                mFragmentAdapter.pagerChanged(false);
                break;

            case R.id.four_layout_right_btn:
                mFragmentAdapter.pagerChanged(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mFragmentAdapter.getViewPagerAdapter().recoverCurrentPlayState(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragmentAdapter.getViewPagerAdapter().resetAllPlayLayout();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentAdapter.getViewPagerAdapter().stopAllPlayLayout();
        mFragmentAdapter.unregisterDeviceManagerReceiver();
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        if (mFragmentAdapter == null) {
            return new HWDeviceFourLayoutFragmentAdapter();
        }
        return mFragmentAdapter;
    }

    public HWDevFourLayoutPagerAdapter getViewPagerAdapter() {
        return mFragmentAdapter.getViewPagerAdapter();
    }

    /**
     * 全屏切换动作
     * @param isFullScreen
     */
    public void screenChanged(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        ((HWDeviceFourLayoutActivity)getActivity()).screenChanged(this.isFullScreen);
    }

    /**
     * The parameter order is last, then first; the left button follows not_first and the right
     * button follows not_last.
     */
    public void setScrollVisible(boolean not_last, boolean not_first) {
        this.notFirst = not_first;
        this.notLast = not_last;
        mLeftBtn.setVisibility(notFirst?View.VISIBLE:View.GONE);
        mRightBtn.setVisibility(notLast?View.VISIBLE:View.GONE);
    }

    /**
     * 开启或关闭对讲功能
     *
     * @param isTalkBack
     */
    public void setTalkBack(boolean isTalkBack) {
        this.isTalkBack = isTalkBack;
        if (isTalkBack) {
            mFragmentAdapter.startTalkBack();
        } else {
            mFragmentAdapter.stopTalkBack();
        }
    }

    /**
     * 显示隐藏切换按钮
     * @param anim
     */
    public void showPagerChangeBtn(boolean anim) {
        if (anim) {
            // With anim set, a button shows only outside full screen and only where a neighbouring
            // page exists.
            mLeftBtn.setVisibility(!isFullScreen && notFirst ? View.VISIBLE : View.GONE);
            mRightBtn.setVisibility(!isFullScreen && notLast ? View.VISIBLE : View.GONE);
        } else {
            // Without anim, the buttons also need portrait mode; otherwise both are hidden.
            if(HWDeviceFourLayoutActivity.isPortScreen && !isFullScreen)
            {
                mLeftBtn.setVisibility(notFirst ? View.VISIBLE : View.GONE);
                mRightBtn.setVisibility(notLast ? View.VISIBLE : View.GONE);
            }
            else
            {
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
            }
        }
    }
}
