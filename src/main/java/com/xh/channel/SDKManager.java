/*
 * Holds the channel SDK's session state in one lazily created instance: the init response and the
 * Device decoded from it, the login response and the Uinfo parsed from it, the game activity,
 * order and role data, and the game's callbacks. A login result enters through handleLoginSuccess.
 * It closes dialogs and checks the code. It then marks the session logged in and stores the
 * LoginBean, which decodes user info and writes token and channel ids to SpUtils. Only after that
 * does the login listener get the token and uid. Apart from getInstance, nothing here locks.
 */
package com.xh.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.channel.bean.BallConfigBean;
import com.xh.channel.bean.Device;
import com.xh.channel.bean.ExitGameBean;
import com.xh.channel.bean.InitBean;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.bean.OrderBean;
import com.xh.channel.bean.RealnameInfoBean;
import com.xh.channel.bean.SdkUserInfo;
import com.xh.channel.bean.Uinfo;
import com.xh.channel.constants.SDKConstants;
import com.xh.channel.dialog.LoginDialogTips;
import com.xh.channel.tools.DialogStack;
import com.alibaba.fastjson.JSONObject;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.listener.ISwitchAccountListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.encrypt.EncryptUtils;

public class SDKManager {
    private SdkUserInfo sdkUserInfo;
    private InitBean initBean;
    private LoginBean loginBean;
    private Uinfo uinfo;
    private Device device;
    private BallConfigBean ballConfigBean;
    private RealnameInfoBean realnameInfoBean;
    private boolean isAdult;
    private ExitGameBean mExitGameBean;
    Handler mainHandler;
    private OrderBean orderBean;
    private OrderInfo orderInfo;
    private RoleInfo roleInfo;

    /**
     * Null until the first getInstance call creates the shared instance.
     */
    public static SDKManager instance = null;

    /**
     * Synchronized on the class, so two threads making the first call together still get one
     * instance.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Creates the Handler on first use, bound to the main Looper, so anything posted to it runs on
     * the UI thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    private Activity gameActivity;

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    /**
     * Stores the init response and derives device by decoding common.device with the game key and
     * parsing the JSON into a Device. Missing data or common resets device to null. If parsing
     * throws, the error is logged and device keeps its previous value. Only the parse is inside
     * the try, so a decoding exception reaches the caller.
     */
    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
        if (initBean != null && initBean.data != null && initBean.data.common != null) {
            String device = initBean.data.common.device;
            ChannelConfig.getInstance();
            String key = ChannelConfig.getXhGameKey();
            String deviceJson = EncryptUtils.decodeString(device, key); //得到解密后的device
            try {
                this.device = JSONObject.parseObject(deviceJson, Device.class);
            } catch (Exception e) {

                LogUtil.e(StringFog.decrypt(new byte[]{}, new byte[]{}) + e);
            }
        }else {
            this.device = null;
        }

    }

    public Device getDevice() {
        return device;
    }

    public BallConfigBean getBallConfigBean() {
        return ballConfigBean;
    }

    public void setBallConfigBean(BallConfigBean ballConfigBean) {
        this.ballConfigBean = ballConfigBean;
    }


    //获取登录信息
    public LoginBean getLoginBean() {
        return loginBean;
    }
    /**
     * With data present, decodes uinfo into a Uinfo, saves access_token under SDKConstants.token
     * and refreshes channel ids. Exceptions are printed and swallowed. A null bean or null data
     * clears uinfo, but SpUtils keeps what was already written.
     */
    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        if (loginBean != null && loginBean.data != null) {
            LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}) + loginBean.data.getUinfoJson());
            try {
                uinfo = new Uinfo().parseUinfo(loginBean.data.getUinfoJson());
                SpUtils.putValue(SDKConstants.token,loginBean.data.access_token);
                updateChannelIds(uinfo, loginBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            uinfo = null;
        }
    }

    /**
     * Writes ids in a fixed order: uinfo values first, then data.mid and data.p_mid, which win
     * when non-empty. For example, uinfo.mid "a" with data.mid "b" stores "b", and with data.mid
     * empty keeps "a". loginBean.data must be non-null, as setLoginBean ensures.
     */
    private void updateChannelIds(Uinfo uinfo, LoginBean loginBean) {
        if (uinfo != null) {
            putIfNotEmpty(SpUtils.channel_pid, uinfo.pid);
            putIfNotEmpty(SpUtils.channel_gid, uinfo.gid);
            putIfNotEmpty(SpUtils.channel_mid, uinfo.mid);
            putIfNotEmpty(SpUtils.channel_pmid, uinfo.p_mid);
        }
        putIfNotEmpty(SpUtils.channel_mid, loginBean.data.mid);
        putIfNotEmpty(SpUtils.channel_pmid, loginBean.data.p_mid);
    }

    /**
     * Skips null and empty values, so a blank field never erases an id saved earlier.
     */
    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            SpUtils.putValue(key, value);
        }
    }


    public Uinfo getUinfo() {
        return uinfo;
    }

    //返回最后一次的Token
    public String getLasetToken() {
        return (String) SpUtils.getValue(SDKConstants.token,"");
    }


    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    /**
     * Each may be null; handleLoginSuccess checks the login listener before calling it.
     */
    private IInitListener iInitListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IPayListener payListener;
    public IExitListener iExitListener;


    public IInitListener getiInitListener() {
        return iInitListener;
    }

    public void setiInitListener(IInitListener iInitListener) {
        this.iInitListener = iInitListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public IExitListener getiExitListener() {
        return iExitListener;
    }

    public void setiExitListener(IExitListener iExitListener) {
        this.iExitListener = iExitListener;
    }


    /**
     * Handles both outcomes. Dialogs on the game activity close first, even on failure. A null
     * bean fails with an empty message, and a non-success code fails with the bean's msg. Neither
     * failure touches isLogin or the stored login data.
     */
    public void handleLoginSuccess(LoginBean loginBean) {
        DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
        if(loginBean == null){
            if (loginListener != null) {
                loginListener.onLoginFailed("");
            }
            return;
        }
        if (loginBean.getCode() != SDKConstants.Codes.success) {
            if (loginListener != null) {
                loginListener.onLoginFailed(loginBean.getMsg());
            }
            return;
        } else {
            setLogin(true);
            // Must run before UserInfo is built, because the uid below comes from the Uinfo parsed
            // here.
            setLoginBean(loginBean);
            if (loginListener != null) {
                UserInfo user = new UserInfo();
                user.setToken(loginBean.data.access_token);
                user.setUid(SDKManager.getInstance().getUinfo().uid);
                loginListener.onLoginSuccess(user);
            }
        }


    }


    private LoginDialogTips loginDialogTips;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public ExitGameBean getmExitGameBean() {
        return mExitGameBean;
    }


    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }


    private boolean isLogin = false;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
    public void setUserName(String userName) {

    }

    /**
     * Stores the OrderBean that getKrOrderInfo returns, separate from the OrderInfo set through
     * setOrderInfo.
     */
    public void orderInfo (OrderBean response){
        this.orderBean = response;
    }

    public OrderBean getKrOrderInfo(){
        return orderBean;
    }

    public void OrderInfo(OrderBean response) {

    }


}
