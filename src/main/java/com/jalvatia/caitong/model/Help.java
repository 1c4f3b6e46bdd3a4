/*
 * Holds one help article and fetches it by menu. GetHelp sends the HelpMenu's ID as menuId to
 * QueryHelpContentByMenuId. The callback strips brackets from the reply and parses it with Gson
 * into a new Help. That object, not this one, goes to HelpDetailsActivity.showHelp. A null reply
 * or a parse error toasts a fixed error on the held context, while exceptions from starting the
 * request are only printed.
 */
package com.jalvatia.caitong.model;

import android.content.Context;
import android.widget.Toast;

import com.jalvatia.caitong.activity.help.HelpDetailsActivity;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParserException;

public class Help {
    private Context context;
    private String ID;
    private String Title;
    private String HelpInfo;
    private String Writer;
    private Hashtable<String, Object> has;

    public Help(Context context)
    {
        this.context =context;
    }
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public String getID()
    {
        return ID;
    }

    public void setID(String id)
    {
        ID = id;
    }
    public String getTitle()
    {
        return Title;
    }

    public void setTitle(String title)
    {
        Title = title;
    }
    public String getHelpInfo()
    {
        return HelpInfo;
    }

    public void setHelpInfo(String info)
    {
        HelpInfo = info;
    }
    public String getWriter()
    {
        return Writer;
    }

    public void setWriter(String Writer)
    {
        this.Writer = Writer;
    }

    public void GetHelp(HelpMenu hm)
    {
        // has is rebuilt on each call, so parameters from an earlier request never carry over.
        has = new Hashtable<String, Object>();
        has.put("menuId",hm.getID());
        try {
            new SoapRequest(has,"QueryHelpContentByMenuId", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object obj) {
                    if (obj != null) {
                        // Removing every '[' and ']' turns a one-element array reply into a single
                        // object that Gson can read as Help.class.
                        String response = obj.toString().replaceAll("\\[", "");
                        response = response.replaceAll("\\]", "");
                        Gson gson = new Gson();
                        try {
                            Help help = gson.fromJson(response, Help.class);
                            HelpDetailsActivity.showHelp(help);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            SystemError();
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
     * Toasts the fixed server-data error on the held context, which must be set before a reply
     * arrives.
     */
    public void SystemError() {
        Toast.makeText(getContext(), "获取服务器数据错误",Toast.LENGTH_SHORT).show();
    }

}
