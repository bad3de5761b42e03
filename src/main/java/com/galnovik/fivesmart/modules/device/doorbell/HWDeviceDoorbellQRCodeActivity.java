/*
 * Shows a device share code as a QR image, with buttons to copy the code and to share the image.
 * onCreate reads the "shareCode" extra, wires the back button and the copy and share actions, and
 * calls showDeviceInfo. showDeviceInfo shows the current device's serial number, renders the code
 * as a square QR bitmap and saves a copy to app storage. The share button depends on mQrCodeFile,
 * which is set only when that save reports success.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.galnovik.fivesmart.utils.ZXingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HWDeviceDoorbellQRCodeActivity extends HWBaseActivity implements HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener {

    private ImageView mQRCodeImageView;
    private TextView mDeviceIdTextView;
    private TextView mCopy;
    private TextView mShare;
    /**
     * Null until the save callback reports a path, so a share tap before that, or after a failed
     * save, only shows a toast.
     */
    private File mQrCodeFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_qr_code_activity);
        // The deviceShareCode field is declared lower down, but its null initializer runs when the
        // object is built, before onCreate, so this assignment keeps its value.
        deviceShareCode = getIntent().getStringExtra("shareCode");

        ((HWDeviceSettingsTitleBar)findViewById(R.id.door_bell_qr_code_title_bar)).setOnTitleBarBackListener(this);

        mQRCodeImageView = findViewById(R.id.iv_qr_code);
        mDeviceIdTextView = findViewById(R.id.tv_device_id);

        mCopy = findViewById(R.id.tv_copy);
        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the share code from the intent and not the serial number
                // shown on screen. The toast shows even if no clipboard service was returned.
                ClipData data = ClipData.newPlainText("Label",deviceShareCode);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(data);
                }
                Toast.makeText(HWDeviceDoorbellQRCodeActivity.this, R.string.hw_copied_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });

        mShare = findViewById(R.id.tv_share);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mQrCodeFile == null) {
                    Toast.makeText(HWDeviceDoorbellQRCodeActivity.this, "Invalid QR Code", Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<String> imagePathList = new ArrayList<>();
                // Only the saved PNG is shared, as a one-item path list.
                imagePathList.add(mQrCodeFile.getAbsolutePath());
                HWFileUtil.shareImages(HWDeviceDoorbellQRCodeActivity.this, imagePathList, getResources().getString(R.string.hw_share));
            }
        });

        showDeviceInfo();

    }
    String deviceShareCode = null;
    private void showDeviceInfo() {
        // Without a current device the method returns early, so no QR image is drawn or saved.
        HWBaseDeviceItem currentDevice = HWDevicesManager.getInstance().currentDeviceItem();
        if (currentDevice == null) {
            Toast.makeText(this, "Invalid device", Toast.LENGTH_SHORT).show();
            return;
        }
        mDeviceIdTextView.setText(currentDevice.getnDevSN());
        // One value is used for both width and height, which gives a square image.
        int dialogW = HWUIUtils.dip2px(320);
        Bitmap bitmap = ZXingUtils.createQRImage(deviceShareCode, dialogW, dialogW);
        // A bitmap with zero width or height is treated as a failed render, just like null.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            Toast.makeText(HWDeviceDoorbellQRCodeActivity.this, "Create QR Code failed", Toast.LENGTH_SHORT).show();
            return;
        }
        mQRCodeImageView.setImageBitmap(bitmap);
        // A fixed file name means every visit replaces the same file, and any old copy is deleted
        // first.
        String qrCodeFilePath = getFilesDir().getAbsolutePath() + File.separator + "hw_device_qr_code.png";
        File file = new File(qrCodeFilePath);
        if (file.exists()) {
            file.delete();
        }
        // A mutable ARGB_8888 copy is saved, so the file is written from a bitmap separate from
        // the one on screen. Nothing is done on error, which leaves mQrCodeFile null.
        HWFileUtil.saveBitmapToDisk(bitmap.copy(Bitmap.Config.ARGB_8888, true), getFilesDir().getAbsolutePath(), "hw_device_qr_code.png", false, new HWFileCallBack() {
            @Override
            public void finish(Object ret) {
                // The returned object's string form is taken as the saved file's path.
                mQrCodeFile = new File(ret.toString());
            }

            @Override
            public void error(Object ret) {

            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * The title bar's back arrow closes the screen.
     */
    @Override
    public void titleBarBackClick(View view) {
        finish();
    }
}
