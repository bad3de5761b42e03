/*
 * Test screen for custom dialogs and a bottom menu; clicks are forwarded to its adapter, which
 * builds and shows each widget. In onCreate only the dialog1 view gets a click listener, and it
 * opens the download dialog. The bottom menu receives this activity as its item listener.
 */
package com.galnovik.fivesmart.common.test;

import android.os.Bundle;
import android.view.View;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.message.HWMessageCallBack;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeBean;

/**
* 类名称：HWCustomViewTestActivity
* 类描述：自定义View测试
*/
public class HWCustomViewTestActivity extends HWBaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_custom_view_test_activity);
        findViewById(R.id.hw_custom_view_test_dialog1).setOnClickListener(this);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWCustomViewTestActivityAdapter();
    }

    /**
     * Empty body, so this screen does no status bar work of its own.
     */
    @Override
    public void setTransparencyStateBar() {

    }

    @Override
    public void onClick(View v) {

        // The cast relies on mAdapter holding the object returned by getActivityAdapter.
        HWCustomViewTestActivityAdapter mAdapter = (HWCustomViewTestActivityAdapter) this.mAdapter;

        switch (v.getId()) {
            case R.id.hw_custom_view_test_dialog:

                mAdapter.showDialog(this);
                break;
            case R.id.hw_custom_view_test_dialog1:
                mAdapter.showDwonloadDialog(this);
                break;
            case R.id.hw_custom_view_test_edit_dialog_btn:
                mAdapter.showEditDialog(this);
                break;

            // Opening the menu passes this activity as the item listener, so the menu's cancel
            // view is handled by the case below, which closes it.
            case R.id.hw_custom_view_test_edit_bottom_menu_btn:
                mAdapter.showBottomMenuPopupWindow(this, this);
                break;
            case R.id.hw_device_split_team_bottom_menu_canel_btn:
                mAdapter.dismissBottomMenuPopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Sets one daily push window from 3:30 to 3:00 through the message manager; both callback
     * results are ignored.
     */
    public void testData() {
        HWMessagePushTimeBean[] part = new HWMessagePushTimeBean[1];
        HWMessagePushTimeBean bean0 = new HWMessagePushTimeBean();
        bean0.setFromHour(3);
        bean0.setToHour(3);
        bean0.setFromMinute(30);
        bean0.setToMinute(0);
        part[0] = bean0;
        HWMessageManager.getInstance().setMessagePushTime(part, HWMessageManager.HWMessagePushTimeType.PNTQ_DAY, new HWMessageCallBack() {
            @Override
            public void error(String msg) {

            }

            @Override
            public void finish(Object obj) {

            }
        });
    }
}
