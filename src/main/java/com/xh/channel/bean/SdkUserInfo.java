/*
 * User response type carrying only BaseBean's code and msg.
 */
package com.xh.channel.bean;

public class SdkUserInfo extends BaseBean {
}
