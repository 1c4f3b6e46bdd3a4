/*
 * Checks the lottery grid: the order of types comes from the main menu's version-check answer,
 * each tile shows its type's icon, and a tile click opens the expert groups for that type. The
 * first test follows the app's path from the menu. The second builds the grid from an empty intent
 * to check the default order and icons.
 */
package com.jalvatia.caitong.activity;

import static com.jalvatia.caitong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.TestSupport;
import com.jalvatia.caitong.activity.MVPExpertGroup.ExpertGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaiPiaoTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static int icon(View tile) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so tiles are
        // compared by resource rather than by pixels.
        return shadowOf(((ImageView) tile.findViewById(R.id.lottery_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lotsFromTheVersionCheckMakeTilesThatOpenTheirExpertGroups() {
        Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
        // The version text reads 2.3.1 only after the version check has answered, which is also
        // when the lots value is known.
        waitFor(() -> "2.3.1".contentEquals(((TextView) menu.findViewById(R.id.versionText)).getText()));
        menu.findViewById(R.id.otherLotter).performClick();
        Intent toGrid = shadowOf(menu).getNextStartedActivity();
        // The menu passes the type order as one comma-separated string extra.
        assertEquals("4,3,1,2,6,5", toGrid.getStringExtra("lots"));

        CaiPiao grid = Robolectric.buildActivity(CaiPiao.class, toGrid).setup().get();
        GridView view = grid.findViewById(R.id.lottery_grid);
        assertEquals(6, view.getAdapter().getCount());
        // Position 1 is the second entry of "4,3,1,2,6,5", type 3, which is why the icon and the
        // clickLotteryType extra below both refer to type 3.
        View tile = view.getAdapter().getView(1, null, view);
        assertEquals(R.drawable.xinjiang_time, icon(tile));
        view.performItemClick(tile, 1, 1);
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(ExpertGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("clickLotteryType", 0));
    }

    @Test
    public void withoutLotsTheDefaultTypesShowTheirIcons() {
        // An intent without lots makes the grid fall back to its default order, here the same
        // 4,3,1,2,6,5 with the icons listed below.
        CaiPiao grid = Robolectric.buildActivity(CaiPiao.class, new Intent()).setup().get();
        GridView view = grid.findViewById(R.id.lottery_grid);
        String[] types = {"4", "3", "1", "2", "6", "5"};
        int[] icons = {R.drawable.guangxi_3, R.drawable.xinjiang_time, R.drawable.beijing_car,
                R.drawable.chongqing_time, R.drawable.hunan_double, R.drawable.anhui_3};
        assertEquals(types.length, view.getAdapter().getCount());
        for (int i = 0; i < types.length; i++) {
            View tile = view.getAdapter().getView(i, null, view);
            // Each tile is tagged with its type string.
            assertEquals(types[i], tile.getTag());
            assertEquals(icons[i], icon(tile));
        }
    }
}
