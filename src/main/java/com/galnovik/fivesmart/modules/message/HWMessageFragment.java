/*
 * Message tab fragment. It inflates the list layout, sets up the title bar with a settings button,
 * starts the loading frame animation and hands the list views to HWMessageFragmentAdapter, which
 * loads and refreshes the data. The adapter reference is set only in getFragmentAdapter, so every
 * lifecycle method checks it for null before use. setUserVisibleHint, onPause and onResume keep
 * the adapter's visibility flag in step with the fragment. onActivityCreated registers the
 * adapter's broadcast receiver and onDestroy unregisters it.
 */
package com.galnovik.fivesmart.modules.message;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;

/**
 * 这是消息页的Fragment
 */

public class HWMessageFragment extends HWBaseFragment implements View.OnClickListener {

    private View view;

    private ImageView settingBtn;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView loadingImg;
    private RelativeLayout progressRel;

    /**
     * Assigned only in getFragmentAdapter; until then it is null and every use below is skipped.
     */
    private HWMessageFragmentAdapter hwMessageFragmentAdapter;

    public HWMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Forwards the pager's visibility hint; onPause and onResume also write the same flag, so
        // it is true only while the fragment is both resumed and hinted visible.
        if (getUserVisibleHint()) {
            //用户当前可见
            if (hwMessageFragmentAdapter != null) {
                hwMessageFragmentAdapter.setVisible(true);
            }
        } else {
            //用户当前不可见
            if (hwMessageFragmentAdapter != null) {
                hwMessageFragmentAdapter.setVisible(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params from the XML are not resolved
        // against a container.
        view = inflater.inflate(R.layout.hw_message_fragment, null);
        init(view);

        return view;
    }

    private void init(View view) {

        TextView title = view.findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.hw_message));
        (view.findViewById(R.id.title_left_image)).setVisibility(View.GONE);
        settingBtn = view.findViewById(R.id.title_right_image);
        settingBtn.setVisibility(View.VISIBLE);
        settingBtn.setOnClickListener(this);
        settingBtn.setImageDrawable(getResources().getDrawable(R.mipmap.hw_news_setting_btn));
        refreshLayout = view.findViewById(R.id.news_fragment_swiperefreshlayout);
        recyclerView = view.findViewById(R.id.news_fragment_recyclerview);
        // The view's background must be an AnimationDrawable or the cast below throws; the adapter
        // later hides progressRel once data arrives.
        loadingImg = view.findViewById(R.id.hw_message_progress);
        // 通过AnimationDrawable来实现帧动画
        AnimationDrawable loadAnimation = (AnimationDrawable)loadingImg.getBackground();
        loadAnimation.start();
        progressRel = view.findViewById(R.id.hw_message_progress_rel);


    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(hwMessageFragmentAdapter != null) {

            // initData must run before the receiver is registered, because each broadcast leads to
            // setAdapter, which returns early until these views are set.
            hwMessageFragmentAdapter.initData(recyclerView,refreshLayout, progressRel);
            hwMessageFragmentAdapter.NewsRegisterReceiver();
        }


    }

    @Override
    public void onPause() {
        super.onPause();

        if (hwMessageFragmentAdapter != null) {
            hwMessageFragmentAdapter.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hwMessageFragmentAdapter != null) {
            // Restores the real hint instead of forcing true, so a resumed fragment on a hidden
            // page stays marked invisible.
            hwMessageFragmentAdapter.setVisible(getUserVisibleHint());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(hwMessageFragmentAdapter != null) {

            // Pairs with the registration in onActivityCreated.
            hwMessageFragmentAdapter.NewsUnRegisterReceiver();
        }

    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {

        // Each call creates a new adapter and replaces the stored reference.
        hwMessageFragmentAdapter = new HWMessageFragmentAdapter(this);

        return hwMessageFragmentAdapter;
    }

    @Override
    public void onClick(View view) {

        // Only the settings button uses this fragment as its click listener.
        if (view.getId() == R.id.title_right_image) {

            Intent setting = new Intent(getActivity(),HWMessageSettingActivity.class);
            getActivity().startActivity(setting);
        }
    }
}
