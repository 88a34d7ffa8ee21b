package com.lorravo.lib.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发者道具信息
 */
public class PropItem {
    //产品代码
    private String mProductCode = "";
    //产品名称
    private String mProductName = "";
    //原价格
    private float mPrice = 0;
    //折扣价格
    private float mOffPrice = 0;
    //描述
    private String mProductDesc = "";

    /**
     * 创建道具条目
     *
     * @param productCode 产品代码
     * @param productName 产品名称
     * @param price       原价格
     * @param offPrice    折扣价格
     * @param productDesc 描述
     */
    public PropItem(String productCode, String productName, float price, float offPrice, String productDesc) {
        // Values are stored as given. Nothing checks that offPrice is at most price, or that
        // either one is non-negative.
        mProductCode = productCode;
        mProductName = productName;
        mPrice = price;
        mOffPrice = offPrice;
        mProductDesc = productDesc;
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
     * 获取产品名称
     *
     * @return String
     */
    public String getProductName() {
        return mProductName;
    }

    /**
     * 获取原价格
     *
     * @return float
     */
    public float getPrice() {
        return mPrice;
    }

    /**
     * 获取折扣价格
     *
     * @return float
     */
    public float getOffPrice() {
        return mOffPrice;
    }

    /**
     * 获取描述
     *
     * @return String
     */
    public String getProductDesc() {
        return mProductDesc;
    }

    @Override
    public String toString() {
        // Both prices are floats widened to double, so 9.9f is written as 9.899999618530273. A NaN
        // or infinite price makes put throw, and this method then returns "".
        JSONObject json = new JSONObject();
        try {
            json.put("productCode", mProductCode);
            json.put("productName", mProductName);
            json.put("price", mPrice);
            json.put("offPrice", mOffPrice);
            json.put("productDesc", mProductDesc);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }
}
