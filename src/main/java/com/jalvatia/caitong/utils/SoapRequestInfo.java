/*
 * Mutable holder for one SOAP call's endpoint, namespace, method name, SOAP action and parameter
 * table, filled through setters and read back through getters.
 */
package com.jalvatia.caitong.utils;

import java.util.Hashtable;

public class SoapRequestInfo {
    private String url;
    private String methodName;
    private String namespace;
    private String soapAction;
    private Hashtable<String, Object> parameters;

    public String getUrl() {
        return url;
    }

    public String getMethodName() {
        return methodName;
    }

    public Hashtable<String, Object> getParameters() {
        return parameters;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setParameters(Hashtable<String, Object> parameters) {
        // The table is stored as given, not copied, so later changes made by the caller show
        // through getParameters.
        this.parameters = parameters;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }
}
