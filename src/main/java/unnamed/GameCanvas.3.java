package unnamed;

import game.Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable, Colors {
	public static Font smallFont = Font.getFont(0, 0, 8);
	public static Font font;
	public static final int charWidth;
	public static final int lineHeight;
	public static boolean running;
	public static Sprite currentMenu;
	public static Main midlet;
	public boolean paused;
	public boolean isRepaintNeeded;
	public static boolean hasArchive;
	public static boolean gameOver2;
	public static int currentLevelIndex;
	public static SpriteList bullets;
	public static int currentScore;
	public static Graphics gfx;
	public static MessageList dialog;
	public static int[] keyStates;
	public static BitmapRenderer levelState;
	public static byte enemyBehaviors;
	public static int tickCount;
	public static boolean clearShown;
	public static Sprite clearList;
	public static Sprite hintAnim;
	public static Sprite bonusAnim;
	public static Sprite starAnim;
	public static Sprite comboAnim;
	public static int[] valueTable;
	public static int overlayAlpha;
	public static boolean busy;
	public static int comboCount;
	public static Sprite dialogPanel;
	public static boolean isTouchHeld;
	public static int animationStep;
	public static int fadeStep;
	public static int arrowTick;
	public static int introTick;
	public int groundY;
	public SpriteList particleList;
	public static boolean actionLocked;
	public static boolean scoreAnimShown;
	public static Sprite scoreAnim;
	public static int eventIndex;
	public static int[] levelScores;
	public static int[] levelStars;
	public static boolean[] levelOpen;
	public static boolean confirmShown;
	public static boolean isBossMode;
	public static byte pageCount;
	public static byte menuSelectionIndex;
	public static byte screenState;
	public static byte close;
	public boolean initialized;
	public static boolean dialogActive;
	public static int hudX;
	public static boolean isTimerShown;
	public static boolean exiting2;
	public static boolean hasPopup;
	public static boolean hasToast;
	public static boolean isPopupClosable;
	public static boolean hasTip;
	public static boolean fading;
	public static boolean isScrolling;
	public static boolean isSwipeStarted;
	public static boolean isSwipeRight;
	public static int bandHeight;
	public static int barSpeed;
	public static boolean isHintShown;
	public static Sprite effectAnim;
	public static boolean barGrowing;
	public static boolean soundEnabled;
	public static int currentMusicId;
	public static int currentSoundGroup;
	public static int[] unlockFlags;
	public static boolean beatGame;
	public static boolean allCleared;

	private void handleInput3() {
		// Pause is checked before every overlay; while paused, only key 64 is read, and it resumes
		// the stored music track and group.
		if (paused) {
			if (isPressed(64)) {
				paused = false;
				playSound(currentMusicId, currentSoundGroup);
			}
		} else if (initialized) {

		} else if (hasPopup) {
			updatePopup();
		} else if (exiting2) {
			updateMessage();
		} else if (confirmShown) {
			handleConfirm();
		} else if (hasTip) {
			updateTip();
		} else if (isSwipeStarted) {
		} else if (dialogActive) {

		} else if (actionLocked) {
			updateTask();
		} else {
			// Reached only when no overlay flag is set, so exactly one input handler runs per
			// tick, chosen by screenState.
			switch (screenState) {
				case 100:
					handleInput();
					break;

				case 20:

					handleInput2();
					break;

				case 33:
					if (isPressed(64)) {
						setScreen(close, 2, null);
					}
					break;

				case 16:
					startNewGame();
					break;

				case 9:
					if (isPressed(32)) {
						if (running) {
							isRepaintNeeded = true;

						} else {
							isRepaintNeeded = true;
						}
					} else if (isPressed(64)) {
						setScreen(close, 2, null);
					}
					break;

				case 21:

					handleSaveConfirm();
					break;

				case 17:

					handleMenuInput();
					break;

				case 13:
				case 14:
					if (isPressed(176)) {
						gameOver2 = false;
						setScreen((byte) 4, 6, null);
						cleanup();
					}
					break;

				case 5:
				case 6:
					if (isPressed(64)) {

						setScreen(close, 2, null);
					} else if (isPressed(513)) {
						menuSelectionIndex--;
						if (menuSelectionIndex < 0) {
							menuSelectionIndex = (byte) (pageCount - 1);
						}
						clearKeyState();

					} else if (isPressed(1026)) {
						// pageCount must be at least 1 because it is used as a divisor. With
						// pageCount 3, index 2 goes to 0 here, and index 0 goes back to 2 above.
						menuSelectionIndex = (byte) ((menuSelectionIndex + 1) % pageCount);
						clearKeyState();

					}
					break;

				case 2:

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
					handleGameKeys();
					break;

				case 15:
					handleKeys();
					break;

				case 22:
					handleCancel();
					break;

				default:
					break;

			}
		}

	}

	private void handleLevelSelect() {
		if (isPressed(176)) {
			// Level 1 without an archive is gated by unlockFlags[1]. Until that flag is set,
			// confirming shows an offer dialog instead of the shop, and the text depends on the
			// database mode.
			if (currentLevelIndex != 1 || hasArchive) {
				if (levelOpen[currentLevelIndex]) {
					showShop();
				} else {
					showMessage("\u672c\u5173\u672a\u5f00\u542f");
				}
			} else {
				if (unlockFlags[1] != 0) {
					if (levelOpen[currentLevelIndex]) {
						showShop();
					} else {
						showMessage("\u672c\u5173\u672a\u5f00\u542f");
					}
				} else {
					if (GameDatabase.getMode() == 0) {
						if (dialog.open(1, MenuData.messages[1], 2, 0, -1, true, true, 1)) {
							keyReleased(0);
							clearKeyState();

							dialog.show(dialog);

						}
					} else if (GameDatabase.getMode() == 1) {
						if (dialog.open(1,
								"\u5c0f\u9e1f\u6124\u6012\u4e86\uff01\u62ff\u8d77\u4f60\u7684\u65e0\u654c\u5f39\u5f13\uff0c\u628a\u5b83\u4eec\u4e00\u7f51\u6355\u5c3d\uff0c\u6210\u4e3a\u6355\u9e1f\u8fbe\u4eba\u5427\uff01\u73b0\u5728\u5f00\u901a\u5168\u90e8\u5173\u5361\uff0c\u5373\u53ef\u5f00\u542f\u65e0\u9650\u6a21\u5f0f\uff0c\u8d60\u9001\u65e0\u9650\u6a21\u5f0f\u4e2d1000\u91d1\u5e01\u514d\u8d39\u7545\u73a9\u3002\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
								1, 0, -1, true, true, 1)) {
							keyReleased(0);
							clearKeyState();
							dialog.show(dialog);
						}
					}
				}
			}
		} else if (isPressed(64)) {

			setScreen((byte) 4, 6, null);

		} else if (isPressed(513)) {
			currentLevelIndex--;
			if (currentLevelIndex < 0) {
				currentLevelIndex = (byte) (LevelData.levels.length - 1);
			}
		} else if (isPressed(1026)) {
			// Wraps across LevelData.levels, so levelOpen, levelScores and levelStars must be at
			// least that long for the same index.
			currentLevelIndex = (byte) ((currentLevelIndex + 1) % LevelData.levels.length);
		}
	}

	private void drawLevelSelect2(Graphics g) {

		g.drawImage(getImage(45), 120, 160, Graphics.HCENTER | Graphics.VCENTER);

		g.drawImage(getImage(46), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		// 绘制关卡编号
		drawNumber(g, getImage(73), String.valueOf(currentLevelIndex + 1),
				"0123456789+",
				103, 98, 187 / "0123456789+".length(), 22, 0, 0, 2);

		// A first entry of -1 selects frame 0 of the tile; any other value selects frame 1.
		if (LevelData.levels[currentLevelIndex][0] == -1) {
			drawTile(g, 0, getImage(49), 51, 180, 0, 0, 88, 25);
		} else {
			drawTile(g, 1, getImage(49), 51, 180, 0, 0, 88, 25);
		}
		drawNumber(g, getImage(73),
				String.valueOf(levelScores[currentLevelIndex]), "0123456789+", 160,
				182, 187 / "0123456789+".length(), 22, 0, 0,
				String.valueOf(levelScores[currentLevelIndex]).length());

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
		for (int i = 0; i < levelStars[currentLevelIndex]; i++) {
			// Stars are 61 pixels apart starting at x 29, so three stars end at x 212, inside the
			// 240-pixel screen.
			drawTile(g, 0, getImage(48), 29 + i * 61, 212, 0, 0, 61, 54);
		}
		// 关卡未开启时叠加标记
		if (!levelOpen[currentLevelIndex]) {
			g.drawImage(getImage(47), 104, 123, 0);
		}

		paintSoftKeysAlt(g, true, true);
	}

	public static boolean isAllLevelsOpen() {
		for (int i = 0; i < levelOpen.length; i++) {
			// An empty levelOpen array counts as all open.
			if (!levelOpen[i]) {
				return false;
			}
		}
		return true;
	}

	private static int findLastOpenLevel() {
		// Returns 0 both when only level 0 is open and when no level is open.
		int last = 0;
		for (int i = 0; i < levelOpen.length; i++) {
			if (levelOpen[i]) {
				last = i;
			}
		}
		return last;
	}

	private void drawIntro(Graphics g) {

		g.setClip(0, 0, 240, 320);
		fillScreen(g,
				0);

		g.drawImage(getImage(3), 0, 0, 0);
		g.drawImage(getImage(4), 0, 119, 0);
		paintLevelBadge(g);

		currentMenu.render(g);

		paintHud(g);
		paintCounters(g);

		paintSoftKeys(g, true, true);

		drawTile(g, 0, getImage(80), 13, 235, 1, 0, 72, 42);
		drawLabel(g, Labels.hud[4], 18, 245, palette[5], 0);

		drawTile(g, 0, getImage(80), 120, 200, 3, 0, 72, 42);
		drawLabel(g, Labels.hud[3], 127, 210, palette[5], 0);

		drawTile(g, 0, getImage(80), 155, 240, 3, 0, 72, 42);
		drawLabel(g, Labels.hud[5], 170, 250, palette[5], 0);

		drawTile(g, 0, getImage(80), 10, 35, 0, 0, 72, 42);
		drawLabel(g, Labels.hud[0], 16, 55, palette[5], 0);

		drawTile(g, 0, getImage(80), 140, 23, 0, 0, 72, 42);
		drawLabel(g, Labels.hud[1], 147, 42, palette[5], 0);

		drawTile(g, 0, getImage(80), 160, 58, 0, 0, 72, 42);
		drawLabel(g, Labels.hud[2], 167, 77, palette[5], 0);

		introTick++;

		// The blinking prompt is visible for 3 of every 6 frames.
		if (introTick % 6 < 3) {

			g.drawImage(getImage(43), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		}

	}

	private static void startNewGame() {
		if (anyKeyPressed()) {

			screenState = 10;

			// Any value other than -1 makes render paint a plain black screen, so the scene stays
			// hidden until hudX is set back to -1.
			hudX = randomInt(0, 1);

			resetScene();

			introTick = 0;

			// 释放开场画面使用的图片
			clearImage(80);

			clearImage(43);

		}
	}

	private void render(Graphics g) {
		g.setFont(
				font);

		if (initialized) {
			try {
				drawTransitionMenu(g);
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

			// Subtraction binds tighter than the shift, so this is (240 - width) / 2. A 40-pixel
			// string starts at x 100.
			g.drawString("\u6682\u505c", 240 - g.getFont().stringWidth("\u6682\u505c") >> 1, 160,
					Graphics.TOP | Graphics.LEFT);

			drawRightIcon(g, 237, 315);
		} else if (confirmShown) {
			// 保持当前游戏画面
			paintScene(g);
			drawConfirmBox(g);
		} else if (actionLocked) {

			paintScene(g);

			// 0x64 in the top byte gives black at alpha 100 of 255 over the scene.
			fillColorRect(g, 0, 0, 240, 320, 0x64000000);

			paintResult(g);

		} else if (hudX != -1) {

			fillScreen(g,
					0);

		} else {

			// hudX is already -1 in this branch. The first pending entry in bullets is shown as a
			// message each frame until the list is empty.
			if (!bullets.isEmpty() && hudX == -1 && !exiting2) {
				showMessage2(((FloatText) bullets.get(0)).text);
			}

			switch (screenState) {

				case 10:
					// Game logic advances inside render, once per repaint, and is frozen while any
					// popup, message, confirm, tip, swipe, dialog or lock flag is set; the scene
					// is still drawn.
					if (!hasPopup && !exiting2 && !confirmShown && !hasTip
							&& !isSwipeStarted && !dialogActive && !actionLocked) {
						updateGame();
					}

					paintScene(g);

					if (busy) {
						// Shifting by 24 puts overlayAlpha into the alpha byte of an ARGB color.
						// It rises by 10 per frame while comboCount is 0 and falls by 10 while it
						// is 1; no bound is applied here.
						fillColorRect(g, 0, 0, 240, 320, overlayAlpha << 24);
						if (comboCount == 0) {
							overlayAlpha += 10;
						} else if (comboCount == 1) {
							overlayAlpha -= 10;
						}

					}

					if (scoreAnimShown) {
						g.drawImage(getImage(33), 25, 50, 0);
						scoreAnim.draw(g, 137, 82, false, false, false);

						scoreAnim.advance();
						drawNumber(g, getImage(73), String.valueOf(eventIndex),
								"0123456789+", 146,
								49, 187 / "0123456789+".length(), 22, 0, 0, 3);
						if (scoreAnim.finished) {
							scoreAnimShown = false;
						}
					}

					if (clearShown) {
						clearList.draw(g, 85, 135, false, false, false);
						clearList.advance();
						g.drawImage(getImage(34), 49, 103, 0);

						if (clearList.finished) {
							clearShown = false;
						}
					}

					if (hasToast) {
						drawToast(g);
					}
					break;

				case 17:
					paintMenu(g);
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

					drawLoading(g);
					break;

				case 8:

					drawLevelSelect2(g);
					break;

				case 15:

					drawMenu(g);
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

					drawBars(g, true, true);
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
						drawMainMenu(g);
					} catch (Exception e) {
						e.printStackTrace();
						e.toString();
					}
					break;

				case 20:
					paintScene(g);
					drawLevelSelect(g);
					break;

				case 13:
					fillScreen(g,
							0);

					drawOutlinedString(g, "\u6309\u786e\u8ba4\u952e\u7ee7\u7eed", 240 - g.getFont()
							.stringWidth("\u6309\u786e\u8ba4\u952e\u7ee7\u7eed") >> 1, 320 - 2 * lineHeight);
					drawBars(g, true, false);
					break;

				case 21:

					paintScene(g);
					drawShopMenu(g);
					drawBars(g, true, true);
					break;

				default:
					break;

			}
		}

		if (!paused) {
			if (!isBossMode) {
				if (fading) {
					updateFade();
					drawFade(g);
				}

				if (hasPopup
						&& !initialized) {
					drawPopup(g);
				}

				// 上下黑边的伸缩动画
				if (barGrowing) {
					if (bandHeight < 100) {
						bandHeight += barSpeed;
					}
				} else {
					if (bandHeight > 0) {
						bandHeight -= barSpeed;
					}
				}
				g.setColor(0x000000);
				// The same height is drawn at the top and the bottom, mirrored about the 320-pixel
				// screen.
				g.fillRect(0, 0, 240, bandHeight);
				g.fillRect(0, 320 - bandHeight, 240, bandHeight);

				if (isHintShown) {
					effectAnim.draw(g, 120, 160, false, false, false);
					effectAnim.advance();
				}

				if (dialogActive) {
					applyPendingRewards();

					drawDialog(g, false);
				}

				if (isPopupClosable) {

					updateScroll();

					drawScrollText(g);
				}

				if (hasTip) {
					drawTip(g);
				}

				if (isScrolling) {
					drawFlash(g);
				}

			}
			if (exiting2) {
				drawMessage(g);
			}

			if (isTimerShown) {
				drawTitle(g);
			}

			// This covers the whole screen with black. It stays until the panel animation has
			// finished and fadeStep has passed animationStep.
			if (isTouchHeld) {
				fillScreen(g,
						0);

				dialogPanel.draw(g, dialogPanel.posX, dialogPanel.posY, false, false,
						false);

				dialogPanel.advance();

				fadeStep++;

				if (dialogPanel.finished) {
					if (fadeStep > animationStep) {
						isTouchHeld = false;

					}
				}

			}

		}
	}

	private void drawBars(Graphics g, boolean left, boolean right) {
		// Soft-key icons are hidden while any message in bullets is pending.
		if (bullets.isEmpty()) {
			if (left) {
				drawLeftIcon(g, 0, 320);
			}

			if (right) {
				drawRightIcon(g, 240, 320);
			}
		}
	}

	public final void paint(Graphics g) {
		if (isSwipeRight) {
			drawShake(g);
		}

		if (isSwipeStarted) {
			incrementTick();
		}

		paintTransition(g);

	}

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

	private void handleSoundToggle() {
		if (isPressed(260)) {

		} else if (isPressed(2056)) {

		} else if (isPressed(513)) {

		} else if (isPressed(1026)) {

		} else if (isPressed(64)) {
			setScreen(close, 2, null);

		} else if (isPressed(176)) {
			soundEnabled = !soundEnabled;
			if (soundEnabled) {
				// When no track has been chosen yet, turning sound on falls back to track 0. Any
				// current sound is stopped before the restart, so the two never overlap.
				if (currentMusicId == -1) {
					currentMusicId = 0;
				}
				stopCurrentSound();
				playSound(currentMusicId, currentSoundGroup);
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

		drawBars(g, true, true);
	}

	public final void spawnParticles(int count, int x, int y, int burstType, int provider) {
		// A count of zero or less adds nothing.
		for (int i = 0; i < count; i++) {
			MenuItem item = new MenuItem(burstType,
					x, y, provider);

			particleList.add(item);
		}
	}

	private void drawParticles(Graphics g, SpriteList particleList) {
		g.setColor(255, 255, 255);

		MenuItem particle;
		for (int i = 0; i < particleList.size; i++) {
			particle = (MenuItem)
					particleList.get(i);

			// Polar placement: the distance is radius + speed * step along angle. With radius 5,
			// speed 2, step 3 and angle 0, x is originX + 11.
			particle.x = (int) (particle.originX
					+ (particle.radius + particle.speed * particle.step)
							* 1 * (float) Math.cos(particle.angle));

			// The sine is negated because screen y grows downward, so positive angles move the
			// particle up.
			particle.y = (int) (particle.originY + (particle.radius + particle.speed * particle.step)
					* (-1) * (float) Math.sin(particle.angle));

			// Types outside 0 to 3 draw nothing but still age and can die below.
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

			// Particles freeze in place while the result overlay holds actionLocked.
			if (!actionLocked) {
				// The frame stops at 5, and modes 0 to 2 treat frame 5 as the end of life.
				if (particle.frame < 5) {
					particle.frame++;
				}

				particle.age++;

				if (particle.age % 1 == 0) {
					particle.step++;
				}

				if (particle.mode == 0) {
					// Mode 0 dies outside a 60-pixel box around its origin, and mode 2 outside a
					// 30-pixel box.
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
					// Mode 1 dies only once it falls more than 40 pixels below groundY.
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
					// Mode 3 dies only when both conditions hold: frame 5 has been reached and x
					// is past the right edge at 240.
					if (particle.frame == 5) {
						if (particle.x > 240) {
							particle.dead = true;
						}
					}
				}
			}
		}
	}

}
