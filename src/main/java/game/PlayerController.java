package game;

import com.game.act.Point;
import com.game.act.Sprite;
import com.game.act.SpriteActions;
import com.game.act.SpriteManager;
import com.game.act.TileMap;

/**
 * Controls the player sprite through a small state machine driven by
 * key input, tile collisions and collisions with solid actors.
 */
public class PlayerController extends SpriteActions {

    // State
    static final int IDLE       = 0;
    static final int MOVING     = 1;
    static final int JUMPING    = 2;
    static final int BOUNCING   = 3;
    static final int FALLING    = 4;
    static final int LANDING    = 5;
    static final int CLIMBING   = 6;
    static final int DYING      = 7;
    static final int IN_ENEMY   = 11;

    int state;
    Sprite player;
    boolean noControl;
    int countdown;

    /**
     * Binds the controlled sprite and snaps it onto the ground.
     */
    public void onInit(Sprite sprite) {
        // alignToGround reads player, so the sprite must be bound first.
        player = sprite;
        alignToGround();
    }

    /**
     * Per-frame update.
     */
    public void update(int keyCode, int heldKey) {
        // The frame advances before the state logic, so any frame-row check below sees this
        // frame's row.
        player.advanceFrame();

        // Countdown timer for temporary control loss
        if (noControl && --countdown <= 0) {
            noControl = false;
            restartState();
        }

        // Dispatch to current state
        switch (state) {
            case IDLE:
                handleIdle(keyCode);
                break;
            case MOVING:
                handleMoving(keyCode);
                break;
            case JUMPING:
            case BOUNCING:
            case CLIMBING:
            case IN_ENEMY:
                handleJumping(keyCode);
                break;
            case FALLING:
                handleFalling(keyCode);
                break;
            case LANDING:
                handleLanding(keyCode);
                break;
            case DYING:
                break;
        }
    }

    /**
     * State 0: Standing still.
     */
    public void handleIdle(int keyCode) {
        // Touching tile 2 is checked before everything else, so it wins over the frame-row, ledge
        // and key checks.
        if (TileMap.collides(player, 2)) {
            changeState(DYING);
            return;
        }

        // While on frame row 14, the ledge check and key input are skipped.
        if (player.getAction() == 14) {
            return;
        }

        // Walk off ledge check
        if (!isOnSolid() && !isOnActor()) {
            changeState(FALLING);
            return;
        }

        switch (keyCode) {
            case GameWorld.OP_FIRE:
                changeState(MOVING);
                break;
        }
    }

    /**
     * State 1: Walking across ground.
     */
    public void handleMoving(int keyCode) {
        if (TileMap.collides(player, 2)) {
            changeState(DYING);
            return;
        }

        // Save position in case we need to revert
        int savedX = player.getX();
        int savedY = player.getY();
        player.moveByStep();

        // Walk off ledge
        if (!isOnSolid() && !isOnActor()) {
            changeState(FALLING);
            return;
        }

        // Marker tile behind the player, depending on facing
        if (player.isFlipped() && player.isBackOn(13)
            || !player.isFlipped() && player.isBackOn(12)) {
            changeState(JUMPING);
            return;
        }
        
        // Hit a wall — undo move and reverse direction
        if (player.isHeadOn(1) || player.isFootOn(1)) {
            player.setPosition(savedX, savedY);
            player.setFlipped(!player.isFlipped());
        } else {
            // Check for a solid actor ahead
            Point hf = player.getHeadFrame();
            Sprite ahead = findActorAt(hf.x, hf.y);
            if (ahead != null && ahead.kind == 1) {
                player.setPosition(savedX, savedY);
                player.setFlipped(!player.isFlipped());
            }
        }

        // Keys are handled after the step, so a new facing or state affects movement from the next
        // frame.
        switch (keyCode) {
            case GameWorld.OP_MOVE_UP:
                changeState(JUMPING);
                break;
            case GameWorld.OP_MOVE_LEFT:
                setState(MOVING, true);
                break;
            case GameWorld.OP_MOVE_RIGHT:
                setState(MOVING, false);
                break;
            case GameWorld.OP_FIRE:
                changeState(IDLE);
                break;
        }
    }

    /**
     * States 2, 3, 6, 11: Step along the current motion.
     */
    public void handleJumping(int keyCode) {
        int savedX = player.getX();
        int savedY = player.getY();
        // X and Y are stepped and undone separately, so a blocked horizontal move does not cancel
        // the vertical one.
        player.moveXByStep();

        // Undo the horizontal step if it ran into something solid.
        Point ff = player.getFootFrame();
        Sprite footObj = findActorAt(ff.x, ff.y);
        if (player.isHeadOn(1) || player.isFootOn(1)
            || player.isHandOn(1)
            || (footObj != null && footObj.kind == 1)) {
            player.setX(savedX);
        }

        player.moveYByStep();
        // Undo the vertical step and switch to state 4 if it ran into
        // something solid.
        Point bf = player.getBodyFrame();
        Sprite bodyObj = findActorAt(bf.x, bf.y);
        if (player.isBodyOn(1) || player.isHeadOn(1)
            || (bodyObj != null && bodyObj.kind == 1)) {
            player.setY(savedY);
            // Only a vertical block ends this state. A horizontal block just cancels that frame's
            // x step.
            changeState(FALLING);
        }
    }

    /**
     * State 4: Moves until the player lands on a solid tile or a solid
     * actor, then snaps onto it and switches to state 5.
     */
    public void handleFalling(int keyCode) {
        int savedX = player.getX();
        player.moveXByStep();

        // Undo the horizontal step if it ran into something solid.
        Point ff = player.getFootFrame();
        Sprite footObj = findActorAt(ff.x, ff.y);
        if (player.isHeadOn(1) || player.isFootOn(1)
            || player.isHandOn(1)
            || (footObj != null && footObj.kind == 1)) {
            player.setX(savedX);
        }

        player.moveYByStep();
        // Tiles take priority over actors when landing, and each uses its own snap routine.
        if (isOnSolid()) {
            alignToGround();
            changeState(LANDING);
        } else if (isOnActor()) {
            alignVertically();
            changeState(LANDING);
        }
    }

    /**
     * State 5: nothing to do per frame.
     */
    public void handleLanding(int keyCode) {
    }

    // ── Collision checks ───────────────────────────────────

    /**
     * Returns true if the player's position is on a solid tile.
     */
    public boolean isOnSolid() {
        int tile = TileMap.tileAt(player.getX(), player.getY());
        // Only tiles 1 and 3 count as ground here. Tile 2 is handled as deadly in handleIdle and
        // handleMoving.
        return tile == 1 || tile == 3;
    }

    /**
     * Snap player onto the tile surface.
     */
    public void alignToGround() {
        // Try to move up first
        int above = TileMap.tileAt(player.getX(), player.getY() - 1);
        if (above == 1 || above == 3) {
            while (true) {
                player.setY(player.getY() - 1);
                above = TileMap.tileAt(
                    player.getX(), player.getY() - 1);
                if (above != 1 && above != 3) {
                    break;
                }
            }
        } else {
            // Try to move down
            int atPos = TileMap.tileAt(
                player.getX(), player.getY());
            if (atPos != 1 && atPos != 3) {
                while (true) {
                    player.setY(player.getY() + 1);
                    atPos = TileMap.tileAt(
                        player.getX(), player.getY());
                    if (atPos == 1 || atPos == 3) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true if the player's position is inside a solid actor.
     */
    public boolean isOnActor() {
        return isActorAt(player.getX(), player.getY());
    }

    /**
     * Returns true if (x, y) is inside a solid actor.
     */
    public boolean isActorAt(int x, int y) {
        int count = SpriteManager.getSpriteCount();
        for (int i = 0; i < count; i++) {
            Sprite spr = SpriteManager.getSprite(i);
            // Only kind-1 sprites count as solid here, unlike findActorAt.
            if (spr.containsBody(x, y) && spr.kind == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Snap player onto the surface of a solid actor.
     */
    public void alignVertically() {
        // This mirrors alignToGround, but for solid actors instead of tiles.
        if (isActorAt(player.getX(), player.getY() - 1)) {
            while (true) {
                player.setY(player.getY() - 1);
                if (!isActorAt(
                        player.getX(), player.getY() - 1)) {
                    break;
                }
            }
        } else if (!isActorAt(player.getX(), player.getY())) {
            while (true) {
                player.setY(player.getY() + 1);
                if (isActorAt(player.getX(), player.getY())) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the Actor at a point, or null.
     */
    public Sprite findActorAt(int x, int y) {
        int count = SpriteManager.getSpriteCount();
        for (int i = 0; i < count; i++) {
            Sprite spr = SpriteManager.getSprite(i);
            // This returns the first sprite in manager order containing the point, of any kind, so
            // callers check kind themselves.
            if (spr.containsBody(x, y)) {
                return spr;
            }
        }
        return null;
    }

    // ── State transitions ──────────────────────────────────

    /**
     * Switches to the given state, keeping the current facing.
     */
    public void changeState(int state) {
        setState(state, player.isFlipped());
    }

    /**
     * Sets the state and facing and starts the matching animation.
     * Does nothing if both are unchanged.
     */
    public void setState(int state, boolean flipped) {
        // Re-requesting the current state and facing every frame, for example holding key 2 while
        // already MOVING and flipped, does not restart the animation.
        if (state == this.state && flipped == player.isFlipped()) {
            return;
        }
        this.state = state;
        player.setFlipped(flipped);
        switch (this.state) {
            case IDLE:
                player.setAction(0, 0);
                break;
            case MOVING:
                // The action is picked only on entry, so a MOVING entered under noControl keeps
                // action 2 until restartState re-enters it after the countdown.
                if (noControl) {
                    player.setAction(2, 0);
                    break;
                }
                player.setAction(1, 0);
                break;
            case JUMPING:
                player.setAction(3, 0);
                break;
            case BOUNCING:
                player.setAction(4, 0);
                break;
            case FALLING:
                player.setAction(5, 0);
                break;
            case LANDING:
                player.setAction(7, 0);
                break;
            case CLIMBING:
                player.setAction(9, 0);
                break;
            case DYING:
                player.setAction(11, 0);
                break;
            // States 8, 9 and 10 have no named constant. They map to actions 12, 13 and 15, which
            // onAnimationEnd handles.
            case 8:
                player.setAction(12, 0);
                break;
            case 9:
                player.setAction(13, 0);
                break;
            case 10:
                player.setAction(15, 0);
                break;
            case IN_ENEMY:
                player.setAction(16, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Re-enters the current state, restarting its animation.
     */
    public void restartState() {
        int keepState = state;
        // Setting -1 first means setState's "unchanged" early return cannot fire, so the current
        // state's animation really restarts. -1 matches no case in setState.
        state = -1;
        changeState(keepState);
    }

    /**
     * Reacts to the player's current animation row.
     */
    public void onAnimationEnd(Sprite player) {
        // Rows match the action numbers set in setState. Actions 3, 4, 9 and 16 lead to FALLING, 7
        // back to MOVING, and 11 restarts the level.
        switch (player.getAction()) {
        case 3:
        case 4:
        case 9:
        case 16:
            changeState(FALLING);
            break;
        case 7:
            changeState(MOVING);
            break;
        case 11:
            GameWorld.instance.restartLevel();
            break;
        case 15:
            GameWorld.instance.computeResult();
            break;
        case 12:
            // Signal the first type 70/71 sprite at the player's position
            int count = SpriteManager.getSpriteCount();
            for (int i = 0; i < count; i++) {
                Sprite entry = SpriteManager.getSprite(i);
                if (entry.getSubType() == 70
                    || entry.getSubType() == 71) {
                    if (entry.bodyContainsPoint(
                        player.getPosition())) {
                        entry.fireEvent(2);
                        break;
                    }
                }
            }
            break;
        case 13:
            changeState(MOVING);
            break;
        }
    }
}
