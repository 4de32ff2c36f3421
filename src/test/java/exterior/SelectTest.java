/*
 * Walks the chapter and level select from a written save: fire on the main menu gives state 5
 * (chapters), -6 or fire there gives state 6 (cells), and -7 or a tap at (220, 300) steps back one
 * state. A second test drags across the menu and waits for its ripple to clear.
 */
package exterior;

import static org.junit.Assert.*;

import org.junit.Test;

import com.game.tool.Assets;

public class SelectTest {
    @Test
    public void chaptersAndLevelsUnlockBySave() throws Exception {
        Phone.start();
        Assets.initSaveData();
        // With saveData[0] at 7, right stops at chapter 1; in chapter 0 seven rights reach only
        // cell 5, and in chapter 1 only cell 0, which starts level 7.
        Assets.saveData[0] = 7;
        Assets.writeSave();
        MenuScreen menu = Phone.menu(0);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(5, menu.state);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        assertEquals(1, menu.selectedChapter);
        Phone.press(Phone.LEFT);
        assertEquals(0, menu.selectedChapter);

        Phone.press(-6);
        Phone.ticks(2);
        assertEquals(6, menu.state);
        assertEquals(0, MenuScreen.chosenChapter);
        for (int i = 0; i < 7; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(5, menu.selectedCell);
        Phone.press(Phone.UP);
        // Up from cell 5 gives 2, so cells lie in rows of three.
        assertEquals(2, menu.selectedCell);
        Phone.press(-7);
        Phone.ticks(2);
        assertEquals(5, menu.state);

        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(1, MenuScreen.chosenChapter);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.selectedCell);
        Phone.tap(220, 300);
        assertEquals(5, menu.state);
        Phone.tap(220, 300);
        assertEquals(0, menu.state);

        // level 7 starts from chapter 2's first cell
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        Phone.press(Phone.FIRE);
        Phone.showing(game.GameWorld.class, menu);
        assertEquals(7, game.GameWorld.level);

        // with every level open, right stops at the last chapter
        Assets.saveData[0] = 25;
        Assets.writeSave();
        menu = Phone.menu(5);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(3, menu.selectedChapter);
    }

    @Test
    public void dragInMenusLeavesRipples() throws Exception {
        final MenuScreen menu = Phone.menu(0);
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.pointerPressed(50, 50);
        canvas.pointerDragged(60, 60);
        // The ripple appears on the drag itself, before any tick, and the list must empty after
        // release.
        assertEquals(1, menu.ripples.size());
        canvas.pointerReleased(60, 60);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return menu.ripples.isEmpty();
            }
        });
    }
}
