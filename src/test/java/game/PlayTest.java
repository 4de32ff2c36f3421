package game;

import static org.junit.Assert.*;

import org.junit.Test;

import exterior.Phone;

public class PlayTest {
    @Test
    public void probe() throws Exception {
        GameWorld world = Phone.level(1);
        System.out.println("hero " + GameWorld.player.getX() + "," + GameWorld.player.getY() + " action " + GameWorld.player.getAction() + " state " + GameWorld.controller.state);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 10; i++) {
            Phone.ticks(4);
            System.out.println("hero " + GameWorld.player.getX() + "," + GameWorld.player.getY() + " action " + GameWorld.player.getAction() + " state " + GameWorld.controller.state + " scroll " + com.game.act.TileMap.scrollX);
        }
        Phone.press(Phone.UP);
        for (int i = 0; i < 10; i++) {
            Phone.ticks(2);
            System.out.println("hero " + GameWorld.player.getX() + "," + GameWorld.player.getY() + " action " + GameWorld.player.getAction() + " state " + GameWorld.controller.state + " scroll " + com.game.act.TileMap.scrollX);
        }
        Phone.press(Phone.LEFT);
        for (int i = 0; i < 30; i++) {
            Phone.ticks(4);
            System.out.println("hero " + GameWorld.player.getX() + "," + GameWorld.player.getY() + " action " + GameWorld.player.getAction() + " state " + GameWorld.controller.state + " scroll " + com.game.act.TileMap.scrollX);
        }
    }
}
