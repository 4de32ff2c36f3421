package com.game.act;

/**
 * Default sprite callbacks. Only onFinish and markDead have effects here.
 */
public class SpriteActions {

    public SpriteActions() {
    }

    public void onHit(Sprite sprite) {
    }

    /**
     * The sprite moves before its frame advances.
     */
    public void onFinish(Sprite sprite) {
        sprite.moveByStep();
        sprite.advanceFrame();
    }

    public void markDead(Sprite sprite) {
        sprite.dead = true;
    }

    public void onTouch(Sprite sprite) {
    }

    public void onIdle(Sprite sprite) {
    }

    public void onLeave(Sprite sprite) {
    }

    public void onTick(Sprite sprite) {
    }
}
