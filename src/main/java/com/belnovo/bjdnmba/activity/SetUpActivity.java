/*
 * Settings, opened from the me tab for result 300. 联系客服 opens ContactCustomerActivity; 退出登录
 * clears is_login and the token and returns 300, so the tab shows the logged-out header.
 */
package com.belnovo.bjdnmba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/**
 * setResult is called only on logout. The back button finishes without a result, so the caller
 * then gets no result code 300.
 */
public class SetUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(SetUpActivity.this);
        StatusBarUtil.statusBarLightMode(SetUpActivity.this);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        ImageView btnBack1 = (ImageView) findViewById(R.id.btnBack1);
        LinearLayout ll_kf = (LinearLayout) findViewById(R.id.ll_kf);
        TextView tv_logout = (TextView) findViewById(R.id.tv_logout);
        // Logged out there is nothing to leave.
        tv_logout.setVisibility(SharedPrefUtil.getBoolean(this, "is_login", false) ? View.VISIBLE : View.GONE);
        btnBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Contact support opens on top of this screen, so going back from it returns here.
        ll_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetUpActivity.this, ContactCustomerActivity.class));
                // overridePendingTransition must follow startActivity or finish to apply to that
                // transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag and token are cleared before the result is set and the screen
                // finishes, so a caller reading preferences when the result arrives already sees
                // the logged-out state. The empty token equals the "" default that other screens
                // read.
                SharedPrefUtil.putBoolean(SetUpActivity.this, "is_login", false);
                SharedPrefUtil.putString(SetUpActivity.this, "bjhdn_mba_token", "");
                // The result must be set before finish for it to reach the caller.
                setResult(300);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }
}
