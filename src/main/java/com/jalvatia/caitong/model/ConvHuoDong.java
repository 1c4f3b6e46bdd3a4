/*
 * Data holder with four string fields, convback, convcount, convtime and id, each reached through
 * a getter and setter. No logic runs here, values are stored as given, and unset fields stay null.
 */
package com.jalvatia.caitong.model;

public class ConvHuoDong {

    private String convback;
    private String convcount;
    private String convtime;
    private String id;

    public String getConvback() {
        return convback;
    }

    public void setConvback(String convback) {
        this.convback = convback;
    }

    public String getConvcount() {
        return convcount;
    }

    public void setConvcount(String convcount) {
        this.convcount = convcount;
    }

    public String getConvtime() {
        return convtime;
    }

    public void setConvtime(String convtime) {
        this.convtime = convtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
