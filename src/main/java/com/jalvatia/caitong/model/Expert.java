/*
 * Holds one expert's listing data and issues the signed SOAP calls that list, follow, unfollow,
 * subscribe to and customize experts, and that load an expert's forecasts. Each call builds a
 * Hashtable of parameters and hands it to SoapRequest with a method name and a callback. The
 * callback parses the JSON reply, where resultCode "00000" marks success. Results go to static
 * members of ExpertWatchActivity and ExpertActivity, and messages are toasted on the Context held
 * by this instance. A successful subscription or customization reloads forecasts and writes the
 * new balances to ScoreFormatter.currentUser and UserRepository.
 */
package com.jalvatia.caitong.model;

import android.content.Context;
import android.widget.Toast;

import com.jalvatia.caitong.activity.ExpertActivity;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.activity.user.ExpertWatchActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.utils.Md5Util;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Expert implements  Serializable {

	private static final long serialVersionUID = 1L;
    /**
     * Set by the constructor or setContext and read inside every callback for toasts,
     * ExpertActivity and UserRepository, so it must not be null when a reply arrives.
     */
    private  Context context;
    private String zjLevel;
    private String ZhuanJiaName;
    private String ZhuanjiaPro;
    private String ZhuanjiaHead;
    private String PlayWay;
    private String monthPrice;
    private String IsShow;

    private String ID;
    private String IsGaoji;
    private String lot;
    private String exp;
    private String gzCount;

    private String ydMax;
    private String ydAutoMax;
    private String depict;
    private String rownum;

    public Expert(Context context)
    {
        this.context=context;
    }
    public String getZjLevel() {
        return zjLevel;
    }

    public void setZjLevel(String zjLevel) {
        this.zjLevel = zjLevel;
    }

    public String getZhuanJiaName() {
        return ZhuanJiaName;
    }

    public void setZhuanJiaName(String zhuanJiaName) {
        ZhuanJiaName = zhuanJiaName;
    }

    public String getZhuanjiaPro() {
        return ZhuanjiaPro;
    }

    public void setZhuanjiaPro(String zhuanjiaPro) {
        ZhuanjiaPro = zhuanjiaPro;
    }

    public String getZhuanjiaHead() {
        return ZhuanjiaHead;
    }

    public void setZhuanjiaHead(String zhuanjiaHead) {
        ZhuanjiaHead = zhuanjiaHead;
    }

    public String getPlayWay() {
        return PlayWay;
    }

    public void setPlayWay(String playWay) {
        PlayWay = playWay;
    }

    public String getMonthPrice() {
        return monthPrice;
    }

    public void setMonthPrice(String monthPrice) {
        this.monthPrice = monthPrice;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String isShow) {
        IsShow = isShow;
    }
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIsGaoji() {
        return IsGaoji;
    }

    public void setIsGaoji(String isGaoji) {
        IsGaoji = isGaoji;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getGzCount() {
        return gzCount;
    }

    public void setGzCount(String gzCount) {
        this.gzCount = gzCount;
    }
    public String getYdMax() { return ydMax; }

    public void setYdMax(String ydMax) {
        this.ydMax = ydMax;
    }

    public String getYdAutoMax() {
        return ydAutoMax;
    }

    public void setYdAutoMax(String ydAutoMax) { this.ydAutoMax = ydAutoMax; }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Requests GuanZhuList, the experts followed by the given user. The sign is the uppercase MD5
     * of the user ID directly followed by the safe code, with no separator. On "00000" the list
     * goes to ExpertWatchActivity.setExperts. Any other code toasts resultMsg, and a null reply
     * toasts the generic error. JSON errors are only printed.
     */
    public void GetWatchExpert(User user)
    {
        Hashtable<String,Object> params = new Hashtable<String, Object>();
        params.put("userId",user.getID());
        String md5 = Md5Util.md5(user.getID()+user.getSafeCode()) ;
        md5 = md5.toUpperCase();
        params.put("sign",md5);
        try {
            new SoapRequest("https://service.example/UserServer.asmx",params,"GuanZhuList", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object obj) {
                    if(obj != null) {
                        String response = obj.toString();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String result = jsonObj.getString("resultCode");
                            if(result.equals("00000")) {
                                Gson gson = new Gson();
                                // resultMsg is read as a string and parsed a second time, so the
                                // code expects it to hold the expert list as JSON array text
                                // inside the outer object.
                                List<Expert> experts = gson.fromJson(jsonObj.getString("resultMsg"), new TypeToken<List<Expert>>() {
                                }.getType());
                                ExpertWatchActivity.setExperts(experts);
                            } else {
                                Toast.makeText(getContext(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        SystemError();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the fixed server-data error toast on this instance's context. It is used for null
     * replies and, in some methods, for requests that fail to start.
     */
    public void SystemError() {
        Toast.makeText(getContext(), "获取服务器数据错误",Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks NewGuanZhu to add expert id to the user's follow list. The sign covers user ID, expert
     * id and safe code in that order: for user "12" and expert "7" the hashed text is "127"
     * followed by the safe code. Success and failure both just toast resultMsg.
     */
    public void WatchExpert(User user,String id)
    {
        Hashtable<String,Object> params = new Hashtable<String, Object>();
        params.put("userId",user.getID());
        String md5 = Md5Util.md5(user.getID()+id+user.getSafeCode()) ;
        md5 = md5.toUpperCase();
        params.put("zhuanjiaId",id);
        params.put("sign",md5);
        try {
            new SoapRequest("https://service.example/UserServer.asmx",params,"NewGuanZhu", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object obj) {
                    if(obj != null) {
                        // Every '[' and ']' in the reply is removed, not only an outer pair. This
                        // lets a reply wrapped as a one-element array such as
                        // [{"resultCode":"00000",...}] reach JSONObject as a bare object.
                        String response = obj.toString().replaceAll("\\[","");
                        response = response.replaceAll("\\]","");
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String result = jsonObj.getString("resultCode");
                            if(result.equals("00000")) {
                                Toast.makeText(getContext(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        SystemError();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow and sign order as WatchExpert, but against DelGuanZhu, and the expert key is sent
     * as zjId instead of zhuanjiaId.
     */
    public void CancelWatchExpert(User user,String id)
    {
        Hashtable<String,Object> params = new Hashtable<String, Object>();
        params.put("userId",user.getID());
        String md5 = Md5Util.md5(user.getID()+id+user.getSafeCode()) ;
        md5 = md5.toUpperCase();
        params.put("zjId",id);
        params.put("sign",md5);
        try {
            new SoapRequest("https://service.example/UserServer.asmx",params,"DelGuanZhu", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object obj) {
                    if (obj != null) {
                        String response = obj.toString().replaceAll("\\[", "");
                        response = response.replaceAll("\\]", "");
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String result = jsonObj.getString("resultCode");
                            if (result.equals("00000")) {
                                Toast.makeText(getContext(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        SystemError();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the given expert's forecast history through QueryHistoryMsgById, using the SoapRequest
     * constructor that takes no URL. The reply is parsed directly as a JSON array of Forecast,
     * with no resultCode wrapper. A null reply, a Gson parse error or a failure to start the
     * request all toast the generic error.
     */
    public void GetForecast(final Expert expert){
        final Hashtable<String,Object> params =new Hashtable<>();
        params.put("ExpertsId",expert.getID());
        User user = ScoreFormatter.currentUser;
        if(user !=null)
        {
            params.put("userId",user.getID());
        }
        else
        {
            // Without a logged-in user the ID is sent as the Integer 0 rather than a String, so
            // the request still carries a userId.
            params.put("userId",0);
        }
        // Requests a single page of up to 500 entries; later pages are never requested.
        params.put("pageIndex","1");
        params.put("pageSize","500");
        try {
            new SoapRequest(params,"QueryHistoryMsgById", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object obj) {
                    if (obj != null)
                    {
                        String response = obj.toString();
                        Gson gson = new Gson();
                        try {
                            List<Forecast> forecasts=gson.fromJson(response, new TypeToken<List<Forecast>>(){}.getType());
                            // context is this Expert's field, not the expert argument's, so the
                            // table is built with the caller's Context.
                            ExpertActivity.fillForecastTable(context, forecasts,expert);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            SystemError();
                        }
                    }
                    else {
                        SystemError();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            SystemError();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            SystemError();
        }
    }

    /**
     * Buys a subscription of the given number of months to the expert's play way through NewMonth.
     * The sign joins user ID, play way, months and safe code: for user "12", play way "3" and
     * months "1" the hashed text is "1231" plus the safe code. Errors from starting the request
     * are only printed here.
     */
    public void Monthly(User user,String months,final Expert expert)
    {
        Hashtable<String,Object> params = new Hashtable<String, Object>();
        params.put("userId",user.getID());
        params.put("playWayId",expert.getPlayWay());
        params.put("month",months);
        String md5 = Md5Util.md5(user.getID()+expert.getPlayWay()+months+user.getSafeCode()) ;
        params.put("sign",md5.toUpperCase());
        try {
            new SoapRequest("https://service.example/UserServer.asmx",params,"NewMonth", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object obj) {
                    if (obj != null) {
                        String response = obj.toString().replaceAll("\\[", "");
                        response = response.replaceAll("\\]", "");
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String result = jsonObj.getString("resultCode");
                            if (result.equals("00000")) {
                                // Both tables are emptied before GetForecast runs, so the reloaded
                                // forecasts start from empty tables.
                                ExpertActivity.firstTable.removeAllViews();
                                ExpertActivity.secondTable.removeAllViews();
                                GetForecast(expert);
                                Toast.makeText(getContext(), "包月成功", Toast.LENGTH_SHORT).show();
                                // On success resultMsg holds a nested JSON object, whose KyMoney,
                                // cbMoney and FrozenCB values become the user's new balances. A
                                // missing key throws JSONException, which is only printed, and by
                                // then the success toast has already been shown.
                                JSONObject jsonObject = new JSONObject(jsonObj.getString("resultMsg"));
                                updateUserInfo(jsonObject.getString("KyMoney"), jsonObject.getString("cbMoney"), jsonObject.getString("FrozenCB"));
                            } else {
                                Toast.makeText(getContext(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        SystemError();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders a customization of this expert through NewUserDz. The sign is the uppercase MD5 of
     * user ID, expert ID, play way and safe code in that order. The success path matches Monthly:
     * clear the tables, reload forecasts, toast, update balances. Unlike Monthly, a failure to
     * start the request also toasts the generic error.
     */
    public void CustomMadeExpert(User user,final Expert expert)
    {
        Hashtable<String,Object> params = new Hashtable<String, Object>();
        params.put("userId",user.getID());
        params.put("zjId",expert.getID());
        params.put("playWay",expert.getPlayWay());
        String md5 = Md5Util.md5(user.getID()+expert.getID()+expert.getPlayWay()+user.getSafeCode()) ;
        params.put("sign",md5.toUpperCase());
        try {
            new SoapRequest("https://service.example/UserServer.asmx",params,"NewUserDz", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object obj) {
                    if (obj != null) {
                        String response = obj.toString().replaceAll("\\[", "");
                        response = response.replaceAll("\\]", "");
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String result = jsonObj.getString("resultCode");
                            if (result.equals("00000")) {
                                ExpertActivity.firstTable.removeAllViews();
                                ExpertActivity.secondTable.removeAllViews();
                                GetForecast(expert);
                                Toast.makeText(getContext(), "定制成功", Toast.LENGTH_SHORT).show();
                                JSONObject jsonObject = new JSONObject(jsonObj.getString("resultMsg"));
                                updateUserInfo(jsonObject.getString("KyMoney"), jsonObject.getString("cbMoney"), jsonObject.getString("FrozenCB"));
                            } else {
                                Toast.makeText(getContext(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        SystemError();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            SystemError();
        }catch (XmlPullParserException e) {
            e.printStackTrace();
            SystemError();

        }
    }

    /**
     * Copies the three balance strings onto ScoreFormatter.currentUser and persists that user
     * through UserRepository.updateBalance. currentUser must be non-null, since it is dereferenced
     * without a check.
     */
    public void updateUserInfo(String KyMoney,String cbMoney,String FrozenCB) {
        ScoreFormatter.currentUser.setKyMoney(KyMoney);
        ScoreFormatter.currentUser.setCbMoney(cbMoney);
        ScoreFormatter.currentUser.setFrozenCB(FrozenCB);
        new UserRepository(context).updateBalance(ScoreFormatter.currentUser);
    }

}
