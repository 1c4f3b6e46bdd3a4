/*
 * Checks the expert detail screen, reached the way the app reaches it. open builds the expert
 * groups for a lottery type, pages its ViewPager to the list of the wanted play way and clicks a
 * row. It then builds the detail from the intent the groups started for result. The tests use the
 * table cells, buttons and dialogs to check buying one forecast, the monthly plan, following,
 * redirects when signed out, and errors once answerEvery replaces the server's answers. Balances
 * are checked on the static current user and on the repository, so a purchase must change both.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.idleFor;
import static com.jalvatia.caitong.TestSupport.waitFor;
import static com.jalvatia.caitong.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.TestSupport;
import com.jalvatia.caitong.activity.MVPExpertGroup.ExpertGroupActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.Expert;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpertActivityTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Opens the detail as the expert groups do: a row of the page of that play way. */
    private static ExpertActivity open(int type, String playWay, int row) {
        Bundle bundle = new Bundle();
        // The type goes in a bundle as a serializable Integer under clickLotteryType.
        bundle.putSerializable("clickLotteryType", type);
        ExpertGroupActivity group = Robolectric.buildActivity(ExpertGroupActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        ViewPager pager = group.findViewById(R.id.expert_group_viewpager);
        // Pages exist only once the groups' data has arrived.
        waitFor(() -> pager.getChildCount() > 0);
        // Moves one page further each round until a row click has started the detail; the play way
        // must be one of this type's pages for the loop to stop.
        for (int p = 0; shadowOf(group).peekNextStartedActivityForResult() == null; p++) {
            pager.setCurrentItem(p);
            shadowOf(Looper.getMainLooper()).idle();
            // The pager also holds pages next to the current one, so every child is matched by the
            // play way of its first expert.
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView page = (ListView) pager.getChildAt(i);
                if (playWay.equals(((Expert) page.getAdapter().getItem(0)).getPlayWay()))
                    page.performItemClick(page.getAdapter().getView(row, null, page), row, row);
            }
        }
        // The detail is built from the intent the groups started for result, so it carries the
        // clicked expert.
        ExpertActivity a = Robolectric.buildActivity(ExpertActivity.class,
                shadowOf(group).getNextStartedActivityForResult().intent).setup().get();
        // Rows in the first table show that the forecast history has loaded.
        waitFor(() -> table(a, 1).getChildCount() > 0);
        return a;
    }

    private static TableLayout table(ExpertActivity a, int n) {
        // Table 1 holds the recent rows; table 2 holds the further records the toggle shows and
        // hides.
        return a.findViewById(n == 1 ? R.id.tableLayout1 : R.id.tableLayout2);
    }

    private static TextView cell(ExpertActivity a, int row, int col) {
        return (TextView) ((TableRow) table(a, 1).getChildAt(row)).getChildAt(col);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Clicks a button of the latest dialog and returns the dialog's message. */
    private static String answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message can still be read after the button has closed the dialog.
        return shadowOf(dialog).getMessage().toString();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buyingALockedForecastShowsItAndChargesTheBalance() {
        TestSupport.signIn("zhangsan", "123456");
        ExpertActivity a = open(4, "301", 0);
        // In the server data, row 0 of play way 301 under type 4 is expert 3011.
        assertEquals("3011", ((Expert) a.getIntent().getSerializableExtra("clickExpert")).getID());
        assertTrue(text(a.findViewById(R.id.zjLevel)).matches("命中率：\\d+%"));
        assertTrue(text(a.findViewById(R.id.countGZ)).matches("关注人数：\\d+"));
        assertTrue(text(a.findViewById(R.id.zjDepict)).startsWith("专家简介：专攻福彩3D独胆"));
        // The history is split into 18 rows in table 1 and 3 in table 2.
        assertEquals(18, table(a, 1).getChildCount());
        assertEquals(3, table(a, 2).getChildCount());
        assertEquals("24146", text(cell(a, 0, 0)));
        assertEquals("未开", text(cell(a, 0, 1)));
        // Column 2 of an unopened forecast shows its price instead of the plan.
        assertEquals("查看需2通豆", text(cell(a, 0, 2)));

        cell(a, 0, 2).performClick();
        assertEquals("查看本方案需要花费 2通豆，确定查看?", answer(AlertDialog.BUTTON_POSITIVE));
        waitForToast("定制成功");
        // After the purchase the table is rebuilt with the same 18 rows, now showing the plan
        // digit.
        waitFor(() -> table(a, 1).getChildCount() == 18);
        assertTrue(text(cell(a, 0, 2)).matches("\\d"));
        // 198 is a starting balance of 200 less the 2 paid, and the stored user must match the
        // current user.
        assertEquals("198", ScoreFormatter.currentUser.getCbMoney());
        assertEquals("198", new UserRepository(a).findUserByName("zhangsan").getCbMoney());
    }

    @Test
    public void theMonthlyPlanTakesTheDiscountAndUnlocksThePlayWay() {
        TestSupport.signIn("zhangsan", "123456");
        ExpertActivity a = open(4, "301", 0);
        a.findViewById(R.id.buyExpert).performClick();
        // 30 at 80 percent is 24, and 200 less 24 leaves the 176 checked below.
        assertEquals("包月原价 30 通豆，限时优惠8折，优惠后为 24 通豆，包月期内可查看该玩法下的所有专家，需要包月吗?",
                answer(AlertDialog.BUTTON_POSITIVE));
        waitForToast("包月成功");
        waitFor(() -> table(a, 1).getChildCount() == 18);
        assertTrue(text(cell(a, 0, 2)).matches("\\d"));
        assertEquals("176", ScoreFormatter.currentUser.getCbMoney());
        // Another row of the same play way, opened afresh, shows its plan, because the monthly
        // plan covers the whole play way.
        assertTrue(text(cell(open(4, "301", 2), 0, 2)).matches("\\d"));

        // Play way 331 under type 3 has no discount; declining the dialog charges nothing.
        ExpertActivity noDiscount = open(3, "331", 0);
        noDiscount.findViewById(R.id.buyExpert).performClick();
        assertEquals("该玩法包月需 30 通豆，期限30天，包月期内可查看该玩法下的所有专家，需要包月吗?",
                answer(AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void signedOutLockedRowsFollowAndMonthOpenSignIn() {
        // There is no signIn here and setUp cleared the current user, so each paid or personal
        // action sends the user to sign in.
        ExpertActivity a = open(4, "301", 0);
        assertEquals("查看需2通豆", text(cell(a, 0, 2)));
        cell(a, 0, 2).performClick();
        assertEquals(SigninActivity.class.getName(), started(a));
        a.findViewById(R.id.watchExpert).performClick();
        assertEquals(SigninActivity.class.getName(), started(a));
        a.findViewById(R.id.buyExpert).performClick();
        assertEquals(SigninActivity.class.getName(), started(a));
    }

    @Test
    public void recordToggleIntroPlanCopyAndResultColumnsFollowThePlayWay() {
        // Play way 306 has past forecasts whose plans can be viewed without paying.
        ExpertActivity a = open(4, "306", 0);
        TextView toggle = a.findViewById(R.id.toggleTableLayout);
        toggle.performClick();
        assertEquals(View.VISIBLE, table(a, 2).getVisibility());
        assertEquals("收起更多记录", text(toggle));
        toggle.performClick();
        assertEquals(View.GONE, table(a, 2).getVisibility());
        assertEquals("显示更多记录", text(toggle));

        a.findViewById(R.id.introductionButton).performClick();
        Expert expert = (Expert) a.getIntent().getSerializableExtra("clickExpert");
        assertEquals(expert.getZhuanJiaName() + "的简介", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(expert.getDepict(), answer(AlertDialog.BUTTON_NEGATIVE));

        // Column 3 of a past row shows whether it hit.
        assertTrue(text(cell(a, 1, 3)).matches("中|未中"));
        assertEquals("查看", text(cell(a, 1, 2)));
        cell(a, 1, 2).performClick();
        // Confirming the plan dialog copies the shown plan, three digits, to the clipboard.
        String plan = answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(plan.matches("\\d \\d \\d"));
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(plan, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板！", TestSupport.lastToast());

        ExpertActivity hits = open(4, "314", 0);
        boolean counted = false;
        // Play way 314 marks hits with their count, so at least one past row reads 中 followed by a
        // digit.
        for (int r = 1; r < 18; r++) counted |= text(cell(hits, r, 3)).matches("中\\d");
        assertTrue(counted);
        // Type 1, play way 281, shows two-digit numbers: one in column 1 and three in column 2.
        ExpertActivity blue = open(1, "281", 0);
        assertTrue(text(cell(blue, 1, 1)).matches("\\d\\d"));
        assertTrue(text(cell(blue, 1, 2)).matches("\\d\\d \\d\\d \\d\\d"));
    }

    @Test
    public void followToastsTheServersAnswer() {
        TestSupport.signIn("zhangsan", "123456");
        ExpertActivity a = open(4, "302", 0);
        a.findViewById(R.id.watchExpert).performClick();
        // The server remembers the follow, so the second click gets the already-followed answer.
        waitForToast("关注成功");
        a.findViewById(R.id.watchExpert).performClick();
        waitForToast("您已关注过该专家");
    }

    @Test
    public void aHistoryAnsweredWithAnErrorObjectToastsTheError() throws Exception {
        ExpertActivity a = open(4, "301", 0);
        // Every answer is replaced only after the first detail has loaded, so only the rebuilt
        // screen gets the error object.
        TestSupport.answerEvery("{\"resultCode\":\"00001\",\"resultMsg\":\"系统繁忙\"}");
        Robolectric.buildActivity(ExpertActivity.class, a.getIntent()).setup();
        waitForToast("获取服务器数据错误");
    }

    @Test
    public void anExpertWithNoForecastsLeavesTheTablesEmpty() throws Exception {
        ExpertActivity a = open(4, "301", 0);
        TestSupport.answerEvery("[]");
        // An empty array changes nothing visible, so the test idles for a fixed second instead of
        // waiting for a condition.
        ExpertActivity empty = Robolectric.buildActivity(ExpertActivity.class, a.getIntent()).setup().get();
        idleFor(1000);
        assertEquals(0, table(empty, 1).getChildCount());
    }

    @Test
    public void anEmptyPurseRefusesBuyingAndTheMonthlyPlan() {
        // This user's balance is 0, as the last assertion checks.
        TestSupport.signIn("wangwu", "654321");
        ExpertActivity poor = open(4, "302", 0);
        cell(poor, 0, 2).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForToast("通豆余额不足，请先充值");
        // Clears the first refusal toast, so the next wait needs a new toast with the same text.
        ShadowToast.reset();
        poor.findViewById(R.id.buyExpert).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForToast("通豆余额不足，请先充值");
        // Both refusals leave the row locked and the balance unchanged.
        assertEquals("查看需2通豆", text(cell(poor, 0, 2)));
        assertEquals("0", ScoreFormatter.currentUser.getCbMoney());
    }
}
