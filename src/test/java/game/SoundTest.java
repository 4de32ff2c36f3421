/*
 * Drives the emulated phone through the main menu, level 1 and its pause menu, checking after each
 * sound toggle that Assets.soundEnabled and Assets.currentMidi agree. Each step waits by polling
 * these shared statics through Phone.waitFor or a fixed number of ticks.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import com.game.tool.Assets;

import exterior.Phone;

public class SoundTest {
    /**
     * Polls until Assets.currentMidi equals tune, so the 120-second timeout fails the test if that
     * tune never starts.
     */
    static void waitForTune(final int tune) throws Exception {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Assets.currentMidi == tune;
            }
        });
    }

    @Test(timeout = 120000)
    public void soundSwitchStopsAndStartsTheTunes() throws Exception {
        Phone.menu(0);
        waitForTune(1);
        // Down then fire turns sound off: the menu tune 1 stops and currentMidi reads -1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertFalse(Assets.soundEnabled);
        assertEquals(-1, Assets.currentMidi);
        Phone.press(Phone.FIRE);
        waitForTune(1);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(-1, Assets.currentMidi);

        // With sound off, neither the level nor its result screen starts a tune.
        Phone.level(1);
        assertEquals(-1, Assets.currentMidi);
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.state == GameWorld.STATE_RESULT && GameWorld.showtime > 0;
            }
        });
        assertEquals(-1, Assets.currentMidi);

        // switched on in the pause menu, the level's tune plays when play goes on
        Phone.level(1);
        Phone.press(-6);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertTrue(Assets.soundEnabled);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // Level 1 plays tune 3 once play goes on.
        waitForTune(3);
        // a tune that is missing is given up, not tried forever
        Assets.playMidi(9, 1);
    }
}
