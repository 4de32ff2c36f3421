package game;

import com.game.act.Sprite;
import com.game.act.SpriteActions;
import com.game.act.SpriteManager;
import com.game.act.TileMap;

/**
 * Behavior of the non-player sprites, selected by sprite type.
 */
public class EnemyBehavior extends SpriteActions {

    // ── Sprite events ──────────────────────────────────────

    /** Sets up a sprite by type */
    public void onInit(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 1:
            case 5:
                // This is the only place counters are allocated; updateGround and updateFlyer
                // index it without a null check.
                initGround(sprite);
                break;
            case 2:
                initTimer(sprite);
                break;
        }
    }

    /** Updates a sprite by type */
    public void onUpdate(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 1:
            case 5:
                updateGround(sprite);
                break;
            case 2:
                updateFlyer(sprite);
                break;
            case 4:
                updateChaser(sprite);
                break;
        }
    }

    /** Reacts to the sprite's current animation row by type */
    public void onAnimationEnd(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 1:
            case 5:
                markDying(sprite);
                break;
            case 4:
                updateLurker(sprite);
                break;
        }
    }

    public void onTouch(Sprite sprite) {
    }

    public void onSignal(Sprite sprite) {
    }

    // ── Ground Enemy Behavior (types 1 and 5) ──────────────
    // counters[0] is a turn cooldown in frames.

    /** Initialize a ground enemy */
    public void initGround(Sprite sprite) {
        // Kind 1 makes ground enemies solid for the player's collision checks and for
        // isOverlapping.
        sprite.kind = 1;
        sprite.counters = new int[1];
    }

    /** Per-frame update for a ground enemy */
    public void updateGround(Sprite sprite) {
        sprite.advanceFrame();
        int savedX = sprite.getX();
        sprite.moveByStep();

        if (sprite.getAction() <= 3) {
            // Standing on a solid tile or a solid sprite
            if (isInSolid(sprite) || isOverlapping(sprite)) {
                // Turn at marker tiles 11, 12 or 13
                if (--sprite.counters[0] <= 0
                    && (sprite.isBackOn(11)
                    || sprite.isBackOn(12)
                    || sprite.isBackOn(13))) {
                    sprite.counters[0] = 20;
                    // Row 0 turns via action 3 and row 1 via action 2. Rows 2 and 3 are not turned
                    // here.
                    if (sprite.getAction() == 0) {
                        sprite.setAction(3, 0);
                    } else if (sprite.getAction() == 1) {
                        sprite.setAction(2, 0);
                    }
                } else {
                    // Are we overlapping another ground enemy?
                    int count = SpriteManager.getSpriteCount();
                    for (int i = 0; i < count; i++) {
                        Sprite actor = SpriteManager.getSprite(i);
                        if ((actor.getSubType() == 1
                            || actor.getSubType() == 5)
                            && actor != sprite
                            && sprite.overlapsBody(
                                actor.getBodyRect())) {
                            // Yes it is overlapping
                            if (sprite.counters[0] <= 0) {
                                sprite.counters[0] = 20;
                                sprite.setX(savedX);
                                if (sprite.getAction() == 0) {
                                    sprite.setAction(3, 0);
                                } else if (sprite.getAction() == 1) {
                                    sprite.setAction(2, 0);
                                }
                            }
                        }
                    }
                }
            } else if (sprite.getAction() == 0
                       || sprite.getAction() == 2) {
                sprite.setAction(4, 0);
            } else {
                sprite.setAction(6, 0);
            }
        } else if (sprite.getAction() != 5) {
            if (isInSolid(sprite)) {
                escapeUpward(sprite);
                sprite.setAction(0, 0);
            }
            if (isOverlapping(sprite)) {
                resolveOverlap(sprite);
                sprite.setAction(1, 0);
            }
        }

        // Kill the player
        if (sprite.overlapsBody(
            GameWorld.player.getBodyRect())) {
            GameWorld.controller.changeState(
                PlayerController.DYING);
        }

        // Carry the player standing on top
        if (sprite.containsBody(
            GameWorld.player.getX(),
            GameWorld.player.getY() + 1)) {
            GameWorld.player.setPosition(
                GameWorld.player.getX()
                    + sprite.getStep(),
                GameWorld.player.getY());
        }

        if (GameWorld.player.overlapsBody(
            sprite.getBodyRect())) {
            sprite.setAction(5, 0);
        }
    }

    // ── Chaser Behavior (type 4) ───────────────────────────

    /** Per-frame update for a chasing enemy */
    public void updateChaser(Sprite sprite) {
        sprite.advanceFrame();
        sprite.moveByStep();

        // Hit the player
        if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
            GameWorld.controller.changeState(
                PlayerController.DYING);
        }

        // Switch to row 1 when the player is within 36 units (row 0 only)
        if (sprite.getAction() == 0
            && Math.abs(sprite.getX()
            - GameWorld.player.getX()) <= 36
            && Math.abs(sprite.getY()
            - GameWorld.player.getY()) <= 36) {
            sprite.setAction(1, 0);
        }
    }

    /** Flags the sprite as dying when it is on row 5 */
    public void markDying(Sprite sprite) {
        switch (sprite.getAction()) {
            case 5:
                sprite.dead = true;
                break;
        }
    }

    // ── Helpers ────────────────────────────────────────────

    /** Returns true if the sprite's position is on tile 1, 2 or 3 */
    public boolean isInSolid(Sprite sprite) {
        int tile = TileMap.tileAt(
            sprite.getX(), sprite.getY());
        // Tile 2 counts as solid for enemies, unlike the player's isOnSolid.
        return tile == 1 || tile == 3 || tile == 2;
    }

    /** Shift the sprite upward until it clears any solid tile */
    public void escapeUpward(Sprite sprite) {
        int above = TileMap.tileAt(
            sprite.getX(), sprite.getY() - 1);
        if (above != 1 && above != 3 && above != 2) {
            return;
        }
        while (true) {
            sprite.setY(sprite.getY() - 1);
            above = TileMap.tileAt(
                sprite.getX(), sprite.getY() - 1);
            if (above != 1 && above != 3 && above != 2) {
                return;
            }
        }
    }

    // ── Overlap Avoidance ──────────────────────────────────

    /** Returns true if the sprite's position is inside another solid sprite */
    public boolean isOverlapping(Sprite sprite) {
        int sx = sprite.getX();
        int sy = sprite.getY();
        int count = SpriteManager.getSpriteCount();
        for (int i = 0; i < count; i++) {
            Sprite other = SpriteManager.getSprite(i);
            if (other != sprite
                && other.containsBody(sx, sy)
                && other.kind == 1) {
                return true;
            }
        }
        return false;
    }

    /** Shift sprite up onto the top of the solid sprite it is inside */
    public void resolveOverlap(Sprite sprite) {
        if (isOverlapping(sprite)) {
            while (true) {
                sprite.setY(sprite.getY() - 1);
                if (!isOverlapping(sprite)) {
                    break;
                }
            }
            // Stepping back one unit leaves the sprite just inside the solid sprite, so
            // isOverlapping stays true and the sprite counts as standing on it.
            sprite.setY(sprite.getY() + 1);
        }
    }

    // ── Flyer/Counter Behavior (type 2) ────────────────────

    /** Initialize a type 2 sprite */
    public void initTimer(Sprite sprite) {
        // Type 2 gets counters but keeps its kind, so it is not treated as solid.
        sprite.counters = new int[1];
    }

    /** Per-frame update for a type 2 sprite */
    public void updateFlyer(Sprite sprite) {
        sprite.advanceFrame();

        // Overlapping the player: switch to row 2 for 60 frames
        if (GameWorld.player.overlapsBody(
            sprite.getBodyRect())) {
            sprite.setAction(2, 0);
            // Reset to 60 on every overlapping frame, and the return skips the countdown, so the
            // 60 frames start only after the overlap ends.
            sprite.counters[0] = 60;
            return;
        }

        // The back-frame check only runs when the bodies do not overlap.
        if (sprite.bodyContainsPoint(
            GameWorld.player.getBackFrame())) {
            sprite.setAction(1, 0);
            GameWorld.controller.changeState(
                PlayerController.IN_ENEMY);
        }

        // Countdown while on row 2
        if (sprite.getAction() == 2) {
            if (--sprite.counters[0] <= 0) {
                sprite.setAction(0, 0);
            }
        }
    }

    /** Picks row 1 when the player is within 36 units, row 0 otherwise */
    public void updateLurker(Sprite sprite) {
        if (Math.abs(sprite.getX()
            - GameWorld.player.getX()) <= 36
            && Math.abs(sprite.getY()
            - GameWorld.player.getY()) <= 36) {
            sprite.setAction(1, 0);
        } else {
            sprite.setAction(0, 0);
        }
    }
}
