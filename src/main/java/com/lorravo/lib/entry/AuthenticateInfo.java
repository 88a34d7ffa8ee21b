/*
 * Holds a product code, a product type and an integer flag, all set once in the constructor and
 * read through getters; toString renders the three as a JSON object with keys productCode,
 * productType and flag.
 */
package com.lorravo.lib.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证相关信息
 */
public class AuthenticateInfo {
    //产品代码
    private String mProductCode = "";
    //产品类型
    private String mProductType = "";
    //flag(认证标志)
    private int mFlag = 0;

    /**
     * Arguments are stored as given, so a null here replaces the empty-string default, and
     * toString then omits that key because org.json's put with a null value removes it.
     */
    public AuthenticateInfo(String proCode, String proType, int flag) {
        mProductCode = proCode;
        mProductType = proType;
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
     * 获取产品类型
     *
     * @return String
     */
    public String getProductType() {
        return mProductType;
    }

    /**
     * 获取认证标志
     *
     * @return int
     */
    public int getFlag() {
        return mFlag;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("productCode", mProductCode);
            json.put("productType", mProductType);
            json.put("flag", mFlag);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException yields an empty string instead of partial JSON.
            return "";
        }

        return json.toString();
    }
}
