/*
 * Switches the given ViewPager to the page index fixed at construction whenever the attached view
 * is clicked.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExpertTabClickListener implements View.OnClickListener {
    private int tabIndex = 0;
    private ViewPager viewPager;

    public ExpertTabClickListener(int tabIndex, ViewPager viewPager) {
        this.tabIndex = tabIndex;
        this.viewPager = viewPager;
    }

    @Override
    public void onClick(View view) {
        this.viewPager.setCurrentItem(this.tabIndex);
    }
}
