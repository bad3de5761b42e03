package com.galnovik.fivesmart.modules.device.add.apguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;

/**
 * Guide for a 4G device: tells the user to insert the SIM card and power the device on until it
 * is online, then opens the QR code scanner, which binds the scanned device.
 */
public class LuAddStepSixActivity extends HWBaseActivity {

    private ImageView img_back;
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lu_add_step_six_4g);

        setupSubviews();
    }

    private void setupSubviews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LuAddStepSixActivity.this, HWDeviceAddQrCodeScannerActivity.class));
            }
        });
    }

    /**
     * @see HWBaseActivity#getActivityAdapter
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

}
