/*
 * Real-name response that adds nothing to BaseBean's fields.
 */
package com.xh.channel.bean;

public class RealnameInfoBean extends BaseBean {
}
