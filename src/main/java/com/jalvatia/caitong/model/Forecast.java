/*
 * Holds one forecast entry as strings. Gson builds it from the JSON array returned by
 * QueryHistoryMsgById in Expert.GetForecast, and the entries are passed to
 * ExpertActivity.fillForecastTable. Gson matches JSON keys to these field names exactly, including
 * case, and a key missing from the reply leaves its field null. There is no logic beyond plain
 * getters and setters.
 */
package com.jalvatia.caitong.model;

public class Forecast {
    private String id;
    private String kjjg;
    private String sellprice;
    private String addtime;
    private String lotclass;
    private String smstext;
    /**
     * Capitalised unlike the other fields; renaming it would stop Gson from filling it from the
     * reply's matching key.
     */
    private String ZhuanJiaID;
    private String type;
    private String issue;
    private String iszj;
    private String isshow;
    private String rownum;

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

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getIszj() {
        return iszj;
    }

    public void setIszj(String iszj) {
        this.iszj = iszj;
    }

    public String getKjjg() {
        return kjjg;
    }

    public void setKjjg(String kjjg) {
        this.kjjg = kjjg;
    }

    public String getLotclass() {
        return lotclass;
    }

    public void setLotclass(String lotclass) {
        this.lotclass = lotclass;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }

    public String getSellprice() {
        return sellprice;
    }

    public void setSellprice(String sellprice) {
        this.sellprice = sellprice;
    }

    public String getSmstext() {
        return smstext;
    }

    public void setSmstext(String smstext) {
        this.smstext = smstext;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZhuanJiaID() {
        return ZhuanJiaID;
    }

    public void setZhuanJiaID(String zhuanJiaID){ ZhuanJiaID = zhuanJiaID; }

}
