/*
 * Drives the menu's exit path: fire on item 5 gives state 8, where -6 returns to state 0; fire
 * then -7 reaches exitPhase 1 with the MIDlet still running, and one more -7 must leave
 * MainMIDlet.instance null and running false.
 */
package exterior;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitConfirmsThenShowsLinkPromptThenQuits() throws Exception {
        MenuScreen menu = Phone.menu(0);
        menu.selectedMenuItem = 5;
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(8, menu.state);
        Phone.press(-6);
        Phone.ticks(2);
        assertEquals(0, menu.state);

        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        Phone.press(-7);
        Phone.ticks(2);
        assertEquals(1, menu.exitPhase);
        assertTrue(MainMIDlet.running);
        Phone.press(-7);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return MainMIDlet.instance == null;
            }
        });
        assertFalse(MainMIDlet.running);
    }
}
