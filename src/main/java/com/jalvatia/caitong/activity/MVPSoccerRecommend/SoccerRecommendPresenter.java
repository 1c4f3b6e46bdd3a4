/*
 * Loads recommendations for a play id through a new repository on each call and turns the string
 * result into view state. The error marker shows a server error, a not-found message clears the
 * list and shows a toast, and anything else is parsed with Gson into SoccerText objects and
 * wrapped in a new adapter.
 */
package com.jalvatia.caitong.activity.MVPSoccerRecommend;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.jalvatia.caitong.activity.MVPSoccerRecommend.callback.RecommendView;
import com.jalvatia.caitong.activity.MVPSoccerRecommend.callback.StringCallback;
import com.jalvatia.caitong.model.SoccerText;

import java.util.List;

public class SoccerRecommendPresenter {

    private RecommendView view = null;
    private Context context;
    /**
     * Handed to the repository, which uses it to pick the remote method name by index, so it must
     * be 1, 2 or 3.
     */
    private int playType;//选择服务端查询方法的序号

    public SoccerRecommendPresenter(RecommendView recommendView, int playType) {
        this.view = recommendView;
        // The view is also used as the Context for toasts, so it must be a Context such as the
        // host activity.
        this.context = (Context) recommendView;
        this.playType = playType;
    }

    public void loadRecommend(int playId) {
        SoccerRecommendRepository recommendRepository = new SoccerRecommendRepository();
        recommendRepository.load(playId, playType, callback);
    }

    private StringCallback callback = new StringCallback() {
        @Override
        public void onResult(String result) {
            if (result == "SystemError") {
                view.showServerError();
            }else if (result.contains("未找到数据")) {
                view.setAdapter(null);
                Toast.makeText(context, "该玩法暂没有数据！", Toast.LENGTH_SHORT).show();
            }else{
                List<SoccerText> soccerTexts = new Gson().fromJson(result,
                        new TypeToken<List<SoccerText>>(){}.getType());
                SoccerRecommendAdapter adapter = new SoccerRecommendAdapter(soccerTexts);
                view.setAdapter(adapter);
            }
        }
    };
}
