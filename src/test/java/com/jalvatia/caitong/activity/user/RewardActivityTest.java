/*
 * Drives the reward screen through Robolectric and checks both the toasts and the balance the app
 * keeps. A claim adds to the signed-in user's balance, which shows on my centre and is stored in
 * the local user repository, and then finishes the screen. Any later claim is refused with a
 * toast, leaves the screen open and leaves the balance as it was. The tests show that a claim
 * still counts after its user logs out, so a different user is refused too, while logging out
 * without claiming leaves the reward open to the next user.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MyCenter;
import com.jalvatia.caitong.activity.SigninActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {
    @Before
    public void setUp() {
        // Called before each test, so every case starts from what server() sets up; the balances
        // expected below depend on that starting state.
        server();
    }

    /** Started by intent, as the host does: nothing in the app starts it. */
    private static RewardActivity open() {
        // setup() takes the screen through create, start and resume, so it is ready to click; the
        // Intent only names the class.
        return Robolectric.buildActivity(RewardActivity.class, new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class)).setup().get();
    }

    @Test
    public void rewardClaimedOnceThenRefused() {
        signIn("zhangsan", "123456");
        RewardActivity reward = open();
        reward.findViewById(R.id.award_image).performClick();
        waitForToast("领取成功");
        // A successful claim closes the reward screen.
        assertTrue(reward.isFinishing());
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        // The new balance is checked in two places: the label on a freshly built my centre, and
        // the copy in the local user repository.
        assertEquals("通豆余额：210", ((TextView) center.findViewById(R.id.mycb_text)).getText().toString());
        assertEquals("210", new UserRepository(center).findUserByName("zhangsan").getCbMoney());
        // Clears the recorded toasts so the refusal awaited next can only come from the second
        // screen.
        ShadowToast.reset();
        RewardActivity again = open();
        again.findViewById(R.id.award_image).performClick();
        waitForToast("您已经领过了");
        // A refused claim keeps the screen open, and the balance stays at 210.
        assertFalse(again.isFinishing());
        assertEquals("210", ScoreFormatter.currentUser.getCbMoney());
    }

    private static void logOut() {
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.logoutText).performClick();
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void logoutWithoutClaimLeavesTheRewardClaimable() {
        signIn("zhangsan", "123456");
        // zhangsan logs out without claiming, so lisi can still claim; his balance goes from 20
        // (the next test shows it unclaimed) to 30.
        logOut();
        signIn("lisi", "abc12345");
        RewardActivity reward = open();
        reward.findViewById(R.id.award_image).performClick();
        waitForToast("领取成功");
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        assertEquals("通豆余额：30", ((TextView) center.findViewById(R.id.mycb_text)).getText().toString());
    }

    @Test
    public void claimOutlivesLogoutForAnotherUser() {
        signIn("zhangsan", "123456");
        open().findViewById(R.id.award_image).performClick();
        waitForToast("领取成功");
        // The claim made as zhangsan still counts after he logs out, so lisi is refused and keeps
        // 20.
        logOut();
        signIn("lisi", "abc12345");
        RewardActivity reward = open();
        reward.findViewById(R.id.award_image).performClick();
        waitForToast("您已经领过了");
        assertFalse(reward.isFinishing());
        assertEquals("20", ScoreFormatter.currentUser.getCbMoney());
    }

    @Test
    public void nobodySignedInOpensSignIn() {
        RewardActivity reward = open();
        reward.findViewById(R.id.award_image).performClick();
        // With nobody signed in, the click starts the sign-in screen instead of claiming.
        assertEquals(SigninActivity.class.getName(), shadowOf(reward).getNextStartedActivity().getComponent().getClassName());
        assertFalse(reward.isFinishing());
    }
}
