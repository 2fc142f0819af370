/*
 * Stand-in for the Lebian resource-download SDK's progress callback
 * (com.excelliance.lbsdk.IDownloadProportionCallback); proportion is 0..100.
 */
package com.excelliance.lbsdk;

public interface IDownloadProportionCallback {
    void onDownloadProportion(int proportion);
}
