import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Makes the game's binary data in src/main/resources: the blank (flat-filled) images, the silent
 * tunes, the sprite sheets (/name.gif, the layout SpriteSheet reads) and the 24 level maps
 * (/levelN.jpg, the layout TileMap.loadMap reads). Run from the project folder:
 * java tools/MakeData.java
 */
public class MakeData {
    static final String OUT = "src/main/resources/";

    public static void main(String[] args) throws Exception {
        images();
        tunes();
        sheets();
        levels();
    }

    // ---- images: number, width, height, colour -------------------------------------------------

    static final int[][] IMAGES = {
        {0, 160, 120, 0x3060a0}, {1, 100, 100, 0x3060a0}, {2, 240, 320, 0x203050},
        {3, 64, 64, 0x806040}, {17, 64, 64, 0x608040}, {18, 64, 64, 0x607080}, {19, 64, 64, 0x806080},
        {4, 240, 320, 0x284878}, {14, 240, 320, 0x285838}, {15, 240, 320, 0x384858}, {16, 240, 320, 0x483858},
        {5, 200, 250, 0x505050}, {6, 160, 30, 0x909090}, {60, 160, 30, 0xc0c0c0},
        {7, 360, 20, 0x000000}, {8, 240, 320, 0x305070}, {9, 80, 40, 0xc04040},
        {11, 120, 16, 0x000000}, {12, 240, 59, 0x000000}, {13, 80, 80, 0xd0b040},
        {20, 16, 16, 0xffffff}, {21, 16, 16, 0xffd000}, {22, 60, 20, 0x404040}, {23, 108, 12, 0xffffff},
        {24, 128, 33, 0x707070}, {25, 42, 21, 0xffffff}, {26, 200, 25, 0xa0a0a0}, {27, 252, 30, 0xffffff},
        {28, 292, 49, 0xe0e0e0}, {29, 240, 320, 0x204070}, {30, 120, 20, 0xffffff}, {31, 288, 19, 0xffffff},
        {32, 240, 320, 0xe0d8c0}, {33, 107, 105, 0x806030}, {34, 120, 30, 0x404040},
        {35, 150, 92, 0x5080c0}, {36, 150, 92, 0x50c080}, {37, 150, 92, 0xc08050}, {38, 150, 92, 0xa050c0},
        {39, 93, 92, 0x303030}, {40, 93, 92, 0x303030}, {41, 93, 92, 0x303030}, {42, 93, 92, 0x303030},
        {52, 240, 320, 0x305060}, {53, 240, 320, 0x306050}, {54, 188, 37, 0xffffff}, {55, 77, 39, 0xc0a040},
        {56, 38, 38, 0x404040}, {57, 75, 18, 0xffffff}, {58, 75, 18, 0xffff00}, {59, 66, 22, 0x000000},
    };

    static void images() throws Exception {
        for (int[] i : IMAGES) {
            ImageIO.write(flat(i[1], i[2], i[3]), "png", new File(OUT + i[0] + ".png"));
        }
        // the result screen's two 41x50 frames, loaded by Assets.loadJpeg("0")
        ImageIO.write(flat(82, 50, 0xc0c0c0), "jpg", new File(OUT + "0.jpe"));
    }

    static BufferedImage flat(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    // ---- tunes: 1 menu, 2-5 levels, 6 result; each four silent seconds --------------------------

    static void tunes() throws Exception {
        // one track: a delta of 768 ticks (4 s at 120 bpm), then the end of the track
        byte[] midi = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 5, (byte) 0x86, 0x00, (byte) 0xff, 0x2f, 0x00};
        for (int n = 1; n <= 6; n++) {
            write(OUT + n + ".mid", midi);
        }
    }

    // ---- sprite sheets --------------------------------------------------------------------------

    /**
     * A sheet of one flat image w x h drawn with its bottom middle at the sprite position
     * (sequence 0), and an empty sequence 1 for frames that show nothing.
     */
    static class Sheet {
        List<int[]> images = new ArrayList<>();
        List<int[]> sequences = new ArrayList<>();
        List<List<int[]>> actions = new ArrayList<>();
        List<int[]> flow = new ArrayList<>(); // loop, chained action (-1 none)
        int[] head;
        int[] body;

        Sheet(int w, int h, int argb) {
            images.add(new int[]{w, h, argb});
            images.add(new int[]{1, 1, 0});
            sequences.add(new int[]{0, -w / 2, -h});
            sequences.add(new int[]{1, 0, 0});
            head = body = new int[]{-w / 2, -h, w, h};
        }

        // a frame: draw sequence, ticks, step x and y, with the sheet's head and body boxes
        int[] f(int seq, int ticks, int sx, int sy) {
            return new int[]{seq, ticks, sx, sy, head[0], head[1], head[2], head[3], body[0], body[1], body[2], body[3]};
        }

        // a frame without boxes
        int[] nf(int seq, int ticks) {
            return new int[]{seq, ticks, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }

        Sheet act(int loop, int next, int[]... frames) {
            actions.add(java.util.Arrays.asList(frames));
            flow.add(new int[]{loop, next});
            return this;
        }

        // n one-frame actions that loop
        Sheet still(int n) {
            for (int i = 0; i < n; i++) {
                act(1, -1, f(0, 4, 0, 0));
            }
            return this;
        }

        byte[] bytes() throws Exception {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(sequences.size());
            for (int[] s : sequences) {
                out.write(s.length / 3);
                for (int p = 0; p < s.length; p += 3) {
                    out.write(s[p]);
                    out.writeShort(s[p + 1]);
                    out.writeShort(s[p + 2]);
                }
            }
            int n = actions.size();
            out.write(n);
            for (int a = 0; a < n; a++) {
                out.write(actions.get(a).size());
            }
            for (int a = 0; a < n; a++) {
                out.write(0); // chained actions start at frame 0
            }
            for (int a = 0; a < n; a++) {
                out.write(Math.max(flow.get(a)[1], 0));
            }
            for (int a = 0; a < n; a++) {
                out.write(flow.get(a)[1] >= 0 ? 1 : 0);
            }
            for (int a = 0; a < n; a++) {
                out.write(flow.get(a)[0]);
            }
            for (List<int[]> frames : actions) {
                out.write(frames.size());
                for (int[] f : frames) {
                    for (int v : f) {
                        out.write(v);
                    }
                }
            }
            out.write(images.size());
            for (int[] i : images) {
                out.write(i[0]);
                out.write(i[1]);
                for (int p = 0; p < i[0] * i[1]; p++) {
                    out.writeInt(i[2]);
                }
            }
            return bytes.toByteArray();
        }

        void save(String name) throws Exception {
            write(OUT + name + ".gif", bytes());
        }
    }

    static int[][] repeat(int n, int[] frame) {
        int[][] frames = new int[n][];
        java.util.Arrays.fill(frames, frame);
        return frames;
    }

    static int[][] join(int[][]... parts) {
        List<int[]> all = new ArrayList<>();
        for (int[][] p : parts) {
            all.addAll(java.util.Arrays.asList(p));
        }
        return all.toArray(new int[0][]);
    }

    static void sheets() throws Exception {
        // The hero: his position is the middle of his feet; actions as PlayerController.setState
        // picks them. Jumps rise and come down, falls loop downward.
        Sheet hero = new Sheet(12, 14, 0xffe03030);
        hero.head = new int[]{-6, -14, 12, 8};
        int[][] jump = join(repeat(1, hero.f(0, 1, 0, 0)), repeat(6, hero.f(0, 1, 2, -4)),
            repeat(2, hero.f(0, 1, 2, 0)), repeat(6, hero.f(0, 1, 2, 4)));
        hero.act(1, -1, hero.f(0, 4, 0, 0))                                             // 0 stand
            .act(1, -1, hero.f(0, 4, 2, 0), hero.f(0, 4, 2, 0))                          // 1 walk
            .act(1, -1, hero.f(0, 2, 4, 0), hero.f(0, 2, 4, 0))                          // 2 run
            .act(0, -1, jump)                                                            // 3 jump
            .act(0, -1, join(repeat(1, hero.f(0, 1, 0, 0)), repeat(10, hero.f(0, 1, 1, -5)))) // 4 launch
            .act(1, -1, hero.f(0, 1, 1, 4))                                              // 5 fall
            .still(1)                                                                    // 6
            .act(0, -1, repeat(2, hero.f(0, 2, 0, 0)))                                   // 7 land
            .still(1)                                                                    // 8
            .act(0, -1, join(repeat(1, hero.f(0, 1, 0, 0)), repeat(10, hero.f(0, 1, 0, -4)))) // 9 climb
            .still(1)                                                                    // 10
            .act(0, -1, repeat(6, hero.f(0, 3, 0, 0)))                                   // 11 die
            .act(0, -1, repeat(3, hero.f(0, 2, 0, 0)))                                   // 12 teleport out
            .act(0, -1, repeat(3, hero.f(0, 2, 0, 0)))                                   // 13 teleport in
            .still(1)                                                                    // 14
            .act(0, -1, repeat(4, hero.f(0, 2, 0, 0)))                                   // 15 leave by the door
            .act(0, -1, jump);                                                           // 16 bounce
        hero.save("hero");

        Sheet touch = new Sheet(6, 6, 0xffffffff);
        touch.act(0, -1, repeat(3, touch.nf(0, 2))).act(0, -1, repeat(3, touch.nf(0, 2))).save("touch");

        Sheet key = new Sheet(10, 10, 0xffffd000);
        key.act(1, -1, key.f(0, 4, 0, 0)).act(0, -1, repeat(2, key.f(0, 2, 0, -2))).save("key");
        new Sheet(16, 24, 0xff804020).still(1).save("door");

        Sheet coin = new Sheet(8, 8, 0xffffe000);
        coin.act(1, -1, coin.f(0, 4, 0, 0)).act(0, -1, repeat(2, coin.f(0, 2, 0, -2))).save("coin");
        new Sheet(10, 10, 0xffff00ff).still(1).save("power");

        // menu ripples (sequences 0-4), result marks (0-1), digits
        Sheet ripple = new Sheet(2, 2, 0xffffffff);
        ripple.sequences.clear();
        ripple.images.clear();
        for (int i = 0; i < 5; i++) {
            ripple.images.add(new int[]{2 + 2 * i, 2 + 2 * i, 0xc0ffffff});
            ripple.sequences.add(new int[]{i, -1 - i, -1 - i});
        }
        ripple.still(1).save("xingsi");
        Sheet marks = new Sheet(40, 40, 0xffffffff);
        marks.images.set(1, new int[]{60, 60, 0x80ffffff});
        marks.sequences.set(0, new int[]{0, -20, -20});
        marks.sequences.set(1, new int[]{1, -30, -30});
        marks.still(1).save("hua");
        new Sheet(10, 14, 0xffffffff).still(1).save("shuzi");

        // toggle blocks: 0 and 3 solid, 1 and 4 vanish, 2 and 5 gone, 6 and 7 come back
        Sheet block = new Sheet(16, 16, 0xff909090);
        int[][] vanish = {block.f(0, 2, 0, 0), block.f(1, 2, 0, 0)};
        int[][] appear = {block.f(1, 2, 0, 0), block.f(0, 2, 0, 0)};
        block.still(1).act(0, -1, vanish).act(1, -1, block.f(1, 4, 0, 0))
            .still(1).act(0, -1, vanish).act(1, -1, block.f(1, 4, 0, 0))
            .act(0, -1, appear).act(0, -1, appear).save("block");

        new Sheet(16, 16, 0xff404040).still(6).save("belt");
        Sheet lift = new Sheet(16, 16, 0xff4060c0);
        lift.body = new int[]{-8, -16, 16, 17};
        lift.still(5).act(1, -1, lift.f(0, 1, 0, -1)).act(1, -1, lift.f(0, 1, 0, 1)).save("lift");
        new Sheet(8, 8, 0xff40c040).still(5).save("button");
        new Sheet(10, 10, 0xffff8000).still(4).save("switch");
        new Sheet(16, 16, 0xff8040c0).still(30).save("arrow");
        new Sheet(16, 16, 0xff40e0e0).still(1).save("teleport");
        Sheet platform = new Sheet(16, 16, 0xffa06030);
        platform.still(1).act(0, -1, repeat(4, platform.f(0, 3, 0, 0))).save("platform");

        Sheet spawner = new Sheet(16, 16, 0xff606060);
        spawner.act(1, -1, spawner.nf(0, 40), spawner.f(0, 2, 0, 0)).save("spawner");
        Sheet shot = new Sheet(6, 6, 0xffff4040);
        shot.act(1, -1, shot.f(0, 1, 3, 0)).act(1, -1, shot.f(0, 1, -3, 0))
            .act(1, -1, shot.f(0, 1, 0, -3)).act(1, -1, shot.f(0, 1, 0, 3)).save("shot");

        // shuttle: 0 right, 1 left; 2 and 3 wait at a turn, step off the marker and go on
        Sheet shuttle = new Sheet(32, 16, 0xff2080a0);
        shuttle.body = new int[]{-16, -17, 32, 17};
        shuttle.act(1, -1, shuttle.f(0, 1, 1, 0)).act(1, -1, shuttle.f(0, 1, -1, 0))
            .act(0, 0, shuttle.f(0, 40, 0, 0), shuttle.f(0, 2, 1, 0))
            .act(0, 1, shuttle.f(0, 40, 0, 0), shuttle.f(0, 2, -1, 0)).save("shuttle");

        new Sheet(16, 16, 0xffff80c0).still(4).save("sound");
        Sheet deco = new Sheet(8, 8, 0xff40a040);
        deco.act(1, -1, deco.f(0, 4, 0, 0), deco.f(1, 4, 0, 0)).save("deco");

        // walkers: 0 right, 1 left, 2 and 3 turn, 4 and 6 fall, 5 knocked out
        Sheet walker = new Sheet(12, 12, 0xff802020);
        walker.act(1, -1, walker.f(0, 2, 1, 0), walker.f(0, 2, 1, 0))
            .act(1, -1, walker.f(0, 2, -1, 0), walker.f(0, 2, -1, 0))
            .act(0, 0, repeat(2, walker.f(0, 4, 0, 0)))
            .act(0, 1, repeat(2, walker.f(0, 4, 0, 0)))
            .act(1, -1, walker.f(0, 1, 0, 4))
            .act(0, -1, repeat(3, walker.f(0, 2, 0, -4)))
            .act(1, -1, walker.f(0, 1, 0, 4)).save("walker");
        new Sheet(12, 12, 0xff208080).still(3).save("flyer");
        Sheet chaser = new Sheet(12, 12, 0xff202080);
        chaser.still(1).act(0, -1, repeat(4, chaser.f(0, 4, 0, 0))).save("chaser");
    }

    // ---- levels ---------------------------------------------------------------------------------

    /**
     * A 30 x 20 tile level: ground on rows 17-19, walls on columns 0 and 29, the hero on column
     * heroCol, a key on column keyCol and the door on column 26.
     */
    static class Level {
        static final int W = 30, H = 20;
        byte[][][] layers = new byte[2][H][W];
        byte[][] collision = new byte[H][W];
        List<Object[]> defs = new ArrayList<>();
        List<int[]> sprites = new ArrayList<>();

        Level(int heroCol, int keyCol) {
            for (int row = 0; row < H; row++) {
                for (int col = 0; col < W; col++) {
                    if (row >= 17 || col == 0 || col == W - 1) {
                        tile(col, row, 1);
                    }
                }
            }
            def(1, 0, 0, "hero");
            def(4, 1, 0, "touch");
            def(2, 33, 0, "key");
            def(2, 10, 0, "door");
            put(1, 0, heroCol, 16, 0, 0);
            put(2, 33, keyCol, 16, 0, 0);
            put(2, 10, 26, 16, 0, 0);
        }

        // collision value; ground, wall (1 and 3) and deadly (2) tiles show tile image 1 to 3
        Level tile(int col, int row, int value) {
            collision[row][col] = (byte) value;
            layers[1][row][col] = (byte) (value <= 3 ? value : 0);
            return this;
        }

        Level def(int type, int subType, int action, String sheet) {
            defs.add(new Object[]{type, subType, action, sheet});
            return this;
        }

        // a sprite standing on the bottom of cell (col, row)
        Level put(int type, int subType, int col, int row, int link, int key) {
            return at(type, subType, col * 16 + 8, row * 16 + 16, link, key);
        }

        Level at(int type, int subType, int x, int y, int link, int key) {
            sprites.add(new int[]{type, subType, x, y, link, key});
            return this;
        }

        void save(int n) throws Exception {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(2);
            out.writeShort(W);
            out.writeShort(H);
            for (byte[][] layer : layers) {
                for (byte[] row : layer) {
                    out.write(row);
                }
            }
            for (byte[] row : collision) {
                out.write(row);
            }
            out.write(defs.size());
            for (int field = 0; field < 3; field++) {
                for (Object[] d : defs) {
                    out.write((Integer) d[field]);
                }
            }
            for (Object[] d : defs) {
                out.write(String.format("%-20s", d[3]).getBytes("US-ASCII"));
            }
            out.writeShort(sprites.size());
            for (int[] s : sprites) {
                out.write(1);                  // drawing layer
                out.writeShort(s[2]);
                out.writeShort(s[3]);
                out.write(s[0]);
                out.write(s[1]);
                out.write(0);                  // hitWidth
                out.write(s[4]);               // linkId
                out.writeShort(0);             // hitOffsetX
                out.writeShort(s[5]);          // hotkey: the number key that triggers it
                out.writeShort(0);             // flags
            }
            write(OUT + "level" + n + ".jpg", bytes.toByteArray());
        }
    }

    static void levels() throws Exception {
        Level[] levels = new Level[25];
        for (int n = 12; n <= 24; n++) {
            levels[n] = new Level(4, 10);
        }
        // 1: the hero starts on a ledge with a deadly tile behind him
        levels[1] = new Level(4, 10).tile(1, 15, 2);
        for (int col = 1; col <= 6; col++) {
            levels[1].tile(col, 16, 1);
        }

        // 2: toggle blocks; the first covers a hole behind the hero, keys 1, 3, 7, 9
        levels[2] = new Level(4, 10).tile(2, 17, 0)
            .def(2, 3, 0, "block").def(2, 4, 3, "block").def(2, 5, 0, "block").def(2, 6, 3, "block")
            .put(2, 3, 2, 17, 0, 1).put(2, 4, 7, 12, 0, 3).put(2, 5, 8, 12, 0, 7).put(2, 6, 9, 12, 0, 9);

        // 3: belts in the ground, link 1; switches 43 (key 1) and 44 (key 3)
        Level belts = new Level(4, 10).def(2, 1, 0, "belt").def(2, 41, 2, "belt").def(2, 42, 2, "belt")
            .def(2, 43, 0, "belt").def(2, 44, 0, "belt");
        int[] beltTypes = {1, 41, 42, 1, 0, 0, 43, 44};
        for (int i = 0; i < beltTypes.length; i++) {
            if (beltTypes[i] != 0) {
                belts.tile(6 + i, 17, 0).put(2, beltTypes[i], 6 + i, 17, 1, beltTypes[i] == 43 ? 1 : beltTypes[i] == 44 ? 3 : 0);
            }
        }
        levels[3] = belts;

        // 4: a lift in the ground on column 8 between stop tiles 6 (below) and 8 (row 10);
        // buttons 61 (key 1) and 62 (key 3), link 1. A lift at rest on tiles 6 lies just above
        // them, so button 62 sends it one tile lower, onto the second row of 6.
        levels[4] = new Level(4, 10).tile(8, 17, 0).tile(8, 18, 6).tile(8, 19, 6).tile(8, 10, 8)
            .def(2, 9, 0, "lift").def(2, 61, 1, "button").def(2, 62, 2, "button")
            .at(2, 9, 136, 287, 1, 0).put(2, 61, 11, 16, 1, 1).put(2, 62, 12, 16, 1, 3);

        // 5: switch 13 on the path and 14, 46, 47 in the air, all link 2 with the directional
        // blocks 48-59; teleporters 70 and 71, link 5
        Level switches = new Level(4, 10).def(2, 13, 0, "switch").def(2, 14, 0, "switch")
            .def(2, 46, 2, "switch").def(2, 47, 2, "switch").def(2, 70, 0, "teleport").def(2, 71, 0, "teleport")
            .put(2, 13, 6, 16, 2, 0).put(2, 14, 7, 12, 2, 0).put(2, 46, 8, 12, 2, 0).put(2, 47, 9, 12, 2, 0)
            .put(2, 70, 15, 16, 5, 0).put(2, 71, 23, 16, 5, 0);
        int[] turns = {4, 5, 6, 7, 12, 13, 14, 15, 22, 23, 26, 27};
        for (int i = 0; i < 12; i++) {
            switches.def(2, 48 + i, turns[i], "arrow").put(2, 48 + i, 10 + i, 8, 2, 0);
        }
        levels[5] = switches;

        // 6: a falling platform over a hole behind the hero, a coin and a power-up ahead
        levels[6] = new Level(4, 10).tile(2, 17, 0)
            .def(2, 24, 0, "platform").def(2, 32, 0, "coin").def(2, 37, 0, "power")
            .put(2, 24, 2, 17, 0, 0).put(2, 32, 7, 16, 0, 0).put(2, 37, 14, 16, 0, 0);

        // 7: spawners shooting right (38), up (39), left (19) at a solid block, and down (40)
        // behind the hero
        levels[7] = new Level(8, 12).def(2, 19, 0, "spawner").def(2, 38, 0, "spawner")
            .def(2, 39, 0, "spawner").def(2, 40, 0, "spawner").def(2, 60, 0, "shot").def(2, 3, 0, "block")
            .put(2, 38, 2, 5, 0, 0).put(2, 39, 5, 5, 0, 0).put(2, 19, 27, 8, 0, 0).put(2, 3, 20, 8, 0, 0)
            .put(2, 40, 2, 12, 0, 0);

        // 8: a shuttle in a pit behind the hero, turning at marker tiles 11 on columns 2 and 9
        Level shuttle = new Level(9, 18).tile(2, 16, 11).tile(9, 16, 11).def(2, 63, 0, "shuttle")
            .at(2, 63, 64, 288, 0, 0);
        for (int col = 3; col <= 8; col++) {
            shuttle.tile(col, 17, 0);
        }
        levels[8] = shuttle;

        // 9: sound blocks 7 (key 1) and 8 (key 3) on the path, a decoration in the air
        levels[9] = new Level(4, 10).def(2, 7, 0, "sound").def(2, 8, 2, "sound").def(2, 2, 0, "deco")
            .put(2, 7, 7, 16, 0, 1).put(2, 8, 13, 16, 0, 3).put(2, 2, 5, 10, 0, 0);

        // 10: walkers behind the hero between marker tiles 11; the second drops from the air
        levels[10] = new Level(14, 18).tile(1, 16, 11).tile(11, 16, 11)
            .def(3, 1, 0, "walker").def(3, 5, 1, "walker")
            .put(3, 1, 3, 16, 0, 0).at(3, 5, 136, 200, 0, 0);

        // 11: enemy 2 ahead of the hero, enemy 4 behind him
        levels[11] = new Level(12, 20).def(3, 2, 0, "flyer").def(3, 4, 0, "chaser")
            .put(3, 2, 16, 16, 0, 0).put(3, 4, 2, 16, 0, 0);

        for (int n = 1; n <= 24; n++) {
            levels[n].save(n);
        }
    }

    static void write(String path, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        out.write(data);
        out.close();
    }
}
