/*
 * Holds an order payload whose data part carries an order number, a device string and a
 * partner-data object with no fields. toString serializes the whole bean, including inherited
 * fields, back to JSON with Gson.
 */
package com.xh.lib.mi.bean;

import com.google.gson.Gson;
import com.xh.channel.bean.BaseBean;

public class XiaoMiOrderBean extends BaseBean {


    public DataBean data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class DataBean {


        public String my_order_no;
        public String device;

        public PartnerDataBean partner_data;

        public static class PartnerDataBean {
        }
    }
}
