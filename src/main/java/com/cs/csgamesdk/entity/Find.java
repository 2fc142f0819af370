/*
 * Plain holder for one password-recovery option: a display name, and an int type that stays 0
 * until it is set.
 */
package com.cs.csgamesdk.entity;

//找回密码方式
public class Find {
    //显示名称
    private String name;
    //类型：1 手机找回，2 密保问题找回
    private int type;

    public Find() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
