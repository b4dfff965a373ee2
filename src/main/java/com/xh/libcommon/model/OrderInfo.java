/*
 * Order data passed in from the game; toString prints all five fields, and RuntimeSignalHub puts
 * that text into breadcrumbs.
 */
package com.xh.libcommon.model;

/**
 * 游戏下单信息，price 单位为元。
 */
public class OrderInfo {
    public String cpOrderId;
    public double price;
    public String goodsName;
    public String product_id;
    /**
     * Defaults to the empty string rather than null, so toString prints nothing after extraParams=
     * when it is unset.
     */
    public String extraParams = "";

    public String getProduct_id() {
        return product_id;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpOrderId=" + cpOrderId + ", price=" + price + ", goodsName=" + goodsName
                + ", product_id=" + product_id + ", extraParams=" + extraParams + "}";
    }
}
