/*
 * Order response with no fields of its own beyond BaseBean.
 */
package com.xh.channel.bean;

public class OrderBean extends BaseBean {
}
