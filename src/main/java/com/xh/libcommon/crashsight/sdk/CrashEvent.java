/*
 * Mutable record of one crash or ANR event. Most fields have both a getter and a setter. The
 * fingerprint, network type, memory, battery, root and emulator fields have getters only, so this
 * class's API cannot set them. They hold their defaults: null for the object fields and false for
 * the two booleans.
 */
package com.xh.libcommon.crashsight.sdk;

import java.util.Map;

/**
 * 崩溃 / ANR 事件数据，由 CrashReporter 序列化上报。
 */
public class CrashEvent {

    /**
     * Identifier string supplied from outside; nothing here generates or checks it.
     */
    private String eventId;
    private String type;
    private String platform;
    private String appVersion;
    private String appBuild;
    private String osVersion;
    private String deviceModel;
    private String deviceBrand;
    private String deviceFingerprint;
    private String stackTrace;
    private String exceptionType;
    private String exceptionMessage;
    private String userId;
    /**
     * Kept as a String, so its format is whatever the setter was given.
     */
    private String occurredAt;
    private String networkType;
    private String sessionId;
    /**
     * Boxed so a value that was never measured stays null instead of reading as 0.
     */
    private Long memoryTotalMb;
    private Long memoryFreeMb;
    /**
     * Integer rather than int so an unknown battery level is null.
     */
    private Integer batteryLevel;
    private boolean rooted;
    private boolean emulator;
    /**
     * Stored by reference as passed, so later changes to the caller's map show up in this event.
     */
    private Map<String, Object> customInfo;

    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }

    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public String getAppBuild() { return appBuild; }
    public void setAppBuild(String appBuild) { this.appBuild = appBuild; }

    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }

    public String getDeviceBrand() { return deviceBrand; }
    public void setDeviceBrand(String deviceBrand) { this.deviceBrand = deviceBrand; }

    public String getDeviceFingerprint() { return deviceFingerprint; }

    public String getStackTrace() { return stackTrace; }
    public void setStackTrace(String stackTrace) { this.stackTrace = stackTrace; }

    public String getExceptionType() { return exceptionType; }
    public void setExceptionType(String exceptionType) { this.exceptionType = exceptionType; }

    public String getExceptionMessage() { return exceptionMessage; }
    public void setExceptionMessage(String exceptionMessage) { this.exceptionMessage = exceptionMessage; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    public String getOccurredAt() { return occurredAt; }
    public void setOccurredAt(String occurredAt) { this.occurredAt = occurredAt; }

    public String getNetworkType() { return networkType; }

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public Long getMemoryTotalMb() { return memoryTotalMb; }

    public Long getMemoryFreeMb() { return memoryFreeMb; }

    public Integer getBatteryLevel() { return batteryLevel; }

    public boolean isRooted() { return rooted; }

    public boolean isEmulator() { return emulator; }

    public Map<String, Object> getCustomInfo() { return customInfo; }
    public void setCustomInfo(Map<String, Object> customInfo) { this.customInfo = customInfo; }
}
