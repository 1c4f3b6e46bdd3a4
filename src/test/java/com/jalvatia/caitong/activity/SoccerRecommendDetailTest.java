/*
 * Tests the recommendation detail screen as the list opens it. open() builds soccer_recommend,
 * optionally switches to tab2, inflates one expert item from the adapter, taps a pick row, and
 * builds the detail from the intent the list started for a result. Buying one pick or a monthly
 * plan goes through a confirm dialog, lowers the balance in both the in-memory and the saved user,
 * and reveals the pick in the "con" view. Without a user, these taps go to sign-in; with too
 * little balance, a toast appears and the pick stays hidden.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MVPSoccerRecommend.soccer_recommend;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SoccerRecommendDetailTest {
    @Before
    public void setUp() {
        server();
    }

    /** Opens the recommendation list (on tab2 when asked), taps a row and opens the detail it starts. */
    private static soccer_recommend_detail open(boolean tab2, int expert, int row) {
        soccer_recommend screen = Robolectric.buildActivity(soccer_recommend.class).setup().get();
        ListView list = screen.findViewById(R.id.ListView_recommendList);
        waitFor(() -> list.getAdapter() != null);
        if (tab2) {
            screen.findViewById(R.id.tab2).performClick();
            waitFor(() -> list.getAdapter() != null);
        }
        // A null convertView makes the adapter inflate a new item. expert selects the list
        // position and row selects the child of zj_layout that is tapped.
        ViewGroup zj = (ViewGroup) list.getAdapter().getView(expert, null, list);
        ((ViewGroup) zj.findViewById(R.id.zj_layout)).getChildAt(row).performClick();
        // The list starts the detail for a result, so the intent comes from the for-result queue.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(soccer_recommend_detail.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view, then the given button of the dialog it shows; returns the dialog's message. */
    private static String confirm(Activity a, int id, int button) {
        a.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        return message;
    }

    /**
     * Concatenates the text under every red foreground span, in the order getSpans returns them.
     * The result is empty when nothing is red.
     */
    private static String reds(CharSequence text) {
        Spanned s = (Spanned) text;
        StringBuilder b = new StringBuilder();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class))
            if (span.getForegroundColor() == Color.RED) b.append(s, s.getSpanStart(span), s.getSpanEnd(span));
        return b.toString();
    }

    @Test
    public void buysTheLockedPick() {
        signIn("zhangsan", "123456");
        soccer_recommend_detail a = open(false, 1, 0);
        assertEquals("足球老王", text(a, R.id.expert_name));
        assertEquals("对阵：曼城vs阿森纳(英超)", text(a, R.id.tv_matchup));
        assertEquals("比赛时间：2024-05-25 22:00", text(a, R.id.match_time));
        assertEquals("盘口：半球", text(a, R.id.handicap));
        assertEquals("玩法：让球盘", text(a, R.id.lb_play_way));
        assertEquals("18通豆", text(a, R.id.price));
        // Until the pick is bought, "con" shows a prompt instead of the pick.
        assertEquals("点击查看", text(a, R.id.con));

        assertEquals("查看本方案需要花费 18通豆，确定查看?", confirm(a, R.id.con, AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "主队".equals(text(a, R.id.con)));
        assertEquals("定制成功", lastToast());
        // The balance drops by the price: 200 minus 18 is 182, in memory and in the saved record
        // alike.
        assertEquals("182", ScoreFormatter.currentUser.getCbMoney());
        assertEquals("182", new UserRepository(a).findUserByName("zhangsan").getCbMoney());
        // Result code 1 tells the list that a purchase happened.
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void theMonthlyPlanOpensThePickAtItsPrice() {
        signIn("zhangsan", "123456");
        soccer_recommend_detail full = open(false, 0, 0);
        assertEquals("专家 盘口猎手 包月费需 100 通豆，期限30天，包月期内可查看该专家的所有推荐，需要包月吗?",
                confirm(full, R.id.soccer_month_import, AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "客队".equals(text(full, R.id.con)));
        assertEquals("包月成功", lastToast());
        // The full monthly fee is taken: 200 minus 100 leaves 100.
        assertEquals("100", ScoreFormatter.currentUser.getCbMoney());

        soccer_recommend_detail half = open(false, 1, 0);
        // This expert's fee of 120 is halved to 60 for this user, and 100 minus 60 leaves 40.
        assertEquals("包月费 120 通豆，您符合包月五折的优惠，优惠后为 60 通豆，需要包月吗?",
                confirm(half, R.id.soccer_month_import, AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "主队".equals(text(half, R.id.con)));
        assertEquals("40", ScoreFormatter.currentUser.getCbMoney());
    }

    @Test
    public void signInHistoryAndALowBalance() {
        soccer_recommend_detail a = open(false, 1, 0);
        // With nobody signed in, both the pick and the monthly plan go straight to sign-in, with
        // no dialog.
        a.findViewById(R.id.con).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.soccer_month_import).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.history).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(SoccerDetailActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("1", history.getStringExtra("zjId"));
        assertEquals(1, history.getIntExtra("matchtype", 0));

        // The user signs in after the detail screen is open, so the screen must read the current
        // user at click time.
        signIn("wangwu", "654321");
        confirm(a, R.id.con, AlertDialog.BUTTON_POSITIVE);
        waitForToast("通豆余额不足，请先充值");
        assertEquals("点击查看", text(a, R.id.con));
        // This account starts at zero. The purchase is refused, so the balance stays at "0".
        assertEquals("0", ScoreFormatter.currentUser.getCbMoney());
    }

    @Test
    public void aSettledPickShowsItsResultAndColouredPicks() {
        // On tab2, the second row of the first expert is a pick whose match is already settled.
        soccer_recommend_detail a = open(true, 0, 1);
        assertEquals("赢", text(a, R.id.status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.status).getVisibility());
        assertEquals("比赛结果：1 : 1", text(a, R.id.match_result));
        assertEquals("让球：0", text(a, R.id.handicap));
        assertEquals("编号：周日011", text(a, R.id.number));
        TextView con = a.findViewById(R.id.con);
        assertEquals("单选:1\u3000复选:10", con.getText().toString());
        // With a 1:1 result and a handicap of 0 the match is a draw, so the "1" in both the single
        // and the multiple list is red, giving "11".
        assertEquals("11", reds(con.getText()));

        // formatScore marks the outcome of the home score plus handicap against the away score. 2
        // plus 0 beats 1, so "3" is red. 2 plus -2 loses to 1, so "0". 1 plus 1 equals 2, so "1".
        // Empty scores mark nothing.
        assertEquals("3", reds(ScoreFormatter.formatScore("3 1 0", "2", "1", "0")));
        assertEquals("0", reds(ScoreFormatter.formatScore("3 1 0", "2", "1", "-2")));
        assertEquals("1", reds(ScoreFormatter.formatScore("3 1 0", "1", "2", "1")));
        assertEquals("", reds(ScoreFormatter.formatScore("3 1 0", "", "", "0")));
    }
}
