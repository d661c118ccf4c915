/*
 * Course page tests for comments, recorded-lesson playback with a saved position, and entry into
 * live and playback rooms, all against the test server through the CourseTest helpers. Each test
 * opens a course with open(), acts through click(), tab() and tapLesson(), then checks toasts,
 * started intents and catalogue rows. The playback test also reads the JSON file the page writes
 * to external storage, which is why it grants the storage permissions first.
 */
package com.belnovo.bjdnmba.course;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.belnovo.bjdnmba.player.DetailControlActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentPlayTest extends CourseTest {

    /** Comments: empty input is refused; a failed post says so (not a sign-up); a sent one shows in the list and the tab count. */
    @Test
    public void comment() throws Exception {
        // Course 1 while logged out: tab 2 shows the comment bar, and an empty comment is refused
        // before anything is sent.
        CourseDetailsActivity a = open("1");
        tab(a, 2);
        assertTrue(shown(a, R.id.ll_bettom_pl));
        click(a, R.id.tv_send);
        assertEquals("评论内容不能为空", toast());

        EditText input = a.findViewById(R.id.et_task_place);
        input.setText("老师讲得很清楚");
        click(a, R.id.tv_send);
        // Logged out, the post fails and the typed text is kept. After loginAs, the retry on the
        // same page succeeds and clears the field.
        assertEquals("评论发送失败", toast());
        assertEquals("老师讲得很清楚", input.getText().toString());

        loginAs("13800000002", "abc123");
        click(a, R.id.tv_send);
        assertEquals("评论发送成功！", toast());
        assertEquals("", input.getText().toString());
        CommonTabLayout tabs = a.findViewById(R.id.tl_6);
        // The tab title count changes only after the list reloads, so it is polled. The new row is
        // built straight from the adapter and shows the poster's number with its middle digits
        // masked.
        waitFor(() -> "评论(1)".equals(tabs.getTitleView(2).getText().toString()));
        ListView list = a.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("138****0002", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("老师讲得很清楚", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    /** Recorded lessons: a lesson plays in DetailControlActivity; its position is saved and the catalogue marks 上次学到这. */
    @Test
    public void playRecordedLesson() throws Exception {
        // The page saves play positions to VideoData/mediaVideo.json on external storage, so both
        // storage permissions are granted first.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs("13800000001", "123456");
        CourseDetailsActivity a = open("1");
        // Signing up for course 1 enrolls the user; the test waits for fab to show as the sign
        // that sign-up finished, and only then does lesson 1 of chapter 0 start the player.
        click(a, R.id.btn_ljgm);
        waitFor(() -> shown(a, R.id.fab));
        tapLesson(a, 0, 1);
        Intent play = started(a);
        String link = server.base().replace("mobile/", "video/102.mp4");
        assertEquals(link, play.getStringExtra("url"));

        DetailControlActivity player = Robolectric.buildActivity(DetailControlActivity.class, play).setup().get();
        ((VideoView) player.findViewById(R.id.video_view)).seekTo(65000);
        player.findViewById(R.id.btnBack1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        assertEquals("65000", result.getStringExtra("time"));

        // Handing that result back to the course page makes it write the lesson's id, link and
        // time. The first entry of data is expected to be this lesson.
        shadowOf(a).receiveResult(play, Activity.RESULT_OK, result);
        String saved = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "VideoData/mediaVideo.json").toPath()));
        JSONObject entry = new JSONObject(saved).getJSONArray("data").getJSONObject(0);
        assertEquals("1", entry.getString("id"));
        assertEquals(link, entry.getString("link"));
        assertEquals("65000", entry.getString("time"));

        // The catalogue then shows the last-watched label only on child 1, the lesson that was
        // played; child 0 keeps it hidden.
        ExpandableListView lv = catalogue(a);
        View row = lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.child_tv4).getVisibility());
        assertEquals("上次学到这", ((TextView) row.findViewById(R.id.child_tv4)).getText().toString());
        row = lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv);
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.child_tv4).getVisibility());
    }

    /** Live and playback lessons enter their rooms with the lesson's room, sign and user; others are refused. */
    @Test
    public void liveAndPlayback() throws Exception {
        // Course 3 refuses lessons until it is bought. After that, child 0 enters a live room,
        // child 1 a playback room and child 2 is refused with a toast. The last* fields of
        // LiveSDKWithUI and PBRoomUI are read to check the room, sign or token and user each entry
        // used.
        loginAs("13800000001", "123456");
        CourseDetailsActivity a = open("3");
        tapLesson(a, 0, 0);
        assertEquals("报名课程,才能观看视频", toast());
        click(a, R.id.btn_ljgm);
        waitFor(() -> shown(a, R.id.fab));

        tapLesson(a, 0, 0);
        // The live room id is checked as a long, while the playback room id is a string and its
        // session id is empty.
        assertEquals(20261219001L, LiveSDKWithUI.lastRoomId);
        assertEquals("sign-301", LiveSDKWithUI.lastSign);
        assertEquals("张小北", LiveSDKWithUI.lastUser.userName);
        assertEquals("10001", LiveSDKWithUI.lastUser.userNumber);
        assertEquals(server.base().replace("mobile/", "img/avatar1.png"), LiveSDKWithUI.lastUser.userAvatar);

        tapLesson(a, 0, 1);
        assertEquals("20261212002", PBRoomUI.lastRoomId);
        assertEquals("pb-token-302", PBRoomUI.lastToken);
        assertEquals("", PBRoomUI.lastSessionId);

        tapLesson(a, 0, 2);
        assertEquals("直播未开始", toast());
    }
}
