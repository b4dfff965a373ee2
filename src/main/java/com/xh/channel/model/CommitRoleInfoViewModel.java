/*
 * Reports a role event, named by the action string the caller sets, together with the role's
 * details to the channel server; the reply is only logged. roleInfo and roleAction must be set
 * before initDatas and must stay set until the reply arrives. initDatas serializes them, and both
 * callbacks call getRoleInfo().toString(), which throws on a null role.
 */
package com.xh.channel.model;

import com.xh.channel.SDKManager;
import com.xh.channel.StringFog;
import com.xh.channel.bean.BaseBean;
import com.xh.channel.constants.SDKConstants;
import com.alibaba.fastjson.JSON;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.xutils.BaseViewModel;

import java.net.URLEncoder;
import java.util.HashMap;

public class CommitRoleInfoViewModel extends BaseViewModel<BaseBean> {
    private RoleInfo roleInfo;
    private String roleAction;


    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getRoleAction() {
        return roleAction;
    }

    public void setRoleAction(String roleAction) {
        this.roleAction = roleAction;
    }

    @Override
    public void onSuccess(BaseBean response) {
        // Both branches only write a log line, differing in its prefix; nothing goes to showMsg or
        // to the bus.
        if (response.code == SDKConstants.Codes.success) {
            LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{})+ roleAction +" "+getRoleInfo().toString());
        } else {

            LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{})+roleAction+" "+getRoleInfo().toString());
        }
    }

    @Override
    public void onError(String response) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{})+roleAction+" "+getRoleInfo().toString());
    }

    @Override
    public void initDatas() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SDKManager.getInstance().getLasetToken());
        // The role is serialized with fastjson and then URL-encoded; the single-argument
        // URLEncoder.encode uses the platform default charset.
        params.put(ROLE_INFO, URLEncoder.encode(JSON.toJSONString(getRoleInfo())));
        params.put(ACTION, getRoleAction());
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
