/*
 * Validates form input for login, registration and identity checks: account names, passwords, real
 * names, mobile numbers and ID numbers. Each valid* method trims its argument, runs ordered checks
 * and returns a Pair whose first value tells whether the input passed and whose second holds a
 * message from one of the error arrays, or null on success. The pattern fields are filled from
 * StringFog.decrypt during class initialization, so every rule depends on what those calls return.
 * validRealname relies on getChinese, and the one-argument isMobileNo delegates to the
 * two-argument form.
 */
package com.xh.channel.tools;

import android.text.TextUtils;
import android.util.Pair;

import com.xh.channel.StringFog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 用户名的长度范围
     */
    static final int ACCOUNT_MIN = 6;
    static final int ACCOUNT_MAX = 16;

    /**
     * 密码的长度范围
     */
    static final int PASSWORD_MIN = 6;
    /**
     * validPassWord_Reg checks both ends of this range, while validPassWord checks only the
     * minimum.
     */
    static final int PASSWORD_MAX = 16;

    /**
     * 用户名的规则
     */
    static final String ACCOUNT_PATTERN = StringFog.decrypt(new byte[]{}, new byte[]{});


    /**
     * 密码规则
     */
    static final String PASSWORD_PATTERN = StringFog.decrypt(new byte[]{}, new byte[]{});


    /**
     * 纯数字规则
     */
    static final String NUMBER_PATTERN = StringFog.decrypt(new byte[]{},
            new byte[]{});

    /**
     * 身份证号的正则
     */
    static final String IDREG_PATTERN = StringFog.decrypt(new byte[]{},
            new byte[]{});


    /**
     * 用户名错误提示语
     */
    static final String[] ACCOUNT_ERROR = {};

    /**
     * 密码错误提示语
     */
    public static final String[] PASSWORD_ERROR = {};

    /**
     * 真实姓名错误提示语
     */
    public static final String[] REALNAME_ERROR = {};


    /***
     * 验证是否是正确手机号格式
     */
    public static boolean isMobileNo(String mobiles) {

        // The phone rule is decoded on every call instead of being held in a field.
        String telRegex = StringFog.decrypt(new byte[]{},
                new byte[]{});

        return isMobileNo(mobiles, telRegex);
    }

    /***
     * @param pattern 用于验证的字符规则<br>校验失败返回false<br>当匹配规则为空时始终返回true
     */
    public static boolean isMobileNo(String mobiles, String pattern) {
        // A null or empty number fails before the pattern is looked at.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }

        // An empty rule or one that throws while compiling or matching makes the number pass, so
        // only a usable rule can reject it.
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }

        try {

            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(mobiles);
            // matches() requires the whole number to fit the rule, not just part of it.
            return m.matches();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 验证用户名合法性--登录时
     */
    public static Pair<Boolean, String> validUserName_Login(String user) {

        String des = null;
        boolean result = false;

        if (user != null) {
            // Trimming first makes a value of only spaces count as empty and keeps outer spaces
            // out of the length.
            user = user.trim();
        }

        // The first failing check sets the message; for example, a name of 5 characters after
        // trimming gets ACCOUNT_ERROR[5].
        if (user == null || user.length() == 0) {
            des = ACCOUNT_ERROR[0];
        } else if (user.length() < ACCOUNT_MIN) {
            des = ACCOUNT_ERROR[5];
        } else {
            result = true;
        }

        return new Pair<>(result, des);
    }

    /**
     * 验证密码合法性--注册时
     */
    public static Pair<Boolean, String> validPassWord_Reg(String pw) {

        String des = null;
        boolean result = false;

        if (pw != null) {
            pw = pw.trim();
        }

        if (pw == null || pw.length() == 0) {
            des = PASSWORD_ERROR[3];
        } else if (pw.length() < PASSWORD_MIN || pw.length() > PASSWORD_MAX) {
            des = PASSWORD_ERROR[10];
        } else if (pw.matches(NUMBER_PATTERN) || !pw.matches(PASSWORD_PATTERN)) {
            des = PASSWORD_ERROR[10];
        } else {
            result = true;
        }
        return new Pair<>(result, des);
    }

    /**
     * 验证密码合法性
     */
    public static Pair<Boolean, String> validPassWord(String pw) {

        String des = null;
        boolean result = false;

        if (pw != null) {
            pw = pw.trim();
        }

        // Unlike the registration check, this one needs only a non-empty value of at least
        // PASSWORD_MIN characters, with no maximum and no character rules.
        if (pw == null || pw.length() == 0) {
            des = PASSWORD_ERROR[0];
        } else if (pw.length() < PASSWORD_MIN) {
            des = PASSWORD_ERROR[10];
        } else {
            result = true;
        }


        return new Pair<>(result, des);
    }

    /**
     * 验证真实姓名
     */
    public static Pair<Boolean, String> validRealname(String name) {

        String des = null;
        boolean result = false;

        if (name != null) {
            name = name.trim();
        }

        // The name passes only when its trimmed length is 2 to 10 and getChinese finds at least
        // one matching character; a one-character name fails on length alone.
        if (name == null || !(name.length() >= 2 && name.length() <= 10) || !getChinese(name)) {  // 中文2-10
            des = REALNAME_ERROR[0];
        } else {
            result = true;
        }
        return new Pair<>(result, des);
    }

    /**
     * 实现中文校验
     */
    public static boolean getChinese(String str) {

        if (str == null || "".equals(str.trim())) {
            return false;
        } else {
            // The scan stops at the first matching character, so one such character anywhere makes
            // the whole string pass.
            boolean hasChinese = false;
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                // Each character is tested as a one-character string, and the rule is decoded and
                // compiled again for every character.
                boolean isChinese = Pattern.matches(StringFog.decrypt(new byte[]{},
                                                                      new byte[]{}), String
                                .valueOf(c));
                if (isChinese) {
                    hasChinese = true;
                    break;
                }
            }
            return hasChinese;
        }
    }

    /**
     * 验证身份证合法性
     */
    public static Pair<Boolean, String> validId(String id) {

        String des = null;
        boolean result = false;

        if (id != null) {
            id = id.trim();
        }

        if (id == null || id.length() == 0) {
            des = REALNAME_ERROR[3];
        } else if (!id.matches(IDREG_PATTERN)) {
            des = REALNAME_ERROR[1];
        } else {
            result = true;
        }

        return new Pair<>(result, des);
    }


}
