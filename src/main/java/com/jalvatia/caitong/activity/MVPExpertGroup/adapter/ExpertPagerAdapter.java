/*
 * Pager adapter over a list of page views built in advance: instantiateItem adds the page for a
 * position to the container and returns the view itself as its key, so isViewFromObject can
 * compare by identity. destroyItem removes that same view, so pages are reused rather than
 * rebuilt.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ExpertPagerAdapter extends PagerAdapter {
    private List<View> pageViews;

    public ExpertPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserting at index 0 has no effect on display order; the pager positions pages itself.
        container.addView(pageViews.get(position), 0);
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view as its key object.
        return view == object;
    }
}
