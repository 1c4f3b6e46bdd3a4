/*
 * Follows a user from my centre to the info screen and on to the update screen. It checks that
 * edited details appear on the info screen that is still open, and that the server returns them on
 * a later visit. SHOWN and VALUES pair by index: each value typed into an update input must appear
 * in the info label at the same index.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MyCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private static final int[] SHOWN = {R.id.tvGuestName, R.id.tvEmail, R.id.tvBankCard, R.id.tvIdentification, R.id.tvBank, R.id.tvDepositBank};
    private static final String[] VALUES = {"李四", "lisi@example.com", "622202020011223344", "11010119900101123X", "中国银行", "中国银行上海分行"};

    @Before
    public void setUp() {
        server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the info screen from my centre, as a user does, and waits for its answer. */
    private static UserInfoActivity openInfo() {
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.userinfoText).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        // The click must start the info screen itself; the Intent it carries is then used to build
        // that screen.
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        // The details arrive after setup returns, so the helper waits until the bank label has
        // text.
        waitFor(() -> !text(info, R.id.tvBank).isEmpty());
        return info;
    }

    @Test
    public void updateShowsNewValuesOnInfoScreen() {
        signIn("lisi", "abc12345");
        UserInfoActivity info = openInfo();
        // lisi starts with no details, so every label shows the placeholder.
        for (int id : SHOWN) assertEquals("未填写", text(info, id));
        info.findViewById(R.id.tvModifyInfo).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        UserInfoUpdateActivity update = Robolectric.buildActivity(UserInfoUpdateActivity.class, next).setup().get();
        assertEquals("", text(update, R.id.etTrueName));
        // The inputs follow the same order as SHOWN, so VALUES[i] lands in the field that feeds
        // SHOWN[i].
        int[] inputs = {R.id.etTrueName, R.id.etEmail, R.id.etBankCard, R.id.etIdentification, R.id.etBank, R.id.etAddress};
        for (int i = 0; i < inputs.length; i++) ((TextView) update.findViewById(inputs[i])).setText(VALUES[i]);
        update.findViewById(R.id.tvConfirmModifiedInfo).performClick();
        waitForToast("修改成功");
        assertTrue(update.isFinishing());
        // The info screen built earlier is not rebuilt, yet it already shows the new values.
        for (int i = 0; i < SHOWN.length; i++) assertEquals(VALUES[i], text(info, SHOWN[i]));
        // a fresh visit reads the saved values back from the server
        assertEquals("李四", text(openInfo(), R.id.tvGuestName));
    }
}
