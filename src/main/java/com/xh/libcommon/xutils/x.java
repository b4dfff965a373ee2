/*
 * post and get hand a RequestParams to the shared pool, where execute builds the URL or form body,
 * opens an HttpURLConnection, checks for a 2xx code and reads the body as UTF-8. The response
 * string or the caught Throwable then goes to deliver, which switches to the main thread and calls
 * onSuccess or onError, and then onFinished. http() creates the one HttpManager lazily on first
 * use.
 */
package com.xh.libcommon.xutils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.libcommon.tools.ThreadPoolUtils;
import com.xh.libcommon.xutils.common.Callback;
import com.xh.libcommon.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * SDK 自带的网络层入口：x.Ext.init(app) 后用 x.http().post/get 发起异步请求。
 * 请求在 SDK 的后台 IO 线程池（ThreadPoolUtils.io()）用 HttpURLConnection 执行，回调投递到主线程。
 */
public final class x {
    /**
     * volatile together with the double check in http(), so other threads see a fully built
     * manager without taking the lock on every call.
     */
    private static volatile HttpManager httpManager;

    private x() {
    }

    public static HttpManager http() {
        if (httpManager == null) {
            synchronized (x.class) {
                if (httpManager == null) {
                    httpManager = new HttpManager();
                }
            }
        }
        return httpManager;
    }

    public static class Ext {
        private Ext() {
        }

        /** 准备好共享的请求管理器（网络层本身不依赖 Application） */
        public static void init(Application application) {
            // The application argument is not used; init only makes sure the manager exists.
            http();
        }
    }

    /** 非 2xx 响应 */
    public static class HttpException extends IOException {
        private final int code;

        public HttpException(int code, String message) {
            // Code 404 with message "Not Found" gives "HTTP 404 Not Found"; a null message leaves
            // just "HTTP 404".
            super("HTTP " + code + (message == null ? "" : " " + message));
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static final class HttpManager {
        /**
         * Applied separately to connecting and to each read, so a slow response can take longer
         * than 15 s in total.
         */
        private static final int TIMEOUT_MS = 15 * 1000;
        private static final String UTF_8 = "UTF-8";
        private HttpManager() {
        }

        public void post(RequestParams params, Callback.CommonCallback<String> callback) {
            request(true, params, callback);
        }

        public void get(RequestParams params, Callback.CommonCallback<String> callback) {
            request(false, params, callback);
        }

        private void request(final boolean post, final RequestParams params,
                             final Callback.CommonCallback<String> callback) {
            ThreadPoolUtils.io().execute(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    Throwable error = null;
                    try {
                        // Catching Throwable sends even runtime errors, such as from a null
                        // params, to onError instead of losing them on the pool thread; with a
                        // null callback the request still runs and deliver drops the outcome.
                        result = execute(post, params);
                    } catch (Throwable e) {
                        error = e;
                    }
                    deliver(callback, result, error);
                }
            });
        }

        private static String execute(boolean post, RequestParams params) throws IOException {
            String uri = params.getUri();
            if (TextUtils.isEmpty(uri)) {
                throw new IOException("empty uri");
            }
            String query = encode(params.getBodyParams());
            if (!post && query.length() > 0) {
                uri = uri + (uri.indexOf('?') < 0 ? '?' : '&') + query;
            }
            URLConnection connection = new URL(uri).openConnection();
            // Schemes other than http and https, such as file:, open a non-HTTP connection and are
            // rejected here.
            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("not an http uri: " + uri);
            }
            HttpURLConnection conn = (HttpURLConnection) connection;
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setUseCaches(false);
                if (post) {
                    byte[] body = query.getBytes(UTF_8);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // URLEncoder output is ASCII, so the UTF-8 byte count of the query is the
                    // exact length given to fixed-length streaming.
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                } else {
                    conn.setRequestMethod("GET");
                }
                int code = conn.getResponseCode();
                // Any final code outside 200..299 throws HttpException carrying the code, and the
                // body of that response is not read.
                if (code < 200 || code >= 300) {
                    throw new HttpException(code, conn.getResponseMessage());
                }
                return read(conn.getInputStream());
            } finally {
                // disconnect runs after success and failure alike, once the body, if any, has been
                // read.
                conn.disconnect();
            }
        }

        private static String encode(Map<String, String> map) throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as empty and a null key as "null": {a="1 2", b=null}
                // encodes to "a=1+2&b=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), UTF_8))
                        .append('=')
                        .append(URLEncoder.encode(value, UTF_8));
            }
            return sb.toString();
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // All chunks are gathered before decoding, so a multi-byte UTF-8 character split
                // across two 4096-byte reads is still decoded correctly.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString(UTF_8);
            } finally {
                in.close();
            }
        }

        /** 主线程上依次回调 onSuccess 或 onError，最后 onFinished */
        private static void deliver(final Callback.CommonCallback<String> callback,
                                    final String result, final Throwable error) {
            if (callback == null) {
                return;
            }
            // Each delivery posts its own Runnable to the main looper, so callbacks arrive in the
            // order requests finish, not the order they started.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failure thrown by onSuccess is reported again through onError with
                        // isOnCallback true; onFinished runs last in every case, even when onError
                        // itself throws.
                        if (error != null) {
                            callback.onError(error, false);
                        } else {
                            try {
                                callback.onSuccess(result);
                            } catch (Throwable e) {
                                callback.onError(e, true);
                            }
                        }
                    } finally {
                        callback.onFinished();
                    }
                }
            });
        }
    }
}
