/*
 * Collects device details from SystemInfoUtil, BaseInfoUtil and SystemUtil, stores each in static
 * GlobalParams fields for other code to read, then builds a JSON string by hand from part of them.
 * Everything runs synchronously on the calling thread, and the activity is needed only for the
 * window measurements.
 */
package snm.sdk.snmsdk.sdk.utils;

import android.app.Activity;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.BaseInfoUtil;
import snm.sdk.snmsdk.sdk.snmutils.SystemInfoUtil;
import snm.sdk.snmsdk.sdk.snmutils.SystemUtil;

/**
 * Reads device details into GlobalParams and reports mac, resolution and cpu to the callback as
 * one JSON object.
 */
public class GetParamsUtil {

    public void execute(Activity activity, SNMCallBack back) {
        // A failure here calls onError and returns.
        try {
            // The values are assigned one by one, so a failure partway leaves earlier GlobalParams
            // fields updated and later ones unchanged.
            GlobalParams.macAddr = SystemInfoUtil.getLocalMacAddr();
            GlobalParams.width = BaseInfoUtil.getWindowsWidth(activity);
            GlobalParams.height = BaseInfoUtil.getWindowsHeight(activity);
            GlobalParams.dpi = BaseInfoUtil.getWindowsDPI(activity);
            GlobalParams.ram = SystemUtil.getTotalMemory();
            GlobalParams.systemInfo = SystemUtil.getCpuInfo();
        } catch (Exception e) {
            back.onError("读取信息异常");
            return;
        }

        // systemInfo must hold at least four entries; these reads sit outside the try, so a
        // shorter array throws to the caller instead of reaching onError.
        String cpuModel = GlobalParams.systemInfo[1];
        String cpuFrequency = GlobalParams.systemInfo[2];
        String cpuCores = GlobalParams.systemInfo[3];

        StringBuilder paramBuffer = new StringBuilder();
        paramBuffer.append("{\"mac\":");
        paramBuffer.append("\"");
        paramBuffer.append(GlobalParams.macAddr);
        paramBuffer.append("\",");
        paramBuffer.append("\"resolution\":");
        paramBuffer.append("\"");
        // Width and height are joined with an asterisk, so a 1920 by 1080 window yields
        // "1920*1080".
        paramBuffer.append(GlobalParams.width);
        paramBuffer.append("*");
        paramBuffer.append(GlobalParams.height);
        paramBuffer.append("\",");
        paramBuffer.append("\"cpuModel\":\"").append(cpuModel).append("\",");
        paramBuffer.append("\"cpuFrequency\":\"").append(cpuFrequency).append("\",");
        paramBuffer.append("\"cpuCores\":\"").append(cpuCores).append("\"}");

        if (!"".equals(paramBuffer)) {
            back.onLoadFinished(paramBuffer.toString());
        } else {
            back.onError("没有读取到信息");
        }
    }
}
