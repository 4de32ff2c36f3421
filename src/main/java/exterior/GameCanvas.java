package exterior;

import com.game.tool.Assets;
import com.game.tool.InputListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A singleton canvas with one shared back buffer. Screens draw into bufferGraphics and paint only
 * copies it. Screen changes wait until the next tick.
 */
public class GameCanvas extends Canvas {
    private static GameCanvas instance;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int pendingKey = 0; // last key pressed. This value must be set to zero when read
    public static int currentKey = 0; // last key pressed, reset to zero on key released
    public static Graphics bufferGraphics;
    public static Image bufferImage;
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public final int doubleTapLimit = 300;
    private long lastKeyTime;
    private int lastKeyCode;
    public static int doubleTapKey; // double-tapped key latched for this tick
    public int queuedDoubleTap; // double-tapped key waiting to be latched
    int[] pressedXs; // x coordinates of the current pointer press and drag
    int[] pressedYs; // y coordinates of the current pointer press and drag
    public static int[] releasedXs; // x coordinates of the latest released pointer path
    public static int[] releasedYs; // y coordinates of the latest released pointer path
    private int[] stagedXs;
    private int[] stagedYs;
    private int nextScreen; // will be used upon screen change
    private boolean screenChangePending; // true when there is a pending screen change
    private InputListener currentScreen;

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }
    
    public GameCanvas() {
        setFullScreenMode(true);
        // The buffer takes its size from the static 240x320 values at construction and is not
        // resized later.
        bufferImage = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = bufferImage.getGraphics();
        // This only requests screen 0. The screen is created on the first tick.
        init();
    }
    
    public void paint(Graphics g) {
        g.drawImage(bufferImage, 0, 0, 0);
    }
    
    public static void repaintNow() {
        // trigger a repaint of the backbuffer to the screen
        instance.repaint();
        instance.serviceRepaints();
    }
    
    public void latchKeys() {
        // move a double-tapped key into doubleTapKey for this tick
        doubleTapKey = queuedDoubleTap;
        queuedDoubleTap = 0;
    }
    
    protected void keyPressed(int keyCode) {
        // convert some keys into their logical equivalents
        switch (keyCode) {
            case KEY_STAR:
            case KEY_POUND:
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM3:
            case KEY_NUM7:
            case KEY_NUM9:
                currentKey = keyCode;
                break;
            case -6:
                currentKey = -6;
                break;
            case -7:
                currentKey = -7;
                break;
            default:
                currentKey = getGameAction(keyCode);
        }
        // token value that is read and zeroed by takeKey
        pendingKey = currentKey;

        // detect a double tap of the same key within 300 ms
        long now = System.currentTimeMillis();
        // A second press of the same logical key within 300 ms is a double tap. Zeroing
        // lastKeyTime and lastKeyCode makes a third quick press start a new pair.
        if ((now - lastKeyTime) < doubleTapLimit && currentKey == lastKeyCode) {
            // double tap: queue the key
            lastKeyTime = 0;
            lastKeyCode = 0;
            queuedDoubleTap = currentKey;
        } else {
            // new key being pushed set it up for next time
            lastKeyCode = currentKey;
            lastKeyTime = now;
        }
    }
    
    protected void keyReleased(int keyCode) {
        currentKey = 0;
    }

    /**
     * Each press is returned at most once. Later calls give 0 until another press.
     */
    public static int takeKey() {
        int key = pendingKey;
        pendingKey = 0;
        return key;
    }
    
    public void pointerPressed(int x, int y) {
        // A press always starts a new one-point path and discards any path still being built.
        pressedXs = new int [] { x };
        pressedYs = new int [] { y };
        if (currentScreen != null) {
            currentScreen.onPointerPressed(x, y);
        }
    }
    
    private void stagePointers() {
        // publish the last released pointer path for this tick
        releasedXs = stagedXs;
        releasedYs = stagedYs;
        stagedXs = null;
        stagedYs = null;
    }
    
    public void pointerReleased(int x, int y) {
        // The finished path is staged and published by stagePointers on the next tick. releasedXs
        // and releasedYs are null on ticks with no release.
        stagedXs = pressedXs;
        stagedYs = pressedYs;
        pressedXs = null;
        pressedYs = null;
        if (currentScreen != null) {
            currentScreen.onPointerReleased(x, y);
        }
    }
    
    public void pointerDragged(int x, int y) {
        // This needs the arrays created by a prior press. Each drag copies the whole path, so a
        // path of n points costs n copies per drag.
        int length = pressedXs.length;
        // grow the x path by one point
        int [] newXs = new int [length + 1];
        System.arraycopy(pressedXs, 0, newXs, 0, length);
        // add the new point at the end
        newXs[length] = x;
        pressedXs = newXs; 
        
        // grow the y path by one point
        int [] newYs = new int [length + 1];
        System.arraycopy(pressedYs, 0, newYs, 0, length);
        // add the new point at the end
        newYs[length] = y;
        
        pressedYs = newYs; 
        if (currentScreen != null) {
            currentScreen.onPointerDragged(x, y);
        }
    }
    
    private void init() {
        Assets.createSaveStore();
        
        // request the first screen
        requestScreen(0);
    }
    
    public void tick() {
        // With no back buffer there is nothing for a screen to draw into, so this only repaints.
        if (bufferGraphics == null) {
            // no back buffer yet, just repaint
            repaint();
            serviceRepaints();
            return;
        }
        
        // The switch runs before input is latched, so a new screen receives this tick's double
        // tap, pointer path and key.
        if (screenChangePending) {
            // dispose of the old screen and load the new one
            switchScreen();
        }
        // latch the double-tapped key
        latchKeys();
        // stage pointer releases for this tick
        stagePointers();
        if (currentScreen != null) {
            // update and draw the current screen
            currentScreen.onFrame(currentKey, takeKey());
            // flush the back buffer to the screen
            repaint();
            serviceRepaints();
        }
    }
    
    private void switchScreen() {
        if (currentScreen != null) {
            // let the old screen release its resources
            currentScreen.onExit();
            
            // drop it and reset the clip
            currentScreen = null;
            System.gc();
            bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        }
        
        switch (nextScreen) {
            case 0:
                currentScreen = new SplashScreen();
                break;
            case 1:
                currentScreen = new MenuScreen();
                break;
            case 2:
                currentScreen = new game.GameWorld();
                break;
            case 3:
                // Screen 3 exits the application, so no new screen is set up.
                MainMIDlet.quit();
                return;
        }
        // onEnter is the new screen's setup hook. The pending flag is cleared only after the screen
        // exists.
        currentScreen.onEnter();
        screenChangePending = false;
    }
    
    public void requestScreen(int screen) {
        // Only the last request made before a tick takes effect.
        nextScreen = screen;
        screenChangePending = true;
    }
    
    public static void fillBackground(int color) {
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        bufferGraphics.setColor(color);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
    }
    
    public void showNotify() {
        if(MainMIDlet.paused) {
            MainMIDlet.paused = false;
        }
    }
    
    public void hideNotify() {
        // notify the screen it is being PAUSED
        if (!(MainMIDlet.paused) && (currentScreen != null)) {
            currentScreen.onPause();
            MainMIDlet.paused = true;
        }
    }
}
