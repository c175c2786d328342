package unnamed;

import game.Main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable, Palette {
    public static Font smallFont = Font.getFont(0, 0, 8);
    public static Font font;
    public static final int screenWidth;
    public static final int lineHeight;
    public static boolean running;
    public static Actor backButton;
    public static Main midlet;
    public static boolean paused;
    public static int stageIndex;
    public static ObjectList messageQueue;
    public static int gold;
    public static int diamonds;
    public static byte currencyType;
    public static int levelIndex;
    public static boolean vibrationEnabled;
    public static Actor menuPanel;
    public static boolean[] achievementDone;
    public static Actor buttonLeft;
    public static Actor buttonRight;
    public static Actor buttonBack;
    public static Actor buttonMenu;
    public static Actor trashCanActor;
    public static Actor pauseActor;
    public static int[] ammo;
    public static int baseValue;
    public static int celebrationScore;
    public static boolean showHealthBar;
    public static int invincibilityTimer;
    public static Actor popupActor;
    public static byte displayMode;
    public byte menuState;
    public static boolean soundSuspended;
    public static byte screenId;
    public static String[] richTextParts;
    public static char[][] pageChars;
    public static String pageColorIndices;
    public static int rowsPerPage;
    public static final int charsPerRow;
    public static int pageStart;
    public static int pageEnd;
    public static int pageCursor;
    public static boolean textFinished;
    public static final int toastHeight;
    public static String titleText;
    public static int titleX;
    public static final int titleY;
    public static boolean popupShown;
    public static String[] popupLines;
    public static boolean noticeShown;
    public static String[] noticeLines;
    public static int noticeTimer;
    public static boolean toastShown;
    public static String toastText;
    public static int toastTimer;
    public static int toastX;
    public static int scrollHeight;
    public static String[] scrollLines;
    public static int scrollLineCount;
    public static int scrollMaxHeight;
    public static int scrollTop;
    public static boolean splashShown;
    public static String[] splashLines;
    public static int splashTimer;
    public static boolean splashTextShown;
    public static Image splashImage;
    public static int splashTextY;
    public static int splashImageX;
    public static int splashImageY;
    public static boolean fading;
    public static boolean fadeDone;
    public static int fadeMode;
    public static int fadeStep;
    public static int flashCounter;
    public static int tickCounter;
    public static int shakeCounter;
    public static int shakeDuration;
    public static final int[] shakeOffsetsX;
    public static final int[] shakeOffsetsY;
    public static boolean optionMenuShown;
    public int optionCount;
    public String[] options;
    public int optionIndex;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static int tileWidth;
    public static int tileHeight;
    public static String[] textTable;
    public static Image[] animationImages;
    public static Animation[] animations;
    public static int animationCount;
    public static int[] animationFlags;
    public static final Object[] imageCache;
    public static byte[] packIndex;
    public static int packEntryCount;
    public static Player[] players;
    public static boolean soundEnabled;
    public static int currentSound;
    public static int currentLoopCount;
    public static long lastSoundTime;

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
                // A '0' inside a tag starts a colour code. While colors holds fewer than 8 *
                // (tagIndex + 1) chars, the chars are still part of that code.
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
                    // A tag that does not start with '0' gets the default colour, which keeps
                    // colours at 8 chars per tag.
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

    private static void nextTextPage() {
        // The new array only supplies the page capacity of charsPerRow * rowsPerPage. It is
        // replaced below by the actual slice.
        pageCursor = 0;
        pageChars[0] = new char[charsPerRow * rowsPerPage];
        pageStart = pageEnd;
        pageEnd += pageChars[0].length;
        // The last page is clamped to the text length and ends paging.
        if (pageEnd >= richTextParts[0].length()) {
            pageEnd = richTextParts[0].length();
            textFinished = true;
        }
        // The same window is cut from the plain, mark and index strings, so position i refers to
        // the same visible char in each.
        pageChars[0] = richTextParts[0].substring(pageStart, pageEnd).toCharArray();
        pageChars[1] = richTextParts[1].substring(pageStart, pageEnd).toCharArray();
        pageColorIndices = richTextParts[3].substring(pageStart, pageEnd);
    }

    private static void drawColoredChar(Graphics graphics, char ch, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawChar(ch, x, y, 20);
    }

    // Draws black text with a white one-pixel outline.
    private static void drawOutlinedString(Graphics graphics, String text, int x, int y) {
        graphics.setColor(16777215);
        // Anchor 20 is TOP | LEFT.
        graphics.drawString(text, x - 1, y, 20);
        graphics.drawString(text, x + 1, y, 20);
        graphics.drawString(text, x, y - 1, 20);
        graphics.drawString(text, x, y + 1, 20);
        graphics.setColor(0);
        graphics.drawString(text, x, y, 20);
    }

    private static void drawTitle(Graphics graphics) {
        drawOutlinedString(graphics, titleText, titleX, titleY);
    }

    private static void showPopup(String text) {
        popupShown = true;
        popupLines = wrapText(text, font, 230, '^');
        clearKeyState();
    }

    private static void closePopup() {
        popupShown = false;
        popupLines = null;
        if (!messageQueue.isEmpty()) {
            messageQueue.removeAt(0);
        }
    }

    private static void drawPopup(Graphics graphics) {
        int height = lineHeight * popupLines.length + 10;
        // The popup is centred on y 160, half of the 320 px screen.
        int top = 160 - height / 2;
        if (displayMode != 1) {
            drawPopupPanel(graphics, 0, top, 240, height);
        }
        for (int i = 0; i < popupLines.length; i++) {
            // Shift binds looser than minus, so this is (240 - width) / 2, which centres the line
            // horizontally.
            int x = 240 - font.stringWidth(popupLines[i]) >> 1;
            drawOutlinedString(graphics, popupLines[i], x, top + 5 + i * lineHeight);
        }
    }

    private static void updatePopup() {
        if (isKeyPressed(144)) {
            closePopup();
            clearKeyState();
        }
    }

    public static void showNotice(String text) {
        noticeShown = true;
        noticeLines = wrapText(text, font, 230, '^');
        noticeTimer = 0;
        font.stringWidth(text);
        clearKeyState();
    }

    private static void closeNotice() {
        noticeShown = false;
        noticeLines = null;
        noticeTimer = 0;
    }

    private static void drawNotice(Graphics graphics) {
        int height = lineHeight * noticeLines.length + 10;
        int top = 60 - height / 2;
        drawPopupPanel(graphics, 0, top, 240, height);
        for (int i = 0; i < noticeLines.length; i++) {
            int x = 240 - font.stringWidth(noticeLines[i]) >> 1;
            drawOutlinedString(graphics, noticeLines[i], x, top + 5 + i * lineHeight);
        }
    }

    private static void updateNotice() {
        // The post-increment closes the notice on the 32nd update, when the timer reads 31.
        if (noticeTimer++ > 30) {
            closeNotice();
        }
    }

    private static void closeToast() {
        toastShown = false;
        toastText = null;
        toastTimer = 0;
    }

    private static void drawToast(Graphics graphics) {
        drawPopupPanel(graphics, toastX - 10, 0, font.stringWidth(toastText) + 20, toastHeight);
        drawOutlinedString(graphics, toastText, toastX, 5);
        // The toast is timed in drawn frames and closes on the 47th.
        if (toastTimer++ > 45) {
            closeToast();
        }
    }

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
        if (isKeyPressed(144)) {
            // The key reveals the whole text at once. Otherwise the clip grows 1 px per update, so
            // the text appears top-down.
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

    private static void closeSplash() {
        // Resets a completed darkening fade so the next screen does not start black.
        if (fadeStep >= 10) {
            fadeStep = 0;
        }
        splashImage = null;
        splashTextY = 0;
        splashImageX = 0;
        splashImageY = 0;
        splashLines = null;
        splashShown = false;
        // Only the splash on screen 14 resumes the game and changes screen. Others just disappear.
        if (screenId == 14) {
            paused = false;
            getInstance().setScreen((byte) 4, 6, null);
        }
    }

    private static void drawSplash(Graphics graphics) {
        drawBackground(graphics, 0);
        if (splashImage != null) {
            graphics.drawImage(splashImage, splashImageX, splashImageY, 20);
        }
        if (splashTextShown) {
            graphics.setColor(16777215);
            for (int i = 0; i < splashLines.length; i++) {
                graphics.drawString(splashLines[i], 10, splashTextY + (lineHeight + 2) * i, 20);
            }
        }
        // The splash is timed in drawn frames and closes itself after 61. updateSplash allows an
        // early skip only after 20.
        splashTimer++;
        if (splashTimer > 60) {
            closeSplash();
        }
    }

    private static void updateSplash() {
        if (splashTimer > 20 && isKeyPressed(144)) {
            closeSplash();
        }
    }

    // Odd fade modes darken the screen step by step, even ones lighten it.
    private static void updateFade() {
        if (fading) {
            if (fadeMode % 2 == 1) {
                fadeStep++;
                if (fadeStep >= 10) {
                    fadeDone = true;
                    fading = false;
                    fadeStep = 10;
                    return;
                }
            } else {
                fadeStep--;
                if (fadeStep < 0) {
                    fadeDone = true;
                    fading = false;
                    fadeStep = 0;
                }
            }
        }
    }

    private static void drawFade(Graphics graphics) {
        if (fadeMode == -1) {
            return;
        }
        graphics.setColor(0);
        // Progress is fixed point, with 65536 meaning a fully covered cell.
        int progress = Math.min(fadeStep * 65536 / 10, 65536);
        if (!fadeDone) {
            for (int row = 0; row < 15; row++) {
                for (int col = 0; col < 20; col++) {
                    int x = col * 240 / 20;
                    int y = row * 320 / 15;
                    // Width and height are taken as differences of rounded edges, so the 20x15
                    // cells tile 240x320 without gaps, even though 320 / 15 is not whole.
                    int width = (col + 1) * 240 / 20 - x;
                    int height = (row + 1) * 320 / 15 - y;
                    // Cells grow faster towards the bottom right. At fadeStep 5, the cell at row
                    // 2, col 4 gets 32768 + 65536 * 8 / 64 = 40960, which covers 62.5% of it.
                    int scale = Math.min(progress + 2 * progress * (row * col) / 64, 65536);
                    graphics.fillRect(x, y, width * scale / 65536, height * scale / 65536);
                }
            }
        } else if (fadeMode % 2 == 1) {
            graphics.fillRect(0, 0, 240, 320);
        }
    }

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

    private static void applyShake(Graphics graphics) {
        // The offset alternates between the two table entries on each frame, by counter parity.
        graphics.translate(shakeOffsetsX[shakeCounter % 2], shakeOffsetsY[shakeCounter % 2]);
        if (shakeCounter++ > shakeDuration) {
            graphics.translate(0, 0);
        }
    }

    /**
     * Balances are clamped to 0..99999. Only gold is mirrored into baseValue. Currency types other
     * than 0 and 1 change nothing, but a non-zero amount is still announced.
     */
    private static void addMoney(int amount, boolean announce) {
        if (currencyType == 0) {
            int total;
            if ((total = gold + amount) >= 99999) {
                total = 99999;
            }
            if (total < 0) {
                total = 0;
            }
            gold = total;
            baseValue = gold;
        } else if (currencyType == 1) {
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
     * Only four slots can be filled. A count above 4 leaves the extra options null.
     */
    public final void showOptions(int count, String title, String option1, String option2, String option3, String option4) {
        this.optionCount = count;
        options = new String[count];
        if ((!option1.equals("") || option1 != null) && count >= 1) {
            options[0] = option1;
        }
        if ((!option2.equals("") || option2 != null) && count >= 2) {
            options[1] = option2;
        }
        if ((!option3.equals("") || option3 != null) && count >= 3) {
            options[2] = option3;
        }
        if ((!option4.equals("") || option4 != null) && count >= 4) {
            options[3] = option4;
        }
        optionIndex = 0;
        optionMenuShown = true;
        setScreen((byte) 22, 4, null);
    }

    private void closeOptions() {
        options = null;
        optionMenuShown = false;
        setScreen((byte) 10, 2, null);
    }

    private void updateOptions() {
        if (isKeyPressed(176)) {
            closeOptions();
            return;
        }
        if (isKeyPressed(260)) {
            optionIndex--;
            // Both directions wrap, so moving up from the first option selects the last.
            if (optionIndex < 0) {
                optionIndex = optionCount - 1;
                return;
            }
        } else if (isKeyPressed(2056)) {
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
        return ((mapY + halfX) / halfTileWidth << 16) + (mapY - halfX) / halfTileWidth;
    }

    public static String getText(int index) {
        if (textTable != null) {
            return textTable[index];
        }
        // Without a loaded table, the strings are read in order after the 2-byte count, so the
        // cost grows with index. On failure this returns "".
        String text = "";
        DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(ImageNames.names[59]));
        try {
            stream.readUnsignedShort();
            for (int i = 0; i < index; i++) {
                stream.readUTF();
            }
            text = stream.readUTF();
        } catch (Exception e) {
            log("s");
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

    private static void clearAnimations() {
        animationImages = null;
        animations = null;
        animationCount = 0;
        animationFlags = null;
    }

    private static Animation loadAnimation(int index) {
        DataInputStream stream = null;
        // The table is sized once from the first short of the file. Each animation is then loaded
        // once and cached, with its flags copied to animationFlags.
        if (animations == null) {
            try {
                animationCount = (stream = openStream(ImageNames.names[0])).readShort();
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
                (stream = openPackEntry(ImageNames.names[0], index)).readUnsignedShort();
                Animation animation = new Animation();
                animation.load(stream);
                animations[index] = animation;
                animationFlags[index] = animation.flags;
            }
        } catch (Exception e) {
            log("anim");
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

    private static void loadAnimationImages(int index, boolean fromPack) {
        if (animationImages == null) {
            animationImages = new Image[SpriteNames.names.length];
        }
        Animation animation;
        // Animations with flag bit 0 set load no images here. Images are shared by id across
        // animations and loaded only once.
        if (((animation = animations[index]).flags & 1) == 0) {
            for (int i = 0; i < animation.imageIds.length; i++) {
                int imageId = animation.imageIds[i];
                if (animationImages[imageId] == null) {
                    if (fromPack) {
                        DataInputStream stream = null;
                        try {
                            int length;
                            // A pack entry holds a 2-byte length followed by that many image
                            // bytes.
                            byte[] data = new byte[length = (stream = openPackEntry("/ai.bin", imageId)).readUnsignedShort()];
                            stream.read(data);
                            animationImages[imageId] = Image.createImage(data, 0, length);
                        } catch (Exception e) {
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
                            animationImages[imageId] = loadImage(replaceAll("/" + SpriteNames.names[imageId], ".png", ".dat"));
                        } catch (Exception e) {
                            log("   error animation image");
                        }
                    }
                }
            }
        }
    }

    private static String replaceAll(String text, String target, String replacement) {
        ObjectList parts = split(text, target);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < parts.size; i++) {
            buffer.append(parts.elementAt(i));
            if (i != parts.size - 1) {
                buffer.append(replacement);
            }
        }
        return buffer.toString();
    }

    /**
     * The separator must be non-empty, or indexOf keeps returning 0 and the loop never ends. For
     * example, split("a.png", ".png") gives ["a", ""], so replaceAll yields "a.dat".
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
            InputStream resourceAsStream = "".getClass().getResourceAsStream(path);
            DataInputStream stream;
            int length;
            // A 4-byte length precedes the stored bytes. The shared header goes first in the
            // buffer.
            data = new byte[(length = (stream = new DataInputStream(resourceAsStream)).readInt()) + Palette.imageHeader.length];
            for (int i = 0; i < Palette.imageHeader.length; i++) {
                data[i] = Palette.imageHeader[i];
            }
            for (int i = 0; i < length; i++) {
                data[i + Palette.imageHeader.length] = stream.readByte();
            }
            stream.close();
        } catch (Exception e) {
            log(e.toString() + "\u56fe\u7247\u52a0\u8f7d\u9519\u8bef" + path);
        }
        return Image.createImage(data, 0, data.length);
    }

    public static Image getImage(int index) {
        // Images are cached by index until releaseImage or releaseImageAt clears the slot.
        if (imageCache[index] == null) {
            try {
                imageCache[index] = loadImage(replaceAll(ImageNames.names[index], ".png", ".dat"));
            } catch (Exception e) {
                log("!!! " + ImageNames.names[index]);
            }
        }
        return (Image) imageCache[index];
    }

    private static void releaseImage(Image image) {
        if (image != null) {
            for (int i = 0; i < imageCache.length; i++) {
                // Only the first cache slot holding this image is cleared.
                if (image.equals(imageCache[i])) {
                    imageCache[i] = null;
                    return;
                }
            }
        }
    }

    private static void releaseImageAt(int index) {
        imageCache[index] = null;
    }

    private static void log(String message) {
        System.out.println(message);
    }

    public static void println(String message) {
        System.out.println(message);
    }

    private static DataInputStream openStream(String path) {
        return new DataInputStream(path.getClass().getResourceAsStream(path));
    }

    // Opens a pack file and skips to the given entry. The index holds 6 bytes per entry:
    // a 4-byte end offset and a 2-byte alias (-1 when the entry has its own data).
    private static DataInputStream openPackEntry(String path, int index) throws Exception {
        DataInputStream stream;
        packEntryCount = (stream = new DataInputStream(path.getClass().getResourceAsStream(path))).readUnsignedShort();
        // The index stays in a static field so that packEntrySize can read it after this returns.
        // Callers set it to null when they close the stream.
        packIndex = new byte[packEntryCount * 6];
        stream.readFully(packIndex, 0, packEntryCount * 6);
        short alias;
        int offset;
        // The 2-byte alias is read as unsigned, so the short cast turns 0xFFFF into -1. An entry's
        // data starts where the previous entry ends. End offsets of -1 are skipped backwards: with
        // ends [100, -1] and index 2, the loop settles on 100.
        if ((alias = (short) readBigEndian(packIndex, index * 6 + 4, 2)) == -1) {
            offset = index > 0 ? readBigEndian(packIndex, (index - 1) * 6, 4) : 0;
            int previous = index - 1;
            while (offset == -1) {
                offset = readBigEndian(packIndex, previous * 6, 4);
                previous--;
            }
        } else {
            // An aliased entry reads the bytes of the entry it names, starting at that entry's own
            // start offset.
            offset = alias > 0 ? readBigEndian(packIndex, (alias - 1) * 6, 4) : 0;
            int previous = alias - 1;
            while (offset == -1) {
                offset = readBigEndian(packIndex, previous * 6, 4);
                previous--;
            }
        }
        // The offset counts from the byte after the index, because the stream has already consumed
        // 2 + 6 * packEntryCount bytes.
        stream.skip(offset);
        return stream;
    }

    /**
     * This reads packIndex from the most recent openPackEntry, so it must run before that stream's
     * cleanup sets packIndex to null. For example, ends 100 and 250 give 150 for index 1.
     */
    private static int packEntrySize(int index) {
        int start = 0;
        if (index > 0) {
            start = readBigEndian(packIndex, (index - 1) * 6, 4);
        }
        return readBigEndian(packIndex, index * 6, 4) - start;
    }

    /**
     * Reads the bytes as one unsigned big-endian value, so 0x01 0x02 gives 258. With length 4,
     * 0xFFFFFFFF gives -1 directly. With length 2 it gives 65535, which the caller casts to short.
     */
    private static int readBigEndian(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = value << 8 | data[offset + i] & 0xff;
        }
        return value;
    }

    private static void loadSound(int index) {
        if (players[index] == null) {
            DataInputStream stream = null;
            try {
                stream = openPackEntry(ImageNames.names[60], index);
                // The entry size must be read before the finally block sets packIndex to null.
                byte[] data = new byte[packEntrySize(index)];
                stream.readFully(data);
                InputStream midiStream = new ByteArrayInputStream(data);
                // The MIDI data is decoded from an in-memory copy, so the pack stream can be
                // closed right away.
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

    private static void playSound(int sound, int loopCount) {
        if (sound < 0) {
            return;
        }
        // The requested sound is recorded even when sound is off or suspended.
        currentLoopCount = loopCount;
        currentSound = sound;
        if (soundEnabled && !soundSuspended) {
            // The player array is sized lazily from the entry count of the sound pack.
            if (players == null) {
                try {
                    // opening the pack only reads its entry count
                    openPackEntry(ImageNames.names[60], 0).close();
                    players = new Player[packEntryCount];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadSound(sound);
            if (players[sound] == null || players[sound].getState() == Player.STARTED) {
                stopCurrentSound();
            }
            try {
                // Sound starts are kept at least 100 ms after the last load or stop.
                if (System.currentTimeMillis() - lastSoundTime < 100L) {
                    Thread.sleep(100L);
                }
                currentLoopCount = loopCount;
                currentSound = sound;
                players[sound].setLoopCount(loopCount);
                players[sound].start();
                return;
            } catch (Exception e) {
                log("pSd");
                return;
            }
        }
    }

    private static void stopSound(int sound, boolean release) {
        if (sound >= 0 && players != null && players[sound] != null) {
            try {
                players[sound].stop();
                // Releasing frees the player and clears the current sound and loop count to -1.
                if (release) {
                    players[sound].close();
                    players[sound] = null;
                    currentSound = -1;
                    currentLoopCount = -1;
                    System.gc();
                }
                lastSoundTime = System.currentTimeMillis();
                return;
            } catch (Exception e) {
                log("sSd");
                return;
            }
        }
    }

    private static void stopCurrentSound() {
        stopSound(currentSound, false);
    }

    private static void releaseAllSounds() {
        if (players == null) {
            return;
        }
        for (int i = 0; i < players.length; i++) {
            stopSound(i, true);
        }
    }
}
