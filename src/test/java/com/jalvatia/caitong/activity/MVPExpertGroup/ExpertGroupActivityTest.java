/*
 * Robolectric tests of ExpertGroupActivity, which builds a row of top tabs, a row of sub tabs and
 * a ViewPager whose pages are ListViews of experts, one page per play way. start(type) passes the
 * lottery type as a serializable extra, and open(type) then waits until the pager has laid out a
 * page. Tab views are looked up by numeric id, SUB or TOP plus the tab's index, and their
 * backgrounds show which tab is highlighted. A tab click or a swipe moves the pager and the
 * highlights together, and clicking an expert starts ExpertActivity for a result.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup;

import static com.jalvatia.caitong.TestSupport.waitFor;
import static com.jalvatia.caitong.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.TestSupport;
import com.jalvatia.caitong.activity.ExpertActivity;
import com.jalvatia.caitong.model.Expert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpertGroupActivityTest {
    /**
     * Base ids of the generated tab views: SUB + i is looked up as the i-th sub tab and TOP + i as
     * the i-th top tab.
     */
    private static final int SUB = 131080192, TOP = 131084288;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Started as CaiPiao starts it: the tile's type as a serializable Integer. */
    private static ExpertGroupActivity start(int type) {
        Bundle bundle = new Bundle();
        // The int is boxed to an Integer before it is stored as a serializable extra.
        bundle.putSerializable("clickLotteryType", type);
        return Robolectric.buildActivity(ExpertGroupActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    private static ExpertGroupActivity open(int type) {
        ExpertGroupActivity a = start(type);
        ViewPager pager = a.findViewById(R.id.expert_group_viewpager);
        // Waits for a laid-out page, not just an adapter, because the page lookups below read
        // pager children.
        waitFor(() -> pager.getChildCount() > 0);
        return a;
    }

    private static int bg(ExpertGroupActivity a, int id) {
        Drawable d = a.findViewById(id).getBackground();
        // A view with no background yields 0, which the assertions treat as not highlighted.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static String text(LinearLayout tabs, int i) {
        return ((TextView) tabs.getChildAt(i)).getText().toString();
    }

    /** The page on screen that lists the experts of this play way. */
    private static ListView page(ViewPager pager, String playWay) {
        // Idling first lets the pager finish adding pages before they are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            // Pages are matched by their first expert's play way, because pager child order need
            // not follow page order; every page scanned must therefore hold at least one expert.
            if (playWay.equals(((Expert) list.getAdapter().getItem(0)).getPlayWay())) return list;
        }
        return null;
    }

    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        // Dragging left by 70% of the width passes the halfway point, so the pager settles on the
        // next page once the looper runs.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTabShowsItsPlayWaysPageAndAnExpertOpensItsDetail() {
        ExpertGroupActivity a = open(4);
        LinearLayout top = a.findViewById(R.id.expert_group_tab_container);
        LinearLayout sub = a.findViewById(R.id.expert_group_tab_other);
        ViewPager pager = a.findViewById(R.id.expert_group_viewpager);
        // Type 4 gives six top tabs and 24 sub tabs, with one pager page per sub tab.
        assertEquals(6, top.getChildCount());
        assertEquals(24, sub.getChildCount());
        assertEquals("双胆", text(sub, 1));
        assertEquals(24, pager.getAdapter().getCount());

        top.getChildAt(1).performClick();
        // Top tab 1 jumps the pager to page 3, where its own sub tabs begin.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.drawable.rounded_red_corner_right, bg(a, SUB + 3));
        // The chosen sub tab takes the right-rounded drawable and the chosen top tab the plain
        // rounded one, while tab 0 of each row loses its background.
        assertEquals(R.drawable.rounded_red_corner, bg(a, TOP + 1));
        assertEquals(0, bg(a, SUB));
        assertEquals(0, bg(a, TOP));
        assertEquals(View.VISIBLE, a.findViewById(SUB + 13).getVisibility());
        // Sub-tab visibility follows the chosen top tab: SUB + 13 is shown and SUB + 0 is hidden.
        assertEquals(View.GONE, a.findViewById(SUB).getVisibility());

        ListView page = page(pager, "304");
        assertEquals(3, page.getAdapter().getCount());
        View row = page.getAdapter().getView(2, null, page);
        Expert expert = (Expert) page.getAdapter().getItem(2);
        assertEquals(expert.getZhuanJiaName(), ((TextView) row.findViewById(R.id.text_expert_name)).getText().toString());
        // Position 2 with id 2 goes through the list's item-click listener; the detail is started
        // for a result, which is why the ForResult queue is read.
        page.performItemClick(row, 2, 2);
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ExpertActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3043", ((Expert) detail.getSerializableExtra("clickExpert")).getID());
    }

    @Test
    public void typeThreeHasGroupedRowsAndOtherTypesOneRowAndASwipeMovesTheHighlight() {
        ExpertGroupActivity three = open(3);
        LinearLayout top = three.findViewById(R.id.expert_group_tab_container);
        LinearLayout sub = three.findViewById(R.id.expert_group_tab_other);
        assertEquals("和值", text(top, 4));
        assertEquals(11, sub.getChildCount());
        assertEquals(View.VISIBLE, sub.getChildAt(1).getVisibility());
        // For type 3 the sub tabs are grouped, so only the sub tabs under the current top tab are
        // visible.
        assertEquals(View.GONE, sub.getChildAt(2).getVisibility());
        swipeLeft(three.findViewById(R.id.expert_group_viewpager));
        // A swipe moves the sub highlight to SUB + 1, while top tab 0 keeps its highlight because
        // the new page lies in the same group.
        assertEquals(R.drawable.rounded_red_corner_right, bg(three, SUB + 1));
        assertEquals(R.drawable.rounded_red_corner, bg(three, TOP));
        assertEquals(0, bg(three, SUB));

        ExpertGroupActivity five = open(5);
        top = five.findViewById(R.id.expert_group_tab_container);
        sub = five.findViewById(R.id.expert_group_tab_other);
        ViewPager pager = five.findViewById(R.id.expert_group_viewpager);
        assertEquals(2, top.getChildCount());
        assertEquals("独胆", text(top, 0));
        assertEquals(0, sub.getChildCount());
        // With no sub tabs the sub row shrinks to a height of 3.
        assertEquals(3, sub.getLayoutParams().height);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        // Without sub tabs, the highlight at SUB + 1 uses the plain rounded drawable rather than
        // the right-rounded one.
        assertEquals(R.drawable.rounded_red_corner, bg(five, SUB + 1));
        assertEquals(0, bg(five, SUB));
        assertEquals("352", ((Expert) page(pager, "352").getAdapter().getItem(0)).getPlayWay());
    }

    @Test
    public void aLotteryWithNoPlayWaysShowsNoTabsOrPages() {
        ExpertGroupActivity a = start(16);
        ViewPager pager = a.findViewById(R.id.expert_group_viewpager);
        // Only the adapter is awaited, because a type with no play ways never adds a page.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.expert_group_tab_container)).getChildCount());
    }

    @Test
    public void noAnswerToastsTheMenuError() {
        System.setProperty("soap.server", "http://127.0.0.1:1");
        ExpertGroupActivity a = start(4);
        waitForToast("获取服务器菜单数据错误");
        // The menu request fails before any adapter is set, so the pager stays without one.
        assertNull(((ViewPager) a.findViewById(R.id.expert_group_viewpager)).getAdapter());
    }
}
