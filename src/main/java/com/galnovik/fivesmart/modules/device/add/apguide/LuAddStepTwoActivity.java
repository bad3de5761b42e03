package com.galnovik.fivesmart.modules.device.add.apguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;

/**
 * First step of the AP guide for a Wi-Fi device: tells the user to power the device on until it
 * opens its own access point and to join that access point, then moves on to the check in
 * LuAddStepFourActivity.
 */
public class LuAddStepTwoActivity extends HWBaseActivity {

    private ImageView img_back;
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lu_add_step_two_wifi);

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
                startActivity(new Intent(LuAddStepTwoActivity.this, LuAddStepFourActivity.class));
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
