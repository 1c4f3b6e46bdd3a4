/*
 * Fetches something for a play ID and play type, returning a string through callback.
 */
package com.jalvatia.caitong.activity.MVPSoccerRecommend.callback;

public interface RecommendLoader {

    void load(int playId, int playType, StringCallback callback);
}
