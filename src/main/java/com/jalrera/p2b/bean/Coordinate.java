/*
 * Mutable pair of double coordinates with public fields. The getters narrow each value to float,
 * so anything read through them has float precision while the fields themselves stay double.
 */
package com.jalrera.p2b.bean;

/**
 * 自定义坐标的
 */
public class Coordinate {
    public double x;
    public double y;

    public Coordinate(double x, double y) {
        super();
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return (float) x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public float getY() {
        return (float) y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "Coordinate [x:" + x + ", y:" + y + "]";
    }
}
