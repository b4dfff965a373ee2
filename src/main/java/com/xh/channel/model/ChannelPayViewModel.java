/*
 * Creates a payment order on the channel server from the current order and role held by
 * SDKManager, then hands the outcome to the event bus. initDatas copies the access token, order
 * fields, role fields and any stored risk-control string into the request map before loadDatas
 * posts it. onSuccess parses the raw reply string itself. A non-success code goes to showMsg and
 * stops there. A success is wrapped in a ChannelOrderBean together with a play flag read from an
 * encrypted part of the data.
 */
package com.xh.channel.model;

import android.text.TextUtils;

import com.xh.channel.SDKManager;
import com.xh.channel.StringFog;
import com.xh.channel.bean.ChannelOrderBean;
import com.xh.channel.constants.ChannelBusAction;
import com.xh.channel.constants.SDKConstants;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.encrypt.EncryptUtils;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xutils.BaseViewModel;

import java.util.HashMap;

import org.json.JSONObject;

public class ChannelPayViewModel extends BaseViewModel<String> {


    @Override
    public void onSuccess(String response) {
        try {
            // A missing field or malformed JSON anywhere here throws a JSONException, which the
            // outer catch only logs, so no order bean is posted in that case.
            JSONObject jo= new JSONObject(response);
            int code=jo.getInt(StringFog.decrypt(new byte[]{}, new byte[]{}));
            String msg=jo.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
            if (code!=SDKConstants.Codes.success){
                showMsg(msg);
                LogUtil.e(StringFog.decrypt(new byte[]{},
                        new byte[]{})+msg+StringFog.decrypt(new byte[]{}, new byte[]{})+code);
                return;
            }
            String data=jo.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
            JSONObject jsondata=new JSONObject(data);
            // play stays false unless the data object contains the encrypted field and its decoded
            // JSON also contains the flag; if either is absent, the default is kept.
            boolean play=false;
            if (jsondata.has(StringFog.decrypt(new byte[]{}, new byte[]{}))){
                String encryptedData=jsondata.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
                ChannelConfig.getInstance();
                // The text decoded with the game key from ChannelConfig replaces jsondata, so the
                // flag is looked up in the decrypted object rather than in the outer data.
                jsondata = new JSONObject(EncryptUtils.decodeString(encryptedData, ChannelConfig.getXhGameKey()));
                if( jsondata.has(StringFog.decrypt(new byte[]{}, new byte[]{}))){
                    play= jsondata.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}));
                }
            }
            ChannelOrderBean channelOrderBean=new ChannelOrderBean();
            // The bean carries the whole undecoded reply string, not the parsed or decrypted data.
            channelOrderBean.setChannelPayDatas(response);
            channelOrderBean.setChannelBusAction(ChannelBusAction.CHANNEL_PAY);
            channelOrderBean.setPlay(play);
            // Unlike the init and device-log replies, this uses a plain post rather than
            // postSticky.
            Bus.getDefault().post(channelOrderBean);
        }catch (Exception e){
            LogUtil.e(StringFog.decrypt(new byte[]{}, new byte[]{})+e.toString());
        }

    }

    @Override
    public void onError(String response) {
        showMsg(response);
    }

    @Override
    public void initDatas() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), SDKManager.getInstance().getOrderInfo().cpOrderId);
        // extraParams must be non-null because isEmpty is called on it; an empty value is replaced
        // by a fixed fallback string instead of being sent empty.
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                SDKManager.getInstance().getOrderInfo().extraParams.isEmpty() ? StringFog.decrypt(new byte[]{}, new byte[]{}) : SDKManager.getInstance().getOrderInfo().extraParams);
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                String.valueOf(SDKManager.getInstance().getOrderInfo().price));
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                SDKManager.getInstance().getOrderInfo().goodsName);
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                SDKManager.getInstance().getOrderInfo().getProduct_id());
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                SDKManager.getInstance().getRoleInfo().role_name);
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                SDKManager.getInstance().getRoleInfo().role_id);
        params.put(StringFog.decrypt(new byte[]{},
                new byte[]{}), String.valueOf(Integer.valueOf(SDKManager.getInstance().getRoleInfo().role_level)));
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                SDKManager.getInstance().getRoleInfo().server_id);
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                SDKManager.getInstance().getRoleInfo().server_name);
        // The stored risk-control value defaults to an empty string, and the cast assumes SpUtils
        // holds a String under that key.
        String value_riskControlInfo= (String) SpUtils.getValue(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        // Only a non-empty value is wrapped in a one-field fastjson object and sent as its JSON
        // text; otherwise the parameter is left out of the request.
        if (!TextUtils.isEmpty(value_riskControlInfo)) {
            com.alibaba.fastjson.JSONObject riskControlInfo = new com.alibaba.fastjson.JSONObject();
            LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}) + value_riskControlInfo);
            riskControlInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), value_riskControlInfo);
            params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), riskControlInfo.toJSONString());
        }
        params = addChannelCommonParams(params);
        addParams(params);
        setUrlNotHost(StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void loadDatas() {
        post(this);
    }

}
