/*
 * Plain mutable holder with a no-arg constructor and getters and setters, so fastjson serializes
 * it as {"x":..,"y":..} for the check request.
 */
package com.cs.verificationcode.model;

/**
 * 坐标点（图片像素）。滑块的校验点，以及文字点选时记录的点击位置。
 */
public class Point {

    private int x;
    private int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
