/*
 * Sends crash events and heartbeats as JSON HTTP requests from one daemon executor thread, so
 * report and heartbeat return at once and requests go out one at a time in submit order. report
 * serialises the event by hand through eventToJson, appendField and escapeJson, then posts it to
 * the configured report URL. heartbeat posts a small body built around the escaped user id to the
 * heartbeat URL. Exceptions are caught inside each task; report failures are logged only in debug
 * mode, and heartbeat failures are never logged. The Context constructor argument is not kept.
 */
package com.xh.libcommon.crashsight.sdk;

import android.content.Context;
import android.util.Log;

import com.huawei.ads.StringFog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台数据上报器。
 *
 * <p>所有网络请求在单个后台线程中串行执行，确保崩溃上报不阻塞主线程。
 * 使用 {@link HttpURLConnection} 发送 JSON 请求。</p>
 *
 * <p>线程安全：所有公共方法均可从任意线程调用。</p>
 */
public class CrashReporter {

    /**
     * Opening the connection may take up to 10 s and each read may wait up to 15 s; a timeout
     * throws into the task's catch.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});

    private final CrashSightConfig config;
    /**
     * A single-thread executor has an unbounded queue, so tasks pile up while a slow request holds
     * the one worker.
     */
    private final ExecutorService executor;

    public CrashReporter(CrashSightConfig config, Context context) {
        this.config = config;
        // Daemon worker, so pending uploads do not keep the process alive.
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, StringFog.decrypt(new byte[]{}, new byte[]{}));
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * 异步上报崩溃事件。
     *
     * @param event 崩溃事件
     */
    public void report(CrashEvent event) {
        // Serialisation also runs on the worker, so callers must not change the event after
        // calling report, because its fields are read later.
        executor.submit(() -> {
            try {
                String json = eventToJson(event);
                // Any HTTP status, including error codes, ends the task normally; only exceptions
                // reach the catch.
                int code = postJson(config.getReportUrl(), json);
                if (config.isDebug()) {
                    Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + code);
                }
            } catch (Exception e) {
                if (config.isDebug()) {
                    Log.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
                }
            }
        });
    }

    /**
     * 异步发送心跳。
     */
    public void heartbeat() {
        executor.submit(() -> {
            try {
                // A null user id becomes empty, and escaping keeps quotes or newlines in the id
                // from breaking the body.
                String json = StringFog.decrypt(new byte[]{}, new byte[]{}) + escapeJson(config.getUserId() != null ? config.getUserId() : "") + StringFog.decrypt(new byte[]{}, new byte[]{});
                int code = postJson(config.getHeartbeatUrl(), json);
                if (config.isDebug()) {
                    Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + code);
                }
            } catch (Exception e) {
                // 心跳失败不输出日志
            }
        });
    }

    /**
     * 发送 JSON 请求。
     *
     * @param urlStr 目标 URL
     * @param json   JSON 字符串
     * @return HTTP 响应码
     */
    private int postJson(String urlStr, String json) throws Exception {
        // Declared outside the try so the finally can disconnect even when opening or writing
        // throws.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // setDoOutput must be enabled before getOutputStream can send a body.
            conn.setDoOutput(true);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestProperty(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
            // The app key from the config travels as a request header, not in the body.
            conn.setRequestProperty(StringFog.decrypt(new byte[]{}, new byte[]{}), config.getAppKey());

            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The fixed length is the UTF-8 byte count, not the char count; for example, two CJK
            // characters are 2 chars but 6 bytes.
            conn.setFixedLengthStreamingMode(body.length);

            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.flush();

            // getResponseCode finishes the exchange and blocks until the status line arrives,
            // subject to the read timeout.
            return conn.getResponseCode();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 将 CrashEvent 序列化为 JSON 字符串。
     *
     * @param e 崩溃事件
     * @return JSON 字符串
     */
    private String eventToJson(CrashEvent e) {
        StringBuilder sb = new StringBuilder(1024);
        sb.append('{');
        // The sixteen string fields are written in this fixed order through appendField; a null
        // value takes appendField's other branch instead of being skipped.
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getEventId());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getType());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getPlatform());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getAppVersion());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getAppBuild());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getOsVersion());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getDeviceModel());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getDeviceBrand());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getDeviceFingerprint());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getStackTrace());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getExceptionType());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getExceptionMessage());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getUserId());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getOccurredAt());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getNetworkType());
        appendField(sb, StringFog.decrypt(new byte[]{}, new byte[]{}), e.getSessionId());

        // Each numeric field is added only when non-null, unquoted and followed by a comma. rooted
        // and emulator are always present, and emulator, as the last fixed member, has no comma
        // after it.
        if (e.getMemoryTotalMb() != null)
            sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(e.getMemoryTotalMb()).append(',');
        if (e.getMemoryFreeMb() != null)
            sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(e.getMemoryFreeMb()).append(',');
        if (e.getBatteryLevel() != null)
            sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(e.getBatteryLevel()).append(',');
        sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(e.isRooted()).append(',');
        sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(e.isEmulator());

        // Custom info
        if (e.getCustomInfo() != null && !e.getCustomInfo().isEmpty()) {
            sb.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
            boolean first = true;
            for (Map.Entry<String, Object> entry : e.getCustomInfo().entrySet()) {
                if (!first) sb.append(',');
                sb.append('"').append(escapeJson(entry.getKey())).append(StringFog.decrypt(new byte[]{}, new byte[]{}));
                Object val = entry.getValue();
                // Number values go in unquoted through toString. Everything else becomes an
                // escaped quoted string, so true becomes "true" and a null value becomes the
                // quoted text of String.valueOf(null).
                if (val instanceof Number) {
                    sb.append(val);
                } else {
                    sb.append('"').append(escapeJson(String.valueOf(val))).append('"');
                }
                first = false;
            }
            sb.append('}');
        }

        // Closes the top-level object opened at the start.
        sb.append('}');
        return sb.toString();
    }

    /**
     * 向 JSON 对象追加键值字段。
     */
    private void appendField(StringBuilder sb, String key, String value) {
        // Only the value is escaped; the key is appended raw, so callers must pass keys that need
        // no escaping.
        if (value != null) {
            sb.append('"').append(key).append(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .append(escapeJson(value)).append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } else {
            // A null value gets a fixed suffix after the key rather than an escaped value.
            sb.append('"').append(key).append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * JSON 字符串转义。
     */
    private static String escapeJson(String s) {
        // A null input returns empty, so a null value serialises the same as empty text.
        if (s == null) return "";
        // The output is never shorter than the input, so the input length is a lower bound for the
        // capacity.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Quote, backslash, newline, carriage return and tab each get a fixed replacement.
            // Other chars below 0x20 go through a format with their code as an int; for example,
            // char 0x01 is passed as 1. Chars at 0x20 and above, including non-ASCII, are copied
            // unchanged and later encoded as UTF-8 by postJson.
            switch (c) {
                case '"': sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})); break;
                case '\\': sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})); break;
                case '\n': sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})); break;
                case '\r': sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})); break;
                case '\t': sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
