/*
 * Runs one level of the game as a state machine driven by onFrame. Each frame dispatches on the
 * static state to the handler for the level intro, play, pause menu, help, result or exit
 * confirmation, and that handler draws its own screen into the shared buffer Graphics. onEnter
 * must run first: it takes the canvas graphics and size, calls loadLevel, and loads the menu and
 * HUD art. loadLevel takes the player sprite out of SpriteManager and binds a PlayerController to
 * it; play frames then route key codes and released touch trails to that controller, and route
 * hits to other sprites through fireEvent. Score, time, coins and level are static fields that
 * computeResult grades and saves for the result screen.
 */
package game;

import com.game.act.LogListener;
import com.game.act.Rect;
import com.game.act.Sprite;
import com.game.act.SpriteActions;
import com.game.act.SpriteManager;
import com.game.act.SpriteSheet;
import com.game.act.TileMap;
import com.game.tool.Assets;
import com.game.tool.BitmapFont;
import com.game.tool.InputListener;
import com.game.tool.TextPager;

import exterior.GameCanvas;
import exterior.MenuScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Receives frame, pointer and pause callbacks through InputListener. onEnter publishes the current
 * world in the static instance field.
 */
public class GameWorld extends InputListener implements LogListener {

	// 游戏状态常量
	static final int STATE_INTRO = -1;
	/**
	 * Values of the static state field. setState runs entry and exit work, but updateMenu and
	 * updateExitConfirm also assign state directly between STATE_MENU and STATE_EXIT, and that
	 * skips the work.
	 */
	static final int STATE_PLAYING = 0;
	static final int STATE_MENU = 1;
	static final int STATE_RESULT = 2;
	static final int STATE_HELP = 3;
	static final int STATE_EXIT = 4;

	// 操作
	static final int OP_MOVE_UP = 1;
	/**
	 * These codes are compared directly with the keyCode and heldKey that onFrame receives. They
	 * are also passed to controller.update in place of a key when a touch gesture is recognised.
	 */
	static final int OP_MOVE_LEFT = 2;
	static final int OP_MOVE_RIGHT = 5;
	static final int OP_MOVE_DOWN = 6;
	static final int OP_FIRE = 8;

	// 碰撞类型
	static final int HIT_DAMAGE = 1;

	// 全局变量
	public Graphics graphics;
	public static GameWorld instance;
	/**
	 * Static, so it keeps its value across GameWorld instances. loadLevel sets it to STATE_INTRO
	 * through setState.
	 */
	public static int state = STATE_INTRO;
	public int screenWidth, screenHeight;
	/**
	 * loadLevel resets these to zero. time counts HUD frames: drawHud shows time / 20, and
	 * computeResult compares time / 20 with a par value for each level.
	 */
	public static int coins, score, time, deathCount;
	/**
	 * Counts onMessage calls for the shade animation; loadLevel sets it back to zero.
	 */
	public static int frame;
	/**
	 * The level number, starting at 1. It picks the map in loadLevel, the label in drawLevelIntro
	 * and the par and threshold entries in computeResult.
	 */
	public static int level = 1;

	// 角色控制
	public static PlayerController controller;
	/**
	 * loadLevel removes this sprite from SpriteManager, so each draw routine draws it itself with
	 * drawWithOffset.
	 */
	public static Sprite player;

	// 界面图
	public Image pause;

	/**
	 * On-screen button areas of 32 by 33 px in the bottom corners. A held tap inside left opens
	 * the menu from updatePlay.
	 */
	public Rect left, right;

	// 闪动次数
	public static int wave;

	public Image sky, shadeTile, background;
	/**
	 * Pan added to the camera target in updateCamera. moveCamera grows it, and updatePlay sets it
	 * back to zero whenever the controller is not IDLE.
	 */
	public int offsetX, offsetY;

	// 字体
	public BitmapFont littleWhiteFont;

	// 关卡标题
	public Image title;
	
	/**
	 * Frames spent in STATE_INTRO. loadLevel sets it to zero, and drawLevelIntro switches to play
	 * when it reaches 80.
	 */
	public int introTicks;

	// 按下
	public boolean pressed;
	/**
	 * Screen position of the latest press. moveCamera reads it while pressed is true.
	 */
	public int downX;
	public int downY;
	public Image arrow;

	/**
	 * Points waiting to be added to score; drawHud moves them into score a step at a time.
	 */
	public static int pendingPoints;

	// time
	Image timeIcon;
	// coin
	Image coin;
	// count
	Image scoreIcon;

	// 文字字体
	BitmapFont slightWhiteFont;

	// 触摸点
	public int[] xes, yes;

	// 菜单
	Image itemPanel;

	/**
	 * item is the normal menu button. item2 takes its place under the cursor on alternate blink
	 * phases.
	 */
	Image item;
	Image item2;

	// 字体
	BitmapFont slightBlackFont;

	// 文字
	int itemX, itemY, textX, ySpacing;

	SpriteSheet shuzi;

	// 光标编号
	int cursor = 0;

	/**
	 * The index order is what updateMenu's cursor switches act on: 0 resume, 1 restart, 2 sound, 3
	 * help, 4 exit. Entry 2 is rewritten on each menu frame to show the sound setting.
	 */
	String[] items = {"继续游戏", "重新开始", "声音", "游戏帮助", "返回菜单"};
	/**
	 * The state to return to when the menu closes. setState records it only when leaving a state
	 * other than menu or help, so a trip from menu to help and back still returns to the original
	 * play or intro state.
	 */
	int lastState;

	//帮助
	public TextPager page;
	/**
	 * Index of the first help line shown. Paging keeps it a multiple of the pager's lines per
	 * page.
	 */
	public int pageIndex;
	public Image helpBackground;
	Image helpArrow;
	Image helpBackButton;

	/**
	 * Must run before any frame callback. It fixes the graphics and screen size that every draw
	 * path uses, and it loads the level before the menu, so the player and controller exist when
	 * the first frame arrives.
	 */
	public void onEnter() {

		graphics = GameCanvas.bufferGraphics;
		graphics.setFont(GameCanvas.smallFont);
		screenWidth = GameCanvas.screenWidth;
		screenHeight = GameCanvas.screenHeight;

		// 设置
		instance = this;
		TileMap.setView(0, 0, screenWidth, screenHeight, false);
		// The world is SpriteManager's listener only while the level, menu and HUD load; the last
		// step of onEnter clears it again.
		SpriteManager.setListener(this);

		// 加载关卡
		loadLevel(level);

		// 加载菜单
		loadMenu();

		// 加载HUD图片
		loadHudImages();

		// 加载按钮
		arrow = Assets.getImage(26);
		pause = Assets.getImage(24);

		// 加载文字
		littleWhiteFont = new BitmapFont(Assets.getImage(27), "0123456789-_", 21, 30);
		littleWhiteFont.setAlignX(1);
		title = Assets.getImage(28);

		// 创建按钮
		left = new Rect(0, screenHeight - 33, 32, 33);
		right = new Rect(screenWidth - 32, screenHeight - 33, 32, 33);

		// 播放背景音乐
		playBgm();

		// 取消事件监听
		SpriteManager.setListener(null);

	}

	/**
	 * Chooses music from the current state. Intro, play, menu and help play track level % 4 + 2
	 * with -1 as the second argument; level 5 gives 5 % 4 + 2 = 3. The result screen plays track 6
	 * with 1, and STATE_EXIT plays nothing.
	 */
	public void playBgm() {
		switch (state) {
			case STATE_INTRO:
			case STATE_PLAYING:
			case STATE_MENU:
			case STATE_HELP:
				Assets.playMidi(level % 4 + 2, -1);
				break;
			case STATE_RESULT:
				Assets.playMidi(6, 1);
				break;

		}
	}

	/**
	 * Ignores the message text. It advances frame, draws one step of a shade-and-sky animation
	 * over the buffer, and forces an immediate repaint.
	 */
	public void onMessage(String message) {

		frame++;

		// 首次调用时加载图片
		if (sky == null) {

			// 加载天空图片
			sky = Assets.getImage(25);

			// 计算半透明遮罩颜色
			final int size = 32;
			// Builds a 32 by 32 black tile with alpha 0x29, which is 41 of 255, about 16 percent.
			// createRGBImage with processAlpha true keeps that alpha, so every pass that tiles it
			// darkens the buffer a little more.
			int[] pixels = new int[size * size];
			int alpha = 0x29;
			int color = alpha << 24;
			for (int a = 0; a < pixels.length; a++) {
				pixels[a] = color;
			}

			// 创建遮罩图块
			shadeTile = Image.createRGBImage(pixels, size, size, true);

		}

		// 每4帧绘制一次
		int length = 4;
		// Only every fourth call draws: frame 4 is step 1 and frame 8 is step 2.
		if (frame % length == 0) {

			// 计算步数
			int step = frame / length;

			// 铺满遮罩
			for (int y = 0; y < screenHeight; y += 32) {
				for (int x = 0; x < screenWidth; x += 32) {
					graphics.drawImage(shadeTile, x, y, 0);
				}
			}

			// 确定左上角坐标
			int tx = (step * 22) % screenWidth;
			// The y coordinate climbs from the bottom edge: step 1 on a 320-high screen gives 320
			// - 22 = 298. When step * 22 is a multiple of the height, ty equals the height.
			int ty = (screenHeight - (step * 22) % screenHeight);

			// 绘制
			if (step % 2 == 0) {
				Assets.drawImageClipped(sky, graphics, 21, 21, tx - 21, ty - 21, 0);
			} else {
				Assets.drawImageClipped(sky, graphics, 21, 21, tx, ty, 1);
			}

		}

		// 重绘图像
		GameCanvas.repaintNow();

	}

	/**
	 * loadLevel leaves the world in STATE_INTRO. Switching straight to STATE_PLAYING skips the
	 * level intro on a restart.
	 */
	public void restartLevel() {
		loadLevel(level);
		setState(STATE_PLAYING);
	}

	/**
	 * Resets all per-level state: it clears sprites, loads the map and art for levelNum, takes out
	 * the player, gives the remaining sprites behaviours, zeroes the counters and enters
	 * STATE_INTRO. Levels 1 to 24 each name a /levelN map. Any other number loads no map and
	 * leaves the tileset and background as they were.
	 */
	public void loadLevel(int levelNum) {


		// 清除背景
		GameCanvas.fillBackground(0);

		// 重置帧数
		frame = 0;

		// 清除精灵
		SpriteManager.clearSprites();

		// 加载地图数据
		switch (levelNum) {


			// Each case sets the map, tileset and background together. Tileset 3 goes with
			// background 4, tileset 17 with 14, tileset 19 with 16, and tileset 18 with 15 or 14
			// depending on the level.
			case 1:

				// 加载瓦片地图
				TileMap.loadMap("/level1", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(3));

				// 加载关卡背景
				background = Assets.getImage(4);

				break;


			case 2:

				// 加载瓦片地图
				TileMap.loadMap("/level2", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(17));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 3:

				// 加载瓦片地图
				TileMap.loadMap("/level3", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(15);

				break;


			case 4:

				// 加载瓦片地图
				TileMap.loadMap("/level4", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(19));

				// 加载关卡背景
				background = Assets.getImage(16);

				break;


			case 5:

				// 加载瓦片地图
				TileMap.loadMap("/level5", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(3));

				// 加载关卡背景
				background = Assets.getImage(4);

				break;


			case 6:

				// 加载瓦片地图
				TileMap.loadMap("/level6", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(3));

				// 加载关卡背景
				background = Assets.getImage(4);

				break;


			case 7:

				// 加载瓦片地图
				TileMap.loadMap("/level7", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(17));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 8:

				// 加载瓦片地图
				TileMap.loadMap("/level8", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(17));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 9:

				// 加载瓦片地图
				TileMap.loadMap("/level9", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(17));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 10:

				// 加载瓦片地图
				TileMap.loadMap("/level10", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(15);

				break;


			case 11:

				// 加载瓦片地图
				TileMap.loadMap("/level11", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(15);

				break;


			case 12:

				// 加载瓦片地图
				TileMap.loadMap("/level12", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(15);

				break;


			case 13:

				// 加载瓦片地图
				TileMap.loadMap("/level13", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 14:

				// 加载瓦片地图
				TileMap.loadMap("/level14", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 15:

				// 加载瓦片地图
				TileMap.loadMap("/level15", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 16:

				// 加载瓦片地图
				TileMap.loadMap("/level16", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 17:

				// 加载瓦片地图
				TileMap.loadMap("/level17", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 18:

				// 加载瓦片地图
				TileMap.loadMap("/level18", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(18));

				// 加载关卡背景
				background = Assets.getImage(14);

				break;


			case 19:

				// 加载瓦片地图
				TileMap.loadMap("/level19", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(19));

				// 加载关卡背景
				background = Assets.getImage(16);

				break;


			case 20:

				// 加载瓦片地图
				TileMap.loadMap("/level20", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(19));

				// 加载关卡背景
				background = Assets.getImage(16);

				break;


			case 21:

				// 加载瓦片地图
				TileMap.loadMap("/level21", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(19));

				// 加载关卡背景
				background = Assets.getImage(16);

				break;


			case 22:

				// 加载瓦片地图
				TileMap.loadMap("/level22", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(19));

				// 加载关卡背景
				background = Assets.getImage(16);

				break;


			case 23:

				// 加载瓦片地图
				TileMap.loadMap("/level23", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(19));

				// 加载关卡背景
				background = Assets.getImage(16);

				break;


			case 24:

				// 加载瓦片地图
				TileMap.loadMap("/level24", false);

				// 加载图块
				TileMap.setTileset(Assets.getImage(19));

				// 加载关卡背景
				background = Assets.getImage(16);

		}

		// 获取玩家小精灵
		int spriteCount = SpriteManager.getSpriteCount();
		for (int index = 0; index < spriteCount; index++) {

			// 查找出角色小精灵
			Sprite sprite = SpriteManager.getSprite(index);
			// The player is the first sprite whose getType() is 1 and getSubType() is
			// 0. It is removed from SpriteManager, so updateSprites and the touch loops never see
			// it; it is drawn separately with drawWithOffset. Breaking right after the removal
			// keeps the index loop valid.
			if (sprite.getType() != 1 || sprite.getSubType() != 0) {
				continue;
			}

			// 小精灵赋值
			player = sprite;

			// 创建角色控制
			controller = new PlayerController();
			sprite.setListener(controller);

			// 移除角色
			SpriteManager.removeSprite(index);

			// 确定滚屏位置
			TileMap.scrollTo(player.getX() - screenWidth / 2, player.getY() - screenHeight / 2);

			// 跳出循环
			break;

		}

		// 适配精灵
		int count = SpriteManager.getSpriteCount();
		for (int a = 0; a < count; a++) {

			// 分配不同类型的精灵
			Sprite sprite = SpriteManager.getSprite(a);
			// Runs after the player is taken out, so each remaining sprite gets a fresh listener:
			// SpriteBehavior for type 2, EnemyBehavior for type 3, and plain SpriteActions for
			// everything else.
			switch (sprite.getType()) {

				case 2:
					sprite.setListener(new SpriteBehavior());
					break;

				case 3:
					sprite.setListener(new EnemyBehavior());
					break;

				default:
					sprite.setListener(new SpriteActions());
					break;
			}

		}

		// 清空信息
		time = 0;
		// Together with time above, these counters restart on every load, including a restart from
		// the menu, so a restarted run is timed and scored from zero.
		coins = 0;
		score = 0;
		pendingPoints = 0;
		deathCount = 0;

		// 进入初始状态
		setState(STATE_INTRO);
		// Set here because setState does no intro work of its own.
		introTicks = 0;

	}

	/**
	 * Runs exit work for the old state (only help, whose pager is dropped) and entry work for the
	 * new one (menu cursor reset, result setup, help setup). Going from play to the menu stores
	 * lastState = PLAYING; menu to help and help back to the menu keep that value, so resuming
	 * returns to PLAYING.
	 */
	public void setState(int newState) {

		// 保存上一状态
		last:
		{
			// Menu and help are overlays, so they are never recorded as the state to go back to.
			if (state == STATE_HELP || state == STATE_MENU) {
				break last;
			}
			lastState = state;
		}

		// 清除旧的状态
		switch (state) {

			// Help loses its pager and background when left, so initHelp rebuilds them on the next
			// visit.
			case STATE_HELP:
				// 清除帮助
				clearHelp();
				break;

		}

		// 完成切换
		state = newState;

		// 初始化状态
		switch (state) {

			case STATE_MENU:
				// 重置光标
				cursor = 0;
				break;

			case STATE_RESULT:
				// 初始化结果
				initResult();
				break;

			case STATE_HELP:
				// 初始化帮助
				initHelp();
				break;
		}

	}

	/**
	 * wave advances on every frame. Screens derive a blink from wave / 4 % 2, which flips every 4
	 * frames. Outside menu, help and exit, keyCode -6 opens the menu and returns at once, so
	 * nothing is drawn that frame.
	 */
	public void onFrame(int heldKey, int keyCode) {

		wave++;

		last:

		{

			// 非菜单和帮助界面按下软键
			if (state == STATE_MENU || state == STATE_HELP || state == STATE_EXIT) {
				break last;
			}

			if (keyCode != -6) {
				break last;
			}

			// 切换菜单
			setState(STATE_MENU);

			return;

		}

		switch (state) {

			case STATE_INTRO:
				drawLevelIntro();
				break;

			case STATE_PLAYING:
				updatePlay(heldKey, keyCode);
				break;

			case STATE_MENU:
				updateMenu(heldKey, keyCode);
				break;

			case STATE_RESULT:
				updateResult(keyCode);
				break;

			case STATE_HELP:
				updateHelp(keyCode);
				break;

			case STATE_EXIT:
				updateExitConfirm(keyCode);
				break;

		}

	}

	/**
	 * Moves the scroll toward the point that centres the player plus the pan offset, capped at 16
	 * px per axis per call. A target 100 px to the right gives velocity 16; a target 10 px away
	 * gives 10 and lands on it exactly.
	 */
	public void updateCamera() {

		// 确定位置
		int x = player.getX() - (GameCanvas.screenWidth >> 1) + offsetX;
		int y = player.getY() - (GameCanvas.screenHeight >> 1) + offsetY;

		// 移动距离
		int dx = x - TileMap.scrollX;

		// 设置X速度
		if (Math.abs(dx) >= 16) {
			TileMap.setVelocityX(dx > 0 ? 16 : -16);
		} else {
			TileMap.setVelocityX(dx);
		}

		// 移动距离
		int dy = y - TileMap.scrollY;

		// 设置Y速度
		if (Math.abs(dy) >= 16) {
			TileMap.setVelocityY(dy > 0 ? 16 : -16);
		} else {
			TileMap.setVelocityY(dy);
		}

		// 更新滚屏
		TileMap.updateScroll();

	}

	/**
	 * When controller is null the world sets MenuScreen.initialState to 0 and requests screen 1
	 * instead of drawing.
	 */
	public void drawLevelIntro() {

		// 判断角色控制
		if (controller == null) {

			// 重置游戏
			MenuScreen.initialState = 0;

			// 切换回主菜单
			GameCanvas.getInstance().requestScreen(1);
			return;

		}

		// 更新摄像机
		updateCamera();

		// 绘制背景
		graphics.drawImage(background, 0, 0, 0);

		// 绘制地图
		TileMap.drawLayer(graphics, 1);

		// 绘制精灵
		SpriteManager.drawSprites(graphics, 0);
		SpriteManager.drawSprites(graphics, 1);

		// 绘制精灵屋
		SpriteManager.drawSprites(graphics, 2);

		// 绘制玩家精灵
		player.drawWithOffset(graphics);

		// 选择帧数
		introTicks++;
		// introTicks is incremented before the test, so ticks 1 to 39 show the level label, 40 to
		// 79 the blinking title, and 80 switches to play. The label is chapter, then "-_", then
		// stage, six levels per chapter: level 8 gives 7 / 6 + 1 = 2 and 7 % 6 + 1 = 2, so "2-_2"
		// is drawn.
		if (introTicks < 40) {

			// 写入文字
			littleWhiteFont.drawString(graphics, (level - 1) / 6 + 1 + "-_" + ((level - 1) % 6 + 1), screenWidth / 2, screenHeight / 2);

		} else if (introTicks < 80) {

			// 绘制标题
			Assets.drawImageClipped(title, graphics, 146, 49, screenWidth / 2 - 73, screenHeight / 2, wave / 4 % 2);

		} else {

			// 进入游戏状态
			setState(STATE_PLAYING);

		}

	}

	/**
	 * One play frame. Input comes first, then the sprite update, camera, drawing, HUD and pan
	 * arrows, so the drawing shows the positions this frame's input produced. Touch input is the
	 * released point trail from GameCanvas; when there is none, keys drive the controller
	 * directly.
	 */
	public void updatePlay(int heldKey, int keyCode) {

		// 获取触点
		xes = GameCanvas.releasedXs;
		// Kept in fields because isHold, the swipe tests and the touch helpers read them. They
		// must be set before any of those is called.
		yes = GameCanvas.releasedYs;

		// 获取精灵数量
		int spriteCount = SpriteManager.getSpriteCount();

		// Exactly one controller.update runs per frame on every path through this block. A held
		// tap on the hero fires, a tap elsewhere passes the keys through, and a swipe on the hero
		// becomes a left, right or up move, tested in that order.
		last:

		{

			// 如果没有触屏
			if (xes == null) {

				// 更新角色
				controller.update(keyCode, heldKey);

				break last;

			}

			{

				// 持续点击
				if (isHold()) {

					// 软左键按钮
					if (touchesRect(left)) {
						// Execution falls through, so the controller and sprites are still
						// processed this frame; the menu shows from the next frame.
						setState(STATE_MENU);
					}

					// 触及到角色
					if (touchesHero()) {

						// 更新角色
						controller.update(OP_FIRE, 0);

					} else {

						// 更新角色
						controller.update(keyCode, heldKey);

					}

					// 遍历角色
					for (int a = 0; a < spriteCount; a++) {

						// 获取精灵
						Sprite sprite = SpriteManager.getSprite(a);

						// 触及到精灵
						if (touchesSprite(sprite)) {

							// 精灵受到伤害
							sprite.fireEvent(HIT_DAMAGE);

						}

					}

				} else if (touchesHero()) {

					// 左滑动
					if (isSwipeLeft()) {

						// 向左移动
						controller.update(OP_MOVE_LEFT, 0);

					} else if (isSwipeRight()) {      // 右滑动

						// 向右移动
						controller.update(OP_MOVE_RIGHT, 0);

					} else if (isSwipeUp()) {         // 向上滑动

						// 向上移动
						controller.update(OP_MOVE_UP, 0);

					} else {

						// 更新角色
						controller.update(keyCode, heldKey);

					}

				} else {

					// 更新角色
					controller.update(keyCode, heldKey);

				}

			}

		}

		// 按键触发精灵
		if (keyCode != 0 && controller.state != PlayerController.IDLE) {

			// 按键编号
			int hotkey = 0;
			// Keys 1, 3, 7 and 9 map to those digits, down to 8, and keys 0, * and # to 10, 11 and
			// 12. Every sprite whose hotkey equals the result receives HIT_DAMAGE.
			switch (keyCode) {

				case OP_MOVE_DOWN:
					hotkey = 8;
					break;

				case GameCanvas.KEY_POUND:
					hotkey = 12;
					break;

				case GameCanvas.KEY_STAR:
					hotkey = 11;
					break;

				case GameCanvas.KEY_NUM0:
					hotkey = 10;
					break;

				case GameCanvas.KEY_NUM1:
					hotkey = 1;
					break;

				case GameCanvas.KEY_NUM3:
					hotkey = 3;
					break;

				case GameCanvas.KEY_NUM7:
					hotkey = 7;
					break;

				case GameCanvas.KEY_NUM9:
					hotkey = 9;
					break;

			}

			// 检测是否攻击
			for (int a = 0; a < spriteCount; a++) {

				// 获取精灵
				Sprite sprite = SpriteManager.getSprite(a);

				// 如果编号对应某个精灵
				if (sprite.hotkey == hotkey) {

					// 执行事件
					sprite.fireEvent(HIT_DAMAGE);

				}

			}

		}

		// 更新精灵
		SpriteManager.updateSprites();

		// 更新相机
		updateCamera();

		// 绘制背景
		graphics.drawImage(background, 0, 0, 0);

		// 绘制地图
		TileMap.drawLayer(graphics, 1);

		// 绘制精灵
		SpriteManager.drawSprites(graphics, 0);
		// Layer 2 is drawn after the player here and in updateMenu, but before the player in
		// drawLevelIntro.
		SpriteManager.drawSprites(graphics, 1);

		// 绘制角色
		player.drawWithOffset(graphics);

		// 绘制精灵屋
		SpriteManager.drawSprites(graphics, 2);

		// 绘制信息
		drawHud();

		// 角色待命状态
		if (controller.state == PlayerController.IDLE) {

			// Free camera panning only while controller.state is IDLE. Any other state drops the pan
			// offset so the view recentres on the player.
			moveCamera(heldKey);

		} else {

			// 重置相机
			offsetX = 0;
			offsetY = 0;

		}

	}

	/**
	 * Offsets grow by 8 px per call for the held key and again for a touch held inside an
	 * arrow area. Nothing bounds them here.
	 */
	public void moveCamera(int heldKey) {

		// 绘制四方向
		Assets.drawImageClipped(arrow, graphics, 25, 25, screenWidth / 2 - 8, 32, wave / 4 % 2);
		Assets.drawImageClipped(arrow, graphics, 25, 25, screenWidth / 2 - 8, screenHeight - 25 - 32, wave / 4 % 2 + 2);
		Assets.drawImageClipped(arrow, graphics, 25, 25, 0, screenHeight / 2 - 8, wave / 4 % 2 + 4);
		Assets.drawImageClipped(arrow, graphics, 25, 25, screenWidth - 25, screenHeight / 2 - 8, wave / 4 % 2 + 6);

		// 四方向触摸区域
		Rect u = new Rect(screenWidth / 2 - 12, 32, 25, 25);
		Rect d = new Rect(screenWidth / 2 - 12, screenHeight - 25 - 32, 25, 25);
		Rect l = new Rect(0, screenHeight / 2 - 12, 25, 25);
		Rect r = new Rect(screenWidth - 25, screenHeight / 2 - 12, 25, 25);

		// 移动摄像机
		switch (heldKey) {

			// heldKey pans 8 px per frame while the key stays down, so holding right for 10 frames
			// moves the target 80 px. moveCamera runs after updateCamera, so the new offset takes
			// effect on the next frame.
			case OP_MOVE_UP:
				offsetY -= 8;
				break;

			case OP_MOVE_LEFT:
				offsetX -= 8;
				break;

			case OP_MOVE_RIGHT:
				offsetX += 8;
				break;

			case OP_MOVE_DOWN:
				offsetY += 8;
				break;

		}

		// 按下事件
		if (pressed) {

			// 触摸矩形
			if (u.contains(downX, downY)) {
				// Only the first box that contains the press counts, tested in the order up, down,
				// left, right.
				offsetY -= 8;
			} else if (d.contains(downX, downY)) {
				offsetY += 8;
			} else if (l.contains(downX, downY)) {
				offsetX -= 8;
			} else if (r.contains(downX, downY)) {
				offsetX += 8;
			}

		}

	}

	// 加载HUD图片
	public void loadHudImages() {

		// 加载时间图
		timeIcon = Assets.getImage(20);

		// 加载金币图
		coin = Assets.getImage(21);

		// 加载计数图
		scoreIcon = Assets.getImage(22);

		// 加载文字
		slightWhiteFont = new BitmapFont(Assets.getImage(23), "0123456789:=", 9, 12);
		slightWhiteFont.setAlignY(1);

	}

	// 绘制HUD
	public void drawHud() {

		// 增加得分
		if (pendingPoints > 10) {
			// Pending points drain into score at most 10 per HUD frame, so pendingPoints = 25 adds
			// 10, 10, then 5.
			pendingPoints -= 10;
			score += 10;
		} else if (pendingPoints > 0) {
			score += pendingPoints;
			pendingPoints = 0;
		}

		// 居中显示
		int halfHeight = 14;
		// All HUD items are vertically centred on y = 14, with a 4 px margin from the side edges.
		int HUD_OFFSET = 4;

		// 绘制金币
		graphics.drawImage(coin, HUD_OFFSET, halfHeight, Graphics.VCENTER | Graphics.LEFT);
		// The same font draws the coins and time with alignment 0 and the score with 1, so
		// setAlignX is set again before each use.
		slightWhiteFont.setAlignX(0);
		slightWhiteFont.drawString(graphics, "=" + coins, HUD_OFFSET + coin.getWidth() + 2, halfHeight);

		// 绘制时间
		int halfWidth = screenWidth / 2 - (timeIcon.getWidth() + 45) / 2;
		// Centres the icon plus 45 px of digits. A 16 px icon on a 240-wide screen gives 120 - (61
		// / 2) = 120 - 30 = 90.
		graphics.drawImage(timeIcon, halfWidth, halfHeight, Graphics.VCENTER | Graphics.LEFT);

		// 计时
		String timeText = "" + (++time / 20);
		try {
			// Left-pads the number to five digits, so 73 becomes "00073". Six or more digits make
			// substring throw, and the catch keeps the unpadded text.
			timeText = "00000".substring(timeText.length()) + timeText;
		} catch (Exception e) {
		}

		slightWhiteFont.drawString(graphics, timeText, halfWidth + timeIcon.getWidth() + 2, halfHeight);

		// 绘制得分
		int a = screenWidth - HUD_OFFSET - scoreIcon.getWidth() / 2;
		graphics.drawImage(scoreIcon, a, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
		slightWhiteFont.setAlignX(1);
		slightWhiteFont.drawString(graphics, score + "", a, halfHeight);

		// 绘制暂停
		Assets.drawImageClipped(pause, graphics, 32, 33, 0, screenHeight - 33, wave / 4 % 2);

	}

	// 持续点击
	public boolean isHold() {

		// 触点
		int touches = xes.length;

		// 判断触点
		if (touches < 4) {

			// 遍历触点
			for (int i = 1; i < touches; i++) {

				// 如果持续划动
				if (Math.abs(xes[i] - xes[i - 1]) > 4) {
					// A step of more than 4 px on either axis means the trail moved. A trail of
					// four or more points is never a hold, and a trail of zero or one point always
					// is.
					return false;
				}

				// 如果持续划动
				if (Math.abs(yes[i] - yes[i - 1]) > 4) {
					return false;
				}

			}

			return true;

		}

		return false;

	}

	// 右滑动
	public boolean isSwipeRight() {

		// 获取触点数量
		int touches = xes.length;
		// Needs at least four points. Every step must move right (dx of 0 or more) by at least as
		// much as it moves vertically, so x 10, 20, 30, 40 with a steady y passes, while one step
		// of dx 3 and dy 5 fails. A step with no movement passes.
		if (touches < 4) {
			return false;
		}

		// 遍历触点
		for (int i = 1; i < touches; i++) {

			// 判断移动距离
			int dx = xes[i] - xes[i - 1];
			if (dx < 0 || dx < Math.abs(yes[i] - yes[i - 1])) {
				return false;
			}

		}

		return true;

	}

	// 左滑动
	public boolean isSwipeLeft() {

		// 触点数量
		int touches = xes.length;
		// Mirror of isSwipeRight: dx is the previous point minus the current one, so leftward
		// steps are positive.
		if (touches < 4) {
			return false;
		}

		// 遍历触点
		for (int i = 1; i < touches; i++) {

			// 判断距离
			int dx = xes[i - 1] - xes[i];
			if (dx < 0 || dx < Math.abs(yes[i] - yes[i - 1])) {
				return false;
			}

		}

		return true;

	}

	// 上滑动
	public boolean isSwipeUp() {

		// 触屏数量
		int touches = xes.length;
		// Screen y grows downward, so an upward step has yes[i - 1] greater than yes[i]. No step
		// may drift sideways more than it rises.
		if (touches < 4) {
			return false;
		}

		// 遍历
		for (int i = 1; i < touches; i++) {

			// 判断距离
			int dy = yes[i - 1] - yes[i];
			if (dy < 0 || dy < Math.abs(xes[i] - xes[i - 1])) {
				return false;
			}

		}

		return true;

	}

	/**
	 * Touch points are screen coordinates; adding the scroll turns them into the world coordinates
	 * that containsBody tests. One point of the trail inside the body is enough.
	 */
	public boolean touchesSprite(Sprite sprite) {

		// 获取触点
		int touches = xes.length;

		// 遍历
		for (int i = 0; i < touches; i++) {

			// 判断触点是否落在精灵上
			if (sprite.containsBody(xes[i] + TileMap.scrollX, yes[i] + TileMap.scrollY)) {
				return true;
			}

		}

		return false;

	}

	/**
	 * Tests points shifted by the scroll, as touchesSprite does, against the player's body rect
	 * stretched 20 px upward (top - 20, height + 20), so a touch just above the sprite still
	 * counts.
	 */
	public boolean touchesHero() {

		// 触点数量
		int touches = xes.length;

		// 获取角色区域
		Rect actionArea = player.getBodyRect();

		// 创建范围
		Rect heroArea = new Rect(actionArea.left, actionArea.top - 20, actionArea.width, actionArea.height + 20);

		// 遍历触点
		for (int i = 0; i < touches; i++) {

			// 判断是否触点
			if (heroArea.contains(xes[i] + TileMap.scrollX, yes[i] + TileMap.scrollY)) {
				return true;
			}

		}

		return false;

	}

	/**
	 * Compares raw screen points with no scroll shift. This fits on-screen buttons and menu items.
	 */
	public boolean touchesRect(Rect other) {

		// 触点数量
		int touches = xes.length;

		// 遍历触点
		for (int i = 0; i < touches; i++) {

			// 判断触点
			if (other.contains(xes[i], yes[i])) {
				return true;
			}

		}

		return false;

	}

	// 加载菜单
	public void loadMenu() {

		// 加载菜单图
		itemPanel = Assets.getImage(5);
		item = Assets.getImage(6);
		item2 = Assets.getImage(60);

		// 加载文字
		slightBlackFont = new BitmapFont(Assets.getImage(7), "继续游戏声音开关帮助返回菜单重新开始", 20, 20);
		slightBlackFont.setAlignX(1);
		slightBlackFont.setAlignY(1);

		// 确定坐标
		itemX = (screenWidth - itemPanel.getWidth()) / 2;
		itemY = (screenHeight - itemPanel.getHeight()) / 2;
		textX = (itemPanel.getWidth() - item.getWidth()) / 2;

		// 计算间距
		int size = item.getHeight();
		// Spreads equal gaps above, between and below the five items. A 300 px panel with 40 px
		// items gives (300 - 200) / 6 = 16. Item a then starts at itemY + (ySpacing + itemHeight)
		// * a + ySpacing.
		ySpacing = (itemPanel.getHeight() - size * items.length) / (items.length + 1);

		//加载数字精灵
		shuzi = SpriteManager.findDef("shuzi");

		// 默认菜单
		cursor = 0;

	}

	/**
	 * Stops the music on every menu frame and redraws the level under the panel without updating
	 * sprites, so play is frozen. Music resumes only where a path that leaves the menu calls
	 * playBgm.
	 */
	public void updateMenu(int heldKey, int keyCode) {


		Assets.stopMidi();

		// 判断声音是否开启
		if (Assets.soundEnabled) {
			// Rebuilt from Assets.soundEnabled on each frame, so a toggle shows on the next frame.
			items[2] = "声音 开";
		} else {
			items[2] = "声音 关";
		}

		// 绘制背景
		graphics.drawImage(background, 0, 0, 0);

		// 绘制地图
		TileMap.drawLayer(graphics, 1);

		// 绘制精灵
		SpriteManager.drawSprites(graphics, 0);
		SpriteManager.drawSprites(graphics, 1);

		// 绘制角色精灵
		player.drawWithOffset(graphics);

		// 绘制精灵屋
		SpriteManager.drawSprites(graphics, 2);

		// 绘制菜单框
		graphics.drawImage(itemPanel, itemX, itemY, 0);

		// 获取尺寸
		int itemWidth = item.getWidth();
		int itemHeight = item.getHeight();

		// 文字选项
		for (int a = 0; a < items.length; a++) {

			// 光标
			if (a == cursor) {

				// 判断是否闪烁
				if (wave / 4 % 2 == 0) {
					// The item under the cursor swaps between item and item2 every 4 frames.
					graphics.drawImage(item, itemX + textX, itemY + (ySpacing + itemHeight) * a + ySpacing, 0);
				} else {
					graphics.drawImage(item2, itemX + textX, itemY + (ySpacing + itemHeight) * a + ySpacing, 0);
				}

			} else {

				graphics.drawImage(item, itemX + textX, itemY + (ySpacing + itemHeight) * a + ySpacing, 0);

			}

			// 文字
			slightBlackFont.drawString(graphics, items[a], itemX + textX + itemWidth / 2, itemY + (ySpacing + itemHeight) * a + ySpacing + itemHeight / 2);

		}

		// 触屏
		xes = GameCanvas.releasedXs;
		yes = GameCanvas.releasedYs;

		// 持续点击
		last:

		{

			if (xes == null) {
				break last;
			}

			// 判断点击
			if (!isHold()) {
				// A touch selection takes two held taps: the first tap on an item moves the cursor
				// there, and a second tap on the same item activates it.
				break last;
			}

			// 遍历选项
			for (int a = 0; a < items.length; a++) {

				// 判断触屏
				if (!touchesRect(new Rect(itemX + textX, itemY + (ySpacing + itemHeight) * a + ySpacing, itemWidth, itemHeight))) {
					continue;
				}

				// 光标
				if (a == cursor) {

					// 判断光标
					switch (a) {

						case 0:
							setState(lastState);
							playBgm();
							break;

						case 1:
							restartLevel();
							break;

						case 2:
							Assets.soundEnabled = !Assets.soundEnabled;
							break;

						case 3:
							setState(STATE_HELP);
							break;

						case 4:
							state = STATE_EXIT;
							break;

					}

				} else {

					// 设置光标
					cursor = a;

				}

			}

		}

		// 判断按键
		switch (keyCode) {

			// -7 resumes like item 0, while -6 and OP_FIRE activate the item under the cursor.
			case -7:
				setState(lastState);
				playBgm();
				break;

			case -6:
			case OP_FIRE:

				// 判断光标
				switch (cursor) {
					case 0:
						setState(lastState);
						playBgm();
						break;

					case 1:
						restartLevel();
						playBgm();
						break;

					case 2:
						Assets.soundEnabled = !Assets.soundEnabled;
						break;

					case 3:
						setState(STATE_HELP);
						break;

					case 4:
						state = STATE_EXIT;
				}

				break;

			case OP_MOVE_UP:
				cursor--;

				if (cursor < 0) {
					cursor = 0;
				}

				break;

			case OP_MOVE_DOWN:
				cursor++;

				// The cursor stops at both ends instead of wrapping: moving down from 4 undoes the
				// step and stays at 4.
				if (cursor >= items.length) {
					cursor--;
				}

				break;

		}

	}

	/**
	 * Builds the pager only when page is null. clearHelp nulls page, so each entry into help
	 * rereads the help text and lays out the pages again with the buffer's current font.
	 */
	public void initHelp() {

		// 初始化帮助文字
		if (page == null) {

			// 创建文字框
			page = new TextPager(10, 40, 218, 236);
			page.setGaps(1, 1);

			// 读取帮助文本
			String helpString = Assets.readTextResource("help");

			// 设置文字
			page.setText(helpString, graphics.getFont());

			// 设置默认页码
			pageIndex = 0;

			// 帮助背景
			helpBackground = Assets.getImage(32);

			// 加载三角形
			helpArrow = Assets.getImage(26);

			// 加载按钮图
			helpBackButton = Assets.getImage(24);

		}

	}

	/**
	 * Draws the page, a blinking back button and whichever paging arrows apply: left when not on
	 * the first page, right when another page follows. With 25 lines at 10 per page, the page
	 * starts are 0, 10 and 20; at 20, 20 + 10 < 25 is false, so no right arrow is drawn.
	 */
	public void updateHelp(int keyCode) {

		// 绘制帮助背景
		graphics.drawImage(helpBackground, 0, 0, 0);

		// 绘制按钮
		Assets.drawImageClipped(helpBackButton, graphics, 32, 33, screenWidth - 32, screenHeight - 33, 2 + wave / 4 % 2);

		// 绘制左方向
		if (pageIndex > 0) {
			Assets.drawImageClipped(helpArrow, graphics, 25, 25, screenWidth / 2 - 8 - 25, screenHeight - 25, wave / 4 % 2);
		}

		// 绘制右方向
		if (pageIndex + page.getLinesPerPage() < page.getLineCount()) {
			Assets.drawImageClipped(helpArrow, graphics, 25, 25, screenWidth / 2 + 8, screenHeight - 25, 2 + wave / 4 % 2);
		}

		// 闪烁颜色
		if (wave % 2 == 0) {
			graphics.setColor(0xffffff);
		} else {
			graphics.setColor(0xffff00);
		}

		// 设置颜色
		graphics.setColor(0x000000);

		// 显示帮助信息
		page.drawPage(graphics, pageIndex);

		// 判断按键
		switch (keyCode) {

			// Back leaves help for the menu, and setState's exit work for help clears the rest of
			// the pager state.
			case -7:
				page = null;
				setState(STATE_MENU);
				break;

			case OP_MOVE_UP:
				// Clamped at 0, so a partial step back still lands on the first page.
				pageIndex -= page.getLinesPerPage();
				if (pageIndex < 0) {
					pageIndex = 0;
				}
				break;

			case OP_MOVE_DOWN:
				pageIndex += page.getLinesPerPage();
				// Stepping forward to or past the line count is undone, so pageIndex stays a valid
				// page start.
				if (pageIndex >= page.getLineCount()) {
					pageIndex -= page.getLinesPerPage();
				}
		}

	}

	public void clearHelp() {

		// 清除数据
		page = null;
		pageIndex = 0;
		helpBackground = null;

	}

	/**
	 * Loads the result art and fonts each time the result state is entered. playBgm sees
	 * STATE_RESULT because setState assigns the new state before calling initResult. The grade
	 * font holds only s, a, b, c and d, the letters computeResult can produce.
	 */
	public void initResult() {

		// 加载背景图
		resultBackground = Assets.getImage(8);
		recordImage = Assets.getImage(9);
		gradeDisc = Assets.getImage(13);

		// 加载文字图
		littleBlackFont = new BitmapFont(Assets.getImage(11), "0123456789", 12, 16);
		littleBlackFont.setAlignX(1);
		littleBlackFont.setAlignY(1);

		// 加载等级图
		blackFont = new BitmapFont(Assets.getImage(12), "sabcd", 48, 59);

		// 加载动画图
		resultAnimation = Assets.loadJpeg("0");

		// 加载动画
		huadong = new SpriteSheet("hua");

		// 播放声音
		playBgm();

	}

	/**
	 * Turns the finished level into a time bonus and a grade, enters STATE_RESULT, records
	 * progress and best totals in Assets.saveData, then writes it. level must be 1 to 24, because
	 * both tables have 24 entries indexed by level - 1.
	 */
	public void computeResult() {

		// 标准时间
		int[] parTimes = {18, 20, 28, 40, 30, 35, 35, 44, 37, 35, 35, 40, 21, 30, 60, 55, 42, 61, 25, 50, 100, 70, 25, 36};

		// 计算时间加成
		int d = time / 20 - parTimes[level - 1];
		// d is seconds over par, where a second is 20 HUD frames. Under par earns 1000. Exactly at
		// par gives 1000 - 0 - 100 = 900, d = 23 gives 1000 - 400 - 100 = 500, d = 49 gives 0, and
		// 50 or more over gives 0.
		if (d < 0) {
			timeBonus = 1000;
		} else if (d >= 50) {
			timeBonus = 0;
		} else {
			timeBonus = 1000 - (d / 5) * 100 - 100;
		}

		// 计算等级
		int[] gradeThresholds = {1500, 1700, 1600, 3100, 1900, 1500, 1600, 1500, 1500, 1000, 1100, 1000, 1400, 1300, 1500, 1300, 1300, 1700, 1700, 1000, 1100, 1000, 1100, 1400};

		// 计算总分
		int total = score + timeBonus;

		// 确定等级
		int num = 0;
		// Grade bands are 200 points wide below this level's threshold. With a threshold of 1500, a
		// total of 1350 is "a" and 1050 is "c". num runs from 1 for "s" to 5 for "d".
		if (total >= gradeThresholds[level - 1]) {

			grade = "s";
			num = 1;

		} else if (total >= gradeThresholds[level - 1] - 200) {

			grade = "a";
			num = 2;

		} else if (total >= gradeThresholds[level - 1] - 400) {

			grade = "b";
			num = 3;

		} else if (total >= gradeThresholds[level - 1] - 600) {

			grade = "c";
			num = 4;

		} else {

			grade = "d";
			num = 5;

		}

		// 重置时间
		showtime = 0;

		// 进入结算状态
		setState(STATE_RESULT);

		// 最高记录
		if (level + 1 > Assets.saveData[0]) {
			// saveData[0] only ever rises: finishing level 5 makes it at least 6.
			Assets.saveData[0] = (byte) (level + 1);
		}

		// 判断记录
		int record = Assets.saveData[25 + level - 1] & 0xFF;
		// Grades sit in saveData[1] to [24] and best totals in saveData[25] to [48], one byte per
		// level. A total of 1350 is stored as 13.
		ifBeatRecord = false;
		// The best total is stored per level as (score + timeBonus) / 100 in one byte and read back
		// unsigned, so 0 to 255. The grade in saveData[1 + level - 1] is written only when that
		// stored value is beaten.
		if ((score + timeBonus) / 100 > record) {

			// 保存等级
			Assets.saveData[1 + level - 1] = (byte) num;

			// 保存最高分
			Assets.saveData[25 + level - 1] = (byte) (((score + timeBonus) / 100) & 0xFF);
			ifBeatRecord = true;

		}
		// 写入记录信息
		Assets.writeSave();

	}

	/**
	 * Counts showtime up and reveals the figures in turn: the time bonus from frame 1, the score
	 * from 11, the total and its animation from 27, and the grade parts from 43. Each count-up
	 * draws value * elapsed / 16, so a timeBonus of 800 at showtime 8 shows 400.
	 */
	public void updateResult(int keyCode) {

		// 时间步进
		showtime++;
		// 绘制结果背景
		graphics.drawImage(resultBackground, 0, 0, 0);

		// 绘制通关时间
		if (showtime < 16) {
			littleBlackFont.drawString(graphics, "" + (timeBonus * showtime) / 16, 52, 57);
		} else {
			littleBlackFont.drawString(graphics, "" + timeBonus, 52, 57);
		}

		// 绘制分数
		if (showtime > 10) {
			if (showtime - 10 < 16) {
				littleBlackFont.drawString(graphics, "" + (score * (showtime - 10)) / 16, 52, 116);
			} else {
				littleBlackFont.drawString(graphics, "" + score, 52, 116);
			}
		}

		// 绘制总分
		if (showtime > 26) {

			// 计算总分
			int total = score + timeBonus;

			// 计算比例
			if (showtime - 26 < 16) {
				littleBlackFont.drawString(graphics, "" + (total * (showtime - 26)) / 16, 178, 84);
			} else {
				littleBlackFont.drawString(graphics, "" + total, 178, 84);
			}

			// 绘制动画
			Assets.drawImageClipped(resultAnimation, graphics, 41, 50, 96, 60, (showtime - 26) / 4 % 2);

		}

		// 绘制等级
		if (showtime > 42) {

			// 计算等级
			int gradeShowTime = showtime - 42;
			// Four frames into the grade stage the first huadong sequence draws, and the second
			// one after that. The letter shows from frame 3, and the record image from frame 7
			// when ifBeatRecord is set.
			if (gradeShowTime == 4) {
				// 绘制动画
				huadong.drawSequence(graphics, 54, 200, 0, false);
			} else if (gradeShowTime > 4) {
				// 绘制动画
				huadong.drawSequence(graphics, 54, 200, 1, false);
			}

			// 绘制等级碟
			graphics.drawImage(gradeDisc, 54, 200, Graphics.VCENTER | Graphics.HCENTER);

			if (gradeShowTime > 2) {
				blackFont.drawString(graphics, grade, 30, 166);
			}

			if (ifBeatRecord && gradeShowTime > 6) {
				graphics.drawImage(recordImage, 18, 262, 0);
			}

		}
		xes = GameCanvas.releasedXs;
		yes = GameCanvas.releasedYs;

		// Frames with no key and no touch trail only animate.
		if (keyCode == 0 && xes == null) {
			return;
		}

		// 动画未完成时直接跳到结尾
		if (showtime < 50) {

			// The first input jumps to showtime 50, past the last reveal (which starts at 49); the
			// next input leaves the screen.
			showtime = 50;

		} else {

			// Chapters are groups of six levels, so level 13 is chapter 2. Levels 6, 12, 18 and 24
			// end a chapter and return with initialState 5; all others return with 6.
			MenuScreen.chosenChapter = (level - 1) / 6;

			// 根据关卡决定返回的界面
			if (level != 6 && level != 12 && level != 18 && level != 24) {
				MenuScreen.initialState = 6;
			} else {
				MenuScreen.initialState = 5;
			}

			// 切换画面
			GameCanvas.getInstance().requestScreen(1);

		}

	}

	/**
	 * keyCode -7 abandons the level for screen 1 with initialState 0. -6 goes back to the menu by
	 * assigning state directly, which keeps lastState and the cursor.
	 */
	public void updateExitConfirm(int keyCode) {

		// 绘制背景
		GameCanvas.fillBackground(0);

		// 绘制文字
		graphics.setColor(0xffffff);
		graphics.drawString("是否返回菜单", screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);

		// 绘制左文字
		graphics.drawString("否", 5, screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);

		// 绘制右文字
		graphics.drawString("是", screenWidth - 5, screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);

		// 判断按键
		switch (keyCode) {

			case -7:
				MenuScreen.initialState = 0;

				// 切换到菜单
				GameCanvas.getInstance().requestScreen(1);
				break;

			case -6:
				state = STATE_MENU;
				break;

		}

	}

	// 事件：进入菜单
	public void onPause() {

		// 停止声音
		Assets.stopMidi();

		// 检查游戏状态
		if (state == STATE_MENU || state == STATE_HELP) {
			// In menu or help the only effect is stopping the music; from any other state the menu
			// opens through setState.
			return;
		}

		// 进入菜单
		setState(STATE_MENU);

	}

	// 事件：释放资源
	public void onExit() {

		// 移除角色
		controller = null;
		// player and controller are static, so they outlive this instance unless nulled here; then
		// the map and sprite data are released.
		player = null;

		// 清除地图
		TileMap.release();

		// 清除精灵
		SpriteManager.clearAll();

		// 取消监听
		SpriteManager.setListener(null);

	}

	// 触屏事件
	public void onPointerPressed(int x, int y) {

		// 记录按下位置
		pressed = true;
		// pressed is true from a press until its release, so moveCamera pans while the touch is
		// held.
		downX = x;
		downY = y;

		last:

		{

			// During play, each press, drag sample and release spawns a type-4 sprite at the touch
			// point in world coordinates, shifted by Assets.randomInt(4). Outside play, only the
			// press position is recorded.
			if (state != STATE_PLAYING) {
				break last;
			}

			// 创建精灵
			Sprite sprite = SpriteManager.createSpriteSimple(4, 1, x + TileMap.scrollX + Assets.randomInt(4), y + TileMap.scrollY + Assets.randomInt(4), 2);

			// 精灵待命
			sprite.setAction(1, 0);

			// 精灵监听
			sprite.setListener(new SpriteActions());

		}

	}

	// 触屏事件
	public void onPointerReleased(int x, int y) {

		// 取消按下
		pressed = false;

		// Spawns the same sprite as a press, but without the setAction(1, 0) call.
		last:

		{

			// 不在游戏状态
			if (state != STATE_PLAYING) {
				break last;
			}

			// 创建精灵
			Sprite sprite = SpriteManager.createSpriteSimple(4, 1, x + TileMap.scrollX + Assets.randomInt(4), y + TileMap.scrollY + Assets.randomInt(4), 2);

			// 精灵监听
			sprite.setListener(new SpriteActions());

		}

	}

	// 触屏事件
	public void onPointerDragged(int x, int y) {

		// 不在游戏状态
		last:

		{

			if (state != STATE_PLAYING) {
				break last;
			}

			// 创建精灵
			Sprite sprite = SpriteManager.createSpriteSimple(4, 1, x + TileMap.scrollX + Assets.randomInt(4), y + TileMap.scrollY + Assets.randomInt(4), 2);

			// 精灵监听
			sprite.setListener(new SpriteActions());

		}

	}

	// 结果
	Image resultBackground;
	Image recordImage;

	Image gradeDisc;

	BitmapFont littleBlackFont;

	BitmapFont blackFont;

	Image resultAnimation;

	SpriteSheet huadong;

	/**
	 * Static result values: computeResult sets them and updateResult reads them. The initializers
	 * matter only before the first computeResult.
	 */
	static int timeBonus = 100;
	static String grade = "s";

	static boolean ifBeatRecord = false;
	/**
	 * Frames since the result screen started. computeResult resets it, and the first input in
	 * updateResult jumps it to 50.
	 */
	static int showtime;

}
