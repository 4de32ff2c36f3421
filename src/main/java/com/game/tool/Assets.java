/*
 * Static helpers shared by the game. It keeps a 100-slot image cache filled lazily from
 * "<index>.png", reads text resources through its own UTF-8 decoder, and drives MIDI music through
 * one player whose track index is kept in currentMidi. Save data lives as byte records in a record
 * store named "save". createSaveStore has to seed that store before writeSave works, because
 * writeRecord replaces record 1 and cannot create it. releaseAll clears the cached images and data
 * blocks and stops both players.
 */
package com.game.tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class Assets {
    public static Random random = new java.util.Random();

    /**
     * The first nextInt result is thrown away. The loop only rules out r itself being zero, so the
     * result can still be 0 (r = 10, i = 5). Java's % keeps the sign of r, so the result lies
     * between -(i-1) and i-1: for example r = -7 and i = 5 give -2. An i of 0 throws
     * ArithmeticException.
     */
    public static int randomInt(final int i) {
        random.nextInt();
        int r;
        do {
            r = random.nextInt();
        } while (r == 0);
        return r % i;
    }

    public static Image[] images = new Image[100];

    /**
     * The resource "/<name>.txt" is opened twice. available() on the first stream sets the buffer
     * size, and readFully then fills exactly that many bytes from a fresh stream. If the resource
     * is missing the stream is null, the NullPointerException is caught, and null is returned.
     */
    public static String readTextResource(String name) {
        String s = null;
        InputStream is = "".getClass().getResourceAsStream("/" + name + ".txt");
        try {
            byte[] buffer = new byte[is.available()];
            is.close();
            is = "".getClass().getResourceAsStream("/" + name + ".txt");
            new DataInputStream(is).readFully(buffer);
            is.close();
            s = decodeUtf8(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static boolean effectsEnabled = true;

    /**
     * The output array is twice the input length, and p counts the chars actually written.
     */
    public static String decodeUtf8(byte[] buffer, int offset, int nbytes) {
        int cur = offset;
        int end = offset + nbytes;
        char[] c = new char[nbytes * 2];
        int p = 0;
        while (cur < end) {
            try {
                char w;
                if ((buffer[cur] & 0x80) == 0) {
                    w = (char) buffer[cur];
                    cur++;
                } else if ((buffer[cur] & 0xf0) == 240) {
                    w = (char) (((buffer[cur] & 7) << 18) + ((buffer[cur + 1] & 63) << 12)
                            + ((buffer[cur + 2] & 63) << 6) + (buffer[cur + 3] & 63));
                    cur += 4;
                } else if ((buffer[cur] & 224) == 224) {
                    w = (char) (((buffer[cur] & 15) << 12) + ((buffer[cur + 1] & 63) << 6)
                            + (buffer[cur + 2] & 63));
                    cur += 3;
                } else if ((buffer[cur] & 192) == 192) {
                    w = (char) (((buffer[cur] & 31) << 6) + (buffer[cur + 1] & 63));
                    cur += 2;
                } else {
                    // A continuation byte (10xxxxxx) found where a lead byte should be is skipped.
                    ++cur;
                    continue;
                }
                c[p++] = w;
            } catch (Exception e) {
                // A character cut off by the end of the buffer is skipped like a stray byte.
                ++cur;
            }
        }
        return new String(c, 0, p);
    }

    /**
     * ".jpe" and a leading slash are added to the name. On IOException the failure is printed and
     * null is returned.
     */
    public static Image loadJpeg(String filename) {
        Image image = null;
        try {
            image = Image.createImage("/" + filename + ".jpe");
        } catch (IOException e) {
            System.out.println("Image is not load  "
                    + filename);
        }
        return image;
    }

    public static Image loadImage(final String filename) {
        Image image = null;
        try {
            image = Image.createImage("/" + filename);
        } catch (IOException e) {
            System.out.println("Image is not load  "
                    + filename);
        }
        return image;
    }

    /**
     * i must be from 0 to 99. A failed load leaves the slot null, so the next call tries again.
     */
    public static Image getImage(final int i) {
        if (images[i] == null) {
            images[i] = loadImage(i + ".png");
        }
        return images[i];
    }

    /**
     * Once the slots are nulled, getImage reloads each image on its next request.
     */
    public static void clearImageCache() {
        for (int cachei = 0, n = images.length; cachei < n; ++cachei) {
            images[cachei] = null;
        }
        System.gc();
        Thread.yield();
    }

    public static byte[][] dataBlocks = new byte[20][];
    private static Player bgmPlayer;

    /**
     * Errors from stop or close are ignored.
     */
    public static void stopBackground() {
        try {
            if (bgmPlayer != null) {
                bgmPlayer.stop();
                bgmPlayer.close();
            }
        } catch (Exception e) {
        }
    }

    public static boolean soundEnabled = true;
    public static int defaultVolume = 50;
    private static Player midiPlayer = null;

    /**
     * -1 means no track. playMidi compares against this to skip restarting the same track.
     */
    public static int currentMidi = -1;

    public static boolean musicEnabled = true;

    /**
     * Passed to VolumeControl.setLevel, which takes a level from 0 to 100.
     */
    public static int volume = 100;

    /**
     * Does nothing while sound, effects or music are off, or when track i is already current. count goes
     * to Player.setLoopCount, where -1 loops forever.
     */
    public static void playMidi(final int i, final int count) {
        if (!Assets.soundEnabled || Assets.effectsEnabled == false || Assets.musicEnabled == false) {
            return;
        } else if (currentMidi == i) {
            return;
        }
        // Returns once the player reaches Player.STARTED; any other state starts a new
        // attempt. An exception (a missing tune, or no player) gives up.
        while (true) {
            stopMidi();
            // This is set before the player is built, so a later call with the same i returns at
            // once.
            currentMidi = i;
            try {

                InputStream is = "".getClass().getResourceAsStream("/" + i + ".mid");
                midiPlayer = Manager.createPlayer(is, "audio/midi");
                midiPlayer.setLoopCount(count);

                // Prefetching first means the player is realized, so getControl can supply its
                // controls. If it returns no VolumeControl, vc is null and the resulting exception
                // ends the attempt.
                midiPlayer.prefetch();

                VolumeControl vc = (VolumeControl) midiPlayer.getControl("VolumeControl");
                vc.setLevel(volume);
                midiPlayer.start();
                if (midiPlayer.getState() == Player.STARTED) {
                    return;
                }
                continue;
            } catch (Exception e) {
                System.out.println(" midi " + i + "  err!!!!!!!");
                e.printStackTrace();
                return;
            }

        }

    }

    public static void stopMidi() {
        try {
            if (midiPlayer != null) {

                // This is cleared before stop, so even if stop throws, the next playMidi starts
                // the track again.
                Assets.currentMidi = -1;
                midiPlayer.stop();

                midiPlayer.close();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Record 1 of "save". initSaveData makes it 50 bytes with byte 0 set to 1.
     */
    public static byte[] saveData;

    public static void writeSave() {
        writeRecord("save", 1, saveData);
    }

    public static void loadSave() {
        // Leaves saveData null if the store is empty or the read fails.
        saveData = readRecord("save", 1);
    }

    public static void initSaveData() {
        saveData = new byte[50];

        saveData[0] = 1;
    }

    /**
     * Opening creates the store if it is absent. Both an empty store and any exception give null.
     */
    public static byte[] readRecord(String storeName, int recordID) {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return null;
            }
            byte[] results = rs.getRecord(recordID);
            rs.closeRecordStore();
            return results;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * setRecord only replaces an existing record. A missing recordID or null data fails without
     * any report.
     */
    public static void writeRecord(String storeName, int recordID, byte[] data) {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            rs.setRecord(recordID, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * In a fresh store the three records get IDs 1, 2 and 3 in this order: save data, 20 blank
     * bytes, then {1,2,3,4,5}. The method returns true only when it seeds the store now. It
     * returns false if records already exist or a call fails.
     */
    public static boolean createSaveStore() {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore("save", true);

            if (rs.getNumRecords() == 0) {
                initSaveData();
                rs.addRecord(saveData, 0, saveData.length);
                byte[] blank = new byte[20];
                rs.addRecord(blank, 0, blank.length);
                byte[] record = new byte[]{1, 2, 3, 4, 5};
                rs.addRecord(record, 0, record.length);
                rs.closeRecordStore();
                return true;
            } else {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Draws cell number index of a horizontal strip of equal-width cells. For example, width 16,
     * index 3 and dx 100 put the image at x = 52, so strip pixels 48 to 63 show inside the clip
     * from 100 to 115. The caller's clip is restored afterward.
     */
    public static void drawImageClipped(Image img, Graphics g, int width, int height, int dx, int dy, int index) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        g.setClip(dx, dy, width, height);
        g.drawImage(img, dx - width * index, dy, 0);

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * midiPlayer is nulled only after stopMidi, which needs the reference to stop and close it.
     */
    public static void releaseAll() {
        clearImageCache();
        for (int i = 0; i < dataBlocks.length; ++i) {
            dataBlocks[i] = null;
        }
        stopBackground();
        stopMidi();
        midiPlayer = null;
    }
}
