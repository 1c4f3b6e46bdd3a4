/*
 * Coordinates the two data requests for ExpertGroupView and decides when the pages can be built.
 * Each callback parses the response text as a JSON list with Gson and passes it to the view, then
 * sets its own flag. Whichever response arrives second triggers showExpertPages. A null response
 * calls onLoadError and leaves its flag false, so the pages are never built.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup;

import com.jalvatia.caitong.activity.http.HttpRequestTask.ResponseCallback;
import com.jalvatia.caitong.model.Expert;
import com.jalvatia.caitong.model.ssqMod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 专家荐号 Presenter
 */
public class ExpertGroupPresenter {
    ExpertGroupView view;
    ExpertDataRequester requester = new ExpertDataRequester();

    /**
     * Each flag becomes true only after its list has been handed to the view; together they gate
     * showExpertPages.
     */
    boolean playWaysLoaded = false;
    boolean expertsLoaded = false;

    public ExpertGroupPresenter(ExpertGroupView view){
        this.view = view;
    }

    public void loadExperts(){
        requester.requestExperts(new ResponseCallback() {
            @Override
            public void callBack(Object response) {
                if(response != null) {
                    Gson gson = new Gson();
                    // The TypeToken subclass carries the generic List<Expert> type, which Gson
                    // needs to build typed elements rather than maps.
                    List<Expert> expertList = gson.fromJson(response.toString(), new TypeToken<List<Expert>>() {
                    }.getType());
                    view.onExpertsLoaded(expertList);

                    expertsLoaded = true;
                    // The view already holds both lists at this point, so building the pages is
                    // safe.
                    if(playWaysLoaded){
                        view.showExpertPages();
                    }
                }
                else {
                    view.onLoadError();
                }
            }
        });
    }

    public void loadPlayWays(int lotteryType){
        requester.requestPlayWays(lotteryType, new ResponseCallback() {
            @Override
            public void callBack(Object response) {
                if(response != null) {
                    Gson gson = new Gson();
                    List<ssqMod> playWayList = gson.fromJson(response.toString(), new TypeToken<List<ssqMod>>() {
                    }.getType());
                    view.onPlayWaysLoaded(playWayList);

                    playWaysLoaded = true;
                    // Mirror of the check in loadExperts, so the pages are built exactly once, by
                    // whichever response comes last.
                    if(expertsLoaded){
                        view.showExpertPages();
                    }
                }
                else {
                    view.onLoadError();
                }
            }
        });
    }
}
