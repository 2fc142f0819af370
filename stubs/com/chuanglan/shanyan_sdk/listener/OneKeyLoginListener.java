/*
 * Stand-in for the one-key phone login SDK's listener of the same name (see OneKeyLoginManager).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
