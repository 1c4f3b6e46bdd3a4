/*
 * Holds one entry of a user's list, filled by Gson, and also sends the signed GetUserDZList
 * request that loads the list. GetCustomMade asks for page 1 of up to 500 entries, with iszj and
 * playWay both -1. It trims one character from each end of the reply, and on resultCode "00000"
 * hands the parsed list to the caller's MadeCallback. On a server error code, a null or too-short
 * reply, or unparseable JSON, it shows a toast instead, and the callback is not called. The
 * Context passed to the constructor is used only for those toasts.
 */
package com.jalvatia.caitong.model;

import android.content.Context;
import android.widget.Toast;

import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.activity.user.CustomMadeActivity;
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

public class CustomMade {
    /**
     * Gson matches fields to JSON keys by exact name, so odd spellings such as SiglePrice,
     * ZhuanjiaID and ZhuanJiaName must stay as they are.
     */
    private String pid;
    private String iszj;
    private String playName;
    private String issue;
    private String SiglePrice;
    private String rownum;
    private String ZhuanjiaID;
    private String ZhuanJiaName;
    private String istuikuan;
    private String kjjg;
    private String addtime;
    private String id;
    private String smstext;
    private Context context;

    public CustomMade(Context context) {
        super();
        this.context = context;
    }

    /**
     * Results reach madeCallback only from inside the request callback. The caller must handle an
     * empty list itself, because a successful reply with an empty array still calls onMadeLoaded.
     */
    public void GetCustomMade(User user, CustomMadeActivity.MadeCallback madeCallback) {


        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", user.getID());
        params.put("iszj", -1);
        params.put("playWay", -1);
        params.put("pageIndex", "1");
        params.put("pageSize", "500");
        // The sign joins userId, iszj "-1", playWay "-1", pageIndex "1" and pageSize "500" into
        // "-1-11500", then adds the safe code. For userId "42" the MD5 input is "42-1-11500" plus
        // the safe code.
        params.put("sign", Md5Util.md5(user.getID() + "-1-11500" + user.getSafeCode()).toUpperCase());
        try {
            new SoapRequest("https://service.example/UserServer.asmx", params, "GetUserDZList", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object result) {
                    // Replies of length 0 or 1 would break the trim below, so they go straight to
                    // the generic error toast.
                    if (result != null && result.toString().length() > 1) {
                        // 去掉返回结果首尾的包裹字符
                        StringBuffer sf = new StringBuffer(result.toString());
                        // Strips one wrapper character at each end.
                        sf.delete(0, 1);
                        // A 10-character reply keeps its middle 8 characters, and the result must
                        // then parse as a JSON object.
                        sf.delete(sf.length() - 1, sf.length());

                        try {
                            JSONObject jsonObject = new JSONObject(sf.toString());


                            // A missing resultCode or resultMsg throws into the catch below rather
                            // than reaching either branch.
                            if (jsonObject.getString("resultCode").equals("00000")) {

                                Gson gs = new Gson();

                                // resultMsg must be a JSON array string. Each element becomes a
                                // CustomMade built without a Context.
                                List<CustomMade> customMadeList = gs.fromJson(jsonObject.getString("resultMsg"),
                                        new TypeToken<List<CustomMade>>() {
                                        }.getType());

                                madeCallback.onMadeLoaded(customMadeList);

                            } else {
                                // Any code other than "00000" shows the server's resultMsg text
                                // instead of the generic message.
                                Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            // A malformed body gets the error toast, and madeCallback is never called.
                            e.printStackTrace();
                            SystemError();
                        }


                    } else {
                        SystemError();
                    }
                }
            });
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by the too-short reply path and the parse-failure path, both of which use the same
     * fixed server-data error text.
     */
    public void SystemError() {
        Toast.makeText(getContext(), "获取服务器数据错误", Toast.LENGTH_SHORT).show();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getIszj() {
        return iszj;
    }

    public void setIszj(String iszj) {
        this.iszj = iszj;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getSiglePrice() {
        return SiglePrice;
    }

    public void setSiglePrice(String siglePrice) {
        SiglePrice = siglePrice;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }

    public String getZhuanjiaID() {
        return ZhuanjiaID;
    }

    public void setZhuanjiaID(String zhuanjiaID) {
        ZhuanjiaID = zhuanjiaID;
    }

    public String getZhuanJiaName() {
        return ZhuanJiaName;
    }

    public void setZhuanJiaName(String zhuanJiaName) {
        ZhuanJiaName = zhuanJiaName;
    }

    public String getIstuikuan() {
        return istuikuan;
    }

    public void setIstuikuan(String istuikuan) {
        this.istuikuan = istuikuan;
    }

    public String getKjjg() {
        return kjjg;
    }

    public void setKjjg(String kjjg) {
        this.kjjg = kjjg;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmstext() {
        return smstext;
    }

    public void setSmstext(String smstext) {
        this.smstext = smstext;
    }


}
