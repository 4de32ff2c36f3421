/*
 * Draws a splash sequence into the canvas back buffer, one step per tick: state 0 wipes away a
 * white cover over an intro image, state 1 reveals a loading image behind a full-screen overlay,
 * and state 2 shows a title with a blinking prompt. frame counts ticks and sets the timing of the
 * wipe, the reveal and the blink. Each image is fetched from Assets when its state first draws and
 * is dropped when the sequence moves on. Touch coordinates from the pointer callbacks are kept in
 * touchX and touchY so the title can react to a touch as well as to a key.
 */
package exterior;

import com.game.tool.Assets;
import com.game.tool.InputListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends InputListener {
    private Graphics graphics;
    private int width;
    private int height;
    private int frame = 0;
    private int state = 2;
    public Image introImage;
    public Image loadingImage;
    public Image loadingOverlay;
    public Image titleImage;
    public Image promptImage;
    public int touchX = -1;
    public int touchY = -1;

    public SplashScreen() {
        this.graphics = GameCanvas.bufferGraphics;
    }

    public void onEnter() {
        this.height = GameCanvas.screenHeight;
        this.width = GameCanvas.screenWidth;
    }

    /**
     * GameCanvas calls this once per tick with the held key and the one-shot key from takeKey.
     * Every call advances frame and clears the buffer to white.
     */
    public void onFrame(int heldKey, int key) {
        this.frame += 1;
        GameCanvas.fillBackground(0xFFFFFF);

        // Values other than 0, 1 and 2 leave the screen plain white.
        switch(this.state) {
            case 0:
                drawIntro(key);
                break;
            case 1:
                drawLoading(key);
                break;
            case 2:
                drawTitle(key);
        }
    }

    private void drawIntro(int key) {
        if(this.introImage == null) {
            this.introImage = Assets.getImage(0);
        }

        this.graphics.drawImage(this.introImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        // draw effect covering image
        int x = GameCanvas.screenWidth / 2 - this.introImage.getWidth() / 2;
        int y = GameCanvas.screenHeight / 2 - this.introImage.getHeight() / 2;
        // The cover starts 60 px below the image top and is 60 px shorter, so the top 60 px of the
        // image stay visible for the whole wipe.
        y += 60;
        int coverWidth = this.introImage.getWidth();
        int coverHeight = this.introImage.getHeight();
        coverHeight -= 60;
        this.graphics.setColor(0xFFFFFF);
        // The cover slides 8 px right per frame, so a 100 px wide image is fully uncovered by
        // frame 13.
        this.graphics.fillRect(x + this.frame * 8, y, coverWidth, coverHeight);
        // frame is reset here, so the loading state counts from 1 on its first tick.
        if(this.frame >= 15) {
            this.frame = 0;
            this.introImage = null;
            this.state = 1;
        }
    }

    private void drawLoading(int key) {
        if(this.loadingImage == null) {
            this.loadingImage = Assets.getImage(1);
            this.loadingOverlay = Assets.getImage(2);
        }

        int x = GameCanvas.screenWidth / 2 - this.loadingImage.getWidth() / 2;
        int y = GameCanvas.screenHeight / 2 - this.loadingImage.getHeight() / 2;
        int imageWidth = this.loadingImage.getWidth();
        this.graphics.drawImage(this.loadingImage, x, y, 0);
        // The overlay is drawn before the white strips, so the strips also hide it where they
        // overlap.
        this.graphics.drawImage(this.loadingOverlay, 0, 0, 0);
        this.graphics.setColor(0xFFFFFF);

        // Amount of covered image
        if(this.frame < 10) {
            // Ten 10 px bands cover the top 100 px of the image; each band's cover is 10 - frame
            // tall, so frame 1 hides 9 px per band, frame 9 hides 1 px, and from frame 10 on
            // nothing is hidden.
            for(int row = 0; row < 10; row++) {
                this.graphics.fillRect(x, y + row * 10, imageWidth, 10 - this.frame);
            }
        }
        // frame is not reset at this change, so the title blink goes on counting from 15.
        if(this.frame == 15) {
            this.loadingImage = null;
            this.loadingOverlay = null;
            this.state = 2;
        }
    }

    public void drawTitle(int key) {
        if(this.titleImage == null) {
            this.titleImage = Assets.getImage(29);
            this.promptImage = Assets.getImage(30);
        }

        this.graphics.drawImage(this.titleImage, 0, 0, 0);

        // blink the prompt
        if(this.frame / 4 % 2 == 0) {
            // The prompt's bottom centre sits at y 64.
            this.graphics.drawImage(this.promptImage, this.width / 2, 64, Graphics.BOTTOM | Graphics.HCENTER);
        }

        // A press stores the touch and a release clears it, so a touch held during a tick counts
        // here.
        if(key != 0 || this.touchX != -1 || this.touchY != -1) {
            // The request may repeat on later ticks, which only sets the same pending target
            // again; the canvas switches screens at the start of its next tick.
            GameCanvas.getInstance().requestScreen(1);
        }
    }

    public void onPause() {}

    /**
     * The canvas calls this before dropping the screen, so every cached asset is freed, not only
     * the ones this screen loaded.
     */
    public void onExit() {
        // Clear cache
        Assets.releaseAll();
    }

    public void onPointerPressed(int x, int y) {
        this.touchX = x;
        this.touchY = y;
    }

    /**
     * Both values return to -1, the title's no-touch marker.
     */
    public void onPointerReleased(int x, int y) {
        this.touchY = -1;
        this.touchX = -1;
    }

    public void onPointerDragged(int x, int y) {}
}
