/*
 * Thin wrapper that forwards each POST to a fresh CS93GameSDKMasterAsyTask, passing null as the
 * fourth argument and the caller's callback through unchanged.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;

import java.util.HashMap;

/**
 * 不带加载框的 POST 请求，交给 CS93GameSDKMasterAsyTask 执行
 */
public class CSMasterAsyTask {

    private CSMasterAsyTask() {
    }

    public static CSMasterAsyTask newInstance() {
        return new CSMasterAsyTask();
    }

    public void doPost(Context context, String url, HashMap<String, Object> params, CSMasterHttpCallBack callBack) {
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, url, params, null, callBack);
    }
}
