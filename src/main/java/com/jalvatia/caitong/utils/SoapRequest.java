/*
 * Builds a SOAP call description with buildRequest from HttpRequestTask and starts it right away
 * with execute, so constructing an instance sends the call. The constructor without a URL uses a
 * fixed service endpoint, the other takes the endpoint, and both use the same namespace.
 */
package com.jalvatia.caitong.utils;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParserException;

import com.jalvatia.caitong.activity.http.HttpRequestTask;

public class SoapRequest extends HttpRequestTask {
    private SoapRequestInfo requestInfo;

    public SoapRequest(Hashtable<String, Object> parameters, String methodName, ResponseCallback responseCallback) throws IOException, XmlPullParserException {
        requestInfo = buildRequest("https://service.example/queryserver.asmx", "http://tempuri.org/", methodName, parameters);
        execute(requestInfo, responseCallback);
    }

    public SoapRequest(String url, Hashtable<String, Object> parameters, String methodName, ResponseCallback responseCallback) throws IOException, XmlPullParserException {
        requestInfo = buildRequest(url, "http://tempuri.org/", methodName, parameters);
        execute(requestInfo, responseCallback);
    }
}
