package game;

import exterior.Phone;

/** Holds a game key down for some ticks. */
class GameCanvasKeys {
    static void hold(int action, int ticks) throws Exception {
        exterior.GameCanvas canvas = exterior.GameCanvas.getInstance();
        Phone.press(action);
        canvas.currentKey = action;
        Phone.ticks(ticks);
        canvas.currentKey = 0;
    }
}
