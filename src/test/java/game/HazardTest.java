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
            if (sprite.getSpriteWidth() == type && sprite.getSpriteHeight() == subType) {
                n++;
            }
        }
        return n;
    }

    static Sprite shot(int action) {
        for (int i = 0; i < SpriteManager.getSpriteCount(); i++) {
            Sprite sprite = SpriteManager.getSprite(i);
            if (sprite.getSpriteHeight() == 60 && sprite.getAction() == action) {
                return sprite;
            }
        }
        return null;
    }

    @Test
    public void spawnersShootUntilWallsBlocksOrTheHero() throws Exception {
        Phone.level(7);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return count(2, 60) >= 4;
            }
        });
        int directions = 0;
        for (int i = 0; i < SpriteManager.getSpriteCount(); i++) {
            Sprite sprite = SpriteManager.getSprite(i);
            if (sprite.getSpriteHeight() == 60) {
                directions |= 1 << sprite.getAction();
            }
        }
        assertEquals(15, directions);
        // a shot goes at a wall, and at the solid block before the wall behind it
        final Sprite right = shot(0);
        final Sprite left = shot(1);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return !SpriteManager.activeSprites.contains(right) && !SpriteManager.activeSprites.contains(left);
            }
        });
        assertTrue(right.getX() > 27 * 16);
        assertTrue(left.getX() > 20 * 16);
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
                return second.getY() == 272 && second.getAction() <= 1;
            }
        });
        // turns at the marker tile and at the other walker
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return first.getAction() == 3;
            }
        });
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
        Phone.ticks(30);
        assertEquals(2, two.getAction());
        ObjectTest.waitAction(two, 0);

        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        ObjectTest.waitAction(four, 1);
        assertTrue(Math.abs(GameWorld.player.getX() - four.getX()) <= 36);
        Phone.waitFor(heroDies());
    }
}
