/*
 * Covers password change for a signed-in user and for one who signed in with an SMS code. submit()
 * fills the three fields and presses the header's right button. It returns the same activity, so a
 * test can reuse it. The saved copy of the password is read back through UserRepository. The first
 * test then signs in again from the saved details to show the new password works. The SMS test
 * gets its code from the SoapServer that setUp keeps in the server field.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.SigninActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest {
    /**
     * Kept from setUp so a test can ask which code the server issued to a phone.
     */
    private SoapServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /**
     * Fills old, new and confirm, then submits with the header's right button; checks on the
     * client toast at once, while server answers arrive later.
     */
    private static PasswordChangeActivity submit(PasswordChangeActivity a, String old, String pw, String confirm) {
        ((TextView) a.findViewById(R.id.old_password)).setText(old);
        ((TextView) a.findViewById(R.id.new_password)).setText(pw);
        ((TextView) a.findViewById(R.id.confirm_password)).setText(confirm);
        a.findViewById(R.id.header_right_button).performClick();
        return a;
    }

    private static PasswordChangeActivity open() {
        return Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
    }

    /**
     * Reads the password stored on the device for that user name, independent of the activity.
     */
    private static String savedPassword(String name) {
        return new UserRepository(org.robolectric.RuntimeEnvironment.getApplication()).findUserByName(name).getPasswrod();
    }

    @Test
    public void changesThePasswordAndTheSavedOne() {
        signIn("zhangsan", "123456");
        PasswordChangeActivity a = submit(open(), "123456", "newpass1", "newpass1");
        // The screen finishes only after the server accepts the change.
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", lastToast());
        assertEquals("newpass1", savedPassword("zhangsan"));
        // With no current user, SigninActivity finishes on its own and sets user ID 1001, showing
        // that sign-in with the stored, changed password succeeds.
        ScoreFormatter.currentUser = null;
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        waitFor(signin::isFinishing);
        assertEquals("1001", ScoreFormatter.currentUser.getID());
    }

    @Test
    public void checksEachFieldBeforeSending() {
        signIn("zhangsan", "123456");
        PasswordChangeActivity a = open();
        // Each case is old, new, confirm and the expected toast. Both password fields must be 6 to
        // 20 characters, so the 5- and 21-character values are refused. All these are refused
        // before any request, since each toast is read at once.
        String[][] cases = {{"", "newpass1", "newpass1", "密码不能为空！"}, {"12345", "newpass1", "newpass1", "密码6位或以上"},
                {"123456789012345678901", "newpass1", "newpass1", "密码20位或以下"}, {"123456", "", "", "新密码不能为空！"},
                {"123456", "12345", "12345", "新密码6位或以上"}, {"123456", "123456789012345678901", "123456789012345678901", "新密码20位或以下"},
                {"123456", "newpass1", "newpass2", "确认密码不相同"}};
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            assertEquals(c[3], lastToast());
        }
        // A wrong old password of valid length reaches the server, whose refusal keeps the screen
        // open.
        submit(a, "1234567", "newpass1", "newpass1");
        waitForToast("原密码错误");
        assertFalse(a.isFinishing());
        // Using the current password as the new one finishes at once with a different toast and
        // leaves the saved password unchanged.
        submit(a, "123456", "123456", "123456");
        assertEquals("修改成功", lastToast());
        assertTrue(a.isFinishing());
        assertEquals("123456", savedPassword("zhangsan"));
    }

    @Test
    public void anSmsUserChangesWithoutTheOldPassword() {
        // Signs in by SMS: requests a code for the phone, enters the code the server issued, and
        // waits for the sign-in screen to finish.
        YzmLoginActivity yzm = Robolectric.buildActivity(YzmLoginActivity.class).setup().get();
        ((TextView) yzm.findViewById(R.id.etPhone)).setText("13800138000");
        yzm.findViewById(R.id.bt_get_code).performClick();
        waitForToast("短信发送成功");
        ((TextView) yzm.findViewById(R.id.etCode)).setText(server.codeFor("13800138000"));
        yzm.findViewById(R.id.tvPhoneLogin).performClick();
        waitFor(yzm::isFinishing);
        PasswordChangeActivity a = open();
        // After an SMS sign-in the old-password field is hidden, so an empty old password passes
        // the checks.
        assertEquals(View.GONE, a.findViewById(R.id.old_password).getVisibility());
        submit(a, "", "newpass1", "newpass1");
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // The new password is saved under the phone number, which serves as the user name here.
        assertEquals("newpass1", savedPassword("13800138000"));
    }
}
