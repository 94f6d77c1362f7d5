/*
 * Bundles the three values of an order-list request, a job code, a page index and a list type, all
 * kept as strings. With no @SerializedName, Gson would use the field names OrderListType,
 * pageIndex and Ucode as keys.
 */
package com.ixbemex.entity;

import java.io.Serializable;

public class OrderList implements Serializable {
    public OrderList(String ucode, String pageIndex, String orderListType) {
        Ucode = ucode;
        this.pageIndex = pageIndex;
        OrderListType = orderListType;
    }

    private String OrderListType;

    private String pageIndex;
    private String Ucode;

    public String getOrderListType() {
        return OrderListType;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getUcode() {
        return Ucode;
    }

    public void setOrderListType(String orderListType) {
        OrderListType = orderListType;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setUcode(String ucode) {
        Ucode = ucode;
    }
}
