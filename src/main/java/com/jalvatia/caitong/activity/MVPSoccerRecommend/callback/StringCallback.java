/*
 * Single-method callback that receives one string result, as used by RecommendLoader.
 */
package com.jalvatia.caitong.activity.MVPSoccerRecommend.callback;

public interface StringCallback {
    void onResult(String result);
}
