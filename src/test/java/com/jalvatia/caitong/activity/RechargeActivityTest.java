/*
 * Tests the recharge screen. It fills up to three tip lines from a server answer listing bonus
 * rules, copies a contact number to the clipboard, and sends the recommend button to the recharge
 * browser or to sign-in. open() drives the lifecycle step by step so the tips can be blanked
 * between create and start.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvatia.caitong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    /**
     * Tip views in order: the first rule in the answer fills the first view, and so on.
     */
    private static final int[] TIPS = {R.id.rechargeTip1, R.id.rechargeTip2, R.id.rechargeTip3};

    @Before
    public void setUp() {
        server();
    }

    /** Started by intent, as the host does: nothing in the app starts it. */
    private static RechargeActivity open() {
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)).create();
        // the layout's own tip texts are blanked before the answer can arrive, so only it can fill them
        for (int id : TIPS) ((TextView) c.get().findViewById(id)).setText("");
        // Finishes the remaining lifecycle steps that setup() would otherwise run in one call.
        return c.start().postCreate(null).resume().visible().get();
    }

    private static String text(RechargeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsQqCopyAndRecommend() {
        signIn("zhangsan", "123456");
        RechargeActivity a = open();
        // The third tip is the last one filled, so waiting on it means all three are set.
        waitFor(() -> !text(a, R.id.rechargeTip3).isEmpty());
        assertEquals("1、单笔兑换通豆满 100 个，赠送通豆10个；", text(a, R.id.rechargeTip1));
        assertEquals("2、单笔兑换通豆满 500 个，赠送通豆60个；", text(a, R.id.rechargeTip2));
        assertEquals("3、单笔兑换通豆满 1000 个，赠送通豆150个；", text(a, R.id.rechargeTip3));
        // On this screen both the cancel view and recharge_ty stay hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rechargeCancel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recharge_ty).getVisibility());
        a.findViewById(R.id.QQCopy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the number, without any label text.
        assertEquals("100000000", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
        a.findViewById(R.id.recommendButton).performClick();
        assertEquals(ChongZhiBrowser.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fewerThanThreeRulesFillOnlyTheirTips() throws Exception {
        // Every request now gets this answer. resultMsg lists rules as "threshold,bonus" pairs
        // separated by "|". For example, "100,10" becomes tip 1 with 100 and 10 filled in,
        // "500,60" becomes tip 2, and with no third pair tip 3 keeps the blank left by open().
        answerEvery("{\"resultCode\":\"00000\",\"resultMsg\":\"100,10|500,60\"}");
        RechargeActivity a = open();
        waitFor(() -> !text(a, R.id.rechargeTip2).isEmpty());
        assertEquals("1、单笔兑换通豆满 100 个，赠送通豆10个；", text(a, R.id.rechargeTip1));
        assertEquals("2、单笔兑换通豆满 500 个，赠送通豆60个；", text(a, R.id.rechargeTip2));
        assertEquals("", text(a, R.id.rechargeTip3));
    }

    @Test
    public void recommendOpensSignInWhenNobodyIsSignedIn() {
        RechargeActivity a = open();
        // With no user signed in, recommend opens sign-in instead of the recharge browser.
        a.findViewById(R.id.recommendButton).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
