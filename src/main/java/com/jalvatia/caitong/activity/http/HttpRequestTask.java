/*
 * Sends one request per execute call on a shared pool of three threads and hands the outcome back
 * through a ResponseCallback. execute copies every parameter from the SoapRequestInfo into the
 * request body, places the body in the envelope, and submits the network call. The result, or null
 * after an IOException or XmlPullParserException, is posted to a CallbackHandler. buildRequest
 * fills a SoapRequestInfo whose SOAP action is the namespace followed by the method name.
 */
package com.jalvatia.caitong.activity.http;

import android.os.Handler;
import android.os.Message;

import c.a.c.j;

import com.jalvatia.caitong.utils.SoapRequestInfo;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParserException;

public class HttpRequestTask {
    
    /**
     * Shared by all instances: at most three requests run at once, and later ones wait in the
     * queue.
     */
    private final static ExecutorService executor = Executors.newFixedThreadPool(3);

    protected void execute(final SoapRequestInfo request, ResponseCallback callback) {
        c.a.c.h requestBody = new c.a.c.h(request.getNamespace(), request.getMethodName());
       
        if(request.getParameters() != null){
            Iterator<String> it =request.getParameters().keySet().iterator();
            while(it.hasNext()) {
                String key = it.next();
                requestBody.n(key, request.getParameters().get(key));
            } 
        }  

        // SOAP 1.0 envelope
        final j envelope = new j(100);
        envelope.q=true; 
        // Created on the calling thread, so it binds to that thread's Looper and callBack runs
        // there; execute must be called from a thread that has a Looper, such as the main thread.
        final CallbackHandler callbackHandler = new CallbackHandler(callback);
        envelope.d(requestBody);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    c.a.d.a_2 transport = new c.a.d.a_2(request.getUrl());  
                    transport.c(request.getSoapAction(),envelope);
                    result = envelope.n();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so exactly one message is sent per request; result stays
                    // null when the call fails.
                    callbackHandler.sendMessage(callbackHandler.obtainMessage(0, result));
                }
            }
        });
    }

    static class CallbackHandler extends Handler {
        ResponseCallback callback;
        public CallbackHandler(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            callback.callBack(msg.obj);
        }
    }

    public interface ResponseCallback {
        void callBack(Object obj);
    }

    protected SoapRequestInfo buildRequest(String url, String namespace, String methodName, Hashtable<String, Object> properties) {
        SoapRequestInfo info = new SoapRequestInfo();        
        info.setNamespace(namespace);
        info.setMethodName(methodName);
        info.setUrl(url);
        // Plain concatenation: namespace "ns/" and method "GetList" give "ns/GetList".
        info.setSoapAction(namespace + methodName);
        info.setParameters(properties);
        return info;
    }
}
