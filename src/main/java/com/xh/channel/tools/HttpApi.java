/*
 * Sends three signed form POSTs to endpoints whose URLs are decoded at run time: a channel login,
 * a check on whether the game may be entered, and an order check. Each method builds a HashMap of
 * parameters and stamps it with the current time in seconds. It signs the map through
 * HttpsParam.encodeMd5Parameter, copies every entry into xutils RequestParams and posts it with
 * x.http(). Responses are parsed with Gson into a bean and handed to the caller's CallBack, in
 * most paths by posting to the SDKManager main handler. Login also saves the returned p_mid and
 * mid through SpUtils before reporting success.
 */
package com.xh.channel.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xh.channel.SDKManager;
import com.xh.channel.StringFog;
import com.xh.channel.bean.CheckEnterGameBean;
import com.xh.channel.bean.CheckOrderBean;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.interfaces.CallBack;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.DeviceUtil;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.XHSDKConfig;
import com.xh.libcommon.xutils.common.Callback;
import com.xh.libcommon.xutils.http.RequestParams;
import com.xh.libcommon.xutils.x;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpApi {
    /**
     * Parameter names, and the OS value sent under OS, are each decoded once when the class loads;
     * every request uses these constants as keys, so the signed text and the posted body carry the
     * same names.
     */
    public static final String android_2 = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String SIGN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String GID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String P_MID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String MID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String OS = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String IDFA = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String MOBILE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CODE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String UINFO = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String UNAME = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PASSWORD = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ACCESS_TOKEN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TYPE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String REAL_NAME = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ID_NUMBER = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ROLE_INFO = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TM = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * 渠道方登录
     */
    public static void channelLogin(final CallBack callBack, HashMap<String, String> channelParam) {
        // Channel-supplied entries are copied first, so any of them that shares a key with the
        // fixed entries below is overwritten by the fixed value.
        HashMap<String, String> param = new HashMap<>();
        iteratorMap(channelParam,param);
        param.put(PID,ChannelConfig.getInstance().getXhPid());
        param.put(GID,ChannelConfig.getInstance().getXhGid());
        param.put(P_MID,ChannelConfig.getInstance().getXhPMid());
        param.put(MID,ChannelConfig.getInstance().getXhMid());
        param.put(OS,android_2);
        param.put(IDFA, DeviceUtil.getDeviceID());
        // The timestamp is in whole seconds, e.g. 1700000000999 ms becomes "1700000000".
        param.put(TM, String.valueOf(System.currentTimeMillis()/1000));
        // SIGN is added last, so the digest covers every other entry but not itself; a parameter
        // put after this line would be posted without being signed.
        param.put(SIGN,HttpsParam.encodeMd5Parameter(param,ChannelConfig.getInstance().getXhGameKey()));
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String,String> entry : param.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        requestParams.setUri(StringFog.decrypt(new byte[]{}, new byte[]{}));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String loginDatas) {
                try {
                    LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{})+loginDatas);
                    Gson gson = new Gson();
                    // A response with no data object throws a NullPointerException on the next
                    // lines, and the catch turns it into onError with an empty message instead of
                    // success.
                    final LoginBean result = gson.fromJson(loginDatas, LoginBean.class);
                    if (!TextUtils.isEmpty(result.data.p_mid)) {
                        // Only non-empty ids are saved, so an empty field in the response keeps
                        // whatever value was stored earlier.
                        SpUtils.putValue(StringFog.decrypt(new byte[]{}, new byte[]{}), result.data.p_mid);
                    }
                    if (!TextUtils.isEmpty(result.data.mid)) {
                        SpUtils.putValue(StringFog.decrypt(new byte[]{}, new byte[]{}), result.data.mid);
                    }
                    // handleLoginSuccess always runs before the caller's onSuccess, and it runs
                    // even when callBack is null.
                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            SDKManager.getInstance().handleLoginSuccess(result);
                            if (callBack != null)
                                callBack.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onError("");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                // A network or server failure logs the exception and passes its text to the caller
                // on the main handler.
                LogUtil.e(ex.toString());
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onError(ex.toString());
                        }
                    }
                });
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 将渠道参数复制到请求参数中
     */
    public static void iteratorMap(HashMap<String, String> channelParam, HashMap<String, String> param) {
        // If either map is null, nothing is copied. A key present in both maps ends up with the
        // channel value, and each key is printed to standard output as it is copied.
        if (channelParam != null && param != null) {
            Set<Map.Entry<String, String>> set = channelParam.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println(key);
                param.put(key, value);
            }
        }
    }

    /**
     * 是否允许进入游戏
     */
    public static void checkEnterGame(final CallBack callBack) {
        // Only GID, PID and TM are signed and sent here; no member ids, OS value or device id are
        // included.
        HashMap<String, String> param = new HashMap<>();
        param.put(GID,ChannelConfig.getInstance().getXhGid());
        param.put(PID,ChannelConfig.getInstance().getXhPid());
        param.put(TM, String.valueOf(System.currentTimeMillis()/1000));
        param.put(SIGN,HttpsParam.encodeMd5Parameter(param,ChannelConfig.getInstance().getXhGameKey()));
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String,String> entry : param.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        requestParams.setUri(StringFog.decrypt(new byte[]{}, new byte[]{}));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // With no callback, the response is discarded without parsing and nothing is
                // posted.
                if (callBack == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // A parse failure is caught below and reported as onError with an empty
                    // message on the main handler.
                    final CheckEnterGameBean checkEnterGameBean = gson.fromJson(result, CheckEnterGameBean.class);
                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(checkEnterGameBean);
                        }
                    });
                } catch (Exception e) {
                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError("");
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike the success path, a failure calls onError directly without posting to the
                // main handler, and it passes an empty message rather than the exception text.
                LogUtil.e(ex.toString());
                if (callBack != null) {
                    callBack.onError("");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 订单校对
     */
    public static void checkOrder(final CallBack callBack, final String my_order_no) {
        // A null or empty order number returns before any request is built, and the callback is
        // never called.
        if (TextUtils.isEmpty(my_order_no)) return;
        HashMap<String, String> param = new HashMap<>();
        // The token is SDKManager's last stored token; a null token is still put in the map, and
        // the signature builder skips null values.
        param.put(HttpApi.ACCESS_TOKEN,SDKManager.getInstance().getLasetToken());
        param.put(StringFog.decrypt(new byte[]{}, new byte[]{}), my_order_no);
        param.put(PID,ChannelConfig.getInstance().getXhPid());
        param.put(GID,ChannelConfig.getInstance().getXhGid());
        param.put(TM, String.valueOf(System.currentTimeMillis()/1000));
        // This signature uses the game key from XHSDKConfig, whereas the login and enter-game
        // requests sign with ChannelConfig's key.
        param.put(SIGN,HttpsParam.encodeMd5Parameter(param,XHSDKConfig.getInstance().getXhGameKey()));
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String,String> entry : param.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        requestParams.setUri(StringFog.decrypt(new byte[]{}, new byte[]{}));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                if (callBack == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    final CheckOrderBean checkOrderBean = gson.fromJson(result, CheckOrderBean.class);
                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(checkOrderBean);
                        }
                    });
                } catch (Exception e) {
                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onError("");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As in checkEnterGame, a failure reaches the caller directly with an empty
                // message, not through the main handler.
                LogUtil.e(ex.toString());
                if (callBack != null) {
                    callBack.onError("");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
