package com.jalvatia.caitong.utils;

import java.util.Hashtable;

import com.jalvatia.caitong.activity.http.HttpRequestTask;

public class SoapRequest extends HttpRequestTask {
    private SoapRequestInfo requestInfo;

    public SoapRequest(Hashtable<String, Object> parameters, String methodName, ResponseCallback responseCallback) {
        requestInfo = buildRequest("https://service.example/queryserver.asmx", "http://tempuri.org/", methodName, parameters);
        execute(requestInfo, responseCallback);
    }

    public SoapRequest(String url, Hashtable<String, Object> parameters, String methodName, ResponseCallback responseCallback) {
        requestInfo = buildRequest(url, "http://tempuri.org/", methodName, parameters);
        execute(requestInfo, responseCallback);
    }
}
