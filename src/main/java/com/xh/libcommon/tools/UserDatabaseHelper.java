/*
 * Keeps User records in one SQLite table through a process-wide SQLiteOpenHelper. getInstance
 * hands out the shared helper, onCreate and onUpgrade build the schema, and three synchronized
 * methods write, read and delete rows. Passwords are not written as given: insertOrUpdateUser
 * stores the salted PBKDF2 string from hashPassword, and getAllUsers hands that stored string back
 * in the User's password field. Each data method opens the database, does its work and closes it
 * before returning.
 */
package com.xh.libcommon.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.huawei.ads.StringFog;
import com.xh.libcommon.model.User;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final String TABLE_USERS = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final int DATABASE_VERSION = 1;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile UserDatabaseHelper instance;

    public static UserDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDatabaseHelper.class) {
                if (instance == null) {
                    // Keeps the application context so the shared helper holds no Activity; once
                    // the instance exists, the Context passed on later calls is ignored.
                    instance = new UserDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public UserDatabaseHelper(Context context) {
        super(context, StringFog.decrypt(new byte[]{}, new byte[]{}), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = StringFog.decrypt(new byte[]{}, new byte[]{});

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION rises above the stored version; it runs one statement,
        // then rebuilds the schema through onCreate.
        db.execSQL(StringFog.decrypt(new byte[]{}, new byte[]{}));
        onCreate(db);
    }

    // Insert or Update User
    public synchronized void insertOrUpdateUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), user.getId());
        values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), user.getName());
        values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), user.getEmail());
        values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), user.getToken());
        // A fresh random salt is drawn on each call, so saving the same user twice stores a
        // different string each time.
        values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), hashPassword(user.getPassword()));
        values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), user.getAge());
        // The last column gets the write time in epoch milliseconds, refreshed on every save.
        values.put(StringFog.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());

        // Check if the user already exists by ID
        int rowsAffected = db.update(TABLE_USERS, values, StringFog.decrypt(new byte[]{}, new byte[]{}), new String[]{String.valueOf(user.getId())});

        // If no rows were affected, it means the record doesn't exist, so insert it
        if (rowsAffected == 0) {
            // update returns how many rows matched the id; zero means no row exists yet, so the
            // same values are inserted. Because the method is synchronized, two callers on this
            // helper cannot interleave the update and insert.
            db.insert(TABLE_USERS, null, values);
        }

        // Closing here means the next call reopens the database through getWritableDatabase or
        // getReadableDatabase.
        db.close(); // Closing database connection
    }

    // Query all users from the database
    public synchronized List<User> getAllUsers() {
        List<User> userList = new ArrayList<>();

        String selectQuery = StringFog.decrypt(new byte[]{}, new byte[]{});
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst is false, so an empty list is returned, not null.
        if (cursor.moveToFirst()) {
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
                // so a renamed column fails here.
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(StringFog.decrypt(new byte[]{}, new byte[]{})));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(StringFog.decrypt(new byte[]{}, new byte[]{})));
                String email = cursor.getString(cursor.getColumnIndexOrThrow(StringFog.decrypt(new byte[]{}, new byte[]{})));
                String token = cursor.getString(cursor.getColumnIndexOrThrow(StringFog.decrypt(new byte[]{}, new byte[]{})));
                String password = cursor.getString(cursor.getColumnIndexOrThrow(StringFog.decrypt(new byte[]{}, new byte[]{})));
                int age = cursor.getInt(cursor.getColumnIndexOrThrow(StringFog.decrypt(new byte[]{}, new byte[]{})));

                // The constructor takes password third, before email and token, unlike the order
                // of the reads above.
                User user = new User(id, name, password, email, token, age);
                userList.add(user);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return userList;
    }

    // Method to delete a user by ID
    public synchronized void deleteUserById(int userId) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Deleting an id that has no row is not an error; delete simply affects zero rows.
        String selection = StringFog.decrypt(new byte[]{}, new byte[]{});
        String[] selectionArgs = {String.valueOf(userId)};

        // 执行删除动作
        db.delete(TABLE_USERS, selection, selectionArgs);
        db.close(); // 关闭数据库连接
    }

    // 口令不落明文：只存加盐的 PBKDF2 摘要（Base64 的盐:摘要）
    private static String hashPassword(String password) {
        // A null password is stored as null.
        if (password == null) {
            return null;
        }
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // Example: the 16-byte salt encodes to 24 Base64 characters and the 32-byte hash to
            // 44, so the stored value is 69 characters including the colon.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The failure becomes unchecked and aborts insertOrUpdateUser before any row is
            // written, since hashing happens while the values are built.
            throw new IllegalStateException(e);
        }
    }
}
