/*
 * Generic result callback: onSuccess carries the value, onFailed an error.
 */
package com.midevio.master.callback;

import com.midevio.master.entity.JSMasterErrorInfo;

public interface JSMasterCallBack<T> {

    void onSuccess(T result);

    void onFailed(JSMasterErrorInfo errorInfo);
}
