/*
 * Exercises the coin conversion screen opened from my centre's exchange button. The screen lists
 * claimable conversion activities and converts part of the available balance into coins. open()
 * keeps the MyCenter instance in the center field, so the tests can check that the centre's
 * balance labels follow a claim or a conversion. Amount checks on the client raise toasts at once.
 * Values that pass them go to the server and are answered later, so those steps wait for the
 * toast.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MyCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChoiCurrencyConversionActivityTest {
    /**
     * Set by open() and read after claims and conversions; each test calls open() once, so it
     * holds that test's centre.
     */
    private MyCenter center;

    @Before
    public void setUp() {
        server();
    }

    /**
     * Signs in first so that the centre and the conversion screen send requests as that user.
     */
    private ChoiCurrencyConversionActivity open(String user, String password) {
        signIn(user, password);
        center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.exchangeButton).performClick();
        return Robolectric.buildActivity(ChoiCurrencyConversionActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looked up again each time because the visibility of the list and its rows change as answers
     * arrive.
     */
    private static ListView list(ChoiCurrencyConversionActivity a) {
        return a.findViewById(R.id.chokquandoulist);
    }

    @Test
    public void claimThroughConfirmDialog() {
        ChoiCurrencyConversionActivity a = open("zhangsan", "123456");
        // The list is shown and holds one row only after the activities have loaded.
        waitFor(() -> list(a).getVisibility() == View.VISIBLE && list(a).getChildCount() == 1);
        // a refused conversion brings the list back
        convert(a, "0.001");
        waitForToast("金额格式不正确");
        waitFor(() -> list(a).getVisibility() == View.VISIBLE && list(a).getChildCount() == 1);
        View row = list(a).getChildAt(0);
        // The row's labels carry the activity's coin amount and its time, and the claim button
        // names the ten coins it gives.
        assertEquals("通豆兑换数量：220", ((TextView) row.findViewById(R.id.mycenterqdconvdoamount)).getText().toString());
        assertEquals("2024-05-10 09:30:00", ((TextView) row.findViewById(R.id.mycenterqdconvdotime)).getText().toString());
        TextView claim = row.findViewById(R.id.mycenterqdconvdobtnduihuan);
        assertEquals("领取10通豆", claim.getText().toString());
        claim.performClick();
        // Clicking claim asks for confirmation first; nothing is sent until the positive button is
        // pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定领取通豆吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("领取成功！");
        // the loading dialog was shown after the confirm, and the answer dismissed it
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        // After the ten-coin claim, the centre's coin label reads 210.
        assertEquals("通豆余额：210", text(center, R.id.mycb_text));
        // the claimed activity is gone: the server's message takes the list's place
        waitFor(() -> text(a, R.id.chokquandouempty).equals("暂无可领取的兑换活动"));
        assertEquals(View.GONE, list(a).getVisibility());
        // a conversion moves the balances, and the list shows the activity it earned
        convert(a, "100");
        waitForToast("转换成功");
        // Converting 100 takes the convertible amount from 500 to 400 and the coin balance from
        // 210 to 310, one coin per unit. The input is cleared and the centre's available balance
        // also reads 400.
        assertEquals("可转换金额：400", text(a, R.id.myusermoneytext));
        assertEquals("", text(a, R.id.riseamountet));
        assertEquals("可用余额：400", text(center, R.id.ky_text));
        assertEquals("通豆余额：310", text(center, R.id.mycb_text));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> list(a).getVisibility() == View.VISIBLE && list(a).getChildCount() == 1);
        // The new activity's amount of 100 matches the amount just converted.
        assertEquals("通豆兑换数量：100", ((TextView) list(a).getChildAt(0).findViewById(R.id.mycenterqdconvdoamount)).getText().toString());
    }

    /**
     * Sets the amount field and presses submit; the result comes back as a toast, at once for
     * failed checks and later for server answers.
     */
    private static void convert(ChoiCurrencyConversionActivity a, String amount) {
        ((TextView) a.findViewById(R.id.riseamountet)).setText(amount);
        a.findViewById(R.id.submitConversion).performClick();
    }

    @Test
    public void checksAndServerMessages() {
        ChoiCurrencyConversionActivity a = open("lisi", "abc12345");
        // nothing to claim: the server's message shows instead of the list
        waitFor(() -> text(a, R.id.chokquandouempty).equals("暂无可领取的兑换活动"));
        assertEquals(View.GONE, list(a).getVisibility());
        // An empty field and a lone dot both count as no amount, and 50.01 is over the 50 this
        // user can convert; all three toasts are read at once because no request is made.
        convert(a, "");
        assertEquals("请输入转换金额", lastToast());
        convert(a, "50.01");
        assertEquals("超过可转换的金额", lastToast());
        convert(a, ".");
        assertEquals("请输入转换金额", lastToast());
        // No progress dialog has been shown, which confirms that none of these inputs reached the
        // server.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // what passes the checks but is no amount is refused with the server's message
        convert(a, "0.001");
        waitForToast("金额格式不正确");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The refused conversion leaves the convertible amount at 50.
        assertEquals("可转换金额：50", text(a, R.id.myusermoneytext));
    }
}
