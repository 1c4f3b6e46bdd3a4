/*
 * Checks the update screen's field checks and its prefilled name. openUpdate reaches the screen
 * the way a user does, through a loaded info screen. The steps table then walks the checks in
 * order. Each submit shows only the first failing check's toast, so the fields are filled one
 * after another, and each length bound is tried on both sides before the test moves to the next
 * field.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvatia.caitong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoUpdateActivityTest {
    private static final int[] IDS = {R.id.etTrueName, R.id.etEmail, R.id.etBankCard, R.id.etIdentification, R.id.etBank, R.id.etAddress};

    @Before
    public void setUp() {
        server();
    }

    /** Signs in, loads the info screen and opens the update screen from it, as a user does. */
    private static UserInfoUpdateActivity openUpdate(String user, String password) {
        signIn(user, password);
        // currentUser is static and may still hold the user of an earlier test; clearing it makes
        // the wait below end only once this sign-in's details have loaded.
        UserInfoActivity.currentUser = null;
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> UserInfoActivity.currentUser != null);
        info.findViewById(R.id.tvModifyInfo).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        return Robolectric.buildActivity(UserInfoUpdateActivity.class, next).setup().get();
    }

    private static String rep(String s, int n) {
        return s.repeat(n);
    }

    @Test
    public void eachCheckStopsTheSubmitInOrder() {
        UserInfoUpdateActivity update = openUpdate("lisi", "abc12345");
        // field index, value typed, toast expected; each field is empty until its turn
        Object[][] steps = {
                {0, "", "真实姓名"}, {0, "李", "真实姓名长度不够"}, {0, rep("李", 21), "真实姓名长度超出"},
                {0, rep("李", 20), "邮箱不允许为空"}, {1, "lisi@example", "邮箱格式不正确"},
                {1, "LISI@EXAMPLE.COM", "银行卡号不能为空"}, {2, rep("6", 17), "银行卡号长度不够"},
                {2, rep("6", 21), "银行卡号长度超出"}, {2, rep("6", 20), "身份证号不能为空"},
                {3, rep("1", 16), "身份证号长度不够"}, {3, rep("1", 20), "身份证号长度超出"},
                {3, rep("1", 17), "开户银行不能为空"}, {4, "中国银", "开户银行长度不够"},
                {4, rep("银", 21), "开户银行长度超出"}, {4, rep("银", 20), "开户银行所在地不能为空"},
                {5, "上海市", "开户银行所在地长度不够"}, {5, rep("地", 51), "开户银行所在地长度超出"}};
        // Bounds from the table: a name of 1 or 21 characters fails and 20 passes; an uppercase
        // email passes the format check; a card of 17 or 21 digits fails and 20 passes; an
        // identity number of 16 or 20 fails and 17 passes; a bank of 3 or 21 characters fails and
        // 20 passes; an address of 3 or 51 fails, and 50 passes below.
        for (Object[] step : steps) {
            ((TextView) update.findViewById(IDS[(Integer) step[0]])).setText((String) step[1]);
            update.findViewById(R.id.tvConfirmModifiedInfo).performClick();
            // The toast is read at once, without waiting, so these checks run on the click itself,
            // before anything goes to the server.
            assertEquals(step[2], lastToast());
        }
        assertFalse(update.isFinishing());
        // the longest values allowed pass every check and the server takes them
        ((TextView) update.findViewById(R.id.etAddress)).setText(rep("地", 50));
        update.findViewById(R.id.tvConfirmModifiedInfo).performClick();
        waitForToast("修改成功");
        assertTrue(update.isFinishing());
    }

    @Test
    public void aSavedNameIsPrefilledAndLocked() {
        // zhangsan already has a saved true name, unlike lisi above.
        UserInfoUpdateActivity update = openUpdate("zhangsan", "123456");
        TextView name = update.findViewById(R.id.etTrueName);
        assertEquals("张三", name.getText().toString());
        // The name field cannot take focus by touch, so the user cannot edit it.
        assertFalse(name.isFocusableInTouchMode());
        String[] values = {null, "zs@example.cn", "6222020200112233445", "110101199001011234", "招商银行", "招商银行深圳分行"};
        // The loop starts at 1 and leaves the prefilled name untouched, so values[0] is never
        // read.
        for (int i = 1; i < IDS.length; i++) ((TextView) update.findViewById(IDS[i])).setText(values[i]);
        update.findViewById(R.id.tvConfirmModifiedInfo).performClick();
        // the locked name goes to the server unchanged, which takes it
        waitForToast("修改成功");
    }
}
