/*
 * Single helper that maps every configuration value it is given to an empty string.
 */
package com.cs.csgamesdk.util;

/**
 * sdk.properties 中的配置值是加密的，这里不做解密：一律返回 ""，
 * 依赖这些配置的广点通、快手等上报保持关闭（调用方见 "" 即视为未配置）。
 */
public class DecryptUtil {

    public static String decrypt(String value) {
        return "";
    }
}
