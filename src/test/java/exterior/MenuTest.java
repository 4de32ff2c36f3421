/*
 * Checks MenuScreen's moves through the Phone helpers: selection limits, help paging, leaving the
 * about page by key or tap, and the more-apps entry. Each test shows the menu at a chosen state
 * with Phone.menu, acts, then waits two ticks so the game thread has handled the input before
 * fields are read.
 */
package exterior;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    @Test
    public void selectionMovesAndStopsAtTheEnds() throws Exception {
        MenuScreen menu = Phone.menu(0);
        // a key let go before the next tick still counts
        GameCanvas canvas = GameCanvas.getInstance();
        // Calling the handlers directly skips Phone.press, which would hold the key until the tick
        // takes it; here the release comes first.
        canvas.keyPressed(canvas.getKeyCode(Phone.DOWN));
        canvas.keyReleased(canvas.getKeyCode(Phone.DOWN));
        Phone.ticks(2);
        assertEquals(1, menu.selectedMenuItem);
        Phone.press(Phone.UP);
        assertEquals(0, menu.selectedMenuItem);
        // Seven downs from item 0 stop at item 5, the last; three ups then give 2.
        Phone.down(7);
        assertEquals(5, menu.selectedMenuItem);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(2, menu.selectedMenuItem);
        Phone.press(-6);
        Phone.ticks(2);
        assertEquals(2, menu.state);

        menu = Phone.menu(0);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(5, menu.state);
    }

    @Test(timeout = 60000)
    public void helpPagesForwardAndBack() throws Exception {
        // text that ends inside a character drops that character
        assertEquals("a", com.game.tool.Assets.decodeUtf8(new byte[]{'a', (byte) 0xE5, (byte) 0xB8}, 0, 3));
        MenuScreen menu = Phone.menu(2);
        int page = menu.helpPanel.getLinesPerPage();
        assertTrue(menu.helpPanel.getLineCount() > page);
        Phone.press(Phone.DOWN);
        Phone.ticks(2);
        // One down moves helpScroll by a whole page, not a line.
        assertEquals(page, menu.helpScroll);
        Phone.down(3);
        Phone.ticks(2);
        assertTrue(menu.helpScroll <= menu.helpPanel.getLineCount());
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.UP);
        }
        Phone.ticks(2);
        assertEquals(0, menu.helpScroll);
        Phone.press(-7);
        Phone.ticks(2);
        assertEquals(0, menu.state);
    }

    @Test
    public void aboutReturnsByKeyOrBackArea() throws Exception {
        MenuScreen menu = Phone.menu(0);
        Phone.down(4);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(3, menu.state);
        Phone.press(-7);
        Phone.ticks(2);
        assertEquals(0, menu.state);

        Phone.down(4);
        Phone.press(-6);
        Phone.ticks(2);
        assertEquals(3, menu.state);
        // Both taps are at y 300: x 10 leaves state 3 as it was, x 220 returns to state 0.
        Phone.tap(10, 300);
        assertEquals(3, menu.state);
        Phone.tap(220, 300);
        assertEquals(0, menu.state);
    }

    @Test
    public void moreAppsStaysInMenuWhenThePhoneDeclines() throws Exception {
        MenuScreen menu = Phone.menu(0);
        Phone.down(3);
        Phone.press(Phone.FIRE);
        Phone.ticks(3);
        assertEquals(0, menu.state);
        assertNotNull(MainMIDlet.instance);
    }
}
