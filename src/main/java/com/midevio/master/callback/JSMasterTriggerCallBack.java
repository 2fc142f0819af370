package com.midevio.master.callback;

public interface JSMasterTriggerCallBack {

    /**
     * @param code 1 成功，2 失败
     */
    void onFinish(int code);
}
