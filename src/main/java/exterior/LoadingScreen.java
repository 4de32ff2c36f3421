package exterior;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The screen the MIDlet shows while it starts. finished turns true once it is shown (a paint asked
 * for while the MIDlet is still being made can be dropped), and MainMIDlet then starts the game.
 * It also draws the two steps of the exit prompt.
 */
public class LoadingScreen extends Canvas {
    public static boolean finished = false;

    public LoadingScreen(MainMIDlet midlet) {
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(16777215);
        g.drawString("\u8f7d\u5165\u4e2d...", getWidth() / 2, getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
    }

    protected void showNotify() {
        finished = true;
    }

    /**
     * First step: -6 (否, bottom-left) returns to the menu, -7 (是, bottom-right) goes on.
     */
    public static void drawExitConfirm(Graphics g) {
        drawPrompt(g, "\u662f\u5426\u9000\u51fa\u6e38\u620f", "\u5426", "\u662f");
    }

    /**
     * Second step: -6 (是, bottom-left) opens the link and quits, -7 (否, bottom-right) quits.
     */
    public static void drawExitLinkPrompt(Graphics g) {
        drawPrompt(g, "\u8bbf\u95ee\u6e38\u620f\u9891\u9053", "\u662f", "\u5426");
    }

    // Black screen, white question in the middle, the answers in the soft keys' corners.
    private static void drawPrompt(Graphics g, String question, String left, String right) {
        int width = GameCanvas.screenWidth;
        int height = GameCanvas.screenHeight;
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(16777215);
        g.drawString(question, width / 2, height / 2, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString(left, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(right, width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
