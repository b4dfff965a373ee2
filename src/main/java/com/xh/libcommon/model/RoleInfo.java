/*
 * Role fields held as five strings, the level included as text; toString lists all of them, with
 * null fields printed as null.
 */
package com.xh.libcommon.model;

/**
 * 游戏角色信息，由游戏传入并原样提交到服务端。
 */
public class RoleInfo {
    public String role_id;
    public String role_name;
    public String role_level;
    public String server_id;
    public String server_name;

    @Override
    public String toString() {
        return "RoleInfo{role_id=" + role_id + ", role_name=" + role_name + ", role_level=" + role_level
                + ", server_id=" + server_id + ", server_name=" + server_name + "}";
    }
}
