/*
 * Starts the game in two stages: the constructor launches a helper thread that polls a static
 * finished flag every 100 ms, and once it is set, startGame builds the canvas singleton and starts
 * the run loop on its own thread. The loop calls the canvas tick, then sleeps out whatever is left
 * of frameDelay, spinning while paused is set and ending once quit clears running. The canvas sets
 * paused when it is hidden and clears it when shown again. The static instance lets quit and
 * openLink reach the MIDlet from other classes.
 */
package exterior;

import com.game.tool.Assets;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements Runnable {
    public static MainMIDlet instance;
    GameCanvas canvas = null;
    public static boolean paused = false;
    private static Thread mainThread = null;
    public static boolean running = true;
    long initialMemory;
    LoadingScreen loader;
    private static int frameDelay = 0;
    private long lastTime;
    
    public MainMIDlet(){
        instance = this;
        loader = new LoadingScreen(instance);
        
        new Thread(){
            public void run(){
                while(!LoadingScreen.finished){
                    try{
                        Thread.sleep(100);
                        Thread.yield();
                    }catch(Exception e){}
                }
                loader = null;
                System.gc();
                startGame();
            }
        }.start();
    }
    
    public void startGame(){
        initialMemory = Runtime.getRuntime().totalMemory();
        lastTime = System.currentTimeMillis();
        this.canvas = GameCanvas.getInstance();
        setFrameDelay(50);
        mainThread = new Thread(this);
        mainThread.start();
        Display.getDisplay(this).setCurrent(canvas);
        canvas.showNotify();
    }
 
    public void startApp() {}
    
    public void pauseApp() {
        // The canvas exists only once the loading screen has started the game.
        if (canvas != null) {
            canvas.hideNotify();
        }
    }
    
    public void destroyApp(boolean ub) {}
    
    /**
     * quit is reached from the canvas's screen switch inside a tick, so clearing running first
     * makes the loop stop once that tick returns; instance is cleared last because the two calls
     * before it still go through it.
     */
    public static void quit() {
        // mark program as inactive
        running = false;
        
        mainThread = null;
        Assets.releaseAll();
        System.gc();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    
    public void run() {
        while (running) {
            // check if paused
            while (paused) {
                // The wait is a busy yield with no sleep, so it ends on the first pass after
                // showNotify clears the flag.
                Thread.yield();
            }
            
            // do the game tick
            if (canvas != null) {
                canvas.tick();
            }
            
            // sleep for a while
            int runTime = frameDelay - (int)(System.currentTimeMillis() - lastTime);
            try {
                if (runTime > 0) {
                    Thread.sleep(runTime);
                } else {
                    Thread.yield();
                }
            } catch (Exception e) {}
            lastTime = System.currentTimeMillis();
        }
    }
    
    
    /**
     * Returns the platformRequest result, and false if the request throws.
     */
    public static boolean openLink() {
        boolean result = false;
        try {
            result = instance.platformRequest("http://portal.example/more-games");
        } catch(Exception ex) {}
        return result;
    }
    
    
    public static void setFrameDelay(int ms) {
        frameDelay = ms;
    }
}
