package com.game.tool;

/**
 * Screens implement hide, show, tick and key handling; pointer handlers do nothing unless
 * overridden.
 */
public abstract class InputListener {

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onTick();

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {

    }

    public void onPointerDragged(int x, int y) {

    }

    public abstract void onKeyPressed(int key, int drawSpecial);

}
