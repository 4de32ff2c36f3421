/*
 * Exercises level objects in levels 2 to 6, 8 and 9 through taps, keys and polls on sprite state.
 * find picks a sprite by subtype, skipping type 4, and returns null once it is gone; waitAction
 * polls one sprite's action; tapOn turns a sprite's map point into a tap; walkLeftTo moves the
 * hero left.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import com.game.act.Sprite;
import com.game.act.SpriteManager;

import exterior.Phone;

public class ObjectTest {
    static Sprite find(int subType) {
        for (int i = 0; i < SpriteManager.getSpriteCount(); i++) {
            Sprite sprite = SpriteManager.getSprite(i);
            if (sprite.getType() != 4 && sprite.getSubType() == subType) {
                return sprite;
            }
        }
        return null;
    }

    static void waitAction(final Sprite sprite, final int action) throws Exception {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return sprite.getAction() == action;
            }
        });
    }

    static void tapOn(Sprite sprite) throws Exception {
        // Aims 6 pixels above the sprite's y, and tapMap subtracts the map scroll to turn the map
        // point into a screen point.
        Phone.tapMap(sprite.getX(), sprite.getY() - 6);
    }

    /** Walks the hero left until x is at most the given value, then stops him. */
    static void walkLeftTo(final int x) throws Exception {
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getX() <= x;
            }
        });
        Phone.press(Phone.FIRE);
    }

    @Test
    public void toggleBlocksVanishAndComeBack() throws Exception {
        Phone.level(2);
        final Sprite hole = find(3);
        Sprite high = find(4);
        // Both blocks start at kind 1; the hole block drops to kind 0 on reaching action 2.
        assertEquals(1, hole.kind);
        assertEquals(1, high.kind);
        // the hero walks over the solid block covering the hole
        walkLeftTo(hole.getX() + 2);
        Phone.ticks(3);
        // y 272 keeps him on the block; 288, one 16-pixel tile lower, is where he ends once it is
        // gone.
        assertEquals(272, GameWorld.player.getY());
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.ticks(20);
        Phone.press(Phone.FIRE);
        tapOn(hole);
        waitAction(hole, 2);
        assertEquals(0, hole.kind);
        // The test expects deathCount 1 after the hole block goes, 2 after the high block reaches
        // action 5, and 1 again when a second tap brings it back to action 3 and kind 1.
        assertEquals(1, GameWorld.deathCount);
        tapOn(high);
        waitAction(high, 5);
        assertEquals(2, GameWorld.deathCount);
        tapOn(high);
        waitAction(high, 3);
        assertEquals(1, high.kind);
        assertEquals(1, GameWorld.deathCount);
        // the hero falls into the hole; a trigger is ignored while he stands inside the block
        walkLeftTo(hole.getX() + 2);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getY() == 288;
            }
        });
        Phone.ticks(4);
        tapOn(hole);
        Phone.ticks(6);
        assertEquals(2, hole.getAction());
    }

    @Test
    public void beltsCarryTheHeroAndSwitchesTurnThem() throws Exception {
        Phone.level(3);
        Sprite belt = find(41);
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // 6 * 16 + 4 is x 100; once stopped there the hero still moves right over three
                // ticks, carried by belt 41.
                return GameWorld.player.getX() >= 6 * 16 + 4;
            }
        });
        Phone.press(Phone.FIRE);
        int x = GameWorld.player.getX();
        Phone.ticks(3);
        assertTrue(GameWorld.player.getX() > x);
        tapOn(find(43));
        // Taps are handled within Phone.tap's two-tick waits, so no further wait is needed: 43
        // gives the belt action 1, sprite 1 action 5 and a leftward drift; 44 gives action 2 and
        // sprite 1 action 0.
        assertEquals(1, belt.getAction());
        assertEquals(5, find(1).getAction());
        x = GameWorld.player.getX();
        Phone.ticks(3);
        assertTrue(GameWorld.player.getX() < x);
        tapOn(find(44));
        assertEquals(2, belt.getAction());
        assertEquals(0, find(1).getAction());
    }

    @Test
    public void liftCarriesTheHeroBetweenItsStops() throws Exception {
        Phone.level(4);
        final Sprite lift = find(9);
        Sprite up = find(61);
        Sprite down = find(62);
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getX() >= lift.getX() - 2;
            }
        });
        Phone.press(Phone.FIRE);
        tapOn(up);
        // The up stop sets the lift to action 5 and itself to 3; the lift halts at y 191 with the
        // hero within one pixel of 16 above it.
        assertEquals(5, lift.getAction());
        assertEquals(3, up.getAction());
        waitAction(lift, 0);
        assertEquals(191, lift.getY());
        assertEquals(lift.getY() - 16, GameWorld.player.getY(), 1);
        assertEquals(1, up.getAction());
        tapOn(up);
        // A tap on a stop after the lift has halted gives it action 0; the down stop sends it at
        // action 6 to y 287, and a further down tap carries it below 287.
        assertEquals(0, lift.getAction());
        tapOn(down);
        assertEquals(6, lift.getAction());
        waitAction(lift, 0);
        assertEquals(287, lift.getY());
        assertEquals(2, down.getAction());
        tapOn(down);
        waitAction(lift, 0);
        assertTrue(lift.getY() > 287);
        tapOn(down);
        assertEquals(0, lift.getAction());
    }

    @Test
    public void switchesSignalTheirLinkAndTeleportersMoveTheHero() throws Exception {
        Phone.level(5);
        final Sprite swtch = find(13);
        final Sprite teleporter = find(70);
        Phone.press(Phone.FIRE);
        waitAction(swtch, 1);
        // When the switch reaches action 1, linked sprites 46, 14, 48 and 59 show actions 3, 1, 11
        // and 29.
        assertEquals(3, find(46).getAction());
        assertEquals(1, find(14).getAction());
        assertEquals(11, find(48).getAction());
        assertEquals(29, find(59).getAction());
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getX() >= teleporter.getX() - 2;
            }
        });
        // a switch on the teleporters' link is no way out
        find(47).linkId = teleporter.linkId;
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Math.abs(GameWorld.player.getX() - teleporter.getX()) > 32;
            }
        });
        // The hero lands exactly at sprite 71's x, more than 32 from the teleporter, and the
        // controller returns to MOVING.
        assertEquals(find(71).getX(), GameWorld.player.getX());
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.controller.state == PlayerController.MOVING;
            }
        });
    }

    @Test
    public void coinPowerUpAndFallingPlatform() throws Exception {
        Phone.level(6);
        final Sprite platform = find(24);
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // Score 100 with sprite 32 gone marks the coin; sprite 37 is gone too once the
                // hero shows action 2 with noControl set.
                return GameWorld.score == 100 && find(32) == null;
            }
        });
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getAction() == 2;
            }
        });
        assertNull(find(37));
        assertTrue(GameWorld.controller.noControl);
        // the platform behind the hero falls when he stands on it, and goes
        Phone.press(Phone.LEFT);
        waitAction(platform, 1);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return find(24) == null;
            }
        });
        // after 200 ticks he walks again
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getAction() == 1;
            }
        });
        // noControl is cleared when the hero's action is back to 1.
        assertFalse(GameWorld.controller.noControl);
    }

    @Test
    public void shuttleCarriesTheHero() throws Exception {
        Phone.level(8);
        final Sprite shuttle = find(63);
        waitAction(shuttle, 3);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // The hero walks left to within 8 of the shuttle, which was first waited to action
                // 3, and stops.
                return GameWorld.player.getX() <= shuttle.getX() + 8;
            }
        });
        Phone.press(Phone.FIRE);
        waitAction(shuttle, 1);
        int x = GameWorld.player.getX();
        Phone.ticks(6);
        // With the shuttle at action 1 the hero keeps y 272, give or take one, while his x falls;
        // at action 2 the shuttle is left of x 64, and at action 0 it carries him right.
        assertEquals(272, GameWorld.player.getY(), 1);
        assertTrue(GameWorld.player.getX() < x);
        waitAction(shuttle, 2);
        assertTrue(shuttle.getX() < 64);
        waitAction(shuttle, 0);
        x = GameWorld.player.getX();
        Phone.ticks(6);
        assertTrue(GameWorld.player.getX() > x);
    }

    @Test
    public void soundBlocksLaunchAndLiftTheHero() throws Exception {
        Phone.level(9);
        final Sprite launch = find(7);
        final Sprite climb = find(8);
        assertNotNull(find(2));
        Phone.press(Phone.FIRE);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getX() >= launch.getX() - 2;
            }
        });
        // '1' is 49, at or above 35, so Phone.press passes it as a raw key code; it sets the
        // launch block to action 1 and the hero to 4, and '3' later sets the climb block to 3 and
        // the hero to 9.
        Phone.press('1');
        Phone.ticks(2);
        assertEquals(1, launch.getAction());
        assertEquals(4, GameWorld.player.getAction());
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getAction() == 1 && GameWorld.player.getX() >= climb.getX() - 2;
            }
        });
        Phone.press('3');
        Phone.ticks(2);
        assertEquals(3, climb.getAction());
        assertEquals(9, GameWorld.player.getAction());
    }
}
