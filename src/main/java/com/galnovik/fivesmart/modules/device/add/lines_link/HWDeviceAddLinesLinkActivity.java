/*
 * Lets the user choose wired or wireless setup for a device being added, and forwards the
 * qrCodeString and devType extras it received unchanged to the next screen. Wired goes to
 * HWDeviceAddLinesLinkPrepareAcitivity and wireless goes to HWDeviceAddSmartLinkActivity. The back
 * image uses its own no-argument click callback, which finishes this activity.
 */
package com.galnovik.fivesmart.modules.device.add.lines_link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.add.weight.HWShrinkBackImageView;

public class HWDeviceAddLinesLinkActivity extends HWBaseActivity implements View.OnClickListener, HWShrinkBackImageView.ClickListener {

    private HWShrinkBackImageView backBtn;
    private TextView titleText;
    private ImageView wireBtn;
    private ImageView wirelessBtn;
    /**
     * Copied from the launching intent; getStringExtra yields null when the extra is absent, and
     * the value is forwarded as-is either way.
     */
    private String qrCodeString;
    private String devType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hw_device_add_linse_link_choice_activity);
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        devType = getIntent().getStringExtra("devType");
        init();
    }

    private void init() {
        backBtn=findViewById(R.id.device_add_linse_link_back_btn);
        wireBtn =findViewById(R.id.way_wire_btn);
        wirelessBtn =findViewById(R.id.way_wireless_btn);
        titleText=findViewById(R.id.device_add_linse_link_title_txt);
        titleText.setText(getResources().getString(R.string.hw_device_add_connet_method));


        // The back view is a HWShrinkBackImageView and reports taps through its own ClickListener,
        // so they land in onClick() rather than onClick(View).
        backBtn.setClickListener(this);
        wirelessBtn.setOnClickListener(this);
        wireBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Both branches pass the same two extras under the same keys; any other view id is
        // ignored.
        switch (view.getId()) {
            case R.id.way_wire_btn:
                Intent intent = new Intent(this,HWDeviceAddLinesLinkPrepareAcitivity.class);
                intent.putExtra("qrCodeString", qrCodeString);
                intent.putExtra("devType",devType);
                startActivity(intent);
                break;
            case R.id.way_wireless_btn:
                Intent intentSmartLink = new Intent(this,HWDeviceAddSmartLinkActivity.class);
                intentSmartLink.putExtra("qrCodeString", qrCodeString);
                intentSmartLink.putExtra("devType",devType);
                startActivity(intentSmartLink);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick() {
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
