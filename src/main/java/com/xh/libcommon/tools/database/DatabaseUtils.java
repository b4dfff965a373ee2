/*
 * Returns the user database helper for the application; the database name only goes to the debug
 * log, and the helper comes from UserDatabaseHelper.getInstance.
 */
package com.xh.libcommon.tools.database;

import android.app.Application;

import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.UserDatabaseHelper;

/**
 * 在 Application 启动时准备本地用户库。
 */
public class DatabaseUtils {
    public static UserDatabaseHelper initHelper(Application application, String databaseName) {
        LogUtil.d("initHelper " + databaseName);
        return UserDatabaseHelper.getInstance(application);
    }
}
