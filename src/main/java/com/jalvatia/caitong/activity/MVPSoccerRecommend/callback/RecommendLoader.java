package com.jalvatia.caitong.activity.MVPSoccerRecommend.callback;

public interface RecommendLoader {

    void load(int page, int pageSize, StringCallback callback);
}
