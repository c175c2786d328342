package unnamed;

import game.Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable, Palette {
    public static Font smallFont = Font.getFont(0, 0, 8);
    public static Font font;
    public static final int charWidth;
    public static final int charHeight;
    public static boolean altMenu;
    public static boolean showExtraPage;
    public static Sprite mainSprite;
    public static Main midlet;
    public boolean paused;
    public boolean exiting;
    public static boolean hasArchive;
    public static boolean inGame;
    public static int currentLevel;
    public static int gold;
    public static int challengeGold;
    public static Graphics gfx;
    public static MessageDialog dialog;
    public static int[] statValues;
    public static Scene scene;
    public static byte[][] levelData;
    public static int stageNumber;
    public static boolean[] unlockedFlags;
    public static boolean[] clearedFlags;
    public static byte gameMode;
    public static byte subMode;
    public static int score;
    public static Sprite buttonMenu;
    public static int[] itemCounts;
    public static int savedGold;
    public static int frameTick;
    public static int elapsedTicks;
    public static SpriteList effects;
    public static int animTimer;
    public static int pageArrowTimer;
    public static int[] levelProgress;
    public static int savedProgress;
    public static int savedRecord;
    public static int[] levelRecords;
    public String[] pageLines;
    public String pageText;
    public static byte pageCount;
    public byte linesPerPage;
    public static byte currentPage;
    public static int menuIndex;
    public int menuItemCount;
    public Sprite confirmMenu;
    public boolean subMenuOpen;
    public boolean confirmQuit;
    public static long frameStart;
    public static long fps;
    public static boolean hidden;
    public static byte screenId;
    public static byte previousScreen;
    public static byte nextScreen;
    public static int frameCounter;
    public int transitionFlags;
    public boolean transitionStarted;
    public boolean transitioning;
    public boolean showTransition;
    public int transitionPos;
    public int transitionStep;
    public Sprite transitionSprite;
    public static Image backgroundImage;
    public static boolean popupVisible;
    public static String popupTitle;
    public static int popupIconIndex;
    public static String[] popupFields;
    public static char[][] popupChars;
    public static String popupText;
    public static int popupState;
    public static int popupLine;
    public static int popupColumn;
    public static boolean popupDone;
    public static int popupTimer;
    public static int popupStyle;
    public static boolean popupClosing;
    public static int[] popupColors;
    public static int popupWidth;
    public static int popupTitleX;
    public static Image popupIcon;
    public static int[] popupIconIds;
    public static int cursorRow;
    public static final int dialogHeight;
    public static final int dialogTop;
    public static final int dialogTextY;
    public static Image[] imageCache;
    public static ImageGroup[] imageGroups;
    public static int currentScreen;
    public static int currentLoops;

    private void drawPagedText(Graphics g, int x, int y, int width, int height, String text, boolean centered) {
        // Help (6) and info (5) screens always show their fixed line arrays, whatever text is
        // passed, and do not reset currentPage.
        if (screenId == 6) {
            pageLines = GameStrings.HelpLines;
        } else if (screenId == 5) {
            pageLines = GameStrings.InfoLines;
        } else if (!this.pageText.equals(text) || pageLines.equals(GameStrings.HelpLines) || pageLines.equals(GameStrings.InfoLines)) {
            this.pageText = text;
            pageLines = splitText(text, font, width, '^');
            currentPage = 0;
        }
        g.setColor(8866340);
        // height must hold at least one font line, or linesPerPage is 0 and the divisions below
        // fail.
        linesPerPage = (byte) (height / font.getHeight());
        // Rounds up: 11 lines at 5 per page gives 2 full pages plus 1 partial, so 3.
        pageCount = (byte) (pageLines.length / linesPerPage);
        if (pageLines.length % linesPerPage != 0) {
            pageCount++;
        }
        // Draws only the current page's slice. Line 119 skips the missing rows of a partial last
        // page.
        for (int line = currentPage * linesPerPage; line < (currentPage + 1) * linesPerPage; line++) {
            if (line < pageLines.length) {
                if (centered) {
                    g.drawString(pageLines[line], x + (width - font.stringWidth(pageLines[line])) / 2, y + line % linesPerPage * font.getHeight(), 0);
                } else {
                    g.drawString(pageLines[line], x, y + line % linesPerPage * font.getHeight(), 0);
                }
            }
        }
        // Resets the clip to the full 240x320 screen before the page indicator is drawn.
        g.setClip(0, 0, 240, 320);
        if (pageCount > 1) {
            if (screenId == 6 || screenId == 5 || screenId == 31 || screenId == 29 || screenId == 32) {
                // page number drawn with the digit strip image, flanked by blinking arrows
                String pageLabel = new StringBuffer().append(String.valueOf(currentPage + 1)).append("/").append(String.valueOf(pageCount))
                        .toString();
                // The digit strip is 96 px wide with 12 glyphs, so 8 px each. A 3-character label
                // "2/3" is 24 px wide and starts at x = (240 - 24) / 2 = 108.
                int labelX = (240 - 96 / "0123456789:/".length() * pageLabel.length()) / 2;
                drawDigits(g, getImage(74), pageLabel, "0123456789:/", labelX, y + height, 96 / "0123456789:/".length(), 9, 0, 0, pageLabel.length());
                pageArrowTimer++;
                if (pageArrowTimer > 100) {
                    pageArrowTimer = 0;
                }
                // The arrows alternate every 3 frames between an 8 px and a 4 px gap from the
                // label. The timer wraps after 100 so it stays small.
                if (pageArrowTimer % 6 < 3) {
                    drawTile(g, 0, getImage(67), labelX - 8 - 7, y + height, 6, 0, 7, 5);
                    drawTile(g, 0, getImage(67), labelX + 8 + 96 / "0123456789:/".length() * pageLabel.length(), y + height, 5, 0, 7, 5);
                    return;
                }
                drawTile(g, 0, getImage(67), labelX - 4 - 7, y + height, 6, 0, 7, 5);
                drawTile(g, 0, getImage(67), labelX + 4 + 96 / "0123456789:/".length() * pageLabel.length(), y + height, 5, 0, 7, 5);
                return;
            }
            // For taller areas the hint label is centred vertically: height 80 gives an offset of
            // (80 - 48) / 2 = 16. Shorter areas place it at a fixed y + 3.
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

    private static void drawScrollBar(Graphics g, int x, int y, int height, int index, int count) {
        int barHeight = height;
        // count must be non-zero. With height 100 and count 3 the thumb is 33 px, and index 2 puts
        // it at y + 66, leaving 1 px of remainder unfilled.
        int thumbHeight = height / count;
        g.setColor(9326650);
        g.fillRect(x + 2, y, 5, barHeight);
        g.setColor(16762959);
        g.fillRect(x + 2, y + index * thumbHeight, 5, thumbHeight);
    }

    /**
     * Drops the group's images from the cache so the garbage collector can reclaim them. Does
     * nothing when imageGroups is null. groupIndex must be a valid group.
     */
    private static void releaseImageGroup(int groupIndex) {
        if (imageGroups == null) {
            return;
        }
        ImageGroup group = imageGroups[groupIndex];
        for (int i = 0; i < group.imageIds.length; i++) {
            int imageId = group.imageIds[i];
            imageCache[imageId] = null;
        }
        System.gc();
    }

    public final void run() {
        while (!exiting) {
            try {
                updateKeyState();
                handleInput();
                // The frame clock starts after input handling, so only update and paint time
                // counts against the budget.
                frameStart = System.currentTimeMillis();
                long _frameTime;
                if (transitioning) {
                    updateTransition();
                    repaint();
                    serviceRepaints();
                    // Caps the loop at fps frames per second. With fps 20 the budget is 50 ms, and
                    // a 30 ms frame sleeps 20 ms. fps must be non-zero. A frame over budget gets
                    // no sleep.
                    if ((_frameTime = (System.currentTimeMillis() - frameStart)) < 1000L / fps) {
                        try {
                            Thread.sleep(1000L / fps - _frameTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                repaint();
                serviceRepaints();
                if ((_frameTime = (System.currentTimeMillis() - frameStart)) < 1000L / fps) {
                    try {
                        Thread.sleep(1000L / fps - _frameTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sound is stopped and the midlet told to exit only after the loop ends.
        stopSound(currentScreen, true);
        midlet.exitGame();
    }

    /**
     * Flag bits: 1 shows the sliding transition sprite, 2 re-enters the previous screen, 4 changes
     * to the next screen, 8 stops sound at once, 16 restarts sound when the transition ends.
     */
    private void setScreen(byte screen, int flags, Object[] extra) {
        clearKeyState();
        this.transitionFlags = flags;
        if ((flags & 8) != 0) {
            stopCurrentSound();
        }
        frameCounter = 0;
        nextScreen = screen;
        // previousScreen must be captured here, because screenId only becomes nextScreen when
        // updateTransition finishes.
        previousScreen = screenId;
        showTransition = (flags & 1) != 0;
        beginTransition();
    }

    private void beginTransition() {
        transitionStarted = false;
        transitioning = true;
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

    private void updateTransition() {
        // With a step of 10 from 0, the sprite reaches 256 on the 26th update, and the transition
        // then finishes.
        transitionPos += transitionStep;
        // The enter and change handlers run exactly once, on the first update of a transition.
        if (!transitionStarted) {
            if ((transitionFlags & 2) != 0) {
                enterState(previousScreen);
            }
            if ((transitionFlags & 4) != 0) {
                changeState(nextScreen);
            }
            if (!showTransition) {
                transitionPos = 254;
            }
            transitionStarted = true;
        }
        // Without showTransition the transition always finishes on its first update.
        if ((transitionStarted && transitionPos >= 256) || !showTransition) {
            transitioning = false;
            // Keys are cleared again on arrival, so presses made during the transition do not
            // reach the new screen.
            clearKeyState();
            screenId = nextScreen;
            transitionPos = 256;
            // Without an archive, arriving at screen 10 from screen 10, 4 or 8 picks cursorRow
            // from randomInt(0, 1) and starts the scale effect.
            if (!hasArchive && nextScreen == 10 && (previousScreen == 10 || previousScreen == 4 || previousScreen == 8)) {
                cursorRow = randomInt(0, 1);
                startScaleEffect();
            }
            clearTransitionSprite();
            // Sound restarts only after the new screen is in place, using the stored currentScreen
            // and currentLoops.
            if ((transitionFlags & 16) != 0) {
                playSound(currentScreen, currentLoops);
            }
        }
    }

    private void drawTransition(Graphics g) {
        if (!showTransition) {
            return;
        }
        g.setClip(0, 0, 240, 320);
        fillScreen(g, 0);
        if (transitionSprite != null) {
            // Forces frame 1 back on if the sprite's mode has changed since beginTransition set
            // it.
            if (transitionSprite.getMode() != 1) {
                transitionSprite.setFrame(1, true);
            }
            // The sprite's x follows transitionPos, so it slides across the screen at y 270 as the
            // transition advances.
            transitionSprite.draw(g, transitionPos, 270, false, false, false);
            transitionSprite.advance();
        }
    }

    /**
     * Screen 33 ignores being hidden. On other screens the game pauses once and clears keys, and
     * sound is always stopped.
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
        stopSound(currentScreen, false);
    }

    public final void showNotify() {
        // Only the hidden flag is cleared here. paused stays set until something else clears it.
        hidden = false;
    }

    private void drawSplash(Graphics g) {
        // The counter is raised before the checks, and setScreen resets it to 0. Frames 1–29 show
        // image 57, frames 30–59 show image 26, frames 60–90 show image 25, then the game moves to
        // screen 2.
        ++frameCounter;
        if (frameCounter > 90) {
            // Flags 6 run the enter and change handlers with no transition sprite.
            setScreen((byte) 2, 6, null);
            return;
        }
        fillScreen(g, 16748544);
        if (frameCounter < 30) {
            g.drawImage(getImage(57), 120, 160, 3);
            return;
        }
        if (frameCounter < 60) {
            fillScreen(g, 0);
            g.drawImage(getImage(26), 120, 160, 3);
            return;
        }
        fillScreen(g, 16777215);
        g.drawImage(getImage(25), 120, 160, 3);
    }

    private void drawShopMenu(Graphics g) {
        g.drawImage(getImage(51), 6, 45, 0);
        g.setClip(75, 114, 227, 110);
        int varOffset;
        // Past row 3 the list scrolls up 28 px per row. menuIndex 5 gives offset 2, shifting every
        // item up 56 px.
        if ((varOffset = menuIndex - 3) < 0) {
            varOffset = 0;
        }
        g.drawImage(getImage(52), 75, 142 - varOffset * 28 + 0, 0);
        g.drawImage(getImage(53), 97, 142 - varOffset * 28 + 28, 0);
        g.drawImage(getImage(54), 97, 142 - varOffset * 28 + 56, 0);
        g.drawImage(getImage(55), 97, 142 - varOffset * 28 + 84, 0);
        g.drawImage(getImage(56), 75, 142 - varOffset * 28 + 112, 0);
        g.setClip(0, 0, 240, 320);
        // The confirm sprite is drawn only while the cursor is on one of the first four rows.
        if (menuIndex <= 3) {
            confirmMenu.draw(g, 120, 137, false, false, false);
            confirmMenu.advance();
        }
        ++animTimer;
        // The up and down arrows move apart by 2 px every 3 frames.
        if (animTimer % 6 < 3) {
            drawTile(g, 0, getImage(44), 105, 91, 5, 0, 15, 26);
            drawTile(g, 0, getImage(44), 105, 228, 6, 0, 15, 26);
        } else {
            drawTile(g, 0, getImage(44), 105, 89, 5, 0, 15, 26);
            drawTile(g, 0, getImage(44), 105, 230, 6, 0, 15, 26);
        }
        switch (menuIndex) {
            case 0:
                buttonMenu.draw(g, 165, 120 + menuIndex * 28, false, false, false);
                buttonMenu.advance();
                break;
            case 1:
                buttonMenu.draw(g, 154, 120 + menuIndex * 28, false, false, false);
                buttonMenu.advance();
                break;
            case 2:
                buttonMenu.draw(g, 133, 120 + menuIndex * 28, false, false, false);
                buttonMenu.advance();
                break;
            case 3:
                buttonMenu.draw(g, 133, 120 + menuIndex * 28, false, false, false);
                buttonMenu.advance();
                break;
            case 4:
                buttonMenu.draw(g, 133, 204, false, false, false);
                buttonMenu.advance();
                break;
            case 5:
                buttonMenu.draw(g, 155, 204, false, false, false);
                buttonMenu.advance();
                break;
        }
        if (confirmQuit) {
            drawPanel(g, 0, dialogTop, 240, dialogHeight);
            drawOutlinedString(g, "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?", (240 - font.stringWidth("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?")) / 2, dialogTextY);
        }
    }

    private void handleShopMenuInput() {
        if (!subMenuOpen && !confirmQuit) {
            if (isPressed(260)) {
                // Moving up from row 0 wraps to the last row. menuItemCount must be positive.
                if (--menuIndex < 0) {
                    menuIndex = menuItemCount - 1;
                    return;
                }
            } else {
                if (isPressed(2056)) {
                    // Moving down wraps through the modulo, and the result is cast to a byte.
                    menuIndex = (byte) ((menuIndex + 1) % menuItemCount);
                    return;
                }
                if (isPressed(176)) {
                    if (altMenu) {
                        if (showExtraPage) {
                            // Six-entry layout: 3 goes to screen 7, 4 goes to screen 6, and 5 asks
                            // to quit.
                            switch (menuIndex) {
                                case 0:
                                    {
                                        // buying the pack adds items and 1000 gold, refused if a limit would be exceeded
                                        int afterItem1 = itemCounts[1] + 10;
                                        int afterItem0 = itemCounts[0] + 5;
                                        if (afterItem1 <= 99 && afterItem0 <= 99) {
                                            // The gold limit is checked against gold in mode 0 and
                                            // challengeGold in mode 1. In any other mode nothing
                                            // happens.
                                            if (gameMode == 0) {
                                                if (gold + 1000 > 99999) {
                                                    showMessage("\u5c06\u8d85\u51fa\u91d1\u5e01\u4e0a\u9650,\u65e0\u9700\u8d2d\u4e70");
                                                    return;
                                                }
                                                // When the dialog opens, the key is released and
                                                // cleared so the confirming press does not also act
                                                // inside the dialog. If it does not open, the press
                                                // is dropped.
                                                if (dialog.openDialog(7, GameStrings.IntroTexts[7], 1, 0, -1, false, false, 3)) {
                                                    keyReleased(0);
                                                    clearKeyState();
                                                    dialog.attachTo(dialog);
                                                    return;
                                                }
                                                break;
                                            }
                                            if (gameMode == 1) {
                                                if (challengeGold + 1000 > 99999) {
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
                        // Five-entry layout: 3 goes to screen 6 and 4 asks to quit.
                        switch (menuIndex) {
                            case 0:
                                {
                                    int afterItem1 = itemCounts[1] + 10;
                                    int afterItem0 = itemCounts[0] + 5;
                                    if (afterItem1 <= 99 && afterItem0 <= 99) {
                                        if (gameMode == 0) {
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
                                        if (gameMode == 1) {
                                            if (challengeGold + 1000 > 99999) {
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
                                    int afterItem1 = itemCounts[1] + 10;
                                    int afterItem0 = itemCounts[0] + 5;
                                    if (afterItem1 <= 99 && afterItem0 <= 99) {
                                        if (gameMode == 0) {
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
                                        if (gameMode == 1) {
                                            if (challengeGold + 1000 > 99999) {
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
                                int afterItem1 = itemCounts[1] + 10;
                                int afterItem0 = itemCounts[0] + 5;
                                if (afterItem1 <= 99 && afterItem0 <= 99) {
                                    if (gameMode == 0) {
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
                                    if (gameMode == 1) {
                                        if (challengeGold + 1000 > 99999) {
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
            // While a sub-menu or the quit question is open, key 64 closes both of them.
            if (isPressed(64)) {
                subMenuOpen = false;
                confirmQuit = false;
                return;
            }
            // Confirming only acts when the quit question is showing.
            if (isPressed(176) && confirmQuit) {
                inGame = false;
                confirmQuit = false;
                // leaving to the main menu restores the values saved for the current level
                if (gameMode == 0) {
                    levelProgress[currentLevel] = savedProgress;
                    levelRecords[currentLevel] = savedRecord;
                    gold = savedGold;
                }
                // Game state is reset before the menu transition starts, and the menu is reloaded
                // after it.
                resetGameState();
                setScreen((byte) 4, 7, null);
                reloadMenu();
                return;
            }
        }
    }

    private static void drawImageAt(Graphics g, Image img, int x, int y) {
        g.drawImage(img, x, y, 0);
    }

    private static void drawClippedImage(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipW, int clipH) {
        // Draws the (clipX, clipY, clipW, clipH) region of img at (x, y) by shifting the image
        // under a clip. Any clip the caller had is replaced by the full 240x320 screen.
        g.setClip(x, y, clipW, clipH);
        g.drawImage(img, x - clipX, y - clipY, 0);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Both x and y take the height argument. The effect lives 100 ticks in the effects list.
     */
    public static void spawnEffect(int worldX, int height) {
        Sprite effect;
        (effect = createSprite(18, 0, true)).worldX = worldX;
        effect.x = height;
        effect.y = height;
        effect.lifetime = 100;
        effects.add(effect);
    }

    private static void releaseBackground() {
        freeImage(backgroundImage);
        backgroundImage = null;
    }

    private static void openPopup(String title, String data, int iconIndex) {
        // iconIndex is 1-based into popupIconIds, and 0 means no icon.
        if (iconIndex != 0) {
            popupIcon = getImage(popupIconIds[iconIndex - 1]);
        }
        popupState = 2;
        popupTimer = 0;
        popupStyle = randomInt(1, 2);
        popupClosing = false;
        popupVisible = true;
        popupTitle = title;
        popupIconIndex = iconIndex;
        // Example: a 6-character title with charWidth 12 gives a width of 92. The title is centred
        // inside it after a 5 px margin.
        popupWidth = charWidth * title.length() + 20;
        popupTitleX = 5 + (popupWidth - font.stringWidth(title)) / 2;
        popupFields = new String[4];
        popupChars = new char[2][];
        popupLine = 0;
        popupColumn = 0;
        popupDone = false;
        splitPopupFields(data);
        layoutPopup();
        // splitPopupFields must leave field 2 non-null for this check.
        if (!popupFields[2].equals("")) {
            // field 2 holds 8-character groups: two prefix characters, then six hex digits
            popupColors = new int[popupFields[2].length() / 8];
            for (int i = 0; i < popupColors.length; i++) {
                popupColors[i] = Integer.parseInt(popupFields[2].substring(2 + i * 8, (i + 1) * 8), 16);
            }
        }
        clearKeyState();
    }

    private static void closePopup() {
        popupVisible = false;
        popupTitle = null;
        popupIcon = null;
        // Releases the icon through the same 1-based index, so this must run before popupIconIndex
        // changes.
        if (popupIconIndex != 0) {
            clearImage(popupIconIds[popupIconIndex - 1]);
        }
        popupFields = null;
        popupChars = (char[][]) null;
        popupText = null;
    }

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
                // Fills the buffer by doubling: each pass copies the already-filled prefix onto
                // the next slot, so 10 pixels take copies of 1, 2, 4 and then the last 2. The last
                // chunk is trimmed so it never runs past the array.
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
}
