/*
 * Logout callback with a single success method and no data.
 */
package com.xh.libcommon.listener;

public interface ILogoutListener {
    void onLogoutSuccess();
}
