/*
 * Drives the profile screen against the test server as a logged-in user. It waits for the loaded
 * name, then checks that a blank name is refused with a toast while the screen stays open. It then
 * saves a new name and confirms that a fresh screen loads it back.
 */
package com.belnovo.bjdnmba.home;

import android.content.Intent;
import android.widget.EditText;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.MyInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ServerTest {

    /** The profile: the real name shows; an empty name is refused; an edit is saved and returns 200. */
    @Test
    public void showsRefusesEmptyAndSavesTheName() throws Exception {
        loginAs("13800000001", "123456");
        MyInformationActivity a = Robolectric.buildActivity(MyInformationActivity.class,
                new Intent().putExtra("text", "yes")).setup().get();
        EditText name = a.findViewById(R.id.et_name);
        waitFor(() -> "张小北".equals(name.getText().toString()));

        // Two spaces rather than an empty string, so the refusal must see through whitespace.
        name.setText("  ");
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        name.setText("李雷");
        a.findViewById(R.id.tv_save).performClick();
        waitFor(a::isFinishing);
        // 200 is the result code the saved screen leaves for its caller.
        assertEquals(200, shadowOf(a).getResultCode());

        // A fresh instance, built without the extra, must load the saved name itself rather than
        // reuse the first screen's field.
        MyInformationActivity again = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        EditText shown = again.findViewById(R.id.et_name);
        waitFor(() -> "李雷".equals(shown.getText().toString()));
    }
}
