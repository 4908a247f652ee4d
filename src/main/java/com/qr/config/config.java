/*
 * Holds app-wide settings in mutable static strings. Each one starts empty and gets its value only
 * when init runs, so code that reads these fields before init() is called sees empty strings.
 */
package com.qr.config;

public class config {

    public static String appkey = "";
    public static String pkg    = "";
    public static String ispopup = "";
    public static String appname = "";
    public static String TENANT_ID = "";
    public static String mainClass = "";

    public static void init() {
        try {
            appkey = "YOUR_APP_KEY";
            pkg = "com.solnetec.doulong.guide.StartMainActivity";
            // Holds a one-letter flag; here it is "n".
            ispopup = "n";
            appname = "秘乐短视频";
            TENANT_ID="6";
            mainClass="com.solnetec.doulong.MainActivity";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
