/*
 * Holds one record of twenty-four String properties, each with a getter and a setter, plus a
 * Context supplied at construction. Nothing is parsed or validated: setters store the given String
 * and getters return it, so every field is null until it is set. The class implements Serializable
 * and shares vs1, vs2, rang, bak1 and gametime by name with MatchMod. Unlike Month and PriceRule,
 * it makes no requests, and its Context is touched only by getContext and setContext.
 */
package com.jalvatia.caitong.model;

import android.content.Context;

import java.io.Serializable;

public class SoccerText implements Serializable {
    /**
     * id, price, typeid, state and the time fields are all Strings, so any numeric comparison or
     * ordering is left to the caller, who must parse them first.
     */
    private String id;
    private String playwayid;
    private String price;
    private String vs1;
    private String vs2;
    private String rang;
    private String bak1;
    private String bak2;
    /**
     * bifen1 and bifen2 are stored independently, and no method keeps them consistent with each
     * other.
     */
    private String bifen1;
    private String bifen2;
    private String tipintro;
    private String con;
    private String tip;
    private String remark;
    private String legend;
    private String gametime;
    private String typeid;
    /**
     * zjid, zjname, zjpic and zjintro share a prefix but are separate fields, so changing one
     * never updates the others.
     */
    private String zjname;
    private String zjpic;
    private String state;
    private String addtime;
    private String zjid;
    private String zjintro;
    private String peilv;

    /**
     * Stored only so callers can read it back; no other method here uses it.
     */
    private Context context;

    /**
     * This is the only constructor, so a plain new SoccerText() does not compile. Reflective
     * creation, as Gson performs, bypasses it and leaves context null.
     */
    public SoccerText(Context context) {
        this.context = context;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getBak1() {
        return bak1;
    }

    public String getBak2() {
        return bak2;
    }

    public String getBifen1() {
        return bifen1;
    }

    public String getBifen2() {
        return bifen2;
    }
    public String getCon() {
        return con;
    }

    /**
     * Returns whatever Context was passed in or set later. It is null for instances created
     * without the constructor until setContext is called.
     */
    public Context getContext() {
        return context;
    }

    public String getGametime() {
        return gametime;
    }

    public String getId() {
        return id;
    }

    public String getLegend() {
        return legend;
    }

    public String getPeilv() {
        return peilv;
    }
    public String getPlaywayid() {
        return playwayid;
    }

    public String getPrice() {
        return price;
    }

    public String getRang() {
        return rang;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getTip() {
        return tip;
    }

    public String getTipintro() {
        return tipintro;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getVs1() {
        return vs1;
    }

    public String getVs2() {
        return vs2;
    }
    public String getZjid() {
        return zjid;
    }

    public String getZjintro() {
        return zjintro;
    }
    public String getZjname() {
        return zjname;
    }

    public String getZjpic() {
        return zjpic;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBak1(String bak1) {
        this.bak1 = bak1;
    }
    public void setBak2(String bak2) {
        this.bak2 = bak2;
    }
    public void setBifen1(String bifen1) {
        this.bifen1 = bifen1;
    }
    public void setBifen2(String bifen2) {
        this.bifen2 = bifen2;
    }
    public void setCon(String con) {
        this.con = con;
    }
    /**
     * Lets a caller attach a Context to an instance that was created without the constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }
    public void setGametime(String gametime) {
        this.gametime = gametime;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setLegend(String legend) {
        this.legend = legend;
    }
    public void setPeilv(String peilv) {
        this.peilv = peilv;
    }
    public void setPlaywayid(String playwayid) {
        this.playwayid = playwayid;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setRang(String rang) {
        this.rang = rang;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setTip(String tip) {
        this.tip = tip;
    }
    public void setTipintro(String tipintro) {
        this.tipintro = tipintro;
    }
    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
    public void setVs1(String vs1) {
        this.vs1 = vs1;
    }
    public void setVs2(String vs2) {
        this.vs2 = vs2;
    }
    public void setZjid(String zjid) {
        this.zjid = zjid;
    }
    public void setZjintro(String zjintro) {
        this.zjintro = zjintro;
    }
    public void setZjname(String zjname) {
        this.zjname = zjname;
    }
    public void setZjpic(String zjpic) {
        this.zjpic = zjpic;
    }
}
