/*
 * Holds process-wide settings and device details as mutable public static fields, with defaults
 * for channel, source, result code and request host; nothing shown here fills the other fields.
 */
package snm.sdk.snmsdk.sdk;

import android.app.Application;

public class GlobalParams {
	  public static String[] systemInfo; //保存系统信息数组
      public static int width; //屏幕宽度
      public static int height; //屏幕高度
	  public static int dpi; //屏幕密度
	  public static String macAddr = ""; //MAC地址
	  public static String ram;//内存
	  public static String deviceId = ""; //设备ID
      public static Application context;
      public static String channel ="IPTV";//设置渠道号
	  public static int RESULTCODE = 10000;
	  public static String apkId;//应用ID

      public static String reqHost = "http://100.66.253.9:9019/gbossol/";

     public static String source = "CM"; //固定填的叫CM
}
