/*
 * Holds analytics event names as public static final String fields, with ad and payment names in
 * their own nested classes and the rest directly on the outer class. No field is a compile-time
 * constant: each is the return value of a StringFog.decrypt call on two byte arrays, evaluated
 * during class initialization in the order written. Callers read the value at run time rather than
 * having it copied into their own class, and the nested classes initialize separately from the
 * outer one.
 */
package com.xh.libcommon.analytics;

import com.huawei.ads.StringFog;

/**
 * 标准事件名常量。
 */
public final class Events {
    /**
     * The private constructor, together with the final modifier, keeps the class from being
     * instantiated or subclassed, so it serves only as a namespace for the static fields.
     */
    private Events() {
    }

    /**
     * Ad initializes as a separate class: reading Events.Ad.AD_LOAD runs the eight decrypt calls
     * below, while reading a field of Events itself does not run them.
     */
    public static final class Ad {
        private Ad() {
        }

        /**
         * Because these values come from a method call, they cannot be used as case labels in a
         * switch statement, so callers have to match them with if chains or a lookup map.
         */
        public static final String AD_LOAD = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String AD_LOAD_FAIL = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String AD_SHOW = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String AD_SHOW_FAIL = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String AD_CLICK = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String AD_CLOSE = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String REWARD_EARN = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String REWARD_SKIP = StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * Pay follows the same pattern as Ad: its twelve decrypt calls run only when one of its fields
     * is first read, independently of Events and Ad.
     */
    public static final class Pay {
        private Pay() {
        }

        /**
         * Adding, removing or reordering a line here changes only what runs when Pay initializes;
         * if any of these calls throws, Pay fails with an ExceptionInInitializerError and later
         * reads of its fields throw NoClassDefFoundError.
         */
        public static final String IAP_SHOW = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String SKU_CLICK = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String CHECKOUT_START = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String CHECKOUT_CANCEL = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String PURCHASE_SUCCESS = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String PURCHASE_FAIL = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String PURCHASE_REFUND = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String PURCHASE_RENEW = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String FIRST_PURCHASE = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String RESTORE_START = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String RESTORE_SUCCESS = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String RESTORE_FAIL = StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * The outer-class fields start here; the first access to any of them runs every decrypt call
     * from this field through REMOTE_CONFIG_APPLIED, in source order, but none of those in Ad or
     * Pay.
     */
    public static final String INSTALL = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String FIRST_OPEN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String REINSTALL = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String APP_UPDATE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ATTRIBUTION_READY = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String DEEPLINK_OPEN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CAMPAIGN_OPEN = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * Like every field in this class, these lifecycle names are computed once and then shared,
     * since the final modifier stops reassignment.
     */
    public static final String APP_LAUNCH = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String SESSION_START = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String SESSION_END = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String BACKGROUND = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String FOREGROUND = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static final String REGISTER_START = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String REGISTER_SUCCESS = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String REGISTER_FAIL = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String LOGIN_START = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String LOGIN_SUCCESS = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String LOGIN_FAIL = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String LOGOUT = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String BIND_ACCOUNT = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String UNBIND_ACCOUNT = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ACCOUNT_DELETE = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * Tutorial, stage and quest names sit in the outer class rather than a nested one, so they
     * share its single initialization with the install and session names above.
     */
    public static final String TUTORIAL_START = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TUTORIAL_STEP = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TUTORIAL_COMPLETE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TUTORIAL_SKIP = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static final String ROLE_CREATE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ROLE_LEVEL_UP = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String STAGE_START = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String STAGE_COMPLETE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String STAGE_FAIL = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ACHIEVEMENT_UNLOCK = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static final String CURRENCY_EARN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CURRENCY_SPEND = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ITEM_EARN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ITEM_SPEND = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String INVENTORY_FULL = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static final String FRIEND_ADD = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String FRIEND_REMOVE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CHAT_SEND = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String SHARE_CLICK = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String SHARE_SUCCESS = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static final String EVENT_ENTER = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String EVENT_COMPLETE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String QUEST_ACCEPT = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String QUEST_COMPLETE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String DAILY_SIGNIN = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static final String RETURN_USER = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CHURN_RISK = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PUSH_PERMISSION = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PUSH_TOKEN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PUSH_RECEIVED = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PUSH_OPEN = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * If Events failed to initialize earlier, reading CRASH or any other name here throws
     * NoClassDefFoundError instead of returning a name, so crash and error reporting through these
     * fields depends on that initialization having succeeded.
     */
    public static final String ANR = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CRASH = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String EXCEPTION_CAUGHT = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String FPS_DROP = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String LOADING_TIME = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static final String CONSENT_SHOW = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CONSENT_ACCEPT = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CONSENT_DENY = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CHANNEL_SELECTED = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String AB_BUCKET = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * The initializer wraps onto a second line but is the same kind of decrypt call as the others,
     * and it is the last one run when Events initializes.
     */
    public static final String REMOTE_CONFIG_APPLIED =
            StringFog.decrypt(new byte[]{}, new byte[]{});
}
