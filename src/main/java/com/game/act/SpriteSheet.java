/*
 * Loads one animated character resource from a single binary stream and animates and draws the
 * sprites that share it. The constructor reads draw sequences, per-action tables for frame count,
 * looping and chain targets, 12-byte frame records, and raw ARGB images, then computeBounds works
 * out each sequence's extents. A Sprite calls applyFrame when built or on setAction, and calls
 * advance from advanceFrame; both copy values from frame records into the sprite. Drawing places a
 * sequence's images at offsets from the sprite position, mirrored when flipped, and the clipped
 * variant skips images outside the TileMap view window.
 */
package com.game.act;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
    String name;
    int frameTotal;
    Image[] images;
    int sequenceCount;
    /**
     * Per sequence, triplets of image index, x offset and y offset, so the length is three times
     * the part count.
     */
    short[][] sequences;
    /**
     * Per-sequence bounding box relative to the draw point, filled by computeBounds.
     */
    short[] minX;
    short[] minY;
    short[] maxX;
    short[] maxY;
    int actionCount;
    /**
     * Per action, the frame count that advance and setAction use to bound frameIndex.
     */
    byte[] durations;
    /**
     * Where a chained action goes on: the frame index in nextFrames and the action in nextActions.
     */
    byte[] nextFrames;
    byte[] nextActions;
    /**
     * Per-action switches that take effect only when equal to 1.
     */
    byte[] chainFlags;
    byte[] loopFlags;
    byte[][] frameData;
    boolean directDraw;
    /**
     * Prefix for resource paths, set to "/" in the static block so names resolve from the
     * classpath root.
     */
    static String pathSeparator;
    /**
     * Chooses the Nokia DirectGraphics flip over the MIDP drawRegion mirror when flipping, and is
     * false by default.
     */
    public static boolean useDirectUtils;
    
    int getDuration(final int n) {
        return this.durations[n];
    }
    
    /**
     * After the last frame, looping takes priority over chaining. With neither set, ticks reset,
     * frameIndex is left at the action's length and the listener gets onAnimationEnd.
     */
    void advance(final Sprite sprite) {
        // Example: a 4-frame action at frameIndex 2 moves to 3 and applies it, while from 3 it
        // reaches 4 and falls through to loop, chain or end.
        ++sprite.frameIndex;
        if (sprite.frameIndex < this.durations[sprite.actionIndex]) {
            this.applyFrame(sprite);
            sprite.frameTicks = 0;
            return;
        }
        if (this.loopFlags[sprite.actionIndex] == 1) {
            sprite.frameIndex = 0;
            this.applyFrame(sprite);
            sprite.frameTicks = 0;
            return;
        }
        if (this.chainFlags[sprite.actionIndex] == 1) {
            // nextFrames is read before actionIndex is overwritten, because both tables are
            // indexed by the old action.
            sprite.frameIndex = this.nextFrames[sprite.actionIndex];
            sprite.actionIndex = this.nextActions[sprite.actionIndex];
            this.applyFrame(sprite);
            sprite.frameTicks = 0;
            return;
        }
        // frameIndex stays past the last frame and frameDuration is unchanged, so unless the
        // listener changes the action, each later run of frameDuration ticks comes back here and
        // calls onAnimationEnd again.
        sprite.frameTicks = 0;
        sprite.endAnimation();
    }
    
    // Each frame record is 12 bytes: draw sequence, ticks, step x/y, head box, body box.
    void applyFrame(final Sprite sprite) {
        final int n = sprite.frameIndex * 12;
        final int actionIndex = sprite.actionIndex;
        // Sequence index and duration are masked to 0..255, but steps and box values stay signed
        // bytes, from -128 to 127.
        sprite.sequenceIndex = (this.frameData[actionIndex][n] & 0xFF);
        sprite.frameDuration = (this.frameData[actionIndex][n + 1] & 0xFF);
        sprite.stepX = this.frameData[actionIndex][n + 2];
        sprite.stepY = this.frameData[actionIndex][n + 3];
        final byte b;
        final byte b2;
        // A box is set only when both its width and height bytes are non-zero, otherwise the
        // sprite's box is cleared; for example bytes 4..7 of -8, -20, 16, 20 give a 16x20 head box
        // starting 8 left and 20 above the sprite position.
        if ((b = this.frameData[actionIndex][n + 6]) != 0 && (b2 = this.frameData[actionIndex][n + 7]) != 0) {
            sprite.setHeadRect(new Rect(this.frameData[actionIndex][n + 4], this.frameData[actionIndex][n + 5], b, b2));
        }
        else {
            sprite.setHeadRect(null);
        }
        final byte b3;
        final byte b4;
        if ((b3 = this.frameData[actionIndex][n + 10]) != 0 && (b4 = this.frameData[actionIndex][n + 11]) != 0) {
            sprite.setBodyRect(new Rect(this.frameData[actionIndex][n + 8], this.frameData[actionIndex][n + 9], b3, b4));
        }
        else {
            sprite.setBodyRect(null);
        }
    }
    
    /**
     * Sends the name to SpriteManager.listener before loading and then name:index after each
     * decoded image, giving progress messages.
     */
    public SpriteSheet(final String name) {
        if (SpriteManager.listener != null) {
            SpriteManager.listener.onMessage(name);
        }
        this.name = name;
        // Opens pathSeparator + name + ".gif" from the classpath, and the stream is parsed in the
        // layout read below.
        final DataInputStream resourceAsStream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append(SpriteSheet.pathSeparator).append(name).append(".gif").toString()));
        try {
            // read() returns a single unsigned byte, so the counts of sequences, parts, actions,
            // frames and images are each at most 255.
            this.sequenceCount = resourceAsStream.read();
            this.sequences = new short[this.sequenceCount][];
            for (int i = 0; i < this.sequenceCount; ++i) {
                final int read = resourceAsStream.read();
                this.sequences[i] = new short[read * 3];
                for (int j = 0; j < read; ++j) {
                    this.sequences[i][j * 3 + 0] = (short)(resourceAsStream.read() & 0xFF);
                    // Offsets are big-endian 16-bit values cast to short and therefore signed, so
                    // bytes 0xFF 0xF6 give -10.
                    this.sequences[i][j * 3 + 1] = (short)(((resourceAsStream.read() & 0xFF) << 8 | (resourceAsStream.read() & 0xFF)));
                    this.sequences[i][j * 3 + 2] = (short)(((resourceAsStream.read() & 0xFF) << 8 | (resourceAsStream.read() & 0xFF)));
                }
            }
            this.actionCount = resourceAsStream.read();
            this.durations = new byte[this.actionCount];
            resourceAsStream.readFully(this.durations);
            this.nextFrames = new byte[this.actionCount];
            resourceAsStream.readFully(this.nextFrames);
            this.nextActions = new byte[this.actionCount];
            resourceAsStream.readFully(this.nextActions);
            this.chainFlags = new byte[this.actionCount];
            resourceAsStream.readFully(this.chainFlags);
            this.loopFlags = new byte[this.actionCount];
            resourceAsStream.readFully(this.loopFlags);
            this.frameData = new byte[this.actionCount][];
            for (int k = 0; k < this.actionCount; ++k) {
                // Each action's frame block is preceded by its frame count and is that count times
                // 12 bytes long.
                this.frameData[k] = new byte[resourceAsStream.read() * 12];
                resourceAsStream.readFully(this.frameData[k]);
            }
            this.frameTotal = resourceAsStream.read();
            this.images = new Image[this.frameTotal];
            for (int l = 0; l < this.frameTotal; ++l) {
                final int read2 = resourceAsStream.read();
                final int read3 = resourceAsStream.read();
                // An image with a zero dimension reads no pixel bytes and leaves its slot null.
                if (read2 != 0 && read3 != 0) {
                    final int[] array = new int[read2 * read3];
                    for (int n = 0; n < array.length; ++n) {
                        // Each pixel is four bytes in alpha, red, green, blue order packed into
                        // one int, and createRGBImage is told to keep the alpha.
                        array[n] = ((resourceAsStream.read() & 0xFF) << 24 | (resourceAsStream.read() & 0xFF) << 16 | (resourceAsStream.read() & 0xFF) << 8 | (resourceAsStream.read() & 0xFF));
                    }
                    this.images[l] = Image.createRGBImage(array, read2, read3, true);
                    // Collects garbage and yields between images during a long load.
                    System.gc();
                    Thread.yield();
                    if (SpriteManager.listener != null) {
                        SpriteManager.listener.onMessage(new StringBuffer().append(name).append(":").append(l).toString());
                    }
                }
            }
            resourceAsStream.close();
        }
        catch (Exception ex) {
            // Any failure is only printed, the object is still built and computeBounds still runs
            // on the tables filled so far.
            System.out.println(new StringBuffer().append("文件 出错 ：").append(name).toString());
            ex.printStackTrace();
        }
        this.computeBounds();
    }
    
    /**
     * Seeds each sequence's box from its first part and widens it with the rest. For example, a
     * part at (0,0) with a 10x8 image and a part at (-4,6) with a 6x6 image give min (-4,0) and
     * max (10,12). Each sequence needs at least one part, and its image slots must be filled.
     */
    void computeBounds() {
        int n = 0;
        this.minX = new short[this.sequenceCount];
        this.minY = new short[this.sequenceCount];
        this.maxX = new short[this.sequenceCount];
        this.maxY = new short[this.sequenceCount];
        for (int i = 0; i < this.sequenceCount; ++i) {
            final short[] sequence = this.sequences[i];
            this.minX[i] = sequence[1];
            this.minY[i] = sequence[2];
            this.maxX[i] = (short)(sequence[1] + this.images[sequence[0]].getWidth());
            this.maxY[i] = (short)(sequence[2] + this.images[sequence[0]].getHeight());
            // A length over 3 means more than one part, and the loop starts at 1 because part 0
            // seeded the bounds.
            if (sequence.length > 3) {
                n = this.sequences[i].length / 3;
                for (int j = 1; j < n; ++j) {
                    final short n2;
                    if ((n2 = sequence[j * 3 + 1]) < this.minX[i]) {
                        this.minX[i] = n2;
                    }
                    final short n3;
                    if ((n3 = sequence[j * 3 + 2]) < this.minY[i]) {
                        this.minY[i] = n3;
                    }
                    final short n4;
                    if ((n4 = (short)(n2 + this.images[sequence[j * 3]].getWidth())) > this.maxX[i]) {
                        this.maxX[i] = n4;
                    }
                    final short n5;
                    if ((n5 = (short)(n3 + this.images[sequence[j * 3]].getHeight())) > this.maxY[i]) {
                        this.maxY[i] = n5;
                    }
                }
            }
        }
    }
    
    /**
     * Draws every part of sequence n3 with anchor 0 at (n + x offset, n2 + y offset). When b is
     * set, each x offset is negated and the image width subtracted, so the whole composition
     * mirrors around the draw point; an offset of 4 with a 10-wide image spans n-14 to n-4.
     */
    public void drawSequence(final Graphics graphics, final int n, final int n2, final int n3, final boolean b) {
        final short[] array = this.sequences[n3];
        final int n4 = array.length / 3;
        if (b) {
            for (int i = 0; i < n4; ++i) {
                final Image image = this.images[array[i * 3]];
                final int width = image.getWidth();
                if (SpriteSheet.useDirectUtils) {
                    DirectUtils.getDirectGraphics(graphics).drawImage(image, n - array[i * 3 + 1] - width, array[i * 3 + 2] + n2, 0, DirectGraphics.FLIP_HORIZONTAL);
                }
                else {
                    // The MIDP equivalent of the flip above.
                    graphics.drawRegion(image, 0, 0, width, image.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, n - array[i * 3 + 1] - width, array[i * 3 + 2] + n2, 0);
                }
            }
        }
        else {
            for (int j = 0; j < n4; ++j) {
                graphics.drawImage(this.images[array[j * 3]], array[j * 3 + 1] + n, array[j * 3 + 2] + n2, 0);
            }
        }
    }
    
    // Like drawSequence, but skips parts that lie outside the visible map area.
    void drawSequenceClipped(final Graphics graphics, final int n, final int n2, final int n3, final boolean b) {
        // Logs an out-of-range sequence index before the lookup below.
        if (n3 >= this.sequences.length || n3 < 0) {
            System.out.println(new StringBuffer().append("err : ").append(n3).toString());
        }
        final short[] array = this.sequences[n3];
        final int n4 = array.length / 3;
        // Visible window in world coordinates, which is the scroll position shifted by the cull
        // offset and extended by lastWidth and lastHeight. Parts are tested with the strict
        // Rect.intersects, so with a window from 100 to 276 a part starting at x 276 is skipped.
        final int scrollX = TileMap.scrollX + TileMap.cullOffsetX;
        final int scrollY = TileMap.scrollY + TileMap.cullOffsetY;
        final int n5 = scrollX + TileMap.lastWidth;
        final int n6 = scrollY + TileMap.lastHeight;
        if (b) {
            for (int i = 0; i < n4; ++i) {
                final Image image = this.images[array[i * 3]];
                final int width = image.getWidth();
                // Tests the same mirrored span that drawSequence uses, from n - offset - width to
                // n - offset.
                if (Rect.intersects(scrollX, scrollY, n5, n6, n - array[i * 3 + 1] - width, array[i * 3 + 2] + n2, n - array[i * 3 + 1], array[i * 3 + 2] + n2 + image.getHeight())) {
                    if (SpriteSheet.useDirectUtils) {
                        DirectUtils.getDirectGraphics(graphics).drawImage(image, n - array[i * 3 + 1] - width, array[i * 3 + 2] + n2, 0, DirectGraphics.FLIP_HORIZONTAL);
                    }
                    else {
                        graphics.drawRegion(image, 0, 0, width, image.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, n - array[i * 3 + 1] - width, array[i * 3 + 2] + n2, 0);
                    }
                }
            }
        }
        else {
            // Unflipped parts are tested at their plain offset position, which spans the full
            // image size.
            for (int j = 0; j < n4; ++j) {
                final Image image2 = this.images[array[j * 3]];
                if (Rect.intersects(scrollX, scrollY, n5, n6, array[j * 3 + 1] + n, array[j * 3 + 2] + n2, array[j * 3 + 1] + n + image2.getWidth(), array[j * 3 + 2] + n2 + image2.getHeight())) {
                    graphics.drawImage(this.images[array[j * 3]], array[j * 3 + 1] + n, array[j * 3 + 2] + n2, 0);
                }
            }
        }
    }
    
    static {
        SpriteSheet.pathSeparator = "/";
        SpriteSheet.useDirectUtils = false;
    }
}
