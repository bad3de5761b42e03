/*
 * Shows the app log as selectable text in a scroll view and offers a title-bar menu to clear it,
 * export it, or share the crash-log folder as a zip. onCreate shows a loading text and calls
 * loadLog. loadLog reads DPSLogger.readLog on a worker thread, posts the text back to the UI
 * thread, and then scrollToBottom jumps to the newest lines. Menu choices arrive through
 * showPopupMenu. Clearing passes through a confirm dialog and then reloads, so the view matches
 * the emptied log.
 */
package com.galnovik.fivesmart.modules.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.LuCrashHandler;
import com.log.DPSLogger;

import java.io.File;

/**
 * 日志查看页面
 */
public class HWMyLogActivity extends HWBaseActivity implements View.OnClickListener {

    private ScrollView svLog;
    private TextView tvLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hw_my_show_log_activity);

        // 设置标题
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.hw_Logs);
        // 返回键
        findViewById(R.id.title_left_image).setOnClickListener(this);
        // 右上角更多图标
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);

        svLog = (ScrollView) findViewById(R.id.sv_log);

        tvLog = (TextView) findViewById(R.id.tv_log);
        tvLog.setText(R.string.hw_loading);
        // Loading starts only after svLog and tvLog are assigned, because the worker's UI callback
        // uses both.
        loadLog();
    }

    private void loadLog() {
        // Reading on a separate thread keeps a large log from blocking the UI. Only setText and
        // the scroll run back on the UI thread through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String log = DPSLogger.readLog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvLog.setText(log);
                        // Making the text selectable lets the user copy parts of the log.
                        tvLog.setTextIsSelectable(true);
                        scrollToBottom(svLog, tvLog);
                    }
                });
            }
        }).start();
    }

    private void scrollToBottom(final ScrollView scrollView, final View view) {
        if (scrollView == null || view == null) {
            return;
        }
        // Posting defers the measurement until after the new text has been laid out; heights read
        // right away would still reflect the previous text.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // The offset is content height minus viewport height. For example, 2000px of text
                // in a 900px ScrollView gives 1100. 500px of text gives -400, which is clamped to
                // 0 so a short log stays at the top.
                int offset = view.getMeasuredHeight() - scrollView.getMeasuredHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scrollView.scrollTo(0, offset);
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // This screen uses no adapter.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image: {
                finish();
                break;
            }
            case R.id.title_right_image: {
                showPopupMenu();
                break;
            }
            default:
                break;
        }
    }

    public void showPopupMenu() {
        //创建弹出式菜单对象
        PopupMenu popup = new PopupMenu(HWMyLogActivity.this, findViewById(R.id.title), Gravity.BOTTOM);
        //获取菜单填充器
        MenuInflater inflater = popup.getMenuInflater();
        //填充菜单
        inflater.inflate(R.menu.menu_my_log, popup.getMenu());
        //绑定菜单项的点击事件
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.clear_log:
                        showClearLogDialog();
                        break;
                    case R.id.export_log:
                        exportLog();
                        break;
                    case R.id.export_crash_log:
                        exportCrashLog();
                        break;
                    default:
                        break;
                }
                // Returning false reports the click as not consumed; the chosen action has already
                // run by then.
                return false;
            }
        });
        //显示(这一行代码不要忘记了)
        popup.show();
    }

    private void exportLog() {
        // The main log export is done entirely by DPSLogger, with this activity passed as its
        // context.
        DPSLogger.exportLog(this);
    }

    private void exportCrashLog() {
        File exportFolder = new File(LuCrashHandler.mCrashLogDir);
        // listFiles gives null when the path is not a readable directory. A missing folder and an
        // empty one therefore both end in the "no crash logs" toast.
        File[] files = exportFolder.listFiles();
        if (files == null || files.length == 0) {
            Toast.makeText(this, "没有发现异常日志", Toast.LENGTH_SHORT).show();
            return;
        }
        // The zip is written into the app's external cache directory and named after the crash
        // folder. Any earlier zip with that name is deleted first, so the archive holds only the
        // current files.
        String exportPath = getExternalCacheDir().getAbsolutePath() + "/" + exportFolder.getName() + ".zip";
        File zipFile = new File(exportPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        try {
            HWFileUtil.ZipFolder(exportFolder.getAbsolutePath(), exportPath);
        } catch (
                Exception e) {
            e.printStackTrace();
            // If zipping fails, the user sees a failure toast and no share sheet opens.
            Toast.makeText(this, "异常日志发送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The zip is attached as EXTRA_STREAM through a URI from HWFileUtil.getFileUriForPath, and
        // the chooser lets the user pick the receiving app.
        intent.putExtra(Intent.EXTRA_STREAM, HWFileUtil.getFileUriForPath(this, exportPath));
        intent.setType("application/zip");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    private void showClearLogDialog() {
        HWCustomDialog.Builder dialog = new HWCustomDialog.Builder(this);
        dialog.setTitle(R.string.hw_prompt);
        dialog.setMessage(R.string.hw_are_you_sure_to_clear_all_logs);
        dialog.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The log is cleared only from the positive button; the negative button just
                // dismisses the dialog.
                clearLog();
            }
        });
        dialog.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    private void clearLog() {
        DPSLogger.clearLog();
        // Reloading replaces the shown text with what DPSLogger reads after clearing.
        loadLog();
    }
}
