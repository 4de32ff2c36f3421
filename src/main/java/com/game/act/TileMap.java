/*
 * Holds one tile map in static fields: tile layers and a collision grid loaded from a resource, a
 * tileset of 16-pixel tiles, and a scroll position clamped to the map. loadMap reads the map and,
 * through SpriteManager, its sprite definitions and placed sprites. setView sizes the view and
 * optionally an offscreen buffer, and setTileset records the tileset grid; both must run before
 * drawing. scrollTo and updateScroll move the camera: scrollTo redraws the buffer, and drawLayer
 * paints a layer straight onto a Graphics. tileAt, collides and regionHasTile read the collision
 * grid and count anything off the map as blocked.
 */
package com.game.act;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
    /**
     * Indexed [layer][row][col]. A byte holds the tile number plus one, and 0 means empty.
     */
    public static byte[][][] mapLayers;
    /**
     * Indexed [row][col], one value per 16-pixel tile.
     */
    public static byte[][] collision;
    public static Image tileImage;
    public static Image buffer;
    public static Graphics bufferGraphics;
    public static int lastWidth;
    public static int lastHeight;
    public static int mapWidth;
    public static int mapHeight;
    public static int tilesPerRow;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int velX;
    public static int velY;
    /**
     * Pixel offset of the view's top-left corner within the map.
     */
    public static int scrollX;
    public static int scrollY;
    public static int drawCount;
    public static int cullOffsetY;
    public static boolean dirty;
    public static int tileX;
    public static int tileY;
    public static int drawIndex;
    public static int bufWidth;
    public static int bufHeight;
    public static int cullOffsetX;
    public static int tileRows;
    /**
     * Tiles the buffer spans across and down, including spare cells for partial tiles.
     */
    public static int blockCols;
    public static int blockRows;
    public static int layerCount;

    public TileMap() {
    }

    public static void release() {
        mapLayers = null;
        collision = null;
        tileImage = null;
        buffer = null;
        bufferGraphics = null;
    }

    /**
     * Each tile is 16 pixels, so >>4 turns pixels into tiles; for example, (40, 17) reads row 1,
     * col 2. Any point off the map returns 1.
     */
    public static int tileAt(int px, int py) {
        int col = px >> 4;
        int row = py >> 4;
        return px >= 0 && py >= 0 && col < mapWidth && row < mapHeight ? collision[row][col] : 1;
    }

    public static void setView(int x, int y, int width, int height, boolean createBuffer) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
        lastWidth = width;
        lastHeight = height;
        // An exact multiple of 16 needs one spare column for a scroll that is not tile-aligned,
        // and anything else needs two; for example, width 176 gives 12 and width 170 gives 10 + 2
        // = 12.
        if (width % 16 == 0) {
            blockCols = (width >> 4) + 1;
        } else {
            blockCols = (width >> 4) + 2;
        }

        if (height % 16 == 0) {
            blockRows = (height >> 4) + 1;
        } else {
            blockRows = (height >> 4) + 2;
        }

        if (createBuffer) {
            bufWidth = blockCols << 4;
            bufHeight = blockRows << 4;
            buffer = Image.createImage(bufWidth, bufHeight);
            bufferGraphics = buffer.getGraphics();
            dirty = false;
        }

        // Scroll and velocity restart at zero on every call, whether or not a buffer is made.
        velX = velY = scrollX = scrollY = 0;
    }

    /**
     * 从文件读入
     *
     * @param name        地图名称
     * @param replaceDefs 是否清除已加载的动画资源
     */
    public static void loadMap(String name, boolean replaceDefs) {
        // The resource is read as raw map bytes despite its .jpg suffix.
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(name + ".jpg"));
        int type = 0;
        int subType = 0;

        try {
            // Header: one byte for the layer count, then width and height as 16-bit big-endian
            // values; bytes 0x01 0x2C give 300.
            layerCount = stream.read();
            mapWidth = stream.read() << 8 | stream.read();
            mapHeight = stream.read() << 8 | stream.read();
            mapLayers = new byte[layerCount][mapHeight][mapWidth];
            collision = new byte[mapHeight][mapWidth];

            int size;
            // Tile data is stored layer by layer, each layer row by row, with mapWidth bytes per
            // row, followed by the collision rows.
            for (size = 0; size < layerCount; ++size) {
                for (int i = 0; i < mapHeight; ++i) {
                    stream.readFully(mapLayers[size][i]);
                }
            }

            for (size = 0; size < mapHeight; ++size) {
                stream.readFully(collision[size]);
            }

            // The definition count is one byte (0 to 255). Then come types, subTypes and start
            // actions of that length, and a 20-byte name per definition.
            size = stream.read();
            byte[] b1 = new byte[size];
            byte[] b2 = new byte[size];
            byte[] b3 = new byte[size];
            byte[] b4 = new byte[size * 20];
            stream.readFully(b1);
            stream.readFully(b2);
            stream.readFully(b3);
            stream.readFully(b4);
            // Definitions are installed before the sprite records because createSprite resolves
            // each type through them.
            SpriteManager.loadDefs(b1, b2, b3, b4, replaceDefs);
            int x = 0, y = 0, z = 0, zOrder = 0;
            // 16-bit sprite count. Each record is a layer byte, 16-bit x and y, type, subType and
            // z bytes, one more byte and three 16-bit values. Java evaluates arguments left to
            // right, so the reads stay in record order: z becomes hitWidth, then linkId,
            // hitOffsetX, hotkey and flags follow.
            size = stream.read() << 8 | stream.read();
            for (int i = 0; i < size; ++i) {
                zOrder = stream.read();
                x = stream.read() << 8 | stream.read();
                y = stream.read() << 8 | stream.read();
                type = stream.read();
                subType = stream.read();
                z = stream.read();
                SpriteManager.createSprite(type, subType, x,
                        y, z,
                        stream.read(),
                        stream.read() << 8 | stream.read(),
                        stream.read() << 8 | stream.read(),
                        stream.read() << 8 | stream.read(),
                        zOrder);
            }

            stream.close();
        } catch (Exception e) {
            // Any failure is only logged, and fields already assigned keep their partly loaded
            // values.
            System.err.println("load MAP ERR : " + name);
            System.out.println("type:" + type + "    subType" + subType);
            e.printStackTrace();
        }
    }

    /**
     * Each axis is clamped to [-16, 16], so one updateScroll moves at most one tile; for example,
     * dx 25 becomes 16.
     */
    public static void setVelocity(int dx, int dy) {
        if (dx > 16) {
            velX = 16;
        } else if (dx < -16) {
            velX = -16;
        } else {
            velX = dx;
        }

        if (dy > 16) {
            velY = 16;
        } else if (dy < -16) {
            velY = -16;
        } else {
            velY = dy;
        }

    }

    public static void setVelocityX(int dx) {
        // Keeps the current Y velocity, passing it through the same clamp.
        setVelocity(dx, velY);
    }

    public static void setVelocityY(int dy) {
        setVelocity(velX, dy);
    }

    /**
     * Keeps scroll within [0, mapPixels - view]; for example, 20 columns (320 px) and view 176
     * allow 0 to 144. If the map is smaller than the view, the bound is negative and a
     * non-negative scroll is set to it.
     */
    public static void updateScroll() {
        scrollX += velX;
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > (mapWidth << 4) - viewWidth) {
            scrollX = (mapWidth << 4) - viewWidth;
        }

        scrollY += velY;
        if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY > (mapHeight << 4) - viewHeight) {
            scrollY = (mapHeight << 4) - viewHeight;
        }

    }

    public static void setTileset(Image image) {
        tileImage = image;
        // Pixels beyond a whole 16-pixel tile on either edge are ignored.
        tilesPerRow = tileImage.getWidth() >> 4;
        tileRows = tileImage.getHeight() >> 4;
    }

    public static void scrollTo(int x, int y) {
        int clampedX = x;
        int clampedY = y;
        if (x < 0) {
            clampedX = 0;
        } else if (x > (mapWidth << 4) - viewWidth) {
            clampedX = (mapWidth << 4) - viewWidth;
        }

        if (y < 0) {
            clampedY = 0;
        } else if (y > (mapHeight << 4) - viewHeight) {
            clampedY = (mapHeight << 4) - viewHeight;
        }

        // With a buffer, the cells are redrawn from the tile holding the top-left pixel; for
        // example, x 37 gives tileX 2.
        if (buffer != null) {
            tileX = clampedX >> 4;
            tileY = clampedY >> 4;
            renderBuffer(tileX, tileY);
        }

        scrollX = clampedX;
        scrollY = clampedY;
        dirty = true;
    }

    /**
     * Each buffer cell is clipped to 16x16 and the whole tileset is drawn offset so that only the
     * wanted tile shows. Layers go in ascending order, so later layers cover earlier ones. Cells
     * past the map's right or bottom edge, or empty in every layer, are not drawn and keep their
     * old pixels.
     */
    public static void renderBuffer(int startCol, int startRow) {
        for (int i = 0; i < blockRows; ++i) {
            for (int j = 0; j < blockCols; ++j) {
                int xPos = j << 4;
                int yPos = i << 4;
                bufferGraphics.setClip(xPos, yPos, 16, 16);
                for (int k = 0; k < layerCount; ++k) {
                    int xx = startCol + j;
                    int yy = startRow + i;
                    int index;
                    if (xx < mapWidth && yy < mapHeight && (index = mapLayers[k][yy][xx] & 255) != 0) {
                        --index;
                        // Example: byte 7 with 4 tiles per row gives index 6, which is tileset
                        // column 2, row 1, so the image is shifted by 32 and 16 pixels.
                        int dx = xPos - (index % tilesPerRow << 4);
                        int dy = yPos - (index / tilesPerRow << 4);
                        bufferGraphics.drawImage(tileImage, dx, dy, 0);
                    }

                }
            }
        }

        drawCount = drawIndex = 0;
    }

    public static boolean collides(Sprite sprite, int value) {
        // A sprite without a body rectangle never collides; otherwise its bodyBox area is tested.
        if (sprite.getBodyRect() == null) {
            return false;
        }
        return regionHasTile(sprite.bodyBox.left, sprite.bodyBox.top, sprite.bodyBox.width, sprite.bodyBox.height, value);
    }

    /**
     * Tests whether any tile under the pixel box equals value. The end column and row round up and
     * are exclusive; for example, px 20 and width 10 end at pixel 30, so only col 1 is checked. A
     * negative origin, or an end reaching mapWidth or mapHeight, counts as a hit without reading
     * the grid.
     */
    public static boolean regionHasTile(int px, int py, int width, int height, int value) {
        int beginCol = px >> 4;
        int beginRow = py >> 4;
        int endCol;
        int endRow;
        if (px >= 0 && py >= 0) {
            endCol = px + width;
            endRow = py + height;
            int xx = endCol >> 4;
            endCol = endCol % 16 > 0 ? xx + 1 : xx;
            xx = endRow >> 4;
            endRow = endRow % 16 > 0 ? xx + 1 : xx;
            if (endCol >= mapWidth || endRow >= mapHeight) {
                return true;
            } else {
                for (int col = beginCol; col < endCol; ++col) {
                    for (int row = beginRow; row < endRow; ++row) {
                        if (collision[row][col] == value) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Draws straight to g without the buffer, covering the tiles the view overlaps at the current
     * scroll. It uses viewWidth and viewHeight and not g's clip, and it does not add viewX or
     * viewY.
     */
    public static void drawLayer(Graphics g, int layerIndex) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // 计算可见瓦片范围（基于scrollX/Y）
        int startX = scrollX >> 4;
        int startY = scrollY >> 4;
        int endX = scrollX + viewWidth;
        int endY = scrollY + viewHeight;
        // Ends round up and are exclusive; for example, scrollX 8 and viewWidth 176 end at 184,
        // giving columns 0 to 11. The scroll must be clamped, or endCol can pass mapWidth and the
        // array read fails.
        int endCol = (endX % 16 == 0) ? (endX >> 4) : ((endX >> 4) + 1);
        int endRow = (endY % 16 == 0) ? (endY >> 4) : ((endY >> 4) + 1);

        // 将绘制坐标系原点移动到世界(0,0)
        g.translate(-scrollX, -scrollY);

        for (int row = startY; row < endRow; ++row) {
            for (int col = startX; col < endCol; ++col) {
                int index = mapLayers[layerIndex][row][col] & 0xFF;
                if (index == 0) continue;
                index -= 1;
                int tx = col << 4; // 世界坐标 = 列 * 16
                int ty = row << 4; // 世界坐标 = 行 * 16
                // The clip is set in translated world coordinates and replaces the caller's clip
                // until the restore below.
                g.setClip(tx, ty, 16, 16);
                int dx = tx - ((index % tilesPerRow) << 4);
                int dy = ty - ((index / tilesPerRow) << 4);
                g.drawImage(tileImage, dx, dy, 0);
            }
        }

        // 恢复变换与裁剪
        g.translate(scrollX, scrollY);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
