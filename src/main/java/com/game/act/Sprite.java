/*
 * Animated game object placed in map coordinates, whose look, per-frame movement step and
 * collision boxes come from a shared SpriteSheet. The sheet's applyFrame writes sequenceIndex,
 * frameDuration, stepX/stepY and frame-relative head and body rects into the sprite, and the
 * sprite offsets those rects by its position into headBox and bodyBox. Each position change in
 * this class recomputes both boxes. Calling advanceFrame once per tick lets the sheet step the
 * animation, and a SpriteActions listener gets init, update, animation-end and numbered-event
 * callbacks. Probe points on the body box are checked against TileMap tiles, and flipping mirrors
 * both the movement and the side that is probed.
 */
package com.game.act;

import javax.microedition.lcdui.Graphics;

public class Sprite {
    /**
     * Map position, and the head and body boxes are offsets from it.
     */
    int posX;
    int posY;
    SpriteSheet sheet;
    int type;
    int subType;
    int layer;
    /**
     * Current action, the frame within it and the ticks spent on that frame, which the sheet reads
     * and advances.
     */
    int actionIndex;
    int frameIndex;
    int frameTicks;
    public int hitWidth;
    public int linkId;
    public int hitOffsetX;
    public int hotkey;
    public int flags;
    public int[] counters;
    SpriteActions listener;
    int sequenceIndex;
    /**
     * Number of ticks the current frame lasts, copied from the frame record by
     * SpriteSheet.applyFrame.
     */
    int frameDuration;
    /**
     * headRect and bodyRect are frame-relative as set by the sheet, while headBox and bodyBox are
     * the same boxes offset to posX/posY and are what the getters and collision tests use; each
     * pair is null when the frame has no such box.
     */
    Rect headRect;
    Rect headBox;
    Rect bodyRect;
    Rect bodyBox;
    /**
     * Per-frame movement step taken from the sheet, with stepX mirrored while flipped.
     */
    int stepX;
    int stepY;
    public boolean active;
    public boolean dead;
    public int kind;
    public boolean enabled;
    public boolean visible;
    /**
     * Mirrors drawing, the sign of the x step and the side used by the head, foot and hand probes.
     */
    private boolean flipped;

    /**
     * Applies the frame record of the starting action at frameIndex 0, so sequence, step and boxes
     * are set before the first draw; that action must have a frame 0 record.
     */
    public Sprite(SpriteSheet spriteSheet, int type, int subType, int x, int y, int action, int hitWidth, int linkId, int hitOffsetX, int hotkey, int flags, int layer) {
        this.enabled = true;
        this.visible = true;
        this.sheet = spriteSheet;
        this.type = type;
        this.subType = subType;
        this.posX = x;
        this.posY = y;
        this.actionIndex = action;
        this.hitWidth = hitWidth;
        this.linkId = linkId;
        this.hitOffsetX = hitOffsetX;
        this.hotkey = hotkey;
        this.flags = flags;
        this.layer = layer;
        this.sheet.applyFrame(this);
    }
    
    /**
     * The early return keeps a repeated call from transforming the rects a second time.
     */
    public void setFlipped(final boolean b) {
        if (this.flipped == b) {
            return;
        }
        // Transforms the existing frame-relative rects with Rect.scaleBy(0), then re-offsets
        // headBox and bodyBox to the current position before storing the new flag.
        this.headRect = ((this.headRect != null) ? this.headRect.scaleBy(0) : this.headRect);
        this.bodyRect = ((this.bodyRect != null) ? this.bodyRect.scaleBy(0) : this.bodyRect);
        this.updateHeadRect();
        this.updateBodyRect();
        this.flipped = b;
    }
    
    public boolean isFlipped() {
        return this.flipped;
    }
    
    public int getType() {
        return this.type;
    }
    
    public int getSubType() {
        return this.subType;
    }
    
    public int getAction() {
        return this.actionIndex;
    }
    
    /**
     * Position setters refresh both boxes, so collision tests see the new location at once.
     */
    public void setPosition(final int x, final int y) {
        this.posX = x;
        this.posY = y;
        this.updateHeadRect();
        this.updateBodyRect();
    }
    
    public void setX(final int x) {
        this.posX = x;
        this.updateHeadRect();
        this.updateBodyRect();
    }
    
    public void setY(final int y) {
        this.posY = y;
        this.updateHeadRect();
        this.updateBodyRect();
    }
    
    public int getX() {
        return this.posX;
    }
    
    public int getY() {
        return this.posY;
    }
    
    public Point getPosition() {
        return new Point(this.posX, this.posY);
    }
    
    /**
     * Position-offset body box, or null when the current frame defines none.
     */
    public Rect getBodyRect() {
        return this.bodyBox;
    }
    
    public Rect getHeadRect() {
        return this.headBox;
    }
    
    /**
     * Called by SpriteSheet.applyFrame with a frame-relative rect or null.
     */
    void setBodyRect(final Rect z) {
        this.bodyRect = z;
        this.updateBodyRect();
    }
    
    // Translates the frame-relative body rectangle to the current position.
    void updateBodyRect() {
        if (this.bodyRect == null) {
            this.bodyBox = null;
            return;
        }
        this.bodyBox = this.bodyRect.offsetBy(this.posX, this.posY);
    }
    
    void setHeadRect(final Rect headRect) {
        this.headRect = headRect;
        this.updateHeadRect();
    }
    
    // Translates the frame-relative head rectangle to the current position.
    void updateHeadRect() {
        if (this.headRect == null) {
            this.headBox = null;
            return;
        }
        this.headBox = this.headRect.offsetBy(this.posX, this.posY);
    }
    
    /**
     * Called by the sheet when an action without looping or chaining runs out of frames, and does
     * nothing if no listener is set.
     */
    public void endAnimation() {
        if (this.listener != null) {
            this.listener.onAnimationEnd(this);
        }
    }
    
    public void update() {
        if (this.listener != null) {
            this.listener.onUpdate(this);
        }
    }
    
    /**
     * Runs onInit on the new listener right away, so it is set up before any update or event
     * reaches it.
     */
    public void setListener(final SpriteActions listener) {
        this.listener = listener;
        this.listener.onInit(this);
    }
    
    /**
     * An out-of-range action is only logged and leaves all state unchanged. A valid action is
     * stored first, so a bad frameIndex keeps the new action with the old frame index and tick
     * count and skips applyFrame; for example setAction(2, 99) on a 4-frame action changes only
     * actionIndex.
     */
    public void setAction(final int action, final int frameIndex) {
        if (action < 0 || action >= this.sheet.actionCount) {
            System.err.println(new StringBuffer().append("无此动作 \uff1a").append(action).toString());
            return;
        }
        this.actionIndex = action;
        if (frameIndex < 0 || frameIndex >= this.sheet.getDuration(this.actionIndex)) {
            return;
        }
        this.frameIndex = frameIndex;
        this.frameTicks = 0;
        this.sheet.applyFrame(this);
    }
    
    /**
     * Example: with frameDuration 3, the third call hands the sprite to the sheet, which moves to
     * the next frame, loops, chains or reports the end.
     */
    public void advanceFrame() {
        ++this.frameTicks;
        // The >= test means a frameDuration of 0 still advances on every call.
        if (this.frameTicks >= this.frameDuration) {
            this.sheet.advance(this);
        }
    }
    
    /**
     * Step in world direction, so a stepX of 3 returns -3 when flipped.
     */
    public int getStep() {
        if (this.flipped) {
            return -this.stepX;
        }
        return this.stepX;
    }
    
    public int getStepY() {
        return this.stepY;
    }
    
    /**
     * Applies one frame step, with x mirrored when flipped and y unaffected by flipping, and both
     * boxes follow.
     */
    public void moveByStep() {
        if (this.flipped) {
            this.posX -= this.stepX;
            this.posY += this.stepY;
            this.updateHeadRect();
            this.updateBodyRect();
        }
        else {
            this.posX += this.stepX;
            this.posY += this.stepY;
            this.updateHeadRect();
            this.updateBodyRect();
        }
    }
    
    public void moveXByStep() {
        if (this.flipped) {
            this.posX -= this.stepX;
            this.updateHeadRect();
            this.updateBodyRect();
        }
        else {
            this.posX += this.stepX;
            this.updateHeadRect();
            this.updateBodyRect();
        }
    }
    
    public void moveYByStep() {
        this.posY += this.stepY;
        this.updateHeadRect();
        this.updateBodyRect();
    }
    
    /**
     * False when the frame has no body box, so frames without one are never hit.
     */
    public boolean overlapsBody(final Rect rect) {
        return !(this.bodyBox == null) && this.bodyBox.overlaps(rect);
    }
    
    public boolean containsBody(final int n, final int n2) {
        return !(this.bodyBox == null) && this.bodyBox.contains(n, n2);
    }
    
    public boolean bodyContainsPoint(final Point point) {
        return !(this.bodyBox == null) && this.bodyBox.containsPoint(point);
    }
    
    public boolean headOverlaps(final Rect rect) {
        return !(this.headBox == null) && this.headBox.overlaps(rect);
    }
    
    /**
     * Shifts the origin by view origin minus scroll to turn world coordinates into screen
     * coordinates, draws, then applies the exact inverse so the caller's origin is restored. For
     * example, with viewX 0 and scrollX 100, a sprite at x 150 appears at 50. drawSprite does no
     * translation.
     */
    public void drawWithOffset(final Graphics graphics) {
        graphics.translate(TileMap.viewX - TileMap.scrollX, TileMap.viewY - TileMap.scrollY);
        this.sheet.drawSequenceClipped(graphics, this.posX, this.posY, this.sequenceIndex, this.flipped);
        graphics.translate(TileMap.scrollX - TileMap.viewX, TileMap.scrollY - TileMap.viewY);
    }
    
    public void drawSprite(final Graphics graphics) {
        this.sheet.drawSequenceClipped(graphics, this.posX, this.posY, this.sequenceIndex, this.flipped);
    }
    
    /**
     * Every probe point comes from bodyBox, even the head one, and all are null without a body
     * box; this one is the top middle.
     */
    public Point getBodyFrame() {
        if (this.bodyBox == null) {
            return null;
        }
        return this.bodyBox.topMid();
    }
    
    /**
     * Head probe is the front top corner, topRight normally and topLeft when flipped.
     */
    public Point getHeadFrame() {
        if (this.bodyBox == null) {
            return null;
        }
        if (this.flipped) {
            return this.bodyBox.topLeft();
        }
        return this.bodyBox.topRight();
    }
    
    /**
     * Foot probe is the front edge midpoint, mirrored the same way.
     */
    public Point getFootFrame() {
        if (this.bodyBox == null) {
            return null;
        }
        if (this.flipped) {
            return this.bodyBox.leftMid();
        }
        return this.bodyBox.rightMid();
    }
    
    /**
     * Hand probe is the front bottom corner.
     */
    public Point getHandFrame() {
        if (this.bodyBox == null) {
            return null;
        }
        if (this.flipped) {
            return this.bodyBox.bottomLeft();
        }
        return this.bodyBox.bottomRight();
    }
    
    public Point getTailFrame() {
        if (this.bodyBox == null) {
            return null;
        }
        return this.bodyBox.bottomMid();
    }
    
    public Point getBackFrame() {
        if (this.bodyBox == null) {
            return null;
        }
        return this.bodyBox.center();
    }
    
    /**
     * Compares the tile code under the probe point with n and gives false when there is no body
     * box; the other isXOn methods differ only in which probe they use.
     */
    public boolean isBodyOn(final int n) {
        final Point bodyFrame;
        if ((bodyFrame = this.getBodyFrame()) == null) {
            return false;
        }
        return TileMap.tileAt(bodyFrame.x, bodyFrame.y) == n;
    }
    
    public boolean isHeadOn(final int n) {
        final Point headFrame;
        if ((headFrame = this.getHeadFrame()) == null) {
            return false;
        }
        return TileMap.tileAt(headFrame.x, headFrame.y) == n;
    }
    
    public boolean isFootOn(final int n) {
        final Point footFrame;
        if ((footFrame = this.getFootFrame()) == null) {
            return false;
        }
        return TileMap.tileAt(footFrame.x, footFrame.y) == n;
    }
    
    public boolean isHandOn(final int n) {
        final Point handFrame;
        if ((handFrame = this.getHandFrame()) == null) {
            return false;
        }
        return TileMap.tileAt(handFrame.x, handFrame.y) == n;
    }
    
    public boolean isTailOn(final int n) {
        final Point tailFrame;
        if ((tailFrame = this.getTailFrame()) == null) {
            return false;
        }
        return TileMap.tileAt(tailFrame.x, tailFrame.y) == n;
    }
    
    public boolean isBackOn(final int n) {
        final Point backFrame;
        if ((backFrame = this.getBackFrame()) == null) {
            return false;
        }
        return TileMap.tileAt(backFrame.x, backFrame.y) == n;
    }
    
    /**
     * Codes 1 to 4 go to onTouch, onSignal, onLeave and onTick. Other codes, and a missing listener,
     * are ignored.
     */
    public void fireEvent(final int n) {
        if (this.listener == null) {
            return;
        }
        switch (n) {
            case 1: {
                this.listener.onTouch(this);
                break;
            }
            case 2: {
                this.listener.onSignal(this);
                break;
            }
            case 3: {
                this.listener.onLeave(this);
                break;
            }
            case 4: {
                this.listener.onTick(this);
                break;
            }
            default: {
                break;
            }
        }
    }
}
