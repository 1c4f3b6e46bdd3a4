/*
 * Checks the soccer custom-order table for a user who has orders, and the server's message for a
 * user who has none. Rows arrive after the server answers, so the first test waits for the heading
 * plus the order before reading cells.
 */
package com.jalvatia.caitong.activity.user;

import static com.jalvatia.caitong.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvatia.caitong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomSoccerMadeActivityTest {
    @Before
    public void setUp() {
        server();
    }

    @Test
    public void listsTheUsersSoccerOrders() {
        signIn("zhangsan", "123456");
        CustomSoccerMadeActivity a = Robolectric.buildActivity(CustomSoccerMadeActivity.class).setup().get();
        TableLayout table = a.findViewById(R.id.custom_made_table);
        waitFor(() -> table.getChildCount() == 3);
        TableRow row = (TableRow) table.getChildAt(2);
        StringBuilder cells = new StringBuilder();
        // Every cell is joined with a trailing bar, so one assertion covers all seven columns in
        // order.
        for (int i = 0; i < row.getChildCount(); i++) cells.append(((TextView) row.getChildAt(i)).getText()).append('|');
        assertEquals("皇马:巴萨|平手|足球老王|让球盘|主队|18|正确|", cells.toString());
        // The result column at index 6 is drawn in red for this order.
        assertEquals(Color.RED, ((TextView) row.getChildAt(6)).getCurrentTextColor());
    }

    @Test
    public void aUserWithoutOrdersGetsTheServersMessage() {
        signIn("wangwu", "654321");
        CustomSoccerMadeActivity a = Robolectric.buildActivity(CustomSoccerMadeActivity.class).setup().get();
        waitForToast("您还没有定制竞彩推荐");
        // When the server answers with a message instead of orders, no rows are added, not even
        // the heading.
        assertEquals(0, ((TableLayout) a.findViewById(R.id.custom_made_table)).getChildCount());
    }
}
