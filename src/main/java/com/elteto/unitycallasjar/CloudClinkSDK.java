package com.elteto.unitycallasjar;

import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.EmulatorDetector;
import com.unity3d.player.UnityPlayer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Cloud link helpers: the device's IPv4 address, the emulator verdict, and a user session that
 * UserStart opens and Stop ends (Stop tells the game through AndroidSDKListener.OnCloudClinkSDKStop:
 * "0" a session ended, "-1" none was running).
 */
public class CloudClinkSDK {
    public static CloudClinkSDK oCloudClinkSDK = new CloudClinkSDK();
    private static String TAG = "kk_CloudClinkSDK";

    private String mUserId;
    private long mStartTime;

    /** First IPv4 address of an up, non-loopback interface; "" when there is none. */
    public String GetLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.d(TAG, "GetLocalIp: " + e);
        }
        return "";
    }

    /** 1 on an emulator, 0 on a phone. */
    public int IsEmulator() {
        return EmulatorDetector.isEmulator(Tools.GetActivity()) ? 1 : 0;
    }

    /** Opens the session of userId: 0 started, -1 no user id. */
    public int UserStart(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        mUserId = userId;
        mStartTime = System.currentTimeMillis();
        Log.d(TAG, "UserStart: " + userId + " ip=" + GetLocalIp());
        return 0;
    }

    public void Stop() {
        if (mUserId == null) {
            UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnCloudClinkSDKStop", "-1");
            return;
        }
        Log.d(TAG, "Stop: " + mUserId + " after " + (System.currentTimeMillis() - mStartTime) / 1000 + " s");
        mUserId = null;
        UnityPlayer.UnitySendMessage("AndroidSDKListener", "OnCloudClinkSDKStop", "0");
    }
}
