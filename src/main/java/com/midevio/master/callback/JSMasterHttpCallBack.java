/*
 * JSMasterBaseSDK treats onCancel as a network failure, not a response.
 */
package com.midevio.master.callback;

public interface JSMasterHttpCallBack {

    void onResponse(String response);

    void onCancel();
}
