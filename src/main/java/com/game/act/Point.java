/*
 * Mutable integer x, y pair; relativeTo keeps y and measures x back from an origin.
 */
package com.game.act;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point relativeTo(int origin) {
        return new Point(origin - this.x, this.y);
    }
}
