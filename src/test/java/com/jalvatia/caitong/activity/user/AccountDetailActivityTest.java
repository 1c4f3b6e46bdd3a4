/*
 * Checks the account statement screen reached from my centre. open() clicks the statement entry,
 * builds AccountDetailActivity from the recorded intent and returns its table, which the tests
 * read row by row through row(). Rows are added only after the server answers, so each check first
 * waits. The error test reuses open() three times: with a bad signature, with an unreachable
 * server and with an empty answer.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MyCenter;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {
    @Before
    public void setUp() {
        server();
    }

    /**
     * Collects the text of every cell in row i, in order; it assumes the child is a TableRow whose
     * children are all TextViews.
     */
    private static List<String> row(TableLayout t, int i) {
        TableRow r = (TableRow) t.getChildAt(i);
        List<String> out = new ArrayList<>();
        for (int k = 0; k < r.getChildCount(); k++) out.add(((TextView) r.getChildAt(k)).getText().toString());
        return out;
    }

    /**
     * Follows the user's path: a fresh MyCenter, a click on the statement entry, then the activity
     * that click recorded as its next start.
     */
    private static TableLayout open() {
        MyCenter centre = Robolectric.buildActivity(MyCenter.class).setup().get();
        centre.findViewById(R.id.statementText).performClick();
        AccountDetailActivity screen = Robolectric.buildActivity(AccountDetailActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        return screen.findViewById(R.id.accounttable);
    }

    @Test
    public void myCentreOpensTheStatementNewestFirst() {
        signIn("zhangsan", "123456");
        TableLayout table = open();
        waitFor(() -> table.getChildCount() > 0);
        // The newest entry sits at index 2 and the oldest, the online top-up that set the first
        // balance of 720, at index 5.
        assertEquals(6, table.getChildCount()); // heading, rule, four rows
        assertEquals(Arrays.asList("交易类型", "日期", "存入", "支出", "通豆", "余额"), row(table, 0));
        assertEquals(Arrays.asList("竞彩定制", "2024-05-19", "0", "18", "200", "500"), row(table, 2));
        assertEquals(Arrays.asList("定制", "2024-05-14", "0", "2", "218", "500"), row(table, 3));
        assertEquals(Arrays.asList("在线充值", "2024-05-01", "720", "0", "0", "720"), row(table, 5));
    }

    @Test
    public void aRefusalShowsTheServersWordsAndNoOrAnEmptyAnswerAnError() throws Exception {
        signIn("zhangsan", "123456");
        // Overwriting the signed-in user's safe code makes the request's signature fail, so the
        // server's own refusal text is toasted and no rows are added.
        ScoreFormatter.currentUser.setSafeCode("WRONG");
        TableLayout table = open();
        waitForToast("签名验证失败");
        assertEquals(0, table.getChildCount());

        // Nothing listens on loopback port 1, so the second screen's request fails and its table
        // stays empty.
        System.setProperty("soap.server", "http://127.0.0.1:1");
        ViewGroup second = open();
        waitForToast("获取服务器数据错误");
        assertEquals(0, second.getChildCount());
        ShadowToast.reset();
        // An empty answer is handled like no answer and gives the same generic error toast.
        answerEvery("");
        open();
        waitForToast("获取服务器数据错误");
    }
}
