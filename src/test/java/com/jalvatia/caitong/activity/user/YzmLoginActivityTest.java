/*
 * Tests sign-in by texted code. setUp opens the code screen from the sign-in screen for a result
 * and keeps the SoapServer returned by server(). Its codeFor gives the code issued to a phone, so
 * a test can type the right code or one that is surely wrong. A code must be requested for a phone
 * before one can be submitted, and a successful request shows the code layout. Success stores the
 * user locally, finishes the code screen with result 1 and lets the sign-in screen close.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.SigninActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class YzmLoginActivityTest {
    private SoapServer server;
    private SigninActivity signin;
    private YzmLoginActivity yzm;

    @Before
    public void setUp() {
        server = server();
        signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        signin.findViewById(R.id.yzmLogin).performClick();
        IntentForResult started = shadowOf(signin).getNextStartedActivityForResult();
        // The sign-in screen asks for a result with request code 2; the first test feeds that
        // result back to it.
        assertEquals(2, started.requestCode);
        yzm = Robolectric.buildActivity(YzmLoginActivity.class, started.intent).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) yzm.findViewById(id)).setText(text);
    }

    private String status() {
        return ((TextView) yzm.findViewById(R.id.tvStatus)).getText().toString();
    }

    private void requestCode(String phone) {
        type(R.id.etPhone, phone);
        yzm.findViewById(R.id.bt_get_code).performClick();
    }

    @Test
    public void signsInWithTheTextedCodeAndClosesSignIn() {
        requestCode("13800138000");
        waitForToast("短信发送成功");
        // The status masks the middle four digits, so 13800138000 shows as 138****8000.
        assertEquals("验证码已发送至138****8000，5分钟内有效", status());
        assertEquals(View.VISIBLE, yzm.findViewById(R.id.codeLayout).getVisibility());
        String code = server.codeFor("13800138000");
        type(R.id.etCode, code);
        yzm.findViewById(R.id.tvPhoneLogin).performClick();
        waitFor(yzm::isFinishing);
        assertEquals("登录成功", lastToast());
        assertEquals("1001", ScoreFormatter.currentUser.getID());
        // The phone sign-in is saved in the local repository under the key given to findOtherUser,
        // with the phone as user name and the code prefixed with yZm as the password.
        User saved = new UserRepository(yzm).findOtherUser("as4rdsfdbc004");
        assertEquals("13800138000", saved.getUserName());
        assertEquals("yZm" + code, saved.getPasswrod());
        assertEquals(1, shadowOf(yzm).getResultCode());
        // Hands the code screen's result back to the sign-in screen, which finishes on result 1.
        shadowOf(signin).receiveResult(shadowOf(signin).getNextStartedActivity(), shadowOf(yzm).getResultCode(), null);
        assertTrue(signin.isFinishing());
    }

    @Test
    public void phoneAndCodeChecks() {
        // The phone checks run on the click, before any request: first an empty number, then one
        // of the wrong form.
        requestCode("");
        assertEquals("请输入手机号码", lastToast());
        requestCode("12800138000");
        assertEquals("手机号码格式不正确", lastToast());
        assertEquals(View.VISIBLE, yzm.findViewById(R.id.bt_get_code).getVisibility());
        requestCode("13700137000");
        waitForToast("该手机号未绑定账号");
        // A fresh code screen, built without an Intent, is used for the bound number.
        yzm = Robolectric.buildActivity(YzmLoginActivity.class).setup().get();
        requestCode("13800138000");
        waitForToast("短信发送成功");
        type(R.id.etCode, "");
        yzm.findViewById(R.id.tvPhoneLogin).performClick();
        assertEquals("请输入验证码", lastToast());
        // Five digits are refused on the screen, while the six-digit codes below get as far as the
        // server.
        type(R.id.etCode, "12345");
        yzm.findViewById(R.id.tvPhoneLogin).performClick();
        assertEquals("验证码格式不正确", lastToast());
        // Picks a six-digit code that cannot equal the one the server issued.
        type(R.id.etCode, "000000".equals(server.codeFor("13800138000")) ? "111111" : "000000");
        yzm.findViewById(R.id.tvPhoneLogin).performClick();
        waitForToast("验证码错误或已过期");
        // A wrong code signs nobody in and keeps the screen open.
        assertNull(ScoreFormatter.currentUser);
        assertFalse(yzm.isFinishing());
    }

    @Test
    public void aSecondRequestForTheSamePhoneIsRefusedWith00004() {
        requestCode("13800138000");
        waitForToast("短信发送成功");
        String code = server.codeFor("13800138000");
        // A second screen asks again for the same phone after the first code has been sent.
        yzm = Robolectric.buildActivity(YzmLoginActivity.class).setup().get();
        requestCode("13800138000");
        waitForToast("请勿重复发送短信");
        assertEquals("请勿重复发送短信！", status());
        assertEquals(View.VISIBLE, yzm.findViewById(R.id.codeLayout).getVisibility());
        // The refusal shows in both the toast and the status, keeps the code layout visible and
        // leaves the issued code unchanged.
        assertEquals(code, server.codeFor("13800138000"));
    }
}
