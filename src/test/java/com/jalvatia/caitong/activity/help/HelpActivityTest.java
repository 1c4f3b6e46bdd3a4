/*
 * Drives the help screens under Robolectric against the test SOAP server started in setUp. One
 * test walks the menu list into a detail screen, and the other checks that a failing or unusable
 * answer ends in the generic server-error toast. The detail screen is built from the Intent that
 * the menu activity recorded as its next started activity, so it gets exactly the extra the menu
 * attaches to an entry.
 */
package com.jalvatia.caitong.activity.help;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.model.HelpMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Before
    public void setUp() {
        server();
    }

    /**
     * Casts the view to TextView, so the id passed must belong to a text view on that activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMenuAndShowsATappedEntry() {
        HelpActivity menu = Robolectric.buildActivity(HelpActivity.class, new Intent()).setup().get();
        ListView list = menu.findViewById(R.id.helplistview);
        // The menu fills only after the server answers, so the test waits for four entries instead
        // of asserting right after setup.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // populateItems makes the ListView create its child rows, so getChildAt(1) returns the
        // second entry's view; a filled adapter alone does not lay out children.
        shadowOf(list).populateItems();
        assertEquals("通豆说明", ((TextView) list.getChildAt(1).findViewById(R.id.helpmenutext)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(HelpDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the recorded intent, so it receives the tapped entry as
        // the menu passed it.
        HelpDetailsActivity details = Robolectric.buildActivity(HelpDetailsActivity.class, next).setup().get();
        waitFor(() -> "什么是通豆".equals(text(details, R.id.helpdetailstitle)));
        assertEquals("客服中心", text(details, R.id.helpdetailswriter));
        assertTrue(text(details, R.id.helpdetailsinfo).startsWith("通豆用于定制专家方案和包月"));
    }

    @Test
    public void noAnswerOrAnErrorTextShowsTheErrorToast() throws Exception {
        // Nothing listens on port 1 of the loopback address, so this request fails outright; the
        // property stays set for the rest of this test.
        System.setProperty("soap.server", "http://127.0.0.1:1");
        Robolectric.buildActivity(HelpActivity.class, new Intent()).setup();
        waitForToast("获取服务器数据错误");
        // Clearing the recorded toasts between cases means each wait can only be met by the toast
        // the next activity raises, not the one before.
        ShadowToast.reset();
        answerEvery("系统错误");
        Robolectric.buildActivity(HelpActivity.class, new Intent()).setup();
        waitForToast("获取服务器数据错误");
        ShadowToast.reset();
        // Only the ID is set on the entry passed under the clickHelp extra, and that is enough to
        // reach the error path.
        HelpMenu entry = new HelpMenu(null);
        entry.setID("1");
        Robolectric.buildActivity(HelpDetailsActivity.class, new Intent().putExtra("clickHelp", entry)).setup();
        waitForToast("获取服务器数据错误");
    }
}
