package unnamed;

import game.Main;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Game canvas: draws the play screen, its HUD and overlays, and runs the per-frame game logic.
public final class GameCanvas extends Canvas implements Runnable, Palette {

    public static Font smallFont = Font.getFont(0, 0, 8);
    public static Font font;
    public static final int screenWidth;
    public static final int lineHeight;
    public static boolean running;
    public static Actor currentMenu;
    public static Main midlet;
    public static boolean gameOver2;
    public static int stage;
    public static ObjectList bullets;
    public static int gold;
    public static int diamonds;
    public static Graphics gfx;
    public static DialogManager dialog;
    public static byte level;
    public static byte mode;
    public static byte bonus;
    public static int counter;
    public static int boardSize;
    public static Actor buttonRight;
    public static Actor backButton;
    public static Actor menuPanel;
    public static Actor bottomSprite;
    public static Actor buttonBack;
    public static int[] ammo;
    public static boolean hasWeapon;
    public static boolean bonusRound;
    public static ObjectList enemyList;
    public static ObjectList spriteList;
    public static boolean hasPending;
    public static ObjectList itemList;
    public static int animFrame;
    public static int keyState;
    public static int speed;
    public static int bonusTimer;
    public static int pendingBonus;
    public ObjectList particleList;
    public static byte blinkTimer;
    public static int holdTimer;
    public static boolean actionLocked;
    public static byte currentTask;
    public static int aimX;
    public static int aimY;
    public static int[] bonusCoins;
    public static int[] bestHits;
    public static boolean[] levelCleared;
    public static boolean flashOn;
    public static boolean flagB;
    public static boolean flagC;
    public static int flashTimer;
    public byte dialogState2;
    public static byte screenId;
    public static boolean dialogActive;
    public static int hudX;
    public static Random random;
    public static int bandHeight;
    public static int[] clearedStages;
    public static boolean bonusUnlocked;
    public static boolean beatGame;
    public static boolean allCleared;

    /**
     * Draws in layers: background, scrolling items, the image at y 119, ordinary sprites,
     * particles, then types 17 and 19. After those come the black bands and HUD, then type 18
     * above the HUD, then soft keys, floating texts and the three overlays.
     */
    private void paintScene(Graphics graphics) {
        fillScreen(graphics, 0);

        // Sprites flagged 64 are dropped before the snapshot below, so they are neither sorted nor
        // drawn this frame.
        for (int i = 0; i < spriteList.size; ++i) {
            Actor actor;
            if ((actor = (Actor) spriteList.get(i)).hasFlag(64)) {
                spriteList.remove(actor);
            }
        }

        // Drawing works on a sorted copy, so the passes below do not depend on the list's own
        // order.
        Actor[] sprites = new Actor[spriteList.size];
        for (int i = 0; i < spriteList.size; ++i) {
            sprites[i] = (Actor) spriteList.get(i);
        }

        sortSprites(sprites, spriteList.size);
        graphics.drawImage(getImage(3), 0, 0, 0);
        paintEffects(graphics);
        graphics.drawImage(getImage(4), 0, 119, 0);

        for (int i = 0; i < sprites.length; ++i) {
            // Types 17, 18 and 19 are left out here because each gets its own pass later, in a
            // higher layer.
            if (sprites[i].frames != null && sprites[i].type != 17 && sprites[i].type != 18 && sprites[i].type != 19) {
                sprites[i].drawSprite(graphics);
            }
        }

        if (!particleList.isEmpty()) {
            for (int i = 0; i < particleList.size; ++i) {
                if (((Enemy) particleList.get(i)).finished) {
                    particleList.removeAt(i);
                }
            }

            drawParticles(graphics, particleList);
        }

        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i].frames != null && sprites[i].type == 17) {
                sprites[i].drawSprite(graphics);
            }
        }

        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i].frames != null && sprites[i].type == 19) {
                sprites[i].drawSprite(graphics);
            }
        }

        // Black bands at the top and bottom of the screen
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, bandHeight);
        // The bands are drawn after the play-field sprites, so anything crossing them is hidden.
        // Sprites of type 18 and the HUD are drawn afterwards and stay visible.
        graphics.fillRect(0, 320 - bandHeight, 240, bandHeight);
        paintLevelBadge(graphics);
        paintHud(graphics);
        paintCounters(graphics);

        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i].frames != null && sprites[i].type == 18) {
                sprites[i].drawSprite(graphics);
            }
        }

        paintSoftKeys(graphics, true, true);
        paintFloatingTexts(graphics);
        if (flagB) {
            bottomSprite.drawAt(graphics, 120, 160, false, false, false);
            bottomSprite.animate();
            // Rewards are applied while the overlay is at animation state 0 and any of its first
            // four box values is non-zero.
            if (bottomSprite.getAnimState() == 0 && (bottomSprite.getBoxes(false)[0] != 0 || bottomSprite.getBoxes(false)[1] != 0 || bottomSprite.getBoxes(false)[2] != 0 || bottomSprite.getBoxes(false)[3] != 0)) {
                applyPendingRewards();
            }

            // The overlay stays on screen until its animation finishes, then its flag is cleared.
            if (bottomSprite.animDone) {
                flagB = false;
            }
        }

        if (flagC) {
            buttonBack.drawAt(graphics, 120, 160, false, false, false);
            buttonBack.animate();
            if (buttonBack.getAnimState() == 0 && (buttonBack.getBoxes(false)[0] != 0 || buttonBack.getBoxes(false)[1] != 0 || buttonBack.getBoxes(false)[2] != 0 || buttonBack.getBoxes(false)[3] != 0)) {
                // Reaching the same frame condition on this overlay starts the flash, which
                // updateGame turns off again after 75 frames.
                flashOn = true;
            }

            if (buttonBack.animDone) {
                flagC = false;
            }
        }

        if (hasPending) {
            menuPanel.drawAt(graphics, 120, 160, false, false, false);
            menuPanel.animate();
            if (bonusUnlocked) {
                graphics.drawImage(getImage(62), 93, 200, 0);
            } else if (mode == 0 && stage < 1 && !levelCleared[1]) {
                graphics.drawImage(getImage(62), 93, 200, 0);
            }

            if (menuPanel.animDone) {
                hasPending = false;
            }
        }
    }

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

    private static void paintHud(Graphics graphics) {
        if (mode == 0) {
            int remaining = speed;
            graphics.drawImage(getImage(70), 0, 0, 0);
            graphics.drawImage(getImage(76), 0, 0, 0);
            int progress;
            // Progress is capped at the stage target so the 92 px bar never overflows. For
            // example, 30 of 60 fills 46 px.
            if ((progress = aimX) > GameData.bonusTable[stage][1]) {
                progress = GameData.bonusTable[stage][1];
            }

            drawClippedImage(graphics, getImage(77), 34, 19, 0, 0, progress * 92 / GameData.bonusTable[stage][1], 11);
            String scoreText = new StringBuffer().append(String.valueOf(aimX)).append("/").append(String.valueOf(GameData.bonusTable[stage][1])).toString();
            // The glyph strip is 96 px wide for 12 characters, so each glyph is 8 px.
            drawNumber(graphics, getImage(74), scoreText, "0123456789:/", 40, 20, 96 / "0123456789:/".length(), 9, 0, 0, scoreText.length());

            for (int i = 0; i < levelForScore(stage); ++i) {
                graphics.drawImage(getImage(78), 60 + i * 13, 9, 0);
            }

            // The remaining time is in seconds; for example, 125 shows as "02:05".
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
            // In mode 1 the bar shows counter out of boardSize across the same 92 px.
            drawClippedImage(graphics, getImage(77), 34, 15, 0, 0, counter * 92 / boardSize, 11);
            String bonusText = String.valueOf(bonus);
            drawNumber(graphics, getImage(73), bonusText, "0123456789+", 202, 10, 187 / "0123456789+".length(), 22, 0, 0, bonusText.length());
        }

        drawTile(graphics, 1, getImage(68), 212, 30, 0, 0, 28, 31);
        // The gauge holds 0..90 mapped onto 31 px and fills from the bottom. At 45 it is 15 px
        // high, drawn at y 46 from source row 16.
        drawClippedImage(graphics, getImage(68), 212, 61 - pendingBonus * 31 / 90, 0, 31 - pendingBonus * 31 / 90, 28, pendingBonus * 31 / 90);
        // The blink is only drawn once the gauge is full at 90.
        if (pendingBonus < 90) {
            return;
        }

        // Blinks three frames on, three frames off.
        if (animFrame % 6 < 3) {
            graphics.drawImage(getImage(69), 209, 61, 0);
        }
    }

    private static void paintCounters(Graphics graphics) {
        graphics.drawImage(getImage(71), 50, 281, 0);
        int value = 0;
        if (mode == 0) {
            value = gold;
        } else if (mode == 1) {
            value = diamonds;
        }

        // The glyph strip is 70 px for 10 digits, so each digit is 7 px. The last argument allows
        // 5 digits for the score and 2 for each ammo count.
        drawNumber(graphics, getImage(72), String.valueOf(value), "0123456789", 69, 306, 70 / "0123456789".length(), 9, 0, 1, 5);
        drawNumber(graphics, getImage(72), String.valueOf(ammo[0]), "0123456789", 150, 311, 70 / "0123456789".length(), 9, 0, 0, 2);
        drawNumber(graphics, getImage(72), String.valueOf(ammo[1]), "0123456789", 178, 311, 70 / "0123456789".length(), 9, 0, 0, 2);
    }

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

    private static void paintLevelBadge(Graphics graphics) {
        graphics.drawImage(getImage(75), 195, 272, 0);
        buttonRight.drawAt(graphics, 230, 280, false, false, false);
        // level is zero-based, so it is shown plus one.
        drawNumber(graphics, getImage(74), String.valueOf(level + 1), "0123456789:/", 196, 277, 96 / "0123456789:/".length(), 9, 0, 96 / "0123456789:/".length(), 1);
        ++blinkTimer;
        // Reset above 100 keeps the byte counter from wrapping negative.
        if (blinkTimer > 100) {
            blinkTimer = 0;
        }

        // The two arrows move 2 px apart and back every three frames.
        if (blinkTimer % 6 < 3) {
            drawTile(graphics, 0, getImage(67), 220, 266, 0, 0, 7, 5);
            drawTile(graphics, 0, getImage(67), 220, 292, 3, 0, 7, 5);
            return;
        }

        drawTile(graphics, 0, getImage(67), 220, 264, 0, 0, 7, 5);
        drawTile(graphics, 0, getImage(67), 220, 294, 3, 0, 7, 5);
    }

    /**
     * Returns 0 when both min and max are at or below zero. Otherwise max must differ from min, or
     * the modulo divides by zero. Mode 0 gives min..max-1; for example, min 2 and max 6 gives
     * 2..5. Mode 1 gives the mirror of that, -min down to -(max-1).
     */
    public static int randomInRange(int mode, int min, int max) {
        if (((min <= 0 ? 1 : 0) & (max <= 0 ? 1 : 0)) != 0) {
            return 0;
        } else {
            int result = 0;
            int upper = max;
            // Shifting right without sign keeps the draw non-negative, so mode 0 never falls below
            // min.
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
                    // nextInt can be negative here, so the remainder takes the draw's sign and the
                    // result lands on either side of zero.
                    if ((value = random.nextInt()) < 0) {
                        result = value % (upper - min) - min;
                    } else {
                        result = value % (upper - min) + min;
                    }
                    break;
                }
                case 3:
                    // The sign test and the value come from two separate draws.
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

    private static void paintFloatingTexts(Graphics graphics) {
        for (int i = 0; i < enemyList.size; ++i) {
            Particle floating;
            (floating = (Particle) enemyList.get(i)).y = floating.y - 2;
            if (floating.y > floating.limit) {
                drawNumber(graphics, getImage(73), floating.text, "0123456789+", floating.x, floating.y, 187 / "0123456789+".length(), 22, 0, 0, floating.text.length());
                if (bonusUnlocked) {
                    graphics.drawImage(getImage(62), floating.x, floating.y + 22, 0);
                } else if (mode == 0 && stage < 1 && !levelCleared[1]) {
                    graphics.drawImage(getImage(62), floating.x, floating.y + 22, 0);
                }
            } else {
                enemyList.removeAt(i);
            }
        }
    }

    private static void paintMenu(Graphics graphics) {
        graphics.drawImage(getImage(45), 0, 0, 0);
        // Darkens the background with a translucent black layer.
        fillColorRect(graphics, 0, 0, 240, 320, 0x7d000000);

        // Three empty star slots are drawn first, then the earned ones over them.
        for (int i = 0; i < 3; ++i) {
            drawTile(graphics, 1, getImage(48), 29 + i * 61, 212, 0, 0, 61, 54);
        }

        for (int i = 0; i < levelForScore(stage); ++i) {
            drawTile(graphics, 0, getImage(48), 29 + i * 61, 212, 0, 0, 61, 54);
        }

        graphics.drawImage(getImage(64), 0, 285, 0);
        drawTile(graphics, 2, getImage(63), 5, 295, 0, 0, 81, 20);
        graphics.drawImage(getImage(64), 151, 285, 0);
        if (allCleared) {
            drawTile(graphics, 1, getImage(63), 154, 295, 0, 0, 81, 20);
            graphics.drawImage(getImage(65), 13, 70, 0);
            if (GameData.bonusTable[stage][0] == -1) {
            }

            drawTile(graphics, 2, getImage(49), 51, 180, 0, 0, 88, 25);
            // The digit count passed comes from aimY, not from the value being shown.
            drawNumber(graphics, getImage(73), String.valueOf(bonusCoins[stage]), "0123456789+", 143, 183, 187 / "0123456789+".length(), 22, 0, 0, String.valueOf(aimY).length());
        } else if (levelForScore(stage) > 0) {
            drawTile(graphics, 0, getImage(63), 154, 295, 0, 0, 81, 20);
            graphics.drawImage(getImage(65), 13, 70, 0);
            if (GameData.bonusTable[stage][0] == -1) {
            }

            drawTile(graphics, 2, getImage(49), 51, 180, 0, 0, 88, 25);
            drawNumber(graphics, getImage(73), String.valueOf(bonusCoins[stage]), "0123456789+", 143, 183, 187 / "0123456789+".length(), 22, 0, 0, String.valueOf(aimY).length());
        } else {
            drawTile(graphics, 1, getImage(63), 154, 295, 0, 0, 81, 20);
            graphics.drawImage(getImage(66), 14, 70, 0);
        }
    }

    /**
     * Key 64 confirms and key 32 goes back. Replaying or having no stars returns to screen 4.
     */
    private void handleConfirmKey() {
        if (isPressed(64)) {
            if (allCleared) {
                setScreen((byte) 4, 7, null);
                return;
            }

            if (levelForScore(stage) <= 0) {
                setScreen((byte) 4, 7, null);
                return;
            }

            if (stage != 0) {
                ++stage;
                // Advancing is clamped to the last stage, so confirming on the final stage stays
                // there.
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

            // Stage 0 moves on only when clearedStages[1] is set; otherwise a dialog is chosen by
            // save slot. Key state is cleared after showing it so the same press is not handled
            // again.
            if (SaveData.getSlot() == 0) {
                if (dialog.show(1, GameStrings.IntroTexts[1], 2, 0, -1, true, true, 1)) {
                    keyReleased(0);
                    clearKeyState();
                    dialog.attach(dialog);
                    return;
                }
            } else if (SaveData.getSlot() == 1
                    && dialog.show(1,
                    "\u5c0f\u9e1f\u6124\u6012\u4e86\uff01\u62ff\u8d77\u4f60\u7684\u65e0\u654c\u5f39\u5f13\uff0c\u628a\u5b83\u4eec\u4e00\u7f51\u6355\u5c3d\uff0c\u6210\u4e3a\u6355\u9e1f\u8fbe\u4eba\u5427\uff01\u73b0\u5728\u5f00\u901a\u5168\u90e8\u5173\u5361\uff0c\u5373\u53ef\u5f00\u542f\u65e0\u9650\u6a21\u5f0f\uff0c\u8d60\u9001\u65e0\u9650\u6a21\u5f0f\u4e2d1000\u91d1\u5e01\u514d\u8d39\u7545\u73a9\u3002\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
                    1, 0, -1, true, true, 1)) {
                keyReleased(0);
                clearKeyState();
                dialog.attach(dialog);
                return;
            }
        } else if (isPressed(32)) {
            setScreen((byte) 10, 7, null);
        }
    }

    private void updateGame() {
        // Bumping animFrame makes the stage description appear only once per round.
        if (mode == 0 && animFrame == 0) {
            ++animFrame;
            showDialog("\u63d0\u793a", formatText(GameStrings.StageDescriptions[stage], 2, stage), 1);
        }

        // Time is up only in mode 0; mode 1 has no countdown.
        if (speed == 0 && mode == 0) {
            // Time is up: record the stage result and leave the play screen
            if (levelForScore(stage) > 0) {
                if (!allCleared && stage == levelCleared.length - 1) {
                    allCleared = true;
                    beatGame = true;
                }

                // Finishing with at least one star unlocks the next stage and keeps the best star
                // count before saving.
                if (stage + 1 < levelCleared.length) {
                    levelCleared[stage + 1] = true;
                }

                if (levelForScore(stage) >= bestHits[stage]) {
                    bestHits[stage] = levelForScore(stage);
                }

                saveGame();
            }

            animFrame = 0;
            setScreen((byte) 17, 7, null);
        } else {
            for (int i = 0; i < spriteList.size; ++i) {
                Actor actor;
                if ((actor = (Actor) spriteList.get(i)) != null) {
                    // An exception from one actor is swallowed so the remaining actors still
                    // update this frame.
                    try {
                        if (actor.listIndex != -1) {
                            actor.updateLogic();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            // While a loaded layout is on the board, random spawning stays off until its items are
            // gone.
            if (hasWeapon) {
                if (countActiveItems() == 0) {
                    hasWeapon = false;
                }
            } else {
                // Spawn new sprites every 6 frames, more of them in the first 100 frames
                if (!bonusRound && countActiveItems() <= 9) {
                    // Every 6th frame spawns randomInt(3, 5) sprites during the first 100 frames,
                    // then randomInt(0, 1). Nothing spawns when more than 9 items are active.
                    if (animFrame < 100) {
                        if (animFrame % 6 == 0 && animFrame != 0) {
                            int count = randomInt(3, 5);

                            for (int i = 0; i < count; ++i) {
                                int index = pickWeightedIndex(stage);
                                // Spawning a type-15 sprite restarts the countdown for the timed
                                // type-15 spawn.
                                if (5 + index == 15) {
                                    keyState = 0;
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
                                keyState = 0;
                            }

                            Actor actor = createSprite(5 + index, 0, true);
                            spriteList.add(actor);
                        }
                    }
                }

                // After 225 frames a type-15 sprite is added, unless one is already present.
                if (keyState < 225) {
                    ++keyState;
                } else {
                    keyState = 0;
                    if (!hasType15Item()) {
                        Actor actor = createSprite(15, 0, true);
                        spriteList.add(actor);
                    }
                }
            }

            if (animFrame % 50 == 0 && animFrame != 0) {
                spawnParticles();
            }

            if (!itemList.isEmpty()) {
                for (int i = 0; i < itemList.size; ++i) {
                    Particle item = (Particle) itemList.get(i);
                    Particle moved = item;
                    item.x += moved.dx;
                    // Items scroll by dx and are dropped past x -206.
                    if (moved.x < -206) {
                        itemList.removeAt(i);
                    }
                }
            }

            // animFrame, and every timer keyed off it, pauses while a dialog is open or hudX is
            // not -1.
            if (hudX == -1 && !dialogActive) {
                ++animFrame;
            }

            if (mode == 0) {
                // Every 15 frames counts as one second off the clock.
                if (animFrame % 15 == 0 && animFrame != 0) {
                    --speed;
                    if (screenId == 10 && animFrame != 0 && speed == 0 && clearedStages[1] == 1 && levelForScore(stage) == 0) {
                        screenId = 26;
                        if (dialog.show(3, GameStrings.IntroTexts[3], 1, 0, -1, false, false, 10)) {
                            keyReleased(0);
                            clearKeyState();
                            dialog.attach(dialog);
                        }
                    }
                }

                ++holdTimer;
                // holdTimer is capped at 15 frames times the value in eventTable[5][1].
                if (holdTimer > 15 * GameData.eventTable[5][1]) {
                    holdTimer = 15 * GameData.eventTable[5][1];
                }
            } else if (mode == 1) {
                if (animFrame % 15 == 0 && animFrame != 0) {
                    ++bonusTimer;
                }

                if (!bonusRound) {
                    // Every 150 ticks of bonusTimer starts a bonus round. Spawning stops until the
                    // board is empty, then one of ten layouts, paths 9 to 18, is loaded.
                    if (bonusTimer % 150 == 0 && bonusTimer != 0) {
                        bonusRound = true;
                    }
                } else if (countActiveItems() == 0) {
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
                    hasWeapon = true;
                }
            }

            checkRewards();
            if (animFrame % 15 == 0 && animFrame != 0) {
                // Adds one unit to the gauge every 15 frames, up to 90, so an empty gauge fills in
                // 1350 frames.
                if (pendingBonus < 90) {
                    ++pendingBonus;
                }
            }

            if (flashOn) {
                ++flashTimer;
                if (flashTimer % 75 == 0) {
                    flashOn = false;
                }
            }

            queueAction(-1, false);
        }
    }

    /**
     * Acts only in mode 0. If no free task is found, the previous currentTask is kept.
     * actionLocked makes the key state clear only once.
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

    private static void paintResult(Graphics graphics) {
        // Each task shows its image centred on screen, since anchor 3 combines horizontal and
        // vertical centre. The back button position differs by case.
        switch (currentTask) {
            case 0:
                graphics.drawImage(getImage(35), 120, 160, 3);
                backButton.drawAt(graphics, 225, 290, false, false, false);
                backButton.animate();
                graphics.drawImage(getImage(83), 192, 295, 0);
                graphics.drawImage(getImage(42), 191, 295, 0);
                break;
            case 1:
                graphics.drawImage(getImage(36), 120, 160, 3);
                backButton.drawAt(graphics, 225, 290, false, false, false);
                backButton.animate();
                graphics.drawImage(getImage(83), 192, 295, 0);
                graphics.drawImage(getImage(42), 191, 295, 0);
                break;
            case 2:
                graphics.drawImage(getImage(37), 120, 160, 3);
                backButton.drawAt(graphics, 145, 290, false, false, false);
                backButton.animate();
                break;
            case 3:
                graphics.drawImage(getImage(38), 120, 160, 3);
                backButton.drawAt(graphics, 225, 290, false, false, false);
                backButton.animate();
                break;
            case 4:
                graphics.drawImage(getImage(39), 120, 160, 3);
                backButton.drawAt(graphics, 225, 290, false, false, false);
                backButton.animate();
                graphics.drawImage(getImage(83), 192, 295, 0);
                graphics.drawImage(getImage(42), 191, 295, 0);
                break;
            case 5:
                graphics.drawImage(getImage(40), 120, 160, 3);
                backButton.drawAt(graphics, 15, 290, false, false, false);
                backButton.animate();
                break;
            case 6:
                graphics.drawImage(getImage(41), 120, 160, 3);
                backButton.drawAt(graphics, 15, 290, false, false, false);
                backButton.animate();
                break;
            default:
                break;
        }
    }
}
