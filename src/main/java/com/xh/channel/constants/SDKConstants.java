/*
 * SDKConstants keeps the SDK's string settings, each decoded by StringFog when the class is first
 * loaded. Nested classes group the values for real-name configuration, verification-code types and
 * role actions, plus one numeric success code. Only SDK_VERSION is final, and every other field
 * can be reassigned at runtime.
 */
package com.xh.channel.constants;

import com.xh.channel.StringFog;

public class SDKConstants {

    /**
     * Being final, this is decoded once during class initialization and cannot be changed
     * afterwards.
     */
    public static final String SDK_VERSION = StringFog.decrypt(new byte[]{},new byte[]{});

    /**
     * These four fields are public, static and not final, so a reassignment anywhere changes the
     * value every later reader sees.
     */
    public static String USER_DATA_BASE = StringFog.decrypt(new byte[]{},new byte[]{});

    public static String token = StringFog.decrypt(new byte[]{},new byte[]{});

    public static String uinfo = StringFog.decrypt(new byte[]{},new byte[]{});

    public static String Protocol_state = StringFog.decrypt(new byte[]{},new byte[]{});

    /**
     * Two values, login and reg, decoded when this nested class is first used.
     */
    public static class RealnameConfig {
        public static String login = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String reg = StringFog.decrypt(new byte[]{},new byte[]{});
    }

    /**
     * Ten code-type values. Callers pick one by field name, and duplicates among them are not
     * checked.
     */
    public static class CodeType{
        public static String findpwd = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String reg = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String unbind = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String bind = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String change_bind = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String up_pwd = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String bind_confirm = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String reserve = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String quick_login = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String certification = StringFog.decrypt(new byte[]{},new byte[]{});
    }

    /**
     * Six role-action values, each decoded once when this nested class loads.
     */
    public static class RoleAction {
        public static String roleCreate = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String enterGame = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String roleUplevel = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String exitGame = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String serverSeclet = StringFog.decrypt(new byte[]{},new byte[]{});
        public static String changeName = StringFog.decrypt(new byte[]{},new byte[]{});
    }

        /**
         * success is a plain static int set to 200, not a compile-time constant, so readers always
         * get its current value.
         */
        public static class Codes{
        public static int success = 200;
    }

}
