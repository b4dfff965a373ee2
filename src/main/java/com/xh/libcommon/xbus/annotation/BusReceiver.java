/*
 * Runtime retention lets Bus read this annotation by reflection; mode defaults to Main, the only
 * EventMode value, which makes Bus deliver on the main thread.
 */
package com.xh.libcommon.xbus.annotation;

import com.xh.libcommon.xbus.Bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记事件接收方法：public，且只有一个参数（事件类型）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusReceiver {
    Bus.EventMode mode() default Bus.EventMode.Main;
}
