/*
 * Shows wired-setup preparation instructions and, on next, starts
 * HWDeviceAddLinesLinkConnenctingActivity with the qrCodeString it received. The illustration
 * depends on getDeviceConnnectType, which parses the devType extra. Type 1 shows the NVR image and
 * hides the generic one, and any other type does the opposite. devType is used only for that
 * choice and is not forwarded.
 */
package com.galnovik.fivesmart.modules.device.add.lines_link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.modules.device.add.weight.HWShrinkBackImageView;

public class HWDeviceAddLinesLinkPrepareAcitivity extends HWBaseActivity implements View.OnClickListener, HWShrinkBackImageView.ClickListener {

    private HWShrinkBackImageView backBtn;
    private TextView titleText;
    private String qrCodeString;
    /**
     * Must be non-null by the time init runs, because getDeviceConnnectType splits it directly.
     */
    private String devType;
    private Button  nextBtn;
    private ImageView Img;
    private ImageView nvrImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hw_device_add_linse_link_prepare_activity);
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        devType = getIntent().getStringExtra("devType");

        init();
    }

    private void init() {
        backBtn=(HWShrinkBackImageView)findViewById(R.id.device_add_linse_link_prepare_back_btn);
        nextBtn=(Button)findViewById(R.id.hw_device_add_linse_link_prepare_next_btn);
        titleText = (TextView) findViewById(R.id.device_add_linse_link_prepare_title_txt);

        titleText.setText(getResources().getString(R.string.hw_device_add_prepare_connected));
        backBtn.setClickListener(this);
        nextBtn.setOnClickListener(this);
        nvrImg=(ImageView)findViewById(R.id.hw_device_add_linse_link_prepare_nvr_img);
        Img=(ImageView)findViewById(R.id.hw_device_add_linse_link_prepare_img);

        // 1 means an NVR device
        if (getDeviceConnnectType() == 1) {
            nvrImg.setVisibility(View.VISIBLE);
            Img.setVisibility(View.GONE);
        } else{
            nvrImg.setVisibility(View.GONE);
            Img.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the next button is handled here; the back view reports through onClick().
        switch (view.getId()) {
            case R.id.hw_device_add_linse_link_prepare_next_btn:
                Intent intent = new Intent();
                intent.setClass(this, HWDeviceAddLinesLinkConnenctingActivity.class);
                intent.putExtra("qrCodeString", qrCodeString);
                startActivity(intent);
                break;
        }
    }

    /**
     * Splits devType on '-' and needs at least two parts; it returns 1 when the first character of
     * the first part is "D", otherwise 0. For example, "D04-A1" gives 1, "C02-A1" gives 0, and
     * "D04" with no dash gives 0. An empty first part, as in "-A1", makes substring(0, 1) throw.
     */
    public int  getDeviceConnnectType() {
        String [] strings = devType.split("-");
        if (strings.length > 1) {
            String firstType = strings[0].substring(0, 1);
            if (firstType.equals("D")) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void onClick() {
        // Callback from the back view through HWShrinkBackImageView.ClickListener; it closes this
        // screen.
        finish();

    }

    /**
     * @see HWBaseActivity#getActivityAdapter
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
