/*
 * Robolectric tests of soccer_recommend, which lists experts and, under each one, rows of their
 * picks for the chosen tab and sub tab. open() and tap() both wait for the list adapter, because
 * each tab change reloads the list asynchronously. Each expert view keeps its pick rows inside
 * zj_layout, which row() indexes by position. A pick's state cell shows its outcome in both text
 * and colour. Clicking a pick starts soccer_recommend_detail for a result, and a result code of 1
 * from a purchase there makes the list reload.
 */
package com.jalvatia.caitong.activity.MVPSoccerRecommend;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MyBrowser;
import com.jalvatia.caitong.activity.soccer_recommend_detail;
import com.jalvatia.caitong.model.SoccerText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SoccerRecommendTest {
    private soccer_recommend screen;
    private ListView list;

    @Before
    public void setUp() {
        server();
    }

    private void open() {
        screen = Robolectric.buildActivity(soccer_recommend.class).setup().get();
        list = screen.findViewById(R.id.ListView_recommendList);
        waitFor(() -> list.getAdapter() != null);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        // A tap reloads the list and the adapter is null meanwhile, as the purchase test shows, so
        // reads must wait for it again.
        waitFor(() -> list.getAdapter() != null);
    }

    private ViewGroup expert(int i) {
        // A null convertView makes each call inflate a fresh expert view.
        return (ViewGroup) list.getAdapter().getView(i, null, list);
    }

    private static View row(ViewGroup expert, int i) {
        return ((ViewGroup) expert.findViewById(R.id.zj_layout)).getChildAt(i);
    }

    private static TextView cell(View v, int id) {
        return v.findViewById(id);
    }

    private static void assertState(View row, String text, String colour) {
        assertEquals(text, cell(row, R.id.state).getText().toString());
        // Color.parseColor turns a "#rrggbb" string into an opaque ARGB int, the form
        // getCurrentTextColor returns.
        assertEquals(Color.parseColor(colour), cell(row, R.id.state).getCurrentTextColor());
    }

    @Test
    public void listsExpertsWithTheirRowsAndOpensOne() {
        open();
        assertEquals(2, list.getAdapter().getCount());
        ViewGroup zj = expert(0);
        assertEquals("盘口猎手", cell(zj, R.id.zjname).getText().toString());
        assertEquals("近10场胜率：100%", cell(zj, R.id.zj_win_rate).getText().toString());
        // This expert has two picks, each drawn as one child row of zj_layout.
        assertEquals(2, ((ViewGroup) zj.findViewById(R.id.zj_layout)).getChildCount());
        View row = row(zj, 0);
        assertEquals("利物浦:切尔西", cell(row, R.id.intro).getText().toString());
        assertEquals("2024-05-26  00:30", cell(row, R.id.time).getText().toString());
        assertEquals("20通豆", cell(row, R.id.pay).getText().toString());
        assertEquals(View.VISIBLE, cell(row, R.id.pay).getVisibility());
        // An open pick shows its price in 通豆 and is drawn in red.
        assertState(row, "可以订制", "#ff0000");

        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(soccer_recommend_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", ((SoccerText) detail.getSerializableExtra("clickSoccerText")).getId());
        // The detail is started for a result and asked to show history.
        assertTrue(detail.getBooleanExtra("showHistory", false));

        screen.findViewById(R.id.helpButton).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyBrowser.class.getName(), help.getComponent().getClassName());
        // Help opens MyBrowser without a type extra.
        assertFalse(help.hasExtra("type"));
    }

    @Test
    public void tabsLoadTheirPlayWaysWithStatesAndColours() {
        open();
        tap(R.id.tab2);
        assertEquals("让球胜平负", ((TextView) screen.findViewById(R.id.subtab2)).getText().toString());
        ViewGroup zj = expert(0);
        assertEquals("胜负观察", cell(zj, R.id.zjname).getText().toString());
        assertState(row(zj, 1), "预测正确", "#990000");
        assertEquals("改期", cell(row(zj, 2), R.id.state).getText().toString());
        // The price is hidden on a pick that is already settled.
        assertEquals(View.GONE, cell(row(zj, 1), R.id.pay).getVisibility());

        tap(R.id.subtab2);
        assertEquals("蔚山:全北", cell(row(expert(0), 1), R.id.intro).getText().toString());
        // A wrong prediction is drawn in dark grey, while a right one is drawn in dark red.
        assertState(row(expert(0), 1), "预测错误", "#393839");

        tap(R.id.tab3);
        assertEquals("篮球大小分", ((TextView) screen.findViewById(R.id.subtab1)).getText().toString());
        // Tab 3 has a single play way, so the second sub tab is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.subtab2).getVisibility());
        assertEquals("篮球之声", cell(expert(0), R.id.zjname).getText().toString());
    }

    @Test
    public void aPurchaseInTheDetailReloadsTheListWithThePick() {
        // Signs in before the list opens, so the purchase in the detail screen can go through.
        signIn("zhangsan", "123456");
        open();
        tap(R.id.tab2);
        row(expert(0), 0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        soccer_recommend_detail detail = Robolectric.buildActivity(soccer_recommend_detail.class, intent).setup().get();
        detail.findViewById(R.id.con).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The detail sets result code 1 once the purchase succeeds.
        waitFor(() -> shadowOf(detail).getResultCode() == 1);

        // receiveResult delivers that code back to the list screen, which clears its adapter at
        // once and reloads.
        shadowOf(screen).receiveResult(intent, shadowOf(detail).getResultCode(), null);
        assertNull(list.getAdapter());
        waitFor(() -> list.getAdapter() != null);
        assertState(row(expert(0), 0), "单选:3\u3000复选:31", "#6424AE");
    }

    @Test
    public void anEmptyPlayWayOrNoAnswerShowsAToast() {
        open();
        // Asking the presenter directly for a play way with no data gives a toast and leaves the
        // adapter null.
        new SoccerRecommendPresenter(screen, 1).loadRecommend(3);
        waitForToast("该玩法暂没有数据！");
        assertNull(list.getAdapter());

        System.setProperty("soap.server", "http://127.0.0.1:1");
        // With the server unreachable, a sub-tab tap toasts the connection error, and the list
        // stays without an adapter.
        screen.findViewById(R.id.subtab1).performClick();
        waitForToast("获取服务器数据错误");
        assertNull(list.getAdapter());
    }
}
