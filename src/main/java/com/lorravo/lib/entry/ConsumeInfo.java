/*
 * Carries one purchase in one of two shapes. The three-argument constructor records the product
 * code, unit price and quantity of a request. The five-argument one adds the order number and flag
 * of a result. setOrderSn and SetFlag complete a request object in place, and toString writes all
 * five fields as JSON under productCode, productPrice, buyNum, orderSn and flag.
 */
package com.lorravo.lib.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费相关信息
 */
public class ConsumeInfo {
    //产品代码
    private String mProductCode = "";
    //产品价格
    private float mPrice = 0;
    //购买数量
    private int mBuyNum = 0;
    //订单编号
    private String mOrderSn = "";
    //Flag
    private int mFlag = 0;

    /**
     * 创建消费信息
     *
     * @param productCode
     * @param productPrice
     * @param buyNum
     */
    public ConsumeInfo(String productCode, float productPrice, int buyNum) {
        mProductCode = productCode;
        mPrice = productPrice;
        // On this path the order number stays empty and the flag stays 0 until setOrderSn and
        // SetFlag are called.
        mBuyNum = buyNum;
    }

    /**
     * 创建消费结果
     *
     * @param productCode
     * @param productPrice
     * @param buyNum
     * @param orderSn
     * @param flag
     */
    public ConsumeInfo(String productCode, float productPrice, int buyNum, String orderSn, int flag) {
        mProductCode = productCode;
        mPrice = productPrice;
        mBuyNum = buyNum;
        mOrderSn = orderSn;
        mFlag = flag;
    }

    /**
     * 获取产品代码
     *
     * @return String
     */
    public String getProductCode() {
        return mProductCode;
    }

    /**
     * 获取产品价格
     *
     * @return float
     */
    public float getProductPrice() {
        return mPrice;
    }

    /**
     * 获取购买数量
     *
     * @return int
     */
    public int getBuyNum() {
        return mBuyNum;
    }

    /**
     * 获取订单编号
     *
     * @return String
     */
    public String getOrderSn() {
        return mOrderSn;
    }

    /**
     * 获取Flag标志
     *
     * @return int
     */
    public int getFlag() {
        return mFlag;
    }

    /**
     * 设置订单编号
     */
    public void setOrderSn(String orderSn) {
        mOrderSn = orderSn;
    }

    /**
     * 设置Flag标志
     */
    public void SetFlag(int flag) {
        mFlag = flag;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("productCode", mProductCode);
            // The float is widened to double, so 0.1f is written as 0.10000000149011612. Android's
            // org.json rejects a NaN or infinite price with a JSONException, which makes toString
            // return an empty string.
            json.put("productPrice", mPrice);
            json.put("buyNum", mBuyNum);
            json.put("orderSn", mOrderSn);
            json.put("flag", mFlag);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }
}
