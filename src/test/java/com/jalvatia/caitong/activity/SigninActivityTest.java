/*
 * Tests the sign-in form. Length rules are checked locally, with a toast and the screen kept open.
 * Accepted credentials set ScoreFormatter.currentUser from the server answer, save the account and
 * password through UserRepository, and finish the screen. A fresh sign-in screen with a saved
 * record signs in again without any typing.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {
    @Before
    public void setUp() {
        server();
    }

    /**
     * Builds a new activity on each call, so every case starts from an empty form.
     */
    private static SigninActivity submit(String account, String password) {
        SigninActivity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.account)).setText(account);
        ((TextView) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login_submit_button).performClick();
        return a;
    }

    @Test
    public void rightPasswordSignsInAndSavesTheUser() {
        SigninActivity a = submit("zhangsan", "123456");
        waitFor(a::isFinishing);
        assertEquals("1001", ScoreFormatter.currentUser.getID());
        assertEquals("K7Q2M9X4", ScoreFormatter.currentUser.getSafeCode());
        User saved = new UserRepository(a).findOtherUser("as4rdsfdbc004");
        assertEquals("zhangsan", saved.getUserName());
        assertEquals("123456", saved.getPasswrod());
        ScoreFormatter.currentUser = null;
        // The in-memory user was cleared, so this screen can only finish by signing in with the
        // saved record on its own.
        SigninActivity again = Robolectric.buildActivity(SigninActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals("1001", ScoreFormatter.currentUser.getID());
    }

    @Test
    public void lengthChecksAndTheServersRefusal() {
        // Each case holds an account, a password and the expected toast, probing one boundary
        // each. A 1-character account is too short and a 21-character one too long. A 5-character
        // password is too short and a 21-character one too long. Valid lengths are therefore 2 to
        // 20 for the account and 6 to 20 for the password.
        String[][] cases = {{"z", "123456", "账号不能少于2个字符"}, {"zhangsanzhangsanzhang", "123456", "账号不能超过20个字符"},
                {"zhangsan", "12345", "密码不能少于6位"}, {"zhangsan", "123456789012345678901", "密码不能超过20位"}};
        for (String[] c : cases) {
            assertFalse(submit(c[0], c[1]).isFinishing());
            assertEquals(c[2], lastToast());
        }
        // Seven characters pass the local checks, but the server refuses them, so no user is set
        // and no record is saved.
        SigninActivity a = submit("zhangsan", "1234567");
        waitForToast("密码错误，请重新登录");
        assertNull(ScoreFormatter.currentUser);
        assertFalse(a.isFinishing());
        assertNull(new UserRepository(a).findOtherUser("as4rdsfdbc004"));
    }
}
