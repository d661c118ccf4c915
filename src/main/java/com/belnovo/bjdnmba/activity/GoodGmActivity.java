/*
 * Fills the order summary from the intent extras and pays on a click. The same price extra is
 * shown twice, once as the item price and once as the total, each with a ¥ prefix. The boolean
 * returned by Billing.pay is the only thing that decides the outcome. A refused payment shows a
 * toast and leaves the page open, so the user can press 支付 again.
 */
package com.belnovo.bjdnmba.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import billing.Billing;

/**
 * Order page of a paid course (extras id, price, picurl, title). 支付 goes to the billing service;
 * only a payment that went through closes the page with 200, so the caller reloads the course.
 */
public class GoodGmActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_gm);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // These are final so that the click listener can read them.
        final String id = getIntent().getStringExtra("id");
        final String price = getIntent().getStringExtra("price");
        ((TextView) findViewById(R.id.tv_title)).setText("确认订单");
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + price);
        ((TextView) findViewById(R.id.tv_total)).setText("合计: ¥" + price);
        Glide.with(this).load(getIntent().getStringExtra("picurl")).into((ImageView) findViewById(R.id.iv_picture));
        findViewById(R.id.btnBack1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Billing.pay is called directly on the main thread from the click handler.
                if (Billing.pay(id, price)) {
                    Toast.makeText(GoodGmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // The caller checks for 200. Leaving through the back button sets no result,
                    // so the caller gets the default, canceled.
                    setResult(200);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    Toast.makeText(GoodGmActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
