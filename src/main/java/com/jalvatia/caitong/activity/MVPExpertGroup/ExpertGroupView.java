/*
 * Callbacks the presenter uses to hand loaded data and errors to the screen; showExpertPages is
 * only called after both lists were delivered.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup;

import com.jalvatia.caitong.model.Expert;
import com.jalvatia.caitong.model.ssqMod;

import java.util.List;

/**
 * 专家荐号View
 */
public interface ExpertGroupView {
    void onPlayWaysLoaded(List<ssqMod> playWayList);
    void onExpertsLoaded(List<Expert> expertList);
    void showExpertPages();
    void onLoadError();
}
