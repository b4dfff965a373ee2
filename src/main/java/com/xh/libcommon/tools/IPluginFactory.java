/*
 * Builds plugin objects by reflection from a class name. If the class or the constructor cannot be
 * found or called, the builders log the error and return null. A lazily created singleton offers
 * one getter that builds a plugin through the no-argument path and casts it to IPluginLogic. The
 * two static builders differ only in whether the declared constructor takes a Context.
 */
package com.xh.libcommon.tools;

import android.content.Context;

import com.huawei.ads.StringFog;
import com.xh.libcommon.base.IPluginLogic;

import java.lang.reflect.Constructor;

public class IPluginFactory {

    /**
     * Must stay volatile so that the double-checked locking in getInstance never hands out a
     * half-built instance.
     */
    private static volatile IPluginFactory instance;

    public static IPluginFactory getInstance() {
        if (instance == null) {
            synchronized (IPluginFactory.class) {
                if (instance == null) {
                    instance = new IPluginFactory();
                }

            }
        }
        return instance;
    }

    public IPluginLogic getXHYSDKPlugin() {
        // A null result passes the cast unchanged. A class that does not implement IPluginLogic
        // throws ClassCastException here, outside the builder's catch.
        IPluginLogic iPluginLogic = (IPluginLogic) newPluginNoParam(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return iPluginLogic;
    }

    /**
     * 构造无参构造函数插件对象
     */
    public static Object newPluginNoParam(String className) {
        try {

            Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                // getDeclaredConstructor also finds non-public constructors. Calling one that is
                // not accessible throws IllegalAccessException, which the catch turns into a null
                // result.
                Constructor constructor = clazz.getDeclaredConstructor();
                return constructor.newInstance();
            }
        } catch (Exception e) {
            LogUtil.e("newPluginNoParam " + className + ": " + e);
        }
        return null;
    }

    /**
     * 构造带context参数的构造函数插件对象
     */
    public static Object newPluginContext(String className, Context context) {
        try {

            Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                // Only a constructor whose single parameter is exactly Context matches.
                Constructor constructor = clazz.getDeclaredConstructor(Context.class);
                return constructor.newInstance(context);
            }
        } catch (Exception e) {
            LogUtil.e("newPluginContext " + className + ": " + e);
        }
        return null;
    }

}
