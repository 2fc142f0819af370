/*
 * Passed with role data to submitUserInfo to say which event it reports.
 */
package com.midevio.master.contacts;

/**
 * 游戏上报角色信息的时机
 */
public enum JSMasterGameAction {
    CREATE_ROLE,
    ENTER_SERVER,
    LEVEL_UP
}
