/*
 * Tests binding a phone number: the user asks for a texted code, which shows the code row, then
 * submits that code. The SoapServer kept from setUp supplies the code it issued for a number, so a
 * test can enter the right one or one sure to differ. The hint shows the bound phone, with nothing
 * after the label for a user who has none.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.utils.ScoreFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindingActivityTest {
    private SoapServer server;

    @Before
    public void setUp() {
        server = server();
    }

    private static PhoneBindingActivity open() {
        return Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
    }

    /**
     * Types text into one input and presses one button; both are given by view id.
     */
    private static void click(PhoneBindingActivity a, int input, String text, int button) {
        ((TextView) a.findViewById(input)).setText(text);
        a.findViewById(button).performClick();
    }

    @Test
    public void bindsANewPhoneWithTheTextedCode() {
        signIn("lisi", "abc12345");
        PhoneBindingActivity a = open();
        assertEquals("已绑定手机：", ((TextView) a.findViewById(R.id.phoneHint)).getText().toString());
        click(a, R.id.etPhone, "13700137000", R.id.bt_get_code);
        waitForToast("短信发送成功");
        assertEquals(View.VISIBLE, a.findViewById(R.id.codeLayout).getVisibility());
        // The code the server issued for this number binds it; the screen finishes and the current
        // user takes the new phone.
        click(a, R.id.etCode, server.codeFor("13700137000"), R.id.btnPhoneBinding);
        waitFor(a::isFinishing);
        assertEquals("绑定成功", lastToast());
        assertEquals("13700137000", ScoreFormatter.currentUser.getPhone());
    }

    @Test
    public void aRepeatedCodeRequestAnswers00005AndStillShowsTheCodeRow() {
        signIn("lisi", "abc12345");
        click(open(), R.id.etPhone, "13700137000", R.id.bt_get_code);
        waitForToast("短信发送成功");
        // The first screen's code is noted so the test can check that a second request does not
        // replace it.
        String code = server.codeFor("13700137000");
        PhoneBindingActivity a = open();
        click(a, R.id.etPhone, "13700137000", R.id.bt_get_code);
        waitFor(() -> a.findViewById(R.id.codeLayout).getVisibility() == View.VISIBLE);
        assertEquals("短信发送成功", lastToast());
        // A repeated request from a new screen still shows the code row and the success toast, and
        // the server keeps the code it first issued.
        assertEquals(code, server.codeFor("13700137000"));
    }

    @Test
    public void checksAndRefusals() {
        signIn("zhangsan", "123456");
        PhoneBindingActivity a = open();
        assertEquals("已绑定手机：13800138000", ((TextView) a.findViewById(R.id.phoneHint)).getText().toString());
        click(a, R.id.etPhone, "", R.id.bt_get_code);
        assertEquals("请输入手机号码", lastToast());
        // Ten digits, or eleven characters that include a letter, fail the format check before any
        // request.
        click(a, R.id.etPhone, "1380013800", R.id.bt_get_code);
        assertEquals("手机号码格式不正确", lastToast());
        click(a, R.id.etPhone, "1380013800a", R.id.bt_get_code);
        assertEquals("手机号码格式不正确", lastToast());
        // A number already bound to another account is refused by the server, and the code row
        // stays hidden.
        click(a, R.id.etPhone, "13900139000", R.id.bt_get_code);
        waitForToast("该手机号已被其他账号绑定");
        assertEquals(View.GONE, a.findViewById(R.id.codeLayout).getVisibility());
        click(a, R.id.etPhone, "13700137000", R.id.bt_get_code);
        waitForToast("短信发送成功");
        // An empty code and one with a letter are refused on the client, before any request.
        click(a, R.id.etCode, "", R.id.btnPhoneBinding);
        assertEquals("请输入验证码", lastToast());
        click(a, R.id.etCode, "12a", R.id.btnPhoneBinding);
        assertEquals("验证码格式不正确", lastToast());
        // Picks whichever of two six-digit codes is not the issued one, so the wrong-code refusal
        // is certain.
        click(a, R.id.etCode, "000000".equals(server.codeFor("13700137000")) ? "111111" : "000000", R.id.btnPhoneBinding);
        waitForToast("验证码错误或已过期");
        // After the refusal the screen stays open and the user's phone is unchanged.
        assertFalse(a.isFinishing());
        assertEquals("13800138000", ScoreFormatter.currentUser.getPhone());
    }
}
