/*
 * Checks hazards in levels 7, 10 and 11 by polling sprites through SpriteManager, reusing
 * ObjectTest's lookups; each test ends waiting for heroDies, which holds once the player's action
 * is 11. count tallies sprites matching both a type and a subtype.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import com.game.act.Sprite;
import com.game.act.SpriteManager;

import exterior.Phone;

public class HazardTest {
    static Phone.Check heroDies() {
        return new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getAction() == 11;
            }
        };
    }

    static int count(int type, int subType) {
        int n = 0;
        for (int i = 0; i < SpriteManager.getSpriteCount(); i++) {
            Sprite sprite = SpriteManager.getSprite(i);
            if (sprite.getType() == type && sprite.getSubType() == subType) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void spawnersShootUntilWallsBlocksOrTheHero() throws Exception {
        Phone.level(7);
        // one shot of each direction, taken in one pass over one copy of the list
        final Sprite[] shots = new Sprite[4];
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // The poll runs on the test thread while the game thread changes the list, so it
                // reads one array copy and clears shots each pass, leaving no shot from an older
                // pass.
                Object[] sprites = SpriteManager.activeSprites.toArray();
                for (int i = 0; i < 4; i++) {
                    shots[i] = null;
                }
                for (int i = 0; i < sprites.length; i++) {
                    Sprite sprite = (Sprite) sprites[i];
                    // Shots are subtype 60 sprites filed by action 0 to 3, one per slot.
                    if (sprite.getSubType() == 60 && sprite.getAction() < 4) {
                        shots[sprite.getAction()] = sprite;
                    }
                }
                return shots[0] != null && shots[1] != null && shots[2] != null && shots[3] != null;
            }
        });
        // a shot goes at a wall, and at the solid block before the wall behind it
        final Sprite right = shots[0];
        final Sprite left = shots[1];
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return !SpriteManager.activeSprites.contains(right) && !SpriteManager.activeSprites.contains(left);
            }
        });
        // Gone from the list, the right shot ended past x 432 (27 tiles of 16) and the left one
        // stopped while still past x 320 (20 tiles).
        assertTrue(right.getX() > 27 * 16);
        assertTrue(left.getX() > 20 * 16);
        // Fire then left sends the hero left, as in walkLeftTo, until he dies.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        Phone.waitFor(heroDies());
    }

    @Test
    public void walkersFallTurnKillAndAreKnockedOut() throws Exception {
        Phone.level(10);
        final Sprite first = ObjectTest.find(1);
        final Sprite second = ObjectTest.find(5);
        assertEquals(1, first.kind);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // second counts as landed at y 272 with action 0 or 1.
                return second.getY() == 272 && second.getAction() <= 1;
            }
        });
        // turns at the marker tile and at the other walker
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return first.getAction() == 3;
            }
        });
        // The first walker must show action 3 and then action 2, in that order.
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return first.getAction() == 2;
            }
        });
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        Phone.waitFor(heroDies());
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // After the hero's death exactly one sprite of type 3 with subtype 1 or 5 remains.
                return count(3, 1) + count(3, 5) == 1;
            }
        });
    }

    @Test
    public void enemyTwoShowsContactAndEnemyFourWakesAndKills() throws Exception {
        Phone.level(11);
        final Sprite two = ObjectTest.find(2);
        final Sprite four = ObjectTest.find(4);
        Phone.press(Phone.FIRE);
        ObjectTest.waitAction(two, 2);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameWorld.player.getX() > two.getX() + 16;
            }
        });
        Phone.press(Phone.FIRE);
        // Stopped more than 16 past two, the hero leaves it at action 2 for 30 ticks before it
        // returns to 0.
        Phone.ticks(30);
        assertEquals(2, two.getAction());
        ObjectTest.waitAction(two, 0);

        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        ObjectTest.waitAction(four, 1);
        // four reaches action 1 with the hero within 36 pixels of it.
        assertTrue(Math.abs(GameWorld.player.getX() - four.getX()) <= 36);
        Phone.waitFor(heroDies());
    }
}
