/*
 * Withdraws from zhangsan's balance of 500 through the screen opened from my centre. It checks the
 * screen's own checks, a refusal by the server, and the balance that my centre shows afterwards.
 * setUp keeps one my centre so that open() can click through it and the tests can read its label
 * after the withdrawal screen closes.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MyCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {
    private MyCenter center;

    @Before
    public void setUp() {
        server();
        signIn("zhangsan", "123456");
        center = Robolectric.buildActivity(MyCenter.class).setup().get();
    }

    private WithdrawalActivity open() {
        center.findViewById(R.id.withdrawalText).performClick();
        return Robolectric.buildActivity(WithdrawalActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
    }

    private static void withdraw(WithdrawalActivity w, String amount) {
        ((TextView) w.findViewById(R.id.amountWithdraw)).setText(amount);
        w.findViewById(R.id.tvConfirmWithdraw).performClick();
    }

    @Test
    public void withdrawalShowsNewBalanceOnMyCentre() {
        WithdrawalActivity w = open();
        assertEquals("可用余额：500", ((TextView) w.findViewById(R.id.tvBalance)).getText().toString());
        withdraw(w, "120");
        waitForToast("提取成功");
        assertTrue(w.isFinishing());
        // 500 less 120 leaves 380, shown on the my centre that stayed open underneath.
        assertEquals("可用余额：380", ((TextView) center.findViewById(R.id.ky_text)).getText().toString());
        // the server kept it: the next withdrawal screen starts from the new balance
        assertEquals("可用余额：380", ((TextView) open().findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void checksAndRefusalKeepTheBalance() {
        WithdrawalActivity w = open();
        // The cases run in this order: an empty input and a lone dot both count as no amount,
        // 500.5 is more than the 500 available, and 9.99 is under the minimum of 10.
        String[][] cases = {{"", "请输入提取金额"}, {"500.5", "超过可提取的金额"}, {".", "请输入提取金额"}, {"9.99", "低于最低提款限额10元"}};
        for (String[] c : cases) {
            withdraw(w, c[0]);
            assertEquals(c[1], lastToast());
        }
        // the server refuses what passes the checks but is no amount of money; its message shows
        ShadowToast.reset();
        // 10.001 is at least 10 and at most 500, so it passes the screen's checks and reaches the
        // server, which refuses it.
        withdraw(w, "10.001");
        waitForToast("金额格式不正确");
        assertFalse(w.isFinishing());
        assertEquals("可用余额：500", ((TextView) center.findViewById(R.id.ky_text)).getText().toString());
    }
}
