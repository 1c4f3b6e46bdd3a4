/*
 * Keeps the tab strip in step with the ViewPager by moving the highlight from the old page tab to
 * the new one on each selection. Page tabs and group headers are found by adding an index to fixed
 * id bases, so they must be created with ids in that scheme. For lottery types 3 and 4 the tabs
 * are grouped, and only the group holding the current page stays visible.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup.listener;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MVPExpertGroup.ExpertGroupActivity;

public class ExpertPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The page highlighted last. It starts at 0, so the first tab must be the one shown as
     * selected at first, and it is updated only after all restyling is done.
     */
    private int selectedPage = 0;
    ExpertGroupActivity activity;

    public ExpertPageChangeListener(ExpertGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int i) {
        TextView oldTab = activity.findViewById(131080192 + selectedPage);
        TextView newTab = activity.findViewById(131080192 + i);

        oldTab.setBackgroundResource(0);

        if (activity.lotteryType == 4 || activity.lotteryType == 3) {
            // Group strings are comma lists with commas at both ends, such as ",0,1,2,". Page 1
            // matches ",1," but not ",11,", and the leading empty string from the split is skipped
            // below.
            for (int j = 0; j < activity.getTabTitles().length; j++) {
                //显示包含当前页的分组标签，隐藏其余分组的标签
                if (activity.getTabNumberGroups()[j].contains("," + i + ",")) {
                    activity.findViewById(131084288 + j).setBackgroundResource(R.drawable.rounded_red_corner);
                    String numGroup[] = activity.getTabNumberGroups()[j].split(",");
                    for (String pageIndex : numGroup) {
                        if (!"".equals(pageIndex))
                            activity.findViewById(131080192 + Integer.parseInt(pageIndex)).setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.findViewById(131084288 + j).setBackgroundResource(0);
                    String numGroup[] = activity.getTabNumberGroups()[j].split(",");
                    for (String pageIndex : numGroup) {
                        if (!"".equals(pageIndex))
                            activity.findViewById(131080192 + Integer.parseInt(pageIndex)).setVisibility(View.GONE);
                    }
                }
            }
            newTab.setBackgroundResource(R.drawable.rounded_red_corner_right);
        } else {
            newTab.setBackgroundResource(R.drawable.rounded_red_corner);
        }
        selectedPage = i;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
