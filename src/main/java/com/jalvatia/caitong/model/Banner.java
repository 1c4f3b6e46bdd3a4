/*
 * Plain holder for one banner entry with ID, title, href and src strings, each with a getter and
 * setter. Nothing validates or converts them, and unset fields stay null.
 */
package com.jalvatia.caitong.model;

public class Banner {
    private String ID;
    private String title;
    private String href;
    private String src;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }



    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
