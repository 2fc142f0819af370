/*
 * Pairs a numeric code with a message; JSMasterBaseSDK uses -100101 for login failures and -100301
 * for the user center.
 */
package com.midevio.master.entity;

public class JSMasterErrorInfo {
    private int errorCode;
    private String errorMsg;

    public JSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The message has no getter, so this is the only way it is seen.
     */
    @Override
    public String toString() {
        return "JSMasterErrorInfo{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
