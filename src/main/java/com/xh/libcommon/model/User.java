/*
 * Immutable row with six final fields, set once by the constructor and read through getters. It
 * declares no equals or hashCode, so two User objects with the same values compare unequal.
 */
package com.xh.libcommon.model;

/**
 * 本地用户表中的一行。
 */
public class User {
    private final int id;
    private final String name;
    private final String password;
    private final String email;
    private final String token;
    private final int age;

    /**
     * No checks: null strings and any age, negative included, are stored as given.
     */
    public User(int id, String name, String password, String email, String token, int age) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.email = email;
        this.token = token;
        this.age = age;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public int getAge() {
        return age;
    }
}
