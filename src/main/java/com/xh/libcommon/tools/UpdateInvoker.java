/*
 * Loads a class whose name comes from StringFog.decrypt and builds it with its no-argument
 * constructor. It then calls one named method on that object by reflection, passing the context,
 * message, md5, url, flag and dismiss listener straight through.
 */
package com.xh.libcommon.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.ads.StringFog;

import java.lang.reflect.Method;

public class UpdateInvoker {

    /**
     * Every reflection failure reaches the caller, such as a missing class, constructor or method.
     * An exception thrown inside the target method arrives wrapped in InvocationTargetException.
     */
    public static void invokeShowUpdateDialog(Context context, String message, String md5, String url, boolean state, DialogInterface.OnDismissListener onDismissListener) throws Exception{
        // 通过反射获取目标类的 Class 对象
        Class<?> updateClass = Class.forName(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // 通过无参构造函数创建实例
        Object updateInstance = updateClass.getDeclaredConstructor().newInstance();
        // 获取目标方法
        Method showUpdateDialogMethod = updateClass.getDeclaredMethod(StringFog.decrypt(new byte[]{}, new byte[]{}),android.content.Context.class, String.class, String.class, String.class, boolean.class, android.content.DialogInterface.OnDismissListener.class);
        // 确保该方法是可访问的
        showUpdateDialogMethod.setAccessible(true);
        // 调用该方法
        showUpdateDialogMethod.invoke(updateInstance, context,message,md5,url,state,onDismissListener);
    }
}
