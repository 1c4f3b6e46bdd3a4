/*
 * Holds one entry of the help menu, with ID, Name, OrderNum and ParentID kept as strings, and
 * loads the whole menu. GetMenu calls QueryHelpMenu with the has table as its parameters. The
 * callback parses the reply with Gson as a JSON array of HelpMenu and hands the list to
 * HelpActivity.updateMenus. A null reply or a JsonSyntaxException toasts a fixed error on the held
 * context, while exceptions from starting the request are only printed.
 */
package com.jalvatia.caitong.model;

import android.content.Context;
import android.widget.Toast;

import com.jalvatia.caitong.activity.help.HelpActivity;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class HelpMenu implements Serializable{

	private static final long serialVersionUID = 1L;
    private Context context;
    private String ID;
    private String Name;
    private String OrderNum;
    /**
     * Stored as received; this class does not group entries by parent or sort them by OrderNum.
     */
    private String ParentID;
    private Hashtable<String, Object> has;
    public HelpMenu(Context context)
    {
        this.context =context;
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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void GetMenu()
    {
        try {
            new SoapRequest(has,"QueryHelpMenu", new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object obj) {
                    if(obj != null) {
                        String response = obj.toString();
                        Gson gson = new Gson();
                        try {
                            // Unlike Help, the reply keeps its brackets, because here the whole
                            // array is parsed into a list.
                            List<HelpMenu> menus=gson.fromJson(response, new TypeToken<List<HelpMenu>>(){}.getType());
                            HelpActivity.updateMenus(menus);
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

    public void SystemError() {
        Toast.makeText(getContext(), "获取服务器数据错误",Toast.LENGTH_SHORT).show();
    }

}
