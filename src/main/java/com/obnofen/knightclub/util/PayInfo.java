/*
 * Bundles what a pay screen needs for one order: its id, price, description, where the payment
 * comes from, the pay type chosen first and the offered pay types. Because it is Serializable,
 * every field type it holds, the PayType list included, has to stay serializable too.
 */
package com.obnofen.knightclub.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order to pay, handed to the pay screens under "payInfo".
 */
public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderId;
    /**
     * Kept as a double and never rounded here, so any rounding to cents is left to the code that
     * sets or shows it.
     */
    private double orderPrice;
    private String orderDesc;
    private PayFrom payFrom;
    private PayType defalutPayType;
    /**
     * Starts as an empty list, so getPayTypes gives a non-null list until setPayTypes is handed
     * null.
     */
    private ArrayList<PayType> payTypes = new ArrayList<>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public PayFrom getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(PayFrom payFrom) {
        this.payFrom = payFrom;
    }

    public PayType getDefalutPayType() {
        return defalutPayType;
    }

    public void setDefalutPayType(PayType defalutPayType) {
        this.defalutPayType = defalutPayType;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it changes this PayInfo.
     */
    public ArrayList<PayType> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(ArrayList<PayType> payTypes) {
        this.payTypes = payTypes;
    }
}
