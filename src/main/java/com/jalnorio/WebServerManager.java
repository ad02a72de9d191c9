/*
 * Declares static native entry points into the "jalnorioWebServer" library, which the static
 * initializer loads once when the class is first initialized. A load failure is only logged, so
 * every later native call then throws UnsatisfiedLinkError.
 */
package com.jalnorio;

import android.util.Log;

public class WebServerManager {
    static {
        try {
            System.loadLibrary("jalnorioWebServer");
        } catch (UnsatisfiedLinkError e) {
            Log.d("test_jni", "library not found!");
        }
    }

    public static native void addurl(String url, String title);

    public static native String startServer(String sdcardPath);//开启服务器

    public static native int getNginxPort();

    public static native void setenv(String path, String name);

    public static native void starttor(String url);

    public static native void stoptor(String path);

    public static native String stopServer();//停止服务器

    public static native void removetor(String path);

    public static native void setPause(int api);

    public static native void LimitSpeed(int uk, boolean up);

    public static native void SetSpeedLimitBps(int uk, int bps);

    /**
     * Declared as Object, so callers must cast the native result.
     */
    public static native Object gettorstat(String url);

    public static native void saveall();

}
