package exterior;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import com.game.tool.InputListener;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once, headless in MicroEmulator, and drives GameCanvas's key and pointer
 * handlers as a phone would.
 */
public class Phone {
    public static final int FIRE = Canvas.FIRE, UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT;
    static boolean started;

    public interface Check {
        boolean ok() throws Exception;
    }

    public static synchronized GameCanvas start() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[]{"--rms", "file", "--appclassloader", "system", "exterior.MainMIDlet"});
            waitFor(new Check() {
                public boolean ok() {
                    return MainMIDlet.instance != null && MainMIDlet.instance.canvas != null;
                }
            });
            showing(SplashScreen.class, null);
            MainMIDlet.setFrameDelay(20);
        }
        return GameCanvas.getInstance();
    }

    /** Waits until the check holds and the tick that made it hold has ended. */
    public static void waitFor(Check check) throws Exception {
        poll(check);
        tickEnded();
    }

    static void poll(Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + screen());
            }
            Thread.sleep(5);
        }
    }

    public static void ticks(int n) throws Exception {
        Thread.sleep(n * 25L + 10);
        tickEnded();
    }

    /** Waits until the canvas has set up a new screen of the given class. */
    public static InputListener showing(final Class type, final Object old) throws Exception {
        final Field pending = GameCanvas.class.getDeclaredField("screenChangePending");
        pending.setAccessible(true);
        waitFor(new Check() {
            public boolean ok() throws Exception {
                return screen() != old && type.isInstance(screen()) && !pending.getBoolean(GameCanvas.getInstance());
            }
        });
        return screen();
    }

    public static InputListener screen() throws Exception {
        Field field = GameCanvas.class.getDeclaredField("currentScreen");
        field.setAccessible(true);
        return (InputListener) field.get(GameCanvas.getInstance());
    }

    /** A soft key (-6, -7), a number key (its character) or a game action (FIRE, UP, ...). */
    public static void press(int key) throws Exception {
        final GameCanvas canvas = GameCanvas.getInstance();
        int code = key < 0 || key >= 35 ? key : canvas.getKeyCode(key);
        canvas.keyPressed(code);
        poll(new Check() {
            public boolean ok() {
                return GameCanvas.pendingKey == 0;
            }
        });
        canvas.keyReleased(code);
        tickEnded();
    }

    /** A tick has ended once the game thread is seen outside GameCanvas.tick. */
    static void tickEnded() throws Exception {
        Field field = MainMIDlet.class.getDeclaredField("mainThread");
        field.setAccessible(true);
        final Thread game = (Thread) field.get(null);
        poll(new Check() {
            public boolean ok() {
                StackTraceElement[] stack = game == null ? new StackTraceElement[0] : game.getStackTrace();
                for (int i = 0; i < stack.length; i++) {
                    if (stack[i].getMethodName().equals("tick") && stack[i].getClassName().equals(GameCanvas.class.getName())) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public static void down(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            press(DOWN);
        }
    }

    public static void tap(int x, int y) throws Exception {
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.pointerPressed(x, y);
        ticks(2);
        canvas.pointerReleased(x, y);
        ticks(2);
    }

    /** A tap at a point of the level's map. */
    public static void tapMap(int x, int y) throws Exception {
        tap(x - com.game.act.TileMap.scrollX, y - com.game.act.TileMap.scrollY);
    }

    /** A press, a drag through the points and a release; xy holds x, y pairs. */
    public static void drag(int... xy) throws Exception {
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.pointerPressed(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            canvas.pointerDragged(xy[i], xy[i + 1]);
        }
        canvas.pointerReleased(xy[xy.length - 2], xy[xy.length - 1]);
        ticks(2);
    }

    /** Starts level n as the level select does, and waits for the end of its intro. */
    public static game.GameWorld level(int n) throws Exception {
        start();
        Object old = screen();
        com.game.tool.Assets.loadSave();
        game.GameWorld.level = n;
        GameCanvas.getInstance().requestScreen(2);
        showing(game.GameWorld.class, old);
        waitFor(new Check() {
            public boolean ok() {
                return game.GameWorld.state == 0;
            }
        });
        return game.GameWorld.instance;
    }

    /** Shows screen 1 at the given menu state, as the game does when it leaves a level. */
    public static MenuScreen menu(int state) throws Exception {
        start();
        Object old = screen();
        MenuScreen.initialState = state;
        GameCanvas.getInstance().requestScreen(1);
        return (MenuScreen) showing(MenuScreen.class, old);
    }
}
