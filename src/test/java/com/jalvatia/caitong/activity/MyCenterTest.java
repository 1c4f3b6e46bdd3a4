/*
 * Tests the user centre. With a signed-in user it shows the account and balances, each link starts
 * its own screen, and logging out clears both the in-memory and the saved user. With nobody signed
 * in, it redirects to sign-in and finishes. setUp calls server() before every test, and signIn
 * runs before the activity is built because the screen reads the user when it is set up.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.user.AccountDetailActivity;
import com.jalvatia.caitong.activity.user.ChoiCurrencyConversionActivity;
import com.jalvatia.caitong.activity.user.CustomMadeActivity;
import com.jalvatia.caitong.activity.user.CustomSoccerMadeActivity;
import com.jalvatia.caitong.activity.user.ExpertMonthActivity;
import com.jalvatia.caitong.activity.user.ExpertWatchActivity;
import com.jalvatia.caitong.activity.user.PasswordChangeActivity;
import com.jalvatia.caitong.activity.user.PhoneBindingActivity;
import com.jalvatia.caitong.activity.user.UserInfoActivity;
import com.jalvatia.caitong.activity.user.WithdrawalActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
    @Before
    public void setUp() {
        server();
    }

    private static String text(MyCenter c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalancesAndLogsOut() {
        signIn("zhangsan", "123456");
        MyCenter c = Robolectric.buildActivity(MyCenter.class).setup().get();
        assertEquals("账号：zhangsan", text(c, R.id.userNameText));
        // These balances belong to the account signed in above; another account would show other
        // figures.
        assertEquals("可用余额：500", text(c, R.id.ky_text));
        assertEquals("通豆余额：200", text(c, R.id.mycb_text));
        assertEquals("冻结通豆：0", text(c, R.id.frozen_currency_text));
        // Logout does three things: it finishes the screen, nulls ScoreFormatter.currentUser and
        // removes the saved repository record.
        c.findViewById(R.id.logoutText).performClick();
        assertEquals("注销成功！", lastToast());
        assertTrue(c.isFinishing());
        assertNull(ScoreFormatter.currentUser);
        assertNull(new UserRepository(c).findOtherUser("as4rdsfdbc004"));
    }

    @Test
    public void eachLinkOpensItsScreen() {
        signIn("lisi", "abc12345");
        MyCenter c = Robolectric.buildActivity(MyCenter.class).setup().get();
        // Each row holds a view id, the screen class it must open and, optionally, the expected
        // "playway" string extra. Rows without a third entry expect no such extra, so the check
        // compares against null. Two different views lead to the same conversion screen.
        Object[][] links = {{R.id.rechargeText, ChongZhiBrowser.class}, {R.id.withdrawalText, WithdrawalActivity.class},
                {R.id.changeCurrencyText, ChoiCurrencyConversionActivity.class}, {R.id.exchangeButton, ChoiCurrencyConversionActivity.class},
                {R.id.statementText, AccountDetailActivity.class}, {R.id.customMadeText, CustomMadeActivity.class},
                {R.id.customSoccerText, CustomSoccerMadeActivity.class}, {R.id.expertWatchText, ExpertWatchActivity.class},
                {R.id.userinfoText, UserInfoActivity.class}, {R.id.changePasswordText, PasswordChangeActivity.class},
                {R.id.phoneBindingText, PhoneBindingActivity.class}, {R.id.expertMonthText, ExpertMonthActivity.class, "1"},
                {R.id.expertMonthTwoText, ExpertMonthActivity.class, "2"}};
        for (Object[] link : links) {
            c.findViewById((Integer) link[0]).performClick();
            // Reading the next started activity removes it from the queue, so each iteration sees
            // only the intent of its own click.
            Intent started = shadowOf(c).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            assertEquals(link.length > 2 ? link[2] : null, started.getStringExtra("playway"));
        }
        // This view opens an ACTION_VIEW chat URI rather than copying text, and the screen stays
        // open afterwards.
        c.findViewById(R.id.QQCopy).performClick();
        Intent qq = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000", qq.getDataString());
        assertFalse(c.isFinishing());
    }

    @Test
    public void withNobodySignedInItSendsToSignIn() {
        MyCenter c = Robolectric.buildActivity(MyCenter.class).setup().get();
        // The redirect happens during setup, with no click, and the screen finishes itself.
        assertEquals(SigninActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }
}
