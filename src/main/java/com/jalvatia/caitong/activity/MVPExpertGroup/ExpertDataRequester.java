/*
 * Builds SOAP requests for the expert-recommendation screen: one for the expert list, one for a
 * lottery type's play ways. Each request packs its parameters into a Hashtable and hands them to
 * SoapRequest together with the caller's ResponseCallback, so results arrive only through that
 * callback.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup;

import com.jalvatia.caitong.activity.http.HttpRequestTask.ResponseCallback;
import com.jalvatia.caitong.utils.SoapRequest;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Hashtable;

/**
 * 专家荐号数据请求对象
 */
public class ExpertDataRequester {

    /**
     * Asks for page 1 with a page size of 500, so at most 500 experts come back in a single
     * request. IO and XML parse exceptions are only printed, so the caller receives no error from
     * here.
     */
    public void requestExperts(ResponseCallback callback){
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.put("pageIndex", "1");
        properties.put("pageSize", "500");
        try {
            new SoapRequest(properties, "QueryExpertInfoAll", callback);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lottery type is sent as an int, so the server picks the play ways for that type.
     * Failures are only printed, as in requestExperts.
     */
    public void requestPlayWays(int lotteryType, ResponseCallback callback){
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.put("lotteryType", lotteryType);
        try {
            new SoapRequest(properties, "QueryLotteryPlayWay", callback);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }
}
