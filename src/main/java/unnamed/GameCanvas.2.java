package unnamed;

import game.Main;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable, Palette {
    public static Font smallFont = Font.getFont(0, 0, 8);
    public static Font font;
    public static final int screenWidth;
    public static final int lineHeight;
    public static boolean emulatorMode;
    public static boolean running;
    public static Actor currentMenu;
    public static Main midlet;
    public static boolean roundOver;
    public static boolean hasArchive;
    public static boolean enabled;
    public static int stage;
    public static ObjectList messages;
    public static int defaultBaseValue;
    public static int gold;
    public static Graphics screenGraphics;
    public static Controller controller;
    public static byte level;
    public static int frameCount;
    public static boolean[] achieved;
    public static boolean[] itemOwned;
    public static byte mode;
    public static byte bonus;
    public static int boardSize;
    public static Actor buttonUp;
    public static Actor bottomSprite;
    public static Actor buttonLeft;
    public static Actor buttonRight;
    public static Actor backButton;
    public static Actor buttonBack;
    public static int[] ammo;
    public static int baseValue;
    public static boolean loading;
    public static int comboCount;
    public static Actor dialogPanel;
    public static byte achievementIndex;
    public String[] menuTexts;
    public String[] menuHints;
    public static String pendingMessage;
    public static String errorMessage;
    public byte animPhase;
    public boolean dialogOpen;
    public static boolean hasWeapon;
    public static boolean effectActive;
    public static ObjectList enemyList;
    public static ObjectList spriteList;
    public static boolean hasPending;
    public static ObjectList itemList;
    public static byte cameraMode;
    public static int animFrame;
    public static int speed;
    public ObjectList particleList;
    public static Actor helpPanel;
    public static int aimX;
    public static int aimY;
    public static int[] bonusCoins;
    public static int cursorRow;
    public static int coinBonus;
    public static int[] bestHits;
    public static boolean gameOver;
    public static boolean busy;
    public static int bonusX;
    public static int bonusY;
    public static String[] dialogLines;
    public static byte cycle;
    public static byte menuCursor;
    public static byte previousScreen;
    public static byte bonusTimer;
    public static boolean waiting;
    public static AnimFrame[] animations;
    public static int currentScreen;
    public static int[] clearedStages;
    public static boolean bonusUnlocked;

    private void drawLevelSelect(Graphics g) {
        drawBevel(1, g, 32, 56, 176, 208, colors[0], colors[0], 8933419, -1, -1);
        drawBevel(0, g, 37, 60, 166, 200, 6959633, 6959633, 13932921, -1, -1);
        drawBevel(0, g, 42, 64, 156, 192, 9393194, 7024908, 11563336, -1, -1);
        g.drawImage(getImage(2), 98, 71, 0);
        // The highlight row is clamped to 3 because, once the list scrolls, the selected entry is
        // always drawn in the bottom row.
        int activeIndex = achievementIndex > 3 ? 3 : achievementIndex;

        int index;
        for (index = 0; index < 4; ++index) {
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
                drawBigText(g, UiText.subMenuLabels[index], 54, 100 + index * 18, 11, 2);
                if (achieved[index]) {
                    if (!itemOwned[index]) {
                        // Tile frame 0 marks an achievement that is reached but not yet claimed,
                        // and frame 1 marks one whose reward is already taken.
                        drawTile(g, 0, getImage(1), 127, 98 + index * 18, 0, 0, 47, 14);
                    } else {
                        drawTile(g, 1, getImage(1), 127, 98 + index * 18, 0, 0, 47, 14);
                    }
                }
            }
        } else {
            for (index = 0; index < 4; ++index) {
                // Past the fourth entry the window shows entries achievementIndex-3 to
                // achievementIndex, so the selected one always sits in the last row. For example,
                // index 6 shows entries 3 to 6 and highlights row 3, which matches the clamp on
                // activeIndex.
                drawBigText(g, UiText.subMenuLabels[achievementIndex - 3 + index], 54, 100 + index * 18, 11, 2);
                if (achieved[achievementIndex - 3 + index]) {
                    if (!itemOwned[achievementIndex - 3 + index]) {
                        drawTile(g, 0, getImage(1), 127, 98 + index * 18, 0, 0, 47, 14);
                    } else {
                        drawTile(g, 1, getImage(1), 127, 98 + index * 18, 0, 0, 47, 14);
                    }
                }
            }
        }

        drawBevel(3, g, 48, 184, 144, 65, 6895131, 7489833, 16772556, 6828063, 6828063);
        fillProgressBar(g, 185, 91, 81, achievementIndex, UiText.subMenuLabels.length);
        String currentPageText = String.valueOf(achievementIndex + 1) + "/" + String.valueOf(UiText.subMenuLabels.length);
        // The glyph strip holds the 12 characters "0123456789:/" across 96 px, so each glyph is 8
        // px wide. Index 6 of 20 entries prints "7/20".
        drawNumber(g, getImage(74), currentPageText, "0123456789:/", 132, 171, 96 / "0123456789:/".length(), 9, 0, 0, currentPageText.length());
        drawPagedText(g, 50, 186, 120, 60, this.formatText(GameStrings.AchievementDescriptions[achievementIndex], 1, achievementIndex), false);
        drawBars(g, true, true);
    }

    private void handleKeys() {
        if (this.isPressed(260)) {
            // Moving before the first entry wraps to the last one, and line 142 wraps past the
            // last entry back to 0.
            if (--achievementIndex < 0) {
                achievementIndex = (byte)(UiText.subMenuLabels.length - 1);
            }
        } else if (this.isPressed(2056)) {
            achievementIndex = (byte)((achievementIndex + 1) % UiText.subMenuLabels.length);
        } else if (this.isPressed(176)) {
            if (achieved[achievementIndex]) {
                if (!itemOwned[achievementIndex]) {
                    // Column 2 of the config row picks the reward kind and column 3 the amount.
                    // Kind 0 pays currency, and kinds 1 and 2 add to ammo slots 0 and 1.
                    switch (GameData.levelConfigs[achievementIndex][2]) {
                        case 0:
                            addCurrency(GameData.levelConfigs[achievementIndex][3], false);
                            showMessage("\u83b7\u5f97\u6210\u5c31\u5956\u52b1^\u91d1\u5e01 X " + String.valueOf(GameData.levelConfigs[achievementIndex][3]));
                            break;
                        case 1:
                            addValue(0, GameData.levelConfigs[achievementIndex][3]);
                            showMessage("\u83b7\u5f97\u6210\u5c31\u5956\u52b1^\u706b\u7bad\u70ae X " + String.valueOf(GameData.levelConfigs[achievementIndex][3]));
                            break;
                        case 2:
                            addValue(1, GameData.levelConfigs[achievementIndex][3]);
                            showMessage("\u83b7\u5f97\u6210\u5c31\u5956\u52b1^\u6655\u9524 X " + String.valueOf(GameData.levelConfigs[achievementIndex][3]));
                    }

                    // The entry is marked owned even when the kind matches no case, so each reward
                    // can be taken only once.
                    itemOwned[achievementIndex] = true;
                } else {
                    showMessage("\u5956\u52b1\u5df2\u9886\u53d6\uff01");
                }
            } else {
                showMessage("\u672a\u83b7\u5f97\u8be5\u6210\u5c31\uff01");
            }
        } else if (this.isPressed(64)) {
            this.setScreen(previousScreen, 2, null);
        } else if (this.isPressed(65536)) {
            // This is a modulo by cycle, so a cycle of 0 would throw ArithmeticException.
            menuCursor = (byte)((menuCursor + 1) % cycle);
            clearKeyState();
        }

    }

    private static void addValue(int index, int value) {
        // Only the upper bound of 99 is enforced here. A negative value is added unchecked.
        ammo[index] += value;
        if (ammo[index] > 99) {
            ammo[index] = 99;
        }

    }

    private void drawRanking(Graphics g) {
        g.setColor(0);
        g.drawString("\u6392\u884c", 10, 40, 0);
        g.drawString("\u5f97\u5206", 240 - font.stringWidth("\u5f97\u5206") - 10, 40, 0);
        g.drawString("QQ\u6635\u79f0", 50, 40, 0);
        g.setColor(8866340);
        // A null errorMessage means no result has arrived yet, so either the pending text or the
        // default waiting text is shown.
        if (errorMessage == null) {
            if (pendingMessage == null) {
                g.drawString("\u6b63\u5728\u83b7\u53d6\u79ef\u5206...", 120, 158, 33);
            } else {
                g.drawString(pendingMessage, 120, 158, 33);
            }
        } else if (this.menuTexts != null) {
            // Rank numbers and right-aligned scores share rows spaced one font height apart,
            // starting at y = 60. Each score ends 10 px from the 240 px edge.
            for (int index = 0; index < this.menuTexts.length; ++index) {
                g.drawString(String.valueOf(index + 1), 15, 60 + index * font.getHeight(), 0);
                g.drawString(this.menuTexts[index], 240 - font.stringWidth(this.menuTexts[index]) - 10, 60 + index * font.getHeight(), 0);
            }

            // Hints are laid out by their own length on the same rows, so they line up with
            // menuTexts by index.
            for (int index = 0; index < this.menuHints.length; ++index) {
                g.drawString(this.menuHints[index], 50, 60 + index * font.getHeight(), 0);
            }
        } else {
            g.drawString("\u6392\u884c\u699c\u8fd8\u672a\u4ea7\u751f", 120, 158, 33);
        }

    }

    private void initMain() {
        this.animPhase = 0;
        if (hasSaveRecord()) {
            // The menu cursor starts on entry 1 when a save record exists and on entry 0
            // otherwise.
            this.animPhase = 1;
        } else {
            this.animPhase = 0;
        }

        // These preload images 21–24, which drawMain uses every frame. unloadMain releases the
        // same set.
        getImage(21);
        getImage(22);
        getImage(23);
        getImage(24);
        // Stopping all sounds first leaves only track 0 playing on this screen.
        stopAllSounds();
        playSound(0, -1);
    }

    private void unloadMain() {
        this.particleList.clear();
        clearImage(21);
        clearImage(22);
        clearImage(23);
        clearImage(24);
    }

    private void drawMain(Graphics g) {
        drawBackground(g, 0);
        g.drawImage(getImage(21), 0, 0, 0);
        // The image moves down 1 px for 3 frames out of every 6, which gives a small bob.
        if (animFrame % 6 < 3) {
            g.drawImage(getImage(23), 142, 66, 0);
        } else {
            g.drawImage(getImage(23), 142, 67, 0);
        }

        g.drawImage(getImage(22), 40, 116, 0);
        // The menu strip is divided evenly among the menu items, and animPhase picks the row. With
        // 8 items each row is 22 px tall.
        drawTile(g, this.animPhase, getImage(24), 68, 257, 0, 0, 103, 176 / GameStrings.MenuItems.length);
        // animFrame is reset after 100, so it stays within 0–100.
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

        // A new particle is spawned at a random position on every frame the menu is drawn.
        addEffect(1, randomInt(10, 230), randomInt(10, 310), 3, 0);
        if (!this.particleList.isEmpty()) {
            for (int index = 0; index < this.particleList.size; ++index) {
                if (((Effect) this.particleList.get(index)).finished) {
                    this.particleList.remove(index);
                }
            }

            drawEffects(g, this.particleList);
        }

        if (this.dialogOpen && dialogLines != null) {
            // The dialog is centred on y = 160. For example, 2 lines at lineHeight 16 give a
            // height of 42 and a top of 139.
            int height = lineHeight * dialogLines.length + 10;
            int top = 160 - height / 2;
            fillPanel(g, 0, top, 240, height);
            for (int index = 0; index < dialogLines.length; ++index) {
                // Subtraction binds tighter than the shift, so this is (240 - width) / 2, which
                // centres the line.
                int left = 240 - font.stringWidth(dialogLines[index]) >> 1;
                drawText(g, dialogLines[index], left, top + 5 + index * lineHeight);
            }

            drawBars(g, true, true);
        }

    }

    private void showShop() {
        this.setScreen((byte)10, 7, null);
    }

    private void handleMenuKeys() {
        if (this.isPressed(260)) {
            // Cursor movement is ignored while the confirm dialog is open.
            if (!this.dialogOpen && --this.animPhase < 0) {
                this.animPhase = (byte)(GameStrings.MenuItems.length - 1);
            }
        } else if (this.isPressed(2056)) {
            if (!this.dialogOpen) {
                this.animPhase = (byte)((this.animPhase + 1) % GameStrings.MenuItems.length);
            }
        } else if (this.isPressed(176)) {
            if (this.dialogOpen) {
                // Confirming the dialog deletes the save record. Setting hasArchive to true then
                // makes entry 1 report that there is no record, and makes resetGame start fresh
                // with gold at 1000.
                this.deleteSaveRecord();
                hasArchive = true;
                this.dialogOpen = false;
                this.setScreen((byte)8, 7, null);
            } else {
                switch (this.animPhase) {
                    case 0: {
                        mode = 0;
                        // The new-game screen is reached only when the class lookup fails and the
                        // memory check does not match. Every other outcome shows an error instead.
                        if (emulatorMode) {
                            // a resolvable RuntimePermission class is taken as the KE emulator
                            try {
                                Class.forName("java.lang.RuntimePermission");
                            } catch (ClassNotFoundException ex) {
                                ex.printStackTrace();
                                if (Runtime.getRuntime().totalMemory() == 8000000L) {
                                    showError("\u4e0d\u80fd\u5728\u624b\u673a\u987d\u7ae5\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                                    break;
                                }

                                if (hasSaveRecord()) {
                                    dialogLines = this.wrapText("\u9009\u62e9\u65b0\u6e38\u620f\u4f1a\u6e05\u9664\u5df2\u6709\u5b58\u6863\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", font, 230, '~');
                                    this.dialogOpen = true;
                                    break;
                                }

                                this.setScreen((byte)8, 7, null);
                                break;
                            }

                            showError("\u4e0d\u80fd\u5728KE\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                            return;
                        }

                        if (hasSaveRecord()) {
                            dialogLines = this.wrapText("\u9009\u62e9\u65b0\u6e38\u620f\u4f1a\u6e05\u9664\u5df2\u6709\u5b58\u6863\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", font, 230, '~');
                            this.dialogOpen = true;
                        } else {
                            this.setScreen((byte)8, 7, null);
                        }
                        break;
                    }
                    case 1: {
                        if (!hasArchive) {
                            mode = 0;
                            if (emulatorMode) {
                                try {
                                    Class.forName("java.lang.RuntimePermission");
                                } catch (ClassNotFoundException ex) {
                                    ex.printStackTrace();
                                    if (Runtime.getRuntime().totalMemory() == 8000000L) {
                                        showError("\u4e0d\u80fd\u5728\u624b\u673a\u987d\u7ae5\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                                        break;
                                    }

                                    this.setScreen((byte)8, 7, null);
                                    break;
                                }

                                showError("\u4e0d\u80fd\u5728KE\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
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
                        // screen 10 in mode 1, the same screen that showShop opens.
                        if (clearedStages[1] == 1) {
                            mode = 1;
                            if (emulatorMode) {
                                try {
                                    Class.forName("java.lang.RuntimePermission");
                                } catch (ClassNotFoundException ex) {
                                    ex.printStackTrace();
                                    if (Runtime.getRuntime().totalMemory() == 8000000L) {
                                        showError("\u4e0d\u80fd\u5728\u624b\u673a\u987d\u7ae5\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                                        break;
                                    }

                                    this.setScreen((byte)10, 7, null);
                                    break;
                                }

                                showError("\u4e0d\u80fd\u5728KE\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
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
                            // Exceptions are caught so the menu stays usable. If the request
                            // throws, the game does not exit.
                            midlet.platformRequest(midlet.getAppProperty("GameCenterUrl"));
                            stopSound(currentScreen, true);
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
     * Ids 5–15 are the same range that resetGame loads animations for and that mode 1 draws from
     * with 5 + pickWeightedIndex.
     */
    public static boolean isWeaponId(int spriteId) {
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
     * Clears all per-round lists and flags, then builds the round for the current mode.
     */
    private void resetGame() {
        spriteList.clear();
        this.particleList.clear();
        itemList.clear();
        enemyList.clear();
        hasPending = false;
        gameOver = false;
        busy = false;
        effectActive = false;
        bonusX = 0;
        bonusY = 0;
        // addCurrency runs before gold is set to 1000, so the fixed starting gold is what remains.
        if (hasArchive) {
            addCurrency(0, false);
        }

        if (hasArchive) {
            gold = 1000;
            frameCount = 0;
        }

        speed = 150;
        // Clearing animations before the loop forces ids 5–15 to be loaded again.
        animations = null;

        int index;
        for (index = 5; index < 16; ++index) {
            loadAnimation(index);
        }

        roundOver = false;
        if (mode == 0) {
            aimX = 0;
            aimY = 0;
            // A value of -1 in indexMap means the stage has no layout file. Values 0–9 load
            // paths[9 + n]. Any other value loads nothing but still sets hasWeapon.
            if (GameData.indexMap[stage] != -1) {
                hasWeapon = true;
                switch (GameData.indexMap[stage]) {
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
                hasWeapon = false;
            }
        } else if (mode == 1) {
            hasWeapon = false;

            Actor sprite;
            for (index = 0; index < 3; ++index) {
                sprite = createSprite(5 + pickWeightedIndex(stage), 0, true);
                spriteList.add(sprite);
            }

            // The board holds (bonus + 4)² × 3 cells, for example 48 at bonus 0 and 588 at bonus
            // 10.
            boardSize = (bonus + 1 + 3) * (bonus + 1 + 3) * 3;
            if (clearedStages[4] == 1) {
                bonusUnlocked = true;
            } else {
                bonusUnlocked = false;
            }
        }

        bottomSprite = createSprite(16, 0, false);
        bottomSprite.setFrame(level, true);
        buttonLeft = createSprite(20, 0, false);
        buttonLeft.setFrame(0, true);
        buttonRight = createSprite(21, 0, false);
        buttonRight.setFrame(0, true);
        backButton = createSprite(24, 0, false);
        helpPanel = createSprite(22, 0, false);
        buttonUp = createSprite(22, 0, false);
        buttonBack = createSprite(23, 0, false);
        buttonBack.setFrame(0, true);
        animFrame = 0;

        // The tier sprite is centred horizontally at x = 120. It is both kept as currentMenu and
        // added to spriteList, so both refer to the same actor.
        Actor tierSprite = createSprite(4, 0, true);

        tierSprite.posX = 120;
        tierSprite.posY = 270;
        tierSprite.setFrame(level, true);
        currentMenu = tierSprite;
        spriteList.add(tierSprite);
        initTransition();
        playSound(1, -1);
        // bonusTimer is set only for a fresh start in mode 0.
        if (hasArchive && mode == 0) {
            bonusTimer = 16;
        }

        if (mode == 0) {
            baseValue = defaultBaseValue;
            cursorRow = bonusCoins[stage];
            coinBonus = bestHits[stage];
        }

        // At bonus 10 in mode 1 the popup appears only while not all levels are open.
        if (!isAllLevelsOpen() && mode == 1 && bonus == 10) {
            showPopup("\u7b49\u7ea7\u5df2\u8fbe\u4e0a\u9650\uff01^\u5b8c\u6210\u5173\u5361\u6a21\u5f0f\u5373\u53ef^\u89e3\u9501\uff0c\u76f4\u534799\u7ea7\uff01");
        }

    }

    /**
     * Reads an int count, then count records of one id byte plus int x and int y, 9 bytes each.
     */
    private static void loadSpriteData(String resourcePath) {
        try {
            DataInputStream input = new DataInputStream(resourcePath.getClass().getResourceAsStream(resourcePath));
            int count = input.readInt();

            for (int index = 0; index < count; ++index) {
                byte id = input.readByte();
                Actor sprite = createSprite(id, 0, true);

                sprite.posX = input.readInt();
                sprite.posY = input.readInt();
                sprite.state = 0;
                sprite.setFrame(0, true);
                spriteList.add(sprite);
            }

            input.close();
        } catch (Exception ex) {
            logError(ex.toString() + "12\u5b57\u5e93\u52a0\u8f7d\u9519\u8bef" + resourcePath);
        }

    }

    /**
     * Animation data and images for the id are loaded before the actor is built and configured
     * with the given frame.
     */
    public static Actor createSprite(int id, int frame, boolean visible) {
        loadAnimation(id);
        loadAnimImages(id, false);
        Actor sprite = new Actor();

        sprite.configure(0, id, frame);
        sprite.onCreated();
        return sprite;
    }

    /**
     * enemyId is used as the horizontal position and x as the vertical one. The popup starts 22 px
     * above x.
     */
    public static void spawnFloat(int enemyId, int x, int score) {
        // Grade steps below 20 float a "+n" text that rises 20 px. Steps from 20 to 99 show sprite
        // 19, where 20, 30, 40 and 50 map to frames 0–3. Steps of 100 or more only set hasPending.
        if (GameData.gradeSteps[score] < 20) {
            Particle particle = new Particle();

            particle.x = enemyId;
            particle.y = x - 22;
            particle.targetY = particle.y - 20;
            particle.text = "+" + String.valueOf(GameData.gradeSteps[score]);
            enemyList.add(particle);
        } else if (GameData.gradeSteps[score] < 100) {
            Actor sprite = null;
            switch (GameData.gradeSteps[score]) {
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

            sprite.posX = enemyId;
            sprite.posY = x - 22;
            sprite.scale = 200;
            spriteList.add(sprite);
        } else {
            hasPending = true;
        }

    }

    private static void spawnParticles() {
        int count = randomInt(0, 2);

        for (int index = 0; index < count; ++index) {
            Particle particle = new Particle();

            particle.kind = randomInt(0, 2);
            // Particles start 20–60 px beyond the right edge and move left with a negative dx.
            particle.x = 240 + randomInt(20, 60);
            particle.y = randomInt(20, 220);
            particle.dx = -randomInt(1, 3);
            itemList.add(particle);
        }

    }

    public static void showMessage(String text) {
        Particle message = new Particle();

        // Every new message resets cameraMode to 0.
        cameraMode = 0;
        message.text = text;
        messages.add(message);
    }

    private void cleanup() {
        waiting = false;
        loading = false;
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
        // The images are released before the collection request, so their memory can be reclaimed.
        System.gc();
    }
}
