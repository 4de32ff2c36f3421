/*
 * Follows start-up: after Phone.start, LoadingScreen.finished is true and the splash screen stays
 * five ticks untouched, until fire or, after requestScreen(0) shows it again, a tap at (120, 200)
 * replaces it with the menu, in state 0 after fire.
 */
package exterior;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadingThenTitleThenKeyOrTouchOpensMenu() throws Exception {
        Phone.start();
        assertTrue(LoadingScreen.finished);
        Object title = Phone.showing(SplashScreen.class, null);
        Phone.ticks(5);
        assertSame(title, Phone.screen());
        Phone.press(Phone.FIRE);
        assertEquals(0, ((MenuScreen) Phone.showing(MenuScreen.class, title)).state);

        Object menu = Phone.screen();
        GameCanvas.getInstance().requestScreen(0);
        title = Phone.showing(SplashScreen.class, menu);
        Phone.ticks(5);
        assertSame(title, Phone.screen());
        Phone.tap(120, 200);
        Phone.showing(MenuScreen.class, title);
    }
}
