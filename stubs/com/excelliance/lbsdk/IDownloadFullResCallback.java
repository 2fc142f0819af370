/*
 * Stand-in for the Lebian resource-download SDK's full-download callback
 * (com.excelliance.lbsdk.IDownloadFullResCallback); result codes are the RESULT_* of LebianSdk.
 */
package com.excelliance.lbsdk;

public interface IDownloadFullResCallback {
    void onDownloadResult(int result);
}
