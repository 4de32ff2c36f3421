package game;

import static org.junit.Assert.*;

import org.junit.Test;

import com.game.act.SpriteManager;
import com.game.act.TileMap;

import exterior.Phone;

public class PlayTest {
    static Phone.Check heroAt(final int action) {
        return new Phone.Check() {
            public boolean ok() {
                return GameWorld.player != null && GameWorld.player.getAction() == action;
            }
        };
    }

    @Test
    public void introThenWalkTurnJumpFallAndDie() throws Exception {
        Phone.start();
        GameWorld.level = 1;
        exterior.GameCanvas.getInstance().requestScreen(2);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.state == GameWorld.STATE_INTRO && GameWorld.instance != null && GameWorld.instance.introTicks > 0;
            }
        });
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.state == GameWorld.STATE_PLAYING;
            }
        });
        assertTrue(GameWorld.instance.introTicks >= 80);
        assertEquals(0, GameWorld.player.getAction());
        assertEquals(256, GameWorld.player.getY());

        // while he stands, the arrows pan the camera
        int scroll = TileMap.scrollX;
        GameCanvasKeys.hold(Phone.RIGHT, 10);
        assertTrue(TileMap.scrollX > scroll);
        // and so does a touch on the drawn down arrow
        Phone.tap(120, 275);
        assertTrue(GameWorld.instance.offsetY > 0);

        // turned left into the deadly tile, he dies and the level restarts
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        Phone.waitFor(heroAt(11));
        Phone.waitFor(heroAt(0));
        assertEquals(72, GameWorld.player.getX());

        Phone.press(Phone.FIRE);
        Phone.waitFor(heroAt(1));
        // off the ledge: he falls, lands and walks on
        Phone.waitFor(heroAt(5));
        Phone.waitFor(heroAt(7));
        Phone.waitFor(heroAt(1));
        assertEquals(272, GameWorld.player.getY());
        int x = GameWorld.player.getX();
        Phone.press(Phone.FIRE);
        Phone.ticks(4);
        assertEquals(0, GameWorld.player.getAction());
        assertEquals(x, GameWorld.player.getX(), 4);

        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.waitFor(heroAt(3));
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getY() < 260;
            }
        });
        Phone.waitFor(heroAt(1));
        assertEquals(272, GameWorld.player.getY());
        // the camera follows him
        assertTrue(TileMap.scrollX > 0);

        // turned left he walks to the ledge and turns at its wall
        Phone.press(Phone.LEFT);
        Phone.ticks(2);
        assertTrue(GameWorld.player.isFlipped());
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return !GameWorld.player.isFlipped();
            }
        });
        assertTrue(GameWorld.player.getX() > 6 * 16);
    }

    @Test
    public void touchesAndTheHud() throws Exception {
        GameWorld world = Phone.level(1);
        int sprites = SpriteManager.getSpriteCount();
        // a tap on the hero acts as fire, and leaves effect sprites
        Phone.tapMap(GameWorld.player.getX(), GameWorld.player.getY() - 6);
        assertTrue(SpriteManager.getSpriteCount() > sprites);
        Phone.waitFor(heroAt(1));
        // a swipe on him to the left turns him, to the right turns him back
        int sx = GameWorld.player.getX() - TileMap.scrollX, sy = GameWorld.player.getY() - TileMap.scrollY - 6;
        Phone.drag(sx + 4, sy, sx, sy, sx - 4, sy, sx - 8, sy);
        assertTrue(GameWorld.player.isFlipped());
        sx = GameWorld.player.getX() - TileMap.scrollX;
        Phone.drag(sx - 4, sy, sx, sy, sx + 4, sy, sx + 8, sy);
        assertFalse(GameWorld.player.isFlipped());
        sx = GameWorld.player.getX() - TileMap.scrollX;
        sy = GameWorld.player.getY() - TileMap.scrollY;
        Phone.drag(sx, sy, sx, sy - 4, sx, sy - 8, sx, sy - 12);
        assertEquals(3, GameWorld.player.getAction());
        // the HUD counts the time
        assertTrue(GameWorld.time > 0);
        // a tap on the pause button opens the pause menu
        Phone.tap(10, 300);
        assertEquals(GameWorld.STATE_MENU, GameWorld.state);
    }
}
