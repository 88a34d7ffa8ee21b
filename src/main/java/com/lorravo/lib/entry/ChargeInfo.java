/*
 * Carries one recharge in one of two shapes. The three-argument constructor describes a request
 * (product code, recharge type, coin amount). The four-argument one describes a result (product
 * code, order number, recharge type, flag). Fields a constructor does not set keep their defaults
 * of empty string or zero. setOrderSn and SetFlag fill in a request object afterwards, and
 * toString emits all five fields as JSON whichever constructor was used.
 */
package com.lorravo.lib.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值相关信息
 */
public class ChargeInfo {
    //产品代码
    private String mProductCode = "";
    //订单编号
    private String mOrderSn = "";
    //充值方式
    private String mRechargeType = "";
    //充值金额
    private int mRechargeCoins = 0;
    //Flag
    private int mFlag = 0;

    /**
     * 充值信息
     *
     * @param productCode
     * @param rechargeType
     * @param rechargeCoins
     */
    public ChargeInfo(String productCode, String rechargeType, int rechargeCoins) {
        mProductCode = productCode;
        mRechargeType = rechargeType;
        // On this path mOrderSn stays empty and mFlag stays 0 until the setters are called.
        mRechargeCoins = rechargeCoins;
    }

    /**
     * 充值结果信息
     * @param productCode
     * @param orderSn
     * @param rechargeType
     * @param flag
     */
    public ChargeInfo(String productCode, String orderSn, String rechargeType, int flag) {
        mProductCode = productCode;
        mOrderSn = orderSn;
        mRechargeType = rechargeType;
        // mRechargeCoins stays 0 on this path, so toString reports rechargeCoins 0 for result
        // objects.
        mFlag = flag;
    }

    /**
     * 获取产品代码
     * @return String
     */
    public String getProductCode() {
        return mProductCode;
    }

    /**
     * 获取订单编号
     * @return String
     */
    public String getOrderSn() {
        return mOrderSn;
    }
    /**
     * 获取充值方式
     * @return String
     */
    public String getRechargeType() {
        return mRechargeType;
    }
    /**
     * 获取充值金额
     * @return int
     */
    public int getRechargeCoins(){
        return mRechargeCoins;
    }

    /**
     * 获取Flag标志
     * @return int
     */
    public int getFlag() {
        return mFlag;
    }

    public void setOrderSn(String orderSn) {
        mOrderSn = orderSn;
    }

    public void SetFlag(int flag) {
        mFlag = flag;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("productCode", mProductCode);
            json.put("orderSn", mOrderSn);
            json.put("rechargeType", mRechargeType);
            json.put("rechargeCoins", mRechargeCoins);
            json.put("flag",mFlag);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException yields an empty string rather than partial JSON.
            return "";
        }

        return json.toString();
    }
}
