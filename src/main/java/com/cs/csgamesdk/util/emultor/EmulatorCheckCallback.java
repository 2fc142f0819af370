/*
 * Single-method callback; the implementer receives the detected emulator details as one string.
 */
package com.cs.csgamesdk.util.emultor;

/**
 * 模拟器检测时收到检测到的设备信息
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
