/*
 * Init result callback: success carries no data, failure carries a message.
 */
package com.xh.libcommon.listener;

public interface IInitListener {
    void onInitSuccess();

    void onInitFailed(String msg);
}
