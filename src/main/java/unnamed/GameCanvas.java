package unnamed;

import game.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, Palette {

	public static Font smallFont = Font.getFont(0, 0, Font.SIZE_SMALL);
	public static Font font;
	public static final int screenWidth;
	public static final int lineHeight;
	public static boolean isJ2ME;
	public static boolean running;
	public static boolean hasPremium;
	public static Actor menuPanel;
	public static Main midlet;
	public boolean paused;
	public boolean isRepaintNeeded;
	public static boolean gameOver;
	public static boolean hasArchive;
	public static boolean animTimer2;
	public static int stage;
	public static ObjectList allSprites;
	public static int gold;
	public static int diamonds;
	public static Image bgImage;
	public static Graphics gfx;
	public static DialogManager dialog;
	public static int[] keyStates;
	public static byte controlMode;
	public static BitmapRenderer levelState;
	public static byte[][] fontData;
	public static int frameCount;
	public static boolean[] achieved;
	public static boolean[] itemOwned;
	public static byte saveFormat;
	public static byte bonus;
	public static int counter;
	public static int boardSize;
	public static boolean active;
	public static Actor buttonLeft;
	public static boolean[] achievementDone;
	public static Actor buttonRight;
	public static Actor backButton;
	public static Actor bottomSprite;
	public static Actor buttonBack;
	public static Actor buttonMenu;
	public static Actor buttonConfirm;
	public static int[] ammo;
	public static int baseValue;
	public static int fadeAlpha;
	public static boolean busy;
	public static int comboCount;
	public static Actor dialogPanel;
	public static boolean isTouchHeld;
	public static int animationStep;
	public static int fadeStep;
	public static byte currentLevelMode;
	public String[] menuTexts;
	public String[] menuHints;
	public static String defaultText;
	public static String highlightText;
	public byte animPhase;
	public boolean dialogOpen;
	public static boolean hasWeapon;
	public static boolean bonusRound;
	public static ObjectList enemyList;
	public static ObjectList spriteList;
	public static boolean hasPending;
	public static ObjectList itemList;
	public static byte cameraMode;
	public static int hitCount;
	public static int animTimer;
	public static int animFrame;
	public static int keyState;
	public static int speed;
	public static int bonusTimer;
	public static int pendingBonus;
	public int frameTicks;
	public ObjectList particleList;
	public static byte blinkTimer;
	public static int holdTimer;
	public static boolean actionLocked;
	public static byte currentTask;
	public static boolean isMenuOpen;
	public static Actor helpPanel;
	public static int eventIndex;
	public static int aimX;
	public static int aimY;
	public static int[] bonusCoins;
	public static int cursorRow;
	public static int coinBonus;
	public static int[] bestHits;
	public static boolean[] levelCleared;
	public static boolean flashOn;
	public static boolean flagB;
	public static boolean flagC;
	public static int flashTimer;
	public static boolean isFading;
	public static boolean exiting;
	public static boolean confirmShown;
	public static int volume;
	public static boolean isBossMode;
	public static byte bossPhase;
	public static boolean buyConfirm;
	public static Actor drawPanel;
	public static boolean isLeftHand;
	public static String currentText;
	public static int bonusX;
	public static int bonusY;
	public static String[] dialogLines2;
	public String[] dialogLines3;
	public String currentText2;
	public static byte cycle;
	public byte dialogState2;
	public static byte menuCursor;
	public static int menuIndex;
	public int dialogLineCount;
	public Actor confirmMenu;
	public boolean inDialog;
	public boolean dialogOpen2;
	public static long frameStart;
	public static long frameInterval;
	public static boolean hidden;
	public static byte screenId;
	public static byte enemyDirection;
	public static byte bonusTimer2;
	public static int playerX;
	public int playerY;
	public boolean isPlayerOnGround;
	public boolean initialized;
	public boolean hasTransitionMenu;
	public int cameraX;
	public int cameraY;
	public Actor hudPanel;
	public static Image backgroundImage;
	public static boolean dialogActive;
	public static String dialogText;
	public static int dialogIcon;
	public static String[] dialogLines;
	public static char[][] charTable;
	public static String colorCodes;
	public static int dialogState;
	public static final int charsPerRow;
	public static int dialogScroll;
	public static int dialogCursor;
	public static int charIndex;
	public static int gridFlag;
	public static int rowCount;
	public static boolean dialogFlag;
	public static int colCount;
	public static int dialogY;
	public static boolean dialogDone;
	public static int[] colors;
	public static final int buttonWidth;
	public static final int buttonX;
	public static int boxWidth;
	public static final int bannerHeight;
	public static final int boxY;
	public static final int buttonTextY;
	public static final int buttonIconY;
	public static int dialogX2;
	public static Image dialogImage;
	public static int[] dialogIcons;
	public static int hudX;
	public static int hudY;
	public static int hudWidth;
	public static int hudHeight;
	public static int scoreX;
	public static int progressY;
	public static int livesX;
	public static int livesY;
	public static int mouseX;
	public static int rowCount2;
	public static boolean isTimerShown;
	public static String timerText;
	public static int selectedItem;
	public static final int dialogWidth;
	public static final int dialogX;
	public static final int dialogTextX;
	public static boolean exiting2;
	public static String[] messageLines;
	public static final int listWidth;
	public static final int listX;
	public static boolean hasPopup;
	public static String[] listItems;
	public static int listIndex;
	public static final int dialogBottomY;
	public static final int dialogTop;
	public static final int dialogTextY;
	public static boolean hasToast;
	public static String popupText;
	public static int popupTimer;
	public static int popupDuration;
	public static boolean isPopupClosable;
	public static int menuCount;
	public static String[] menuLabels;
	public static int menuX;
	public static int menuY;
	public static int menuSelected;
	public static boolean hasTip;
	public static String[] tipLines;
	public static int tipIndex;
	public static boolean isTipShown;
	public static Image tipImage;
	public static int tipX;
	public static int tipImageX;
	public static int tipImageY;
	public static boolean fading;
	public static boolean fadeDone;
	public static int fadeMode;
	public static int fadeStep2;
	public static boolean isScrolling;
	public static int flashCount;
	public static int scrollTarget;
	public static boolean isSwipeStarted;
	public static boolean isSwipeRight;
	public static int shakeIndex;
	public static int shakeLimit;
	public static final int[] shakeX = new int[] { 3, 0 };
	public static final int[] shakeY = new int[] { 3, 0 };
	public static boolean dialogShown;
	public int optionCount;
	public String[] options;
	public int selectedOption;
	public static int coinBonus2;
	public static int gemBonus;
	public static boolean isDoubleReward;
	public static int offsetX;
	public static int offsetY;
	public static int cellSize;
	public static int cellPad;
	public static Random random;
	public static String[] hintTexts;
	public static int hintIndex;
	public static int[] hintOrder;
	public static int bandHeight;
	public static int barSpeed;
	public static boolean isHintShown;
	public static Actor effectAnim;
	public static boolean barGrowing;
	public static boolean busy2;
	public static Image[] animImages;
	public static AnimFrame[] animations;
	public static int animCount;
	public static int[] animDurations;
	/**
	 * One cache slot per resource path, indexed by the same number as ResourcePaths.paths.
	 */
	public static final Object[] imageCache = new Object[ResourcePaths.paths.length];
	public static byte[] dataBuffer;
	public static int dataOffset;
	public static Player[] players;
	public static boolean soundEnabled;
	public static int currentScreen;
	public static int currentLoops;
	public static long lastSoundTime;
	public static int keysHeld;
	public static int keysPressed;
	public static int keysReleased;
	public static int lastPressedKeys;
	public static int musicTrack;
	public static int keyState2;
	public static int keysDoubleTapped;
	public static int[] keyCounts;
	public static int[] clearedStages;
	public static boolean bonusUnlocked;
	public static boolean beatGame;
	public static boolean allCleared;

	static {
		Font.getDefaultFont();
		font = smallFont;
		// The width of a full-width CJK glyph serves as the text cell width for the layout values
		// below. Font must be assigned first, because every final layout field depends on it.
		screenWidth = font.charWidth('中');
		font.charWidth('A');
		// When glyphs are exactly as tall as they are wide, 2 px of line spacing are added. For
		// example, with 12 px glyphs: lineHeight = 14.
		lineHeight = screenWidth == font.getHeight() ? screenWidth + 2
				: font.getHeight();

		isJ2ME = false;
		running = false;
		hasPremium = true;
		hasArchive = true;
		new ObjectList();
		new ObjectList();
		new ObjectList();
		new ObjectList();
		new ObjectList();
		new ObjectList();
		new ObjectList();
		allSprites = new ObjectList();
		gold = 0;
		diamonds = 0;
		keyStates = new int[11];
		controlMode = 0;
		levelState = new BitmapRenderer();
		// achieved and itemOwned have one slot per level config. changeState(8) reallocates them
		// at the same length, which keeps the save layout stable.
		achieved = new boolean[GameData.levelConfigs.length];
		itemOwned = new boolean[GameData.levelConfigs.length];
		saveFormat = 0;
		bonus = 0;
		counter = 0;
		boardSize = 0;
		active = false;
		achievementDone = new boolean[GameData.eventTable.length];
		ammo = new int[2];
		baseValue = 0;
		currentLevelMode = 0;
		defaultText = null;
		highlightText = null;
		hasWeapon = true;
		bonusRound = false;
		enemyList = new ObjectList();
		spriteList = new ObjectList();
		hasPending = false;
		itemList = new ObjectList();
		cameraMode = 0;
		animTimer = 0;
		animFrame = 0;
		keyState = 0;
		speed = 0;
		bonusTimer = 0;
		pendingBonus = 0;
		blinkTimer = 0;
		holdTimer = 0;
		actionLocked = false;
		currentTask = -1;
		isMenuOpen = false;
		eventIndex = 0;
		// bonusCoins, bestHits and levelCleared share one length, one entry per bonus table row.
		bonusCoins = new int[GameData.bonusTable.length];
		cursorRow = 0;
		coinBonus = 0;
		bestHits = new int[GameData.bonusTable.length];
		levelCleared = new boolean[GameData.bonusTable.length];
		flashOn = false;
		flagB = false;
		flagC = false;
		flashTimer = 0;
		isFading = false;
		exiting = false;
		// The starting volume is 70. currentLoops starts at -1, meaning no loop count has been set
		// yet.
		volume = 70;
		isBossMode = false;
		bossPhase = 0;
		buyConfirm = false;
		currentText = "";
		bonusX = 0;
		bonusY = 0;
		// frameInterval starts at 15 ms.
		frameInterval = 15L;
		new ObjectList();
		dialogLines = new String[4];
		charTable = new char[2][];
		dialogState = 2;
		// For example, with 12 px glyphs: 225 / 12 = 18 glyphs per row.
		charsPerRow = 225 / screenWidth;
		gridFlag = 0;
		// With lineHeight 14: buttonWidth = 40 and buttonX = 280, which places the button flush
		// with the 320 px edge.
		buttonWidth = lineHeight * 2 + 12;
		buttonX = 320 - buttonWidth;
		boxWidth = screenWidth * 4 + 20;
		bannerHeight = lineHeight + 10;
		// With lineHeight 14: bannerHeight = 24, and boxY = 320 - 40 - 3 - 24 = 253. This leaves
		// the banner 3 px above the button strip.
		boxY = 320 - buttonWidth - 3 - bannerHeight;
		// Centres one text line vertically in the banner: 253 + (24 - 14) / 2 = 258.
		buttonTextY = boxY + (bannerHeight - lineHeight) / 2;
		buttonIconY = buttonX + 5;
		dialogIcons = new int[] { 32 };
		new Random();
		dialogWidth = lineHeight + 10;
		// Centres the box horizontally on x = 160. For example, with width 24: 160 - 12 = 148.
		dialogX = 160 - dialogWidth / 2;
		dialogTextX = dialogX + 5;
		listWidth = lineHeight + 10;
		listX = 160 - listWidth / 2;
		dialogBottomY = lineHeight + 10;
		dialogTop = 160 - dialogBottomY / 2;
		dialogTextY = dialogTop + 5;
		fadeDone = true;
		fadeMode = -1;
		int[] altShakeX = { 1, 0 };
		int[] altShakeY = { 3, 0 };
		dialogShown = false;
		// Seeded from the clock, so random sequences differ between launches.
		random = new Random(System.currentTimeMillis());
		barSpeed = 0;
		currentScreen = 0;
		currentLoops = -1;
		keyCounts = new int[32];
		clearedStages = new int[7];
		bonusUnlocked = false;
		beatGame = false;
		allCleared = false;
	}

	public static GameCanvas getInstance() {
		return Main.canvas;
	}

	public GameCanvas(Main midlet) {
		new ObjectList();
		particleList = new ObjectList();
		currentText2 = "";
		font.stringWidth(UiText.mainMenuLabels[0]);
		dialogLineCount = UiText.mainMenuLabels.length;
		cameraX = 0;
		cameraY = 1;
		GameCanvas.midlet = midlet;
		dialog = new DialogManager(midlet, this, "smsBirdJoy", 240, 320);

		// Sets the first screen before the font and save data load, so the canvas already has a
		// state.
		setScreen((byte) 1, 6, null);
		setFullScreenMode(true);
		loadFontData(ResourcePaths.paths[31]);

		// Reads save data only when a record exists, which avoids the load path's error log on a
		// first launch.
		if (hasSaveRecord()) {
			loadGame();
		}

		loadRecords();
		// The game loop thread starts last, so it sees the loaded progress and font data.
		new Thread(this).start();
	}

	private static void loadFontData(String path) {
		try {
			// The path is resolved relative to the class of a String, so it should be an absolute
			// resource path.
			InputStream inputStream = "".getClass().getResourceAsStream(path);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			// Characters covered by the bitmap font, in glyph order
			String charList = "\u680f\u5177\u9053\u5e01\u4f60\u5f13\u5f39\u671f\u5468\u62bd\u95f4\u65f6\u4f59\u5269\u6807\u76ee\u52a1\u6c11\u5168\u96c4\u82f1\u661f\u65b0\u6b7b\u4e0d\u91cd\u6d74\u9996\u4e4b\u7ecf\u8eab\u751f\u6c42\u91ce\u8352\u8def\u6307\u4ed9\u7ea2\u62b9\u4e00\u9876\u704c\u9190\u918d\u65b9\u7b11\u5634\u4eba\u8fbe\u730e\u58eb\u536b\u7a7a\u5c04\u56db\u60c5\u6fc0\u5929\u51b2\u706b\u70c8\u5bb6\u4e13\u8a00\u8bed\u820c\u5b66\u9e49\u9e66\u738b\u51fb\u72d9\u67aa\u795e\u5584\u76ca\u591a\u4e2d\u53d1\u767e\u5feb\u624b\u75be\u773c\u9e1f\u7684\u6012\u6124\u8749\u6355\u8782\u87b3\u6240\u6709\u5c0f\u5e90\u8305\u51fa\u521d\u53f7\u79f0\u9875\u7ffb\u952e\u610f\u4efb\u6309\u533a\u793e\u5219\u89c4\u8be2\u67e5\u52b1\u5956\u5206\u79ef\u5c31\u6210\u7eed\u7ee7\u5305\u793c\u5927\u503c\u6218\u6311\u7f51\u8054\u5e97\u5546\u7ea7\u8d85\u7f6e\u8bbe\u4e3b\u56de\u52a9\u5e2e\u5b58\u4fdd\u5355\u83dc\u620f\u6e38\u91d1\u5e93\u5b570";
			int charCount = charList.length();
			// Each glyph is 24 bytes, stored in list order. The resource must hold at least
			// charCount * 24 bytes. If it is shorter, the read throws and is only logged, leaving
			// the glyphs after that point all zero.
			fontData = new byte[charCount][24];
			for (int i = 0; i < fontData.length; i++) {
				for (int j = 0; j < fontData[0].length; j++) {
					fontData[i][j] = dataInputStream.readByte();
				}
			}
			dataInputStream.close();
		} catch (Exception error) {
			logError(error.toString() + "12字库加载错误" + path);
		}
	}

	/**
	 * The glyph index is the character's position in the same list that loadFontData used, so both
	 * lists must stay identical. A character missing from the list gives -1, and the array access
	 * then throws.
	 */
	private static byte[] getFontData(String character) {
		String charList = "\u680f\u5177\u9053\u5e01\u4f60\u5f13\u5f39\u671f\u5468\u62bd\u95f4\u65f6\u4f59\u5269\u6807\u76ee\u52a1\u6c11\u5168\u96c4\u82f1\u661f\u65b0\u6b7b\u4e0d\u91cd\u6d74\u9996\u4e4b\u7ecf\u8eab\u751f\u6c42\u91ce\u8352\u8def\u6307\u4ed9\u7ea2\u62b9\u4e00\u9876\u704c\u9190\u918d\u65b9\u7b11\u5634\u4eba\u8fbe\u730e\u58eb\u536b\u7a7a\u5c04\u56db\u60c5\u6fc0\u5929\u51b2\u706b\u70c8\u5bb6\u4e13\u8a00\u8bed\u820c\u5b66\u9e49\u9e66\u738b\u51fb\u72d9\u67aa\u795e\u5584\u76ca\u591a\u4e2d\u53d1\u767e\u5feb\u624b\u75be\u773c\u9e1f\u7684\u6012\u6124\u8749\u6355\u8782\u87b3\u6240\u6709\u5c0f\u5e90\u8305\u51fa\u521d\u53f7\u79f0\u9875\u7ffb\u952e\u610f\u4efb\u6309\u533a\u793e\u5219\u89c4\u8be2\u67e5\u52b1\u5956\u5206\u79ef\u5c31\u6210\u7eed\u7ee7\u5305\u793c\u5927\u503c\u6218\u6311\u7f51\u8054\u5e97\u5546\u7ea7\u8d85\u7f6e\u8bbe\u4e3b\u56de\u52a9\u5e2e\u5b58\u4fdd\u5355\u83dc\u620f\u6e38\u91d1\u5e93\u5b570";
		int charIndex = charList.indexOf(character);
		return fontData[charIndex];
	}

	/**
	 * Opening with create set to false throws when the store does not exist, so a missing store
	 * and an empty store both report false.
	 */
	private static boolean hasSaveRecord() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("BirdJoy",
					false);

			if (recordStore.getNumRecords() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception error) {
			return false;
		}
	}

	/**
	 * Removes the same record that saveGame writes. Progress is reset only when a record existed.
	 */
	private void deleteSaveRecord() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("BirdJoy",
					false);

			if (recordStore.getNumRecords() > 0) {
				if (recordStore.getNextRecordID() == 1) {
					recordStore.deleteRecord(1);
				} else {
					recordStore
							.deleteRecord(recordStore.getNextRecordID() - 1);
				}

				resetProgress();
				recordStore.closeRecordStore();
			}

		} catch (Exception error) {
			logError("Clear rs");
		}
	}

	/**
	 * A cleared save restarts with 1000 diamonds rather than 0.
	 */
	private static void resetProgress() {
		allCleared = false;
		bonus = 0;
		counter = 0;
		diamonds = 1000;
	}

	/**
	 * Writes the whole progress state as one record. The field order here must match loadGame
	 * exactly, since the bytes carry no tags. Array lengths come from the live arrays, so resizing
	 * a GameData table changes the record layout.
	 */
	private static void saveGame() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("BirdJoy",
					true);

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);

			// When saveFormat is 0, the record is saved with hasArchive false. On the next load,
			// that steers changeState(8) to resume progress rather than start a new game.
			if (saveFormat == 0)
				hasArchive = false;

			dataOutputStream.writeBoolean(hasArchive);

			dataOutputStream.writeInt(gold);
			dataOutputStream.writeInt(diamonds);

			for (int i = 0; i < bonusCoins.length; i++) {
				dataOutputStream.writeInt(bonusCoins[i]);
			}

			for (int i = 0; i < bestHits.length; i++) {
				dataOutputStream.writeInt(bestHits[i]);
			}

			for (int i = 0; i < levelCleared.length; i++) {
				dataOutputStream.writeBoolean(levelCleared[i]);
			}

			for (int i = 0; i < achieved.length; i++) {
				dataOutputStream.writeBoolean(achieved[i]);
			}

			for (int i = 0; i < achievementDone.length; i++) {
				dataOutputStream.writeBoolean(achievementDone[i]);
			}

			for (int i = 0; i < ammo.length; i++) {
				dataOutputStream.writeInt(ammo[i]);
			}

			for (int i = 0; i < itemOwned.length; i++) {
				dataOutputStream.writeBoolean(itemOwned[i]);
			}

			for (int i = 0; i < keyStates.length; i++) {
				dataOutputStream.writeInt(keyStates[i]);
			}

			dataOutputStream.writeBoolean(allCleared);
			dataOutputStream.writeByte(bonus);
			dataOutputStream.writeInt(counter);
			byte[] bytes = byteArrayOutputStream.toByteArray();

			// Overwrites the newest record rather than adding one, so the store holds a single
			// save. The target id is the next id minus one, or id 1 when the next id is still 1.
			if (recordStore.getNumRecords() > 0) {
				if (recordStore.getNextRecordID() == 1) {
					recordStore.setRecord(1, bytes, 0, bytes.length);
				} else {
					recordStore.setRecord(recordStore.getNextRecordID() - 1,
							bytes, 0, bytes.length);
				}
			} else {
				recordStore.addRecord(bytes, 0, bytes.length);
			}

			recordStore.closeRecordStore();
			dataOutputStream.close();
		} catch (Exception error) {
			error.printStackTrace();
			logError("save");
		}
	}

	/**
	 * Reads the record written by saveGame, in the same field order. If the record is shorter than
	 * the current layout, the read throws partway. It is then only logged, and fields read before
	 * that point keep their new values.
	 */
	private static void loadGame() {
		byte[] bytes = null;
		DataInputStream dataInputStream = null;
		try {
			RecordStore recordStore = RecordStore.openRecordStore("BirdJoy",
					false);

			// Picks the record with the same id rule that saveGame uses to write it.
			if (recordStore.getNextRecordID() == 1) {
				bytes = recordStore.getRecord(1);
			} else {
				bytes = recordStore
						.getRecord(recordStore.getNextRecordID() - 1);
			}

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					bytes);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			hasArchive = dataInputStream.readBoolean();
			gold = dataInputStream.readInt();
			diamonds = dataInputStream.readInt();

			for (int i = 0; i < bonusCoins.length; i++) {
				bonusCoins[i] = dataInputStream.readInt();
			}

			for (int i = 0; i < bestHits.length; i++) {
				bestHits[i] = dataInputStream.readInt();
			}

			for (int i = 0; i < levelCleared.length; i++) {
				levelCleared[i] = dataInputStream.readBoolean();
			}

			for (int i = 0; i < achieved.length; i++) {
				achieved[i] = dataInputStream.readBoolean();
			}

			for (int i = 0; i < achievementDone.length; i++) {
				achievementDone[i] = dataInputStream.readBoolean();
			}

			for (int i = 0; i < ammo.length; i++) {
				ammo[i] = dataInputStream.readInt();
			}

			for (int i = 0; i < itemOwned.length; i++) {
				itemOwned[i] = dataInputStream.readBoolean();
			}

			for (int i = 0; i < keyStates.length; i++) {
				keyStates[i] = dataInputStream.readInt();
			}

			allCleared = dataInputStream.readBoolean();
			bonus = dataInputStream.readByte();
			counter = dataInputStream.readInt();
			recordStore.closeRecordStore();
		} catch (Exception error) {
			error.printStackTrace();
			logError("load");
		} finally {
			if (dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch (IOException error2) {
					;
				}
			}
		}
	}

	private void changeState(byte newState) {
		switch (newState) {
		case 1:
			return;
		case 3:
			startLevel();
			return;
		case 4:
			initMain();
			return;
		case 5:
			menuCursor = 0;
			return;
		case 6:
			menuCursor = 0;
			return;
		case 8:
			// hasArchive true means a fresh start: all progress arrays are reallocated, level 0 is
			// opened and gold is set to 1000. Otherwise play resumes at the level given by
			// findLastOpenLevel.
			if (hasArchive) {
				stage = 0;
				bonusCoins = new int[GameData.bonusTable.length];
				bestHits = new int[GameData.bonusTable.length];
				levelCleared = new boolean[GameData.bonusTable.length];
				// Level 0 is always open on a new game.
				levelCleared[0] = true;
				gold = 1000;
				ammo[0] = 0;
				ammo[1] = 0;
				achievementDone = new boolean[GameData.eventTable.length];
				achieved = new boolean[GameData.levelConfigs.length];
				itemOwned = new boolean[GameData.levelConfigs.length];
				keyStates = new int[11];
			} else {
				stage = findLastOpenLevel();
			}

			// The bonus content is unlocked only when clearedStages[4] is exactly 1, and it is
			// re-evaluated every time this state is entered.
			if (clearedStages[4] == 1) {
				bonusUnlocked = true;
				return;
			}
			bonusUnlocked = false;
			return;
		case 10:
			resetGame();
			return;
		case 13:
			// Stops the sound indexed by currentScreen, which must still hold the screen that
			// started it.
			stopSound(currentScreen, false);
			return;
		case 14:
			return;
		case 15:
			drawPanel = createSprite(27, 0, false);
			drawPanel.setFrame(0, true);
			return;
		case 21:
			menuIndex = 0;
			confirmMenu = createSprite(25, 0, false);
			confirmMenu.setFrame(0, true);
			buttonConfirm = createSprite(26, 0, false);
			buttonConfirm.setFrame(0, true);
			break;
		case 100:
			resetCombo();
			return;
		default:
			break;
		}
	}

	private void leaveState(int state) {
		switch (state) {
		case 1:
			clearImage(57);
			clearImage(26);
			clearImage(25);
			return;
		case 3:
			return;
		case 4:
			releaseMain();
			return;
		case 5:
		case 6:
			resetMenuState();
			break;
		case 8:
			clearImage(45);
			clearImage(44);
			clearImage(46);
			clearImage(47);
			clearImage(48);
			clearImage(49);
			return;
		case 10:
			endGame();
			// The animation is released through helpPanel before the field is cleared, so
			// helpPanel must be non-null when this state is left.
			releaseAnimation(helpPanel.animId);
			isMenuOpen = false;
			active = false;
			helpPanel = null;
			return;
		case 14:
			return;
		case 15:
			clearImage(45);
			clearImage(61);
			// The same order applies here: the animation is released before the reference is
			// dropped. drawPanel is set on entering state 15.
			releaseAnimation(drawPanel.animId);
			drawPanel = null;
			return;
		case 17:
			clearImage(45);
			clearImage(63);
			clearImage(64);
			clearImage(65);
			clearImage(66);
			clearImage(48);
			clearImage(49);
			return;
		case 21:
			clearImage(51);
			clearImage(52);
			clearImage(53);
			clearImage(54);
			clearImage(55);
			clearImage(56);
			// Both sprites are created on entering state 21, and both are released here before
			// their references are cleared.
			releaseAnimation(buttonConfirm.animId);
			buttonConfirm = null;
			releaseAnimation(confirmMenu.animId);
			confirmMenu = null;
			return;
		case 24:
			return;
		case 28:
			return;
		case 100:
			exitCombo();
			return;
		default:
			break;
		}
	}

	private static void resetCombo() {
		comboCount = 0;
		fadeAlpha = 0;
	}

	private void exitCombo() {
		clearAnimations();
	}

	private void checkKeyAction() {
		if (isKeyPressed(64)) {
			handleKeyAction();
		}
	}

	private static void startLevel() {
		playSound(0, -1);
	}

	private static void drawBlankScreen(Graphics graphics) {
		fillScreen(graphics, 0);
		graphics.setColor(0);
		// Paints the top 240 x 40 px band with colour 0 after the full-screen fill.
		graphics.fillRect(0, 0, 240, 40);
	}
}
