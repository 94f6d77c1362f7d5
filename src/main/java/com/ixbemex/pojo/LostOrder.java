/*
 * Serializable record of an order with a numeric id, an order id, an address, an order time and an
 * isEmpty flag, exposed through plain getters and setters.
 */
package com.ixbemex.pojo;

import java.io.Serializable;

public class LostOrder implements Serializable {
    private String address;
    private int id;
    /**
     * The accessors are isEmpty() and setEmpty(), so bean-style tools see a property named empty;
     * with no annotations, JSON keys follow the field names and the Gson naming policy in use.
     */
    private boolean isEmpty;
    private String orderId;
    private String orderTime;

    public String getAddress() {
        return this.address;
    }

    public int getId() {
        return this.id;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getOrderTime() {
        return this.orderTime;
    }

    public boolean isEmpty() {
        return this.isEmpty;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
}
