/*
 * Holds the settings shared by the SDK components. Its values are fixed by the Builder, except for
 * a mutable user id and a concurrent custom-info map that callers change after construction.
 * CrashSight builds one instance in init, and the crash handler, heartbeat and network hooks read
 * it. Events copy customInfo when they are built.
 */
package com.xh.libcommon.crashsight.sdk;

import com.huawei.ads.StringFog;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CrashSightConfig {
    private final String appKey;
    private final String reportUrl;
    private final String heartbeatUrl;
    private final String appVersion;
    private final String appBuild;
    private final int heartbeatInterval;
    private final boolean debug;
    private final String sessionId;

    /**
     * This field is not final and can be set at any time after init through CrashSight.setUserId.
     * A null value is sent on events as an empty string.
     */
    private String userId;
    private final ConcurrentHashMap<String, Object> customInfo = new ConcurrentHashMap<>();

    private CrashSightConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.reportUrl = builder.reportUrl;
        this.heartbeatUrl = builder.heartbeatUrl;
        this.appVersion = builder.appVersion;
        this.appBuild = builder.appBuild;
        this.heartbeatInterval = builder.heartbeatInterval;
        this.debug = builder.debug;
        // init never sets a session id, so each call gets a fresh random UUID here and starts a
        // new session.
        this.sessionId = builder.sessionId != null ? builder.sessionId : UUID.randomUUID().toString();
    }

    public String getAppKey() { return appKey; }
    public String getReportUrl() { return reportUrl; }
    public String getHeartbeatUrl() { return heartbeatUrl; }
    public String getAppVersion() { return appVersion; }
    public String getAppBuild() { return appBuild; }
    public int getHeartbeatInterval() { return heartbeatInterval; }
    public boolean isDebug() { return debug; }
    public String getSessionId() { return sessionId; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    /**
     * Returns the live map rather than a copy, so every later event sees the puts made by callers.
     */
    public ConcurrentHashMap<String, Object> getCustomInfo() { return customInfo; }

    public static class Builder {
        private String appKey;
        /**
         * These defaults apply only when reportUrl or heartbeatUrl is never called on the Builder.
         * CrashSight.init always sets both.
         */
        private String reportUrl = StringFog.decrypt(new byte[]{}, new byte[]{});
        private String heartbeatUrl = StringFog.decrypt(new byte[]{}, new byte[]{});
        private String appVersion;
        private String appBuild;
        /**
         * The interval is in seconds; HeartbeatScheduler multiplies it by 1000 to get
         * milliseconds.
         */
        private int heartbeatInterval = 30;
        private boolean debug = false;
        private String sessionId;

        public Builder appKey(String appKey) { this.appKey = appKey; return this; }
        public Builder reportUrl(String reportUrl) { this.reportUrl = reportUrl; return this; }
        public Builder heartbeatUrl(String heartbeatUrl) { this.heartbeatUrl = heartbeatUrl; return this; }
        public Builder appVersion(String appVersion) { this.appVersion = appVersion; return this; }
        public Builder appBuild(String appBuild) { this.appBuild = appBuild; return this; }
        public Builder heartbeatInterval(int heartbeatInterval) { this.heartbeatInterval = heartbeatInterval; return this; }
        public Builder debug(boolean debug) { this.debug = debug; return this; }
        public Builder sessionId(String sessionId) { this.sessionId = sessionId; return this; }

        /**
         * Repeats the appKey check from CrashSight.init, so a Builder used directly cannot produce
         * a config without a key.
         */
        public CrashSightConfig build() {
            if (appKey == null || appKey.trim().isEmpty()) {
                throw new IllegalArgumentException(StringFog.decrypt(new byte[]{}, new byte[]{}));
            }
            return new CrashSightConfig(this);
        }
    }
}
