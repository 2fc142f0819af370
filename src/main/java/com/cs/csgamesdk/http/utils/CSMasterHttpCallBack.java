/*
 * Request result callback: onResponse gets the raw response text, and onCancel is what CSGameSDK
 * logs as a failed request.
 */
package com.cs.csgamesdk.http.utils;

public interface CSMasterHttpCallBack {
    void onResponse(String response);

    void onCancel();
}
