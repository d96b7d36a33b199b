/*
 * Receives the outcome of a web-service call, tagged with the method name: the data array, a
 * server failure message or a local error message.
 */
package com.torvidex.lic.network_hospital;

import org.json.JSONArray;

public interface ResponseCallBack {
    void getResponse(JSONArray jsonArray, String method);

    void getError(String method, String failedResponse);

    void getFailedResponse(String method, String failedResponse);
}
