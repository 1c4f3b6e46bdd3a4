/*
 * Holds one entry of a user's soccer list, filled by Gson, and also provides a static request that
 * loads the list through GetSoccerUserDZList. The request is signed with only userId and the safe
 * code, and it parses the reply directly as a JSON object with no trimming. Unlike the other list
 * helpers, it needs no Context and shows no toasts. It routes every parsed outcome to the caller's
 * SoccerMadeCallback: the list on resultCode "00000", the server's resultMsg on any other code,
 * and a fixed error text on null or malformed replies. Only errors thrown while the request is
 * being built are printed without telling the callback.
 */
package com.jalvatia.caitong.model;

import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.activity.user.CustomSoccerMadeActivity;
import com.jalvatia.caitong.utils.Md5Util;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gson fills these fields by exact key name, and unmatched keys are ignored.
 */
public class CustomSoccerMade {
    private String id;
    private String con;
    private String playway;
    private String totalmoney;
    private String legend;
    private String username;
    private String rang;
    private String vs1;
    private String vs2;
    private String zjname;
    private String state;
    private String gametime;

    /**
     * Static because the entries are created by Gson, so a caller needs no instance. All feedback
     * to the user is left to madeCallback.
     */
    public static void GetCustomMade(User user, CustomSoccerMadeActivity.SoccerMadeCallback madeCallback) {


        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", user.getID());
        // For userId "42" the MD5 input is "42" followed by the safe code, and the hash is
        // upper-cased.
        params.put("sign", Md5Util.md5(user.getID() + user.getSafeCode()).toUpperCase());

        try {

            new SoapRequest("https://service.example/UserServer.asmx", params, "GetSoccerUserDZList", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object result) {
                    // Only null is rejected here. An empty or non-JSON string goes to the parser,
                    // throws JSONException, and ends in onError through the catch.
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());


                            if (jsonObject.getString("resultCode").equals("00000")) {


                                Gson gs = new Gson();
                                List<CustomSoccerMade> customMadeList = gs.fromJson(jsonObject.getString("resultMsg"),
                                        new TypeToken<List<CustomSoccerMade>>() {
                                        }.getType());

                                madeCallback.onSoccerMadeLoaded(customMadeList);

                            } else {
                                // The server's own text is passed through unchanged as the error
                                // message.
                                madeCallback.onError(jsonObject.getString("resultMsg"));

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Uses the same fixed text as the null branch, so the caller cannot
                            // tell a malformed reply from a missing one.
                            madeCallback.onError("获取服务器数据错误");
                        }


                    } else {
                        madeCallback.onError("获取服务器数据错误");
                    }
                }
            });
        } catch (IOException | XmlPullParserException e) {
            // A failure while the request is built is only printed, and neither onSoccerMadeLoaded
            // nor onError is called.
            e.printStackTrace();
        }

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getPlayway() {
        return playway;
    }

    public void setPlayway(String playway) {
        this.playway = playway;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRang() {
        return rang;
    }

    public void setRang(String rang) {
        this.rang = rang;
    }

    public String getVs1() {
        return vs1;
    }

    public void setVs1(String vs1) {
        this.vs1 = vs1;
    }

    public String getVs2() {
        return vs2;
    }

    public void setVs2(String vs2) {
        this.vs2 = vs2;
    }

    public String getZjname() {
        return zjname;
    }

    public void setZjname(String zjname) {
        this.zjname = zjname;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGametime() {
        return gametime;
    }

    public void setGametime(String gametime) {
        this.gametime = gametime;
    }
}
