/*
 * Exit callback with only a success method; it has no failure or cancel path.
 */
package com.xh.libcommon.listener;

public interface IExitListener {
    void onSuccess();
}
