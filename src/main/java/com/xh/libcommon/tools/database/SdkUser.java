/*
 * Plain holder for a remembered account's login name and phone, both public and unchecked.
 */
package com.xh.libcommon.tools.database;

/**
 * 本地记住的登录账号。
 */
public class SdkUser {
    public String loginName;
    public String phone;
}
