/*
 * Stand-in for the one-key phone login SDK's listener of the same name (see OneKeyLoginManager).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface AuthenticationExecuteListener {
    void authenticationRespond(int code, String result);
}
