/*
 * Runs the whole game on one full-screen 240×320 canvas whose state lives almost entirely in
 * static fields that every method shares. The constructor loads the bitmap font and any saved
 * progress, queues the splash screen and starts a thread. That thread's run loop turns key events
 * into bit masks, routes them through handleInput to the handler for the active overlay or
 * screenId, then repaints and sleeps to hold about 15 frames a second. paint applies shake and any
 * wipe, then render draws the active screen and, on screen 10, runs updateGame, so play logic
 * advances only as frames are painted. Most screen changes go through setScreen, whose flag bits
 * decide whether updateTransition calls leaveState for the old screen and changeState for the new
 * one before screenId switches. Images, animations and MIDI players load lazily into index-keyed
 * caches and are dropped by index when a screen is left, and progress goes to and from record
 * stores in one fixed field order.
 */
package unnamed;

import game.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Runnable supplies run, the game loop the constructor starts on its own thread. Palette supplies
 * constants: colors is read unqualified in drawAchievements, while the frame colours, button
 * colours, shop icon offsets and image header are read through Palette.
 */
public final class GameCanvas extends Canvas implements Runnable, Palette {

	/**
	 * The small system font is the only font used for text; render sets it on the Graphics at the
	 * start of every frame.
	 */
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Font font;
	/**
	 * Width of one full-width CJK glyph. Dialog text is laid out on a grid of cells this wide, and
	 * charsPerRow and bannerWidth are derived from it.
	 */
	public static final int charWidth;
	/**
	 * Line pitch used by popups, notices, confirm boxes, dialogs and scroll text; the static
	 * initializer chooses it from the font metrics.
	 */
	public static final int lineHeight;
	/**
	 * When true, the main menu's new game, resume and mode 1 entries first probe the runtime and
	 * can refuse to start with a popup.
	 */
	public static boolean emulatorMode;
	public static boolean running;
	/**
	 * Chooses the in-game menu layout: six entries, including sound settings, when true, and five
	 * without it.
	 */
	public static boolean showExtraPage;
	/**
	 * Actor built for the player in resetGame. The same object is also added to spriteList, and
	 * drawIntro draws it on its own over the intro screen.
	 */
	public static Actor player;
	public static Main midlet;
	public static boolean paused;
	/**
	 * Set by screen 9's input to end run's loop; run then stops and releases the current sound and
	 * asks the midlet to exit.
	 */
	public boolean exitRequested;
	public static boolean roundOver;
	/**
	 * True means the next level-select entry wipes progress and starts fresh, and false means it
	 * resumes at the last open stage. It is the first value written to the save record, and
	 * saveGame writes false for mode 0.
	 */
	public static boolean hasArchive;
	public static boolean gameOver2;
	/**
	 * Index of the selected or playing stage into GameData.stageMissions and into the per-stage
	 * arrays bestScores, bestStars and levelCleared.
	 */
	public static int stage;
	/**
	 * Particles used only for their text. render shows the head as a popup when no popup is up,
	 * and closePopup removes the head, so queued messages appear one at a time in order.
	 */
	public static ObjectList messageQueue;
	/**
	 * Mode 0 currency; addCurrency clamps it to 0..99999, and a fresh start or fresh round sets it
	 * to 1000.
	 */
	public static int gold;
	/**
	 * Mode 1 currency, clamped like gold; paintCounters shows it in place of gold when mode is 1.
	 */
	public static int diamonds;
	public static Image bgImage;
	/**
	 * drawRegionAligned draws into this Graphics instead of its argument when useOldGraphics is
	 * true, offsetting by half of bgImage's width and its full height.
	 */
	public static Graphics gfx;
	/**
	 * Opens purchase and offer dialogs through openDialog; handleEvent takes a DialogManager and
	 * applies the grant for its kind and id.
	 */
	public static DialogManager dialog;
	/**
	 * Counters indexed by column 0 of GameData.achievementTable rows; checkAchievements compares
	 * each with the row's column 1 goal. They are saved and loaded as eleven ints.
	 */
	public static int[] catchCounts;
	/**
	 * Zero-based tier. It is used as the frame of tierIcon and of the player sprite, and
	 * paintLevelBadge shows it plus one.
	 */
	public static byte tier;
	public static BitmapRenderer levelState;
	/**
	 * One 24-byte bitmap per glyph, in the order of the character list in loadFontData;
	 * getFontData finds a glyph by its position in that same list.
	 */
	public static byte[][] fontData;
	public static int frameCount;
	/**
	 * achieved marks an achievement as reached and rewardClaimed marks its reward as taken;
	 * handleAchievementKeys pays out only when the first is true and the second false. Both are
	 * saved and sized by GameData.achievementTable.
	 */
	public static boolean[] achieved;
	public static boolean[] rewardClaimed;
	/**
	 * 0 runs timed stages that pay in gold. 1 runs the mode that spawns from
	 * GameData.endlessSpawnOdds, fills an experience bar and pays in diamonds. Many branches test
	 * only these two values and do nothing for others.
	 */
	public static byte mode;
	/**
	 * expLevel and experience fill the mode 1 bar in paintHud against expToNext, which resetGame
	 * computes from expLevel.
	 */
	public static byte expLevel;
	public static int experience;
	public static int expToNext;
	public static boolean levelUpShown;
	public static Actor levelUpSprite;
	/**
	 * One flag per GameData.eventTable row. findFreeTask sets it when it claims the row, so each
	 * tutorial card shows once unless updateTask clears the flag again. Saved with the game.
	 */
	public static boolean[] taskDone;
	public static Actor tierIcon;
	public static Actor tipKeyHint;
	public static Actor bigCatchSprite;
	public static Actor rocketSprite;
	public static Actor hammerSprite;
	public static Actor buttonConfirm;
	/**
	 * Two item counts, each capped at 99 by addAmmo and drawn by paintCounters as two digits.
	 */
	public static int[] ammo;
	/**
	 * Gold at the start of a mode 0 round, and addCurrency keeps it equal to gold afterwards.
	 * Quitting a round from the in-game menu restores gold from it.
	 */
	public static int savedGold;
	/**
	 * Alpha of the black overlay render draws over play while busy is set; comboCount 0 raises it
	 * by 10 a frame and comboCount 1 lowers it by 10.
	 */
	public static int overlayAlpha;
	public static boolean busy;
	public static int comboCount;
	/**
	 * Animated actor that render draws over a black screen while isTouchHeld is set, until it
	 * reports triggered and fadeStep has passed animationStep.
	 */
	public static Actor dialogPanel;
	public static boolean isTouchHeld;
	public static int animationStep;
	public static int fadeStep;
	public static byte currentLevelMode;
	public String[] rankScores;
	public String[] rankNames;
	/**
	 * drawRanking shows pendingMessage in the middle of the screen while errorMessage is null, and
	 * a fixed waiting string when pendingMessage is null as well.
	 */
	public static String pendingMessage;
	public static String errorMessage;
	/**
	 * Selected row of the main menu, 0-based over GameStrings.MenuItems; initMain starts it at 1
	 * when a save exists.
	 */
	public byte mainMenuIndex;
	/**
	 * True while the main menu asks whether to overwrite the existing save; confirming then
	 * deletes the record and opens level select.
	 */
	public boolean dialogOpen;
	/**
	 * True while the birds of a layout file are on screen. updateGame holds back random spawning
	 * until countActiveBirds drops to zero, then clears it.
	 */
	public static boolean layoutActive;
	/**
	 * Mode 1 only. updateGame sets it when bonusTimer reaches a multiple of 150, and once no birds
	 * are active it loads a random layout and clears it.
	 */
	public static boolean bonusRound;
	/**
	 * Rising "+n" texts from spawnFloat, moved and removed by paintFloatingTexts.
	 */
	public static ObjectList floatingTexts;
	/**
	 * Every actor in the play scene. paintScene drops actors flagged 64, sorts a snapshot by depth
	 * and draws it in layers by type, and updateGame ticks each actor's logic.
	 */
	public static ObjectList spriteList;
	public static boolean bigCatchShown;
	/**
	 * Background items from spawnParticles. updateGame moves them left and drops them past x =
	 * -206, and paintEffects draws one of images 5 to 7 by kind.
	 */
	public static ObjectList itemList;
	public static byte cameraMode;
	public static int hitCount;
	public static int animTimer;
	/**
	 * Frame counter shared by the main menu, which wraps it at 100, and by play, where updateGame
	 * bases spawning and all per-second timers on it. At the start of a mode 0 round a value of 0
	 * makes updateGame open the stage hint.
	 */
	public static int animFrame;
	/**
	 * Frames since the last forced type-15 spawn. At 225, which is 15 seconds at 15 fps,
	 * updateGame adds one if none is active and restarts the count.
	 */
	public static int type15Timer;
	/**
	 * Seconds left in a mode 0 round, starting at 150. updateGame takes one off every 15 frames
	 * and ends the round at 0.
	 */
	public static int timeLeft;
	/**
	 * Mode 1 seconds, counted every 15 frames of play; each multiple of 150 starts a bonus round.
	 */
	public static int bonusTimer;
	/**
	 * Bonus gauge from 0 to 90, one step per 15 frames of play. paintHud fills the gauge by it and
	 * blinks a marker at 90, and rollReward empties it.
	 */
	public static int pendingBonus;
	public int groundY;
	public ObjectList particleList;
	public static byte blinkTimer;
	/**
	 * Mode 0 frames of play, capped in updateGame. findFreeTask fires timed cards when it equals
	 * 15 times a table value, and a re-armed kind-2 card zeroes it.
	 */
	public static int playTimer;
	/**
	 * True while a tutorial card from GameData.eventTable is up: render dims the scene and draws
	 * the card, and handleInput sends keys only to updateTask.
	 */
	public static boolean actionLocked;
	/**
	 * Row of GameData.eventTable whose card is showing, or -1 for none.
	 */
	public static byte currentTask;
	public static boolean lotteryShown;
	public static Actor lotterySprite;
	/**
	 * Amount last drawn by rollReward. It is credited to the active currency and drawn with the
	 * prize animation while lotteryShown is set.
	 */
	public static int lotteryPrize;
	/**
	 * stageScore is the round's mission progress, read by starsEarned and paintHud. aimY adds up
	 * catch values on score missions and feeds bestScores.
	 */
	public static int stageScore;
	public static int aimY;
	/**
	 * Best progress per stage, raised by addProgress and shown by level select and the result
	 * screen. Saved with the game.
	 */
	public static int[] bestScores;
	/**
	 * Snapshots of bestScores and bestStars for the stage, taken at round start in mode 0 and
	 * written back if the player quits from the in-game menu.
	 */
	public static int savedBestScore;
	public static int savedBestStars;
	public static int[] bestStars;
	/**
	 * Marks a stage as open to play. Index 0 is set on a fresh start, and a round with stars sets
	 * the next index. Saved with the game.
	 */
	public static boolean[] levelCleared;
	/**
	 * Set while the hammer's collision box is live, and cleared when stunTimer next reaches a
	 * multiple of 75.
	 */
	public static boolean stunned;
	/**
	 * rocketActive and hammerActive run the item animations in paintScene; each flag clears itself
	 * when its sprite reports triggered.
	 */
	public static boolean rocketActive;
	public static boolean hammerActive;
	public static int stunTimer;
	public static boolean isFading;
	/**
	 * When set, play's soft keys are ignored, and handleDialogInput does not close a finished
	 * dialog except on screen 24.
	 */
	public static boolean exiting;
	/**
	 * The save-and-overwrite prompt is up: render draws it over the scene and handleInput sends
	 * keys to handleSaveConfirm.
	 */
	public static boolean confirmShown;
	public static int volume;
	/**
	 * When true, render skips the fade, notice, letterbox, hint, dialog, scroll text, tip and
	 * flash layers; popups and titles are still drawn.
	 */
	public static boolean isBossMode;
	/**
	 * Shop item 0..5. Left and right step and wrap through GameStrings.ShopDescriptions, and up
	 * and down jump three places, between items i and i ± 3.
	 */
	public static byte shopIndex;
	/**
	 * Second-press confirmation for shop items 4 and 5. While it is set, navigation keys do
	 * nothing and the back key cancels it.
	 */
	public static boolean buyConfirm;
	public static Actor shopCursor;
	public static boolean isLeftHand;
	/**
	 * Output of the last formatText call.
	 */
	public static String currentText;
	/**
	 * effectsLeft counts the sparkle actors still to spawn after an achievement, and effectTimer
	 * counts frames between them.
	 */
	public static int effectsLeft;
	public static int effectTimer;
	/**
	 * Wrapped lines of the current yes/no prompt, shared by the main menu's overwrite prompt and
	 * the shop's buy prompt.
	 */
	public static String[] confirmLines;
	/**
	 * pageLines holds the wrapped lines that drawPagedText pages through, and pagedText the text
	 * they came from, so wrapping is redone only when the text changes.
	 */
	public String[] pageLines;
	public String pagedText;
	/**
	 * pageCount and linesPerPage are recomputed by each drawPagedText call. The page keys on
	 * screens 5, 6 and 20 step currentPage and wrap it with pageCount.
	 */
	public static byte pageCount;
	public byte linesPerPage;
	public static byte currentPage;
	/**
	 * Selected in-game menu entry, wrapped by menuItemCount; changeState(21) resets it to 0.
	 */
	public static int menuIndex;
	public int menuItemCount;
	public Actor confirmMenu;
	public boolean subMenuOpen;
	public boolean confirmQuit;
	/**
	 * frameStart is when the current frame's repaint began. fps is the target rate, which gives
	 * run a 1000 / 15 = 66 ms frame budget.
	 */
	public static long frameStart;
	public static long fps;
	public static boolean hidden;
	/**
	 * screenId is the screen now shown, previousScreen the one setScreen left (used by the back
	 * keys), and nextScreen the target of the transition in progress.
	 */
	public static byte screenId;
	public static byte previousScreen;
	public static byte nextScreen;
	/**
	 * Frames since the last setScreen; drawSplash times its three images with it.
	 */
	public static int frameCounter;
	/**
	 * Bits of the setScreen flags: 1 shows the moving transition sprite, 2 calls leaveState for
	 * the old screen, 4 calls changeState for the new one, 8 stops sound at the start and 16
	 * restarts the stored sound at the end. For example, flags 7 is sprite, leave and enter.
	 */
	public int transitionFlags;
	/**
	 * transitionStarted keeps the leave and enter hooks to one call per transition. inTransition
	 * makes run, render and handleInput treat the frame as a transition frame.
	 */
	public boolean transitionStarted;
	public static boolean inTransition;
	public boolean showTransition;
	/**
	 * x of the transition sprite, advanced by transitionStep each tick until 256 ends the
	 * transition.
	 */
	public int transitionPos;
	public int transitionStep;
	public Actor transitionSprite;
	public static Image backgroundImage;
	/**
	 * Dialog state set by showDialog and cleared by closeDialog. While dialogActive is set, render
	 * draws the dialog and handleInput sends keys to handleDialogInput.
	 */
	public static boolean dialogActive;
	public static String dialogTitle;
	public static int popupIconIndex;
	/**
	 * The four strings parseRichText produces: text with '&' in tagged slots, marker characters,
	 * colour codes, and per-character colour indices.
	 */
	public static String[] richTextParts;
	/**
	 * Row 0 holds the current page's characters and row 1 the marker characters for the same
	 * positions; nextTextPage fills both.
	 */
	public static char[][] charTable;
	/**
	 * Colour-index characters for the current page, one per character position.
	 */
	public static String colorCodes;
	/**
	 * Rows of dialog text per page; together with charsPerRow it sets how many characters
	 * nextTextPage takes per page.
	 */
	public static int rowsPerPage;
	public static final int charsPerRow;
	/**
	 * Character range of the current page within richTextParts[0]; nextTextPage moves pageStart to
	 * the old pageEnd.
	 */
	public static int pageStart;
	public static int pageEnd;
	/**
	 * Number of characters of the page revealed so far. drawDialog raises it by one each time
	 * charTimer passes charDelay, and a key press reveals the rest at once.
	 */
	public static int charIndex;
	/**
	 * With charDelay 0 a character appears every second frame: charTimer reads 0 on the first
	 * frame and fails the test, then reads 1 on the second and passes 1 > 0.
	 */
	public static int charDelay;
	public static int charTimer;
	public static boolean onLastPage;
	/**
	 * dialogOpenSize, dialogOpenStyle and dialogOpened drive the sliding open in drawDialog's
	 * animated branch; render calls the non-animated branch.
	 */
	public static int dialogOpenSize;
	public static int dialogOpenStyle;
	public static boolean dialogOpened;
	/**
	 * Colours parsed from richTextParts[2] by showDialog and picked by the digits in colorCodes.
	 */
	public static int[] popupColors;
	/**
	 * Layout of the bottom dialog box and its title banner, derived from lineHeight and charWidth
	 * in the static initializer.
	 */
	public static final int dialogHeight;
	public static final int dialogY;
	public static int bannerWidth;
	public static final int bannerHeight;
	public static final int boxY;
	public static final int titleTextY;
	public static final int textTop;
	public static int titleTextX;
	/**
	 * Portrait drawn right-aligned above the dialog box when popupIconIndex is non-zero;
	 * closeDialog drops its cached image.
	 */
	public static Image portraitImage;
	/**
	 * Image ids for dialog portraits; popupIconIndex 1 selects entry 0, image 32.
	 */
	public static int[] popupIconIds;
	/**
	 * Id of the wipe paintWipe plays, or -1 for none. The fields below hold its progress and
	 * limits as initWipe sets them.
	 */
	public static int wipeType;
	public static int wipeMaxWidth;
	public static int stripCount;
	public static int wipeWidth;
	public static int wipeMaxHeight;
	public static int wipeHeight;
	public static int wipeStepX;
	public static int wipeStepY;
	public static int rowCount;
	public static int columnCount;
	/**
	 * Title drawn with an outline at titleX, titleY while isTitleShown is set.
	 */
	public static boolean isTitleShown;
	public static String titleText;
	public static int titleX;
	public static final int titleHeight;
	public static final int titleTop;
	public static final int titleY;
	/**
	 * Centred popup wrapped on '^' to 230 px. While it is up, handleInput sends keys to
	 * updatePopup, which closes it on key mask 144.
	 */
	public static boolean popupShown;
	public static String[] popupLines;
	/**
	 * listWidth is lineHeight + 10, and listX centres that width on x = 120.
	 */
	public static final int listWidth;
	public static final int listX;
	/**
	 * Notice box near the top of the screen. updateNotice closes it on the 32nd handleInput tick
	 * after showNotice, when the timer read is 31; no key closes it.
	 */
	public static boolean hasNotice;
	public static String[] noticeLines;
	public static int noticeTimer;
	/**
	 * Geometry of the centred one-line confirm box used by the save and quit prompts. With
	 * lineHeight 14 this gives confirmHeight 24, confirmTop 148 and text at y = 153.
	 */
	public static final int confirmHeight;
	public static final int confirmTop;
	public static final int confirmTextY;
	/**
	 * Toast drawn at the top by drawToast, which closes it on its 47th frame.
	 */
	public static boolean hasToast;
	public static String toastText;
	public static int toastTimer;
	public static int toastX;
	/**
	 * Scrolling text revealed by a clip that grows one pixel a frame up to scrollMaxHeight; key
	 * mask 144 reveals it all at once.
	 */
	public static boolean isScrollTextShown;
	public static int scrollHeight;
	public static String[] scrollLines;
	public static int scrollLineCount;
	public static int scrollMaxHeight;
	public static int scrollTop;
	/**
	 * Full-screen tip with an optional image and text. drawTip closes it once its timer passes 60,
	 * and updateSplash lets key mask 144 close it once the timer passes 20.
	 */
	public static boolean hasTip;
	public static String[] splashLines;
	public static int splashTimer;
	public static boolean splashTextShown;
	public static Image splashImage;
	public static int splashTextY;
	public static int splashImageX;
	public static int splashImageY;
	/**
	 * Fade state: fading runs updateFade, fadeMode's parity picks darken or lighten, fadeLevel
	 * runs from 0 to 10, fadeDone marks the end, and fadeMode -1 makes drawFade draw nothing.
	 */
	public static boolean fading;
	public static boolean fadeDone;
	public static int fadeMode;
	public static int fadeLevel;
	/**
	 * isFlashing makes render call drawFlash, which whitens every other frame by flashCounter.
	 */
	public static boolean isFlashing;
	public static int flashCounter;
	public static int tickCounter;
	/**
	 * While set, handleInput ignores keys and paint counts tickCounter.
	 */
	public static boolean isSwipeStarted;
	/**
	 * While set, paint offsets drawing by shakeOffsetsX and shakeOffsetsY, picking the entry by
	 * shakeCounter % 2.
	 */
	public static boolean isShaking;
	public static int shakeCounter;
	public static int shakeDuration;
	/**
	 * The two entries alternate, so the view jumps 3 px right and down on every other frame.
	 */
	public static final int[] shakeOffsetsX = new int[] { 3, 0 };
	public static final int[] shakeOffsetsY = new int[] { 3, 0 };
	/**
	 * Option list for screen 22: optionCount entries with optionIndex selected.
	 */
	public static boolean optionMenuShown;
	public int optionCount;
	public String[] options;
	public int optionIndex;
	public static int coinBonus2;
	public static int gemBonus;
	/**
	 * Chooses the tile-overlap ordering in sortSprites instead of the depth merge.
	 */
	public static boolean isometricSort;
	/**
	 * Map scroll offset and tile size used by screenToTile.
	 */
	public static int mapOffsetX;
	public static int mapOffsetY;
	public static int tileWidth;
	public static int tileHeight;
	/**
	 * Seeded from the clock, so random sequences differ between runs.
	 */
	public static Random random;
	/**
	 * When loaded, getText returns entries from it instead of reading the string resource.
	 */
	public static String[] textTable;
	public static int hintIndex;
	public static int[] hintOrder;
	/**
	 * Height of the black bands at the top and bottom. render grows it by barSpeed while
	 * barGrowing is set until it reaches at least 100, and shrinks it otherwise.
	 */
	public static int bandHeight;
	public static int barSpeed;
	/**
	 * While isHintShown is set, render draws effectAnim centred on the screen and advances it each
	 * frame.
	 */
	public static boolean isHintShown;
	public static Actor effectAnim;
	public static boolean barGrowing;
	public static boolean busy2;
	/**
	 * Frame images of animations, indexed by image id over SpriteNames.names; releaseAnimation
	 * nulls the ids of one animation.
	 */
	public static Image[] animationImages;
	/**
	 * Animations loaded on first use from the pack at paths[0]; null means the table has not been
	 * read yet.
	 */
	public static Animation[] animations;
	public static int animationCount;
	/**
	 * Flags copied from each loaded animation.
	 */
	public static int[] animationFlags;
	/**
	 * One cached Image per ResourcePaths entry, filled by getImage and emptied by clearImage or
	 * releaseImage.
	 */
	public static final Object[] imageCache = new Object[ResourcePaths.paths.length];
	/**
	 * Index table of the pack last opened by openPackEntry, six bytes per entry. packEntrySize
	 * reads it, and it is dropped when the stream closes.
	 */
	public static byte[] packIndex;
	public static int packEntryCount;
	/**
	 * One realized MIDI Player per sound entry. The array is sized from the sound pack's entry
	 * count on the first playSound made while sound is on.
	 */
	public static Player[] players;
	/**
	 * Chosen on screen 2 and toggled on screen 7. While it is false, playSound only records the
	 * request.
	 */
	public static boolean soundEnabled;
	/**
	 * Last sound requested and its loop count, replayed after a pause, a sound toggle or a
	 * transition with flag 16; both are -1 after the sound is released.
	 */
	public static int currentSound;
	public static int currentLoops;
	/**
	 * Time of the last sound load or stop; playSound sleeps 100 ms when less time than that has
	 * passed.
	 */
	public static long lastSoundTime;
	/**
	 * Key bit masks: keysHeld is the state at the last update, keysPressed the bits that went down
	 * in it, and keysReleased those that went up. rawKeyState collects events between updates.
	 */
	public static int keysHeld;
	public static int keysPressed;
	public static int keysReleased;
	public static int lastPressedKeys;
	public static int ticksSincePress;
	public static int rawKeyState;
	public static int keysDoubleTapped;
	public static int[] keyCounts;
	/**
	 * Flags set by handleEvent and kept in their own record store. Index 1 opens stage index 1 and
	 * the mode 1 menu entry, and index 4 turns on bonusUnlocked. saveRecords and loadRecords cover
	 * entries 0 to 5.
	 */
	public static int[] clearedStages;
	/**
	 * When set, catches and floating texts also show image 62.
	 */
	public static boolean bonusUnlocked;
	/**
	 * One-shot flag set when the last stage is first passed with stars, so the result screen
	 * queues its message only once.
	 */
	public static boolean beatGame;
	/**
	 * Set when the last stage is passed with stars; the result screen and its keys then send the
	 * player back to the main menu. Saved with the game.
	 */
	public static boolean allCleared;
    public static Graphics screenGraphics;
    /**
     * Selected entry on the achievement screen.
     */
    public static byte achievementIndex;
    public static boolean waiting;
	public static int currentScore;
	public static byte enemyBehaviors;
	public static int tickCount;
	public static Actor hintAnim;
	public static Actor bonusAnim;
	public static Actor starAnim;
	public static Actor comboAnim;
	/**
	 * arrowTick drives the blinking arrows on level select, and introTick the blinking prompt on
	 * the intro.
	 */
	public static int arrowTick;
	public static int introTick;
    public static byte[][] levelData;
    public static int stageNumber;
    public static boolean[] unlockedFlags;
    public static boolean[] clearedFlags;
    public static byte subMode;
    public static int score;
    public static int frameTick;
    public static int elapsedTicks;
    /**
     * Drives the blinking page arrows in drawPagedText and wraps at 100.
     */
    public static int pageArrowTimer;
    public static boolean ready;
    public static byte subStage;
    public static int timer;
    public static int delay;
    public static int levelIndex;
    public static boolean vibrationEnabled;
    public static int celebrationScore;
    public static boolean showHealthBar;
    public static int invincibilityTimer;
    public static Actor popupActor;
    /**
     * When 1, drawPopup draws the text without its panel.
     */
    public static byte displayMode;
    public byte menuState;
    /**
     * While set, playSound records the request but plays nothing.
     */
    public static boolean soundSuspended;
	public static boolean activeFlag;
	public static int counterValue;
    public byte subState;

	static {
		Font.getDefaultFont();
		font = smallFont;
		// Measured on a full-width glyph, since dialog text uses one such cell per character.
		charWidth = font.charWidth('中');
		font.charWidth('A');
		// A square glyph cell gets two pixels of leading, so a 12 px font with 12 px glyphs gives
		// lineHeight 14; otherwise the font height is used as it is.
		lineHeight = charWidth == font.getHeight() ? charWidth + 2
				: font.getHeight();

		emulatorMode = false;
		running = false;
		showExtraPage = true;
		hasArchive = true;
		messageQueue = new ObjectList();
		gold = 0;
		diamonds = 0;
		// Eleven counters, the size of the 0..10 range that typeToIndex returns for bird types 5
		// to 15.
		catchCounts = new int[11];
		tier = 0;
		levelState = new BitmapRenderer();
		// achieved and rewardClaimed have one slot per level config. changeState(8) reallocates
		// them at the same length, which keeps the save layout stable.
		achieved = new boolean[GameData.achievementTable.length];
		rewardClaimed = new boolean[GameData.achievementTable.length];
		mode = 0;
		expLevel = 0;
		experience = 0;
		expToNext = 0;
		levelUpShown = false;
		taskDone = new boolean[GameData.eventTable.length];
		ammo = new int[2];
		savedGold = 0;
		currentLevelMode = 0;
		pendingMessage = null;
		errorMessage = null;
		layoutActive = true;
		bonusRound = false;
		floatingTexts = new ObjectList();
		spriteList = new ObjectList();
		bigCatchShown = false;
		itemList = new ObjectList();
		cameraMode = 0;
		animTimer = 0;
		animFrame = 0;
		type15Timer = 0;
		timeLeft = 0;
		bonusTimer = 0;
		pendingBonus = 0;
		blinkTimer = 0;
		playTimer = 0;
		actionLocked = false;
		// -1 means no tutorial card is showing.
		currentTask = -1;
		lotteryShown = false;
		lotteryPrize = 0;
		// bestScores, bestStars and levelCleared share one length, one entry per bonus table row.
		bestScores = new int[GameData.stageMissions.length];
		savedBestScore = 0;
		savedBestStars = 0;
		bestStars = new int[GameData.stageMissions.length];
		levelCleared = new boolean[GameData.stageMissions.length];
		stunned = false;
		rocketActive = false;
		hammerActive = false;
		stunTimer = 0;
		isFading = false;
		exiting = false;
		volume = 70;
		isBossMode = false;
		shopIndex = 0;
		buyConfirm = false;
		currentText = "";
		effectsLeft = 0;
		effectTimer = 0;
		// Target rate for run's frame pacing.
		fps = 15L;
		richTextParts = new String[4];
		charTable = new char[2][];
		rowsPerPage = 2;
		// With a 12 px glyph, 225 / 12 gives 18 characters per dialog row, which fits inside the
		// 240 px box where text starts at x = 10.
		charsPerRow = 225 / charWidth;
		charDelay = 0;
		// With lineHeight 14: dialogHeight = 40 and dialogY = 280, which places the box flush
		// with the 320 px edge.
		dialogHeight = lineHeight * 2 + 12;
		dialogY = 320 - dialogHeight;
		// Banner wide enough for four glyphs plus padding; showDialog resizes it to each title.
		bannerWidth = charWidth * 4 + 20;
		bannerHeight = lineHeight + 10;
		// With lineHeight 14: bannerHeight = 24, and boxY = 320 - 40 - 3 - 24 = 253. This leaves
		// the banner 3 px above the text box.
		boxY = 320 - dialogHeight - 3 - bannerHeight;
		// Centres one text line vertically in the banner.
		titleTextY = boxY + (bannerHeight - lineHeight) / 2;
		textTop = dialogY + 5;
		popupIconIds = new int[] { 32 };
		titleHeight = lineHeight + 10;
		// Centred on y = 160: with lineHeight 14, titleHeight is 24, titleTop 148 and titleY 153.
		titleTop = 160 - titleHeight / 2;
		titleY = titleTop + 5;
		listWidth = lineHeight + 10;
		listX = 160 - listWidth / 2;
		confirmHeight = lineHeight + 10;
		confirmTop = 160 - confirmHeight / 2;
		confirmTextY = confirmTop + 5;
		fadeDone = true;
		// -1 keeps drawFade from drawing until a fade is set up.
		fadeMode = -1;
		optionMenuShown = false;
		random = new Random(System.currentTimeMillis());
		barSpeed = 0;
		currentSound = 0;
		// A Player loop count of -1 repeats without end, and playSound passes -1 for music.
		currentLoops = -1;
		keyCounts = new int[32];
		// Seven slots, of which saveRecords and loadRecords store the first six.
		clearedStages = new int[7];
		bonusUnlocked = false;
		beatGame = false;
		allCleared = false;
	}

	public static GameCanvas getRenderer() {
		return Main.canvas;
	}

	/**
	 * Order matters here: the font and saved progress are loaded before the thread starts, so the
	 * first frames already see them. The splash screen queued by setScreen becomes current on the
	 * loop's first transition step.
	 */
	public GameCanvas(Main midlet) {
		particleList = new ObjectList();
		pagedText = "";
		font.stringWidth(UiText.gameMenuLabels[0]);
		menuItemCount = UiText.gameMenuLabels.length;
		transitionPos = 0;
		transitionStep = 1;
		GameCanvas.midlet = midlet;
		// The 240 and 320 match the screen size that every drawing routine here assumes.
		dialog = new DialogManager(midlet, this, "smsBirdJoy", 240, 320);

		// Flags 6 leave the old state and enter the new one without the transition sprite, so the
		// splash screen, screen 1, becomes current within one loop tick.
		setScreen((byte) 1, 6, null);
		setFullScreenMode(true);
		loadFontData(ResourcePaths.paths[31]);

		// Progress from the save record replaces the static defaults before anything reads it;
		// without a record the defaults stay.
		if (hasSaveRecord()) {
			loadGame();
		}

		// clearedStages comes from the second record store and is read even when there is no game
		// save.
		loadRecords();
		new Thread(this).start();
	}

	/**
	 * Reads charList.length() glyphs of 24 bytes each, back to back, from the font resource. An
	 * error is only logged, leaving the glyphs read so far and zeros after them.
	 */
	private static void loadFontData(String path) {
		try {
			InputStream inputStream = GameCanvas.class.getResourceAsStream(path);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			// Characters covered by the bitmap font, in glyph order
			String charList = "\u680f\u5177\u9053\u5e01\u4f60\u5f13\u5f39\u671f\u5468\u62bd\u95f4\u65f6\u4f59\u5269\u6807\u76ee\u52a1\u6c11\u5168\u96c4\u82f1\u661f\u65b0\u6b7b\u4e0d\u91cd\u6d74\u9996\u4e4b\u7ecf\u8eab\u751f\u6c42\u91ce\u8352\u8def\u6307\u4ed9\u7ea2\u62b9\u4e00\u9876\u704c\u9190\u918d\u65b9\u7b11\u5634\u4eba\u8fbe\u730e\u58eb\u536b\u7a7a\u5c04\u56db\u60c5\u6fc0\u5929\u51b2\u706b\u70c8\u5bb6\u4e13\u8a00\u8bed\u820c\u5b66\u9e49\u9e66\u738b\u51fb\u72d9\u67aa\u795e\u5584\u76ca\u591a\u4e2d\u53d1\u767e\u5feb\u624b\u75be\u773c\u9e1f\u7684\u6012\u6124\u8749\u6355\u8782\u87b3\u6240\u6709\u5c0f\u5e90\u8305\u51fa\u521d\u53f7\u79f0\u9875\u7ffb\u952e\u610f\u4efb\u6309\u533a\u793e\u5219\u89c4\u8be2\u67e5\u52b1\u5956\u5206\u79ef\u5c31\u6210\u7eed\u7ee7\u5305\u793c\u5927\u503c\u6218\u6311\u7f51\u8054\u5e97\u5546\u7ea7\u8d85\u7f6e\u8bbe\u4e3b\u56de\u52a9\u5e2e\u5b58\u4fdd\u5355\u83dc\u620f\u6e38\u91d1\u5e93\u5b570";
			// The glyph count is taken from this list, so the list here, the one in getFontData
			// and the resource must describe the same characters in the same order.
			int charCount = charList.length();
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
	 * Finds a one-character string's glyph by its position in the same list loadFontData used. A
	 * character missing from the list gives index -1 and the array access throws; drawLabel and
	 * drawVerticalLabel catch that and log the character.
	 */
	private static byte[] getFontData(String character) {
		String charList = "\u680f\u5177\u9053\u5e01\u4f60\u5f13\u5f39\u671f\u5468\u62bd\u95f4\u65f6\u4f59\u5269\u6807\u76ee\u52a1\u6c11\u5168\u96c4\u82f1\u661f\u65b0\u6b7b\u4e0d\u91cd\u6d74\u9996\u4e4b\u7ecf\u8eab\u751f\u6c42\u91ce\u8352\u8def\u6307\u4ed9\u7ea2\u62b9\u4e00\u9876\u704c\u9190\u918d\u65b9\u7b11\u5634\u4eba\u8fbe\u730e\u58eb\u536b\u7a7a\u5c04\u56db\u60c5\u6fc0\u5929\u51b2\u706b\u70c8\u5bb6\u4e13\u8a00\u8bed\u820c\u5b66\u9e49\u9e66\u738b\u51fb\u72d9\u67aa\u795e\u5584\u76ca\u591a\u4e2d\u53d1\u767e\u5feb\u624b\u75be\u773c\u9e1f\u7684\u6012\u6124\u8749\u6355\u8782\u87b3\u6240\u6709\u5c0f\u5e90\u8305\u51fa\u521d\u53f7\u79f0\u9875\u7ffb\u952e\u610f\u4efb\u6309\u533a\u793e\u5219\u89c4\u8be2\u67e5\u52b1\u5956\u5206\u79ef\u5c31\u6210\u7eed\u7ee7\u5305\u793c\u5927\u503c\u6218\u6311\u7f51\u8054\u5e97\u5546\u7ea7\u8d85\u7f6e\u8bbe\u4e3b\u56de\u52a9\u5e2e\u5b58\u4fdd\u5355\u83dc\u620f\u6e38\u91d1\u5e93\u5b570";
		int charIndex = charList.indexOf(character);
		return fontData[charIndex];
	}

	/**
	 * Opens the game's record store without creating it. A store that does not exist throws, and
	 * that is reported as no save.
	 */
	private static boolean hasSaveRecord() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("BirdJoy",
					false);

			if (recordStore.getNumRecords() > 0) {
				recordStore.closeRecordStore();
				return true;
			} else {
				recordStore.closeRecordStore();
				return false;
			}
		} catch (Exception error) {
			return false;
		}
	}

	/**
	 * Deletes the newest game save record and resets the values resetProgress covers; a missing
	 * store is only logged.
	 */
	private void deleteSaveRecord() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("BirdJoy",
					false);

			if (recordStore.getNumRecords() > 0) {
				// Picks the id of the newest record: the next id minus one, or 1 when the next id
				// reads 1. saveGame and loadGame make the same choice.
				if (recordStore.getNextRecordID() == 1) {
					recordStore.deleteRecord(1);
				} else {
					recordStore
							.deleteRecord(recordStore.getNextRecordID() - 1);
				}

				resetProgress();
			}
			recordStore.closeRecordStore();

		} catch (Exception error) {
			logError("Clear rs");
		}
	}

	/**
	 * Values that a deleted save falls back to. Gold and the per-stage arrays are reset
	 * separately, by changeState(8) while hasArchive is set.
	 */
	private static void resetProgress() {
		allCleared = false;
		expLevel = 0;
		experience = 0;
		diamonds = 1000;
	}

	/**
	 * Serialises progress into one record of the game store, creating the store if needed. The
	 * write order here must match loadGame's read order field for field, and the array lengths
	 * come from GameData tables and fixed sizes, so changing a table's length changes the record
	 * layout.
	 */
	private static void saveGame() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("BirdJoy",
					true);

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);

			// When mode is 0, the record is saved with hasArchive false. On the next load,
			// that steers changeState(8) to resume progress rather than start a new game.
			if (mode == 0)
				hasArchive = false;

			dataOutputStream.writeBoolean(hasArchive);

			dataOutputStream.writeInt(gold);
			dataOutputStream.writeInt(diamonds);

			for (int i = 0; i < bestScores.length; i++) {
				dataOutputStream.writeInt(bestScores[i]);
			}

			for (int i = 0; i < bestStars.length; i++) {
				dataOutputStream.writeInt(bestStars[i]);
			}

			for (int i = 0; i < levelCleared.length; i++) {
				dataOutputStream.writeBoolean(levelCleared[i]);
			}

			for (int i = 0; i < achieved.length; i++) {
				dataOutputStream.writeBoolean(achieved[i]);
			}

			for (int i = 0; i < taskDone.length; i++) {
				dataOutputStream.writeBoolean(taskDone[i]);
			}

			for (int i = 0; i < ammo.length; i++) {
				dataOutputStream.writeInt(ammo[i]);
			}

			for (int i = 0; i < rewardClaimed.length; i++) {
				dataOutputStream.writeBoolean(rewardClaimed[i]);
			}

			for (int i = 0; i < catchCounts.length; i++) {
				dataOutputStream.writeInt(catchCounts[i]);
			}

			dataOutputStream.writeBoolean(allCleared);
			dataOutputStream.writeByte(expLevel);
			dataOutputStream.writeInt(experience);
			byte[] bytes = byteArrayOutputStream.toByteArray();

			// Overwrites the newest record so the store keeps a single save, or adds the first
			// one.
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
	 * Reads the newest save record back in saveGame's order. Fields are assigned as they are read,
	 * so a short or damaged record leaves the earlier fields loaded and the rest at their prior
	 * values; the error is only printed and logged.
	 */
	private static void loadGame() {
		byte[] bytes = null;
		DataInputStream dataInputStream = null;
		try {
			RecordStore recordStore = RecordStore.openRecordStore("BirdJoy",
					false);

			// Same record-id choice as saveGame, so both use the newest record.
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

			for (int i = 0; i < bestScores.length; i++) {
				bestScores[i] = dataInputStream.readInt();
			}

			for (int i = 0; i < bestStars.length; i++) {
				bestStars[i] = dataInputStream.readInt();
			}

			for (int i = 0; i < levelCleared.length; i++) {
				levelCleared[i] = dataInputStream.readBoolean();
			}

			for (int i = 0; i < achieved.length; i++) {
				achieved[i] = dataInputStream.readBoolean();
			}

			for (int i = 0; i < taskDone.length; i++) {
				taskDone[i] = dataInputStream.readBoolean();
			}

			for (int i = 0; i < ammo.length; i++) {
				ammo[i] = dataInputStream.readInt();
			}

			for (int i = 0; i < rewardClaimed.length; i++) {
				rewardClaimed[i] = dataInputStream.readBoolean();
			}

			for (int i = 0; i < catchCounts.length; i++) {
				catchCounts[i] = dataInputStream.readInt();
			}

			allCleared = dataInputStream.readBoolean();
			expLevel = dataInputStream.readByte();
			experience = dataInputStream.readInt();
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

	/**
	 * Enter hook for a screen, run by updateTransition when flag 4 is set and before screenId
	 * changes. Each case prepares what that screen's drawing and input code expect, such as the
	 * menu sprites for 21 or the shop cursor for 15.
	 */
	private void changeState(byte newState) {
		switch (newState) {
		case 1:
			return;
		case 3:
			playMenuMusic();
			return;
		case 4:
			initMain();
			return;
		case 5:
			currentPage = 0;
			return;
		case 6:
			currentPage = 0;
			return;
		case 8:
			// A fresh start clears every per-stage and achievement array at its table length,
			// opens stage 0 and gives 1000 gold.
			if (hasArchive) {
				stage = 0;
				bestScores = new int[GameData.stageMissions.length];
				bestStars = new int[GameData.stageMissions.length];
				levelCleared = new boolean[GameData.stageMissions.length];
				levelCleared[0] = true;
				gold = 1000;
				ammo[0] = 0;
				ammo[1] = 0;
				taskDone = new boolean[GameData.eventTable.length];
				achieved = new boolean[GameData.achievementTable.length];
				rewardClaimed = new boolean[GameData.achievementTable.length];
				catchCounts = new int[11];
			} else {
				// Resuming puts the cursor on the highest open stage.
				stage = findLastOpenLevel();
			}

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
			// Stops the sound indexed by currentSound, which must still hold the sound that
			// started it.
			stopSound(currentSound, false);
			return;
		case 14:
			return;
		case 15:
			// drawShop draws through shopCursor and leaveState(15) releases it, so it must be
			// created on entry.
			shopCursor = createSprite(27, 0, false);
			shopCursor.setFrame(0, true);
			return;
		case 21:
			menuIndex = 0;
			// drawGameMenu draws both sprites, so they must exist before screen 21 is painted.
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

	/**
	 * Exit hook for a screen, run by updateTransition when flag 2 is set. It mostly drops cached
	 * images by id to free memory for the next screen, and releases the sprite animations that the
	 * matching changeState or resetGame created.
	 */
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
			unloadMain();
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
			// cleanup empties the play lists and drops play images before the lottery sprite's
			// frame images are released.
			cleanup();
			// The animation is released through lotterySprite before the field is cleared, so
			// lotterySprite must be non-null when this state is left.
			releaseAnimation(lotterySprite.type);
			lotteryShown = false;
			levelUpShown = false;
			lotterySprite = null;
			return;
		case 14:
			return;
		case 15:
			clearImage(45);
			clearImage(61);
			// The same order applies here: the animation is released before the reference is
			// dropped. shopCursor is set on entering state 15.
			releaseAnimation(shopCursor.type);
			shopCursor = null;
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
			releaseAnimation(buttonConfirm.type);
			buttonConfirm = null;
			releaseAnimation(confirmMenu.type);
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

	/**
	 * Entering screen 100 restarts the overlay fade: comboCount 0 makes render raise overlayAlpha
	 * again from zero.
	 */
	private static void resetCombo() {
		comboCount = 0;
		overlayAlpha = 0;
	}

	/**
	 * Leaving screen 100 drops every loaded animation and its images; the next createSprite
	 * rereads the table.
	 */
	private void exitCombo() {
		clearAnimations();
	}

	/**
	 * Screen 100's only key is mask 64, from raw codes 7 or 22, which returns to the previous
	 * screen.
	 */
	private void checkKeyAction() {
		if (isPressed(64)) {
			returnToPreviousScreen();
		}
	}

	/**
	 * Sound 0 with loop count -1 repeats until stopped.
	 */
	private static void playMenuMusic() {
		playSound(0, -1);
	}

	/**
	 * Screen 3's frame, which is all black.
	 */
	private static void drawBlankScreen(Graphics graphics) {
		fillScreen(graphics, 0);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 40);
	}

    /**
     * Draws the achievement window: three nested bevels, a four-row list around achievementIndex
     * with reward markers, a scroll bar, an index/total counter and the paged description of the
     * selected entry.
     */
    private void drawAchievements(Graphics g) {
        drawBevel(1, g, 32, 56, 176, 208, colors[0], colors[0], 8933419, -1, -1);
        drawBevel(0, g, 37, 60, 166, 200, 6959633, 6959633, 13932921, -1, -1);
        drawBevel(0, g, 42, 64, 156, 192, 9393194, 7024908, 11563336, -1, -1);
        g.drawImage(getImage(2), 98, 71, 0);
        // Once the cursor passes row 3 the list scrolls, so the highlight stays on the bottom row.
        int activeIndex = achievementIndex > 3 ? 3 : achievementIndex;

        int index;
        for (index = 0; index < 4; ++index) {
            // The selected row is drawn twice, the second time in palette colours, over the plain
            // row background.
            if (index == activeIndex) {
                drawBevel(2, g, 48, 97 + index * 18, 126, 17, 8739384, 9260858, 16772557, -1, -1);
                drawBevel(2, g, 48, 97 + index * 18, 126, 17, colors[6], 9589307, colors[9], -1, -1);
            } else {
                drawBevel(2, g, 48, 97 + index * 18, 126, 17, 8739384, 9260858, 16772557, -1, -1);
            }
        }

        // the list scrolls once the cursor passes the fourth row
        if (achievementIndex < 4) {
            for (index = 0; index < 4; ++index) {
                drawLabel(g, UiText.achievementTitles[index], 54, 100 + index * 18, 11, 2);
                if (achieved[index]) {
                    if (!rewardClaimed[index]) {
                        // Tile 0 marks a reached achievement whose reward is not yet taken and
                        // tile 1 one already claimed; unreached entries get no marker.
                        drawTile(g, 0, getImage(1), 127, 98 + index * 18, 0, 0, 47, 14);
                    } else {
                        drawTile(g, 1, getImage(1), 127, 98 + index * 18, 0, 0, 47, 14);
                    }
                }
            }
        } else {
            for (index = 0; index < 4; ++index) {
                // The window starts at achievementIndex - 3, so at index 6 it shows entries 3 to 6
                // with the selection on the bottom row.
                drawLabel(g, UiText.achievementTitles[achievementIndex - 3 + index], 54, 100 + index * 18, 11, 2);
                if (achieved[achievementIndex - 3 + index]) {
                    if (!rewardClaimed[achievementIndex - 3 + index]) {
                        drawTile(g, 0, getImage(1), 127, 98 + index * 18, 0, 0, 47, 14);
                    } else {
                        drawTile(g, 1, getImage(1), 127, 98 + index * 18, 0, 0, 47, 14);
                    }
                }
            }
        }

        drawBevel(3, g, 48, 184, 144, 65, 6895131, 7489833, 16772556, 6828063, 6828063);
        // The thumb is 81 / count px tall and moves down by that height per entry.
        drawScrollBar(g, 185, 91, 81, achievementIndex, UiText.achievementTitles.length);
        String currentPageText = String.valueOf(achievementIndex + 1) + "/" + String.valueOf(UiText.achievementTitles.length);
        // The digit strip is 96 px wide with 12 glyphs, so each glyph cell is 8 px.
        drawNumber(g, getImage(74), currentPageText, "0123456789:/", 132, 171, 96 / "0123456789:/".length(), 9, 0, 0, currentPageText.length());
        // formatText kind 1 fills the description's placeholders with the entry's counter, goal
        // and reward amount.
        drawPagedText(g, 50, 186, 120, 60, this.formatText(GameStrings.AchievementDescriptions[achievementIndex], 1, achievementIndex), false);
        drawSoftKeyIcons(g, true, true);
    }

    /**
     * Key masks: 260 (key 2 or UP) and 2056 (key 8 or DOWN) move with wrap-around, 176 (key 5 or
     * raw codes 5, 6, 20 and 21) claims a reward, 64 goes back and 65536 (key 0) pages the
     * description.
     */
    private void handleAchievementKeys() {
        if (this.isPressed(260)) {
            if (--achievementIndex < 0) {
                achievementIndex = (byte)(UiText.achievementTitles.length - 1);
            }
        } else if (this.isPressed(2056)) {
            achievementIndex = (byte)((achievementIndex + 1) % UiText.achievementTitles.length);
        } else if (this.isPressed(176)) {
            if (achieved[achievementIndex]) {
                if (!rewardClaimed[achievementIndex]) {
                    // Column 2 of the row picks the reward: 0 pays currency, 1 item slot 0 and 2
                    // item slot 1, with column 3 as the amount. Any other value pays nothing but
                    // still marks the reward as taken.
                    switch (GameData.achievementTable[achievementIndex][2]) {
                        case 0:
                            addCurrency(GameData.achievementTable[achievementIndex][3], false);
                            showMessage("\u83b7\u5f97\u6210\u5c31\u5956\u52b1^\u91d1\u5e01 X " + String.valueOf(GameData.achievementTable[achievementIndex][3]));
                            break;
                        case 1:
                            addAmmo(0, GameData.achievementTable[achievementIndex][3]);
                            showMessage("\u83b7\u5f97\u6210\u5c31\u5956\u52b1^\u706b\u7bad\u70ae X " + String.valueOf(GameData.achievementTable[achievementIndex][3]));
                            break;
                        case 2:
                            addAmmo(1, GameData.achievementTable[achievementIndex][3]);
                            showMessage("\u83b7\u5f97\u6210\u5c31\u5956\u52b1^\u6655\u9524 X " + String.valueOf(GameData.achievementTable[achievementIndex][3]));
                    }

                    rewardClaimed[achievementIndex] = true;
                } else {
                    showMessage("\u5956\u52b1\u5df2\u9886\u53d6\uff01");
                }
            } else {
                showMessage("\u672a\u83b7\u5f97\u8be5\u6210\u5c31\uff01");
            }
        } else if (this.isPressed(64)) {
            this.setScreen(previousScreen, 2, null);
        } else if (this.isPressed(65536)) {
            // pageCount is the one left by the last drawPagedText call for this description.
            currentPage = (byte)((currentPage + 1) % pageCount);
            clearKeyState();
        }

    }

    /**
     * Adds to an item slot and caps it at 99, so adding 5 to 97 leaves 99.
     */
    private static void addAmmo(int index, int value) {
        ammo[index] += value;
        if (ammo[index] > 99) {
            ammo[index] = 99;
        }

    }

    /**
     * Screen 33's table: column headers, then either a centred status line or one row per rank
     * with its number, name and right-aligned score.
     */
    private void drawRanking(Graphics g) {
        g.setColor(0);
        g.drawString("\u6392\u884c", 10, 40, 0);
        g.drawString("\u5f97\u5206", 240 - font.stringWidth("\u5f97\u5206") - 10, 40, 0);
        g.drawString("QQ\u6635\u79f0", 50, 40, 0);
        g.setColor(8866340);
        if (errorMessage == null) {
            if (pendingMessage == null) {
                g.drawString("\u6b63\u5728\u83b7\u53d6\u79ef\u5206...", 120, 158, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                g.drawString(pendingMessage, 120, 158, Graphics.HCENTER | Graphics.BOTTOM);
            }
        } else if (this.rankScores != null) {
            for (int index = 0; index < this.rankScores.length; ++index) {
                g.drawString(String.valueOf(index + 1), 15, 60 + index * font.getHeight(), 0);
                // Scores are right-aligned 10 px from the right edge, one font height apart.
                g.drawString(this.rankScores[index], 240 - font.stringWidth(this.rankScores[index]) - 10, 60 + index * font.getHeight(), 0);
            }

            // Hints are laid out by their own length on the same rows, so they line up with
            // rankScores by index.
            for (int index = 0; index < this.rankNames.length; ++index) {
                g.drawString(this.rankNames[index], 50, 60 + index * font.getHeight(), 0);
            }
        } else {
            g.drawString("\u6392\u884c\u699c\u8fd8\u672a\u4ea7\u751f", 120, 158, Graphics.HCENTER | Graphics.BOTTOM);
        }

    }

    /**
     * Enter hook for the main menu. The cursor starts on entry 1 when a save exists, the menu
     * images are loaded in advance, and every Player is closed before the menu music starts.
     */
    private void initMain() {
        this.mainMenuIndex = 0;
        if (hasSaveRecord()) {
            this.mainMenuIndex = 1;
        } else {
            this.mainMenuIndex = 0;
        }

        getImage(21);
        getImage(22);
        getImage(23);
        getImage(24);
        // Closing all Players frees any play music before sound 0 is loaded.
        releaseAllSounds();
        playSound(0, -1);
    }

    /**
     * Drops the menu's sparkles and images on leaving.
     */
    private void unloadMain() {
        this.particleList.clear();
        clearImage(21);
        clearImage(22);
        clearImage(23);
        clearImage(24);
    }

    /**
     * Main menu frame: background, bobbing title, the selected row of the menu strip, blinking
     * arrows, sparkles and, on top, the overwrite prompt when it is up.
     */
    private void drawMain(Graphics g) {
        fillScreen(g, 0);
        g.drawImage(getImage(21), 0, 0, 0);
        // The title bobs one pixel on a 6-frame cycle: 3 frames at y = 66, then 3 at y = 67.
        if (animFrame % 6 < 3) {
            g.drawImage(getImage(23), 142, 66, 0);
        } else {
            g.drawImage(getImage(23), 142, 67, 0);
        }

        g.drawImage(getImage(22), 40, 116, 0);
        // The menu strip is divided evenly among the menu items, and mainMenuIndex picks the row.
        // With 8 items each row is 22 px tall.
        drawTile(g, this.mainMenuIndex, getImage(24), 68, 257, 0, 0, 103, 176 / GameStrings.MenuItems.length);
        // animFrame is shared with play; wrapping it at 100 keeps the modulo-based bobbing
        // running.
        animFrame++;
        if (animFrame > 100) {
            animFrame = 0;
        }

        // arrows above and below the selected entry bob every few frames
        if (animFrame % 6 < 3) {
            drawTile(g, 0, getImage(50), 107, 225, 0, 0, 25, 18);
            drawTile(g, 0, getImage(50), 107, 296, 3, 0, 25, 18);
        } else {
            drawTile(g, 0, getImage(50), 107, 227, 0, 0, 25, 18);
            drawTile(g, 0, getImage(50), 107, 294, 3, 0, 25, 18);
        }

        // One sparkle per frame at a random point inside a 10 px margin.
        spawnSparkles(1, randomInt(10, 230), randomInt(10, 310), 3, 0);
        if (!this.particleList.isEmpty()) {
            for (int index = 0; index < this.particleList.size; ++index) {
                if (((MenuItem) this.particleList.get(index)).dead) {
                    // Stepping index back after removeAt revisits the element that moved into this
                    // slot.
                    this.particleList.removeAt(index);
                    --index;
                }
            }

            drawParticles(g, this.particleList);
        }

        if (this.dialogOpen && confirmLines != null) {
            int height = lineHeight * confirmLines.length + 10;
            int top = 160 - height / 2;
            drawPanel(g, 0, top, 240, height);
            for (int index = 0; index < confirmLines.length; ++index) {
                // Subtraction binds tighter than the shift, so this is (240 - width) / 2, which
                // centres the line.
                int left = 240 - font.stringWidth(confirmLines[index]) >> 1;
                drawOutlinedString(g, confirmLines[index], left, top + 5 + index * lineHeight);
            }

            drawSoftKeyIcons(g, true, true);
        }

    }

    /**
     * Opens play with flags 7: transition sprite, leave the current screen, then resetGame through
     * changeState(10).
     */
    private void startStage() {
        this.setScreen((byte)10, 7, null);
    }

    /**
     * Main menu keys: up and down wrap through GameStrings.MenuItems unless the overwrite prompt
     * is up, 176 runs the selected entry or confirms the prompt, and 64 dismisses the prompt.
     */
    private void handleMenuKeys() {
        if (this.isPressed(260)) {
            if (!this.dialogOpen && --this.mainMenuIndex < 0) {
                this.mainMenuIndex = (byte)(GameStrings.MenuItems.length - 1);
            }
        } else if (this.isPressed(2056)) {
            if (!this.dialogOpen) {
                this.mainMenuIndex = (byte)((this.mainMenuIndex + 1) % GameStrings.MenuItems.length);
            }
        } else if (this.isPressed(176)) {
            if (this.dialogOpen) {
                // Confirming deletes the save and sets hasArchive, so changeState(8) starts fresh
                // progress.
                this.deleteSaveRecord();
                hasArchive = true;
                this.dialogOpen = false;
                this.setScreen((byte)8, 7, null);
            } else {
                switch (this.mainMenuIndex) {
                    case 0: {
                        mode = 0;
                        if (emulatorMode) {
                            // a resolvable RuntimePermission class is taken as the KE emulator
                            try {
                                Class.forName("java.lang.RuntimePermission");
                            } catch (ClassNotFoundException ex) {
                                ex.printStackTrace();
                                // A runtime that reports exactly 8,000,000 bytes of total memory
                                // gets a refusal popup instead of a game.
                                if (Runtime.getRuntime().totalMemory() == 8000000L) {
                                    showPopup("\u4e0d\u80fd\u5728\u624b\u673a\u987d\u7ae5\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                                    break;
                                }

                                if (hasSaveRecord()) {
                                    confirmLines = this.wrapText("\u9009\u62e9\u65b0\u6e38\u620f\u4f1a\u6e05\u9664\u5df2\u6709\u5b58\u6863\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", font, 230, '~');
                                    this.dialogOpen = true;
                                    break;
                                }

                                this.setScreen((byte)8, 7, null);
                                break;
                            }

                            showPopup("\u4e0d\u80fd\u5728KE\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                            return;
                        }

                        // With an existing save a new game asks first; without one it goes
                        // straight to level select.
                        if (hasSaveRecord()) {
                            confirmLines = this.wrapText("\u9009\u62e9\u65b0\u6e38\u620f\u4f1a\u6e05\u9664\u5df2\u6709\u5b58\u6863\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", font, 230, '~');
                            this.dialogOpen = true;
                        } else {
                            this.setScreen((byte)8, 7, null);
                        }
                        break;
                    }
                    case 1: {
                        // Resuming needs hasArchive false, the value a record saved in mode 0
                        // carries.
                        if (!hasArchive) {
                            mode = 0;
                            if (emulatorMode) {
                                try {
                                    Class.forName("java.lang.RuntimePermission");
                                } catch (ClassNotFoundException ex) {
                                    ex.printStackTrace();
                                    if (Runtime.getRuntime().totalMemory() == 8000000L) {
                                        showPopup("\u4e0d\u80fd\u5728\u624b\u673a\u987d\u7ae5\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                                        break;
                                    }

                                    this.setScreen((byte)8, 7, null);
                                    break;
                                }

                                showPopup("\u4e0d\u80fd\u5728KE\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                                return;
                            }

                            this.setScreen((byte)8, 7, null);
                        } else {
                            showMessage("\u65e0\u5b58\u6863");
                        }
                        break;
                    }
                    case 2: {
                        // This entry stays locked until clearedStages[1] is 1. It then opens
                        // screen 10 in mode 1, the same screen that startStage opens.
                        if (clearedStages[1] == 1) {
                            mode = 1;
                            if (emulatorMode) {
                                try {
                                    Class.forName("java.lang.RuntimePermission");
                                } catch (ClassNotFoundException ex) {
                                    ex.printStackTrace();
                                    if (Runtime.getRuntime().totalMemory() == 8000000L) {
                                        showPopup("\u4e0d\u80fd\u5728\u624b\u673a\u987d\u7ae5\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                                        break;
                                    }

                                    this.setScreen((byte)10, 7, null);
                                    break;
                                }

                                showPopup("\u4e0d\u80fd\u5728KE\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                                return;
                            }

                            this.setScreen((byte)10, 7, null);
                        } else {
                            showMessage("\u6682\u672a\u5f00\u542f");
                        }
                        break;
                    }
                    case 3:
                        this.setScreen((byte)7, 4, null);
                        break;
                    case 4:
                        this.setScreen((byte)6, 4, null);
                        break;
                    case 5:
                        this.setScreen((byte)5, 4, null);
                        break;
                    case 6:
                        try {
                            // Opens the URL held in the application property, then stops and
                            // releases the current sound and exits.
                            midlet.platformRequest(midlet.getAppProperty("GameCenterUrl"));
                            stopSound(currentSound, true);
                            midlet.exitGame();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 7:
                        this.setScreen((byte)9, 4, null);
                }
            }
        } else if (this.isPressed(64) && this.dialogOpen) {
            this.dialogOpen = false;
        }

    }

    /**
     * Types 5 to 15 are birds: they are counted, caught and scored, and typeToIndex maps them to
     * 0..10.
     */
    public static boolean isBirdType(int spriteId) {
        switch (spriteId) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * Enter hook for play, screen 10. It empties the scene, reloads bird animations, sets up the
     * stage layout or the mode 1 birds, builds the HUD and item sprites, and snapshots the values
     * a quit restores.
     */
    private void resetGame() {
        spriteList.clear();
        this.particleList.clear();
        itemList.clear();
        floatingTexts.clear();
        bigCatchShown = false;
        stunned = false;
        rocketActive = false;
        bonusRound = false;
        effectsLeft = 0;
        effectTimer = 0;
        if (hasArchive) {
            // addCurrency(0) clamps the balance and, in mode 0, copies gold into savedGold before
            // gold is reset.
            addCurrency(0, false);
        }

        if (hasArchive) {
            gold = 1000;
            frameCount = 0;
        }

        timeLeft = 150;
        // Dropping the animation table makes the next loadAnimation reread it.
        animations = null;

        int index;
        // Loads the eleven bird animations, types 5 to 15, up front so spawning does not load them
        // mid-round.
        for (index = 5; index < 16; ++index) {
            loadAnimation(index);
        }

        roundOver = false;
        // Mode 0 starts progress at zero and loads the stage's bird layout named by
        // GameData.stageLayouts.
        if (mode == 0) {
            stageScore = 0;
            aimY = 0;
            // A value of -1 in stageLayouts means the stage has no layout file. Values 0–9 load
            // paths[9 + n]. Any other value loads nothing but still sets layoutActive.
            if (GameData.stageLayouts[stage] != -1) {
                layoutActive = true;
                switch (GameData.stageLayouts[stage]) {
                    case 0:
                        loadSpriteData(ResourcePaths.paths[9]);
                        break;
                    case 1:
                        loadSpriteData(ResourcePaths.paths[10]);
                        break;
                    case 2:
                        loadSpriteData(ResourcePaths.paths[11]);
                        break;
                    case 3:
                        loadSpriteData(ResourcePaths.paths[12]);
                        break;
                    case 4:
                        loadSpriteData(ResourcePaths.paths[13]);
                        break;
                    case 5:
                        loadSpriteData(ResourcePaths.paths[14]);
                        break;
                    case 6:
                        loadSpriteData(ResourcePaths.paths[15]);
                        break;
                    case 7:
                        loadSpriteData(ResourcePaths.paths[16]);
                        break;
                    case 8:
                        loadSpriteData(ResourcePaths.paths[17]);
                        break;
                    case 9:
                        loadSpriteData(ResourcePaths.paths[18]);
                }
            } else {
                layoutActive = false;
            }
        } else if (mode == 1) {
            layoutActive = false;

            Actor sprite;
            for (index = 0; index < 3; ++index) {
                // Three random birds to start; in mode 1 pickWeightedIndex draws from
                // endlessSpawnOdds whatever stage is.
                sprite = createSprite(5 + pickWeightedIndex(stage), 0, true);
                spriteList.add(sprite);
            }

            // expToNext is (expLevel + 4)² × 3, for example 48 at expLevel 0 and 588 at expLevel
            // 10.
            expToNext = (expLevel + 1 + 3) * (expLevel + 1 + 3) * 3;
            if (clearedStages[4] == 1) {
                bonusUnlocked = true;
            } else {
                bonusUnlocked = false;
            }
        }

        tierIcon = createSprite(16, 0, false);
        // The tier icon shows the tier's frame.
        tierIcon.setFrame(tier, true);
        tipKeyHint = createSprite(20, 0, false);
        tipKeyHint.setFrame(0, true);
        bigCatchSprite = createSprite(21, 0, false);
        bigCatchSprite.setFrame(0, true);
        rocketSprite = createSprite(24, 0, false);
        // lotterySprite and levelUpSprite both use animation 22; render draws them while
        // lotteryShown or levelUpShown is set.
        lotterySprite = createSprite(22, 0, false);
        levelUpSprite = createSprite(22, 0, false);
        hammerSprite = createSprite(23, 0, false);
        hammerSprite.setFrame(0, true);
        animFrame = 0;

        // The tier sprite is centred horizontally at x = 120. It is both kept as player and
        // added to spriteList, so both refer to the same actor.
        Actor tierSprite = createSprite(4, 0, true);

        tierSprite.posX = 120;
        tierSprite.posY = 270;
        tierSprite.setFrame(tier, true);
        player = tierSprite;
        spriteList.add(tierSprite);
        // Prepares whichever wipe wipeType holds for the round's first frames.
        initWipe();
        // Sound 1 loops through the round.
        playSound(1, -1);
        // The intro, screen 16, follows only a fresh start in mode 0.
        if (hasArchive && mode == 0) {
            nextScreen = 16;
        }

        if (mode == 0) {
            // Snapshots that handleGameMenuInput restores when the player quits to the main menu.
            savedGold = gold;
            savedBestScore = bestScores[stage];
            savedBestStars = bestStars[stage];
        }

        // At expLevel 10 in mode 1 the popup appears only while not all levels are open.
        if (!isAllLevelsOpen() && mode == 1 && expLevel == 10) {
            showPopup("\u7b49\u7ea7\u5df2\u8fbe\u4e0a\u9650\uff01^\u5b8c\u6210\u5173\u5361\u6a21\u5f0f\u5373\u53ef^\u89e3\u9501\uff0c\u76f4\u534799\u7ea7\uff01");
        }

    }

    /**
     * Reads a layout: an int count, then for each bird a byte type and int x and y. Each bird
     * faces direction 0 on frame 0 and joins spriteList; a read error is logged and keeps the
     * birds added so far.
     */
    private static void loadSpriteData(String resourcePath) {
        try {
            DataInputStream input = new DataInputStream(GameCanvas.class.getResourceAsStream(resourcePath));
            int count = input.readInt();

            for (int index = 0; index < count; ++index) {
                byte id = input.readByte();
                Actor sprite = createSprite(id, 0, true);

                sprite.posX = input.readInt();
                sprite.posY = input.readInt();
                sprite.direction = 0;
                sprite.setFrame(0, true);
                spriteList.add(sprite);
            }

            input.close();
        } catch (Exception ex) {
            logError(ex.toString() + "12\u5b57\u5e93\u52a0\u8f7d\u9519\u8bef" + resourcePath);
        }

    }

    /**
     * Makes sure the animation and its frame images are loaded, then returns a new Actor
     * configured for that animation and start frame. The caller adds it to spriteList when it
     * belongs in the scene.
     */
    public static Actor createSprite(int id, int frame, boolean visible) {
        loadAnimation(id);
        loadAnimationImages(id, false);
        Actor sprite = new Actor();

        sprite.configure(0, id, frame);
        sprite.initPosition();
        return sprite;
    }

    /**
     * The popup starts 22 px above y.
     */
    public static void spawnFloat(int x, int y, int grade) {
        // Catch values below 20 float a "+n" text that rises 20 px. Values from 20 to 99 show
        // sprite 19, where 20, 30, 40 and 50 map to frames 0–3. Values of 100 or more only set
        // bigCatchShown.
        if (GameData.catchValues[grade] < 20) {
            Particle particle = new Particle();

            particle.x = x;
            particle.y = y - 22;
            // paintFloatingTexts lifts the text 2 px a frame, so with a target 20 px up it is
            // removed on its tenth frame.
            particle.targetY = particle.y - 20;
            particle.text = "+" + String.valueOf(GameData.catchValues[grade]);
            floatingTexts.add(particle);
        } else if (GameData.catchValues[grade] < 100) {
            Actor sprite = null;
            switch (GameData.catchValues[grade]) {
                case 20:
                    sprite = createSprite(19, 0, true);
                    break;
                case 30:
                    sprite = createSprite(19, 1, true);
                    break;
                case 40:
                    sprite = createSprite(19, 2, true);
                    break;
                case 50:
                    sprite = createSprite(19, 3, true);
            }

            sprite.posX = x;
            sprite.posY = y - 22;
            // Sprite 19 is drawn in its own pass in paintScene, above the particles.
            sprite.scale = 200;
            spriteList.add(sprite);
        } else {
            bigCatchShown = true;
        }

    }

    /**
     * Adds 0 to 2 background items just past the right edge, 20 to 60 px beyond x = 240, that move
     * left 1 to 3 px a frame; updateGame removes them once x drops below -206.
     */
    private static void spawnParticles() {
        int count = randomInt(0, 2);

        for (int index = 0; index < count; ++index) {
            Particle particle = new Particle();

            particle.kind = randomInt(0, 2);
            particle.x = 240 + randomInt(20, 60);
            particle.y = randomInt(20, 220);
            particle.dx = -randomInt(1, 3);
            itemList.add(particle);
        }

    }

    /**
     * Queues text for a popup; render shows queued texts one by one as earlier ones close.
     */
    public static void showMessage(String text) {
        Particle message = new Particle();

        cameraMode = 0;
        message.text = text;
        messageQueue.add(message);
    }

    /**
     * Tears down play: stops the busy overlay, empties the sprites and sparkles, drops play
     * images, then asks for garbage collection.
     */
    private void cleanup() {
        waiting = false;
        busy = false;
        spriteList.clear();
        this.particleList.clear();
        clearImage(79);
        clearImage(76);
        clearImage(77);
        clearImage(68);
        clearImage(69);
        clearImage(78);
        clearImage(70);
        clearImage(5);
        clearImage(6);
        clearImage(7);
        clearImage(3);
        clearImage(4);
        System.gc();
    }

	/**
	 * Called once per loop tick after updateKeyState. The first matching state takes the keys, so
	 * pause beats a transition, a transition beats every overlay, and overlays beat the screen
	 * handlers.
	 */
	private void handleInput() {
		if (paused) {
			// Resuming replays the sound hideNotify stopped, with its stored loop count.
			if (isPressed(64)) {
				paused = false;
				playSound(currentSound, currentLoops);
			}
		} else if (inTransition) {

		} else if (hasNotice) {
			updateNotice();
		} else if (popupShown) {
			updatePopup();
		} else if (confirmShown) {
			handleSaveConfirm();
		} else if (hasTip) {
			updateSplash();
		} else if (isSwipeStarted) {
		} else if (dialogActive) {
			handleDialogInput();
		} else if (actionLocked) {
			updateTask();
		} else {
			// Reached only when no overlay flag is set, so exactly one input handler runs per
			// tick, chosen by screenId.
			switch (screenId) {
				case 100:
					checkKeyAction();
					break;

				case 20:

					handleAchievementKeys();
					break;

				case 33:
					if (isPressed(64)) {
						setScreen(previousScreen, 2, null);
					}
					break;

				case 16:
					handleIntroKeys();
					break;

				case 9:
					// 32 ends the game through run's loop, and 64 goes back to the previous
					// screen.
					if (isPressed(32)) {
						if (running) {
							exitRequested = true;

						} else {
							exitRequested = true;
						}
					} else if (isPressed(64)) {
						setScreen(previousScreen, 2, null);
					}
					break;

				case 21:

					handleGameMenuInput();
					break;

				case 17:

					handleResultKeys();
					break;

				case 13:
				case 14:
					// 176 returns to the main menu; cleanup runs right after the transition is
					// queued, before it completes.
					if (isPressed(176)) {
						gameOver2 = false;
						setScreen((byte) 4, 6, null);
						cleanup();
					}
					break;

				case 5:
				case 6:
					if (isPressed(64)) {

						setScreen(previousScreen, 2, null);
					} else if (isPressed(513)) {
						currentPage--;
						if (currentPage < 0) {
							currentPage = (byte) (pageCount - 1);
						}
						clearKeyState();

					} else if (isPressed(1026)) {
						currentPage = (byte) ((currentPage + 1) % pageCount);
						clearKeyState();

					}
					break;

				case 2:

					// The sound prompt: 32 turns sound on and 64 off, and both then open the main
					// menu with flags 7.
					if (isPressed(32)) {

						setScreen((byte) 4, 7, null);
						soundEnabled = true;

					} else if (isPressed(64)) {

						setScreen((byte) 4, 7, null);
						soundEnabled = false;

					}
					break;

				case 1:

					break;

				case 3:

					break;

				case 4:

					handleMenuKeys();
					break;

				case 7:

					handleSoundToggle();
					break;

				case 8:
					handleLevelSelect();
					break;

				case 10:
					handlePlaySoftKeys();
					break;

				case 15:
					handleShopInput();
					break;

				case 22:
					updateOptions();
					break;

				default:
					break;

			}
		}

	}

	/**
	 * Level select keys: 176 starts an open stage, 64 returns to the main menu, and 513 and 1026
	 * step through the stages with wrap-around.
	 */
	private void handleLevelSelect() {
		if (isPressed(176)) {
			// Level 1 without an archive is gated by clearedStages[1]. Until that flag is set,
			// confirming shows an offer dialog instead of starting the stage, and the text depends
			// on the database mode.
			if (stage != 1 || hasArchive) {
				if (levelCleared[stage]) {
					startStage();
				} else {
					showMessage("\u672c\u5173\u672a\u5f00\u542f");
				}
			} else {
				if (clearedStages[1] != 0) {
					if (levelCleared[stage]) {
						startStage();
					} else {
						showMessage("\u672c\u5173\u672a\u5f00\u542f");
					}
				} else {
					if (GameDatabase.getMode() == 0) {
						// When the dialog opens, keyReleased(0) and clearKeyState reset input
						// before the dialog takes over.
						if (dialog.openDialog(1, GameStrings.IntroTexts[1], 2, 0, -1, true, true, 1)) {
							keyReleased(0);
							clearKeyState();

							dialog.attachTo(dialog);

						}
					} else if (GameDatabase.getMode() == 1) {
						if (dialog.openDialog(1,
								"\u5c0f\u9e1f\u6124\u6012\u4e86\uff01\u62ff\u8d77\u4f60\u7684\u65e0\u654c\u5f39\u5f13\uff0c\u628a\u5b83\u4eec\u4e00\u7f51\u6355\u5c3d\uff0c\u6210\u4e3a\u6355\u9e1f\u8fbe\u4eba\u5427\uff01\u73b0\u5728\u5f00\u901a\u5168\u90e8\u5173\u5361\uff0c\u5373\u53ef\u5f00\u542f\u65e0\u9650\u6a21\u5f0f\uff0c\u8d60\u9001\u65e0\u9650\u6a21\u5f0f\u4e2d1000\u91d1\u5e01\u514d\u8d39\u7545\u73a9\u3002\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
								1, 0, -1, true, true, 1)) {
							keyReleased(0);
							clearKeyState();
							dialog.attachTo(dialog);
						}
					}
				}
			}
		} else if (isPressed(64)) {

			setScreen((byte) 4, 6, null);

		} else if (isPressed(513)) {
			stage--;
			if (stage < 0) {
				stage = (byte) (GameData.stageMissions.length - 1);
			}
		} else if (isPressed(1026)) {
			// Wraps across GameData.stageMissions, so levelCleared, bestScores and bestStars must
			// be at least that long for the same index.
			stage = (byte) ((stage + 1) % GameData.stageMissions.length);
		}
	}

	/**
	 * Level select frame: background and panel, the 1-based stage number padded to two digits,
	 * mission type, best score, blinking arrows, best stars and a lock image on closed stages.
	 */
	private void drawLevelSelect(Graphics g) {

		g.drawImage(getImage(45), 120, 160, Graphics.HCENTER | Graphics.VCENTER);

		g.drawImage(getImage(46), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		// 绘制关卡编号
		drawNumber(g, getImage(73), String.valueOf(stage + 1),
				"0123456789+",
				103, 98, 187 / "0123456789+".length(), 22, 0, 0, 2);

		// A mission column 0 of -1 is a score mission and shows tile 0; any other value is the
		// bird index to count and shows tile 1.
		if (GameData.stageMissions[stage][0] == -1) {
			drawTile(g, 0, getImage(49), 51, 180, 0, 0, 88, 25);
		} else {
			drawTile(g, 1, getImage(49), 51, 180, 0, 0, 88, 25);
		}
		// The 11-glyph strip is 187 px wide, so each glyph cell is 17 px; the score is not padded.
		drawNumber(g, getImage(73),
				String.valueOf(bestScores[stage]), "0123456789+", 160,
				182, 187 / "0123456789+".length(), 22, 0, 0,
				String.valueOf(bestScores[stage]).length());

		arrowTick++;

		// 左右箭头每 3 帧来回移动一次
		if (arrowTick % 6 < 3) {
			drawTile(g, 0, getImage(44), 40, 113, 0, 0, 15, 26); // 左侧箭头
			drawTile(g, 0, getImage(44), 184, 113, 2, 0, 15, 26); // 右侧箭头
		} else {
			drawTile(g, 0, getImage(44), 38, 113, 0, 0, 15, 26);
			drawTile(g, 0, getImage(44), 186, 113, 2, 0, 15, 26);
		}

		// 绘制关卡星级
		for (int i = 0; i < bestStars[stage]; i++) {
			// One filled star per best star, placed 61 px apart.
			drawTile(g, 0, getImage(48), 29 + i * 61, 212, 0, 0, 61, 54);
		}
		// 关卡未开启时叠加标记
		if (!levelCleared[stage]) {
			g.drawImage(getImage(47), 104, 123, 0);
		}

		paintSoftKeysAlt(g, true, true);
	}

	public static boolean isAllLevelsOpen() {
		for (int i = 0; i < levelCleared.length; i++) {
			// An empty levelCleared array counts as all open.
			if (!levelCleared[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Highest open stage index, or 0 when none is open.
	 */
	private static int findLastOpenLevel() {
		int last = 0;
		for (int i = 0; i < levelCleared.length; i++) {
			if (levelCleared[i]) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * Screen 16: the play background with the HUD and labelled callouts drawn in the bitmap font,
	 * plus a blinking prompt, until any key starts play.
	 */
	private void drawIntro(Graphics g) {

		g.setClip(0, 0, 240, 320);
		fillScreen(g,
				0);

		g.drawImage(getImage(3), 0, 0, 0);
		g.drawImage(getImage(4), 0, 119, 0);
		paintLevelBadge(g);

		// player comes from resetGame, whose nextScreen = 16 redirects the play transition to this
		// screen.
		player.drawSprite(g);

		paintHud(g);
		paintCounters(g);

		paintSoftKeys(g, true, true);

		drawTile(g, 0, getImage(80), 13, 235, 1, 0, 72, 42);
		drawLabel(g, UiText.hudLabels[4], 18, 245, colors[5], 0);

		drawTile(g, 0, getImage(80), 120, 200, 3, 0, 72, 42);
		drawLabel(g, UiText.hudLabels[3], 127, 210, colors[5], 0);

		drawTile(g, 0, getImage(80), 155, 240, 3, 0, 72, 42);
		drawLabel(g, UiText.hudLabels[5], 170, 250, colors[5], 0);

		drawTile(g, 0, getImage(80), 10, 35, 0, 0, 72, 42);
		drawLabel(g, UiText.hudLabels[0], 16, 55, colors[5], 0);

		drawTile(g, 0, getImage(80), 140, 23, 0, 0, 72, 42);
		drawLabel(g, UiText.hudLabels[1], 147, 42, colors[5], 0);

		drawTile(g, 0, getImage(80), 160, 58, 0, 0, 72, 42);
		drawLabel(g, UiText.hudLabels[2], 167, 77, colors[5], 0);

		introTick++;

		// The prompt blinks 3 frames on and 3 off.
		if (introTick % 6 < 3) {

			g.drawImage(getImage(43), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		}

	}

	/**
	 * A fresh key press switches to play by setting screenId directly, with no transition, so no
	 * leave or enter hook runs; resetGame has already set the round up.
	 */
	private static void handleIntroKeys() {
		if (anyKeyPressed()) {

			screenId = 10;

			// Any value other than -1 makes render paint a plain black screen, so the scene stays
			// hidden until wipeType is set back to -1.
			wipeType = randomInt(0, 1);

			initWipe();

			introTick = 0;

			// 释放开场画面使用的图片
			clearImage(80);

			clearImage(43);

		}
	}

	/**
	 * Draws one frame of the current screen, then the overlays. The first branch chain sets
	 * precedence: transition, pause screen, save prompt over the scene, tutorial card over a
	 * dimmed scene, black while a wipe is pending, and otherwise the per-screen switch.
	 */
	private void render(Graphics g) {
		g.setFont(
				font);

		if (inTransition) {
			try {
				drawTransition(g);
			} catch (Exception e) {
				e.printStackTrace();
				e.toString();
			}
		} else if (paused) {
			fillScreen(g,
					0);
			// 绘制背景
			drawPanel(g, 0, 0, 240, 320);
			g.setColor(0x000000);

			g.drawString("\u6682\u505c", 240 - g.getFont().stringWidth("\u6682\u505c") >> 1, 160,
					Graphics.TOP | Graphics.LEFT);

			drawRightIcon(g, 237, 315);
		} else if (confirmShown) {
			// 保持当前游戏画面
			paintScene(g);
			drawSaveConfirm(g);
		} else if (actionLocked) {

			paintScene(g);

			// Alpha 0x64, 100 of 255, dims the scene behind the card.
			fillColorRect(g, 0, 0, 240, 320, 0x64000000);

			paintTaskCard(g);

		} else if (wipeType != -1) {

			fillScreen(g,
					0);

		} else {

			// wipeType is already -1 in this branch. The first pending entry in messageQueue is
			// shown as a message each frame until the list is empty.
			if (!messageQueue.isEmpty() && wipeType == -1 && !popupShown) {
				showPopup(((Particle) messageQueue.get(0)).text);
			}

			switch (screenId) {

				case 10:
					// Play logic runs only from here and only while no overlay holds input, so an
					// open popup, tip or dialog freezes the round.
					if (!hasNotice && !popupShown && !confirmShown && !hasTip
							&& !isSwipeStarted && !dialogActive && !actionLocked) {
						updateGame();
					}

					paintScene(g);

					if (busy) {
						// Shifting the alpha into the top byte gives a black overlay; at alpha 0
						// fillColorRect draws nothing.
						fillColorRect(g, 0, 0, 240, 320, overlayAlpha << 24);
						if (comboCount == 0) {
							overlayAlpha += 10;
						} else if (comboCount == 1) {
							overlayAlpha -= 10;
						}

					}

					if (lotteryShown) {
						g.drawImage(getImage(33), 25, 50, 0);
						lotterySprite.draw(g, 137, 82, false, false, false);

						lotterySprite.advance();
						drawNumber(g, getImage(73), String.valueOf(lotteryPrize),
								"0123456789+", 146,
								49, 187 / "0123456789+".length(), 22, 0, 0, 3);
						// advance steps the animation, and triggered ends the display.
						if (lotterySprite.triggered) {
							lotteryShown = false;
						}
					}

					if (levelUpShown) {
						levelUpSprite.draw(g, 85, 135, false, false, false);
						levelUpSprite.advance();
						g.drawImage(getImage(34), 49, 103, 0);

						if (levelUpSprite.triggered) {
							levelUpShown = false;
						}
					}

					if (hasToast) {
						drawToast(g);
					}
					break;

				case 17:
					paintResultScreen(g);
					// beatGame is cleared right away, so the message is queued once.
					if (beatGame && allCleared) {
						showMessage("\u6e38\u620f\u5df2\u901a\u5173\uff01\u65e0\u9650\u6a21\u5f0f\u7b49\u7ea7\u4e0a\u9650\u5f00\u542f\uff0c\u76f4\u534799\u7ea7\uff01");
						beatGame = false;
					}
					break;

				case 9:

					drawQuitConfirm(g);
					break;

				case 1:

					drawSplash(g);
					break;

				case 3:

					drawBlankScreen(g);
					break;

				case 8:

					drawLevelSelect(g);
					break;

				case 15:

					drawShop(g);
					break;

				case 16:

					drawIntro(g);
					break;

				case 2:
					fillScreen(g,
							0);
					g.setColor(0xffffff);
					g.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", 240 - g.getFont()
							.stringWidth("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f") >> 1, 160,
							Graphics.TOP | Graphics.LEFT);

					drawSoftKeyIcons(g, true, true);
					break;

				case 7:
					drawSoundSetting(g);
					drawLeftIcon(g, 3, 315);
					drawRightIcon(g, 237, 315);
					break;

				case 5:
				case 6:

					fillScreen(g,
							0);

					g.setColor(0);

					drawPanel(g, 0, 0, 240, 320);

					g.setClip(0, 40, 240, 320);

					drawPagedText(g, 10, 40, 220, 260, "", true);

					g.setClip(0, 0, 240, 320);
					drawRightIcon(g, 237, 315);
					break;

				case 33:
					fillScreen(g,
							0);

					g.setColor(0);

					drawPanel(g, 0, 0, 240, 320);

					drawRanking(g);

					g.setClip(0, 0, 240, 320);
					drawRightIcon(g, 237, 315);
					break;

				case 4:
					try {
						drawMain(g);
					} catch (Exception e) {
						e.printStackTrace();
						e.toString();
					}
					break;

				case 20:
					paintScene(g);
					drawAchievements(g);
					break;

				case 13:
					fillScreen(g,
							0);

					drawOutlinedString(g, "\u6309\u786e\u8ba4\u952e\u7ee7\u7eed", 240 - g.getFont()
							.stringWidth("\u6309\u786e\u8ba4\u952e\u7ee7\u7eed") >> 1, 320 - 2 * lineHeight);
					drawSoftKeyIcons(g, true, false);
					break;

				case 21:

					paintScene(g);
					drawGameMenu(g);
					drawSoftKeyIcons(g, true, true);
					break;

				default:
					break;

			}
		}

		// Overlay layers drawn after the screen, in this order so that later layers cover earlier
		// ones.
		if (!paused) {
			if (!isBossMode) {
				if (fading) {
					updateFade();
					drawFade(g);
				}

				if (hasNotice
						&& !inTransition) {
					drawNotice(g);
				}

				// 上下黑边的伸缩动画
				if (barGrowing) {
					// Grows by barSpeed until the height reaches at least 100, and shrinks until
					// it reaches at most 0.
					if (bandHeight < 100) {
						bandHeight += barSpeed;
					}
				} else {
					if (bandHeight > 0) {
						bandHeight -= barSpeed;
					}
				}
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, bandHeight);
				g.fillRect(0, 320 - bandHeight, 240, bandHeight);

				if (isHintShown) {
					effectAnim.draw(g, 120, 160, false, false, false);
					effectAnim.advance();
				}

				if (dialogActive) {
					// While a dialog is up, catchBirdsInView also runs each frame.
					catchBirdsInView();

					drawDialog(g, false);
				}

				if (isScrollTextShown) {

					updateScrollText();

					drawScrollText(g);
				}

				if (hasTip) {
					drawTip(g);
				}

				if (isFlashing) {
					drawFlash(g);
				}

			}
			if (popupShown) {
				drawPopup(g);
			}

			if (isTitleShown) {
				drawTitle(g);
			}

			// Full-screen animation over black that ends once it reports triggered and fadeStep
			// has passed animationStep.
			if (isTouchHeld) {
				fillScreen(g,
						0);

				dialogPanel.draw(g, dialogPanel.posX, dialogPanel.posY, false, false,
						false);

				dialogPanel.advance();

				fadeStep++;

				if (dialogPanel.triggered) {
					if (fadeStep > animationStep) {
						isTouchHeld = false;

					}
				}

			}

		}
	}

	private void drawSoftKeyIcons(Graphics g, boolean left, boolean right) {
		// Soft-key icons are hidden while any message in messageQueue is pending.
		if (messageQueue.isEmpty()) {
			if (left) {
				drawLeftIcon(g, 0, 320);
			}

			if (right) {
				drawRightIcon(g, 240, 320);
			}
		}
	}

	/**
	 * Platform paint entry, reached through repaint and serviceRepaints in run. It applies the
	 * shake and counts swipe ticks, then paintWipe either renders normally or draws the wipe's
	 * clipped copies.
	 */
	public final void paint(Graphics g) {
		if (isShaking) {
			applyShake(g);
		}

		if (isSwipeStarted) {
			incrementTickCounter();
		}

		paintWipe(g);

	}

	/**
	 * The value word is drawn right after the centred label, reusing the label's width.
	 */
	private static void drawSoundSetting(Graphics g) {
		drawPanel(g, 0, 0, 240, 320);

		g.setColor(0);

		g.drawString("\u58f0\u97f3:", 240 - g.getFont().stringWidth("\u58f0\u97f3:") >> 1, 160,
				Graphics.TOP | Graphics.LEFT);

		if (soundEnabled) {

			g.drawString("\u5f00", (240 - g.getFont().stringWidth("\u58f0\u97f3:") >> 1)
					+ font.stringWidth("\u58f0\u97f3:"), 160, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString("\u5173", (240 - g.getFont().stringWidth("\u58f0\u97f3:") >> 1)
					+ font.stringWidth("\u58f0\u97f3:"), 160, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * Only 64 (back) and 176 (toggle) act. The direction branches come first, so a direction
	 * pressed together with 176 does not toggle.
	 */
	private void handleSoundToggle() {
		if (isPressed(260)) {

		} else if (isPressed(2056)) {

		} else if (isPressed(513)) {

		} else if (isPressed(1026)) {

		} else if (isPressed(64)) {
			setScreen(previousScreen, 2, null);

		} else if (isPressed(176)) {
			soundEnabled = !soundEnabled;
			if (soundEnabled) {
				// -1 means the sound was released; sound 0 is replayed in its place.
				if (currentSound == -1) {
					currentSound = 0;
				}
				stopCurrentSound();
				playSound(currentSound, currentLoops);
			} else {

				stopCurrentSound();

			}
		}

	}

	private void drawQuitConfirm(Graphics g) {

		fillScreen(g,
				0);

		drawPanel(g, 0, 0, 240, 320);

		g.setColor(0);
		g.drawString("\u786e\u8ba4\u9000\u51fa\uff1f", 240 - g.getFont().stringWidth("\u786e\u8ba4\u9000\u51fa\uff1f") >> 1,
				160, Graphics.TOP | Graphics.LEFT);

		drawSoftKeyIcons(g, true, true);
	}

	/**
	 * Adds count MenuItems of the given burst type at one point; drawParticles moves, draws and
	 * retires them.
	 */
	public final void spawnSparkles(int count, int x, int y, int burstType, int heading) {
		for (int i = 0; i < count; i++) {
			MenuItem item = new MenuItem(burstType,
					x, y, heading);

			particleList.add(item);
		}
	}

	/**
	 * Places each MenuItem on a ray from its origin and draws its frame from one of images 27 to
	 * 30 by type. Unless a tutorial card is up, it then advances the item and marks it dead by its
	 * mode's rule.
	 */
	private void drawParticles(Graphics g, ObjectList particleList) {
		g.setColor(255, 255, 255);

		MenuItem particle;
		for (int i = 0; i < particleList.size; i++) {
			particle = (MenuItem)
					particleList.get(i);

			// Distance grows by speed per step, and y subtracts the sine so positive angles point
			// up the screen. With radius 0, speed 2 and step 5 at angle 0, x is originX + 10.
			particle.x = (int) (particle.originX
					+ (particle.radius + particle.speed * particle.step)
							* (float) Math.cos(particle.angle));

			particle.y = (int) (particle.originY - (particle.radius + particle.speed * particle.step)
					* (float) Math.sin(particle.angle));

			switch (particle.type) {
				case 0:
					drawTile(g, particle.frame, getImage(27), particle.x,
							particle.y, 0, 0, 11, 14);
					break;

				case 1:

					drawTile(g, particle.frame, getImage(28), particle.x,
							particle.y, 0, 0, 11, 14);
					break;

				case 2:
					drawTile(g, particle.frame, getImage(29), particle.x,
							particle.y, 0, 0, 11, 14);
					break;

				case 3:

					drawTile(g, particle.frame, getImage(30), particle.x,
							particle.y, 0, 0, 11, 14);
					break;

				default:
					break;

			}

			if (!actionLocked) {
				if (particle.frame < 5) {
					particle.frame++;
				}

				particle.age++;

				// Any int mod 1 is 0, so step advances every frame.
				if (particle.age % 1 == 0) {
					particle.step++;
				}

				// Mode 0 dies outside a 60 px box around its origin or at frame 5, mode 1 below
				// groundY + 40 or at frame 5, mode 2 outside 30 px or at frame 5, and mode 3 only
				// when past x = 240 at frame 5.
				if (particle.mode == 0) {
					if (particle.x < particle.originX - 60
							|| particle.x > particle.originX + 60
							|| particle.y < particle.originY - 60
							|| particle.y > particle.originY + 60) {
						particle.dead = true;
					}

					if (particle.frame == 5) {
						particle.dead = true;
					}
				}

				if (particle.mode == 1) {
					if (particle.y > groundY + 40) {
						particle.dead = true;
					}

					if (particle.frame == 5) {
						particle.dead = true;
					}
				}

				if (particle.mode == 2) {
					if (particle.x < particle.originX - 30
							|| particle.x > particle.originX + 30
							|| particle.y < particle.originY - 30
							|| particle.y > particle.originY + 30) {
						particle.dead = true;
					}

					if (particle.frame == 5) {
						particle.dead = true;
					}
				}

				if (particle.mode == 3) {
					if (particle.frame == 5) {
						if (particle.x > 240) {
							particle.dead = true;
						}
					}
				}
			}
		}
	}

    /**
     * Draws the play scene in fixed layers: background, drifting items, foreground strip,
     * depth-sorted sprites other than types 17 to 19, sparkles, type 17, type 19, letterbox bands,
     * HUD, type 18, soft keys, floating texts, then the item and big-catch animations.
     */
    private void paintScene(Graphics graphics) {
        fillScreen(graphics, 0);

        for (int i = 0; i < spriteList.size; ++i) {
            Actor actor;
            // Flag 64 marks a finished actor; removing it here keeps it out of the snapshot and
            // out of later scans of spriteList.
            if ((actor = (Actor) spriteList.get(i)).hasFlag(64)) {
                spriteList.remove(actor);
                --i;
            }
        }

        // Sorting a snapshot array leaves spriteList in insertion order.
        Actor[] sprites = new Actor[spriteList.size];
        for (int i = 0; i < spriteList.size; ++i) {
            sprites[i] = (Actor) spriteList.get(i);
        }

        sortSprites(sprites, spriteList.size);
        graphics.drawImage(getImage(3), 0, 0, 0);
        paintEffects(graphics);
        graphics.drawImage(getImage(4), 0, 119, 0);

        for (int i = 0; i < sprites.length; ++i) {
            // Actors without images are skipped, and types 17, 18 and 19 are drawn in their own
            // passes below.
            if (sprites[i].images != null && sprites[i].type != 17 && sprites[i].type != 18 && sprites[i].type != 19) {
                sprites[i].drawSprite(graphics);
            }
        }

        if (!particleList.isEmpty()) {
            for (int i = 0; i < particleList.size; ++i) {
                if (((MenuItem) particleList.get(i)).dead) {
                    particleList.removeAt(i);
                    --i;
                }
            }

            drawParticles(graphics, particleList);
        }

        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i].images != null && sprites[i].type == 17) {
                sprites[i].drawSprite(graphics);
            }
        }

        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i].images != null && sprites[i].type == 19) {
                sprites[i].drawSprite(graphics);
            }
        }

        // Black bands at the top and bottom of the screen
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, bandHeight);
        graphics.fillRect(0, 320 - bandHeight, 240, bandHeight);
        paintLevelBadge(graphics);
        paintHud(graphics);
        paintCounters(graphics);

        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i].images != null && sprites[i].type == 18) {
                sprites[i].drawSprite(graphics);
            }
        }

        paintSoftKeys(graphics, true, true);
        paintFloatingTexts(graphics);
        if (rocketActive) {
            rocketSprite.draw(graphics, 120, 160, false, false, false);
            rocketSprite.advance();
            // While the rocket's first animation state has a non-zero box, every on-screen bird is
            // caught, once per frame.
            if (rocketSprite.getAnimState() == 0 && (rocketSprite.getCollisionBox(false)[0] != 0 || rocketSprite.getCollisionBox(false)[1] != 0 || rocketSprite.getCollisionBox(false)[2] != 0 || rocketSprite.getCollisionBox(false)[3] != 0)) {
                catchBirdsInView();
            }

            if (rocketSprite.triggered) {
                rocketActive = false;
            }
        }

        if (hammerActive) {
            hammerSprite.draw(graphics, 120, 160, false, false, false);
            hammerSprite.advance();
            // The hammer stuns instead: stunned is set while its box is live.
            if (hammerSprite.getAnimState() == 0 && (hammerSprite.getCollisionBox(false)[0] != 0 || hammerSprite.getCollisionBox(false)[1] != 0 || hammerSprite.getCollisionBox(false)[2] != 0 || hammerSprite.getCollisionBox(false)[3] != 0)) {
                stunned = true;
            }

            if (hammerSprite.triggered) {
                hammerActive = false;
            }
        }

        if (bigCatchShown) {
            bigCatchSprite.draw(graphics, 120, 160, false, false, false);
            bigCatchSprite.advance();
            if (bonusUnlocked) {
                graphics.drawImage(getImage(62), 93, 200, 0);
            } else if (mode == 0 && stage < 1 && !levelCleared[1]) {
                graphics.drawImage(getImage(62), 93, 200, 0);
            }

            if (bigCatchSprite.triggered) {
                bigCatchShown = false;
            }
        }
    }

    /**
     * Draws each background item with the image its kind selects; unknown kinds are skipped.
     */
    private static void paintEffects(Graphics graphics) {
        if (!itemList.isEmpty()) {
            for (int i = 0; i < itemList.size; ++i) {
                Particle item;
                if ((item = (Particle) itemList.get(i)).kind == 0) {
                    graphics.drawImage(getImage(5), item.x, item.y, 0);
                } else if (item.kind == 1) {
                    graphics.drawImage(getImage(6), item.x, item.y, 0);
                } else if (item.kind == 2) {
                    graphics.drawImage(getImage(7), item.x, item.y, 0);
                }
            }
        }
    }

    /**
     * Top HUD. Mode 0 shows the mission bar, progress text, earned stars and mm:ss time; mode 1
     * shows the experience bar and level. Both then draw the bonus gauge.
     */
    private static void paintHud(Graphics graphics) {
        if (mode == 0) {
            int remaining = timeLeft;
            graphics.drawImage(getImage(70), 0, 0, 0);
            graphics.drawImage(getImage(76), 0, 0, 0);
            int progress;
            // Progress is capped at the target so the bar stays within its 92 px; column 1 is the
            // target and must be non-zero.
            if ((progress = stageScore) > GameData.stageMissions[stage][1]) {
                progress = GameData.stageMissions[stage][1];
            }

            // Bar width is progress × 92 / target, so 15 of 30 gives 46 px.
            drawClippedImage(graphics, getImage(77), 34, 19, 0, 0, progress * 92 / GameData.stageMissions[stage][1], 11);
            String scoreText = new StringBuffer().append(String.valueOf(stageScore)).append("/").append(String.valueOf(GameData.stageMissions[stage][1])).toString();
            drawNumber(graphics, getImage(74), scoreText, "0123456789:/", 40, 20, 96 / "0123456789:/".length(), 9, 0, 0, scoreText.length());

            for (int i = 0; i < starsEarned(stage); ++i) {
                graphics.drawImage(getImage(78), 60 + i * 13, 9, 0);
            }

            // 150 seconds gives minutes 2 and seconds 30, shown as 02:30.
            int minutes = remaining / 60;
            int seconds = remaining - minutes * 60;
            String minuteText;
            if (minutes < 10) {
                minuteText = new StringBuffer().append("0").append(String.valueOf(minutes)).toString();
            } else {
                minuteText = String.valueOf(minutes);
            }

            String secondText;
            if (seconds < 10) {
                secondText = new StringBuffer().append("0").append(String.valueOf(seconds)).toString();
            } else {
                secondText = String.valueOf(seconds);
            }

            String timeText = new StringBuffer().append(minuteText).append(":").append(secondText).toString();
            drawNumber(graphics, getImage(74), timeText, "0123456789:/", 190, 10, 96 / "0123456789:/".length(), 9, 0, 0, timeText.length());
        } else if (mode == 1) {
            graphics.drawImage(getImage(70), 0, 0, 0);
            graphics.drawImage(getImage(79), 0, 0, 0);
            // In mode 1 the bar shows experience out of expToNext across the same 92 px.
            drawClippedImage(graphics, getImage(77), 34, 15, 0, 0, experience * 92 / expToNext, 11);
            String bonusText = String.valueOf(expLevel);
            drawNumber(graphics, getImage(73), bonusText, "0123456789+", 202, 10, 187 / "0123456789+".length(), 22, 0, 0, bonusText.length());
        }

        drawTile(graphics, 1, getImage(68), 212, 30, 0, 0, 28, 31);
        // The gauge fills from the bottom of its 31 px tile: pendingBonus 45 shows 45 × 31 / 90 =
        // 15 px, clipped from y = 46.
        drawClippedImage(graphics, getImage(68), 212, 61 - pendingBonus * 31 / 90, 0, 31 - pendingBonus * 31 / 90, 28, pendingBonus * 31 / 90);
        if (pendingBonus < 90) {
            return;
        }

        // A full gauge blinks its marker 3 frames on, 3 off.
        if (animFrame % 6 < 3) {
            graphics.drawImage(getImage(69), 209, 61, 0);
        }
    }

    /**
     * The currency is padded to five digits with one-pixel spacing and the item counts to two. The
     * strip is 70 px for ten digits, so each cell is 7 px.
     */
    private static void paintCounters(Graphics graphics) {
        graphics.drawImage(getImage(71), 50, 281, 0);
        int value = 0;
        if (mode == 0) {
            value = gold;
        } else if (mode == 1) {
            value = diamonds;
        }

        drawNumber(graphics, getImage(72), String.valueOf(value), "0123456789", 69, 306, 70 / "0123456789".length(), 9, 0, 1, 5);
        drawNumber(graphics, getImage(72), String.valueOf(ammo[0]), "0123456789", 150, 311, 70 / "0123456789".length(), 9, 0, 0, 2);
        drawNumber(graphics, getImage(72), String.valueOf(ammo[1]), "0123456789", 178, 311, 70 / "0123456789".length(), 9, 0, 0, 2);
    }

    /**
     * paintSoftKeys and paintSoftKeysAlt draw the same corner plates with labels from different
     * sheets, images 82 and 84.
     */
    private static void paintSoftKeys(Graphics graphics, boolean drawLeft, boolean drawRight) {
        if (drawLeft) {
            graphics.drawImage(getImage(83), 0, 295, 0);
            drawTile(graphics, 0, getImage(82), 5, 300, 0, 0, 40, 15);
        }

        if (drawRight) {
            graphics.drawImage(getImage(83), 192, 295, 0);
            drawTile(graphics, 1, getImage(82), 195, 300, 0, 0, 40, 15);
        }
    }

    private static void paintSoftKeysAlt(Graphics graphics, boolean drawLeft, boolean drawRight) {
        if (drawLeft) {
            graphics.drawImage(getImage(83), 0, 295, 0);
            drawTile(graphics, 0, getImage(84), 5, 301, 0, 0, 39, 14);
        }

        if (drawRight) {
            graphics.drawImage(getImage(83), 192, 295, 0);
            drawTile(graphics, 1, getImage(84), 196, 301, 0, 0, 39, 14);
        }
    }

    /**
     * Tier badge with arrows that spread 2 px further apart on alternate 3-frame halves of a
     * 6-frame cycle.
     */
    private static void paintLevelBadge(Graphics graphics) {
        graphics.drawImage(getImage(75), 195, 272, 0);
        tierIcon.draw(graphics, 230, 280, false, false, false);
        // tier is zero-based, so it is shown plus one.
        drawNumber(graphics, getImage(74), String.valueOf(tier + 1), "0123456789:/", 196, 277, 96 / "0123456789:/".length(), 9, 0, 96 / "0123456789:/".length(), 1);
        ++blinkTimer;
        if (blinkTimer > 100) {
            blinkTimer = 0;
        }

        if (blinkTimer % 6 < 3) {
            drawTile(graphics, 0, getImage(67), 220, 266, 0, 0, 7, 5);
            drawTile(graphics, 0, getImage(67), 220, 292, 3, 0, 7, 5);
            return;
        }

        drawTile(graphics, 0, getImage(67), 220, 264, 0, 0, 7, 5);
        drawTile(graphics, 0, getImage(67), 220, 294, 3, 0, 7, 5);
    }

    /**
     * Returns 0 when both bounds are at most 0. Mode 0 gives min to max - 1, so min 2 and max 5
     * give 2, 3 or 4; mode 1 gives the negated copy, -2 to -4. Modes 2 and 3 give either copy with
     * a random sign; other modes return 0. max must differ from min.
     */
    public static int randomInRange(int mode, int min, int max) {
        if (((min <= 0 ? 1 : 0) & (max <= 0 ? 1 : 0)) != 0) {
            return 0;
        } else {
            int result = 0;
            int upper = max;
            int positive = random.nextInt() >>> 1;
            switch (mode) {
                case 0:
                    result = positive % (upper - min) + min;
                    break;
                case 1:
                    result = -positive % (upper - min) - min;
                    break;
                case 2: {
                    int value;
                    if ((value = random.nextInt()) < 0) {
                        result = value % (upper - min) - min;
                    } else {
                        result = value % (upper - min) + min;
                    }
                    break;
                }
                case 3:
                    if (random.nextInt() < 0) {
                        result = random.nextInt() % (upper - min) - min;
                    } else {
                        result = random.nextInt() % (upper - min) + min;
                    }
                    break;
                default:
                    break;
            }

            return result;
        }
    }

    /**
     * Each text rises 2 px a frame and is removed once it reaches its targetY.
     */
    private static void paintFloatingTexts(Graphics graphics) {
        for (int i = 0; i < floatingTexts.size; ++i) {
            Particle floating;
            (floating = (Particle) floatingTexts.get(i)).y = floating.y - 2;
            if (floating.y > floating.targetY) {
                drawNumber(graphics, getImage(73), floating.text, "0123456789+", floating.x, floating.y, 187 / "0123456789+".length(), 22, 0, 0, floating.text.length());
                if (bonusUnlocked) {
                    graphics.drawImage(getImage(62), floating.x, floating.y + 22, 0);
                } else if (mode == 0 && stage < 1 && !levelCleared[1]) {
                    graphics.drawImage(getImage(62), floating.x, floating.y + 22, 0);
                }
            } else {
                floatingTexts.removeAt(i);
                --i;
            }
        }
    }

    /**
     * Result frame over the dimmed background: three empty star slots covered by the stars earned,
     * the left button, and a right button and banner that differ for all cleared, a pass and a
     * fail.
     */
    private static void paintResultScreen(Graphics graphics) {
        graphics.drawImage(getImage(45), 0, 0, 0);
        // Alpha 0x7d, about half, dims the background image.
        fillColorRect(graphics, 0, 0, 240, 320, 0x7d000000);

        for (int i = 0; i < 3; ++i) {
            drawTile(graphics, 1, getImage(48), 29 + i * 61, 212, 0, 0, 61, 54);
        }

        for (int i = 0; i < starsEarned(stage); ++i) {
            drawTile(graphics, 0, getImage(48), 29 + i * 61, 212, 0, 0, 61, 54);
        }

        graphics.drawImage(getImage(64), 0, 285, 0);
        drawTile(graphics, 2, getImage(63), 5, 295, 0, 0, 81, 20);
        graphics.drawImage(getImage(64), 151, 285, 0);
        if (allCleared) {
            drawTile(graphics, 1, getImage(63), 154, 295, 0, 0, 81, 20);
            graphics.drawImage(getImage(65), 13, 70, 0);
            if (GameData.stageMissions[stage][0] == -1) {
            }

            drawTile(graphics, 2, getImage(49), 51, 180, 0, 0, 88, 25);
            drawNumber(graphics, getImage(73), String.valueOf(bestScores[stage]), "0123456789+", 143, 183, 187 / "0123456789+".length(), 22, 0, 0, String.valueOf(bestScores[stage]).length());
        } else if (starsEarned(stage) > 0) {
            drawTile(graphics, 0, getImage(63), 154, 295, 0, 0, 81, 20);
            graphics.drawImage(getImage(65), 13, 70, 0);
            if (GameData.stageMissions[stage][0] == -1) {
            }

            drawTile(graphics, 2, getImage(49), 51, 180, 0, 0, 88, 25);
            drawNumber(graphics, getImage(73), String.valueOf(bestScores[stage]), "0123456789+", 143, 183, 187 / "0123456789+".length(), 22, 0, 0, String.valueOf(bestScores[stage]).length());
        } else {
            drawTile(graphics, 1, getImage(63), 154, 295, 0, 0, 81, 20);
            graphics.drawImage(getImage(66), 14, 70, 0);
        }
    }

    /**
     * 64 moves on: to the main menu after the last stage or a starless round, otherwise to the
     * next stage, except that leaving stage 0 needs clearedStages[1] or else opens the offer
     * dialog. 32 replays the same stage.
     */
    private void handleResultKeys() {
        if (isPressed(64)) {
            if (allCleared) {
                setScreen((byte) 4, 7, null);
                return;
            }

            if (starsEarned(stage) <= 0) {
                setScreen((byte) 4, 7, null);
                return;
            }

            if (stage != 0) {
                // The next index is clamped to the last stage.
                ++stage;
                if (stage >= levelCleared.length) {
                    stage = levelCleared.length - 1;
                }

                setScreen((byte) 10, 7, null);
                return;
            }

            if (clearedStages[1] != 0) {
                ++stage;
                if (stage >= levelCleared.length) {
                    stage = levelCleared.length - 1;
                }

                setScreen((byte) 10, 7, null);
                return;
            }

            if (GameDatabase.getMode() == 0) {
                if (dialog.openDialog(1, GameStrings.IntroTexts[1], 2, 0, -1, true, true, 1)) {
                    keyReleased(0);
                    clearKeyState();
                    dialog.attachTo(dialog);
                    return;
                }
            } else if (GameDatabase.getMode() == 1
                    && dialog.openDialog(1,
                    "\u5c0f\u9e1f\u6124\u6012\u4e86\uff01\u62ff\u8d77\u4f60\u7684\u65e0\u654c\u5f39\u5f13\uff0c\u628a\u5b83\u4eec\u4e00\u7f51\u6355\u5c3d\uff0c\u6210\u4e3a\u6355\u9e1f\u8fbe\u4eba\u5427\uff01\u73b0\u5728\u5f00\u901a\u5168\u90e8\u5173\u5361\uff0c\u5373\u53ef\u5f00\u542f\u65e0\u9650\u6a21\u5f0f\uff0c\u8d60\u9001\u65e0\u9650\u6a21\u5f0f\u4e2d1000\u91d1\u5e01\u514d\u8d39\u7545\u73a9\u3002\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
                    1, 0, -1, true, true, 1)) {
                keyReleased(0);
                clearKeyState();
                dialog.attachTo(dialog);
                return;
            }
        } else if (isPressed(32)) {
            setScreen((byte) 10, 7, null);
        }
    }

    /**
     * One tick of play logic, run from render on screen 10. At time-out in mode 0 it records the
     * result and leaves for screen 17. Otherwise it updates actors, spawns birds and items, runs
     * the timers, and checks achievements and tutorial cards.
     */
    private void updateGame() {
        // The hint dialog opens on the round's first tick, and raising animFrame keeps it from
        // reopening.
        if (mode == 0 && animFrame == 0) {
            ++animFrame;
            showDialog("\u63d0\u793a", formatText(GameStrings.StageDescriptions[stage], 2, stage), 1);
        }

        if (timeLeft == 0 && mode == 0) {
            // Time is up: record the stage result and leave the play screen
            if (starsEarned(stage) > 0) {
                // Passing the last stage with stars for the first time sets allCleared and the
                // one-shot message flag.
                if (!allCleared && stage == levelCleared.length - 1) {
                    allCleared = true;
                    beatGame = true;
                }

                if (stage + 1 < levelCleared.length) {
                    // Stars open the next stage, the best star count only rises, and the whole
                    // record is saved.
                    levelCleared[stage + 1] = true;
                }

                if (starsEarned(stage) >= bestStars[stage]) {
                    bestStars[stage] = starsEarned(stage);
                }

                saveGame();
            }

            // Resetting animFrame lets the next round's first tick show the hint again.
            animFrame = 0;
            setScreen((byte) 17, 7, null);
        } else {
            for (int i = 0; i < spriteList.size; ++i) {
                Actor actor;
                if ((actor = (Actor) spriteList.get(i)) != null) {
                    try {
                        // An actor with listIndex -1 skips its logic, and an exception from one
                        // actor is dropped so the rest still update.
                        if (actor.listIndex != -1) {
                            actor.updateLogicTick();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            if (layoutActive) {
                if (countActiveBirds() == 0) {
                    layoutActive = false;
                }
            } else {
                // Spawn new sprites every 6 frames, more of them in the first 100 frames
                if (!bonusRound && countActiveBirds() <= 9) {
                    // For the first 100 frames every 6th frame adds 3 to 5 birds, later 0 or 1,
                    // and only while at most 9 birds are active.
                    if (animFrame < 100) {
                        if (animFrame % 6 == 0 && animFrame != 0) {
                            int count = randomInt(3, 5);

                            for (int i = 0; i < count; ++i) {
                                int index = pickWeightedIndex(stage);
                                // Spawning a type-15 bird restarts the forced-spawn timer.
                                if (5 + index == 15) {
                                    type15Timer = 0;
                                }

                                Actor actor = createSprite(5 + index, 0, true);
                                spriteList.add(actor);
                            }
                        }
                    } else if (animFrame % 6 == 0 && animFrame != 0) {
                        int count = randomInt(0, 1);

                        for (int i = 0; i < count; ++i) {
                            int index = pickWeightedIndex(stage);
                            if (5 + index == 15) {
                                type15Timer = 0;
                            }

                            Actor actor = createSprite(5 + index, 0, true);
                            spriteList.add(actor);
                        }
                    }
                }

                if (type15Timer < 225) {
                    ++type15Timer;
                } else {
                    type15Timer = 0;
                    if (!hasType15Item()) {
                        Actor actor = createSprite(15, 0, true);
                        spriteList.add(actor);
                    }
                }
            }

            // Background items come every 50 frames, about 3.3 seconds.
            if (animFrame % 50 == 0 && animFrame != 0) {
                spawnParticles();
            }

            if (!itemList.isEmpty()) {
                for (int i = 0; i < itemList.size; ++i) {
                    Particle item = (Particle) itemList.get(i);
                    item.x += item.dx;
                    if (item.x < -206) {
                        itemList.removeAt(i);
                        --i;
                    }
                }
            }

            // animFrame, and every timer keyed off it, pauses while a dialog is open or wipeType is
            // not -1.
            if (wipeType == -1 && !dialogActive) {
                ++animFrame;
            }

            if (mode == 0) {
                if (animFrame % 15 == 0 && animFrame != 0) {
                    --timeLeft;
                    // A mode 0 time-out with stage 1 unlocked but no stars opens a continue offer.
                    // Setting screenId to 26 takes play out of render's screen 10 case, and
                    // handleEvent's id 3 branches either end the round or restore 150 seconds and
                    // screen 10.
                    if (screenId == 10 && animFrame != 0 && timeLeft == 0 && clearedStages[1] == 1 && starsEarned(stage) == 0) {
                        screenId = 26;
                        if (dialog.openDialog(3, GameStrings.IntroTexts[3], 1, 0, -1, false, false, 10)) {
                            keyReleased(0);
                            clearKeyState();
                            dialog.attachTo(dialog);
                        }
                    }
                }

                ++playTimer;
                // playTimer is capped at 15 frames times the value in eventTable[5][1].
                if (playTimer > 15 * GameData.eventTable[5][1]) {
                    playTimer = 15 * GameData.eventTable[5][1];
                }
            } else if (mode == 1) {
                if (animFrame % 15 == 0 && animFrame != 0) {
                    ++bonusTimer;
                }

                if (!bonusRound) {
                    // Every 150 mode 1 seconds starts a bonus round; the next time no birds are
                    // active, a random layout from paths[9] to paths[18] is loaded.
                    if (bonusTimer % 150 == 0 && bonusTimer != 0) {
                        bonusRound = true;
                    }
                } else if (countActiveBirds() == 0) {
                    switch (randomInt(0, 9)) {
                        case 0:
                            loadSpriteData(ResourcePaths.paths[9]);
                            break;
                        case 1:
                            loadSpriteData(ResourcePaths.paths[10]);
                            break;
                        case 2:
                            loadSpriteData(ResourcePaths.paths[11]);
                            break;
                        case 3:
                            loadSpriteData(ResourcePaths.paths[12]);
                            break;
                        case 4:
                            loadSpriteData(ResourcePaths.paths[13]);
                            break;
                        case 5:
                            loadSpriteData(ResourcePaths.paths[14]);
                            break;
                        case 6:
                            loadSpriteData(ResourcePaths.paths[15]);
                            break;
                        case 7:
                            loadSpriteData(ResourcePaths.paths[16]);
                            break;
                        case 8:
                            loadSpriteData(ResourcePaths.paths[17]);
                            break;
                        case 9:
                            loadSpriteData(ResourcePaths.paths[18]);
                            break;
                        default:
                            break;
                    }

                    bonusRound = false;
                    layoutActive = true;
                }
            }

            checkAchievements();
            if (animFrame % 15 == 0 && animFrame != 0) {
                if (pendingBonus < 90) {
                    // One gauge step per second of play, so it is full after 90 seconds.
                    ++pendingBonus;
                }
            }

            if (stunned) {
                ++stunTimer;
                // stunTimer is not reset when a stun starts, so the stun ends at the timer's next
                // multiple of 75, at most 75 frames later.
                if (stunTimer % 75 == 0) {
                    stunned = false;
                }
            }

            // -1 with force false lets only the stage- and time-based cards, kinds 0 and 2, fire.
            queueAction(-1, false);
        }
    }

    /**
     * Mode 0 only: claims the first tutorial card whose condition holds for kind and force, then
     * locks input to the current card and clears the keys.
     */
    public static void queueAction(int kind, boolean force) {
        if (mode == 0) {
            byte task;
            if ((task = findFreeTask(kind, force)) != -1) {
                currentTask = task;
            }

            if (currentTask != -1 && !actionLocked) {
                actionLocked = true;
                clearKeyState();
            }
        }
    }

    private static void paintTaskCard(Graphics graphics) {
        // Each task shows its image centred on screen, since HCENTER | VCENTER combines horizontal
        // and vertical centre. The back button position differs by case.
        switch (currentTask) {
            case 0:
                graphics.drawImage(getImage(35), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                // tipKeyHint points at the key that closes the card: the right corner for most
                // cards, the centre for card 2, the left corner for cards 5 and 6.
                tipKeyHint.draw(graphics, 225, 290, false, false, false);
                tipKeyHint.advance();
                graphics.drawImage(getImage(83), 192, 295, 0);
                graphics.drawImage(getImage(42), 191, 295, 0);
                break;
            case 1:
                graphics.drawImage(getImage(36), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                tipKeyHint.draw(graphics, 225, 290, false, false, false);
                tipKeyHint.advance();
                graphics.drawImage(getImage(83), 192, 295, 0);
                graphics.drawImage(getImage(42), 191, 295, 0);
                break;
            case 2:
                graphics.drawImage(getImage(37), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                tipKeyHint.draw(graphics, 145, 290, false, false, false);
                tipKeyHint.advance();
                break;
            case 3:
                graphics.drawImage(getImage(38), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                tipKeyHint.draw(graphics, 225, 290, false, false, false);
                tipKeyHint.advance();
                break;
            case 4:
                graphics.drawImage(getImage(39), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                tipKeyHint.draw(graphics, 225, 290, false, false, false);
                tipKeyHint.advance();
                graphics.drawImage(getImage(83), 192, 295, 0);
                graphics.drawImage(getImage(42), 191, 295, 0);
                break;
            case 5:
                graphics.drawImage(getImage(40), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                tipKeyHint.draw(graphics, 15, 290, false, false, false);
                tipKeyHint.advance();
                break;
            case 6:
                graphics.drawImage(getImage(41), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                tipKeyHint.draw(graphics, 15, 290, false, false, false);
                tipKeyHint.advance();
                break;
            default:
                break;
        }
    }

   /**
    * Handles keys while a tutorial card is up. Column 0 of its eventTable row is the card kind and
    * column 3 the dismiss style; only the matching key closes the card, and closing clears the
    * lock, the task, the keys and the card images.
    */
   private void updateTask() {
      byte task = currentTask;
      if (taskDone[task]) {
         switch (GameData.eventTable[task][0]) {
            case 0:
               // Kind 0 with style 1 closes on 64 through the shared exit below.
               if (GameData.eventTable[task][3] == 1 && isPressed(64)) {
                  break;
               }

               return;
            case 1:
               if (GameData.eventTable[task][3] == 1 && isPressed(64)) {
                  actionLocked = false;
                  currentTask = -1;
                  clearKeyState();
                  clearTaskImages();
               }

               // Style 2 closes on 4096, key 1, and fires the rocket.
               if (GameData.eventTable[task][3] == 2 && isPressed(4096)) {
                  actionLocked = false;
                  currentTask = -1;
                  rocketActive = true;
                  clearKeyState();
                  clearTaskImages();
                  return;
               }

               return;
            case 2:
               if (GameData.eventTable[task][3] == 1 && isPressed(64)) {
                  // Card 3 pays three of each item and 1000 currency, and opens the shop.
                  if (currentTask == 3) {
                     showMessage(new StringBuffer().append("获得").append(GameStrings.WeaponNames[0]).append("X").append(String.valueOf(3)).toString());
                     addAmmo(0, 3);
                     showMessage(new StringBuffer().append("获得").append(GameStrings.WeaponNames[1]).append("X").append(String.valueOf(3)).toString());
                     addAmmo(1, 3);
                     addCurrency(1000, false);
                     showMessage(new StringBuffer().append("获得奖金").append(String.valueOf(1000)).toString());
                     setScreen((byte)15, 4, null);
                  }

                  actionLocked = false;
                  currentTask = -1;
                  clearKeyState();
                  clearTaskImages();
               }

               if (GameData.eventTable[task][3] == 0 && isPressed(32)) {
                  // Card 5 opens the in-game menu on 32.
                  if (currentTask == 5) {
                     setScreen((byte)21, 4, null);
                  }

                  actionLocked = false;
                  currentTask = -1;
                  // Unmarking the entry and zeroing playTimer lets findFreeTask claim this row
                  // again later.
                  taskDone[task] = false;
                  playTimer = 0;
                  clearKeyState();
                  clearTaskImages();
               }

               return;
            case 3:
               if (GameData.eventTable[task][3] == 0 && isPressed(32)) {
                  // Card 6 opens the achievements on 32.
                  if (currentTask == 6) {
                     setScreen((byte)20, 4, null);
                  }
                  break;
               }

               return;
            default:
               return;
         }

         actionLocked = false;
         currentTask = -1;
         clearKeyState();
         clearTaskImages();
      }

   }

   /**
    * Card images 35 to 41, one for each task 0 to 6.
    */
   private static void clearTaskImages() {
      clearImage(35);
      clearImage(36);
      clearImage(37);
      clearImage(38);
      clearImage(39);
      clearImage(40);
      clearImage(41);
   }

   /**
    * Scans eventTable rows not yet shown and claims the first whose condition holds, marking it
    * shown. Column 0 is the kind: 0 fires on the stage given in column 4, counting from 1; 1 on a
    * value from this row's column 1 up to the next row's; 2 at a timeLeft on that stage or after a
    * play time; 3 when forced. Returns -1 when nothing fires.
    */
   private static byte findFreeTask(int value, boolean triggered) {
      for(byte index = 0; index < taskDone.length; ++index) {
         if (!taskDone[index]) {
            switch (GameData.eventTable[index][0]) {
               case 0:
                  if (stage != GameData.eventTable[index][4] - 1) {
                     break;
                  }

                  taskDone[index] = true;
                  return index;
               case 1:
                  // The next row's column 1 is the upper bound, so a kind-1 row needs a row after
                  // it whenever value is not -1.
                  if (value != -1 && value >= GameData.eventTable[index][1] && value < GameData.eventTable[index + 1][1]) {
                     taskDone[index] = true;
                     return index;
                  }

                  if (value != -1 && value == GameData.eventTable[index][1]) {
                     taskDone[index] = true;
                     return index;
                  }
                  break;
               case 2:
                  if (stage == GameData.eventTable[index][4] - 1 && timeLeft == GameData.eventTable[index][1]) {
                     if (GameData.eventTable[index][2] == 4 && clearedStages[4] != 0) {
                        // A row whose column 2 is 4 is held back once clearedStages[4] is set, and
                        // returning -1 ends the scan at that row.
                        return -1;
                     }

                     taskDone[index] = true;
                     return index;
                  }

                  // With column 1 equal to 4, this fires when playTimer reaches 60.
                  if (GameData.eventTable[index][4] == -1 && playTimer == 15 * GameData.eventTable[index][1]) {
                     taskDone[index] = true;
                     return index;
                  }
                  break;
               case 3:
                  if (triggered) {
                     taskDone[index] = true;
                     return index;
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return -1;
   }

   /**
    * A roll below 90 draws the bonus from 10..99, otherwise from 100..199. With a mode other
    * than 0 or 1, the previous lotteryPrize is credited again.
    */
   public static void rollReward() {
      // Restarts the prize animation from frame 0.
      lotterySprite.setFrame(0, true);
      if (mode == 0) {
         if (gold >= 200) {
            if (randomInt(0, 100) < 90) {
               lotteryPrize = randomInt(10, 99);
            } else {
               lotteryPrize = randomInt(100, 199);
            }
         } else if (randomInt(0, 100) < 90) {
            lotteryPrize = randomInt(10, 99);
         } else {
            lotteryPrize = randomInt(100, 199);
         }

         lotteryShown = true;
      } else if (mode == 1) {
         if (diamonds >= 200) {
            if (randomInt(0, 100) < 90) {
               lotteryPrize = randomInt(10, 99);
            } else {
               lotteryPrize = randomInt(100, 199);
            }
         } else if (randomInt(0, 100) < 90) {
            lotteryPrize = randomInt(10, 99);
         } else {
            lotteryPrize = randomInt(100, 199);
         }

         lotteryShown = true;
      }

      // The prize goes to whichever currency the mode uses, and the gauge restarts from empty.
      addCurrency(lotteryPrize, false);
      pendingBonus = 0;
   }

   /**
    * Table entries are cumulative thresholds, and the first one the roll does not exceed wins.
    * With {50, 80, 100}, a roll of 65 gives 1. Falls back to 0 when no entry matches or mode
    * is neither 0 nor 1.
    */
   private static int pickWeightedIndex(int table) {
      int roll = randomInt(0, 100);
      int i;
      if (mode == 0) {
         for(i = 0; i < GameData.spawnOdds[table].length; ++i) {
            if (roll <= GameData.spawnOdds[table][i]) {
               return i;
            }
         }
      } else if (mode == 1) {
         // Currency 1 uses the shared endlessSpawnOdds row whatever table is passed.
         for(i = 0; i < GameData.endlessSpawnOdds.length; ++i) {
            if (roll <= GameData.endlessSpawnOdds[i]) {
               return i;
            }
         }
      }

      return 0;
   }

   public static int typeToIndex(int type) {
      // Bird types map to slots by subtracting 5, so type 7 gives 2. Any other type gives -1.
      return isBirdType(type) ? type - 5 : -1;
   }

   /**
    * A column-0 match adds one to stageScore, while a column 0 of -1 adds the grade's catch value
    * to both stageScore and aimY. Any other value changes nothing. bestScores keeps the best value
    * reached for the slot.
    */
   public static void addProgress(int slot, int grade) {
      if (GameData.stageMissions[slot][0] == grade) {
         ++stageScore;
         if (bestScores[slot] < stageScore) {
            bestScores[slot] = stageScore;
         }

      } else {
         if (GameData.stageMissions[slot][0] == -1) {
            stageScore += GameData.catchValues[grade];
            aimY += GameData.catchValues[grade];
            if (bestScores[slot] < aimY) {
               bestScores[slot] = aimY;
            }
         }

      }
   }

   /**
    * Returns the highest index whose threshold stageScore reaches. With {0, 10, 30} and stageScore
    * 15 it returns 1. Reaching none gives 0, the same as reaching only the first.
    */
   private static int starsEarned(int slot) {
      int result = 0;

      for(int i = 0; i < GameData.stageMissions[slot].length; ++i) {
         if (stageScore >= GameData.stageMissions[slot][i]) {
            result = i;
         }
      }

      return result;
   }

   /**
    * Birds still in play: flags 16, 4 and 64 each exclude an actor.
    */
   private static int countActiveBirds() {
      int count = 0;

      for(int i = 0; i < spriteList.size; ++i) {
         Actor actor;
         if ((actor = (Actor)spriteList.get(i)) != null && isBirdType(actor.type) && !actor.hasFlag(16) && !actor.hasFlag(4) && !actor.hasFlag(64)) {
            ++count;
         }
      }

      return count;
   }

   private static boolean hasType15Item() {
      boolean found = false;

      for(int i = 0; i < spriteList.size; ++i) {
         Actor actor;
         if ((actor = (Actor)spriteList.get(i)) != null && actor.type == 15 && !actor.hasFlag(16) && !actor.hasFlag(4) && !actor.hasFlag(64)) {
            found = true;
         }
      }

      return found;
   }

   /**
    * Catches every active bird with 20 < x < 220: it floats the bird's score and switches it to
    * frame 2 or 3 by direction. Birds facing any other direction are left alone.
    */
   private static void catchBirdsInView() {
      for(int i = 0; i < spriteList.size; ++i) {
         Actor actor;
         if ((actor = (Actor)spriteList.get(i)) != null && isBirdType(actor.type) && !actor.hasFlag(16) && !actor.hasFlag(4) && !actor.hasFlag(64)) {
            if (actor.posX > 20 && actor.posX < 220) {
               if (actor.direction == 0) {
                  spawnFloat(actor.posX, actor.posY, typeToIndex(actor.type));
                  actor.setFrame(2, true);
               } else if (actor.direction == 1) {
                  spawnFloat(actor.posX, actor.posY, typeToIndex(actor.type));
                  actor.setFrame(3, true);
               }
            }
         }
      }

   }

   /**
    * 64 opens the shop and 32 the in-game menu, both with flags 4, so play is not left; those
    * screens return with flags 2, so the round resumes instead of restarting.
    */
   private void handlePlaySoftKeys() {
      if (!popupShown && !busy2 && !exiting) {
         if (isPressed(64)) {
            setScreen((byte)15, 4, null);
         } else if (!exiting && isPressed(32)) {
            setScreen((byte)21, 4, null);
            clearKeyState();
         }

      }
   }

   private static void resetConfirm() {
      confirmShown = false;
   }

   /**
    * Draws the save prompt in the centred confirm box.
    */
   private void drawSaveConfirm(Graphics g) {
      drawPanel(g, 0, confirmTop, 240, confirmHeight);
      drawOutlinedString(g, "是否保存并替换原有存档？", 240 - font.stringWidth("是否保存并替换原有存档？") >> 1, confirmTextY);
      drawSoftKeyIcons(g, true, true);
   }

   /**
    * 176 saves and confirms with a popup, and 64 dismisses the prompt.
    */
   private void handleSaveConfirm() {
      if (isPressed(176)) {
         saveGame();
         resetConfirm();
         showPopup("保存成功");
      } else {
         if (isPressed(64)) {
            resetConfirm();
         }

      }
   }

   /**
    * Shop frame: background, item sheet, animated cursor over the selected icon, description box,
    * and either the buy prompt or the soft-key plates.
    */
   private void drawShop(Graphics g) {
      g.drawImage(getImage(45), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
      g.drawImage(getImage(61), 0, 0, 0);
      drawIcon(g, 0 + Palette.shopIconOffsets[shopIndex][0], 0 + Palette.shopIconOffsets[shopIndex][1]);
      drawBevel(3, g, 0, 235, 240, 50, 6895131, 7489833, 16772556, 6828063, 6828063);
      drawPagedText(g, 5, 235, 230, 50, GameStrings.ShopDescriptions[shopIndex], false);
      if (buyConfirm && confirmLines != null) {
         int line;
         int boxHeight = lineHeight * confirmLines.length + 10;
         int boxTop = 160 - boxHeight / 2;
         drawPanel(g, 0, boxTop, 240, boxHeight);

         for(line = 0; line < confirmLines.length; ++line) {
            int textX = 240 - font.stringWidth(confirmLines[line]) >> 1;
            drawOutlinedString(g, confirmLines[line], textX, boxTop + 5 + line * lineHeight);
         }

         drawSoftKeyIcons(g, true, true);
      }

      if (!buyConfirm) {
         paintSoftKeysAlt(g, true, true);
      }

   }

   private static void drawIcon(Graphics g, int x, int y) {
      shopCursor.draw(g, x, y, false, false, false);
      shopCursor.advance();
   }

   /**
    * 64 cancels a pending buy or returns to play with flags 2, leaving the shop without restarting
    * the round. 176 buys: items 0 to 3 open purchase dialogs whose grants handleEvent applies,
    * while items 4 and 5 spend currency on one item after a second press. Directions move the
    * cursor unless a buy is pending.
    */
   private void handleShopInput() {
      if (isPressed(64)) {
         if (buyConfirm) {
            buyConfirm = false;
         } else {
            setScreen((byte)10, 2, null);
         }

         clearKeyState();
      } else {
         int total;
         if (isPressed(176)) {
            switch (shopIndex) {
               case 0:
                  if (mode == 0) {
                     // The dialog grants 2000, so it is refused when that would pass the 99999
                     // cap.
                     if ((total = gold + 2000) > 99999) {
                        showMessage("将超出金币上限,无需购买");
                        break;
                     }

                     if (dialog.openDialog(2, GameStrings.IntroTexts[2], 1, 0, -1, false, false, 6)) {
                        keyReleased(0);
                        clearKeyState();
                        dialog.attachTo(dialog);
                     }
                     break;
                  }

                  if (mode == 1) {
                     if ((total = diamonds + 2000) > 99999) {
                        showMessage("将超出金币上限,无需购买");
                        break;
                     }

                     if (dialog.openDialog(2, GameStrings.IntroTexts[2], 1, 0, -1, false, false, 6)) {
                        keyReleased(0);
                        clearKeyState();
                        dialog.attachTo(dialog);
                     }
                  }
                  break;
               case 1:
                  if (dialog.openDialog(4, GameStrings.IntroTexts[4], 1, 0, -1, true, true, 14)) {
                     keyReleased(0);
                     clearKeyState();
                     dialog.attachTo(dialog);
                  }
                  break;
               case 2:
                  // Items 2 and 3 grant 8 and 15 of a slot, refused when that would pass 99.
                  if ((total = ammo[0] + 8) > 99) {
                     showMessage("将超出最大数量99个,无需购买");
                     break;
                  }

                  if (dialog.openDialog(5, GameStrings.IntroTexts[5], 1, 0, -1, false, false, 3)) {
                     keyReleased(0);
                     clearKeyState();
                     dialog.attachTo(dialog);
                  }
                  break;
               case 3:
                  if ((total = ammo[1] + 15) > 99) {
                     showMessage("将超出最大数量99个,无需购买");
                     break;
                  }

                  if (dialog.openDialog(6, GameStrings.IntroTexts[6], 1, 0, -1, false, false, 3)) {
                     keyReleased(0);
                     clearKeyState();
                     dialog.attachTo(dialog);
                  }
                  break;
               case 4:
                  if (ammo[0] >= 99) {
                     showMessage("将超出最大数量99个,无需购买");
                     break;
                  }

                  // The first press shows the prompt, and the second pays 800 for one item in slot
                  // 0.
                  if (buyConfirm) {
                     if (mode == 0) {
                        if (gold >= 800) {
                           gold -= 800;
                           addAmmo(0, 1);
                        } else {
                           showMessage("金钱不足");
                           clearKeyState();
                        }
                     } else if (mode == 1) {
                        if (diamonds >= 800) {
                           diamonds -= 800;
                           addAmmo(0, 1);
                        } else {
                           showMessage("金钱不足");
                           clearKeyState();
                        }
                     }

                     buyConfirm = false;
                  } else {
                     confirmLines = wrapText("是否购买？", font, 230, '~');
                     buyConfirm = true;
                  }
                  break;
               case 5:
                  if (ammo[1] >= 99) {
                     showMessage("将超出最大数量99个,无需购买");
                     break;
                  }

                  // The same pattern at 420 for one item in slot 1.
                  if (buyConfirm) {
                     if (mode == 0) {
                        if (gold >= 420) {
                           gold -= 420;
                           addAmmo(1, 1);
                        } else {
                           showMessage("金钱不足");
                           clearKeyState();
                        }
                     } else if (mode == 1) {
                        if (diamonds >= 420) {
                           diamonds -= 420;
                           addAmmo(1, 1);
                        } else {
                           showMessage("金钱不足");
                           clearKeyState();
                        }
                     }

                     buyConfirm = false;
                  } else {
                     confirmLines = wrapText("是否购买？", font, 230, '~');
                     buyConfirm = true;
                  }
               default:
                  break;
            }

            clearKeyState();
         } else {
            if (isPressed(513)) {
               if (!buyConfirm) {
                  --shopIndex;
                  if (shopIndex < 0) {
                     shopIndex = (byte)(GameStrings.ShopDescriptions.length - 1);
                  }
               }

               clearKeyState();
               return;
            }

            if (isPressed(1026)) {
               if (!buyConfirm) {
                  ++shopIndex;
                  if (shopIndex > GameStrings.ShopDescriptions.length - 1) {
                     shopIndex = 0;
                  }
               }

               clearKeyState();
               return;
            }

            if (isPressed(260)) {
               if (!buyConfirm) {
                  // Two rows of three: up and down swap between i and i + 3 or i - 3, so both keys
                  // make the same move.
                  if (shopIndex == 0) {
                     shopIndex = 3;
                  } else if (shopIndex == 1) {
                     shopIndex = 4;
                  } else if (shopIndex == 2) {
                     shopIndex = 5;
                  } else if (shopIndex == 3) {
                     shopIndex = 0;
                  } else if (shopIndex == 4) {
                     shopIndex = 1;
                  } else if (shopIndex == 5) {
                     shopIndex = 2;
                  }
               }

               clearKeyState();
               return;
            }

            if (isPressed(2056)) {
               if (!buyConfirm) {
                  if (shopIndex == 0) {
                     shopIndex = 3;
                  } else if (shopIndex == 1) {
                     shopIndex = 4;
                  } else if (shopIndex == 2) {
                     shopIndex = 5;
                  } else if (shopIndex == 3) {
                     shopIndex = 0;
                  } else if (shopIndex == 4) {
                     shopIndex = 1;
                  } else if (shopIndex == 5) {
                     shopIndex = 2;
                  }
               }

               clearKeyState();
            }
         }
      }

   }

   /**
    * Draws text in the bitmap font, one glyph per character at a fixed spacing per style (15, 25
    * or 13 px), each drawn twice one pixel apart to thicken it. A character without a glyph is
    * skipped and logged.
    */
   private static void drawLabel(Graphics g, String text, int x, int y, int color, int style) {
      int spacing = 0;
      switch (style) {
         case 0:
            spacing = 15;
            break;
         case 1:
            spacing = 25;
            break;
         case 2:
            spacing = 13;
      }

      for(int i = 0; i < text.length(); ++i) {
         try {
            BitmapRenderer.drawBitmap(getFontData(text.substring(i, i + 1)), g, 12, x + i * spacing + 1, y, color);
            BitmapRenderer.drawBitmap(getFontData(text.substring(i, i + 1)), g, 12, x + i * spacing, y, color);
         } catch (Exception e) {
            e.printStackTrace();
            logError(new StringBuffer().append("字库中找不到：").append(text.substring(i, i + 1)).toString());
         }
      }

   }

   // Draws the characters one below another; "0" is shifted right by 3 pixels.
   private static void drawVerticalLabel(Graphics g, String text, int x, int y, int color, int style) {
      int spacing = 0;
      switch (style) {
         case 0:
            spacing = 15;
            break;
         case 1:
            spacing = 25;
            break;
         case 2:
            spacing = 13;
      }

      for(int i = 0; i < text.length(); ++i) {
         try {
            if (text.substring(i, i + 1).equals("0")) {
               // As in drawLabel, the second copy thickens the glyph, here offset one pixel
               // down.
               BitmapRenderer.drawBitmap(getFontData(text.substring(i, i + 1)), g, 12, x + 3, y + i * spacing + 1, color);
               BitmapRenderer.drawBitmap(getFontData(text.substring(i, i + 1)), g, 12, x + 3, y + i * spacing, color);
            } else {
               BitmapRenderer.drawBitmap(getFontData(text.substring(i, i + 1)), g, 12, x, y + i * spacing + 1, color);
               BitmapRenderer.drawBitmap(getFontData(text.substring(i, i + 1)), g, 12, x, y + i * spacing, color);
            }
         } catch (Exception e) {
            e.printStackTrace();
            logError(new StringBuffer().append("字库中找不到：").append(text.substring(i, i + 1)).toString());
         }
      }

   }

   // Picks one of four directions (0-3) by the larger axis distance between the two points.
   public static int directionTo(int x1, int y1, int x2, int y2) {
      int direction = -1;
      // From (10, 10) to (2, 5) both differences are positive and x's is larger, so direction 3;
      // equal differences also pick the x direction.
      if (y1 >= y2 && x1 >= x2) {
         if (y1 - y2 > x1 - x2) {
            direction = 1;
         } else {
            direction = 3;
         }
      } else if (y1 <= y2 && x1 <= x2) {
         if (y2 - y1 > x2 - x1) {
            direction = 0;
         } else {
            direction = 2;
         }
      } else if (y1 <= y2 && x1 >= x2) {
         if (y2 - y1 > x1 - x2) {
            direction = 0;
         } else {
            direction = 3;
         }
      } else if (y1 >= y2 && x1 <= x2) {
         if (y1 - y2 > x2 - x1) {
            direction = 1;
         } else {
            direction = 2;
         }
      }

      return direction;
   }

   // Fills the "value1".."value3" placeholders of the template with table values.
   private static String formatText(String template, int kind, int index) {
      currentText = template;
      int value = 0;
      switch (kind) {
         case 1:
            value = catchCounts[GameData.achievementTable[index][0]];
            // value1 shows the counter capped at the goal: 7 of 10 shows 7, and 12 of 10 shows 10.
            if (GameData.achievementTable[index][1] > value) {
               if (template.indexOf("value1") != -1) {
                  currentText = replaceAll(template, "value1", String.valueOf(value));
               }
            } else if (template.indexOf("value1") != -1) {
               currentText = replaceAll(template, "value1", String.valueOf(GameData.achievementTable[index][1]));
            }

            if (template.indexOf("value2") != -1) {
               currentText = replaceAll(currentText, "value2", String.valueOf(GameData.achievementTable[index][1]));
            }

            if (template.indexOf("value3") != -1) {
               currentText = replaceAll(currentText, "value3", String.valueOf(GameData.achievementTable[index][3]));
            }
            break;
         // Kind 2 fills value1 with the stage's mission target.
         case 2:
            value = GameData.stageMissions[index][1];
            if (template.indexOf("value1") != -1) {
               currentText = replaceAll(template, "value1", String.valueOf(value));
            }
      }

      return currentText;
   }

   private void checkAchievements() {
      for(int i = 0; i < GameData.achievementTable.length; ++i) {
         // Column 0 picks the counter in catchCounts and column 1 is the goal. The achieved flag
         // keeps each popup to one showing.
         if (catchCounts[GameData.achievementTable[i][0]] >= GameData.achievementTable[i][1] && !achieved[i]) {
            // Twelve sparkles follow, one every 7 frames.
            effectsLeft = 12;
            showPopup(new StringBuffer().append(UiText.achievementTitles[i]).append("新成就达成！^进入菜单领取奖励").toString());
            // Sound -1 plays nothing, so this only vibrates.
            playAlert(-1, true);
            achieved[i] = true;
         }
      }

      if (effectsLeft > 0) {
         ++effectTimer;
         if (effectTimer % 7 == 0) {
            effectTimer = 0;
            --effectsLeft;
            spawnAchievementEffect(randomInt(42, 198), randomInt(72, 248));
         }
      }

   }

   /**
    * Sparkle actor of type 17 at the given point; paintScene draws type 17 above the birds and
    * particles.
    */
   private static void spawnAchievementEffect(int x, int y) {
      Actor effect;
      (effect = createSprite(17, 0, true)).posX = x;
      effect.posY = y;
      effect.setFrame(3, true);
      spriteList.add(effect);
   }

    /**
     * Draws one page of wrapped text in a box and, when there is more than one page, a page
     * indicator. Screens 6 and 5 page fixed line arrays; other callers pass text that is wrapped
     * on '^' and cached until it changes.
     */
    private void drawPagedText(Graphics g, int x, int y, int width, int height, String text, boolean centered) {
        if (screenId == 6) {
            pageLines = GameStrings.HelpLines;
        } else if (screenId == 5) {
            pageLines = GameStrings.InfoLines;
        } else if (!this.pagedText.equals(text) || pageLines.equals(GameStrings.HelpLines) || pageLines.equals(GameStrings.InfoLines)) {
            this.pagedText = text;
            pageLines = wrapText(text, font, width, '^');
            currentPage = 0;
        }
        g.setColor(8866340);
        // height / font height, so height must be at least one line: with a 14 px font, 60 px
        // gives 4 lines, and 9 lines then make 3 pages.
        linesPerPage = (byte) (height / font.getHeight());
        pageCount = (byte) (pageLines.length / linesPerPage);
        if (pageLines.length % linesPerPage != 0) {
            pageCount++;
        }
        // Only the current page's lines are drawn, and y restarts each page through line %
        // linesPerPage.
        for (int line = currentPage * linesPerPage; line < (currentPage + 1) * linesPerPage; line++) {
            if (line < pageLines.length) {
                if (centered) {
                    g.drawString(pageLines[line], x + (width - font.stringWidth(pageLines[line])) / 2, y + line % linesPerPage * font.getHeight(), 0);
                } else {
                    g.drawString(pageLines[line], x, y + line % linesPerPage * font.getHeight(), 0);
                }
            }
        }
        g.setClip(0, 0, 240, 320);
        if (pageCount > 1) {
            if (screenId == 6 || screenId == 5 || screenId == 31 || screenId == 29 || screenId == 32) {
                // page number drawn with the digit strip image, flanked by blinking arrows
                String pageLabel = new StringBuffer().append(String.valueOf(currentPage + 1)).append("/").append(String.valueOf(pageCount))
                        .toString();
                // Centres the n/m label at 8 px per glyph, so "2/3" is 24 px wide and starts at x
                // = 108.
                int labelX = (240 - 96 / "0123456789:/".length() * pageLabel.length()) / 2;
                drawNumber(g, getImage(74), pageLabel, "0123456789:/", labelX, y + height, 96 / "0123456789:/".length(), 9, 0, 0, pageLabel.length());
                pageArrowTimer++;
                if (pageArrowTimer > 100) {
                    pageArrowTimer = 0;
                }
                if (pageArrowTimer % 6 < 3) {
                    drawTile(g, 0, getImage(67), labelX - 8 - 7, y + height, 6, 0, 7, 5);
                    drawTile(g, 0, getImage(67), labelX + 8 + 96 / "0123456789:/".length() * pageLabel.length(), y + height, 5, 0, 7, 5);
                    return;
                }
                drawTile(g, 0, getImage(67), labelX - 4 - 7, y + height, 6, 0, 7, 5);
                drawTile(g, 0, getImage(67), labelX + 4 + 96 / "0123456789:/".length() * pageLabel.length(), y + height, 5, 0, 7, 5);
                return;
            }
            // Other screens get a side indicator: arrows above and below the box and a vertical
            // label, centred in tall boxes.
            if (height > 62) {
                int labelOffset = (height - 48) / 2;
                g.drawImage(getImage(67), x + width + 10, y - 2, 0);
                drawLabel(g, "0\u952e\u7ffb\u9875", x + width + 8, y + labelOffset, 11, 2);
                drawTile(g, 0, getImage(67), x + width + 10, y + height + 2, 3, 0, 7, 5);
                return;
            }
            g.drawImage(getImage(67), x + width + 10, y - 2, 0);
            drawLabel(g, "0\u952e\u7ffb\u9875", x + width + 8, y + 5 - 2, 11, 2);
            drawTile(g, 0, getImage(67), x + width + 10, y + 5 + 48 + 2, 3, 0, 7, 5);
        }
    }

    /**
     * Thumb height is height / count, so 81 px over 10 entries gives 8 px, and entry 3 sits 24 px
     * down.
     */
    private static void drawScrollBar(Graphics g, int x, int y, int height, int index, int count) {
        int thumbHeight = height / count;
        g.setColor(9326650);
        g.fillRect(x + 2, y, 5, height);
        g.setColor(16762959);
        g.fillRect(x + 2, y + index * thumbHeight, 5, thumbHeight);
    }

    /**
     * Drops the frame images of one animation so they reload on next use; the Animation record
     * stays loaded. Does nothing before the table has been read.
     */
    private static void releaseAnimation(int groupIndex) {
        if (animations == null) {
            return;
        }
        Animation group = animations[groupIndex];
        for (int i = 0; i < group.imageIds.length; i++) {
            int imageId = group.imageIds[i];
            animationImages[imageId] = null;
        }
        System.gc();
    }

    /**
     * Game loop on its own thread: input first, then either a transition step or a normal frame,
     * each repainted synchronously and padded with sleep to 1000 / fps ms. An exception is printed
     * and the loop goes on to the next frame.
     */
    public final void run() {
        while (!exitRequested) {
            try {
                updateKeyState();
                handleInput();
                // Frame time is measured from here, so key handling is not counted against the
                // budget.
                frameStart = System.currentTimeMillis();
                long frameTime;
                if (inTransition) {
                    updateTransition();
                    repaint();
                    serviceRepaints();
                    // A frame that took 20 ms sleeps 46 ms more, 66 in all.
                    if ((frameTime = (System.currentTimeMillis() - frameStart)) < 1000L / fps) {
                        try {
                            Thread.sleep(1000L / fps - frameTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                repaint();
                serviceRepaints();
                if ((frameTime = (System.currentTimeMillis() - frameStart)) < 1000L / fps) {
                    try {
                        Thread.sleep(1000L / fps - frameTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stopping with release closes the Player before the midlet exits.
        stopSound(currentSound, true);
        midlet.exitGame();
    }

    /**
     * Queues a screen change that updateTransition carries out over the next ticks. Keys are
     * cleared so the press that caused the change is not seen by the next screen, and
     * previousScreen takes the screen current at the call, which back keys return to.
     */
    private void setScreen(byte screen, int flags, Object[] extra) {
        clearKeyState();
        this.transitionFlags = flags;
        if ((flags & 8) != 0) {
            // Flag 8 stops the current sound at once; flag 16 restarts it when the transition
            // ends.
            stopCurrentSound();
        }
        frameCounter = 0;
        nextScreen = screen;
        previousScreen = screenId;
        showTransition = (flags & 1) != 0;
        beginTransition();
    }

    /**
     * With step 10 the sprite reaches 256 after 26 ticks; its sprite is animation 5 on frame 1.
     */
    private void beginTransition() {
        transitionStarted = false;
        inTransition = true;
        transitionPos = 0;
        transitionStep = 10;
        if (showTransition) {
            transitionSprite = createSprite(5, 1, false);
            transitionSprite.setFrame(1, true);
        }
    }

    private void clearTransitionSprite() {
        transitionSprite = null;
    }

    /**
     * The first call runs the leave and enter hooks once. A transition without the sprite jumps to
     * 254 and ends in that same call; with the sprite, the position rises 10 a tick until 256.
     */
    private void updateTransition() {
        transitionPos += transitionStep;
        if (!transitionStarted) {
            if ((transitionFlags & 2) != 0) {
                leaveState(previousScreen);
            }
            if ((transitionFlags & 4) != 0) {
                changeState(nextScreen);
            }
            if (!showTransition) {
                transitionPos = 254;
            }
            transitionStarted = true;
        }
        if ((transitionStarted && transitionPos >= 256) || !showTransition) {
            inTransition = false;
            clearKeyState();
            screenId = nextScreen;
            transitionPos = 256;
            // Without an archive, arriving at screen 10 from screen 10, 4 or 8 picks wipeType
            // from randomInt(0, 1) and starts the wipe.
            if (!hasArchive && nextScreen == 10 && (previousScreen == 10 || previousScreen == 4 || previousScreen == 8)) {
                wipeType = randomInt(0, 1);
                initWipe();
            }
            clearTransitionSprite();
            // Sound restarts only after the new screen is in place, using the stored currentSound
            // and currentLoops.
            if ((transitionFlags & 16) != 0) {
                playSound(currentSound, currentLoops);
            }
        }
    }

    /**
     * Black screen with the transition sprite at x = transitionPos, y = 270, held on frame 1.
     */
    private void drawTransition(Graphics g) {
        if (!showTransition) {
            return;
        }
        g.setClip(0, 0, 240, 320);
        fillScreen(g, 0);
        if (transitionSprite != null) {
            if (transitionSprite.getFrame() != 1) {
                transitionSprite.setFrame(1, true);
            }
            transitionSprite.draw(g, transitionPos, 270, false, false, false);
            transitionSprite.advance();
        }
    }

    /**
     * When the canvas is hidden, except on screen 33, the game pauses and the sound stops without
     * releasing its Player, so key mask 64 can resume both.
     */
    public final void hideNotify() {
        if (screenId == 33) {
            return;
        }
        hidden = true;
        if (!paused) {
            paused = true;
            clearKeyState();
        }
        stopSound(currentSound, false);
    }

    public final void showNotify() {
        hidden = false;
    }

    /**
     * Three 30-frame images, each on its own fill colour, about 2 seconds each at 15 fps; frame 91
     * moves on to the sound prompt with flags 6.
     */
    private void drawSplash(Graphics g) {
        ++frameCounter;
        if (frameCounter > 90) {
            setScreen((byte) 2, 6, null);
            return;
        }
        fillScreen(g, 16748544);
        if (frameCounter < 30) {
            g.drawImage(getImage(57), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        if (frameCounter < 60) {
            fillScreen(g, 0);
            g.drawImage(getImage(26), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        fillScreen(g, 16777215);
        g.drawImage(getImage(25), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * In-game menu frame: background, a clipped list of five entry images 28 px apart that scrolls
     * once menuIndex passes 3, blinking arrows, the highlight sprite at the selected entry and, if
     * asked, the quit prompt.
     */
    private void drawGameMenu(Graphics g) {
        g.drawImage(getImage(51), 6, 45, 0);
        g.setClip(75, 114, 227, 110);
        int scrollRows;
        // menuIndex 5 scrolls two rows, so the first image moves up 56 px.
        if ((scrollRows = menuIndex - 3) < 0) {
            scrollRows = 0;
        }
        g.drawImage(getImage(52), 75, 142 - scrollRows * 28 + 0, 0);
        g.drawImage(getImage(53), 97, 142 - scrollRows * 28 + 28, 0);
        g.drawImage(getImage(54), 97, 142 - scrollRows * 28 + 56, 0);
        g.drawImage(getImage(55), 97, 142 - scrollRows * 28 + 84, 0);
        g.drawImage(getImage(56), 75, 142 - scrollRows * 28 + 112, 0);
        g.setClip(0, 0, 240, 320);
        if (menuIndex <= 3) {
            confirmMenu.draw(g, 120, 137, false, false, false);
            confirmMenu.advance();
        }
        ++animTimer;
        if (animTimer % 6 < 3) {
            drawTile(g, 0, getImage(44), 105, 91, 5, 0, 15, 26);
            drawTile(g, 0, getImage(44), 105, 228, 6, 0, 15, 26);
        } else {
            drawTile(g, 0, getImage(44), 105, 89, 5, 0, 15, 26);
            drawTile(g, 0, getImage(44), 105, 230, 6, 0, 15, 26);
        }
        switch (menuIndex) {
            case 0:
                buttonConfirm.draw(g, 165, 120 + menuIndex * 28, false, false, false);
                buttonConfirm.advance();
                break;
            case 1:
                buttonConfirm.draw(g, 154, 120 + menuIndex * 28, false, false, false);
                buttonConfirm.advance();
                break;
            case 2:
                buttonConfirm.draw(g, 133, 120 + menuIndex * 28, false, false, false);
                buttonConfirm.advance();
                break;
            case 3:
                buttonConfirm.draw(g, 133, 120 + menuIndex * 28, false, false, false);
                buttonConfirm.advance();
                break;
            case 4:
                buttonConfirm.draw(g, 133, 204, false, false, false);
                buttonConfirm.advance();
                break;
            case 5:
                buttonConfirm.draw(g, 155, 204, false, false, false);
                buttonConfirm.advance();
                break;
        }
        if (confirmQuit) {
            drawPanel(g, 0, confirmTop, 240, confirmHeight);
            drawOutlinedString(g, "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?", (240 - font.stringWidth("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?")) / 2, confirmTextY);
        }
    }

    /**
     * In-game menu keys: 260 and 2056 move with wrap over menuItemCount, 176 runs the entry and 64
     * returns to play with flags 2. With showExtraPage, entry 3 is sound settings and quit moves
     * from 4 to 5.
     */
    private void handleGameMenuInput() {
        if (!subMenuOpen && !confirmQuit) {
            if (isPressed(260)) {
                if (--menuIndex < 0) {
                    menuIndex = menuItemCount - 1;
                    return;
                }
            } else {
                if (isPressed(2056)) {
                    menuIndex = (byte) ((menuIndex + 1) % menuItemCount);
                    return;
                }
                if (isPressed(176)) {
                    if (emulatorMode) {
                        if (showExtraPage) {
                            switch (menuIndex) {
                                case 0:
                                    {
                                        // buying the pack adds items and 1000 gold, refused if a limit would be exceeded
                                        int afterItem1 = ammo[1] + 10;
                                        int afterItem0 = ammo[0] + 5;
                                        // The bundle is 5 of slot 0, 10 of slot 1 and 1000
                                        // currency, the grant handleEvent applies for id 7, so
                                        // each limit is checked first.
                                        if (afterItem1 <= 99 && afterItem0 <= 99) {
                                            if (mode == 0) {
                                                if (gold + 1000 > 99999) {
                                                    showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                                    return;
                                                }
                                                if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                                    keyReleased(0);
                                                    clearKeyState();
                                                    dialog.attachTo(dialog);
                                                    return;
                                                }
                                                break;
                                            }
                                            if (mode == 1) {
                                                if (diamonds + 1000 > 99999) {
                                                    showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                                    return;
                                                }
                                                if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                                    keyReleased(0);
                                                    clearKeyState();
                                                    dialog.attachTo(dialog);
                                                    return;
                                                }
                                            }
                                            break;
                                        }
                                        showMessage("\u5c06\u8d85\u51fa\u6700\u5927\u6570\u91cf99\u4e2a,\u65e0\u9700\u8d2d\u4e70");
                                        return;
                                    }
                                case 1:
                                    setScreen((byte) 10, 2, null);
                                    return;
                                case 2:
                                    setScreen((byte) 20, 4, null);
                                    return;
                                case 3:
                                    setScreen((byte) 7, 4, null);
                                    return;
                                case 4:
                                    setScreen((byte) 6, 4, null);
                                    return;
                                case 5:
                                    confirmQuit = true;
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        switch (menuIndex) {
                            case 0:
                                {
                                    int afterItem1 = ammo[1] + 10;
                                    int afterItem0 = ammo[0] + 5;
                                    if (afterItem1 <= 99 && afterItem0 <= 99) {
                                        if (mode == 0) {
                                            if (gold + 1000 > 99999) {
                                                showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                                return;
                                            }
                                            if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                                keyReleased(0);
                                                clearKeyState();
                                                dialog.attachTo(dialog);
                                                return;
                                            }
                                            break;
                                        }
                                        if (mode == 1) {
                                            if (diamonds + 1000 > 99999) {
                                                showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                                return;
                                            }
                                            if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                                keyReleased(0);
                                                clearKeyState();
                                                dialog.attachTo(dialog);
                                                return;
                                            }
                                        }
                                        break;
                                    }
                                    showMessage("\u5c06\u8d85\u51fa\u6700\u5927\u6570\u91cf99\u4e2a,\u65e0\u9700\u8d2d\u4e70");
                                    return;
                                }
                            case 1:
                                setScreen((byte) 10, 2, null);
                                return;
                            case 2:
                                setScreen((byte) 20, 4, null);
                                return;
                            case 3:
                                setScreen((byte) 6, 4, null);
                                return;
                            case 4:
                                confirmQuit = true;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    if (showExtraPage) {
                        switch (menuIndex) {
                            case 0:
                                {
                                    int afterItem1 = ammo[1] + 10;
                                    int afterItem0 = ammo[0] + 5;
                                    if (afterItem1 <= 99 && afterItem0 <= 99) {
                                        if (mode == 0) {
                                            if (gold + 1000 > 99999) {
                                                showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                                return;
                                            }
                                            if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                                keyReleased(0);
                                                clearKeyState();
                                                dialog.attachTo(dialog);
                                                return;
                                            }
                                            break;
                                        }
                                        if (mode == 1) {
                                            if (diamonds + 1000 > 99999) {
                                                showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                                return;
                                            }
                                            if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                                keyReleased(0);
                                                clearKeyState();
                                                dialog.attachTo(dialog);
                                                return;
                                            }
                                        }
                                        break;
                                    }
                                    showMessage("\u5c06\u8d85\u51fa\u6700\u5927\u6570\u91cf99\u4e2a,\u65e0\u9700\u8d2d\u4e70");
                                    return;
                                }
                            case 1:
                                setScreen((byte) 10, 2, null);
                                return;
                            case 2:
                                setScreen((byte) 20, 4, null);
                                return;
                            case 3:
                                setScreen((byte) 7, 4, null);
                                return;
                            case 4:
                                setScreen((byte) 6, 4, null);
                                return;
                            case 5:
                                confirmQuit = true;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    switch (menuIndex) {
                        case 0:
                            {
                                int afterItem1 = ammo[1] + 10;
                                int afterItem0 = ammo[0] + 5;
                                if (afterItem1 <= 99 && afterItem0 <= 99) {
                                    if (mode == 0) {
                                        if (gold + 1000 > 99999) {
                                            showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                            return;
                                        }
                                        if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                            keyReleased(0);
                                            clearKeyState();
                                            dialog.attachTo(dialog);
                                            return;
                                        }
                                        break;
                                    }
                                    if (mode == 1) {
                                        if (diamonds + 1000 > 99999) {
                                            showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                            return;
                                        }
                                        if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                            keyReleased(0);
                                            clearKeyState();
                                            dialog.attachTo(dialog);
                                            return;
                                        }
                                    }
                                    break;
                                }
                                showMessage("\u5c06\u8d85\u51fa\u6700\u5927\u6570\u91cf99\u4e2a,\u65e0\u9700\u8d2d\u4e70");
                                return;
                            }
                        case 1:
                            setScreen((byte) 10, 2, null);
                            return;
                        case 2:
                            setScreen((byte) 20, 4, null);
                            return;
                        case 3:
                            setScreen((byte) 6, 4, null);
                            return;
                        case 4:
                            confirmQuit = true;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (isPressed(64)) {
                    setScreen((byte) 10, 2, null);
                }
            }
        } else {
            // While the quit prompt is up, 64 dismisses it and 176 quits.
            if (isPressed(64)) {
                subMenuOpen = false;
                confirmQuit = false;
                return;
            }
            if (isPressed(176) && confirmQuit) {
                gameOver2 = false;
                confirmQuit = false;
                // leaving to the main menu restores the values saved for the current level
                if (mode == 0) {
                    bestScores[stage] = savedBestScore;
                    bestStars[stage] = savedBestStars;
                    gold = savedGold;
                }
                // Game state is reset before the menu transition starts, and the save is reloaded
                // after it.
                resetGameState();
                setScreen((byte) 4, 7, null);
                reloadSavedGame();
                return;
            }
        }
    }

    private static void drawImageAt(Graphics g, Image img, int x, int y) {
        g.drawImage(img, x, y, 0);
    }

    /**
     * Shows the clipW × clipH window at (clipX, clipY) of the image at (x, y), then resets the
     * clip to the full screen; paintHud uses it to draw part of a bar.
     */
    private static void drawClippedImage(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipW, int clipH) {
        g.setClip(x, y, clipW, clipH);
        g.drawImage(img, x - clipX, y - clipY, 0);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * y sets both posY and prevY. The effect lives 100 ticks in the effects list.
     */
    public static void spawnEffect(int worldX, int y) {
        Actor effect;
        (effect = createSprite(18, 0, true)).posX = worldX;
        effect.posY = y;
        effect.prevY = y;
        effect.scale = 100;
        spriteList.add(effect);
    }

    private static void releaseBackground() {
        releaseImage(backgroundImage);
        backgroundImage = null;
    }

    /**
     * Opens the bottom dialog: loads the portrait for a non-zero iconIndex, sizes the title
     * banner, parses the rich text and fills the first page. Keys are cleared so the opening press
     * does not advance it.
     */
    private static void showDialog(String title, String data, int iconIndex) {
        if (iconIndex != 0) {
            portraitImage = getImage(popupIconIds[iconIndex - 1]);
        }
        rowsPerPage = 2;
        dialogOpenSize = 0;
        dialogOpenStyle = randomInt(1, 2);
        dialogOpened = false;
        dialogActive = true;
        dialogTitle = title;
        popupIconIndex = iconIndex;
        // A four-character title with 12 px glyphs gives a 68 px banner.
        bannerWidth = charWidth * title.length() + 20;
        titleTextX = 5 + (bannerWidth - font.stringWidth(title)) / 2;
        richTextParts = new String[4];
        charTable = new char[2][];
        charDelay = 0;
        charTimer = 0;
        onLastPage = false;
        parseRichText(data);
        nextTextPage();
        if (!richTextParts[2].equals("")) {
            // field 2 holds 8-character groups: two prefix characters, then six hex digits
            popupColors = new int[richTextParts[2].length() / 8];
            for (int i = 0; i < popupColors.length; i++) {
                // The default code "0xff0000" becomes "ff0000", which parses to 16711680.
                popupColors[i] = Integer.parseInt(richTextParts[2].substring(2 + i * 8, (i + 1) * 8), 16);
            }
        }
        clearKeyState();
    }

    /**
     * Closes the dialog and drops its text, its tables and the cached portrait image.
     */
    private static void closeDialog() {
        dialogActive = false;
        dialogTitle = null;
        portraitImage = null;
        if (popupIconIndex != 0) {
            clearImage(popupIconIds[popupIconIndex - 1]);
        }
        richTextParts = null;
        charTable = (char[][]) null;
        colorCodes = null;
    }

    /**
     * Fills with an ARGB colour: alpha 0xff draws a plain rectangle, alpha 0 draws nothing, and
     * anything between builds a pixel array drawn with blending.
     */
    private static void fillColorRect(Graphics g, int x, int y, int w, int h, int color) {
        if (w > 0 && h > 0) {
            // fully opaque colour: plain fill
            if ((color & ~0xffffff) == -16777216) {
                g.setColor(color);
                g.fillRect(x, y, w, h);
                return;
            }
            // translucent colour: build the pixel buffer by doubling copies and draw it with alpha
            if ((color & ~0xffffff) != 0) {
                int[] pixels;
                (pixels = new int[w * h])[0] = color;
                int chunk;
                // Doubling copies fill the array in few steps: 240 × 320 = 76800 pixels takes 17
                // arraycopy calls.
                for (int filled = 1; filled < pixels.length; filled += chunk) {
                    chunk = filled;
                    if (filled + chunk > pixels.length) {
                        chunk = pixels.length - filled;
                    }
                    System.arraycopy(pixels, 0, pixels, filled, chunk);
                }
                g.drawRGB(pixels, 0, w, x, y, w, h, true);
            }
        }
    }

    private static void drawPanel(Graphics graphics, int x, int y, int width, int height) {
        drawFramedBox(graphics, x, y, width, height);
    }

    /**
     * Boxes by style: 0 is a fill inside an outline, 1 and 3 a fill with edges that stop short of
     * the corners, 2 a fill with edge lines, 4 and 5 a fill with full edges, and 4 also an inner
     * rectangle. lineColor and innerLineColor of -1 are skipped, and style 2 also skips edge
     * colours of -1 and draws nothing at zero width or height.
     */
    private static void drawBevel(int style, Graphics graphics, int x, int y, int width, int height,
            int topLeftColor, int bottomRightColor, int fillColor, int lineColor, int innerLineColor) {
        switch (style) {
            case 0:
                graphics.setColor(topLeftColor);
                graphics.drawLine(x, y - 1, x + width, y - 1);
                graphics.drawLine(x - 1, y, x - 1, y + height);
                graphics.setColor(fillColor);
                // Fills cover width + 1 by height + 1, so x + width is the last filled column.
                graphics.fillRect(x, y, width + 1, height + 1);
                graphics.setColor(bottomRightColor);
                graphics.drawLine(x + width + 1, y, x + width + 1, y + height);
                graphics.drawLine(x, y + height + 1, x + width, y + height + 1);
                if (lineColor != -1) {
                    graphics.setColor(lineColor);
                    graphics.drawLine(x, y + height, x + width, y + height);
                }
                if (innerLineColor != -1) {
                    graphics.setColor(innerLineColor);
                    graphics.drawLine(x, y + height - 1, x + width, y + height - 1);
                    return;
                }
                break;
            case 1:
                graphics.setColor(fillColor);
                graphics.fillRect(x, y, width + 1, height + 1);
                graphics.setColor(topLeftColor);
                graphics.drawLine(x, y, x, y);
                graphics.drawLine(x + width, y, x + width, y);
                graphics.drawLine(x - 1, y + 1, x - 1, y + height - 1);
                graphics.drawLine(x + 1, y - 1, x + width - 1, y - 1);
                graphics.setColor(bottomRightColor);
                graphics.drawLine(x, y + height, x, y + height);
                graphics.drawLine(x + width, y + height, x + width, y + height);
                graphics.drawLine(x + 1, y + height + 1, x + width - 1, y + height + 1);
                graphics.drawLine(x + width + 1, y + 1, x + width + 1, y + height - 1);
                if (lineColor != -1) {
                    graphics.setColor(lineColor);
                    graphics.drawLine(x + 1, y + height, x + width - 1, y + height);
                }
                if (innerLineColor != -1) {
                    graphics.setColor(innerLineColor);
                    graphics.drawLine(x, y + height - 1, x + width, y + height - 1);
                    return;
                }
                break;
            case 2:
                if (width != 0 && height != 0) {
                    graphics.setColor(fillColor);
                    graphics.fillRect(x, y, width + 1, height + 1);
                    if (topLeftColor != -1) {
                        graphics.setColor(topLeftColor);
                        graphics.drawLine(x, y, x, y + height);
                        graphics.drawLine(x, y, x + width, y);
                    }
                    if (bottomRightColor != -1) {
                        graphics.setColor(bottomRightColor);
                        graphics.drawLine(x, y + height, x + width, y + height);
                        graphics.drawLine(x + width, y, x + width, y + height);
                    }
                    if (lineColor != -1) {
                        graphics.setColor(lineColor);
                        graphics.drawLine(x, y + height, x + width, y + height);
                    }
                    if (innerLineColor != -1) {
                        graphics.setColor(innerLineColor);
                        graphics.drawLine(x, y + height - 1, x + width, y + height - 1);
                        return;
                    }
                }
                break;
            case 3:
                graphics.setColor(fillColor);
                graphics.fillRect(x, y, width + 1, height + 1);
                graphics.setColor(topLeftColor);
                graphics.drawLine(x, y, x, y);
                graphics.drawLine(x + width, y, x + width, y);
                graphics.drawLine(x - 1, y + 1, x - 1, y + height - 1);
                graphics.drawLine(x + 1, y - 1, x + width - 1, y - 1);
                graphics.setColor(bottomRightColor);
                graphics.drawLine(x, y + height, x, y + height);
                graphics.drawLine(x + width, y + height, x + width, y + height);
                graphics.drawLine(x + 1, y + height + 1, x + width - 1, y + height + 1);
                graphics.drawLine(x + width + 1, y + 1, x + width + 1, y + height - 1);
                if (lineColor != -1) {
                    graphics.setColor(lineColor);
                    graphics.drawLine(x + width, y + 1, x + width, y + height - 1);
                }
                if (innerLineColor != -1) {
                    graphics.setColor(innerLineColor);
                    graphics.drawLine(x + 1, y + height, x + width - 1, y + height);
                }
                break;
            case 4:
                graphics.setColor(fillColor);
                graphics.fillRect(x, y, width + 1, height + 1);
                graphics.setColor(topLeftColor);
                graphics.drawLine(x, y, x, y);
                graphics.drawLine(x + width, y, x + width, y);
                graphics.drawLine(x - 1, y, x - 1, y + height);
                graphics.drawLine(x, y - 1, x + width, y - 1);
                graphics.setColor(bottomRightColor);
                graphics.drawLine(x, y + height, x, y + height);
                graphics.drawLine(x + width, y + height, x + width, y + height);
                graphics.drawLine(x, y + height + 1, x + width, y + height + 1);
                graphics.drawLine(x + width + 1, y, x + width + 1, y + height);
                if (lineColor != -1) {
                    graphics.setColor(lineColor);
                    graphics.drawLine(x + 1, y + height, x + width - 1, y + height);
                }
                if (innerLineColor != -1) {
                    graphics.setColor(innerLineColor);
                    graphics.drawLine(x, y + height - 1, x + width, y + height - 1);
                }
                graphics.setColor(Palette.BUTTON_COLORS[1]);
                graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
                return;
            case 5:
                graphics.setColor(fillColor);
                graphics.fillRect(x, y, width + 1, height + 1);
                graphics.setColor(topLeftColor);
                graphics.drawLine(x, y, x, y);
                graphics.drawLine(x + width, y, x + width, y);
                graphics.drawLine(x - 1, y, x - 1, y + height);
                graphics.drawLine(x, y - 1, x + width, y - 1);
                graphics.setColor(bottomRightColor);
                graphics.drawLine(x, y + height, x, y + height);
                graphics.drawLine(x + width, y + height, x + width, y + height);
                graphics.drawLine(x, y + height + 1, x + width, y + height + 1);
                graphics.drawLine(x + width + 1, y, x + width + 1, y + height);
                if (lineColor != -1) {
                    graphics.setColor(lineColor);
                    graphics.drawLine(x + 1, y + height, x + width - 1, y + height);
                }
                if (innerLineColor != -1) {
                    graphics.setColor(innerLineColor);
                    graphics.drawLine(x, y + height - 1, x + width, y + height - 1);
                    return;
                }
                break;
            default:
                break;
        }
    }

    // Draws nested outlines in the frame colors, then fills the inside with the last one.
    private static void drawFramedBox(Graphics graphics, int x, int y, int width, int height) {
        for (int i = 0; i < Palette.FRAME_COLORS.length - 1; i++) {
            graphics.setColor(Palette.FRAME_COLORS[i]);
            // Each outline sits one pixel further in, so with four colours there are three
            // outlines and a fill starting 3 px inside.
            graphics.drawRect(x + i, y + i, width - i * 2, height - i * 2);
        }
        graphics.setColor(Palette.FRAME_COLORS[Palette.FRAME_COLORS.length - 1]);
        graphics.fillRect(x + Palette.FRAME_COLORS.length - 1, y + Palette.FRAME_COLORS.length - 1,
                width - (Palette.FRAME_COLORS.length - 1) * 2 + 1,
                height - (Palette.FRAME_COLORS.length - 1) * 2 + 1);
    }

    /**
     * Draws the bottom dialog and reveals its text one character at a time. The animated branch
     * slides a translucent box open before drawing; the other branch, which render uses, draws
     * framed boxes at once. Character i sits in column i % charsPerRow and row i / charsPerRow of
     * the glyph grid from x = 10 and textTop.
     */
    private static void drawDialog(Graphics graphics, boolean animated) {
        if (dialogActive) {
            if (animated) {
                if (dialogOpenStyle == 0) {
                    fillColorRect(graphics, 0, dialogY, dialogOpenSize, dialogHeight, 1342987002);
                    if (dialogOpenSize < 240) {
                        dialogOpenSize += 40;
                    } else if (dialogOpenSize >= 240) {
                        dialogOpened = true;
                    }
                } else if (dialogOpenStyle == 1) {
                    fillColorRect(graphics, 0, 320 - dialogOpenSize, 240, dialogOpenSize, 1342987002);
                    if (dialogOpenSize < dialogHeight) {
                        dialogOpenSize += 10;
                    } else if (dialogOpenSize >= dialogHeight) {
                        dialogOpened = true;
                    }
                }
                if (dialogOpened) {
                    if (popupIconIndex != 0) {
                        // The portrait is right-aligned to x = 240 with its bottom 5 pixels below
                        // dialogY. portraitImage must be loaded whenever popupIconIndex is
                        // non-zero.
                        drawImageAt(graphics, portraitImage, 240 - portraitImage.getWidth(),
                                dialogY - portraitImage.getHeight() + 5);
                    }
                    drawOutlinedString(graphics, dialogTitle, titleTextX, titleTextY);
                    for (int i = 0; i < charIndex; i++) {
                        // '&' marks a colored glyph: the glyph is in row 1, its color index in colorCodes
                        if (charTable[0][i] == '&') {
                            // colorCodes holds one decimal digit per character position, parsed as
                            // an index into popupColors, so only entries 0 to 9 can be reached. A
                            // non-digit at that position throws NumberFormatException, and a
                            // colorCodes shorter than the '&' position throws on substring.
                            drawChar(graphics, charTable[1][i], 10 + i % charsPerRow * charWidth,
                                    textTop + i / charsPerRow * lineHeight + 2,
                                    popupColors[Integer.parseInt(colorCodes.substring(i, i + 1))]);
                        } else {
                            // With 18 characters per row and 12 px glyphs, character 20 sits in
                            // the second row at x = 34.
                            drawChar(graphics, charTable[0][i], 10 + i % charsPerRow * charWidth,
                                    textTop + i / charsPerRow * lineHeight + 2, 16777215);
                        }
                    }
                    if (charTimer++ > charDelay && charIndex < charTable[0].length) {
                        charIndex++;
                        charTimer = 0;
                    }
                }
            } else {
                if (popupIconIndex != 0) {
                    drawImageAt(graphics, portraitImage, 240 - portraitImage.getWidth(),
                            dialogY - portraitImage.getHeight() + 5);
                }
                drawFramedBox(graphics, 0, dialogY, 240, dialogHeight);
                // The title banner is left out for the title updateGame uses for stage hints.
                if (!dialogTitle.equals("\u63d0\u793a")) {
                    drawFramedBox(graphics, 5, boxY, bannerWidth, bannerHeight);
                    drawOutlinedString(graphics, dialogTitle, titleTextX, titleTextY + 2);
                }
                for (int i = 0; i < charIndex; i++) {
                    if (charTable[0][i] == '&') {
                        drawChar(graphics, charTable[1][i], 10 + i % charsPerRow * charWidth,
                                textTop + i / charsPerRow * lineHeight + 2,
                                popupColors[Integer.parseInt(colorCodes.substring(i, i + 1))]);
                    } else {
                        drawChar(graphics, charTable[0][i], 10 + i % charsPerRow * charWidth,
                                textTop + i / charsPerRow * lineHeight + 2, 0);
                    }
                }
                if (charTimer++ > charDelay && charIndex < charTable[0].length) {
                    charIndex++;
                    charTimer = 0;
                }
            }
        }
    }

    /**
     * Sets the start values and limits for the transition chosen by wipeType. Only the fields named
     * in a case are set; the others keep earlier values, and the matching paintWipe case does not
     * read them. An unknown id changes nothing.
     */
    private static void initWipe() {
        switch (wipeType) {
            case 0:
                // wipeMaxWidth is the strip pitch and the limit, stripCount the number of strips,
                // and wipeStepX the first growth step; each frame's step is one larger than the
                // last.
                wipeMaxWidth = 30;
                stripCount = 9;
                wipeWidth = 0;
                wipeMaxHeight = 0;
                wipeHeight = 0;
                wipeStepX = 1;
                return;
            case 1:
                wipeMaxHeight = 40;
                stripCount = 9;
                wipeHeight = 0;
                wipeWidth = 0;
                wipeMaxWidth = 0;
                wipeStepY = 1;
                return;
            case 2:
                wipeMaxWidth = 30;
                wipeMaxHeight = 40;
                wipeWidth = 0;
                wipeHeight = 0;
                stripCount = 9;
                wipeStepX = 4;
                wipeStepY = 5;
                return;
            // Cases 3 and 4 share one setup. They grow both axes and end on wipeHeight reaching
            // 160.
            case 3:
            case 4:
                wipeMaxWidth = 120;
                wipeMaxHeight = 160;
                wipeWidth = 0;
                wipeHeight = 0;
                wipeStepX = 4;
                wipeStepY = 5;
                return;
            case 5:
            case 6:
                wipeWidth = 0;
                wipeMaxWidth = 240;
                wipeStepX = 10;
                return;
            case 7:
            case 8:
                wipeHeight = 0;
                wipeMaxHeight = 320;
                wipeStepY = 10;
                return;
            case 9:
            case 10:
                wipeHeight = 0;
                wipeMaxHeight = 160;
                wipeStepY = 6;
                return;
            case 11:
            case 12:
                wipeWidth = 0;
                wipeMaxWidth = 120;
                wipeStepX = 6;
                return;
            case 13:
            case 14:
                wipeWidth = 0;
                wipeHeight = 0;
                wipeMaxWidth = 120;
                wipeMaxHeight = 160;
                wipeStepX = 8;
                wipeStepY = 10;
                return;
            case 15:
            case 16:
            case 17:
            case 18:
                wipeWidth = 0;
                wipeHeight = 0;
                wipeMaxWidth = 240;
                wipeMaxHeight = 320;
                wipeStepX = 8;
                wipeStepY = 10;
                return;
            case 19:
                wipeWidth = 0;
                wipeMaxWidth = 240;
                wipeMaxHeight = 80;
                rowCount = 4;
                wipeStepX = 6;
                return;
            case 20:
                wipeHeight = 0;
                wipeMaxHeight = 320;
                wipeMaxWidth = 60;
                columnCount = 4;
                wipeStepY = 6;
                return;
            default:
                return;
        }
    }

    /**
     * Each wipe copy renders the whole frame again under a new clip.
     */
    private void drawContent(Graphics graphics) {
        render(graphics);
    }

    /**
     * Draws one frame of the transition selected by wipeType, advancing its counters. -1 means none
     * is running. initWipe must have run for the current wipeType first.
     */
    private void paintWipe(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        switch (wipeType) {
            case -1:
                render(graphics);
                return;
            case 0:
                if (wipeWidth < wipeMaxWidth) {
                    wipeWidth += wipeStepX++;
                    int i = stripCount;
                    while (--i >= 0) {
                        graphics.setClip(i * wipeMaxWidth, 0, wipeWidth, 320);
                        drawContent(graphics);
                        graphics.setColor(0);
                        graphics.fillRect(i * wipeMaxWidth, 0, wipeWidth, 320);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    break;
                }
                wipeType = -1;
                return;
            case 1:
                if (!dialogActive) {
                    if (wipeHeight < wipeMaxHeight) {
                        wipeHeight += wipeStepY++;
                        int j = stripCount;
                        while (--j >= 0) {
                            graphics.setClip(0, j * wipeMaxHeight, 240, wipeHeight);
                            drawContent(graphics);
                            graphics.setColor(0);
                            graphics.fillRect(0, j * wipeMaxHeight, 240, wipeHeight);
                            graphics.setClip(0, 0, 240, 320);
                        }
                        break;
                    }
                    wipeType = -1;
                    return;
                }
                drawContent(graphics);
                return;
            case 2:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    int k = stripCount;
                    while (--k >= 0) {
                        int col = stripCount;
                        while (--col >= 0) {
                            graphics.setClip(col * wipeMaxWidth, k * wipeMaxHeight, wipeWidth, wipeHeight);
                            drawContent(graphics);
                            graphics.setClip(0, 0, 240, 320);
                        }
                    }
                    break;
                }
                wipeType = -1;
                return;
            case 3:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    // This is a rectangle centered on (120, 160) with half-sizes wipeWidth and
                    // wipeHeight, and it ends once wipeHeight reaches 160.
                    graphics.setClip(120 - wipeWidth, 160 - wipeHeight, wipeWidth << 1, wipeHeight << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 4:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    graphics.setClip(0, 0, 240, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(0, 320 - wipeHeight, 240, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    // Shift binds looser than minus, so this height is (160 - wipeHeight) * 2, the
                    // band left between the top and bottom strips.
                    graphics.setClip(0, wipeHeight, wipeWidth, 160 - wipeHeight << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(240 - wipeWidth, wipeHeight, wipeWidth, 160 - wipeHeight << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 5:
                if (wipeWidth < wipeMaxWidth) {
                    wipeWidth += wipeStepX++;
                    graphics.setClip(0, 0, wipeWidth, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 6:
                if (wipeWidth < wipeMaxWidth) {
                    wipeWidth += wipeStepX++;
                    graphics.setClip(240 - wipeWidth, 0, wipeWidth, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 7:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    graphics.setClip(0, 0, 240, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 8:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    graphics.setClip(0, 320 - wipeHeight, 240, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 9:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    graphics.setClip(0, 0, 240, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(0, 320 - wipeHeight, 240, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 10:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    // With wipeMaxHeight 160, the band opens from the vertical center outward,
                    // spanning 160 - wipeHeight to 160 + wipeHeight.
                    graphics.setClip(0, wipeMaxHeight - wipeHeight, 240, wipeHeight << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 11:
                if (wipeWidth < wipeMaxWidth) {
                    wipeWidth += wipeStepX++;
                    graphics.setClip(0, 0, wipeWidth, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(240 - wipeWidth, 0, wipeWidth, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 12:
                if (wipeWidth < wipeMaxWidth) {
                    wipeWidth += wipeStepX++;
                    graphics.setClip(wipeMaxWidth - wipeWidth, 0, wipeWidth << 1, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 13:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    graphics.setClip(0, wipeMaxHeight - wipeHeight, 240, wipeHeight << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(wipeMaxWidth - wipeWidth, 0, wipeWidth << 1, wipeMaxHeight - wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(wipeMaxWidth - wipeWidth, wipeMaxHeight + wipeHeight, wipeWidth << 1, wipeMaxHeight - wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 14:
                if (wipeWidth < wipeMaxWidth) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    int width = wipeWidth;
                    int height = wipeHeight;
                    graphics.setClip(0, 0, width, height);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(0, 320 - wipeHeight, width, height);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(240 - wipeWidth, 0, width, height);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 240);
                    graphics.setClip(240 - wipeWidth, 320 - wipeHeight, width, height);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 15:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    graphics.setClip(0, 320 - wipeHeight, wipeWidth, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 16:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    // wipeMaxWidth and wipeMaxHeight are 240 and 320 here, so this rectangle is
                    // anchored at the bottom-right corner.
                    graphics.setClip(wipeMaxWidth - wipeWidth, wipeMaxHeight - wipeHeight, wipeWidth, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 17:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    graphics.setClip(0, 0, wipeWidth, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 18:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    wipeWidth += wipeStepX++;
                    graphics.setClip(240 - wipeWidth, 0, wipeWidth, wipeHeight);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                wipeType = -1;
                return;
            case 19:
                if (wipeWidth < wipeMaxWidth) {
                    wipeWidth += wipeStepX++;
                    int row = rowCount;
                    while (--row >= 0) {
                        // even rows open from the left, odd rows from the right
                        if ((row & 1) == 0) {
                            graphics.setClip(0, row * wipeMaxHeight, wipeWidth, wipeMaxHeight);
                        } else {
                            graphics.setClip(240 - wipeWidth, row * wipeMaxHeight, wipeWidth, wipeMaxHeight);
                        }
                        drawContent(graphics);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    break;
                }
                wipeType = -1;
                return;
            case 20:
                if (wipeHeight < wipeMaxHeight) {
                    wipeHeight += wipeStepY++;
                    int column = columnCount;
                    while (--column >= 0) {
                        // even columns open from the top, odd columns from the bottom
                        if ((column & 1) == 0) {
                            graphics.setClip(column * wipeMaxWidth, 0, wipeMaxWidth, wipeHeight);
                        } else {
                            graphics.setClip(column * wipeMaxWidth, wipeMaxHeight - wipeHeight, wipeMaxWidth, wipeHeight);
                        }
                        drawContent(graphics);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    break;
                }
                wipeType = -1;
                break;
            default:
                return;
        }
    }

    /**
     * Key mask 144 (key 5 or raw codes 5 and 20) first reveals the whole page, then turns it, and
     * on the last page closes the dialog unless exiting is set outside screen 24. A running wipe
     * is cut short.
     */
    private static void handleDialogInput() {
        if (isPressed(144)) {
            if (wipeType != -1) {
                wipeType = -1;
            }
            if (charIndex < charTable[0].length) {
                charIndex = charTable[0].length;
            } else if (onLastPage) {
                if (screenId == 24) {
                    closeDialog();
                }
                if (!exiting) {
                    closeDialog();
                }
            } else {
                nextTextPage();
            }
            clearKeyState();
        }
    }

    // Splits text marked with '@' pairs into plain text, marker chars, colour codes and colour indices.
    private static void parseRichText(String s) {
        StringBuffer source = new StringBuffer(s);
        StringBuffer plain = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        StringBuffer colors = new StringBuffer();
        StringBuffer colorIndices = new StringBuffer();
        int tagIndex = 0;
        int inTag = 0;
        int hasColor = 0;
        // For "ab@xy@c", plain becomes "ab&&c", colors becomes "0xff0000" and colorIndices
        // "ab00c"; x and y go to marks for the two '&' slots.
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            if (inTag == 0) {
                if (ch == '@') {
                    inTag = 1;
                    continue;
                }
            } else if (ch == '@') {
                inTag = 0;
                hasColor = 0;
                tagIndex++;
                continue;
            }
            if (inTag == 0) {
                plain.append(ch);
                colorIndices.append(ch);
                marks.append('\u6211');
            } else {
                // A tag that opens with '0' carries its own 8-character colour code before its
                // characters, as in "@0x00ff00hi@".
                if (ch == '0') {
                    hasColor = 1;
                }
                if (hasColor != 0) {
                    if (colors.length() / 8 == tagIndex) {
                        colors.append(ch);
                    } else {
                        colorIndices.append(tagIndex);
                        plain.append('&');
                        marks.append(ch);
                    }
                } else {
                    // Without a code the tag gets red, and the tag's later characters reuse that
                    // entry.
                    colors.append("0xff0000");
                    colorIndices.append(tagIndex);
                    plain.append('&');
                    marks.append(ch);
                    hasColor = 1;
                }
            }
        }
        richTextParts[0] = plain.toString();
        richTextParts[1] = marks.toString();
        richTextParts[2] = colors.toString();
        richTextParts[3] = colorIndices.toString();
    }

    /**
     * Moves to the next page of up to charsPerRow × rowsPerPage characters, 36 with 18 per row,
     * and sets onLastPage when the text ends within it.
     */
    private static void nextTextPage() {
        charIndex = 0;
        charTable[0] = new char[charsPerRow * rowsPerPage];
        pageStart = pageEnd;
        pageEnd += charTable[0].length;
        if (pageEnd >= richTextParts[0].length()) {
            pageEnd = richTextParts[0].length();
            onLastPage = true;
        }
        charTable[0] = richTextParts[0].substring(pageStart, pageEnd).toCharArray();
        charTable[1] = richTextParts[1].substring(pageStart, pageEnd).toCharArray();
        colorCodes = richTextParts[3].substring(pageStart, pageEnd);
    }

    private static void drawChar(Graphics graphics, char ch, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Draws black text with a white one-pixel outline.
    private static void drawOutlinedString(Graphics graphics, String text, int x, int y) {
        graphics.setColor(16777215);
        graphics.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawTitle(Graphics graphics) {
        drawOutlinedString(graphics, titleText, titleX, titleY);
    }

    /**
     * Wraps on '^' to 230 px and clears keys so the press that led here does not close the popup.
     */
    public static void showPopup(String text) {
        popupShown = true;
        popupLines = wrapText(text, font, 230, '^');
        clearKeyState();
    }

    /**
     * Also removes the head of messageQueue when there is one, so render can show the next
     * message.
     */
    private static void closePopup() {
        popupShown = false;
        popupLines = null;
        if (!messageQueue.isEmpty()) {
            messageQueue.removeAt(0);
        }
    }

    /**
     * Centred on y = 160, one lineHeight per wrapped line plus 10 px of padding.
     */
    private static void drawPopup(Graphics graphics) {
        int height = lineHeight * popupLines.length + 10;
        int top = 160 - height / 2;
        if (displayMode != 1) {
            drawPanel(graphics, 0, top, 240, height);
        }
        for (int i = 0; i < popupLines.length; i++) {
            int x = 240 - font.stringWidth(popupLines[i]) >> 1;
            drawOutlinedString(graphics, popupLines[i], x, top + 5 + i * lineHeight);
        }
    }

    private static void updatePopup() {
        if (isPressed(144)) {
            closePopup();
            clearKeyState();
        }
    }

    /**
     * Shows a notice that updateNotice closes by timer.
     */
    public static void showNotice(String text) {
        hasNotice = true;
        noticeLines = wrapText(text, font, 230, '^');
        noticeTimer = 0;
        font.stringWidth(text);
        clearKeyState();
    }

    private static void closeNotice() {
        hasNotice = false;
        noticeLines = null;
        noticeTimer = 0;
    }

    /**
     * Centred on y = 60, near the top of the screen.
     */
    private static void drawNotice(Graphics graphics) {
        int height = lineHeight * noticeLines.length + 10;
        int top = 60 - height / 2;
        drawPanel(graphics, 0, top, 240, height);
        for (int i = 0; i < noticeLines.length; i++) {
            int x = 240 - font.stringWidth(noticeLines[i]) >> 1;
            drawOutlinedString(graphics, noticeLines[i], x, top + 5 + i * lineHeight);
        }
    }

    private static void updateNotice() {
        if (noticeTimer++ > 30) {
            closeNotice();
        }
    }

    private static void closeToast() {
        hasToast = false;
        toastText = null;
        toastTimer = 0;
    }

    /**
     * The panel is the text width plus 20 px, starting 10 px left of toastX.
     */
    private static void drawToast(Graphics graphics) {
        drawPanel(graphics, toastX - 10, 0, font.stringWidth(toastText) + 20, titleHeight);
        drawOutlinedString(graphics, toastText, toastX, 5);
        if (toastTimer++ > 45) {
            closeToast();
        }
    }

    /**
     * Black screen with white lines, clipped from scrollTop down to the revealed height.
     */
    private static void drawScrollText(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.setClip(0, scrollTop, 240, scrollHeight);
        for (int i = 0; i < scrollLineCount; i++) {
            graphics.drawString(scrollLines[i], 12, scrollTop + (lineHeight + 2) * i, 0);
        }
        graphics.setClip(0, 0, 240, 320);
    }

    private static void updateScrollText() {
        if (isPressed(144)) {
            if (scrollHeight < scrollMaxHeight) {
                scrollHeight = scrollMaxHeight;
            }
            clearKeyState();
            return;
        }
        if (scrollHeight < scrollMaxHeight) {
            scrollHeight++;
        }
    }

    /**
     * Closing the tip on screen 14 also unpauses and opens the main menu with flags 6.
     */
    private static void closeSplash() {
        if (fadeLevel >= 10) {
            fadeLevel = 0;
        }
        splashImage = null;
        splashTextY = 0;
        splashImageX = 0;
        splashImageY = 0;
        splashLines = null;
        hasTip = false;
        if (screenId == 14) {
            paused = false;
            getRenderer().setScreen((byte) 4, 6, null);
        }
    }

    private static void drawTip(Graphics graphics) {
        fillScreen(graphics, 0);
        if (splashImage != null) {
            graphics.drawImage(splashImage, splashImageX, splashImageY, Graphics.TOP | Graphics.LEFT);
        }
        if (splashTextShown) {
            graphics.setColor(16777215);
            for (int i = 0; i < splashLines.length; i++) {
                graphics.drawString(splashLines[i], 10, splashTextY + (lineHeight + 2) * i, Graphics.TOP | Graphics.LEFT);
            }
        }
        splashTimer++;
        if (splashTimer > 60) {
            closeSplash();
        }
    }

    private static void updateSplash() {
        if (splashTimer > 20 && isPressed(144)) {
            closeSplash();
        }
    }

    // Odd fade modes darken the screen step by step, even ones lighten it.
    private static void updateFade() {
        // Ten steps take the fade from clear to full in either direction.
        if (fading) {
            if (fadeMode % 2 == 1) {
                fadeLevel++;
                if (fadeLevel >= 10) {
                    fadeDone = true;
                    fading = false;
                    fadeLevel = 10;
                    return;
                }
            } else {
                fadeLevel--;
                if (fadeLevel < 0) {
                    fadeDone = true;
                    fading = false;
                    fadeLevel = 0;
                }
            }
        }
    }

    /**
     * Draws a 20 × 15 grid of cells about 12 × 21 px, each filled from its top-left corner by a
     * scale in 16.16 fixed point; a finished darkening fills the whole screen.
     */
    private static void drawFade(Graphics graphics) {
        if (fadeMode == -1) {
            return;
        }
        graphics.setColor(0);
        // 65536 is full size, so fadeLevel 5 gives 32768, half.
        int progress = Math.min(fadeLevel * 65536 / 10, 65536);
        if (!fadeDone) {
            for (int row = 0; row < 15; row++) {
                for (int col = 0; col < 20; col++) {
                    int x = col * 240 / 20;
                    int y = row * 320 / 15;
                    int width = (col + 1) * 240 / 20 - x;
                    int height = (row + 1) * 320 / 15 - y;
                    // Cells grow faster towards the bottom right. At fadeLevel 5, the cell at row
                    // 2, col 4 gets 32768 + 65536 * 8 / 64 = 40960, which covers 62.5% of it.
                    int scale = Math.min(progress + 2 * progress * (row * col) / 64, 65536);
                    graphics.fillRect(x, y, width * scale / 65536, height * scale / 65536);
                }
            }
        } else if (fadeMode % 2 == 1) {
            graphics.fillRect(0, 0, 240, 320);
        }
    }

    /**
     * Whitens the screen on odd counts, so it flashes every other frame.
     */
    private static void drawFlash(Graphics graphics) {
        if (flashCounter % 2 != 0) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 240, 320);
        }
        flashCounter++;
    }

    private static void incrementTickCounter() {
        tickCounter++;
    }

    /**
     * Picks the offset by shakeCounter parity, so the image alternates between shifted and
     * unshifted.
     */
    private static void applyShake(Graphics graphics) {
        graphics.translate(shakeOffsetsX[shakeCounter % 2], shakeOffsetsY[shakeCounter % 2]);
        if (shakeCounter++ > shakeDuration) {
            graphics.translate(0, 0);
        }
    }

    /**
     * Balances are clamped to 0..99999. Only gold is mirrored into savedGold. Currency types other
     * than 0 and 1 change nothing, but a non-zero amount is still announced.
     */
    private static void addCurrency(int amount, boolean announce) {
        if (mode == 0) {
            int total;
            if ((total = gold + amount) >= 99999) {
                total = 99999;
            }
            if (total < 0) {
                total = 0;
            }
            gold = total;
            savedGold = gold;
        } else if (mode == 1) {
            int total;
            if ((total = diamonds + amount) > 99999) {
                total = 99999;
            }
            if (total < 0) {
                total = 0;
            }
            diamonds = total;
        }
        if (announce && amount != 0) {
            showNotice("\u83b7\u5f97\u5956\u91d1" + amount);
        }
    }

    /**
     * Fills up to four option slots, leaving null or empty ones unset, and opens screen 22 with
     * flags 4 so play is not left.
     */
    public final void showOptions(int count, String title, String option1, String option2, String option3, String option4) {
        this.optionCount = count;
        options = new String[count];
        if ((option1 != null && !option1.equals("")) && count >= 1) {
            options[0] = option1;
        }
        if ((option2 != null && !option2.equals("")) && count >= 2) {
            options[1] = option2;
        }
        if ((option3 != null && !option3.equals("")) && count >= 3) {
            options[2] = option3;
        }
        if ((option4 != null && !option4.equals("")) && count >= 4) {
            options[3] = option4;
        }
        optionIndex = 0;
        optionMenuShown = true;
        setScreen((byte) 22, 4, null);
    }

    /**
     * Returns to play with flags 2, leaving the option screen without restarting the round.
     */
    private void closeOptions() {
        options = null;
        optionMenuShown = false;
        setScreen((byte) 10, 2, null);
    }

    /**
     * 176 closes the list, leaving optionIndex at the chosen entry; up and down wrap.
     */
    private void updateOptions() {
        if (isPressed(176)) {
            closeOptions();
            return;
        }
        if (isPressed(260)) {
            optionIndex--;
            if (optionIndex < 0) {
                optionIndex = optionCount - 1;
                return;
            }
        } else if (isPressed(2056)) {
            optionIndex++;
            if (optionIndex > optionCount - 1) {
                optionIndex = 0;
            }
        }
    }

    // Converts screen coordinates to isometric tile coordinates packed as (column << 16) + row.
    private static int screenToTile(int x, int y) {
        int mapX = x + mapOffsetX;
        int mapY = y + (mapOffsetY + (tileHeight >> 1));
        int halfTileWidth = tileWidth >> 1;
        int halfX = mapX >> 1;
        // With 32 × 16 tiles and no offset, (32, 0) gives column 24 / 16 = 1 and row -8 / 16 = 0.
        return ((mapY + halfX) / halfTileWidth << 16) + (mapY - halfX) / halfTileWidth;
    }

    /**
     * Reads entry index from the string resource: a 2-byte header, then UTF strings read one by
     * one up to the wanted one. An error returns the empty string.
     */
    public static String getText(int index) {
        if (textTable != null) {
            return textTable[index];
        }
        String text = "";
        DataInputStream stream = new DataInputStream(GameCanvas.class.getResourceAsStream(ResourcePaths.paths[59]));
        try {
            stream.readUnsignedShort();
            for (int i = 0; i < index; i++) {
                stream.readUTF();
            }
            text = stream.readUTF();
        } catch (Exception e) {
            logError("s");
        } finally {
            try {
                stream.close();
                packIndex = null;
                System.gc();
            } catch (IOException e) {
            }
        }
        return text;
    }

    /**
     * Drops every animation and image; the next loadAnimation rereads the table.
     */
    private static void clearAnimations() {
        animationImages = null;
        animations = null;
        animationCount = 0;
        animationFlags = null;
    }

    /**
     * Reads the animation table size on first use, then loads and caches the requested animation
     * from its pack entry. Each stream is closed and the pack index dropped afterwards.
     */
    private static Animation loadAnimation(int index) {
        DataInputStream stream = null;
        if (animations == null) {
            try {
                animationCount = (stream = openStream(ResourcePaths.paths[0])).readShort();
                animations = new Animation[animationCount];
                animationFlags = new int[animationCount];
            } catch (Exception e) {
                // a missing animation table leaves the arrays unset
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                        stream = null;
                        packIndex = null;
                        System.gc();
                    } catch (IOException e) {
                    }
                }
            }
        }
        try {
            if (animations[index] == null) {
                (stream = openPackEntry(ResourcePaths.paths[0], index)).readUnsignedShort();
                Animation animation = new Animation();
                animation.load(stream);
                animations[index] = animation;
                animationFlags[index] = animation.flags;
            }
        } catch (Exception e) {
            logError("anim");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                    packIndex = null;
                    System.gc();
                } catch (IOException e) {
                }
            }
        }
        return animations[index];
    }

    /**
     * Loads the frame images one animation needs, by image id; images already loaded for another
     * animation are shared.
     */
    private static void loadAnimationImages(int index, boolean fromPack) {
        if (animationImages == null) {
            animationImages = new Image[SpriteNames.names.length];
        }
        Animation animation;
        // Flag bit 1 set means the animation's images are not loaded here.
        if (((animation = animations[index]).flags & 1) == 0) {
            for (int i = 0; i < animation.imageIds.length; i++) {
                int imageId = animation.imageIds[i];
                if (animationImages[imageId] == null) {
                    if (fromPack) {
                        DataInputStream stream = null;
                        try {
                            int length;
                            byte[] data = new byte[length = (stream = openPackEntry("/ai.bin", imageId)).readUnsignedShort()];
                            stream.readFully(data);
                            animationImages[imageId] = Image.createImage(data, 0, length);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                    packIndex = null;
                                    System.gc();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        try {
                            // The sprite name's ".png" becomes ".dat", the format loadImage reads.
                            animationImages[imageId] = loadImage(replaceAll("/" + SpriteNames.names[imageId], ".png", ".dat"));
                        } catch (Exception e) {
                            logError("   error animation image");
                        }
                    }
                }
            }
        }
    }

    /**
     * "a.png" split on ".png" gives "a" and "", joined with ".dat" into "a.dat".
     */
    private static String replaceAll(String text, String target, String replacement) {
        ObjectList parts = split(text, target);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < parts.size; i++) {
            buffer.append(parts.get(i));
            if (i != parts.size - 1) {
                buffer.append(replacement);
            }
        }
        return buffer.toString();
    }

    /**
     * The separator must be non-empty, since indexOf("") is 0 and rest would never shrink. "a,b,"
     * split on "," gives "a", "b" and "".
     */
    private static ObjectList split(String text, String separator) {
        ObjectList parts = new ObjectList();
        String rest = text;
        while (rest.indexOf(separator) != -1) {
            String part = rest.substring(0, rest.indexOf(separator));
            rest = rest.substring(rest.indexOf(separator) + separator.length());
            parts.add(part);
        }
        parts.add(rest);
        return parts;
    }

    // Image files are stored without their header; it is prepended before decoding.
    private static Image loadImage(String path) {
        byte[] data = null;
        try {
            InputStream resourceAsStream = GameCanvas.class.getResourceAsStream(path);
            DataInputStream stream;
            int length;
            // An int length prefix gives the body size, and the array holds the header plus that
            // body.
            data = new byte[(length = (stream = new DataInputStream(resourceAsStream)).readInt()) + Palette.imageHeader.length];
            for (int i = 0; i < Palette.imageHeader.length; i++) {
                data[i] = Palette.imageHeader[i];
            }
            for (int i = 0; i < length; i++) {
                data[i + Palette.imageHeader.length] = stream.readByte();
            }
            stream.close();
        } catch (Exception e) {
            logError(e.toString() + "\u56fe\u7247\u52a0\u8f7d\u9519\u8bef" + path);
        }
        return Image.createImage(data, 0, data.length);
    }

    public static Image getImage(int index) {
        // Images are cached by index until releaseImage or clearImage clears the slot.
        if (imageCache[index] == null) {
            try {
                imageCache[index] = loadImage(replaceAll(ResourcePaths.paths[index], ".png", ".dat"));
            } catch (Exception e) {
                logError("!!! " + ResourcePaths.paths[index]);
            }
        }
        return (Image) imageCache[index];
    }

    /**
     * Finds the slot holding this Image by equals and clears the first match.
     */
    private static void releaseImage(Image image) {
        if (image != null) {
            for (int i = 0; i < imageCache.length; i++) {
                if (image.equals(imageCache[i])) {
                    imageCache[i] = null;
                    return;
                }
            }
        }
    }

    private static void clearImage(int index) {
        imageCache[index] = null;
    }

    private static void logError(String message) {
        System.out.println(message);
    }

    public static void println(String message) {
        System.out.println(message);
    }

    private static DataInputStream openStream(String path) {
        return new DataInputStream(GameCanvas.class.getResourceAsStream(path));
    }

    // Opens a pack file and skips to the given entry. The index holds 6 bytes per entry:
    // a 4-byte end offset and a 2-byte alias (-1 when the entry has its own data).
    private static DataInputStream openPackEntry(String path, int index) throws Exception {
        DataInputStream stream;
        packEntryCount = (stream = new DataInputStream(GameCanvas.class.getResourceAsStream(path))).readUnsignedShort();
        packIndex = new byte[packEntryCount * 6];
        stream.readFully(packIndex, 0, packEntryCount * 6);
        short alias;
        int offset;
        // Offsets count from the end of the index, since the header and index are read before
        // skipping. Entry 3 starts where entry 2 ends, an end of -1 is passed over to the entry
        // before it, and an alias reads the start of the entry it names.
        if ((alias = (short) readBigEndian(packIndex, index * 6 + 4, 2)) == -1) {
            offset = index > 0 ? readBigEndian(packIndex, (index - 1) * 6, 4) : 0;
            int previous = index - 1;
            while (offset == -1) {
                offset = readBigEndian(packIndex, previous * 6, 4);
                previous--;
            }
        } else {
            offset = alias > 0 ? readBigEndian(packIndex, (alias - 1) * 6, 4) : 0;
            int previous = alias - 1;
            while (offset == -1) {
                offset = readBigEndian(packIndex, previous * 6, 4);
                previous--;
            }
        }
        stream.skipBytes(offset);
        return stream;
    }

    /**
     * End offset minus the previous entry's end: ends of 100 and 250 give entry 1 a size of 150.
     */
    private static int packEntrySize(int index) {
        int start = 0;
        if (index > 0) {
            start = readBigEndian(packIndex, (index - 1) * 6, 4);
        }
        return readBigEndian(packIndex, index * 6, 4) - start;
    }

    /**
     * Bytes 0x01 0x02 give 258; the 2-byte alias is cast to short, so 0xffff becomes -1.
     */
    private static int readBigEndian(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = value << 8 | data[offset + i] & 0xff;
        }
        return value;
    }

    /**
     * Creates and realizes a MIDI Player for one sound entry unless it is already cached, reading
     * the whole entry into memory first.
     */
    private static void loadSound(int index) {
        if (players[index] == null) {
            DataInputStream stream = null;
            try {
                stream = openPackEntry(ResourcePaths.paths[60], index);
                byte[] data = new byte[packEntrySize(index)];
                stream.readFully(data);
                InputStream midiStream = new ByteArrayInputStream(data);
                players[index] = Manager.createPlayer(midiStream, "audio/midi");
                players[index].realize();
                midiStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                        packIndex = null;
                        System.gc();
                    } catch (IOException e) {
                    }
                }
            }
            lastSoundTime = System.currentTimeMillis();
        }
    }

    /**
     * Records sound and loopCount as current even when sound is off. If sound is allowed, it loads
     * the sound, stops the previous one when it differs or this one is already started, and starts
     * it, after a 100 ms wait if the last load or stop was that recent.
     */
    private static void playSound(int sound, int loopCount) {
        if (sound < 0) {
            return;
        }
        int previous = currentSound;
        currentLoops = loopCount;
        currentSound = sound;
        if (soundEnabled && !soundSuspended) {
            if (players == null) {
                try {
                    // opening the pack only reads its entry count
                    openPackEntry(ResourcePaths.paths[60], 0).close();
                    players = new Player[packEntryCount];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadSound(sound);
            if (previous != sound || players[sound] == null || players[sound].getState() == Player.STARTED) {
                stopSound(previous, false);
            }
            try {
                if (System.currentTimeMillis() - lastSoundTime < 100L) {
                    Thread.sleep(100L);
                }
                currentLoops = loopCount;
                currentSound = sound;
                players[sound].setLoopCount(loopCount);
                players[sound].start();
                return;
            } catch (Exception e) {
                logError("pSd");
                return;
            }
        }
    }

    /**
     * Stops a loaded Player. With release it also closes the Player and forgets the current sound,
     * so a later replay needs a new Player.
     */
    private static void stopSound(int sound, boolean release) {
        if (sound >= 0 && players != null && players[sound] != null) {
            try {
                players[sound].stop();
                if (release) {
                    players[sound].close();
                    players[sound] = null;
                    currentSound = -1;
                    currentLoops = -1;
                    System.gc();
                }
                lastSoundTime = System.currentTimeMillis();
                return;
            } catch (Exception e) {
                logError("sSd");
                return;
            }
        }
    }

    private static void stopCurrentSound() {
        stopSound(currentSound, false);
    }

    /**
     * Stops and closes every loaded Player.
     */
    private static void releaseAllSounds() {
        if (players == null) {
            return;
        }
        for (int i = 0; i < players.length; i++) {
            stopSound(i, true);
        }
    }

    /**
     * Forgets all key state, raw state included, so a key still held counts only when pressed
     * again; held keys are reported as released.
     */
    public static void clearKeyState() {
        keysReleased |= keysHeld;
        keysHeld = 0;
        keysPressed = 0;
        lastPressedKeys = 0;
        keysDoubleTapped = 0;
        ticksSincePress = 0;
        rawKeyState = 0;
        for (int i = 0; i < 32; i++) {
            keyCounts[i] = 0;
        }
    }

    private static int readKeyState() {
        return rawKeyState;
    }

    /**
     * Call once per frame. ticksSincePress counts updates since the last fresh press. The same key
     * mask pressed again while it is below 4 becomes keysDoubleTapped for one update.
     * lastPressedKeys is then cleared, so a third press starts a new pair.
     */
    private static void updateKeyState() {
        // Holding key 5 across two updates gives keysPressed 128 on the first and 0 on the second.
        int newKeyState = readKeyState();
        keysPressed = newKeyState & ~keysHeld;
        keysReleased = keysHeld & ~newKeyState;
        keysHeld = newKeyState;
        ticksSincePress++;
        if (keysPressed != 0) {
            // 4帧内再次按下同一按键视为双击
            if (lastPressedKeys != 0 && (ticksSincePress < 4) && lastPressedKeys == keysPressed) {
                keysDoubleTapped = keysPressed;
                lastPressedKeys = 0;
            } else {
                ticksSincePress = 0;
                keysDoubleTapped = 0;
                lastPressedKeys = keysPressed;
            }
        } else if (keysDoubleTapped != 0) {
            keysDoubleTapped = 0;
        }
    }

    public static boolean isKeyHeld(int keyMask) {
        return (keysHeld & keyMask) != 0;
    }

    private static boolean anyKeyPressed() {
        return keysPressed != 0;
    }

    public static boolean isPressed(int keyMask) {
        return (keysPressed & keyMask) != 0;
    }

    /**
     * Platform callbacks only fold the mapped bit into rawKeyState, and updateKeyState reads it on
     * the game thread.
     */
    public final void keyPressed(int keyCode) {
        pressKey(mapKeyCode(keyCode));
    }

    public final void keyReleased(int keyCode) {
        releaseKey(mapKeyCode(keyCode));
    }

    /**
     * rawKeyState collects raw presses between updates, so a press and release before the next
     * updateKeyState cancel out and are never seen.
     */
    private static void pressKey(int keyMask) {
        rawKeyState |= keyMask;
    }

    private static void releaseKey(int keyMask) {
        rawKeyState &= ~keyMask;
    }

    //将物理按键代码映射到游戏动作
    private int mapKeyCode(int keyCode) {
        // Digit, star and pound keys each get their own bit before game actions are tried, so
        // handlers combine masks: 260 is key 2 or UP, 2056 key 8 or DOWN, 513 key 4 or LEFT, and
        // 1026 key 6 or RIGHT.
        switch(keyCode) {
            case KEY_STAR: return 0x00080000;
            case KEY_POUND: return 0x00100000;
            case KEY_NUM0: return 0x00010000;
            case KEY_NUM1: return 0x00001000;
            case KEY_NUM2: return 0x00000100;
            case KEY_NUM3: return 0x00002000;
            case KEY_NUM4: return 0x00000200;
            case KEY_NUM5: return 0x00000080;
            case KEY_NUM6: return 0x00000400;
            case KEY_NUM7: return 0x00004000;
            case KEY_NUM8: return 0x00000800;
            case KEY_NUM9: return 0x00008000;
        }

        try {
            int gameAction = getGameAction(keyCode);
            switch(gameAction) {
                case UP: return 4;
                case DOWN: return 8;
                case LEFT: return 1;
                case RIGHT: return 2;
                
            }
        } catch (Exception ignored) {
        }
        
        // Remaining raw codes are matched by absolute value: 5 or 20 give 16, 6 or 21 give 32, and
        // 7 or 22 give 64. So 176 covers key 5 and codes 5, 6, 20 and 21, and 144 covers key 5 and
        // codes 5 and 20.
        switch(Math.abs(keyCode)) {
            case 5: case 20: return 0x00000010;
            case 6: case 21: return 0x00000020;
            case 7: case 22: return 0x00000040;
        }
        
        // Unmapped keys give 0 and change no state.
        return 0;
    }

    // 绘制对齐的区域
    public static void drawRegionAligned(Graphics g, Image image,int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor, boolean useOldGraphics, int refX, int refY) {
        // The anchor offset is applied here, so drawRegion always gets TOP | LEFT.
        int anchorOffset = computeAnchor(anchor, transform, width, height);
        // The packed offset holds x in its high half and y in its low half.
        int x = x_dest - ((anchorOffset >> 16) & 65535);
        int y = y_dest - (short)(anchorOffset & 65535);
        
        if (useOldGraphics) {
            GameCanvas.gfx.drawRegion(image, x_src, y_src, width, height, transform, x - refX + (bgImage.getWidth() >> 1), y - refY + bgImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(image, x_src, y_src, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    // 绘制图块
    private static void drawTile(Graphics g, int tileIndex, Image image, int x, int y, int transform, int anchor, int tileWidth, int tileHeight) {
        // Tiles run left to right, then down: in a 60 px sheet of 20 px tiles, tile 5 is at column
        // 2, row 1; index -1 draws nothing.
        if (tileIndex == -1) return;
        
        int tilesPerRow = image.getWidth() / tileWidth;
        int x_src = (tileIndex % tilesPerRow) * tileWidth;
        int y_src = (tileIndex / tilesPerRow) * tileHeight;
        
        drawRegionAligned(g, image, x_src, y_src, tileWidth, tileHeight, transform, x, y, anchor, false, x, y);
    }

    // 绘制数字
    private static void drawNumber(Graphics g, Image image, String numberStr, String fontChars, int x, int y, int charWidth, int charHeight, int anchor, int spacing, int padLength) {
        StringBuffer sb = new StringBuffer();
        sb.append(numberStr);
        
        int length = sb.length();
        // Leading zeros pad to padLength, so "7" with 2 becomes "07".
        for (int i = length; i < padLength; i++) {
            sb.insert(0, '0');
        }
        
        String paddedNumber = sb.toString();
        int totalWidth = paddedNumber.length() * (charWidth + spacing) - spacing;
        int anchorOffset = computeAnchor(anchor, 0, totalWidth, charHeight);
        int startX = x - ((anchorOffset & -65536) >> 16);
        int startY = y - (anchorOffset & 65535);
        
        for (int i = 0; i < paddedNumber.length(); i++) {
            char c = paddedNumber.charAt(i);
            int charIndex = fontChars.indexOf(c);
            
            // A character missing from fontChars leaves its cell blank.
            if (charIndex != -1) {
                drawRegionAligned(g, image, charIndex * charWidth, 0, charWidth, charHeight, 0, startX, startY, 0, false, 0, 0);
            }
            startX += charWidth + spacing;
        }
    }

	//填充屏幕背景
    private static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    //计算锚点
    private static int computeAnchor(int anchor, int transform, int width, int height) {
        int x = 0, y = 0;
        
        // MIDP transforms with bit 4 set rotate by 90 or 270 degrees, so width and height swap.
        if ((transform & 4) != 0) {
            int temp = width;
            width = height;
            height = temp;
        }
        
        if ((anchor & Graphics.BASELINE) != 0) {
            throw new IllegalArgumentException();
        }
        
        if ((anchor & Graphics.HCENTER) != 0) {
            x = width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x = width;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            y = height >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y = height;
        }
        // HCENTER | VCENTER on 40 × 20 gives (20 << 16) | 10.
        return (x << 16) | y;
    }

    // 生成随机数
    public static int randomInt(int min, int max) {
        // Both ends are inclusive, so randomInt(0, 2) gives 0, 1 or 2; the unsigned shift makes
        // the value non-negative before the modulo.
        return (random.nextInt() >>> 1) % (max + 1 - min) + min;
    }

    /**
     * Splits text into lines at delimiter and, when a line grows wider than maxWidth, just before
     * the character that overflows. An appended delimiter flushes the last line and delimiters are
     * dropped, so "ab^cd" on '^' gives "ab" and "cd". An error stops wrapping and returns the
     * lines so far.
     */
    private static String[] wrapText(String text, Font font, int maxWidth, char delimiter) {
        Vector lines = new Vector();
        
        try {
            text = text + delimiter; //添加结束标记
            int lastBreakIndex = 0;
            int textStart = 0;
            
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                boolean isDelimiter = c == delimiter;
                boolean isSpaceOrComma = c == 32 || c == 44;

                // Spaces, commas and any non-Latin-1 character update lastBreakIndex, but only a
                // delimiter ends a line there; overflow breaks at i.
                if ((isSpaceOrComma && isLatin1(c)) || isDelimiter || !isLatin1(c)) {
                    lastBreakIndex = i;
                }

                boolean isTooWide = font.stringWidth(text.substring(textStart, i + 1)) > maxWidth;
                
                if (isTooWide || isDelimiter) {
                    lastBreakIndex = isTooWide ? i : lastBreakIndex;
                    lines.addElement(text.substring(textStart, lastBreakIndex));
                    textStart =  isDelimiter ? lastBreakIndex + 1 : lastBreakIndex;
                }
            }
        } catch(Exception e) {
            logError("subS");
        }
        String result[] = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Characters 0 to 254.
     */
    private static boolean isLatin1(char c) {
        return (short)c < 255;
    }

    /**
     * Soft-key icons are tiles 0 and 1 of a 30 × 21 sheet, placed up from the bottom edge; the
     * right one is also placed in from the right edge.
     */
    private static void drawLeftIcon(Graphics g, int x, int y) {
        drawTile(g, 0, GameCanvas.getImage(81), x, y - 21, 0, Graphics.TOP | Graphics.LEFT, 30, 21);
    }

    private static void drawRightIcon(Graphics g, int x, int y) {
        drawTile(g, 1, GameCanvas.getImage(81), x - 30, y - 21, 0, Graphics.TOP | Graphics.LEFT, 30,21);
    }

    /**
     * Ascending merge sort on posY * scale, written back into sprites.
     */
    private void sortSprites(Actor[] sprites, int length) {
        if (length > 1) {
            Actor[] left = new Actor[length >> 1];
            Actor[] right = new Actor[length - (length >> 1)];
            
            for (int i = 0; i < length >> 1; i++) {
                left[i] = sprites[i];
            }
            
            for (int i = (length >> 1); i < length; i++) {
                right[i - (length >> 1)] = sprites[i];
            }
            
            sortSprites(left, length >> 1);
            sortSprites(right, length - (length >> 1));
            
            // In this branch the sorted halves are not merged back; the pairwise pass reorders
            // sprites directly by tile boxes.
            if (isometricSort) {
                for (int i = 0; i < length; i++) {
                    for (int j = i + 1; j < length; j++) {
                        int tile1 = screenToTile(sprites[i].posX, sprites[i].prevY * sprites[i].scale);
                        // The screenToTile result is unpacked as x in the high 16 bits and y in the
                        // low 16, each sign-extended.
                        int y1 = (short)(tile1 & 65535);
                        int x1 = (short)((tile1 >> 16) & 65535);
                        int x1End = x1 + sprites[i].frameBox[2];
                        int y1End = y1 + sprites[i].frameBox[3];
                        
                        int tile2 = screenToTile(sprites[j].posX, sprites[j].prevY * sprites[j].scale);
                        int y2 = (short)(tile2 & 65535);
                        int x2 = (short)((tile2 >> 16) & 65535);
                        int x2End = x2 + sprites[j].frameBox[2];
                        int y2End = y2 + sprites[j].frameBox[3];
                        
                        // j moves before i when the boxes reach past each other's start while i
                        // begins at or past j's end on one axis.
                        if (y1End > y2 && x1End > x2 && (y1 >= y2End || x1 >= x2End)) {
                            Actor temp = sprites[j];
                            sprites[j] = sprites[i];
                            sprites[i] = temp;
                        }
                    }
                }
            } else {
                mergeSprites(sprites, left, right, length >> 1, length - (length >> 1));
            }
        }
    }

    private void mergeSprites(Actor[] target, Actor[] left, Actor[] right, int leftLen, int rightLen) {
        int leftIndex = 0;
        int rightIndex = 0;
        
        for (int outIndex = 0; outIndex < leftLen + rightLen; outIndex++) {
            // Ties take the left element first, so equal depths keep their order.
            if (leftIndex < leftLen && rightIndex < rightLen && isSpriteBefore(left[leftIndex], right[rightIndex])) {
                target[outIndex] = left[leftIndex];
                leftIndex++;
            } else if (leftIndex < leftLen && rightIndex < rightLen && !isSpriteBefore(left[leftIndex], right[rightIndex])) {
                target[outIndex] = right[rightIndex];
                rightIndex++;
            } else if (leftIndex >= leftLen) {
                target[outIndex] = right[rightIndex];
                rightIndex++;
            } else if (rightIndex >= rightLen) {
                target[outIndex] = left[leftIndex];
                leftIndex++;
            }
        }
    }

    private static boolean isSpriteBefore(Actor sprite1, Actor sprite2) {
        // posY 100 at scale 100, giving 10000, sorts before posY 60 at scale 200, giving 12000.
        return sprite1.posY * sprite1.scale <= sprite2.posY * sprite2.scale;
    }

	/**
	 * Writes clearedStages[0..5] as six ints into record 1 of a second store, separate from the
	 * game save.
	 */
	private static void saveRecords() {
		try {
			RecordStore db = RecordStore.openRecordStore("BirdJoy_SMS", true);
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bs);
			
			for (int i = 0; i < 6; i++) {
				ds.writeInt(clearedStages[i]);
			}
			
			byte[] data = bs.toByteArray();
			if (db.getNumRecords() > 0) {
				db.setRecord(1, data, 0, data.length);
			} else {
				db.addRecord(data, 0, data.length);
			}
			
			db.closeRecordStore();
			ds.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the six ints back when the store has a record; a missing store is only logged and
	 * leaves the defaults.
	 */
	private static void loadRecords()  {
		DataInputStream is = null;
		try {
			RecordStore db = RecordStore.openRecordStore("BirdJoy_SMS", false);
			if (db.getNumRecords() > 0) {
				byte[] record = db.getRecord(1);
				ByteArrayInputStream bs = new ByteArrayInputStream(record);
				is = new DataInputStream(bs);
				
				for (int i = 0; i < 6; i++) {
					clearedStages[i] = is.readInt();
				}
				db.closeRecordStore();
			}
		} catch (Exception e) {
			logError("无短信存档");
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logError("无短信存档");
				}
			}
		}
	}

	/**
	 * Applies the outcome of a dialog. Kind 4 with id 3 ends the continued round on the result
	 * screen. Kinds 3 and 5 grant by id (currency, items, the clearedStages unlocks, or 500 and a
	 * fresh 150 seconds for id 3) and then save both stores whatever the id.
	 */
	public final void handleEvent(DialogManager dialog) {
		if (dialog.kind == 4) {
			switch (dialog.id) {
			case 3:
				timeLeft = 0;
				animFrame = 0;
				setScreen((byte) 17, 7, null);
				break;
			}
			return;
		}
		
		if (dialog.kind == 3 || dialog.kind == 5) {
			switch (dialog.id) {
			case 7:
				addCurrency(1000, false);
				addAmmo(0, 5);
				addAmmo(1, 10);
				break;
			case 6:
				addAmmo(1, 15);
				break;
			case 5:
				addAmmo(0, 8);
				break;
			case 4:
				if (clearedStages[4] == 0) {
					clearedStages[4] = 1;
					bonusUnlocked = true;
				}
				break;
			case 3:
				addCurrency(500, false);
				timeLeft = 150;
				screenId = 10;
				break;
			case 2:
				addCurrency(2000, false);
				break;
			case 1:
				clearedStages[1] = 1;
				break;
			}
			saveRecords();
			saveGame();
		}
	}

    // Screen flags that Actor reads and nothing in this game sets; pendingScreen -1 means none.
    public static boolean cutscene;
    public static boolean menuOpen;
    public static boolean frozen;
    public static boolean fastMove;
    public static boolean shortMode;
    public static boolean extendedMode;
    public static boolean hideSprites;
    public static boolean showBoxes;
    public static int levelUpTimer;
    public static int pendingScreen = -1;
    public static int slotCount;
    public static int[] slotFlags;
    public static int cameraX;
    public static int cameraY;

    /**
     * Identity conversion; values are already pixels.
     */
    public static int toPixel(short value) {
        return value;
    }

    // Only actors of types 1 to 3 fire triggers, and this game creates none, so no box is kept.
    public void setCollisionBox(short id, int x, int y, int width, int height, int depth) {
    }

    /**
     * Plays the sound once when it is non-negative, and vibrates 300 ms when asked.
     */
    private static void playAlert(int sound, boolean vibrate) {
        if (sound >= 0) {
            playSound(sound, 1);
        }
        if (vibrate) {
            Display.getDisplay(midlet).vibrate(300);
        }
    }

    /**
     * Leaving a text screen restarts it on page 0.
     */
    private void resetMenuState() {
        currentPage = 0;
    }

    // Quitting from the in-game menu leaves screen 21, not 10, so the round is torn down here.
    private void resetGameState() {
        leaveState(10);
    }

    /**
     * After a quit, the saved record replaces in-memory progress, so the quit round's changes are
     * discarded.
     */
    private void reloadSavedGame() {
        if (hasSaveRecord()) {
            loadGame();
        }
    }

    /**
     * Back with flags 2: leaves this screen without re-entering the previous one.
     */
    private void returnToPreviousScreen() {
        setScreen(previousScreen, 2, null);
    }
}
