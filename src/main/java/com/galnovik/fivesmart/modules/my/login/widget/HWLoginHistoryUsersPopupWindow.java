/*
 * Shows the saved login history users in a drop-down popup below an anchor view and reports which
 * user was picked or deleted. The constructor loads the history list from HWUserManager, sizes the
 * popup and binds the inner adapter to the list view. Each time showPopupWindow runs, it reloads
 * the list to recompute the height before showing. Clicking a row passes that user to the
 * listener; tapping a row's delete icon removes the user from the adapter and the manager, then
 * tells the listener. Both paths dismiss the popup afterwards.
 */
package com.galnovik.fivesmart.modules.my.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.manager.user.model.User;
import com.galnovik.fivesmart.modules.my.widget.CircleImageView;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示为 PopupWindow 的登录历史用户列表展示弹窗。
 */
public class HWLoginHistoryUsersPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    /** 界面中能够展示的最多 item 的个数，用于控制整个 popupWindow 的最大高度。*/
    private static final int MAX_ITEM_COUNT_IN_ONE_PAGE = 4;
    /** 界面中每个 item 的高度。*/
    private static final int LIST_ITEM_HEIGHT = 60;

    /**
     * Side margin in dp, applied on both the left and the right, so the popup is the screen width
     * minus 60dp.
     */
    private static final int MARGIN = 30;

    /** 用于展示历史登录用户列表的 listView 对象。*/
    private ListView mListView;
    private HistoryUsersListAdapter mAdapter;

    private ArrayList<User> mUserList;

    /**
     * Receives both select and delete events; it may stay null, and then clicks only dismiss the
     * popup.
     */
    private OnUserStateChangedListener mOnUserStateChangedListener;

    public HWLoginHistoryUsersPopupWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.hw_login_history_users_list_layout, null);

        setContentView(root);
        setWidth(HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) - 2 * HWUIUtils.dip2px(MARGIN));
        mUserList = HWUserManager.getInstance().getHistoryUserList();
        // A null list gives zero height, and the list is capped at four rows: 2 users give 2 ×
        // 60dp = 120dp, while 6 users give 4 × 60dp = 240dp and the rest scroll.
        setHeight(mUserList == null? 0 : (mUserList.size() < MAX_ITEM_COUNT_IN_ONE_PAGE?
                mUserList.size() * HWUIUtils.dip2px(LIST_ITEM_HEIGHT): HWUIUtils.dip2px(LIST_ITEM_HEIGHT) * MAX_ITEM_COUNT_IN_ONE_PAGE));
        setFocusable(true);
        setOutsideTouchable(false);
        // Applies the size and flags set above to the window.
        update();

        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        mListView = root.findViewById(R.id.list_users);
        // The list is only wired up if the layout contains it; otherwise clicks and rows never
        // appear.
        if (mListView != null) {
            mListView.setOnItemClickListener(this);
            mAdapter = new HistoryUsersListAdapter(context, mUserList);
            mListView.setAdapter(mAdapter);
        }
    }

    public void showPopupWindow(View anchor) {
        // The history may have changed since construction, so the height is recomputed before
        // every show.
        resetHeight();
        showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mUserList, the list last loaded from the manager, rather than the
        // adapter's own copy.
        if (mUserList != null) {
            User selectedUser = mUserList.get(position);
            if (mOnUserStateChangedListener != null) {
                mOnUserStateChangedListener.onUserSelected(selectedUser);
            }
        }
        // Dismisses on every click, even when there is no list or no listener.
        dismiss();
    }

    public void setOnUserSelectedListener(OnUserStateChangedListener listener) {
        this.mOnUserStateChangedListener = listener;
    }

    /**
     * Reloads mUserList and applies the same four-row height rule as the constructor.
     */
    private void resetHeight() {
        mUserList = HWUserManager.getInstance().getHistoryUserList();
        setHeight(mUserList == null? 0 : (mUserList.size() < MAX_ITEM_COUNT_IN_ONE_PAGE?
                mUserList.size() * HWUIUtils.dip2px(LIST_ITEM_HEIGHT): HWUIUtils.dip2px(LIST_ITEM_HEIGHT) * MAX_ITEM_COUNT_IN_ONE_PAGE));
    }

    private class HistoryUsersListAdapter extends BaseAdapter {
        private List<User> mUsers;
        private LayoutInflater mInflater;

        /**
         * Keeps the list reference as given, so removals made in the delete handler act on this
         * same list.
         */
        HistoryUsersListAdapter(Context context, ArrayList<User> users) {
            this.mUsers = users;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mUsers == null ? 0 : mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsers == null ? null : mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row is inflated only when no recycled view is offered; recycled views reuse
            // the holder saved in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.hw_login_history_users_list_item_layout, null);
                holder.mAvatarImg = view.findViewById(R.id.iv_avatar);
                holder.mNameTxt = view.findViewById(R.id.tv_name);
                holder.mDeleteImg = view.findViewById(R.id.iv_delete);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            final User user = mUsers.get(position);
            if (user != null) {
                if (TextUtils.isEmpty(user.getAvatar())) {
                    HWUserManager.getInstance().saveHistoryUser(user);
                }
                if (TextUtils.isEmpty(user.getAvatar())) {
                    holder.mAvatarImg.setImageResource(R.mipmap.hw_my_info_head);
                } else {
                    File file = new File(user.getAvatar());
                    // The avatar is a local file path; a missing file falls back to the default
                    // head image, like an empty path does.
                    if (file.exists()) {//以防有些用户账号没有头像，所以设置默认即可
                        Bitmap bitmap = getLocalBitmap(user.getAvatar());
                        holder.mAvatarImg.setImageBitmap(bitmap);
                    } else {
                        holder.mAvatarImg.setImageResource(R.mipmap.hw_my_info_head);
                    }
                }
                holder.mNameTxt.setText(user.getName());
                // The listener captures this row's user object, so the user is removed by identity
                // rather than by position.
                holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUsers != null) {
                            mUsers.remove(user);
                            // The adapter list is updated and refreshed before the manager deletes
                            // its record and mUserList is reloaded.
                            notifyDataSetChanged();
                            HWUserManager.getInstance().deleteHistoryUser(user);
                            mUserList = HWUserManager.getInstance().getHistoryUserList();
                            if (mOnUserStateChangedListener != null) {
                                mOnUserStateChangedListener.onUserDeleted(user);
                            }
                            // The popup closes after a delete, so a later show recomputes the
                            // height from the manager's list.
                            dismiss();
                        }
                    }
                });
            }

            return view;
        }

        private class ViewHolder {
            private CircleImageView mAvatarImg;
            private TextView mNameTxt;
            private ImageView mDeleteImg;
        }

        private Bitmap getLocalBitmap(String url) {
            // The stream is closed automatically; an IOException is logged and yields null, which
            // the caller sets as the image.
            try (FileInputStream fis = new FileInputStream(url)) {
                return BitmapFactory.decodeStream(fis);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Callbacks raised by the popup, for a row selected or a row deleted.
     */
    public interface OnUserStateChangedListener {
        void onUserDeleted(User deletedUser);
        void onUserSelected(User selectedUser);
    }



}
