/*
 * Axis-aligned integer rectangle kept as left/top plus width/height, with named edge points,
 * containment and overlap tests. Point containment includes the edges, but rectangle overlap is
 * strict, so boxes that only share an edge do not overlap. Sprite uses it for head and body boxes,
 * shifting frame-relative boxes to the sprite position with offsetBy.
 */
package com.game.act;

public class Rect {
    public int left;
    public int top;
    public int width;
    public int height;
    
    /**
     * Accepts the two corners in any order, for example (10,5) and (4,8) give left 4, top 5, width
     * 6, height 3.
     */
    public Rect(final Point point, final Point point2) {
        this.left = Math.min(point.x, point2.x);
        this.top = Math.min(point.y, point2.y);
        this.width = Math.abs(point.x - point2.x);
        this.height = Math.abs(point.y - point2.y);
    }
    
    /**
     * Builds a new rectangle instead of changing this one, so a frame-relative box can be offset
     * again later.
     */
    public Rect offsetBy(final int dx, final int dy) {
        return new Rect(this.left + dx, this.top + dy, this.width, this.height);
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
    
    public Point topMid() {
        // Midpoints use integer division, so a width of 5 puts topMid at left + 2.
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
     * Both edges count as inside, so a 10-wide rect at left 0 contains x from 0 through 10, which
     * is eleven columns.
     */
    public boolean contains(final int x, final int y) {
        return x >= this.left && x <= this.left + this.width && y >= this.top && y <= this.top + this.height;
    }
    
    public boolean containsPoint(final Point point) {
        return !(point == null) && point.x >= this.left && point.x <= this.left + this.width && point.y >= this.top && point.y <= this.top + this.height;
    }
    
    /**
     * Uses the strict intersects test, so a box ending at x 10 and one starting at x 10 do not
     * overlap, although contains would accept that shared edge.
     */
    public boolean overlaps(final Rect rect) {
        if (rect == null) {
            return false;
        }
        final Point bottomRight = rect.bottomRight();
        return intersects(this.left, this.top, this.left + this.width, this.top + this.height, rect.left, rect.top, bottomRight.x, bottomRight.y);
    }
    
    /**
     * Passes both corners through Point.relativeTo and rebuilds with the two-point constructor,
     * which re-sorts the corners if their order was swapped.
     */
    public Rect scaleBy(final int origin) {
        return new Rect(this.topLeft().relativeTo(origin), this.bottomRight().relativeTo(origin));
    }
    
    // Strict overlap test of two boxes given as (left, top, right, bottom).
    public static boolean intersects(final int left, final int top, final int right, final int bottom, final int otherLeft, final int otherTop, final int otherRight, final int otherBottom) {
        return otherLeft < right && otherTop < bottom && otherRight > left && otherBottom > top;
    }
}
