/*
 * Display contract: install a list adapter or show a server error.
 */
package com.jalvatia.caitong.activity.MVPSoccerRecommend.callback;

import android.widget.BaseAdapter;

public interface RecommendView {
    void showServerError();

    void setAdapter(BaseAdapter adapter);
}
