/*
 * Models the login response: BaseBean's code and msg, plus a data part with the access token, ids,
 * bind info, partner data and an encoded uinfo string. SDKManager.setLoginBean reads data, decodes
 * uinfo through getUinfoJson, and saves the token and ids to SpUtils.
 */
package com.xh.channel.bean;

import com.xh.channel.StringFog;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.encrypt.EncryptUtils;

import java.util.List;

public class LoginBean extends BaseBean {
    public DataBean data;

    @Override
    public String toString() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + data +
                StringFog.decrypt(new byte[]{}, new byte[]{}) + code +
                StringFog.decrypt(new byte[]{}, new byte[]{}) + msg + '\'' +
                '}';
    }

    /**
     * Static nested class, so it can be created without a LoginBean instance, unlike PartnerData
     * inside it.
     */
    public static class DataBean {


        public String access_token;
        public boolean device;
        public String uinfo;//加密的用户信息，由 getUinfoJson 解密
        public String p_uid;
        public String p_mid;
        public String mid;
        public int type;
        /**
         * Declared with a wildcard, so elements come back as Object and callers must cast them.
         */
        public List<?> bind_info;
        public PartnerData partner_data;

        /**
         * Decodes uinfo with the game key from ChannelConfig on every call. The result is not
         * cached, so SDKManager.setLoginBean decodes it twice, once for its log line and once for
         * parsing.
         */
        public String getUinfoJson() {
            return EncryptUtils.decodeString(this.uinfo, ChannelConfig.getXhGameKey());
        }

        @Override
        public String toString() {
            return StringFog.decrypt(new byte[]{}, new byte[]{}) + access_token + '\'' +
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + device +
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + uinfo + '\'' +
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + p_uid + '\'' +
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + p_mid + '\'' +
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + mid + '\'' +
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + type +
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + bind_info +
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + partner_data +
                    '}';
        }

        /**
         * A non-static inner class of DataBean, so each instance needs an enclosing DataBean.
         */
        public class PartnerData {
            public String access_token;
            public String game_id;
            /**
             * is_adult, fatigue_state, pay_lead and pay_class are plain ints with no meaning
             * assigned to their values here.
             */
            public int is_adult;
            public String user_id;
            public String user_name;
            public int fatigue_state;
            public int pay_lead;
            public int pay_class;

            @Override
            public String toString() {
                return StringFog.decrypt(new byte[]{}, new byte[]{}) + access_token + '\'' +
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + game_id + '\'' +
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + is_adult +
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + user_id + '\'' +
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + user_name + '\'' +
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + fatigue_state +
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + pay_lead +
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + pay_class +
                        '}';
            }
        }
    }
}
