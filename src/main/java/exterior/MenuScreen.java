/*
 * Runs the game's front-end menus on the shared canvas buffer. onEnter caches the canvas graphics
 * and enters initialState. After that, onFrame hands each frame to the current state's draw
 * method, which both paints the screen and acts on the key. changeState swaps per-state assets: it
 * unloads the old state, clears the image cache, then loads the new state. Pointer callbacks
 * record a touch point for the back-area tests, and drags add star ripples drawn over every state.
 * The chapter and level screens read Assets.saveData to decide what is unlocked, and a chosen
 * level leaves through GameWorld.level.
 */
package exterior;

import com.game.tool.InputListener;
import com.game.tool.Assets;
import com.game.tool.BitmapFont;
import com.game.tool.TextPager;
import com.game.act.Rect;
import com.game.act.SpriteSheet;
import game.GameWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu flow as a state machine. onFrame runs once per frame: it draws the current state and
 * handles the key. States are 0 main menu, 2 help, 3 about, 5 chapter select, 6 level select, 7
 * link prompt and 8 exit prompt.
 */
public class MenuScreen extends InputListener {

    public Graphics graphics;
    /**
     * Current state number. drawMenu, drawVisitPrompt and drawExitPrompt assign it directly for
     * states 0, 7 and 8, which skips changeState's unload, cache clear, load and frameCount reset.
     */
    public int state;
    /**
     * Public and static, so it can be set before onEnter runs to choose the state the screen opens
     * in.
     */
    public static int initialState;
    public int screenWidth;
    public int screenHeight;
    /**
     * Frames since the last changeState: changeState zeroes it and onFrame increments it after
     * each draw. Most blinking uses frameCount / 4 % 2, which is 0 for frames 0 to 3 and 1 for
     * frames 4 to 7.
     */
    public static int frameCount;

    Image menuBackground; // menu
    Image titleImage;
    Image menuItemImage;
    Image selectedItemImage;
    BitmapFont textDrawer;
    int selectedMenuItem;
    /**
     * The index of each label matches a selectedMenuItem case in drawMenu. drawMenu rewrites entry
     * 1 on every frame from Assets.soundEnabled.
     */
    public String[] menuLabels = {"\u5f00\u59cb\u6e38\u620f", "\u58f0\u97f3\u5f00\u5173", "\u6e38\u620f\u5e2e\u52a9", "\u66f4\u591a\u5e94\u7528", "\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f"};
    /**
     * Step of the exit prompt: 0 shows the confirmation, any other value shows the second prompt.
     */
    int exitPhase;

    public TextPager helpPanel; // help
    /**
     * Index of the first help line shown; drawHelp moves it a whole page at a time.
     */
    public int helpScroll;
    public Image helpBackground;
    Image helpArrowImage;
    Image buttonFrameImage;

    Image aboutBackground;  // about
    Image aboutFrameImage;
    Rect aboutBackArea;

    public int touchX;
    public int touchY;

    /**
     * Pending star effects as int[3] arrays, added by spawnRipple and then aged and removed by
     * updateRipples.
     */
    public Vector ripples = new Vector();

    SpriteSheet starEffect;

    Image chapterBackground;
    Image chapterTitle;
    Image tileFrame;
    Image chapterFrameImage;
    /**
     * Indexed by chapter 0 to 3; lockedTiles holds the matching pictures shown while a chapter is
     * still locked.
     */
    Image[] unlockedTiles;
    Image[] lockedTiles;
    Rect[] tileAreas;
    Rect chapterBackArea;
    /**
     * Top-left corners of the four tile frames in a 2 by 2 grid, the same corners as tileAreas.
     * Each tile picture is drawn 7 pixels inside its corner.
     */
    int[] tileX;
    int[] tileY;

    int selectedChapter;
    /**
     * Scroll counter for the selected chapter tile. drawChapterSelect increments it each frame and
     * zeroes it when the selection moves, so a newly selected tile starts unscrolled.
     */
    int animTimer;
    /**
     * Static, so drawLevelSelect can still read it after changeState has unloaded chapter select;
     * level indices are offset by chosenChapter * 6.
     */
    public static int chosenChapter;

    Image levelBackground;
    Image pulseImage; // stage
    Image levelCellImage;
    Image lockedCellImage;
    BitmapFont altScoreText;
    BitmapFont scoreText;
    BitmapFont levelNumberText;
    BitmapFont chapterNumberText;
    BitmapFont bonusText;
    /**
     * Centers of the six level cells, two rows of three. The cellAreas boxes have their corners at
     * center minus 18 on both axes, for example 52, 194 giving 34, 176.
     */
    int[] cellX;
    int[] cellY;
    /**
     * Row-major cell index: 0 to 2 on the top row, 3 to 5 below.
     */
    int selectedCell;
    Rect[] cellAreas;
    Rect levelBackArea;
    Image levelFrameImage;
    /**
     * Incremented once per drawLevelSelect call. Unlike frameCount, changeState never resets it.
     */
    int frameTick;

    public MenuScreen() {
    }

    public void onEnter() {
        // Cache the canvas graphics and size, and enter initialState. Then create the ripple
        // sprite sheet, which onFrame uses on every frame.
        this.graphics = GameCanvas.bufferGraphics;
        this.graphics.setFont(GameCanvas.smallFont);
        this.screenWidth = GameCanvas.screenWidth;
        this.screenHeight = GameCanvas.screenHeight;
        // On the first entry state still holds 0, the int default. So changeState runs unloadMenu,
        // which does nothing, before loading initialState's assets.
        this.changeState(MenuScreen.initialState);
        this.configureCanvas();
        this.starEffect = new SpriteSheet("xingsi");
    }

    public void configureCanvas() {
        // drawMenu calls this again right after toggling Assets.soundEnabled and stopping the
        // current track.
        Assets.playMidi(1, 1);
    }

    /**
     * Only states 0, 2, 5 and 6 have load and unload methods; states 3, 7 and 8 pass through both
     * switches untouched. Assets.clearImageCache runs after the old state's release and before the
     * new state's getImage calls.
     */
    public void changeState(int newState) {
        switch (this.state) {
            case 0:
                this.unloadMenu();
                break;
            case 2:
                this.unloadHelp();
                break;
            case 5:
                this.unloadChapterSelect();
                break;
            case 6:
                this.unloadLevelSelect();
        }
        Assets.clearImageCache();
        this.state = newState;
        // Zeroing frameCount restarts every blink phase, so each new screen opens on phase 0.
        MenuScreen.frameCount = 0;
        switch (this.state) {
            case 0:
                this.loadMenu();
                break;
            case 2:
                this.loadHelp();
                break;
            case 5:
                this.loadChapterSelect();
                break;
            case 6:
                this.loadLevelSelect();
        }
    }

    /**
     * drawAbout receives heldKey; every other state acts on keyCode. Ripples are drawn after the
     * state, so they stay on top. frameCount counts up after the draw, so the first frame of a
     * state sees 0.
     */
    public void onFrame(int heldKey, int keyCode) {
        switch (this.state) {
            case 0:
                this.drawMenu(keyCode);
                break;
            case 2:
                this.drawHelp(keyCode);
                break;
            case 3:
                this.drawAbout(heldKey);
                break;
            case 5:
                this.drawChapterSelect(keyCode);
                break;
            case 6:
                this.drawLevelSelect(keyCode);
                break;
            case 7:
                this.drawVisitPrompt(keyCode);
                break;
            case 8:
                this.drawExitPrompt(keyCode);
        }
        ++MenuScreen.frameCount;
        this.updateRipples();
    }

    public void loadMenu() {
        this.menuBackground = Assets.getImage(29);
        this.titleImage = Assets.getImage(5);
        this.menuItemImage = Assets.getImage(6);
        this.selectedItemImage = Assets.getImage(60);
        this.textDrawer = new BitmapFont(Assets.getImage(31), "\u5f00\u59cb\u6e38\u620f\u58f0\u97f3\u5e2e\u52a9\u5173\u4e8e\u9000\u51fa\u66f4\u591a\u5e94\u7528", 18, 19);
        this.textDrawer.setAlignX(1);
        // Each entry to the menu starts with item 0 selected.
        this.selectedMenuItem = 0;
    }

    public void drawMenu(int keyCode) {
        // Rewriting label 1 on every frame lets it follow the sound toggle from the very next
        // frame.
        if (Assets.soundEnabled) {
            this.menuLabels[1] = "\u58f0\u97f3 \u5f00";
        } else {
            this.menuLabels[1] = "\u58f0\u97f3 \u5173";
        }
        this.graphics.drawImage(this.menuBackground, 0, 0, 0);
        int titleX = (this.screenWidth - this.titleImage.getWidth()) / 2;
        int titleY = 16;
        int itemCount = this.menuLabels.length;
        this.graphics.drawImage(this.titleImage, titleX, titleY, 0);
        // Items are spread evenly over the title image's height, with equal gaps above, between
        // and below them. For example, a title height of 300 and an item height of 40 with six
        // items give (300 - 240) / 7 = 8. The items then start at y 24, 72, 120 and so on, 48
        // apart.
        int itemSpacing = (this.titleImage.getHeight() - this.menuItemImage.getHeight() * itemCount) / (itemCount + 1);
        for (int i = 0; i < itemCount; ++i) {
            int itemY = titleY + itemSpacing + i * itemSpacing + i * this.menuItemImage.getHeight();
            if (this.selectedMenuItem == i) {
                // The selected item alternates between menuItemImage and selectedItemImage every
                // four frames; the other items always use menuItemImage.
                if (MenuScreen.frameCount / 4 % 2 == 0) {
                    this.graphics.drawImage(this.menuItemImage, this.screenWidth / 2, itemY, Graphics.TOP | Graphics.HCENTER);
                } else {
                    this.graphics.drawImage(this.selectedItemImage, this.screenWidth / 2, itemY, Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                this.graphics.drawImage(this.menuItemImage, this.screenWidth / 2, itemY, Graphics.TOP | Graphics.HCENTER);
            }
            // Each label is drawn 6 pixels below its item's top, at the screen's horizontal
            // middle.
            this.textDrawer.drawString(this.graphics, this.menuLabels[i], this.screenWidth / 2, itemY + 6);
        }
        // Key code -6 acts like FIRE here.
        switch (keyCode) {
            case -6:
            case GameCanvas.FIRE:
                switch (this.selectedMenuItem) {
                    case 0:
                        this.changeState(5);
                        break;
                    case 1:
                        Assets.soundEnabled = !Assets.soundEnabled;
                        Assets.stopMidi();
                        this.configureCanvas();
                        this.touchY = -1;
                        this.touchX = -1;
                        break;
                    case 2:
                        this.changeState(2);
                        break;
                    case 4:
                        this.changeState(3);
                        break;
                    case 5:
                        // Entering state 8 by assignment keeps the menu fields loaded, so
                        // drawExitPrompt can return with state = 0 and no reload.
                        this.state = 8;
                        break;
                    case 3:
                        // The link prompt appears only when MainMIDlet.openLink returns true;
                        // otherwise the menu stays as it is.
                        if (MainMIDlet.openLink()) {
                            this.state = 7;
                        }
                }
                break;
            case GameCanvas.UP:
                // UP and DOWN clamp at the first and last items instead of wrapping.
                --this.selectedMenuItem;
                if (this.selectedMenuItem < 0) {
                    this.selectedMenuItem = 0;
                }
                break;
            case GameCanvas.DOWN:
                ++this.selectedMenuItem;
                if (this.selectedMenuItem >= itemCount) {
                    this.selectedMenuItem = itemCount - 1;
                }
        }
    }

    /**
     * The menu's image fields stay set when it is left; the next loadMenu overwrites them.
     */
    public void unloadMenu() {
    }

    public void drawVisitPrompt(int keyCode) {
        Graphics g = this.graphics;
        int width = GameCanvas.screenWidth;
        int height = GameCanvas.screenHeight;
        // The screen is filled black and the text drawn in 0xFFFFFF. The two message lines sit 2
        // pixels above and below the vertical middle, and two short labels go in the bottom
        // corners.
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(16777215);
        g.drawString("\u8bbf\u95ee\u6e38\u620f\u9891\u9053", width / 2, height / 2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("\u8bf7\u5148\u9000\u51fa\u6e38\u620f", width / 2, height / 2 + 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("\u662f", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("\u5426", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        // -7 goes back to the menu by assignment, keeping its assets; -6 asks GameCanvas for
        // screen 3.
        switch (keyCode) {
            case -7:
                this.state = 0;
                break;
            case -6:
                GameCanvas.getInstance().requestScreen(3);
        }
    }

    public void drawExitPrompt(int keyCode) {
        // In phase 0, -7 stops the music and moves to phase 1, and -6 returns to the menu. In
        // phase 1 both keys request screen 3; -6 first calls MainMIDlet.openLink and ignores its
        // result.
        if (this.exitPhase == 0) {
            LoadingScreen.drawExitConfirm(this.graphics);
            switch (keyCode) {
                case -7:
                    Assets.stopMidi();
                    this.exitPhase = 1;
                    break;
                case -6:
                    this.state = 0;
            }
        } else {
            LoadingScreen.drawExitLinkPrompt(this.graphics);
            switch (keyCode) {
                case -7:
                    GameCanvas.getInstance().requestScreen(3);
                    break;
                case -6:
                    MainMIDlet.openLink();
                    GameCanvas.getInstance().requestScreen(3);
            }
        }
    }

    public void loadHelp() {
        if (this.helpPanel == null) {
            this.helpPanel = new TextPager(10, 40, 218, 236);
            this.helpPanel.setGaps(1, 1);
            String helpText = Assets.readTextResource("help");
            // The font passed here is GameCanvas.smallFont, set on the graphics in onEnter.
            this.helpPanel.setText(helpText, this.graphics.getFont());
            this.helpScroll = 0;
            this.helpBackground = Assets.getImage(32);
            this.helpArrowImage = Assets.getImage(26);
            this.buttonFrameImage = Assets.getImage(24);
        }
    }

    public void drawHelp(int keyCode) {
        this.graphics.drawImage(this.helpBackground, 0, 0, 0);
        // The back frame is drawn bottom-right in the same 32 by 33 box as the back areas of the
        // other screens, alternating indices 2 and 3. Help has no touch test for it; only key -7
        // leaves.
        Assets.drawImageClipped(this.buttonFrameImage, this.graphics, 32, 33, this.screenWidth - 32, this.screenHeight - 33, 2 + MenuScreen.frameCount / 4 % 2);
        // The left arrow shows while earlier lines exist, and the right arrow while lines remain
        // past the current page; they sit 8 pixels either side of the center. With 25 lines, 10
        // per page and scroll 20, only the left arrow shows, since 20 + 10 = 30 is not below 25.
        if (this.helpScroll > 0) {
            Assets.drawImageClipped(this.helpArrowImage, this.graphics, 25, 25, this.screenWidth / 2 - 8 - 25, this.screenHeight - 25, MenuScreen.frameCount / 4 % 2);
        }
        if (this.helpScroll + this.helpPanel.getLinesPerPage() < this.helpPanel.getLineCount()) {
            Assets.drawImageClipped(this.helpArrowImage, this.graphics, 25, 25, this.screenWidth / 2 + 8, this.screenHeight - 25, 2 + MenuScreen.frameCount / 4 % 2);
        }
        if (MenuScreen.frameCount % 2 == 0) {
            this.graphics.setColor(16777215);
        } else {
            this.graphics.setColor(16776960);
        }
        this.graphics.setColor(0);
        this.helpPanel.drawPage(this.graphics, this.helpScroll);
        switch (keyCode) {
            case -7:
                this.helpPanel = null;
                this.changeState(0);
                break;
            case GameCanvas.UP:
                // UP steps back a page and clamps at 0: with 10 per page, 20 goes to 10, then 0,
                // then stays 0.
                this.helpScroll -= this.helpPanel.getLinesPerPage();
                if (this.helpScroll < 0) {
                    this.helpScroll = 0;
                }
                break;
            case GameCanvas.DOWN:
                // Paging moves a whole page at a time, and a step to or past the line count is
                // undone.
                // With 25 lines and 10 per page, the offsets are 0, 10 and 20.
                this.helpScroll += this.helpPanel.getLinesPerPage();
                if (this.helpScroll >= this.helpPanel.getLineCount()) {
                    this.helpScroll -= this.helpPanel.getLinesPerPage();
                }
        }
    }

    public void unloadHelp() {
        this.helpPanel = null;
        this.helpScroll = 0;
        this.helpBackground = null;
    }

    public void drawAbout(int keyCode) {
        // Images and the back area load lazily on the first frame of state 3, because changeState
        // has no load step for it. Both exits null aboutBackground, the field this guard tests, so
        // the next visit reloads everything.
        if (this.aboutBackground == null) {
            this.aboutBackground = Assets.getImage(52);
            this.aboutFrameImage = Assets.getImage(24);
            this.aboutBackArea = new Rect(this.screenWidth - 32, this.screenHeight - 33, 32, 33);
        }
        this.graphics.drawImage(this.aboutBackground, 0, 0, 0);
        Assets.drawImageClipped(this.aboutFrameImage, this.graphics, 32, 33, this.screenWidth - 32, this.screenHeight - 33, 2 + MenuScreen.frameCount / 4 % 2);
        // A touch inside the bottom-right back area, where the button frame is drawn, returns to
        // the menu.
        if (this.aboutBackArea.contains(this.touchX, this.touchY)) {
            this.changeState(0);
            this.aboutBackground = null;
            this.aboutFrameImage = null;
            this.aboutBackArea = null;
        }
        // keyCode here holds onFrame's heldKey.
        switch (keyCode) {
            case -7:
                this.changeState(0);
                this.aboutBackground = null;
        }
    }

    public void onPause() {
    }

    public void onExit() {
        Assets.releaseAll();
    }

    public void onPointerPressed(int x, int y) {
        // The point is kept until the release. Each state's draw tests it against its back area on
        // every frame.
        this.touchX = x;
        this.touchY = y;
    }

    public void onPointerReleased(int x, int y) {
        // Releasing resets the point to -1, which lies outside every touch area, so only a touch
        // held during a tick is tested by the draw methods.
        this.touchY = -1;
        this.touchX = -1;
    }

    public void onPointerDragged(int x, int y) {
        // Each drag event adds one ripple, so dragging leaves a trail of them along the path.
        this.spawnRipple(x, y);
    }

    // Each ripple is {x, y, remaining frames}.
    public void spawnRipple(int x, int y) {
        int[] ripple = new int[3];
        // The ripple starts at the drag point offset by Assets.randomInt(8) on each axis, and with
        // 4 frames left.
        ripple[0] = x + Assets.randomInt(8);
        ripple[1] = y + Assets.randomInt(8);
        ripple[2] = 4;
        this.ripples.addElement(ripple);
    }

    /**
     * Every ripple is drawn first, then a second pass ages them, so removals never disturb
     * drawing. The remaining count is passed as the sequence argument: a ripple spawned at 4 is
     * drawn at 4, 3, 2, 1 and 0, then reaches -1 and is removed, five frames in all.
     */
    public void updateRipples() {
        int i = this.ripples.size();
        int[] ripple;
        for (int j = 0; j < i; ++j) {
            ripple = (int[]) this.ripples.elementAt(j);
            this.starEffect.drawSequence(this.graphics, ripple[0], ripple[1], ripple[2], false);
        }
        for (int j = 0; j < this.ripples.size(); ++j) {
            ripple = (int[]) this.ripples.elementAt(j);
            --ripple[2];
            if (ripple[2] < 0) {
                this.ripples.removeElement(ripple);
                // Stepping j back re-reads the element that shifted into this slot after the
                // removal.
                --j;
            }
        }
    }

    public void loadChapterSelect() {
        this.chapterBackground = Assets.getImage(32);
        this.chapterTitle = Assets.getImage(34);
        this.tileFrame = Assets.getImage(33);
        this.unlockedTiles = new Image[4];
        this.unlockedTiles[0] = Assets.getImage(35);
        this.unlockedTiles[1] = Assets.getImage(36);
        this.unlockedTiles[2] = Assets.getImage(37);
        this.unlockedTiles[3] = Assets.getImage(38);
        this.lockedTiles = new Image[4];
        this.lockedTiles[0] = Assets.getImage(39);
        this.lockedTiles[1] = Assets.getImage(40);
        this.lockedTiles[2] = Assets.getImage(41);
        this.lockedTiles[3] = Assets.getImage(42);
        this.tileAreas = new Rect[4];
        this.tileAreas[0] = new Rect(12, 56, 107, 105);
        this.tileAreas[1] = new Rect(122, 56, 107, 105);
        this.tileAreas[2] = new Rect(12, 170, 107, 105);
        this.tileAreas[3] = new Rect(122, 170, 107, 105);
        this.tileX = new int[]{12, 122, 12, 122};
        this.tileY = new int[]{56, 56, 170, 170};
        // Selection restarts at chapter 0 on every entry, including the return from level select.
        this.selectedChapter = 0;
        this.chapterFrameImage = Assets.getImage(24);
        this.chapterBackArea = new Rect(this.screenWidth - 32, this.screenHeight - 33, 32, 33);
        // Assets.loadSave runs before the first drawChapterSelect reads Assets.saveData.
        Assets.loadSave();
    }

    /**
     * Drops the chapter-select references; changeState clears the image cache right after.
     */
    public void unloadChapterSelect() {
        this.tileFrame = null;
        this.chapterTitle = null;
        this.chapterBackground = null;
        this.chapterFrameImage = null;
        this.unlockedTiles = null;
        this.lockedTiles = null;
        this.tileAreas = null;
        this.chapterBackArea = null;
        this.tileX = null;
        this.tileY = null;
    }

    /**
     * Each tile picture is clipped to a 93 by 92 window 7 pixels inside its frame. The saved clip
     * is then restored, so the frame itself and everything drawn after the loop are unclipped.
     */
    public void drawChapterSelect(int keyCode) {
        ++this.animTimer;
        this.graphics.drawImage(this.chapterBackground, 0, 0, 0);
        this.graphics.drawImage(this.chapterTitle, this.screenWidth / 2, 15, Graphics.TOP | Graphics.HCENTER);
        int cx = this.graphics.getClipX();
        int cy = this.graphics.getClipY();
        int cw = this.graphics.getClipWidth();
        int ch = this.graphics.getClipHeight();
        for (int i = 0; i < 4; ++i) {
            this.graphics.setClip(this.tileX[i] + 7, this.tileY[i] + 7, 93, 92);
            // Chapter i is unlocked when saveData[0] exceeds i * 6, the number of levels before
            // it. With saveData[0] = 7, chapters 0 and 1 are unlocked and chapter 2 is locked,
            // since 7 > 12 fails.
            if (Assets.saveData[0] > i * 6) {
                if (this.selectedChapter == i) {
                    // The selected unlocked tile shifts left by animTimer % 150, and a second copy
                    // 150 pixels to the right fills the gap, so the motion repeats every 150
                    // frames. At animTimer 40 the copies start 40 pixels left of the window edge
                    // and 110 pixels into it.
                    this.graphics.drawImage(this.unlockedTiles[i], this.tileX[i] + 7 - this.animTimer % 150, this.tileY[i] + 7, 0);
                    this.graphics.drawImage(this.unlockedTiles[i], this.tileX[i] + 7 - this.animTimer % 150 + 150, this.tileY[i] + 7, 0);
                } else {
                    this.graphics.drawImage(this.unlockedTiles[i], this.tileX[i] + 7, this.tileY[i] + 7, 0);
                }
            } else {
                this.graphics.drawImage(this.lockedTiles[i], this.tileX[i] + 7, this.tileY[i] + 7, 0);
            }
            this.graphics.setClip(cx, cy, cw, ch);
            this.graphics.drawImage(this.tileFrame, this.tileX[i], this.tileY[i], 0);
        }
        this.graphics.setClip(cx, cy, cw, ch);
        switch (keyCode) {
            case -7:
                this.changeState(0);
                return;
            case -6:
            case GameCanvas.FIRE:
                // The choice goes into static chosenChapter before changeState unloads this
                // screen.
                MenuScreen.chosenChapter = this.selectedChapter;
                this.changeState(6);
                return;
            case GameCanvas.UP:
                // UP moves from the bottom row to the tile above and is undone on the top row.
                this.selectedChapter -= 2;
                if (this.selectedChapter < 0) {
                    this.selectedChapter += 2;
                } else {
                    this.animTimer = 0;
                }
                break;
            case GameCanvas.LEFT:
                --this.selectedChapter;
                if (this.selectedChapter < 0) {
                    this.selectedChapter = 0;
                } else {
                    this.animTimer = 0;
                }
                break;
            case GameCanvas.RIGHT:
                ++this.selectedChapter;
                // Moving right stops at the highest chapter the unlock count reaches, and at the
                // last of the four. With saveData[0] = 7, the limit is 7 / 6 = 1.
                if (this.selectedChapter > 3 || this.selectedChapter > Assets.saveData[0] / 6) {
                    --this.selectedChapter;
                } else {
                    this.animTimer = 0;
                }
                break;
            // DOWN is kept only if the target is one of the four and within saveData[0] / 6. With
            // saveData[0] = 7, a move down from 0 to 2 is undone.
            case GameCanvas.DOWN:
                this.selectedChapter += 2;
                if (this.selectedChapter < 4 && this.selectedChapter <= Assets.saveData[0] / 6) {
                    this.animTimer = 0;
                } else {
                    this.selectedChapter -= 2;
                }
        }
        // Here the back frame alternates indices 2 and 3 on every frame, not every four.
        Assets.drawImageClipped(this.chapterFrameImage, this.graphics, 32, 33, this.screenWidth - 32, this.screenHeight - 33, 2 + MenuScreen.frameCount % 2);
        if (this.chapterBackArea.contains(this.touchX, this.touchY) || keyCode == -7) {
            this.changeState(0);
        }
    }

    public void loadLevelSelect() {
        this.levelBackground = Assets.getImage(53);
        this.pulseImage = Assets.getImage(54);
        this.levelCellImage = Assets.getImage(55);
        this.lockedCellImage = Assets.getImage(56);
        // Each font gets its own image, the characters it can draw and two size arguments, and all
        // five are set to alignment 1 on both axes.
        this.altScoreText = new BitmapFont(Assets.getImage(58), "12345", 15, 18);
        this.altScoreText.setAlignX(1);
        this.altScoreText.setAlignY(1);
        this.scoreText = new BitmapFont(Assets.getImage(57), "12345", 15, 18);
        this.scoreText.setAlignX(1);
        this.scoreText.setAlignY(1);
        this.levelNumberText = new BitmapFont(Assets.getImage(59), "123456", 11, 22);
        this.levelNumberText.setAlignX(1);
        this.levelNumberText.setAlignY(1);
        this.chapterNumberText = new BitmapFont(Assets.getImage(27), "0123456789-_", 21, 30);
        this.chapterNumberText.setAlignX(1);
        this.chapterNumberText.setAlignY(1);
        this.bonusText = new BitmapFont(Assets.getImage(11), "0123456789", 12, 16);
        this.bonusText.setAlignX(1);
        this.bonusText.setAlignY(1);
        this.cellX = new int[]{52, 120, 187, 52, 120, 187};
        this.cellY = new int[]{194, 194, 194, 251, 251, 251};
        this.selectedCell = 0;
        this.cellAreas = new Rect[6];
        this.cellAreas[0] = new Rect(34, 176, 39, 39);
        this.cellAreas[1] = new Rect(102, 176, 39, 39);
        this.cellAreas[2] = new Rect(169, 176, 39, 39);
        this.cellAreas[3] = new Rect(34, 233, 39, 39);
        this.cellAreas[4] = new Rect(102, 233, 39, 39);
        this.cellAreas[5] = new Rect(169, 233, 39, 39);
        this.levelFrameImage = Assets.getImage(24);
        this.levelBackArea = new Rect(this.screenWidth - 32, this.screenHeight - 33, 32, 33);
    }

    /**
     * Drops the level-select references; changeState clears the image cache right after.
     */
    public void unloadLevelSelect() {
        this.levelBackground = null;
        this.pulseImage = null;
        this.levelCellImage = null;
        this.lockedCellImage = null;
        this.bonusText = null;
        this.chapterNumberText = null;
        this.levelNumberText = null;
        this.scoreText = null;
        this.altScoreText = null;
        this.cellX = null;
        this.cellY = null;
        this.cellAreas = null;
        this.levelBackArea = null;
        this.levelFrameImage = null;
    }

    public void drawLevelSelect(int keyCode) {
        this.graphics.drawImage(this.levelBackground, 0, 0, 0);
        // frameTick is incremented before the modulo. Ticks 1 and 3 draw pulse frame 0, tick 2
        // draws frame 1, and the other 17 draw nothing, which gives a short flash once every 20
        // frames.
        switch (++this.frameTick % 20) {
            case 1:
            case 3:
                Assets.drawImageClipped(this.pulseImage, this.graphics, 94, 37, 38, 72, 0);
                break;
            case 2:
                Assets.drawImageClipped(this.pulseImage, this.graphics, 94, 37, 38, 72, 1);
        }
        // The chapter is shown 1-based: chosenChapter 0 prints "1".
        this.chapterNumberText.drawString(this.graphics, "" + (MenuScreen.chosenChapter + 1), 187, 62);
        for (int i = 0; i < 6; ++i) {
            // Cell i is unlocked when saveData[0] exceeds its overall 0-based index chosenChapter
            // * 6 + i. Per-level values sit at saveData[1 + index] and saveData[25 + index]; for
            // chapter 1, cell 2, the index is 8, so the reads are saveData[9] and saveData[33].
            if (Assets.saveData[0] > MenuScreen.chosenChapter * 6 + i) {
                if (this.selectedCell == i) {
                    Assets.drawImageClipped(this.levelCellImage, this.graphics, 38, 38, this.cellX[i] - 19, this.cellY[i] - 19, this.frameTick / 4 % 2);
                    // The selected level's saveData[25 + index] value is shown times 100 at 187,
                    // 116, so a stored 3 prints 300.
                    this.bonusText.drawString(this.graphics, "" + Assets.saveData[25 + MenuScreen.chosenChapter * 6 + i] * 100, 187, 116);
                } else {
                    Assets.drawImageClipped(this.levelCellImage, this.graphics, 39, 39, this.cellX[i] - 18, this.cellY[i] - 19, 0);
                }
                // The value beside each unlocked cell switches between two fonts every four ticks,
                // which makes it blink.
                if (this.frameTick / 4 % 2 == 0) {
                    this.scoreText.drawString(this.graphics, "" + Assets.saveData[1 + MenuScreen.chosenChapter * 6 + i], this.cellX[i] + 19, this.cellY[i] - 19);
                } else {
                    this.altScoreText.drawString(this.graphics, "" + Assets.saveData[1 + MenuScreen.chosenChapter * 6 + i], this.cellX[i] + 19, this.cellY[i] - 19);
                }
            } else {
                this.graphics.drawImage(this.lockedCellImage, this.cellX[i] - 19, this.cellY[i] - 19, 0);
            }
            // The 1-based cell number is drawn on every cell, locked or not.
            this.levelNumberText.drawString(this.graphics, "" + (i + 1), this.cellX[i], this.cellY[i]);
        }
        switch (keyCode) {
            case -7:
                this.changeState(5);
                // Clear the touch point so the touch that left this screen does not also hit
                // chapter select's back area.
                this.touchY = -1;
                this.touchX = -1;
                return;
            case -6:
            case GameCanvas.FIRE:
                // Level numbers are 1-based across chapters: chapter 1, cell 2 gives 1 * 6 + 2 + 1
                // = 9. The rest of the frame is still drawn after the screen request.
                GameWorld.level = MenuScreen.chosenChapter * 6 + this.selectedCell + 1;
                GameCanvas.getInstance().requestScreen(2);
                break;
            case GameCanvas.UP:
                // UP moves to the cell above and is undone on the top row.
                this.selectedCell -= 3;
                if (this.selectedCell < 0) {
                    this.selectedCell += 3;
                }
                break;
            case GameCanvas.LEFT:
                --this.selectedCell;
                if (this.selectedCell < 0) {
                    this.selectedCell = 0;
                }
                break;
            case GameCanvas.RIGHT:
                // RIGHT follows the row-major order, so from cell 2 it wraps to cell 3 on the next
                // row; RIGHT and DOWN are undone when the target is past 5 or locked. In chapter 0
                // with saveData[0] = 4, RIGHT from 2 reaches 3, since 4 > 3, but RIGHT from 3
                // fails 4 > 4 and is undone.
                ++this.selectedCell;
                if (this.selectedCell < 6 && Assets.saveData[0] > MenuScreen.chosenChapter * 6 + this.selectedCell) {
                    break;
                }
                --this.selectedCell;
                break;
            case GameCanvas.DOWN:
                this.selectedCell += 3;
                if (this.selectedCell < 6 && Assets.saveData[0] > MenuScreen.chosenChapter * 6 + this.selectedCell) {
                    break;
                }
                this.selectedCell -= 3;
        }
        Assets.drawImageClipped(this.levelFrameImage, this.graphics, 32, 33, this.screenWidth - 32, this.screenHeight - 33, 2 + MenuScreen.frameCount / 4 % 2);
        // Going back by touch reloads chapter select, whose load sets selectedChapter back to 0.
        if (this.levelBackArea.contains(this.touchX, this.touchY) || keyCode == -7) {
            this.changeState(5);
            this.touchY = -1;
            this.touchX = -1;
        }
    }
}
