/*
 * Fills the field with the nickname from HWUserManager and keeps the clear icon and finish button
 * in step with whether the trimmed text is empty, caching that trimmed text in nameString. Finish
 * shows a progress dialog and passes nameString to HwsdkMngModifyUsrInfo. On success the page
 * closes with a result code. On error it shows the returned message and stays open. The back image
 * in the title finishes without setting a result.
 */
package com.galnovik.fivesmart.modules.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;

/**
 * Nickname page, started by HWMyInfoAcitivity for result 110. After the server took the new
 * nickname it returns result 122, so the caller refreshes its labels from HWUserManager.
 */
public class HWMyChangeNameActivity extends HWBaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage;
    private EditText nameEdt;
    private ImageView nameDel;
    private Button finishBtn;
    private HWCustomProgress hwCustomProgress;
    /**
     * Trimmed copy of the field, refreshed on every text change. goto_change_name sends this
     * value, not the raw text.
     */
    private String nameString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_change_name_activity);
        init();
    }

    private void init() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.hw_user_info_change_name));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        nameEdt = (EditText) findViewById(R.id.hw_my_change_name_activity_name_edt);
        nameDel = (ImageView) findViewById(R.id.hw_my_change_name_activity_name_del);
        nameDel.setOnClickListener(this);
        finishBtn = (Button) findViewById(R.id.hw_my_change_name_activity_finish_btn);
        finishBtn.setOnClickListener(this);
        // Set after the views it updates exist; setText below runs it once for the current name.
        nameEdt.addTextChangedListener(textWatcher);
        nameEdt.setText(HWUserManager.getInstance().getNickName());
        nameEdt.setSelection(nameEdt.getText().toString().length());
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateFinishBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void updateFinishBtn() {
        // For example, " Ann " becomes "Ann". A name of only spaces leaves an empty string and
        // turns the button grey.
        nameString = nameEdt.getText().toString().trim();
        if (nameString.length() > 0) {
            nameDel.setVisibility(View.VISIBLE);
            // The button is made unclickable rather than disabled, and the blue or grey background
            // is the only visible sign of its state.
            finishBtn.setClickable(true);
            finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
        } else {
            nameDel.setVisibility(View.GONE);
            finishBtn.setClickable(false);
            finishBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_my_change_name_activity_name_del:
                nameEdt.setText("");
                break;
            case R.id.hw_my_change_name_activity_finish_btn:
                goto_change_name();
                break;
        }
    }

    private void goto_change_name() {
        // Kept in a field so both callbacks below can dismiss it.
        hwCustomProgress = HWCustomProgress.show(this, getResources().getString(R.string.hw_user_info_name_changing), true, null);
        hwCustomProgress.show();
        HWUserManager.getInstance().HwsdkMngModifyUsrInfo(nameString, new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                hwCustomProgress.dismiss();
                // setResult must come before finishing, or the caller does not receive the code.
                setResult(122);
                // Qualified because the callback has its own method named finish. A bare finish()
                // here would call that method, not the activity's.
                HWMyChangeNameActivity.this.finish();
            }

            @Override
            public void error(Object obj) {
                hwCustomProgress.dismiss();
                // The error object is cast to String. Concatenating it with "" on the next line
                // turns a null message into the text "null".
                String errorString = (String) obj;
                Toast.makeText(HWMyChangeNameActivity.this, "" + errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
