/*
 * Response type that adds nothing to BaseBean's code, msg and bus action.
 */
package com.xh.channel.bean;

public class BallConfigBean extends BaseBean {
}
