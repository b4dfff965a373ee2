/*
 * Generic result callback: onSuccess receives the typed response, onError a text description of
 * the failure.
 */
package com.xh.libcommon.interfaces;

public interface CallBack<T> {
    void onSuccess(T response);

    void onError(String error);
}
