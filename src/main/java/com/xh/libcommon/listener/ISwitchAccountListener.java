/*
 * Interface that declares no methods, so implementing it requires nothing.
 */
package com.xh.libcommon.listener;

public interface ISwitchAccountListener {
}
