/*
 * Channel-side alias that adds nothing to the libcommon CallBack contract.
 */
package com.xh.channel.interfaces;

public interface CallBack<T> extends com.xh.libcommon.interfaces.CallBack<T> {
}
