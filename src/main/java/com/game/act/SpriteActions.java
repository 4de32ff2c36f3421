/*
 * Default callback set whose hooks a subclass may override; onUpdate moves the sprite before
 * advancing its frame.
 */
package com.game.act;

/**
 * Default sprite callbacks. Only onUpdate and onAnimationEnd have effects here.
 */
public class SpriteActions {

    public SpriteActions() {
    }

    public void onInit(Sprite sprite) {
    }

    public void onUpdate(Sprite sprite) {
        sprite.moveByStep();
        sprite.advanceFrame();
    }

    public void onAnimationEnd(Sprite sprite) {
        // A dead sprite is dropped by SpriteManager.updateSprites as soon as its update call
        // returns.
        sprite.dead = true;
    }

    public void onTouch(Sprite sprite) {
    }

    public void onSignal(Sprite sprite) {
    }

    public void onLeave(Sprite sprite) {
    }

    public void onTick(Sprite sprite) {
    }
}
