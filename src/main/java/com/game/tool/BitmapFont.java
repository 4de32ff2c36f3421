/*
 * Draws strings from one image strip whose glyphs sit side by side in charset order, each
 * charWidth wide. Each character is drawn by clipping to its cell and shifting the strip left.
 * alignX and alignY take 0, 1 or 2 and move the start point so that dx and dy mark the left,
 * center or right edge and the top, middle or bottom edge.
 */
package com.game.tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    public Image image;
    public int charWidth;
    public int charHeight;
    public String charset;
    public int spacing;
    public int alignX;
    public int alignY;

    public BitmapFont(Image image, String charset, int charWidth, int charHeight) {
        this.image = image;
        this.charset = charset;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
    }

    public void setAlignX(int alignX) {
        this.alignX = alignX;
    }

    public void setAlignY(int alignY) {
        this.alignY = alignY;
    }

    public void drawString(Graphics g, String str, int dx, int dy) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        // The trailing spacing is not counted. For example, 3 chars of width 8 with spacing 2 give
        // 3 * 10 - 2 = 28.
        int strWidth = str.length() * (this.charWidth + this.spacing) - this.spacing;
        // Values other than 0, 1 and 2 act like 0.
        switch (alignX) {
            case 0: {
                break;
            }
            case 1: {
                dx -= strWidth / 2;
                break;
            }
            case 2: {
                dx -= strWidth;
                break;
            }
        }
        switch (alignY) {
            case 0: {
                break;
            }
            case 1: {
                dy -= this.charHeight / 2;
                break;
            }
            case 2: {
                dy -= this.charHeight;
                break;
            }
        }
        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            // A space draws nothing but still takes up its cell.
            if (ch != ' ') {
                // A character missing from charset gives -1. The strip is then drawn starting at
                // the clip's right edge, so nothing shows.
                int beg = this.charset.indexOf(ch);
                int x = dx + (this.charWidth + this.spacing) * i;
                g.setClip(x, dy, this.charWidth, this.charHeight);
                g.drawImage(this.image, x - this.charWidth * beg, dy, 0);
            }
        }
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }
}
