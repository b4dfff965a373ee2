package com.xh.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.xh.libcommon.model.User;
import com.xh.libcommon.tools.UserDatabaseHelper;
import com.xh.libcommon.tools.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    /** The plug-in's start prepares the shared helper without opening the file; its file name is hidden (empty),
     *  so opening it to save, read or delete a user fails in the framework's path lookup. */
    @Test
    public void startPreparesSharedHelperButHiddenFileNameCannotOpen() {
        Application app = RuntimeEnvironment.getApplication();
        UserDatabaseHelper helper = DatabaseUtils.initHelper(app, "users");
        assertSame(UserDatabaseHelper.getInstance(app), helper);
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> helper.insertOrUpdateUser(new User(1, "a", "pw", "e@x", "t", 20)));
        assertThrows(StringIndexOutOfBoundsException.class, helper::getAllUsers);
        assertThrows(StringIndexOutOfBoundsException.class, () -> helper.deleteUserById(1));
    }
}
