/*
 * The lesson starts playing as soon as the screen is created, with a standard MediaController for
 * pausing and seeking, and the screen stays on while it shows. The on-screen back button and the
 * system back key both go through onBackPressed, so either way the position reached is reported
 * before the activity closes.
 */
package com.belnovo.bjdnmba.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belnovo.bjdnmba.R;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/**
 * Plays a recorded lesson (extra url). Leaving returns RESULT_OK with the position reached
 * (extra time, in milliseconds), which the course page keeps as the last studied place.
 */
public class DetailControlActivity extends Activity {
    private VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag holds only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_detail_control);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        video_view = (VideoView) findViewById(R.id.video_view);
        video_view.setMediaController(new MediaController(this));
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video_view.start();
        findViewById(R.id.btnBack1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The position goes back as text, so 95 seconds in becomes "95000". The result is
        // RESULT_OK even if nothing has played, which reports position "0".
        intent.putExtra("time", video_view.getCurrentPosition() + "");
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
