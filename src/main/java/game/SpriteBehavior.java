/*
 * Routes sprite lifecycle events (init, update, animation end, touch and signal) to behavior
 * methods chosen by getSubType, so each group of type numbers repeats across several switches. The
 * behaviors share static state in GameWorld: player, controller, deathCount, coins and
 * pendingPoints. They also find partner sprites by scanning SpriteManager for a matching linkId or
 * subtype. Init methods set kind and allocate counters, and the lift, switch and shuttle update
 * methods then index counters[0], so onInit has to run before onUpdate for those types. A common
 * flow is that a touch or signal changes a sprite's action, update plays it, and onAnimationEnd
 * completes the transition.
 */
package game;

import com.game.act.Sprite;
import com.game.act.SpriteActions;
import com.game.act.SpriteManager;
import com.game.act.TileMap;

/**
 * Routes sprite events by numeric type. A type missing from a switch ignores that event. A type
 * added to a group must be added to every method that handles the group, and to the ranges in
 * updateProjectile. The linkId field links switches, buttons, lifts, conveyors and
 * teleporters.
 */
public class SpriteBehavior extends SpriteActions {

    /**
     * Only groups that need kind or counters set at creation are listed here. Types such as 2, 7,
     * 10, 32 and 70 get no initialization from this class.
     */
    @Override
    public void onInit(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 1:
            case 41:
            case 42:
            case 43:
            case 44:
                // Types 43 and 44 act as switches in onTouch, but they also get conveyor init here
                // and conveyor updates in onUpdate, so they carry the hero too.
                initConveyor(sprite);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                initToggleBlock(sprite);
                break;
            case 9:
            case 61:
            case 62:
                // initLift acts only on type 9, so buttons 61 and 62 pass through this case
                // unchanged.
                initLift(sprite);
                break;
            case 13:
            case 14:
            case 46:
            case 47:
                initSwitch(sprite);
                break;
            case 24:
                initFallingPlatform(sprite);
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
                initDirectionalBlock(sprite);
                break;
            case 63:
                initShuttle(sprite);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 1:
            case 41:
            case 42:
            case 43:
            case 44:
                updateConveyor(sprite);
                break;
            case 2:
                // Type 2 has no behavior method and only animates.
                sprite.advanceFrame();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                updateToggleBlock(sprite);
                break;
            case 7:
            case 8:
                updateSoundBlock(sprite);
                break;
            case 9:
            case 61:
            case 62:
                updateLift(sprite);
                break;
            case 10:
                updateDoor(sprite);
                break;
            case 13:
            case 14:
            case 46:
            case 47:
                updateSwitch(sprite);
                break;
            case 19:
            case 38:
            case 39:
            case 40:
                // All four spawner types share one method, which uses the subtype to pick the
                // spawned sprite's starting action.
                updateSpawner(sprite);
                break;
            case 24:
                updateFallingPlatform(sprite);
                break;
            case 32:
                updateCoin(sprite);
                break;
            case 33:
                updateKey(sprite);
                break;
            case 37:
                updatePowerUp(sprite);
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
                updateDirectionalBlock(sprite);
                break;
            case 60:
                updateProjectile(sprite);
                break;
            case 63:
                updateShuttle(sprite);
                break;
            case 70:
            case 71:
                updateTeleporter(sprite);
                break;
            default:
                break;
        }
    }

    /**
     * Only groups whose animation end completes a state change are listed. The animation end of
     * any other type is ignored.
     */
    @Override
    public void onAnimationEnd(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 3:
            case 4:
            case 5:
            case 6:
                finishToggleBlock(sprite);
                break;
            case 24:
                finishFallingPlatform(sprite);
                break;
            case 32:
                collectCoin(sprite);
                break;
            case 33:
                collectKey(sprite);
                break;
            default:
                break;
        }
    }

    /**
     * Types 1, 41, 42 and 9 also reach trigger methods that do nothing for them, because
     * triggerConveyorSwitch acts only on 43 and 44 and triggerLiftButton only on 61 and 62.
     */
    @Override
    public void onTouch(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 1:
            case 41:
            case 42:
            case 43:
            case 44:
                triggerConveyorSwitch(sprite);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                triggerToggleBlock(sprite);
                break;
            case 7:
            case 8:
                triggerSoundBlock(sprite);
                break;
            case 9:
            case 61:
            case 62:
                triggerLiftButton(sprite);
                break;
            default:
                break;
        }
    }

    /**
     * Switches, directional blocks and teleporters react here by changing their own action or
     * moving the hero. None of them changes kind.
     */
    @Override
    public void onSignal(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 13:
            case 14:
            case 46:
            case 47:
                toggleSwitch(sprite);
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
                turnDirectionalBlock(sprite);
                break;
            case 70:
            case 71:
                enterTeleporter(sprite);
                break;
            default:
                break;
        }
    }

    // --- Behavior methods ---

    public void initToggleBlock(Sprite sprite) {
        // states 0 and 3 start solid
        if (sprite.getAction() != 0 && sprite.getAction() != 3) {
            // Every other starting state begins with kind 0.
            sprite.kind = 0;
        } else {
            // States 0 and 3 are the resting states that triggerToggleBlock moves to 1 and 4, and
            // finishToggleBlock sets kind back to 1 when states 6 and 7 return to them.
            sprite.kind = 1;
        }
    }

    /**
     * State changes come only from triggerToggleBlock and finishToggleBlock, so this update just
     * plays the current animation.
     */
    public void updateToggleBlock(Sprite sprite) {
        sprite.advanceFrame();
    }

    public void finishToggleBlock(Sprite sprite) {
        // Animation end completes each transition. States 1 and 4 become the non-solid 2 and 5 and
        // credit one restore to GameWorld.deathCount. States 6 and 7 return to the solid 0 and 3
        // without touching the counter. Other states are left as they are.
        switch (sprite.getAction()) {
            case 1:
                sprite.setAction(2, 0);
                // With kind 0, updateProjectile no longer stops at this block, because it tests
                // for kind 1.
                sprite.kind = 0;
                GameWorld.deathCount++;
                break;
            case 4:
                sprite.setAction(5, 0);
                sprite.kind = 0;
                GameWorld.deathCount++;
                break;
            case 6:
                sprite.setAction(0, 0);
                sprite.kind = 1;
                break;
            case 7:
                sprite.setAction(3, 0);
                sprite.kind = 1;
                break;
            default:
                break;
        }
    }

    public void triggerToggleBlock(Sprite sprite) {
        // ignored while the hero stands inside it
        if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
            return;
        }
        // Touches move 0 to 1 and 3 to 4. States 2 and 5 need one unit of deathCount to be
        // restored. The transitional states 1, 4, 6 and 7 ignore touches until finishToggleBlock
        // ends them.
        switch (sprite.getAction()) {
            case 0:
                sprite.setAction(1, 0);
                break;
            case 2:
                // Restoring a vanished block spends one unit of GameWorld.deathCount, which
                // finishToggleBlock adds when a block vanishes. With deathCount at 1, the first
                // trigger moves to state 6 and leaves 0. A second trigger drops it to -1, so it is
                // clamped back to 0 and the block stays in state 2.
                if (--GameWorld.deathCount >= 0) {
                    sprite.setAction(6, 0);
                    break;
                }
                GameWorld.deathCount = 0;
                break;
            case 3:
                sprite.setAction(4, 0);
                break;
            case 5:
                // This mirrors case 2 for the second pair: state 5 goes to 7, which
                // finishToggleBlock returns to state 3.
                if (--GameWorld.deathCount >= 0) {
                    sprite.setAction(7, 0);
                    break;
                }
                GameWorld.deathCount = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Each update animates the coin and moves it by its step. Contact switches it to action 1, and
     * onAnimationEnd then calls collectCoin.
     */
    public void updateCoin(Sprite sprite) {
        sprite.advanceFrame();
        sprite.moveByStep();
        if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
            sprite.setAction(1, 0);
        }
    }

    /**
     * Points go to GameWorld.pendingPoints, 100 per coin, and nothing else is counted here.
     */
    public void collectCoin(Sprite sprite) {
        sprite.dead = true;
        GameWorld.pendingPoints += 100;
    }

    /**
     * This follows the same pattern as updateCoin, but onAnimationEnd routes type 33 to
     * collectKey.
     */
    public void updateKey(Sprite sprite) {
        sprite.advanceFrame();
        sprite.moveByStep();
        if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
            sprite.setAction(1, 0);
        }
    }

    public void collectKey(Sprite sprite) {
        sprite.dead = true;
        // updateDoor requires GameWorld.coins to be above 0, and this is the only place in the
        // class that raises it.
        GameWorld.coins++;
    }

    public void updateSpawner(Sprite sprite) {
        sprite.advanceFrame();
        // A sprite is created on every update while getBackFrame() is non-null; nothing here
        // limits the rate.
        if (sprite.getBackFrame() != null) {
            // The new sprite is placed at the x and y of getBackFrame(), which is read again for
            // each coordinate.
            Sprite spawned = SpriteManager.createSprite(2, 60, sprite.getBackFrame().x, sprite.getBackFrame().y, 0, 0, 0, 0, 0, 2);
            // Giving the spawned sprite its own SpriteBehavior listener routes its events through
            // these same switches.
            spawned.setListener(new SpriteBehavior());
            // the spawner type picks the initial state of the spawned sprite
            switch (sprite.getSubType()) {
                // Type 19 starts the spawned sprite in action 1, type 38 in 0, type 39 in 2 and
                // type 40 in 3.
                case 19:
                    spawned.setAction(1, 0);
                    break;
                case 38:
                    spawned.setAction(0, 0);
                    break;
                case 39:
                    spawned.setAction(2, 0);
                    break;
                case 40:
                    spawned.setAction(3, 0);
                    break;
                default:
                    break;
            }
        }
    }

    public void updateProjectile(Sprite sprite) {
        sprite.advanceFrame();
        sprite.moveByStep();
        // A tile collision marks the projectile dead, but the rest of the method still runs this
        // update.
        if (TileMap.collides(sprite, 1) || TileMap.collides(sprite, 3)) {
            sprite.dead = true;
        }
        int spriteCount = SpriteManager.getSpriteCount();
        // Every sprite is checked on every update, so the cost grows with the sprite count, and
        // the loop does not stop after the first hit.
        for (int i = 0; i < spriteCount; i++) {
            Sprite other = SpriteManager.getSprite(i);
            // removed when hitting a solid toggle or directional block
            if ((other.getSubType() >= 3 && other.getSubType() <= 6 || other.getSubType() >= 48 && other.getSubType() <= 59)
                    && sprite.overlapsBody(other.getBodyRect()) && other.kind == 1) {
                sprite.dead = true;
            }
        }
        // Player contact is checked even if a wall or block already marked the projectile dead
        // earlier in this update, so it can still put the hero into DYING.
        if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
            GameWorld.controller.changeState(PlayerController.DYING);
            sprite.dead = true;
        }
    }

    public void updateSoundBlock(Sprite sprite) {
        sprite.advanceFrame();
    }

    /**
     * Type 7 reacts only in action 0 and moves to 1, and type 8 reacts only in action 2 and moves
     * to 3. The action changes whether or not the hero overlaps. This class never sets either type
     * back, so a later touch does nothing unless something else resets the action.
     */
    public void triggerSoundBlock(Sprite sprite) {
        switch (sprite.getSubType()) {
            case 7:
                if (sprite.getAction() == 0) {
                    if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
                        GameWorld.controller.changeState(PlayerController.BOUNCING);
                    }
                    sprite.setAction(1, 0);
                }
                break;
            case 8:
                if (sprite.getAction() == 2) {
                    if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
                        GameWorld.controller.changeState(PlayerController.CLIMBING);
                    }
                    sprite.setAction(3, 0);
                }
                break;
            default:
                break;
        }
    }

    public void updatePowerUp(Sprite sprite) {
        sprite.advanceFrame();
        sprite.moveByStep();
        // A power-up disappears on first contact, and the controller changes happen only in that
        // same update.
        if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
            sprite.dead = true;
            GameWorld.controller.noControl = true;
            // This class writes countdown only here, giving it a value of 200 on pickup.
            GameWorld.controller.countdown = 200;
            GameWorld.controller.restartState();
        }
    }

    public void initConveyor(Sprite sprite) {
        // updateProjectile's type check covers only toggle and directional blocks, so this kind is
        // never read there.
        sprite.kind = 1;
    }

    public void updateConveyor(Sprite sprite) {
        sprite.advanceFrame();
        Sprite hero = GameWorld.player;
        // carries the hero standing on it
        if (sprite.containsBody(hero.getX(), hero.getY() + 1)) {
            switch (sprite.getAction()) {
                case 1:
                case 5:
                    // Actions 1 and 5 move the hero 2 pixels left per update. Every other action,
                    // including 0 and 2, moves the hero 2 pixels right.
                    hero.setX(hero.getX() - 2);
                    break;
                default:
                    hero.setX(hero.getX() + 2);
                    break;
            }
        }
    }

    public void triggerConveyorSwitch(Sprite sprite) {
        int spriteCount = SpriteManager.getSpriteCount();
        switch (sprite.getSubType()) {
            case 43:
                // Types 43 and 44 set every sprite that shares this switch's linkId. Type 1 goes
                // to 5 or 0, and types 41 and 42 go to 1 or 2. updateConveyor reads states 1 and 5
                // as leftward travel and the rest as rightward.
                for (int i = 0; i < spriteCount; i++) {
                    Sprite linked = SpriteManager.getSprite(i);
                    // The switch shares its own linkId but is neither type 1, 41 nor 42, so the
                    // inner switch leaves it alone.
                    if (linked.linkId == sprite.linkId) {
                        switch (linked.getSubType()) {
                            case 1:
                                linked.setAction(5, 0);
                                break;
                            case 41:
                            case 42:
                                linked.setAction(1, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 44:
                for (int i = 0; i < spriteCount; i++) {
                    Sprite linked = SpriteManager.getSprite(i);
                    if (linked.linkId == sprite.linkId) {
                        switch (linked.getSubType()) {
                            case 1:
                                linked.setAction(0, 0);
                                break;
                            case 41:
                            case 42:
                                linked.setAction(2, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void initLift(Sprite sprite) {
        if (sprite.getSubType() == 9) {
            // counters is allocated only for type 9; buttons 61 and 62 never touch it.
            sprite.counters = new int[1];
            sprite.kind = 1;
        }
    }

    /**
     * A button sets the lift to action 5 or 6 and counters[0] to 16. This method counts down and
     * stops the lift once it reaches the stop tiles.
     */
    public void updateLift(Sprite sprite) {
        int spriteCount = SpriteManager.getSpriteCount();
        if (sprite.getSubType() == 9) {
            if (sprite.getAction() == 5) {
                // The counter drops on every update, but the tile test runs only once it reaches 0
                // or below. For example, starting at 16, the first 16 updates skip the check.
                // After that the counter keeps going negative until isBodyOn succeeds, and then it
                // is reset to 0.
                if (--sprite.counters[0] <= 0 && (sprite.isBodyOn(8) || sprite.isBodyOn(7))) {
                    sprite.setAction(0, 0);
                    sprite.counters[0] = 0;
                    // Stopping resets every type-61 button to state 1, whatever its linkId value.
                    // The early return skips this frame's animation, position update and hero
                    // carry.
                    for (int i = 0; i < spriteCount; i++) {
                        Sprite button = SpriteManager.getSprite(i);
                        if (button.getSubType() == 61) {
                            button.setAction(1, 0);
                        }
                    }
                    return;
                }
            } else if (sprite.getAction() == 6 && (--sprite.counters[0] <= 0 && (sprite.isTailOn(6) || sprite.isTailOn(7)))) {
                sprite.setAction(0, 0);
                sprite.counters[0] = 0;
                for (int i = 0; i < spriteCount; i++) {
                    Sprite button = SpriteManager.getSprite(i);
                    if (button.getSubType() == 62) {
                        button.setAction(2, 0);
                    }
                }
                return;
            }
            // Carrying by getStepY happens only for type 9, and only on updates where the lift did
            // not stop.
            Sprite hero = GameWorld.player;
            // carries the hero standing on it
            if (sprite.containsBody(hero.getX(), hero.getY() + 1)) {
                hero.setY(hero.getY() + sprite.getStepY());
            }
        }
        // Buttons 61 and 62 also reach these two calls, so they animate and move by their own
        // step.
        sprite.advanceFrame();
        sprite.moveByStep();
    }

    /**
     * Only an idle lift (action 0) with the button's linkId starts. A lift that is already moving
     * ignores the press. If the lift already collides with the tile code it would stop at, it does
     * not start, and the button keeps its state.
     */
    public void triggerLiftButton(Sprite sprite) {
        int spriteCount = SpriteManager.getSpriteCount();
        switch (sprite.getSubType()) {
            case 61:
                for (int i = 0; i < spriteCount; i++) {
                    Sprite lift = SpriteManager.getSprite(i);
                    if (lift.getSubType() == 9 && lift.linkId == sprite.linkId && lift.getAction() == 0 && !TileMap.collides(lift, 8)) {
                        lift.setAction(5, 0);
                        lift.counters[0] = 16;
                        // The button changes to 3 or 4 only when at least one lift starts, and
                        // updateLift puts it back to 1 or 2 when a lift stops.
                        sprite.setAction(3, 0);
                    }
                }
                break;
            case 62:
                for (int i = 0; i < spriteCount; i++) {
                    Sprite lift = SpriteManager.getSprite(i);
                    if (lift.getSubType() == 9 && lift.linkId == sprite.linkId && lift.getAction() == 0 && !TileMap.collides(lift, 6)) {
                        lift.setAction(6, 0);
                        lift.counters[0] = 16;
                        sprite.setAction(4, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void initDirectionalBlock(Sprite sprite) {
        sprite.kind = 1;
    }

    public void updateDirectionalBlock(Sprite sprite) {
        sprite.advanceFrame();
    }

    /**
     * Each listed action maps to another action, and no target (8 to 11, 16, 17, 20, 21, 24, 25,
     * 28, 29) is itself a key. A second signal therefore leaves a turned block as it is. kind
     * stays 1 throughout, so projectiles always stop at these blocks.
     */
    public void turnDirectionalBlock(Sprite sprite) {
        switch (sprite.getAction()) {
            case 4:
                sprite.setAction(11, 0);
                break;
            case 5:
                sprite.setAction(10, 0);
                break;
            case 6:
                sprite.setAction(8, 0);
                break;
            case 7:
                sprite.setAction(9, 0);
                break;
            case 12:
                sprite.setAction(17, 0);
                break;
            case 13:
                sprite.setAction(21, 0);
                break;
            case 14:
                sprite.setAction(16, 0);
                break;
            case 15:
                sprite.setAction(20, 0);
                break;
            case 22:
                sprite.setAction(24, 0);
                break;
            case 23:
                sprite.setAction(25, 0);
                break;
            case 26:
                sprite.setAction(28, 0);
                break;
            case 27:
                sprite.setAction(29, 0);
                break;
            default:
                break;
        }
    }

    public void initSwitch(Sprite sprite) {
        // The new array starts at 0, which updateSwitch reads as "not touched last update", so a
        // hero already overlapping on the first update still sends the signal.
        sprite.counters = new int[1];
    }

    public void updateSwitch(Sprite sprite) {
        // counters[0] remembers whether the hero touched it last frame,
        // so linked sprites are signalled only when contact begins
        if (sprite.counters[0] == 0 && sprite.overlapsBody(GameWorld.player.getBodyRect())) {
            int spriteCount = SpriteManager.getSpriteCount();
            // fireEvent(2) reaches every sprite with the same linkId, this switch included.
            for (int i = 0; i < spriteCount; i++) {
                Sprite linked = SpriteManager.getSprite(i);
                if (linked.linkId == sprite.linkId) {
                    linked.fireEvent(2);
                }
            }
        }
        // The flag is written after the signal check. For updates where the hero is away,
        // touching, touching, away, the signal fires only on the second update, and the flag goes
        // 0, 1, 1, 0.
        if (sprite.overlapsBody(GameWorld.player.getBodyRect())) {
            sprite.counters[0] = 1;
        } else {
            sprite.counters[0] = 0;
        }
    }

    /**
     * Actions pair up as 0 and 1, and 2 and 3. Two toggles bring a switch back to where it
     * started, and any other action is left alone.
     */
    public void toggleSwitch(Sprite sprite) {
        switch (sprite.getAction()) {
            case 0:
                sprite.setAction(1, 0);
                break;
            case 1:
                sprite.setAction(0, 0);
                break;
            case 2:
                sprite.setAction(3, 0);
                break;
            case 3:
                sprite.setAction(2, 0);
                break;
            default:
                break;
        }
    }

    public void initFallingPlatform(Sprite sprite) {
        // updateProjectile's type ranges do not include 24, so this kind does not stop projectiles
        // there.
        sprite.kind = 1;
    }

    public void updateFallingPlatform(Sprite sprite) {
        sprite.advanceFrame();
        // Falling starts in the first update the hero stands on the platform.
        // finishFallingPlatform then sets dead when that animation ends.
        if (sprite.getAction() == 0 && sprite.containsBody(GameWorld.player.getX(), GameWorld.player.getY() + 1)) {
            sprite.setAction(1, 0);
        }
    }

    public void finishFallingPlatform(Sprite sprite) {
        // This method is reached only through onAnimationEnd for type 24, after
        // updateFallingPlatform has started the fall.
        sprite.dead = true;
    }

    public void updateDoor(Sprite sprite) {
        // coins is only checked, not changed, and the effect plays on every update while both
        // conditions hold.
        if (sprite.headOverlaps(GameWorld.player.getHeadRect()) && GameWorld.coins > 0) {
            GameWorld.controller.changeState(10);
        }
    }

    public void initShuttle(Sprite sprite) {
        sprite.kind = 1;
        sprite.counters = new int[1];
    }

    /**
     * The shuttle moves by its step on every update. The hero riding it is shifted by the same
     * horizontal step afterwards.
     */
    public void updateShuttle(Sprite sprite) {
        sprite.advanceFrame();
        sprite.moveByStep();
        // reverses when blocked, then waits before it may reverse again
        if (--sprite.counters[0] <= 0 && TileMap.collides(sprite, 11)) {
            sprite.counters[0] = 20;
            // Only actions 0 and 1 reverse, to 3 and 2. If the shuttle is blocked in any other
            // action, the wait resets but the action stays the same.
            if (sprite.getAction() == 0) {
                sprite.setAction(3, 0);
            } else if (sprite.getAction() == 1) {
                sprite.setAction(2, 0);
            }
        }
        Sprite hero = GameWorld.player;
        if (sprite.containsBody(hero.getX(), hero.getY() + 1)) {
            // setPosition keeps the hero's Y and adds getStep to X, matching the shuttle's own
            // move this update.
            hero.setPosition(hero.getX() + sprite.getStep(), hero.getY());
        }
    }

    public void updateTeleporter(Sprite sprite) {
        sprite.advanceFrame();
        // The controller switches to state 8 only while the hero's head overlaps the teleporter
        // and the hero is in action 0. It does so again on every update while both hold.
        if (GameWorld.player.headOverlaps(sprite.getHeadRect()) && GameWorld.player.getAction() == 0) {
            GameWorld.controller.changeState(8);
        }
    }

    public void enterTeleporter(Sprite sprite) {
        int spriteCount = SpriteManager.getSpriteCount();
        // moves the hero to the other teleporter of the same group
        for (int i = 0; i < spriteCount; i++) {
            Sprite target = SpriteManager.getSprite(i);
            // Only a teleporter (70 or 71) with the same linkId qualifies. The first match in
            // SpriteManager order wins, and the search stops there.
            if ((target.getSubType() == 70 || target.getSubType() == 71) && target.linkId == sprite.linkId && target != sprite) {
                GameWorld.player.setPosition(target.getX(), target.getY());
                GameWorld.controller.changeState(9);
                return;
            }
        }
    }
}
