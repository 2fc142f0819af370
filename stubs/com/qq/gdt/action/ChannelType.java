/*
 * Stand-in for the Tencent ad-action SDK's channel type (see GDTAction).
 */
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
