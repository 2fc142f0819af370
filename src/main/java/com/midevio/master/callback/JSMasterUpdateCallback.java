package com.midevio.master.callback;

public interface JSMasterUpdateCallback {

    /**
     * @param result true 表示服务器配置了强制更新且有新版本
     */
    void checkFinish(boolean result);
}
