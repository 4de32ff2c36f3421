package com.game.tool;

/**
 * Screens implement set-up, release, pause and the per-tick frame; pointer handlers do nothing
 * unless overridden.
 */
public abstract class InputListener {

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void onPause();

    public void onPointerReleased(int x, int y) {
    }

    public void onPointerPressed(int x, int y) {

    }

    public void onPointerDragged(int x, int y) {

    }

    public abstract void onFrame(int heldKey, int key);

}
