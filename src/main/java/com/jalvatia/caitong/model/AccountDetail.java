/*
 * Holds one row of an account ledger, filled by Gson from the server's JSON, and also sends two
 * signed SOAP requests for a user. GetAccounDatail asks for the first page of up to 500 ledger
 * rows. On success it passes the parsed list to AccountDetailActivity.showDetails. GetReward calls
 * the same operation name with only userId and sign, reads three balance values from the reply,
 * and hands them to updateUserInfo. updateUserInfo writes them onto the shared
 * ScoreFormatter.currentUser and stores them through UserRepository. Both requests report results
 * only through their callbacks, and they use this instance's context for toasts and storage.
 */
package com.jalvatia.caitong.model;

import android.content.Context;
import android.widget.Toast;

import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.activity.user.AccountDetailActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.utils.Md5Util;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class AccountDetail {
    /**
     * Gson fills these fields by matching JSON keys to field names exactly, so the spelling and
     * capitals here must match the server's keys.
     */
    private String rownum;
    private String AccountTypeName;
    private String BusinessType;
    private String BusinessTime;
    private String ID;
    private String Payin;
    private String Payout;
    private String Balance;
    private String OrderNumber;
    private String cbMoney;

    /**
     * Rows that Gson creates do not run the constructor below, so only the instance made here
     * holds a Context for toasts and the repository.
     */
    private Context context;

    public AccountDetail(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns nothing. The ledger list reaches the UI only inside the callback, and accountType 0
     * with page 1 of size 500 limits the reply to the first 500 rows.
     */
    public void GetAccounDatail(User user) {


        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", user.getID());
        params.put("accountType", 0);
        params.put("pageIndex", "1");
        params.put("pageSize", "500");
        // The sign is the upper-cased MD5 of userId, then accountType, pageIndex and pageSize
        // joined as "0"+"1"+"500" = "01500", then the safe code. For userId "42" that hashes
        // "4201500" plus the safe code, so changing any paging value here also needs this string
        // changed.
        params.put("sign", Md5Util.md5(user.getID() + "01500" + user.getSafeCode()).toUpperCase());

        try {
            // Errors thrown while the request is being built are only printed, and the callback
            // below is the only place a result is handled.
            new SoapRequest("https://service.example/UserServer.asmx", params, "GetUserAccountDetail", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object result) {
                    // A result of length 0 or 1 cannot survive the two deletes below, so it is
                    // treated like null and gets the generic error toast.
                    if (result != null && result.toString().length() > 1) {
                        // 去掉返回结果首尾的包裹字符
                        StringBuffer sf = new StringBuffer(result.toString());
                        sf.delete(0, 1);
                        // After the first delete, the last index is length-1. A 10-character
                        // result therefore keeps its middle 8 characters.
                        sf.delete(sf.length() - 1, sf.length());


                        try {
                            JSONObject jsonObject = new JSONObject(sf.toString());


                            // A missing resultCode throws JSONException, which is only printed
                            // below, so the user sees no message in that case.
                            if (jsonObject.getString("resultCode").equals("00000")) {

                                Gson gs = new Gson();

                                // resultMsg is itself a JSON array string, and each element
                                // becomes an AccountDetail with no Context.
                                List<AccountDetail> list = gs.fromJson(jsonObject.getString("resultMsg"),
                                        new TypeToken<List<AccountDetail>>() {
                                        }.getType());

                                AccountDetailActivity.showDetails(list, getContext());

                            } else {
                                // Any code other than "00000" shows the server's own resultMsg
                                // text as the toast.
                                Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * Loads balances rather than a ledger list. The reply's resultMsg is read as one object
     * instead of an array.
     */
    public void GetReward(User user) {


        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", user.getID());

        // This sign covers only userId and safe code. For userId "42" it hashes "42" followed by
        // the safe code.
        params.put("sign", Md5Util.md5(user.getID() + user.getSafeCode()).toUpperCase());

        try {
            new SoapRequest("https://service.example/UserServer.asmx", params, "GetUserAccountDetail", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object result) {
                    if (result != null && result.toString().length() > 1) {
                        // 去掉返回结果首尾的包裹字符
                        StringBuffer sf = new StringBuffer(result.toString());
                        sf.delete(0, 1);
                        sf.delete(sf.length() - 1, sf.length());


                        try {
                            JSONObject jsonObject = new JSONObject(sf.toString());
                            if (jsonObject.getString("resultCode").equals("00000")) {

                                // All three getString calls run before updateUserInfo. If any key
                                // is missing, JSONException skips the update entirely, so no
                                // partial balance is saved.
                                JSONObject balances = new JSONObject(jsonObject.getString("resultMsg"));

                                updateUserInfo(balances.getString("KyMoney"),
                                        balances.getString("cbMoney"),
                                        balances.getString("FrozenCB"));


                            } else {
                                Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * Shown for a null or too-short reply. The fixed text says that fetching server data failed.
     */
    public void SystemError() {
        Toast.makeText(getContext(), "获取服务器数据错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Mutates the shared ScoreFormatter.currentUser in place and then persists that same object.
     * currentUser must already be set, or the first setter throws NullPointerException.
     */
    public void updateUserInfo(String KyMoney, String cbMoney,String FrozenCB) {

        ScoreFormatter.currentUser.setKyMoney(KyMoney);
        ScoreFormatter.currentUser.setCbMoney(cbMoney);
        ScoreFormatter.currentUser.setFrozenCB(FrozenCB);

        new UserRepository(context).updateBalance(ScoreFormatter.currentUser);
    }


    public String getAccountTypeName() {
        return AccountTypeName;
    }

    public void setAccountTypeName(String accountTypeName) {
        AccountTypeName = accountTypeName;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPayin() {
        return Payin;
    }

    public void setPayin(String payin) {
        Payin = payin;
    }

    public String getPayout() {
        return Payout;
    }

    public void setPayout(String payout) {
        Payout = payout;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getBusinessTime() {
        return BusinessTime;
    }

    public void setBusinessTime(String businessTime) {
        BusinessTime = businessTime;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }

    public String getCbMoney() {
        return cbMoney;
    }

    public void setCbMoney(String cbMoney) {
        this.cbMoney = cbMoney;
    }
}
