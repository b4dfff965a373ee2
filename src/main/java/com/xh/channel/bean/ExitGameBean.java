/*
 * Adds no fields to BaseBean and carries only code and msg.
 */
package com.xh.channel.bean;

public class ExitGameBean extends BaseBean {
}
