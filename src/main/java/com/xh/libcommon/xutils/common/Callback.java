package com.xh.libcommon.xutils.common;

/**
 * 网络请求回调，全部在主线程回调。
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        /** 2xx 响应，参数为响应体（UTF-8） */
        void onSuccess(ResultType result);

        /**
         * 请求失败（非 2xx、IO 异常、地址不可用）。
         *
         * @param isOnCallback true 表示异常来自 onSuccess 回调本身
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /** 最后一个回调，总会执行 */
        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
