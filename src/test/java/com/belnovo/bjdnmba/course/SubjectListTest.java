/*
 * Tests a course type's list screen: the type title, its sections of course rows, opening a course
 * from a row or from the ad image, a type whose ad has no url, and an unknown type or a non-JSON
 * reply, neither of which may leave the loading dialog up.
 */
package com.belnovo.bjdnmba.course;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.belnovo.bjdnmba.activity.SubjectListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SubjectListTest extends CourseTest {

    /**
     * Opens the list for a type id and waits until the title text is filled in from the reply.
     */
    private SubjectListActivity openType(String typeId) throws Exception {
        Intent intent = new Intent(context(), SubjectListActivity.class).putExtra("id", typeId);
        SubjectListActivity a = Robolectric.buildActivity(SubjectListActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.activity_subject_title).length() > 0);
        return a;
    }

    /**
     * Each section child holds its own tab_listview. Row r is built through the adapter, so the
     * text of view id can be read without the list being laid out.
     */
    private static String row(LinearLayout sections, int s, int r, int id) {
        ListView list = sections.getChildAt(s).findViewById(R.id.tab_listview);
        View row = list.getAdapter().getView(r, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The course list: a type's name, ad banner and sections of courses; a row and the ad open their course. */
    @Test
    public void listsCoursesOfType() throws Exception {
        SubjectListActivity a = openType("1");
        assertEquals("管综名师课", text(a, R.id.activity_subject_title));
        LinearLayout sections = a.findViewById(R.id.ll_addview);
        // Type 1 has two sections. A free course row shows its sign-up count and 免费, while a paid
        // one shows its buy count and a ¥ price.
        assertEquals(2, sections.getChildCount());
        assertEquals("基础阶段", ((TextView) sections.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("管综数学基础精讲", row(sections, 0, 0, R.id.kc_math_fragment_item_tv1));
        assertEquals("128人报名", row(sections, 0, 0, R.id.kc_math_fragment_item_tv2));
        assertEquals("免费", row(sections, 0, 0, R.id.kc_math_fragment_item_tv3));
        assertEquals("强化阶段", ((TextView) sections.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("56人购买", row(sections, 1, 0, R.id.kc_math_fragment_item_tv2));
        assertEquals("¥199", row(sections, 1, 0, R.id.kc_math_fragment_item_tv3));

        ListView list = sections.getChildAt(1).findViewById(R.id.tab_listview);
        // Row 0 of section 1 opens course id 2, and so does the ad image.
        list.performItemClick(null, 0, 0);
        Intent next = started(a);
        assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));

        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_picture_two).getVisibility());
        a.findViewById(R.id.iv_picture_two).performClick();
        assertEquals("2", started(a).getStringExtra("id"));

        // a type whose ad has no url hides the ad banner
        SubjectListActivity live = openType("2");
        assertEquals(View.GONE, live.findViewById(R.id.iv_picture_two).getVisibility());

        // An unknown type is refused without data; a reply that is not JSON neither shows nor hangs.
        Robolectric.buildActivity(SubjectListActivity.class, new Intent().putExtra("id", "99")).setup();
        // For type 99, and again for type 1 after the server's reply is switched, the test only
        // requires the loading dialog to close; nothing on screen is asserted.
        waitForLoadingClosed();
        apiAnswersNoData(false);
        // The same valid type 1 is reopened, so only the server's reply differs from the first
        // run.
        Robolectric.buildActivity(SubjectListActivity.class, new Intent().putExtra("id", "1")).setup();
        waitForLoadingClosed();
    }
}
