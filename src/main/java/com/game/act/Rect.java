package com.game.act;

/**
 * An axis-aligned box whose right edge is left + width and whose bottom edge is top + height.
 */
public class Rect {
    public int left;
    public int top;
    public int width;
    public int height;
    
    /**
     * Accepts the corners in any order. Example: (10, 5) and (4, 9) give left 4, top 5, width 6,
     * height 4.
     */
    public Rect(final Point point, final Point point2) {
        this.left = Math.min(point.x, point2.x);
        this.top = Math.min(point.y, point2.y);
        this.width = Math.abs(point.x - point2.x);
        this.height = Math.abs(point.y - point2.y);
    }
    
    /**
     * Returns a new box and leaves this one unchanged.
     */
    public Rect offsetBy(final int n, final int n2) {
        return new Rect(this.left + n, this.top + n2, this.width, this.height);
    }
    
    public Rect(final int left, final int top, final int width, final int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
    
    public Point topLeft() {
        return new Point(this.left, this.top);
    }
    
    /**
     * Halves round toward zero, so width 5 puts the middle at left + 2.
     */
    public Point topMid() {
        return new Point(this.left + this.width / 2, this.top);
    }
    
    public Point topRight() {
        return new Point(this.left + this.width, this.top);
    }
    
    public Point rightMid() {
        return new Point(this.left + this.width, this.top + this.height / 2);
    }
    
    public Point bottomRight() {
        return new Point(this.left + this.width, this.top + this.height);
    }
    
    public Point bottomMid() {
        return new Point(this.left + this.width / 2, this.top + this.height);
    }
    
    public Point bottomLeft() {
        return new Point(this.left, this.top + this.height);
    }
    
    public Point leftMid() {
        return new Point(this.left, this.top + this.height / 2);
    }
    
    public Point center() {
        return new Point(this.left + this.width / 2, this.top + this.height / 2);
    }
    
    /**
     * Edges are inclusive here, so a point on the border is contained.
     */
    public boolean contains(final int n, final int n2) {
        return n >= this.left && n <= this.left + this.width && n2 >= this.top && n2 <= this.top + this.height;
    }
    
    public boolean containsPoint(final Point point) {
        return !(point == null) && point.x >= this.left && point.x <= this.left + this.width && point.y >= this.top && point.y <= this.top + this.height;
    }
    
    /**
     * A null box never overlaps.
     */
    public boolean overlaps(final Rect rect) {
        if (rect == null) {
            return false;
        }
        final Point bottomRight = rect.bottomRight();
        return intersects(this.left, this.top, this.left + this.width, this.top + this.height, rect.left, rect.top, bottomRight.x, bottomRight.y);
    }
    
    public Rect scaleBy(final int n) {
        return new Rect(this.topLeft().relativeTo(n), this.bottomRight().relativeTo(n));
    }
    
    // Strict overlap test of two boxes given as (left, top, right, bottom).
    public static boolean intersects(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        // Touching edges do not count: a right edge at 10 against a left edge at 10 gives false.
        return n5 < n3 && n6 < n4 && n7 > n && n8 > n2;
    }
}
