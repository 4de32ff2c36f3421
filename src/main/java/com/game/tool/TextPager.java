/*
 * Wraps text into lines of fixed-width cells for a box and draws one page of those lines starting
 * at a given line. setText must run before drawPage or getLineCount, because it sets the font, the
 * cell metrics and the lines array. "{RRGGBB}" color codes stay inside the stored lines and use no
 * cells. drawPage replays the codes from earlier lines so the color carries over between pages.
 */
package com.game.tool;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import exterior.GameCanvas;

public class TextPager {
    StringBuffer[] lines;

    public int charOffset;
    public int charWidth;

    public int originX;
    public int originY;

    public int width;
    public int height;
    public int lineHeight;

    public int rowGap;
    public int colGap;

    public Font font;

    public int getLineCount() {
        return this.lines.length;
    }

    /**
     * The box defaults to GameCanvas.screenWidth by GameCanvas.screenHeight, starting at 0,0.
     */
    public TextPager() {
        this.originX = 0;
        this.originY = 0;
        this.width = GameCanvas.screenWidth;
        this.height = GameCanvas.screenHeight;
    }

    public TextPager(int originX, int originY, int width, int height) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    public void setGaps(int colGap, int rowGap) {
        this.rowGap = rowGap;
        this.colGap = colGap;
    }

    public void setText(String text, Font font) {
        this.font = font;
        // Every character gets the width of a single wide reference character. charOffset centers
        // narrower digits and letters in that cell: for example, a 12-pixel cell and a 6-pixel '1'
        // give an offset of 3.
        this.charWidth = this.font.charWidth('\u6211');
        this.charOffset = (this.charWidth - this.font.charWidth('1')) / 2;
        this.lineHeight = this.font.getHeight();

        Vector lines = new Vector();

        int textLen = text.length();
        // Cells fit after one leading gap, and each cell brings its own gap. For example, width
        // 176, colGap 2 and charWidth 12 give 174 / 14 = 12 cells.
        int linemax = (this.width - this.colGap) / (this.charWidth + this.colGap);
        StringBuffer currLine = new StringBuffer();
        // The 1-based position of the character being added. When it reaches linemax, that
        // character closes the line.
        int count = 1;
        for (int i = 0; i < textLen; i++) {
            char ch = text.charAt(i);
            // "{RRGGBB}" color codes are kept whole and do not count toward the line width
            if (ch == '{' && textLen - i >= 8 && text.charAt(i + 7) == '}') {
                currLine.append(text.substring(i, i + 8));
                i += 7;
                continue;
            } else if (ch == '|' || ch == '\n') {
                // A break with nothing before it adds no line, so "||" or a break right after a
                // wrap gives no blank line.
                if (currLine.length() != 0) {
                    lines.addElement(currLine);
                    currLine = new StringBuffer();
                    count = 1;
                }
            } else {
                currLine.append(ch);
                if (count >= linemax) {
                    lines.addElement(currLine);
                    currLine = new StringBuffer();
                    count = 1;
                } else {
                    ++count;
                }
            }
        }

        // Keeps the last partial line.
        if (currLine.length() > 0) {
            lines.addElement(currLine);
            currLine = new StringBuffer();
            count = 1;
        }

        this.lines = new StringBuffer[lines.size()];

        for (int i = 0; i < this.lines.length; ++i) {
            this.lines[i] = (StringBuffer) lines.elementAt(i);
        }

    }

    public void drawPage(Graphics g, int beg) {
        // beg must be no more than getLineCount(), or the replay loop reads past the end of lines.
        int maxLineOfPage = (this.height - this.rowGap) / (this.lineHeight + this.rowGap);
        // The pixels left over after whole cells are split in half and added to one colGap, which
        // centers the columns. For example, width 176, colGap 2 and charWidth 12 give 174 % 14 =
        // 6, then 6 / 2 + 2 = 5.
        int hrgap = (this.width - this.colGap) % (this.charWidth + this.colGap) / 2 + this.colGap;
        int vrgap = (this.height - this.rowGap) % (this.lineHeight + this.rowGap) / 2 + this.rowGap;
        g.setFont(this.font);
        // replay color codes of the preceding lines so the page starts with the right color
        for (int i = 0; i < beg; ++i) {
            StringBuffer linez = this.lines[i];
            int linezlen = linez.length();
            int ai = 0;
            while (ai < linezlen) {
                // linezlen - ai > 7 is the same test as >= 8 in setText.
                if (linez.charAt(ai) == '{' && linezlen - ai > 7 && linez.charAt(ai + 7) == '}') {
                    String colorStr = linez.toString().substring(ai + 1, ai + 7);
                    int color = Integer.parseInt(colorStr, 16);
                    g.setColor(color);
                    ai += 8;
                } else {
                    ++ai;
                }
            }
        }
        for (int i = 0; i < maxLineOfPage; ++i) {
            int linei = beg + i;
            // The last page can be shorter than a full page.
            if (linei >= this.lines.length) {
                break;
            }
            StringBuffer linez = this.lines[linei];
            int linezlen = linez.length();
            int charcount = 0;
            // Row i is drawn at vrgap below originY plus i full rows. A row is lineHeight + rowGap
            // tall.
            int lineheight = this.originY + (this.lineHeight + this.rowGap) * i + vrgap;
            int ai = 0;

            while (ai < linezlen) {
                char ch = linez.charAt(ai);
                if (ch == '{' && linezlen - ai > 7 && linez.charAt(ai + 7) == '}') {
                    String colorStr = linez.toString().substring(ai + 1, ai + 7);
                    int color = Integer.parseInt(colorStr, 16);
                    g.setColor(color);
                    ai += 8;
                } else {
                    // Only ASCII digits and letters get charOffset. Every other character starts
                    // at the left edge of its cell. Color codes do not move charcount.
                    if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                        g.drawChar(ch, originX + charcount * (this.charWidth + this.colGap) + this.charOffset + hrgap, lineheight, 0);
                    } else {
                        g.drawChar(ch, originX + charcount * (this.charWidth + this.colGap) + hrgap, lineheight, 0);
                    }
                    ++charcount;
                    ++ai;
                }
            }
        }
    }

    /**
     * Matches the number of rows drawPage shows. For example, height 208, rowGap 2 and lineHeight
     * 16 give 206 / 18 = 11 lines.
     */
    public int getLinesPerPage() {
        return (this.height - this.rowGap) / (this.lineHeight + this.rowGap);
    }

}
