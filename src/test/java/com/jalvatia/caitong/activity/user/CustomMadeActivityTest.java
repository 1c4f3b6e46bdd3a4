/*
 * Covers the custom-order screen of my centre. Orders appear as rows of a TableLayout under a
 * heading row, and each order's recommendation cell opens a dialog with its plan. open() follows a
 * user's path by clicking the centre's entry and building the activity from the recorded intent.
 * The tests wait for rows because they arrive after the server replies. A refused signature, an
 * unreachable server and an empty answer are each checked for the toast they raise.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.waitFor;
import static com.jalvatia.caitong.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.TestSupport;
import com.jalvatia.caitong.activity.MyCenter;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomMadeActivityTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Opens the custom orders from my centre. */
    private static TableLayout open() {
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.customMadeText).performClick();
        CustomMadeActivity a = Robolectric.buildActivity(CustomMadeActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        return a.findViewById(R.id.custom_made_table);
    }

    /**
     * Assumes the child at row is a TableRow and the cell at col is a TextView.
     */
    private static TextView cell(TableLayout t, int row, int col) {
        return (TextView) ((TableRow) t.getChildAt(row)).getChildAt(col);
    }

    @Test
    public void ordersShowInTheTableAndTheirPlanInTheDialog() {
        TestSupport.signIn("zhangsan", "123456");
        TableLayout table = open();
        // Three children: the heading at index 0 and the order at index 2; index 1 is not read
        // here.
        waitFor(() -> table.getChildCount() == 3);
        String[] head = {"期号", "专家", "玩法", "推荐", "价格", "结果"};
        String[] row = {"2024140", "陈一鸣", "独胆", "查看", "2", "未中"};
        for (int i = 0; i < head.length; i++) {
            assertEquals(head[i], cell(table, 0, i).getText().toString());
            assertEquals(row[i], cell(table, 2, i).getText().toString());
        }
        // Clicking the recommendation cell of the order row opens an alert dialog with a fixed
        // title.
        cell(table, 2, 3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("查看推荐的内容", shadowOf(dialog).getTitle().toString());
        // The plan is one digit; it is matched by a pattern because the test does not fix its
        // value.
        assertTrue(shadowOf(dialog).getMessage().toString().matches("\\d"));
    }

    @Test
    public void reopenedBeforeTheAnswerEachTableGetsItsOwnRows() {
        TestSupport.signIn("zhangsan", "123456");
        // The first activity is only created, so its request is still pending when the second one
        // is set up. Both tables ending with exactly three children shows each answer lands in its
        // own table and is not doubled into one.
        TableLayout first = Robolectric.buildActivity(CustomMadeActivity.class).create().get().findViewById(R.id.custom_made_table);
        TableLayout second = Robolectric.buildActivity(CustomMadeActivity.class).setup().get().findViewById(R.id.custom_made_table);
        waitFor(() -> first.getChildCount() == 3 && second.getChildCount() == 3);
    }

    @Test
    public void aRefusalToastsTheServersMessageAndNoOrAnEmptyAnswerTheError() throws Exception {
        TestSupport.signIn("zhangsan", "123456");
        // A wrong safe code makes the server refuse the signature, and its message is toasted with
        // no rows added.
        ScoreFormatter.currentUser.setSafeCode("WRONG");
        TableLayout table = open();
        waitForToast("签名验证失败");
        assertEquals(0, table.getChildCount());
        // Nothing listens on loopback port 1, so the next request fails and shows the generic
        // error.
        System.setProperty("soap.server", "http://127.0.0.1:1");
        open();
        waitForToast("获取服务器数据错误");
        ShadowToast.reset();
        // An empty answer also ends in the generic error toast.
        TestSupport.answerEvery("");
        open();
        waitForToast("获取服务器数据错误");
    }
}
