/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier, which
 * returns 0 when nothing matches.
 */
package com.xh.libcommon.tools;

import android.content.Context;

/**
 * 按名称查找资源 id（找不到时为 0）并读取字符串。
 */
public class ResourcesUtil {

    private static int getId(Context context, String name, String type) {
        // The name must match the resource name exactly; for example, getLayoutId(ctx, "main")
        // looks for layout/main in the context's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /**
     * An id of 0 from a failed lookup makes this throw Resources.NotFoundException, so check the
     * id first.
     */
    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }
}
