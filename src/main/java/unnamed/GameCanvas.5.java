package unnamed;

import game.Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable, Palette {
    public static Font smallFont = Font.getFont(0, 0, 8);
    public static Font font;
    public static final int screenWidth;
    public static final int lineHeight;
    public static boolean running;
    public static Actor currentMenu;
    public static Main midlet;
    public static int stage;
    public static int gold;
    public static int diamonds;
    public static DialogManager dialog;
    public static int[] keyStates;
    public static byte level;
    public static boolean[] achieved;
    public static byte currency;
    public static boolean[] achievementDone;
    public static int[] ammo;
    public static ObjectList spriteList;
    public static int speed;
    public static int pendingBonus;
    public static int holdTimer;
    public static boolean actionLocked;
    public static byte currentTask;
    public static boolean isMenuOpen;
    public static Actor helpPanel;
    public static int eventIndex;
    public static int aimX;
    public static int aimY;
    public static int[] bonusCoins;
    public static boolean flagB;
    public static boolean exiting;
    public static boolean confirmShown;
    public static byte bossPhase;
    public static boolean buyConfirm;
    public static Actor shopIcon;
    public static String currentText;
    public static int bonusX;
    public static int bonusY;
    public static String[] dialogLines2;
    public static boolean exiting2;
    public static final int dialogBottomY;
    public static final int dialogTop;
    public static final int dialogTextY;
    public static boolean busy2;
    public static int[] clearedStages;

   /**
    * Acts only once the current task's entry is marked done: column 0 of its event row picks the
    * kind and column 3 the key that ends it. Needs currentTask to hold a valid index, since -1
    * would make the array lookup throw.
    */
   private void updateTask() {
      byte task = currentTask;
      if (achievementDone[task]) {
         switch (GameData.eventTable[task][0]) {
            case 0:
               if (GameData.eventTable[task][3] == 1 && isPressed(64)) {
                  // Breaks to the shared clean-up after the switch; every other path in this case
                  // returns and leaves the task open.
                  break;
               }

               return;
            case 1:
               if (GameData.eventTable[task][3] == 1 && isPressed(64)) {
                  actionLocked = false;
                  currentTask = -1;
                  clearKeyState();
                  clearTaskFlags();
               }

               if (GameData.eventTable[task][3] == 2 && isPressed(4096)) {
                  actionLocked = false;
                  currentTask = -1;
                  flagB = true;
                  clearKeyState();
                  clearTaskFlags();
                  return;
               }

               return;
            case 2:
               if (GameData.eventTable[task][3] == 1 && isPressed(64)) {
                  if (currentTask == 3) {
                     showMessage(new StringBuffer().append("获得").append(GameStrings.WeaponNames[0]).append("X").append(String.valueOf(3)).toString());
                     addValue(0, 3);
                     showMessage(new StringBuffer().append("获得").append(GameStrings.WeaponNames[1]).append("X").append(String.valueOf(3)).toString());
                     addValue(1, 3);
                     addCurrency(1000, false);
                     showMessage(new StringBuffer().append("获得奖金").append(String.valueOf(1000)).toString());
                     setScreen((byte)15, 4, null);
                  }

                  actionLocked = false;
                  currentTask = -1;
                  clearKeyState();
                  clearTaskFlags();
               }

               if (GameData.eventTable[task][3] == 0 && isPressed(32)) {
                  if (currentTask == 5) {
                     setScreen((byte)21, 4, null);
                  }

                  actionLocked = false;
                  currentTask = -1;
                  // Unmarking the entry and zeroing holdTimer lets findFreeTask claim this row
                  // again later.
                  achievementDone[task] = false;
                  holdTimer = 0;
                  clearKeyState();
                  clearTaskFlags();
               }

               return;
            case 3:
               if (GameData.eventTable[task][3] == 0 && isPressed(32)) {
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
         clearTaskFlags();
      }

   }

   private static void clearTaskFlags() {
      clearImage(35);
      clearImage(36);
      clearImage(37);
      clearImage(38);
      clearImage(39);
      clearImage(40);
      clearImage(41);
   }

   /**
    * Scans rows in index order and claims the first free one whose condition holds by marking it
    * done. Returns -1 when nothing matches, so a row can fire only once until it is unmarked.
    */
   private static byte findFreeTask(int value, boolean triggered) {
      for(byte index = 0; index < achievementDone.length; ++index) {
         if (!achievementDone[index]) {
            switch (GameData.eventTable[index][0]) {
               case 0:
                  // Column 4 holds the stage one-based, so a value of 3 matches stage 2.
                  if (stage != GameData.eventTable[index][4] - 1) {
                     break;
                  }

                  achievementDone[index] = true;
                  return index;
               case 1:
                  // A kind-1 row needs a following row, whose column 1 is the exclusive upper
                  // bound. With bounds 100 and 200, a value of 150 claims this row.
                  if (value != -1 && value >= GameData.eventTable[index][1] && value < GameData.eventTable[index + 1][1]) {
                     achievementDone[index] = true;
                     return index;
                  }

                  // An exact hit on the lower bound claims the row even when the next row's bound
                  // is not higher.
                  if (value != -1 && value == GameData.eventTable[index][1]) {
                     achievementDone[index] = true;
                     return index;
                  }
                  break;
               case 2:
                  if (stage == GameData.eventTable[index][4] - 1 && speed == GameData.eventTable[index][1]) {
                     if (GameData.eventTable[index][2] == 4 && clearedStages[4] != 0) {
                        // Returns without marking the row, which also ends the scan, so later rows
                        // are not checked on this call.
                        return -1;
                     }

                     achievementDone[index] = true;
                     return index;
                  }

                  // With column 1 equal to 4, this fires when holdTimer reaches 60.
                  if (GameData.eventTable[index][4] == -1 && holdTimer == 15 * GameData.eventTable[index][1]) {
                     achievementDone[index] = true;
                     return index;
                  }
                  break;
               case 3:
                  if (triggered) {
                     achievementDone[index] = true;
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
    * A roll below 90 draws the bonus from 10..99, otherwise from 100..199. With a currency other
    * than 0 or 1, the previous eventIndex is credited again.
    */
   public static void rollReward() {
      int roll = 0;
      helpPanel.setFrame(0, true);
      if (currency == 0) {
         if (gold >= 200) {
            if ((roll = randomInt(0, 100)) < 90) {
               eventIndex = randomInt(10, 99);
            } else {
               eventIndex = randomInt(100, 199);
            }
         } else if ((roll = randomInt(0, 100)) < 90) {
            eventIndex = randomInt(10, 99);
         } else {
            eventIndex = randomInt(100, 199);
         }

         isMenuOpen = true;
      } else if (currency == 1) {
         if (diamonds >= 200) {
            if ((roll = randomInt(0, 100)) < 90) {
               eventIndex = randomInt(10, 99);
            } else {
               eventIndex = randomInt(100, 199);
            }
         } else if ((roll = randomInt(0, 100)) < 90) {
            eventIndex = randomInt(10, 99);
         } else {
            eventIndex = randomInt(100, 199);
         }

         isMenuOpen = true;
      }

      addCurrency(eventIndex, false);
      pendingBonus = 0;
   }

   /**
    * Table entries are cumulative thresholds, and the first one the roll does not exceed wins.
    * With {50, 80, 100}, a roll of 65 gives 1. Falls back to 0 when no entry matches or currency
    * is neither 0 nor 1.
    */
   private static int pickWeightedIndex(int table) {
      int roll = randomInt(0, 100);
      int i;
      if (currency == 0) {
         for(i = 0; i < GameData.hitRates[table].length; ++i) {
            if (roll <= GameData.hitRates[table][i]) {
               return i;
            }
         }
      } else if (currency == 1) {
         // Currency 1 uses the shared percentSteps row whatever table is passed.
         for(i = 0; i < GameData.percentSteps.length; ++i) {
            if (roll <= GameData.percentSteps[i]) {
               return i;
            }
         }
      }

      return 0;
   }

   public static int adjustedIndex(int type) {
      // Weapon ids map to slots by subtracting 5, so type 7 gives 2. Any other type gives -1.
      return isWeaponId(type) ? type - 5 : -1;
   }

   /**
    * A column-0 match adds one to aimX, while a column 0 of -1 adds the grade's step to both aimX
    * and aimY. Any other value changes nothing. bonusCoins keeps the best value reached for the
    * slot.
    */
   public static void addProgress(int slot, int grade) {
      if (GameData.bonusTable[slot][0] == grade) {
         ++aimX;
         if (bonusCoins[slot] < aimX) {
            bonusCoins[slot] = aimX;
         }

      } else {
         if (GameData.bonusTable[slot][0] == -1) {
            aimX += GameData.gradeSteps[grade];
            aimY += GameData.gradeSteps[grade];
            if (bonusCoins[slot] < aimY) {
               bonusCoins[slot] = aimY;
            }
         }

      }
   }

   /**
    * Returns the highest index whose threshold aimX reaches. With {0, 10, 30} and aimX 15 it
    * returns 1. Reaching none gives 0, the same as reaching only the first.
    */
   private static int levelForScore(int slot) {
      int result = 0;

      for(int i = 0; i < GameData.bonusTable[slot].length; ++i) {
         if (aimX >= GameData.bonusTable[slot][i]) {
            result = i;
         }
      }

      return result;
   }

   private static int countActiveItems() {
      int count = 0;

      for(int i = 0; i < spriteList.size; ++i) {
         Actor actor;
         // Flags 16, 4 and 64 exclude an actor; the same test is used by the two methods below.
         if ((actor = (Actor)spriteList.get(i)) != null && isWeaponId(actor.type) && !actor.hasFlag(16) && !actor.hasFlag(4) && !actor.hasFlag(64)) {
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

   private static void applyPendingRewards() {
      Object unused = null;

      for(int i = 0; i < spriteList.size; ++i) {
         Actor actor;
         if ((actor = (Actor)spriteList.get(i)) != null && isWeaponId(actor.type) && !actor.hasFlag(16) && !actor.hasFlag(4) && !actor.hasFlag(64)) {
            Actor item = actor;
            // Only items strictly inside x 21..219 are paid out. Directions other than 0 and 1 are
            // left untouched.
            if (actor.posX > 20 && item.posX < 220) {
               if (item.direction == 0) {
                  spawnFloat(item.posX, item.posY, adjustedIndex(item.type));
                  item.setFrame(2, true);
               } else if (item.direction == 1) {
                  spawnFloat(item.posX, item.posY, adjustedIndex(item.type));
                  item.setFrame(3, true);
               }
            }
         }
      }

   }

   private void handleCancel() {
      // Ignored while any exit or busy flag is set.
      if (!exiting2 && !busy2 && !exiting) {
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

   private void drawSaveConfirm(Graphics g) {
      drawPanel(g, 0, dialogTop, 240, dialogBottomY);
      // Subtraction binds before the shift, so a 100-pixel string starts at x 70.
      drawOutlinedString(g, "是否保存并替换原有存档？", 240 - font.stringWidth("是否保存并替换原有存档？") >> 1, dialogTextY);
      drawBars(g, true, true);
   }

   private void handleSaveConfirm() {
      // Confirming saves before closing the prompt. Key 64 closes it without saving.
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

   private void drawMenu(Graphics g) {
      g.drawImage(getImage(45), 120, 160, 3);
      g.drawImage(getImage(61), 0, 0, 0);
      drawIcon(g, 0 + Palette.shopIconOffsets[bossPhase][0], 0 + Palette.shopIconOffsets[bossPhase][1]);
      drawBevel(3, g, 0, 235, 240, 50, 6895131, 7489833, 16772556, 6828063, 6828063);
      drawPagedText(g, 5, 235, 230, 50, GameStrings.ShopDescriptions[bossPhase], false);
      if (buyConfirm && dialogLines2 != null) {
         int line;
         // The box is centred on y 160. Two lines of height 16 give a 42-pixel box starting at y
         // 139.
         int boxHeight = lineHeight * dialogLines2.length + 10;
         int boxTop = 160 - boxHeight / 2;
         drawPanel(g, 0, boxTop, 240, boxHeight);

         for(line = 0; line < dialogLines2.length; ++line) {
            int textX = 240 - font.stringWidth(dialogLines2[line]) >> 1;
            drawOutlinedString(g, dialogLines2[line], textX, boxTop + 5 + line * lineHeight);
         }

         drawBars(g, true, true);
      }

      if (!buyConfirm) {
         paintSoftKeysAlt(g, true, true);
      }

   }

   private static void drawIcon(Graphics g, int x, int y) {
      shopIcon.draw(g, x, y, false, false, false);
      shopIcon.advanceFrame();
   }

   private void handleMenuInput() {
      if (isPressed(64)) {
         // Key 64 first closes an open confirm box; only without one does it leave the shop for
         // screen 10.
         if (buyConfirm) {
            buyConfirm = false;
         } else {
            setScreen((byte)10, 2, null);
         }

         // Clearing after every handled press makes one key press perform one action.
         clearKeyState();
      } else {
         int total;
         if (isPressed(176)) {
            switch (bossPhase) {
               case 0:
                  if (currency == 0) {
                     // Purchases that would push the balance past 99999 are refused before the
                     // dialog opens.
                     if ((total = gold + 2000) > 99999) {
                        showMessage("将超出金币上限,无需购买");
                        break;
                     }

                     if (dialog.startPurchase(2, GameStrings.IntroTexts[2], 1, 0, -1, false, false, 6)) {
                        keyReleased(0);
                        clearKeyState();
                        dialog.activate(dialog);
                     }
                     break;
                  }

                  if (currency == 1) {
                     if ((total = diamonds + 2000) > 99999) {
                        showMessage("将超出金币上限,无需购买");
                        break;
                     }

                     if (dialog.startPurchase(2, GameStrings.IntroTexts[2], 1, 0, -1, false, false, 6)) {
                        keyReleased(0);
                        clearKeyState();
                        dialog.activate(dialog);
                     }
                  }
                  break;
               case 1:
                  if (dialog.startPurchase(4, GameStrings.IntroTexts[4], 1, 0, -1, true, true, 14)) {
                     keyReleased(0);
                     clearKeyState();
                     dialog.activate(dialog);
                  }
                  break;
               case 2:
                  if ((total = ammo[0] + 8) > 99) {
                     showMessage("将超出最大数量99个,无需购买");
                     break;
                  }

                  if (dialog.startPurchase(5, GameStrings.IntroTexts[5], 1, 0, -1, false, false, 3)) {
                     keyReleased(0);
                     clearKeyState();
                     dialog.activate(dialog);
                  }
                  break;
               case 3:
                  if ((total = ammo[1] + 15) > 99) {
                     showMessage("将超出最大数量99个,无需购买");
                     break;
                  }

                  if (dialog.startPurchase(6, GameStrings.IntroTexts[6], 1, 0, -1, false, false, 3)) {
                     keyReleased(0);
                     clearKeyState();
                     dialog.activate(dialog);
                  }
                  break;
               case 4:
                  // Phases 4 and 5 buy one unit each, so only an already full stock of 99 is
                  // refused.
                  if (ammo[0] >= 99) {
                     showMessage("将超出最大数量99个,无需购买");
                     break;
                  }

                  // These phases take two presses: the first opens the "buy?" box and the second
                  // charges and adds one unit. The box closes whether or not the money suffices.
                  if (buyConfirm) {
                     if (currency == 0) {
                        if (gold >= 800) {
                           gold -= 800;
                           addValue(0, 1);
                        } else {
                           showMessage("金钱不足");
                           clearKeyState();
                        }
                     } else if (currency == 1) {
                        if (diamonds >= 800) {
                           diamonds -= 800;
                           addValue(0, 1);
                        } else {
                           showMessage("金钱不足");
                           clearKeyState();
                        }
                     }

                     buyConfirm = false;
                  } else {
                     dialogLines2 = wrapText("是否购买？", font, 230, '~');
                     buyConfirm = true;
                  }
                  break;
               case 5:
                  if (ammo[1] >= 99) {
                     showMessage("将超出最大数量99个,无需购买");
                     break;
                  }

                  if (buyConfirm) {
                     if (currency == 0) {
                        if (gold >= 420) {
                           gold -= 420;
                           addValue(1, 1);
                        } else {
                           showMessage("金钱不足");
                           clearKeyState();
                        }
                     } else if (currency == 1) {
                        if (diamonds >= 420) {
                           diamonds -= 420;
                           addValue(1, 1);
                        } else {
                           showMessage("金钱不足");
                           clearKeyState();
                        }
                     }

                     buyConfirm = false;
                  } else {
                     dialogLines2 = wrapText("是否购买？", font, 230, '~');
                     buyConfirm = true;
                  }
               default:
                  break;
            }

            clearKeyState();
         } else {
            if (isPressed(513)) {
               if (!buyConfirm) {
                  // Left and right step through every shop entry and wrap at both ends. Navigation
                  // is ignored while a confirm box is open, but the key is still cleared.
                  --bossPhase;
                  if (bossPhase < 0) {
                     bossPhase = (byte)(GameStrings.ShopDescriptions.length - 1);
                  }
               }

               clearKeyState();
               return;
            }

            if (isPressed(1026)) {
               if (!buyConfirm) {
                  ++bossPhase;
                  if (bossPhase > GameStrings.ShopDescriptions.length - 1) {
                     bossPhase = 0;
                  }
               }

               clearKeyState();
               return;
            }

            if (isPressed(260)) {
               if (!buyConfirm) {
                  // Up and down swap between two rows of three entries: 0 with 3, 1 with 4, and 2
                  // with 5.
                  if (bossPhase == 0) {
                     bossPhase = 3;
                  } else if (bossPhase == 1) {
                     bossPhase = 4;
                  } else if (bossPhase == 2) {
                     bossPhase = 5;
                  } else if (bossPhase == 3) {
                     bossPhase = 0;
                  } else if (bossPhase == 4) {
                     bossPhase = 1;
                  } else if (bossPhase == 5) {
                     bossPhase = 2;
                  }
               }

               clearKeyState();
               return;
            }

            if (isPressed(2056)) {
               if (!buyConfirm) {
                  if (bossPhase == 0) {
                     bossPhase = 3;
                  } else if (bossPhase == 1) {
                     bossPhase = 4;
                  } else if (bossPhase == 2) {
                     bossPhase = 5;
                  } else if (bossPhase == 3) {
                     bossPhase = 0;
                  } else if (bossPhase == 4) {
                     bossPhase = 1;
                  } else if (bossPhase == 5) {
                     bossPhase = 2;
                  }
               }

               clearKeyState();
            }
         }
      }

   }

   /**
    * Styles 0, 1 and 2 space glyphs 15, 25 and 13 pixels apart. Any other style gives 0, stacking
    * every glyph at x.
    */
   private static void drawBigText(Graphics g, String text, int x, int y, int color, int style) {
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
            // Each glyph is drawn twice, one pixel apart, to thicken it. A missing glyph is logged
            // and skipped, and the rest still draw.
            BitmapRenderer.drawBitmap(getFontData(text.substring(i, i + 1)), g, 12, x + i * spacing + 1, y, color);
            BitmapRenderer.drawBitmap(getFontData(text.substring(i, i + 1)), g, 12, x + i * spacing, y, color);
         } catch (Exception e) {
            e.printStackTrace();
            logError(new StringBuffer().append("字库中找不到：").append(text.substring(i, i + 1)).toString());
         }
      }

   }

   // Draws the characters one below another; "0" is shifted right by 3 pixels.
   private static void drawDigits(Graphics g, String text, int x, int y, int color, int style) {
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
               // As in drawBigText, the second copy thickens the glyph, here offset one pixel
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
      // Returns 0 when point 2 lies further down, 1 up, 2 right and 3 left. Ties go to the
      // horizontal direction, so equal points give 3, and every input lands in one of the
      // branches.
      int direction = -1;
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
      // The placeholder tests read the original template, while replacements chain on currentText.
      // Kinds other than 1 and 2 return the template unchanged.
      currentText = template;
      int value = 0;
      switch (kind) {
         case 1:
            value = keyStates[GameData.levelConfigs[index][0]];
            // value1 shows the progress capped at the goal: a count of 7 against a goal of 5
            // prints 5.
            if (GameData.levelConfigs[index][1] > value) {
               if (template.indexOf("value1") != -1) {
                  currentText = split(template, "value1", String.valueOf(value));
               }
            } else if (template.indexOf("value1") != -1) {
               currentText = split(template, "value1", String.valueOf(GameData.levelConfigs[index][1]));
            }

            if (template.indexOf("value2") != -1) {
               currentText = split(currentText, "value2", String.valueOf(GameData.levelConfigs[index][1]));
            }

            if (template.indexOf("value3") != -1) {
               currentText = split(currentText, "value3", String.valueOf(GameData.levelConfigs[index][3]));
            }
            break;
         case 2:
            value = GameData.bonusTable[index][1];
            if (template.indexOf("value1") != -1) {
               currentText = split(template, "value1", String.valueOf(value));
            }
      }

      return currentText;
   }

   private void checkRewards() {
      for(int i = 0; i < GameData.levelConfigs.length; ++i) {
         int current;
         // Column 0 picks the counter in keyStates and column 1 is the goal. The achieved flag
         // keeps each popup to one showing.
         if ((current = keyStates[GameData.levelConfigs[i][0]]) >= GameData.levelConfigs[i][1] && !achieved[i]) {
            bonusX = 12;
            showPopup(new StringBuffer().append(UiText.subMenuLabels[i]).append("新成就达成！^进入菜单领取奖励").toString());
            playAlert(-1, true);
            achieved[i] = true;
         }
      }

      // After an achievement, one effect spawns every 7th call until 12 have appeared, 84 calls in
      // all.
      if (bonusX > 0) {
         ++bonusY;
         if (bonusY % 7 == 0) {
            bonusY = 0;
            --bonusX;
            // The effect lands at a random spot within x 42..198 and y 72..248.
            spawnEffect2(randomInt(42, 198), randomInt(72, 248));
         }
      }

   }

   private static void spawnEffect2(int x, int y) {
      Actor effect;
      (effect = createSprite(17, 0, true)).posX = x;
      effect.posY = y;
      effect.setFrame(3, true);
      spriteList.add(effect);
   }
}
