/*
 * Robolectric tests for the main menu. Each test builds a fresh Main_Menu with start(), clicks a
 * button and reads the intent the click started from the activity's shadow. setUp calls the shared
 * server() helper before every test. Values that arrive after start, such as the version text or
 * the current user's ID, are polled with waitFor instead of being read straight away. Signed-in
 * state is set with signIn and checked through both ScoreFormatter.currentUser and the
 * UserRepository record, so tests that need an empty state clear it themselves.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MVPSoccerRecommend.soccer_recommend;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Main_MenuTest {
    @Before
    public void setUp() {
        server();
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so its views exist when
     * this returns.
     */
    private static Main_Menu start() {
        return Robolectric.buildActivity(Main_Menu.class).setup().get();
    }

    private static String text(Main_Menu menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call sees only
     * what its own click started. It returns null when the click started nothing.
     */
    private static Intent click(Main_Menu menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Only a down event is sent; the exit test expects the menu to react to it alone.
     */
    private static void back(Main_Menu menu) {
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsTheVersionAndHandsItsLotsToTheLotteryGrid() {
        Main_Menu menu = start();
        for (int id : new int[]{R.id.loginButton, R.id.versionText, R.id.name_tend, R.id.pay_by_phone, R.id.soccerRecommned,
                R.id.soccerResult, R.id.otherLotter, R.id.lotteryResult, R.id.priceRule, R.id.myticket})
            assertNotNull(menu.findViewById(id));
        // The version arrives after the screen is shown, so the test waits for a non-empty text
        // before comparing it.
        waitFor(() -> text(menu, R.id.versionText).length() > 0);
        assertEquals("2.3.1", text(menu, R.id.versionText));
        assertEquals("点击登录", text(menu, R.id.loginButton));
        Intent grid = click(menu, R.id.otherLotter);
        assertOpens(CaiPiao.class, grid);
        // The lottery grid receives its order as one comma-separated string extra.
        assertEquals("4,3,1,2,6,5", grid.getStringExtra("lots"));
    }

    @Test
    public void buttonsOpenTheirScreensOrSignInWhenNobodyIsSignedIn() {
        Main_Menu menu = start();
        Intent trend = click(menu, R.id.name_tend);
        assertOpens(MyBrowser.class, trend);
        assertEquals(1, trend.getIntExtra("type", 0));
        Intent scores = click(menu, R.id.soccerResult);
        assertOpens(MyBrowser.class, scores);
        assertFalse(scores.hasExtra("type"));
        assertOpens(soccer_recommend.class, click(menu, R.id.soccerRecommned));
        assertOpens(PriceRuleActivity.class, click(menu, R.id.priceRule));
        assertOpens(KaiJiang.class, click(menu, R.id.lotteryResult));
        assertOpens(SigninActivity.class, click(menu, R.id.pay_by_phone));
        // Each pair is a button id and the request code its sign-in is started with: 1 for login
        // and 2 for my ticket. The result test feeds these codes back.
        for (int[] button : new int[][]{{R.id.loginButton, 1}, {R.id.myticket, 2}}) {
            menu.findViewById(button[0]).performClick();
            IntentForResult signin = shadowOf(menu).getNextStartedActivityForResult();
            assertOpens(SigninActivity.class, signin.intent);
            assertEquals(button[1], signin.requestCode);
        }

        signIn("zhangsan", "123456");
        // Intents queued before sign-in are discarded so the next clicks read only what the
        // signed-in menu starts.
        shadowOf(menu).clearNextStartedActivities();
        assertOpens(ChongZhiBrowser.class, click(menu, R.id.pay_by_phone));
        assertOpens(MyCenter.class, click(menu, R.id.myticket));
        // Once signed in, login starts nothing and only shows a toast.
        assertNull(click(menu, R.id.loginButton));
        assertEquals("已经登录过了！", lastToast());
    }

    @Test
    public void signInResultsToastOrOpenMyCentre() {
        Main_Menu menu = start();
        menu.findViewById(R.id.loginButton).performClick();
        // The shadow matches the result to the request code of the intent it was started with:
        // code 1 shows a toast and code 2 opens MyCenter.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), 1, null);
        assertEquals("登录成功！", lastToast());
        menu.findViewById(R.id.myticket).performClick();
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), 2, null);
        assertOpens(MyCenter.class, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void backPressedTwiceWithinThreeSecondsExits() {
        Main_Menu menu = start();
        back(menu);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(menu.isFinishing());
        // Idling three seconds lets the first press expire. The next press counts as a new first
        // press and shows a second toast without finishing. The third press falls within the
        // window and finishes the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        back(menu);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(menu.isFinishing());
        back(menu);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theSavedUserIsSignedInAgainOnStart() {
        signIn("zhangsan", "123456");
        // Clearing the in-memory user leaves only the saved record, so a non-null user afterwards
        // must come from the menu's own sign-in on start.
        ScoreFormatter.currentUser = null;
        Main_Menu menu = start();
        assertEquals("zhangsan", text(menu, R.id.loginButton));
        waitFor(() -> ScoreFormatter.currentUser != null);
        assertEquals("1001", ScoreFormatter.currentUser.getID());
        assertNotNull(new UserRepository(menu).findOtherUser("as4rdsfdbc004"));
    }

    @Test
    public void aRefusedAutoLoginClearsTheSavedUser() {
        UserRepository repository = new UserRepository(RuntimeEnvironment.getApplication());
        // The saved password is one the server refuses, so the automatic sign-in on start fails.
        repository.saveUser(new User("zhangsan", "oldpass"));
        Main_Menu menu = start();
        assertEquals("zhangsan", text(menu, R.id.loginButton));
        // A refusal clears both the in-memory user and the saved record.
        waitForToast("密码错误，请重新登录");
        assertNull(ScoreFormatter.currentUser);
        assertNull(repository.findOtherUser("as4rdsfdbc004"));
    }
}
