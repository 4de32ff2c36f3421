/*
 * Drives level 1's pause menu and the phone's hide and show notices. -6 while playing gives
 * STATE_MENU, where the hero's x holds still; hideNotify is expected to set Assets.currentMidi to
 * -1 and pause the level until fire resumes play and music 3.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import com.game.tool.Assets;

import exterior.GameCanvas;
import exterior.MenuScreen;
import exterior.Phone;

public class PauseTest {
    @Test
    public void pauseMenuEntries() throws Exception {
        GameWorld world = Phone.level(1);
        Phone.press(Phone.FIRE);
        Phone.ticks(10);
        Phone.press(-6);
        Phone.ticks(2);
        assertEquals(GameWorld.STATE_MENU, GameWorld.state);
        int x = GameWorld.player.getX();
        Phone.ticks(4);
        assertEquals(x, GameWorld.player.getX());
        // restart
        Phone.down(1);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(GameWorld.STATE_PLAYING, GameWorld.state);
        // Restart returns the hero to x 72 and to STATE_PLAYING.
        assertEquals(72, GameWorld.player.getX());
        // help, paged, -7 back to the menu
        Phone.press(-6);
        // -6 reopens the menu at its top entry: no down continues, one restarts, three opens help,
        // four asks to return.
        Phone.down(3);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(GameWorld.STATE_HELP, GameWorld.state);
        Phone.press(Phone.DOWN);
        Phone.ticks(2);
        // One down in help moves pageIndex by a whole page.
        assertEquals(world.page.getLinesPerPage(), world.pageIndex);
        Phone.press(-7);
        Phone.ticks(2);
        assertEquals(GameWorld.STATE_MENU, GameWorld.state);
        // continue
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(GameWorld.STATE_PLAYING, GameWorld.state);
        // return to the menu: -6 at the confirm stays, -7 leaves
        Phone.press(-6);
        Phone.down(4);
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(GameWorld.STATE_EXIT, GameWorld.state);
        Phone.press(-6);
        Phone.ticks(2);
        assertEquals(GameWorld.STATE_MENU, GameWorld.state);
        // Fire on the same entry reopens the confirm, where -7 leaves for MenuScreen at state 0.
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        Phone.press(-7);
        assertEquals(0, ((MenuScreen) Phone.showing(MenuScreen.class, world)).state);
    }

    @Test
    public void phoneHidingTheGamePausesIt() throws Exception {
        Phone.level(1);
        assertEquals(3, Assets.currentMidi);
        GameCanvas.getInstance().hideNotify();
        assertEquals(-1, Assets.currentMidi);
        assertEquals(GameWorld.STATE_MENU, GameWorld.state);
        GameCanvas.getInstance().showNotify();
        Phone.press(Phone.FIRE);
        Phone.ticks(2);
        assertEquals(GameWorld.STATE_PLAYING, GameWorld.state);
        assertEquals(3, Assets.currentMidi);
    }
}
