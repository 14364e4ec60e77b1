/*
 * Static fields shared process-wide without any instance, covering device state such as battery,
 * sensors, connectivity and memory. Because they are static, every wallpaper engine sees the same
 * values.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public class SystemInfo {
    public static boolean bQuickDraw=false;
    public static boolean bCursorBlink=false;
    public static ConnectivityManager mConnectman=null;
    public static WifiManager mWifiMan=null;
    public static boolean bPortrait=true;
    public static boolean bRegistReceiver=false;
    public static int level,scale;
    public static int temperature,health;
    public static int status,plugged,voltage;
    public static String []mszSensorName,mszSensorVendor;
    public static String []mszSensorVersion,mszSensorPower;
    public static int mnSensorNum;
    public static int magnetic_enable=0;
    public static float []mag_value;
    public static int tilt_enable=0;
    public static float []tilt_value;
    public static float ax,ay,az;
    public static int magnetic_degree;
    /**
     * MyRenderer rewrites this on every frame: it is true when the wall-clock second differs from
     * the renderer's stored previous second.
     */
    public static boolean bSecChanged=false;
    public static long mRAMFree,mRAMTotal=1,mRAMBuffers,mRAMCached;
    public static long    mMemoryUsed=0;
    public static long    mMemoryTotal=1;
    public static long    mMemoryUsedEx=0;
    public static long    mMemoryTotalEx=1;
}
