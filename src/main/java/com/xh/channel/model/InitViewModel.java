/*
 * Sends the SDK initialisation request with the device ID, SDK version and package name plus the
 * channel common parameters, and publishes the InitBean reply on the event bus.
 */
package com.xh.channel.model;

import com.xh.channel.StringFog;
import com.xh.channel.bean.InitBean;
import com.xh.channel.constants.ChannelBusAction;
import com.xh.channel.constants.SDKConstants;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.DeviceUtil;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xutils.BaseViewModel;

import java.util.HashMap;

public class InitViewModel extends BaseViewModel<InitBean> {
    @Override
    public void onSuccess(InitBean response) {
        // The bean is tagged as the init action and posted sticky whatever its code; a non-success
        // code also passes the server message to showMsg.
        response.setChannelBusAction(ChannelBusAction.CHANNEL_INIT);
        Bus.getDefault().postSticky(response);
        if (response.getCode()!=SDKConstants.Codes.success){
                showMsg(response.getMsg());
            }
    }

    @Override
    public void onError(String response) {
        // A transport error passes the raw error text to showMsg and posts nothing to the bus, so
        // bus subscribers receive no init reply in that case.
        showMsg(response);
    }

    @Override
    public void initDatas() {
        HashMap<String, String> params = new HashMap<>();
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                DeviceUtil.getDeviceID());
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                ChannelConfig.SDK_VERSION);
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                DeviceUtil.getPackageName());
        params = addChannelCommonParams(params);
        addParams(params);
        setUrlNotHost(StringFog.decrypt(new byte[]{},
                new byte[]{}));
    }



    @Override
    public void loadDatas() {
        post(this);

    }


}
