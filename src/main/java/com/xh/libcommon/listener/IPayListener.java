/*
 * Payment result callback; success and failure carry a message and an order number, cancel only a
 * message.
 */
package com.xh.libcommon.listener;

public interface IPayListener {
    void onSuccess(String msg, String order_no);

    void onFailed(String msg, String order_no);

    void onCancel(String msg);
}
