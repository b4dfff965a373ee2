/*
 * Event object with one show flag; getHide returns a new instance with show false on each call.
 */
package com.xh.libcommon.model;

/**
 * 悬浮球显示状态事件，经 Bus 发出。
 */
public class XHYBallEv {
    public boolean show;

    public static XHYBallEv getHide() {
        XHYBallEv ev = new XHYBallEv();
        ev.show = false;
        return ev;
    }
}
