/*
 * Finishes level 1 twice from a fresh save and checks the result values, the saved slots and the
 * file record store. finishLevel1 starts the level, presses fire once and waits for one coin and
 * then for STATE_RESULT with showtime above zero.
 */
package game;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import com.game.tool.Assets;

import exterior.MenuScreen;
import exterior.Phone;

public class FinishTest {
    @Test
    public void keyThenDoorThenResultAndSave() throws Exception {
        Phone.start();
        Assets.initSaveData();
        Assets.writeSave();
        finishLevel1();
        assertEquals(15, GameWorld.player.getAction());
        assertEquals(1000, GameWorld.timeBonus);
        assertEquals("c", GameWorld.grade);
        assertTrue(GameWorld.ifBeatRecord);
        // The first run leaves slot 0 at 2, slot 1 at 4 and slot 25 at 10; the second run, with
        // the same total of 1000, must leave slots 1 and 25 unchanged.
        assertEquals(2, Assets.saveData[0]);
        assertEquals(4, Assets.saveData[1]);
        assertEquals(10, Assets.saveData[25]);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        // Fire in the result raises showtime to 50 or more; a second fire leaves for the menu in
        // state 6.
        assertTrue(GameWorld.showtime >= 50);
        Object result = Phone.screen();
        Phone.press(Phone.FIRE);
        MenuScreen menu = (MenuScreen) Phone.showing(MenuScreen.class, result);
        assertEquals(6, menu.state);

        // progress kept: the file record store gives a new run the levels unlocked by this one
        assertTrue(new File(System.getProperty("user.home"), ".microemulator").isDirectory());
        assertFalse(Assets.createSaveStore());
        assertEquals(2, Assets.readRecord("save", 1)[0]);

        // the same total again beats no record: no tab, the save's grade and best stay
        finishLevel1();
        assertEquals(1000, GameWorld.score + GameWorld.timeBonus);
        assertFalse(GameWorld.ifBeatRecord);
        assertEquals(4, Assets.saveData[1]);
        assertEquals(10, Assets.saveData[25]);
    }

    private static void finishLevel1() throws Exception {
        Phone.level(1);
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.coins == 1;
            }
        });
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.state == GameWorld.STATE_RESULT && GameWorld.showtime > 0;
            }
        });
    }
}
