/*
 * Queries the remote SOAP service for recommendations and passes the answer to the callback as a
 * string. A null response and any IO or XML parse error both become the marker "SystemError",
 * which the presenter shows as a server error.
 */
package com.jalvatia.caitong.activity.MVPSoccerRecommend;

import com.jalvatia.caitong.activity.MVPSoccerRecommend.callback.RecommendLoader;
import com.jalvatia.caitong.activity.MVPSoccerRecommend.callback.StringCallback;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.jalvatia.caitong.utils.SoapRequest;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Hashtable;

public class SoccerRecommendRepository implements RecommendLoader {

    @Override
    public void load(int playId, int playType, final StringCallback callback) {
        // Indexed by playType, and slot 0 is empty, so only 1, 2 and 3 select a real method.
        String[] methodNames = {"", "QueryTextByTypeId",
                "QueryBsTextByTypeId", "QueryPlatTextByTypeId"};

        Hashtable<String, Object> params = new Hashtable<>();
        // Play id 99 is sent as the text "TypeId:4", and every other id is sent as an integer.
        if (playId == 99) {
            params.put("playway", "TypeId:4");
        }
        else
            params.put("playway", playId);
        User curr = ScoreFormatter.currentUser;
        // With no current user, the id "0" is sent.
        params.put("userId", curr != null ? curr.getID() : "0");
        params.put("c", 15);

        try {
            new SoapRequest("https://api.lottery.example/SoccerServer.asmx", params, methodNames[playType],
                    new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object response) {
                    if (response != null)   //存在对象
                        callback.onResult(response.toString());
                    else {
                        callback.onResult("SystemError");
                    }
                }
            });
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            callback.onResult("SystemError");
        }
    }
}
