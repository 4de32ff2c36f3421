/*
 * Keeps all sprite state in static fields: a cache of sprite sheets, the per-definition arrays for
 * the current map, and the list of live sprites. TileMap.loadMap calls loadDefs first, which
 * installs the arrays and binds each definition number to a cached or new sheet, then places each
 * map sprite through createSprite. createSprite finds a definition by its type and subType pair
 * and appends the new sprite to activeSprites. Each frame, updateSprites runs and removes sprites,
 * and drawSprites draws one layer using TileMap's view and scroll fields. indexOf and the create
 * methods need loadDefs to have run, because clearAll and clearSprites set the arrays to null.
 */
package com.game.act;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Sheets are cached by name across map loads. types, subTypes, startActions and defArray are
 * parallel arrays indexed by definition number.
 */
public class SpriteManager {
    /**
     * Sheets added through findDef are unique by name, so a name maps to at most one entry.
     */
    public static Vector definitions = new Vector();
    /**
     * Live sprites in creation order; this order is the update order and the draw order within a
     * layer.
     */
    public static Vector activeSprites = new Vector();
    public static byte[] types;
    public static byte[] subTypes;
    public static byte[] startActions;
    /**
     * defArray[i] is the sheet bound to definition i; several definitions may share one sheet when
     * their names match.
     */
    public static SpriteSheet[] defArray;
    public static LogListener listener;

    public SpriteManager() {
    }

    public static void setListener(LogListener newListener) {
        listener = newListener;
    }

    /**
     * Linear search by exact name. On a miss it creates and caches a new sheet, so it never
     * returns null.
     */
    public static SpriteSheet findDef(String name) {
        SpriteSheet obj = null;
        Enumeration e = definitions.elements();

        while (e.hasMoreElements()) {
            SpriteSheet t = (SpriteSheet) e.nextElement();
            if (t.name.equals(name)) {
                obj = t;
                break;
            }
        }

        if (obj == null) {
            obj = new SpriteSheet(name);
            definitions.addElement(obj);
        }

        return obj;
    }

    public static void loadDefs(byte[] typeArr, byte[] subTypeArr, byte[] actionArr, byte[] names, boolean replace) {
        // The new arrays are stored before pruning, so pruneDefs compares the cache against the
        // incoming names and not the previous map's.
        types = typeArr;
        subTypes = subTypeArr;
        startActions = actionArr;
        defArray = null;

        int count;
        if (replace) {
            // With replace set, every cached sheet is discarded and each definition gets a fresh
            // sheet from findDef.
            definitions.removeAllElements();
        } else if (!definitions.isEmpty()) {
            pruneDefs(names);
        }

        // The count comes from typeArr alone, so subTypeArr and actionArr must be at least as
        // long, and names at least 20 bytes per entry.
        count = typeArr.length;
        defArray = new SpriteSheet[count];

        for (int i = 0; i < count; ++i) {
            // Names are fixed 20-byte slots; for example, definition 2 reads bytes 40 to 59.
            defArray[i] = findDef(readName(names, i * 20));
        }

    }

    /**
     * Uses directDraw as a temporary mark. Every sheet is marked, marks are cleared on sheets the
     * new map names, and sheets still marked are removed. This overwrites directDraw on every
     * cached sheet: surviving sheets are left with it false.
     */
    private static void pruneDefs(byte[] names) {
        if (types == null) {
            System.out.println("没有 载入 资源列表   ！！！！！！！");
            return;
        }
        int count = types.length;
        SpriteSheet cDef = null;

        Enumeration e = definitions.elements();

        while (e.hasMoreElements()) {
            SpriteSheet t = (SpriteSheet) e.nextElement();
            t.directDraw = true;
        }

        for (int i = 0; i < count; ++i) {
            String name = readName(names, i * 20);
            e = definitions.elements();

            while (e.hasMoreElements()) {
                cDef = (SpriteSheet) e.nextElement();
                if (cDef.name.equals(name)) {
                    // Stopping at the first match is enough because findDef keeps names unique.
                    cDef.directDraw = false;
                    break;
                }
            }
        }

        // Indexed loop with --j, because removeElement shifts later entries down and the next
        // entry would otherwise be skipped.
        for (int j = 0; j < definitions.size(); ++j) {
            SpriteSheet sp = (SpriteSheet) definitions.elementAt(j);
            if (sp.directDraw) {
                definitions.removeElement(sp);
                --j;
            }
        }

    }

    /**
     * Returns the first definition matching both keys, or -1 after logging; for example, if
     * definitions 3 and 5 both match, it returns 3.
     */
    public static int indexOf(int type, int subType) {
        int count = types.length;
        for (int i = 0; i < count; ++i) {
            if (types[i] == type && subTypes[i] == subType) {
                return i;
            }
        }

        System.err.println("没有 符合 此类型的动画  type:" + type + "  subType:" + subType);
        return -1;
    }

    /**
     * Returns null and adds nothing when no definition matches. Otherwise the start action comes
     * from the matched definition and the sprite is appended to activeSprites.
     */
    public static Sprite createSprite(int type, int subType, int atX, int atY, int hitWidth, int linkId, int hitOffsetX, int hotkey, int flags, int layer) {
        int typeN = indexOf(type, subType);
        if (typeN != -1) {
            Sprite obj = new Sprite(defArray[typeN], type, subType, atX, atY, startActions[typeN], hitWidth, linkId, hitOffsetX, hotkey, flags, layer);
            activeSprites.addElement(obj);
            return obj;
        } else {
            return null;
        }
    }

    public static Sprite createSpriteSimple(int type, int subType, int atX, int atY, int layer) {
        int typeN = indexOf(type, subType);
        if (typeN != -1) {
            // Same as createSprite, with zero for hitWidth, linkId, hitOffsetX, hotkey and flags.
            Sprite obj = new Sprite(defArray[typeN], type, subType, atX, atY, startActions[typeN], 0, 0, 0, 0, 0, layer);
            activeSprites.addElement(obj);
            return obj;
        } else {
            return null;
        }
    }

    /**
     * Shifts g so sprites can draw at world positions, then undoes the shift. Only sprites whose
     * layer matches are drawn.
     */
    public static void drawSprites(Graphics g, int layer) {
        g.translate(TileMap.viewX - TileMap.scrollX, TileMap.viewY - TileMap.scrollY);
        Enumeration e = activeSprites.elements();

        while (e.hasMoreElements()) {
            Sprite sp = (Sprite) e.nextElement();
            // Dead, hidden or disabled sprites are skipped on every layer.
            if (!sp.dead && sp.visible && sp.enabled) {
                if (sp.layer == layer) {
                    sp.drawSprite(g);
                }
            }
        }

        g.translate(TileMap.scrollX - TileMap.viewX, TileMap.scrollY - TileMap.viewY);
    }

    /**
     * Each byte is cast straight to a char; trim strips padding characters at or below space, and
     * lowercasing makes matching case-insensitive. offset plus 20 must fit in data.
     */
    private static String readName(byte[] data, int offset) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < 20; ++i) {
            sb.append((char) data[i + offset]);
        }

        return sb.toString().trim().toLowerCase();
    }

    public static void updateSprites() {
        // The size is re-read on every pass, so sprites appended during update are processed
        // in the same pass.
        for (int i = 0; i < activeSprites.size(); ++i) {
            Sprite obj = (Sprite) activeSprites.elementAt(i);
            obj.update();
            if (obj.dead) {
                // Dead sprites leave the list right after their own update, and --i keeps the
                // element that shifts into slot i from being skipped.
                activeSprites.removeElementAt(i);
                --i;
            }
        }

    }

    public static int getSpriteCount() {
        return activeSprites.size();
    }

    public static Sprite getSprite(int index) {
        return (Sprite) activeSprites.elementAt(index);
    }

    /**
     * Drops the sheet cache too; loadDefs then cannot reuse any sheet.
     */
    public static void clearAll() {
        definitions.removeAllElements();
        activeSprites.removeAllElements();
        types = null;
        subTypes = null;
        startActions = null;
        defArray = null;
    }

    public static void clearSprites() {
        // Unlike clearAll, this keeps cached sheets, so a later loadDefs without replace can prune
        // and reuse them.
        activeSprites.removeAllElements();
        types = null;
        subTypes = null;
        startActions = null;
        defArray = null;
    }

    public static void removeSprite(int index) {
        activeSprites.removeElementAt(index);
    }
}
