/*
 * Sends a channel login request built from caller-supplied parameters and routes the outcome to
 * the SDK login listener and an optional per-call CallBack. The caller sets channelParam, and
 * optionally callBack, before initDatas runs, because initDatas passes that map straight to
 * addChannelCommonParams.
 */
package com.xh.channel.model;

import com.xh.channel.SDKManager;
import com.xh.channel.StringFog;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.constants.SDKConstants;
import com.xh.channel.interfaces.CallBack;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.xutils.BaseViewModel;

import java.util.HashMap;

public class ChannelLoginViewModel extends BaseViewModel<LoginBean> {
    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public CallBack callBack;
    public HashMap<String, String> channelParam;

    public HashMap<String, String> getChannelParam() {
        return channelParam;
    }

    public void setChannelParam(HashMap<String, String> channelParam) {
        this.channelParam = channelParam;
    }

    @Override
    public void onSuccess(LoginBean response) {
        // A reply with a non-success code counts as a failed login: only the listener hears about
        // it, with the server message, and callBack is not called on this path.
        if (response.getCode()!=SDKConstants.Codes.success){
            ILoginListener loginListener= SDKManager.getInstance().getLoginListener();
            if (loginListener!=null){
                loginListener.onLoginFailed(response.getMsg());
            }
        }else {
            // Success handling is posted to the main handler, so handleLoginSuccess and then
            // callBack.onSuccess run on that handler's thread, in that order.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    SDKManager.getInstance().handleLoginSuccess(response);
                    if (callBack!=null) callBack.onSuccess(response);
                }
            });
        }

    }

    @Override
    public void onError(String response) {
        LogUtil.e(StringFog.decrypt(new byte[]{}, new byte[]{})+response);
        ILoginListener loginListener= SDKManager.getInstance().getLoginListener();
        if (loginListener!=null){
            loginListener.onLoginFailed(response);
        }
        // Unlike a non-success reply, a transport error reaches both the listener and callBack.
        if (callBack!=null) callBack.onError(response);
    }

    @Override
    public void initDatas() {
        HashMap<String, String> params = addChannelCommonParams(getChannelParam());
        addParams(params);
        setUrlNotHost(StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void loadDatas() {
        post(this);
    }
}
