/*
 * Holds no state; each getOAID call delegates again to the static lookup.
 */
package com.cs.master.utils;

/**
 * 供 DeviceManager.getOaid 通过反射调用（公开无参构造 + getOAID()），结果同 com.cs.csgamesdk.util.OaIdUtils。
 */
public class OaIdUtils {

    public OaIdUtils() {
    }

    public String getOAID() {
        return com.cs.csgamesdk.util.OaIdUtils.getOAID();
    }
}
