/*
 * 渠道游戏中心 SDK 的替身（stand-in），供 MiPluginLogic 使用；不是厂商的 SDK。
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * 登录与支付服务的替身：
 * <ul>
 * <li>miLogin 登录系统属性 {@value #ACCOUNT_PROPERTY} 给出的账号（"uid" 或 "uid:session"），
 * 成功回 0 与 MiAccountInfo；未设置账号时回 {@link #CODE_LOGIN_FAILED}。</li>
 * <li>miUniPay 校验订单后回 {@link #CODE_PAY_CANCELLED}（未支付），除非测试开关 {@link #payResultForTests} 另有指定；
 * 订单无效时回 {@link #CODE_PAY_FAILED}。</li>
 * <li>miAppExit 回 {@link #CODE_EXIT}。</li>
 * </ul>
 * 用户同意隐私协议（onUserAgreed）之前，登录与支付都回失败码。所有结果都异步投递到主线程。
 */
public class MiCommplatform {
    /** 系统属性名：要登录的账号，"uid" 或 "uid:session"。 */
    public static final String ACCOUNT_PROPERTY = "xh.mi.account";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_LOGIN_FAILED = -12;
    public static final int CODE_PAY_FAILED = -18003;
    public static final int CODE_PAY_CANCELLED = -18004;
    public static final int CODE_EXIT = 10001;

    /**
     * 仅供测试设置：非 null 时 miUniPay 对有效订单以此码作答（如 0 = 已支付）；null = 未支付，回 -18004。
     * 产品代码不得设置它。
     */
    public static volatile Integer payResultForTests;

    private static volatile MiCommplatform instance;

    private volatile boolean userAgreed;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            synchronized (MiCommplatform.class) {
                if (instance == null) {
                    instance = new MiCommplatform();
                }
            }
        }
        return instance;
    }

    /** 记录用户已同意隐私协议。 */
    public void onUserAgreed(Context context) {
        userAgreed = true;
    }

    /**
     * Never shows a login screen or contacts a server, unlike the real SDK; the account and any
     * session come only from the system property, and without a session a random one is made up
     * locally.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        String account = System.getProperty(ACCOUNT_PROPERTY);
        final MiAccountInfo info = userAgreed ? parseAccount(account) : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.finishLoginProcess(CODE_LOGIN_FAILED, null);
                } else {
                    listener.finishLoginProcess(CODE_SUCCESS, info);
                }
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code;
        if (!userAgreed || buyInfo == null || TextUtils.isEmpty(buyInfo.getCpOrderId()) || buyInfo.getAmount() <= 0) {
            code = CODE_PAY_FAILED;
        } else {
            Integer forced = payResultForTests;
            code = forced == null ? CODE_PAY_CANCELLED : forced;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    /**
     * Always reports code 10001 straight away, with no dialog and nothing the player can cancel,
     * whereas the real SDK first asks the player to confirm leaving the game.
     */
    public void miAppExit(Activity activity, final OnExitListner listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(CODE_EXIT);
            }
        });
    }

    /** "uid" 或 "uid:session"；未给 session 时生成随机令牌；uid 为空返回 null。 */
    private static MiAccountInfo parseAccount(String account) {
        if (account == null) {
            return null;
        }
        int sep = account.indexOf(':');
        String uid = (sep < 0 ? account : account.substring(0, sep)).trim();
        String session = sep < 0 ? "" : account.substring(sep + 1).trim();
        if (uid.isEmpty()) {
            return null;
        }
        if (session.isEmpty()) {
            session = UUID.randomUUID().toString().replace("-", "");
        }
        return new MiAccountInfo(uid, session);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
