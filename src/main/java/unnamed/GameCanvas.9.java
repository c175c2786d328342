package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏核心画布类
 * 负责渲染和用户交互
 */
public final class GameCanvas extends Canvas implements Runnable, Colors {
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Font font;
	public static int animationStep;
	public static int fadeStep;
	public static int speed;
	public static final int screenWidth;
	public static final int lineHeight;
	
	//游戏运行状态
	public static boolean running;
	
	//游戏核心对象
	public static Actor currentMenu;
	public static ObjectList bullets;
	public static Graphics gfx;

    public static int keysHeld;
    public static int keysPressed;
    public static int keysReleased;
    public static int lastPressedKeys;
    public static byte currentLevelMode;
    public static byte screenId;
	
	//随机数生成器
	public static Random random;
	

    public static int keyState2;

    public static int[] keyCounts;

    public static boolean isDoubleReward;
    public static Image bgImage;
	
	
	public static int animFrame;

    public static int[] clearedStages;
	
	
	public static boolean activeFlag;
	public static int gold;
	public static int counterValue;
	public static boolean bonusUnlocked;

    public String[] menuTexts;
    public byte subState;

    public static void clearKeyState() {
        // Keys down at the moment of clearing are reported as released, so release checks still
        // fire. keyCounts must hold at least 32 entries.
        keysReleased |= keysPressed;
        keysHeld = 0;
        keysPressed = 0;
        lastPressedKeys = 0;
        keysDoubleTapped = 0;
        musicTrack = 0;
        keyState2 = 0;
        for (int i = 0; i < 32; i++) {
            keyCounts[i] = 0;
        }
    }

    private static int readKeyState() {
        return keyState2;
    }
    
    public static int keysDoubleTapped;

    public static int musicTrack;
   
    /**
     * Call once per frame. musicTrack counts updates since the last fresh press. The same key mask
     * pressed again while it is below 4 becomes keysDoubleTapped for one update. lastPressedKeys
     * is then cleared, so a third press starts a new pair.
     */
    private static void updateKeyState() {
        int newKeyState = readKeyState();
        keysPressed = newKeyState & ~keysHeld;
        keysReleased = keysHeld & ~newKeyState;
        keysHeld = newKeyState;
        musicTrack++;
        if (keysPressed != 0) {
            // 4帧内再次按下同一按键视为双击
            if (lastPressedKeys != 0 && (musicTrack < 4) && lastPressedKeys == keysPressed) {
                keysDoubleTapped = keysPressed;
                lastPressedKeys = 0;
            } else {
                musicTrack = 0;
                keysDoubleTapped = 0;
                lastPressedKeys = keysPressed;
            }
        } else if (keysDoubleTapped != 0) {
            keysDoubleTapped = 0;
        }
    }

    public static boolean isHeld(int keyMask) {
        return (keysHeld & keyMask) != 0;
    }
    
    private static boolean anyKeyPressed() {
        return keysPressed != 0;
    }
    
    public static boolean isPressed(int keyMask) {
        return (keysPressed & keyMask) != 0;
    }

    public final void keyPressed(int keyCode) {
        pressKey(mapKeyCode(keyCode));
    }
    
    public final void keyReleased(int keyCode) {
        releaseKey(mapKeyCode(keyCode));
    }

    /**
     * keyState2 collects raw presses between updates, so a press and release before the next
     * updateKeyState cancel out and are never seen.
     */
    private static void pressKey(int keyMask) {
        keyState2 |= keyMask;
    }

    private static void releaseKey(int keyMask) {
        keyState2 &= ~keyMask;
    }
    
    //将物理按键代码映射到游戏动作
    private int mapKeyCode(int keyCode) {
        // Digits are matched before game actions, so 2/4/6/8 keep their own bits even where the
        // device also reports them as directions.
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

        // getGameAction throws IllegalArgumentException for codes the device does not know; those
        // fall through to the raw code table.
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
        
        switch(Math.abs(keyCode)) {
            case 5: case 20: return 0x00000010;
            case 6: case 21: return 0x00000020;
            case 7: case 22: return 0x00000040;
        }
        
        // Unmapped keys give 0 and set no bit.
        return 0;
    }
    
    // 绘制对齐的区域
    public static void drawRegionAligned(Graphics g, Image image,int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor, boolean useOldGraphics, int refX, int refY) {
        // The anchor offset is applied here, so drawRegion always gets TOP|LEFT (20).
        int anchorOffset = computeAnchor(anchor, transform, width, height);
        int x = x_dest - ((short)(anchorOffset >> 16) & 65535);
        int y = y_dest - (short)(anchorOffset & 65535);
        
        if (useOldGraphics) {
            // Draws into gfx relative to (refX, refY), with that point placed at the bottom centre
            // of bgImage.
            GameCanvas.gfx.drawRegion(image, x_src, y_src, width, height, transform, x - refX + (bgImage.getWidth() >> 1), y - refY + bgImage.getHeight(), 20);
        } else {
            g.drawRegion(image, x_src, y_src, width, height, transform, x, y, 20);
        }
    }
    
    // 绘制图块
    private static void drawTile(Graphics g, int tileIndex, Image image, int x, int y, int transform, int anchor, int tileWidth, int tileHeight) {
        // -1 marks an empty cell.
        if (tileIndex == -1) return;
        
        // Tiles are numbered row by row, with as many columns as whole tiles fit across the image.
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
        // Pads with leading zeros up to padLength; longer strings are drawn whole.
        for (int i = length; i < padLength; i++) {
            sb.insert(0, '0');
        }
        
        String paddedNumber = sb.toString();
        int totalWidth = paddedNumber.length() * charWidth + spacing;
        int anchorOffset = computeAnchor(anchor, 0, totalWidth, charHeight);
        int startX = x - ((anchorOffset & -65536) >> 16);
        int startY = y - (anchorOffset & 65535);
        
        for (int i = 0; i < paddedNumber.length(); i++) {
            char c = paddedNumber.charAt(i);
            int charIndex = fontChars.indexOf(c);
            
            // Characters absent from fontChars leave a gap but still advance the pen.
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
        // The result packs the x offset in the high 16 bits and y in the low 16. Example: width
        // 30, height 21 and HCENTER|BOTTOM (33) give (15 << 16) | 21.
        int x = 0, y = 0;
        
        // Transforms with bit 4 set are the quarter-turn ones, whose drawn width and height are
        // swapped.
        if ((transform & 4) != 0) {
            int temp = width;
            width = height;
            height = temp;
        }
        
        // BASELINE is rejected.
        if ((anchor & 64) != 0) {
            throw new IllegalArgumentException();
        }
        
        if ((anchor & 1) != 0) {
            x = width >> 1;
        } else if ((anchor & 8) != 0) {
            x = width;
        }

        if ((anchor & 2) != 0) {
            y = height >> 1;
        } else if ((anchor & 32) != 0) {
            y = height;
        }
        int  x0 =  x << 16;
        return x0| y;
    }
    
    // 生成随机数
    public static int randomInt(int min, int max) {
        // Inclusive on both ends. >>> 1 clears the sign bit, so the modulo is never negative.
        // Example: min 1, max 6 takes the value mod 6 plus 1, giving 1 to 6. max must be at least
        // min; max = min - 1 divides by zero.
        return (random.nextInt() >>> 1) % (max + 1 - min) + min;
    }
    private static String[] wrapText(String text, Font font, int maxWidth, char delimiter) {
        Vector lines = new Vector();
        
        try {
            // The trailing delimiter flushes the last line through the same path as the others.
            text = text + delimiter; //添加结束标记
            int lastBreakIndex = 0;
            int textStart = 0;
            
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                boolean isDelimiter = c == delimiter;
                boolean isSpaceOrComma = c == 32 || c == 44;

                if ((isSpaceOrComma && isLatin1(c)) || isDelimiter || !isLatin1(c)) {
                    lastBreakIndex = i;
                }

                boolean isTooWide = font.stringWidth(text.substring(textStart, i + 1)) > maxWidth;
                
                // The delimiter itself is dropped. When a line overflows, the character that
                // overflowed starts the next line.
                if (isTooWide || isDelimiter) {
                    lastBreakIndex = isTooWide ? i : lastBreakIndex;
                    lines.addElement(text.substring(textStart, lastBreakIndex));
                    textStart =  isDelimiter ? lastBreakIndex + 1 : lastBreakIndex;
                }
            }
        } catch(Exception e) {
            // On failure the lines gathered so far are still returned.
            logError("subS");
        }
        String result[] = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
    
    private static boolean isLatin1(char c) {
        return (short)c < 255;
    }
    
    private static void drawLeftIcon(Graphics g, int x, int y) {
        drawTile(g, 0, GameCanvas.getImage(81), x, y - 21, 0, 20, 30, 21);
    }

    private static void drawRightIcon(Graphics g, int x, int y) {
        drawTile(g, 1, GameCanvas.getImage(81), x - 30, y - 21, 0, 20, 30,21);
    }
    
    /**
     * Ascending merge sort on x * scale, written back into sprites.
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
            
            // In this mode the order comes from overlap of the projected frame boxes instead of
            // the merge.
            if (isDoubleReward) {
                for (int i = 0; i < length; i++) {
                    for (int j = i + 1; j < length; j++) {
                        int temp1 = projectCell(sprites[i].w, sprites[i].y * sprites[i].scale);
                        // The projectCell result is unpacked as x in the high 16 bits and y in the
                        // low 16, each sign-extended.
                        int y1 = (short)(temp1 & 65535);
                        int x1 = (short)((temp1 >> 16) & 65535);
                        int x1End = x1 + sprites[i].frameBox[2];
                        int y1End = y1 + sprites[i].frameBox[3];
                        
                        int temp2 = projectCell(sprites[j].w, sprites[j].y * sprites[j].scale);
                        int y2 = (short)(temp2 & 65535);
                        int x2 = (short)((temp2 >> 16) & 65535);
                        int x2End = x2 + sprites[j].frameBox[2];
                        int y2End = y2 + sprites[j].frameBox[3];
                        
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
        int t = 0;
        int u = 0;
        
        for (int m = 0; m < leftLen + rightLen; m++) {
            // Taking from left on ties (<=) keeps equal sprites in their original order.
            if (t < leftLen && u < rightLen && isSpriteBefore(left[t], right[u])) {
                target[m] = left[t];
                t++;
            } else if (t < leftLen && u < rightLen && !isSpriteBefore(left[t], right[u])) {
                target[m] = right[u];
                u++;
            } else if (t >= leftLen) {
                target[m] = right[u];
                u++;
            } else if (u >= rightLen) {
                target[m] = left[t];
                t++;
            }
        }
    }
    
    private static boolean isSpriteBefore(Actor sprite1, Actor sprite2) {
        return sprite1.x * sprite1.scale <= sprite2.x * sprite2.scale;
    }
    
    
	private static void saveRecords() {
		try {
			RecordStore db = RecordStore.openRecordStore("BirdJoy_SMS", true);
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bs);
			
			// The record is six ints (24 bytes) in clearedStages order, kept as record 1, the
			// first id a new store hands out.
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
	
	private static void loadRecords()  {
		DataInputStream is = null;
		try {
			// Opening without create throws when no save exists; that is logged and clearedStages
			// keeps its values. A record shorter than 24 bytes leaves the later entries unchanged.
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

	public final void handleEvent(DialogManager dialog) {
		if (dialog.kind == 4) {
			switch (dialog.id) {
			case 3:
				speed = 0;
				animFrame = 0;
				setScreen((byte) 17, 7, null);
				break;
			}
			return;
		}
		
		// Every kind 3 or 5 dialog saves, whatever its id.
		if (dialog.kind == 3 || dialog.kind == 5) {
			switch (dialog.id) {
			case 7:
				addCurrency(1000, false);
				addValue(0, 5);
				addValue(1, 10);
				break;
			case 6:
				addValue(1, 15);
				break;
			case 5:
				addValue(0, 8);
				break;
			case 4:
				// Takes effect only once; later dialogs with this id change nothing.
				if (clearedStages[4] == 0) {
					clearedStages[4] = 1;
					bonusUnlocked = true;
				}
				break;
			case 3:
				addCurrency(500, false);
				speed = 150;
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
}
