/*
 * Full-screen pager over the album pictures passed in through the launching intent, with a page
 * counter title, sharing and deletion of the current picture. onCreate reads the list and start
 * index, builds ImagePagerAdapter and keeps index and uriToImage in step with the selected page,
 * while clicks route through onClick to sharing or to showDelDialog. Deleting removes the file and
 * its database row, shrinks mList, rebuilds the pager and moves to a neighbouring page, or
 * finishes with result 123 when nothing is left. The nested adapter records each page fragment by
 * position so the activity can reset the photo being left when the page changes.
 */
package com.galnovik.fivesmart.modules.my.album;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.galnovik.fivesmart.common.widget.photoview.HackyViewPager;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.db.dao.bean.HWAlbumItem;
import com.galnovik.fivesmart.modules.my.album.frament.HWMyImageDetailFragment;
import com.galnovik.fivesmart.modules.my.album.frament.HWViewPager;
import com.galnovik.fivesmart.modules.share.HWShareAdapter;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HWMyAlbumShowPicActivity extends HWBaseActivity
        implements View.OnClickListener {

    /**
     * Intent key for the ArrayList of HWAlbumItem parcelables to show.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    /**
     * Intent key for the zero-based position of the first picture shown; a missing extra means 0.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private List<HWAlbumItem> mList;

    private HackyViewPager mPager;

    private ImagePagerAdapter mImageAdapter;

    /**
     * Start page from the intent, later set to the page shown after a deletion.
     */
    private int pagerPosition;

    /**
     * Reads the platform status_bar_height dimension in pixels; returns 0 when the resource lookup
     * gives no id, so the title then gets no top margin.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private ImageView titleLeftImage;

    /**
     * Zero-based page currently shown; the title counter, the deletion and the fragment reset all
     * read it.
     */
    private int index = 0;

    private LinearLayout bottomLin;

    private RelativeLayout titleRel;

    private TextView titles;

    private LinearLayout shareBtn;

    private LinearLayout delBtn;

    private LinearLayout stateBarbg;

    /**
     * Path of the currently shown picture, used by every share action.
     */
    private String uriToImage;

    private HWMyAlbumShowPicActivityAdapter hwMyAlbumShowPicActivityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mAdapter comes from the base class; the cast expects it to be the type that
        // getActivityAdapter returns.
        hwMyAlbumShowPicActivityAdapter = (HWMyAlbumShowPicActivityAdapter) mAdapter;
        setContentView(R.layout.hw_my_album_show_pic_activirt);

        titleRel = (RelativeLayout) findViewById(R.id.layout_title_rl);
        titleRel.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置布局参数的leftMargin, topMargin, rightMargin, bottomMargin，这里以px为单位，如果要兼容分辨率，可以对单位进行转换
        params.setMargins(0, getStatusBarHeight(), 2, 0);

        // The top margin equals the status bar height so the title sits beneath the bar.
        titleRel.setLayoutParams(params);
        bottomLin = (LinearLayout) findViewById(R.id.hw_my_album_show_pic_activity_bottom_lin);
        titles = (TextView) findViewById(R.id.title_text);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);

        titleLeftImage.setOnClickListener(this);
        shareBtn = (LinearLayout) findViewById(R.id.hw_my_album_show_pic_share);
        shareBtn.setOnClickListener(this);
        delBtn = (LinearLayout) findViewById(R.id.hw_my_album_detail_show_pic_del_btn);
        delBtn.setOnClickListener(this);

        // Both the current page and the start page come from the intent.
        index = pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mList = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_URLS);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mImageAdapter = new ImagePagerAdapter(getFragmentManager(), mList);
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mImageAdapter);

        // The counter is one-based, e.g. index 0 of 5 pictures shows 1/5.
        titles.setText(index + 1 + "/" + mList.size());

        mPager.setOnPageChangeListener(new HWViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Redraws the counter with the last selected index while a scroll is under way.
                titles.setText(index + 1 + "/" + mList.size());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {

                // index still holds the previous page here, so this resets the photo being left
                // before index moves; the fragment is null if that page was already destroyed.
                HWMyImageDetailFragment currentFragment = (HWMyImageDetailFragment) mImageAdapter
                        .getFragment(index);
                if (currentFragment != null) currentFragment.resetPhotoView();
                index = position;
                titles.setText(index + 1 + "/" + mList.size());
                uriToImage = mList.get(position).getPath();
            }
        });
        mPager.setCurrentItem(pagerPosition);
        // uriToImage is set explicitly for the start page rather than relying on onPageSelected.
        uriToImage = mList.get(pagerPosition).getPath();
    }

    /**
     * Toggles the title bar and the bottom bar together, using the title's visibility as the
     * state.
     */
    public void hideTitleView() {
        if (titleRel.getVisibility() == View.VISIBLE) {
            titleRel.setVisibility(View.GONE);
            bottomLin.setVisibility(View.GONE);
        } else {
            titleRel.setVisibility(View.VISIBLE);
            bottomLin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Holds the single path handed to the share helper.
        ArrayList<String> list = null;
        switch(v.getId()) {
            case R.id.title_left_image:
                onBackPressed();
                break;
            case R.id.hw_my_album_show_pic_share:
                list = new ArrayList<>();
                list.add(uriToImage);
                HWFileUtil.shareImages(this, list, getResources().getString(R.string.hw_share));
                break;
            case R.id.hw_my_album_detail_show_pic_del_btn:
                showDelDialog();
                break;

            // The five platform cases below handle buttons of the popup built by
            // HWMyAlbumShowPicActivityAdapter, which reach this listener when it is passed to
            // showSharePopup; each shares the current picture and then closes the popup.
            case R.id.hw_share_weixin_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.WEIXIN, uriToImage, null, "", "");
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_wxcircle_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.WEIXIN_CIRCLE,uriToImage, null, "", "");
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_sina_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.SINA, uriToImage, null, getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qq_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QQ, uriToImage, null, "", "");
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qzone_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QZONE, uriToImage, null, getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
        }
    }

    /**
     * Set once any picture is deleted; onBackPressed then reports result 123 to the caller.
     */
    private boolean delPicSuccess = false;

    /**
     * Asks for confirmation before deleting the picture at index; the negative button only closes
     * the dialog.
     */
    private void showDelDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hw_delete_file_confirm));
        builder.setMessage(getResources().getString(R.string.hw_user_album_delete_picture));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delPicSuccess = true;
                        // Deletes the file first, then the database row by the same path; a
                        // database exception is printed and the list is still updated.
                        File file = new File(mList.get(index).getPath());
                        file.delete();
                        try {
                            HWAlbumDao dao = new HWAlbumDao(HWMyAlbumShowPicActivity.this);
                            dao.deleteAlbumByPath(mList.get(index).getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This also shrinks the adapter's list, since the adapter was constructed
                        // with this same list object.
                        mList.remove(index);
                        // When the last picture goes, the activity returns result 123 with an
                        // empty intent and stops.
                        if (mList.size() < 1) {
                            Intent data = new Intent();
                            setResult(123, data);
                            finish();
                            return;
                        }
                        // After removal the new size is at least the old index, so this test holds
                        // and index moves one back; e.g. deleting index 2 of 4 leaves 3 items and
                        // shows index 1, while deleting index 0 gives -1, clamped to 0 below.
                        if (mList.size() >= index || index == 2) {
                            index--;
                        }
                        if (index == -1) index = 0;
                        titles.setText(index + 1 + "/" + mList.size());

                        // Rebuilds the pages, since notifyDataSetChanged makes getItemPosition
                        // answer POSITION_NONE for the current ones.
                        mImageAdapter.reSetDate(mList);
                        mPager.setCurrentItem(index);
                        pagerPosition = index;
                        uriToImage = mList.get(index).getPath();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Result 123 is set only when something was deleted; the activity finishes either way.
        if(delPicSuccess) {
            Intent data = new Intent();
            setResult(123, data);
            finish();
        }
        finish();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Supplies the share-popup helper that onCreate casts mAdapter to.
        return new HWMyAlbumShowPicActivityAdapter();
    }

    /**
     * Pager adapter creating one HWMyImageDetailFragment per picture, given its path under the
     * argument key url.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object the activity holds, unless reSetDate replaces it.
         */
        public List<HWAlbumItem> mList2;

        /**
         * Live fragments by page position, filled in getItem and cleared in destroyItem;
         * getFragment reads it.
         */
        private SparseArray<Fragment> mFragments;

        /**
         * Number of coming getItemPosition calls that must still answer POSITION_NONE.
         */
        private int mChildCount = 0;

        public ImagePagerAdapter(FragmentManager fm, List<HWAlbumItem> mList) {
            super(fm);
            this.mList2 = mList;
            // getCount works here because mList2 is set just above; the value only sizes the
            // SparseArray at the start.
            mFragments = new SparseArray<Fragment>(getCount());
        }

        public void reSetDate(List<HWAlbumItem> list) {
            this.mList2 = list;
            this.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // Recording the count before the base call lets the following getItemPosition calls
            // treat that many existing pages as gone, so the pager recreates them with fresh
            // fragments.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // E.g. after a delete leaving 3 items, the next three calls return POSITION_NONE and
            // later calls fall back to the default.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mList2 == null ? 0 : mList2.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = mList2.get(position).getPath();

            HWMyImageDetailFragment f = new HWMyImageDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            f.setArguments(bundle);
            // mFragments is re-created if absent before the fragment is recorded.
            if (mFragments == null) {
                mFragments = new SparseArray<Fragment>(getCount());
            }
            mFragments.put(position, f);
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (mFragments != null) {
                // Forgets the fragment so getFragment returns null for destroyed pages.
                mFragments.remove(position);
            }
            System.gc();
        }

        public Fragment getFragment(int position) {
            return mFragments != null ? mFragments.get(position) : null;
        }

    }
}
