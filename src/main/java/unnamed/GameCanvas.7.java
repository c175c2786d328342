package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static, and sizes assume a 240 by 320 screen, as the fixed clip rectangles show.
 */
public final class GameCanvas extends Canvas implements Runnable, Colors {
    public static Font smallFont = Font.getFont(0, 0, 8);
    public static Font font;
    public static final int charWidth;
    public static final int lineHeight;
    public static boolean ready;
    public static int counter;
    public static byte stage;
    public static byte subStage;
    public static int timer;
    public static int delay;
    public static boolean exiting;
    public static byte screenId;
    public static boolean dialogActive;
    public static String dialogTitle;
    public static int portraitId;
    public static char[][] charTable;
    public static String colorCodes;
    public static final int charsPerRow;
    public static int charIndex;
    public static int charDelay;
    public static int charTimer;
    public static boolean dialogFlag;
    public static int dialogOpenSize;
    public static int dialogOpenStyle;
    public static boolean dialogOpened;
    public static int[] textColors;
    public static final int dialogHeight;
    public static final int dialogY;
    public static int titleWidth;
    public static final int titleHeight;
    public static final int titleY;
    public static final int titleTextY;
    public static final int textTop;
    public static int titleTextX;
    public static Image portraitImage;
    public static int hudX;
    public static int hudY;
    public static int stripCount;
    public static int hudHeight;
    public static int scoreX;
    public static int progressY;
    public static int hudWidth;
    public static int livesY;
    public static int rowCount2;
    public static int columnCount;

    private static void drawFrame(Graphics graphics, int x, int y, int width, int height) {
        drawFramedBox(graphics, x, y, width, height);
    }

    /**
     * Draws a rectangle covering width + 1 by height + 1 in fillColor, with a border chosen by
     * style. lineColor and innerLineColor, and in style 2 also the edge colors, may be -1 to skip
     * that line. An unknown style draws nothing.
     */
    private static void drawButton(int style, Graphics graphics, int x, int y, int width, int height,
            int topLeftColor, int bottomRightColor, int fillColor, int lineColor, int innerLineColor) {
        switch (style) {
            case 0:
                graphics.setColor(topLeftColor);
                // Style 0 places its border one pixel outside the fill, so the button spans x - 1
                // to x + width + 1.
                graphics.drawLine(x, y - 1, x + width, y - 1);
                graphics.drawLine(x - 1, y, x - 1, y + height);
                graphics.setColor(fillColor);
                graphics.fillRect(x, y, width + 1, height + 1);
                graphics.setColor(bottomRightColor);
                graphics.drawLine(x + width + 1, y, x + width + 1, y + height);
                graphics.drawLine(x, y + height + 1, x + width, y + height + 1);
                // lineColor recolors the bottom fill row and innerLineColor the row above it,
                // giving a two-row band at the bottom.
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
                // The outer edges stop one pixel short of each corner, and the corner pixels of
                // the fill take the edge colors, so the corners look cut.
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
                // Style 2 draws nothing if either size is zero, and draws its border on the fill's
                // own edge pixels.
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
                // In style 3 lineColor marks the inner right column and innerLineColor the bottom
                // row, unlike the other styles.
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
                // The inset outline is drawn last, so it lies over every line above.
                graphics.setColor(Colors.BUTTON_COLORS[1]);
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
        // drawRect covers width + 1 pixels, and the final fill is sized to match, so the whole box
        // covers width + 1 by height + 1. With four frame colors and width 240, the outlines sit
        // at insets 0, 1 and 2, and the fill starts at inset 3 with width 235. FRAME_COLORS must
        // hold at least one color.
        for (int i = 0; i < Colors.FRAME_COLORS.length - 1; i++) {
            graphics.setColor(Colors.FRAME_COLORS[i]);
            graphics.drawRect(x + i, y + i, width - i * 2, height - i * 2);
        }
        graphics.setColor(Colors.FRAME_COLORS[Colors.FRAME_COLORS.length - 1]);
        graphics.fillRect(x + Colors.FRAME_COLORS.length - 1, y + Colors.FRAME_COLORS.length - 1,
                width - (Colors.FRAME_COLORS.length - 1) * 2 + 1,
                height - (Colors.FRAME_COLORS.length - 1) * 2 + 1);
    }

    /**
     * Does nothing unless dialogActive. The animated mode grows a translucent panel first and
     * shows text only once dialogOpened is set. The other mode draws framed boxes at once.
     */
    private static void drawDialog(Graphics graphics, boolean animated) {
        if (dialogActive) {
            if (animated) {
                if (dialogOpenStyle == 0) {
                    fillTranslucentRect(graphics, 0, dialogY, dialogOpenSize, dialogHeight, 1342987002);
                    // The panel is drawn before the size grows, so the width drawn lags one step.
                    // Starting from 0 it draws 0, 40, ... 240, and dialogOpened is set on the
                    // seventh call, which is also the first to draw text.
                    if (dialogOpenSize < 240) {
                        dialogOpenSize += 40;
                    } else if (dialogOpenSize >= 240) {
                        dialogOpened = true;
                    }
                } else if (dialogOpenStyle == 1) {
                    // This panel grows upward from the bottom edge at y = 320, by 10 per call,
                    // until it reaches dialogHeight.
                    fillTranslucentRect(graphics, 0, 320 - dialogOpenSize, 240, dialogOpenSize, 1342987002);
                    if (dialogOpenSize < dialogHeight) {
                        dialogOpenSize += 10;
                    } else if (dialogOpenSize >= dialogHeight) {
                        dialogOpened = true;
                    }
                }
                if (dialogOpened) {
                    if (portraitId != 0) {
                        // The portrait is right-aligned to x = 240 with its bottom 5 pixels below
                        // dialogY. portraitImage must be loaded whenever portraitId is non-zero.
                        drawImage(graphics, portraitImage, 240 - portraitImage.getWidth(),
                                dialogY - portraitImage.getHeight() + 5);
                    }
                    drawText(graphics, dialogTitle, titleTextX, titleTextY);
                    // Characters lay out in a grid of charsPerRow columns starting at x = 10. For
                    // i = charsPerRow + 2 the glyph lands in column 2 of row 1, at x = 10 + 2 *
                    // charWidth and y = textTop + lineHeight + 2.
                    for (int i = 0; i < charIndex; i++) {
                        // '&' marks a colored glyph: the glyph is in row 1, its color index in colorCodes
                        if (charTable[0][i] == '&') {
                            // colorCodes holds one decimal digit per character position, parsed as
                            // an index into textColors, so only entries 0 to 9 can be reached. A
                            // non-digit at that position throws NumberFormatException, and a
                            // colorCodes shorter than the '&' position throws on substring.
                            drawChar(graphics, charTable[1][i], 10 + i % charsPerRow * charWidth,
                                    textTop + i / charsPerRow * lineHeight + 2,
                                    textColors[Integer.parseInt(colorCodes.substring(i, i + 1))]);
                        } else {
                            // Plain glyphs are drawn in 16777215 on the animated panel, but in 0
                            // in the static branch.
                            drawChar(graphics, charTable[0][i], 10 + i % charsPerRow * charWidth,
                                    textTop + i / charsPerRow * lineHeight + 2, 16777215);
                        }
                    }
                    // The timer's old value is compared before it increments, so one character is
                    // revealed every charDelay + 2 calls. With charDelay 2 the timer passes 0, 1,
                    // 2 and 3, and the fourth call reveals one. Reveal stops at
                    // charTable[0].length.
                    if (charTimer++ > charDelay && charIndex < charTable[0].length) {
                        charIndex++;
                        charTimer = 0;
                    }
                }
            } else {
                // The portrait is drawn before the framed box here, so the box covers the
                // portrait's bottom 5 rows. In the animated branch the portrait is drawn after the
                // panel and stays on top.
                if (portraitId != 0) {
                    drawImage(graphics, portraitImage, 240 - portraitImage.getWidth(),
                            dialogY - portraitImage.getHeight() + 5);
                }
                drawFramedBox(graphics, 0, dialogY, 240, dialogHeight);
                // One fixed title string skips both the title box and the title text. dialogTitle
                // must not be null here.
                if (!dialogTitle.equals("\u63d0\u793a")) {
                    drawFramedBox(graphics, 5, titleY, titleWidth, titleHeight);
                    drawText(graphics, dialogTitle, titleTextX, titleTextY + 2);
                }
                for (int i = 0; i < charIndex; i++) {
                    if (charTable[0][i] == '&') {
                        drawChar(graphics, charTable[1][i], 10 + i % charsPerRow * charWidth,
                                textTop + i / charsPerRow * lineHeight + 2,
                                textColors[Integer.parseInt(colorCodes.substring(i, i + 1))]);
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
     * Sets the start values and limits for the transition chosen by hudX. Only the fields named in
     * a case are set; the others keep earlier values, and the matching paintTransition case does
     * not read them. An unknown id changes nothing.
     */
    private static void initTransition() {
        switch (hudX) {
            case 0:
                // hudY is the strip pitch and the limit, stripCount the number of strips, and
                // hudWidth the first growth step; each frame's step is one larger than the last.
                hudY = 30;
                stripCount = 9;
                hudHeight = 0;
                scoreX = 0;
                progressY = 0;
                hudWidth = 1;
                return;
            case 1:
                scoreX = 40;
                stripCount = 9;
                progressY = 0;
                hudHeight = 0;
                hudY = 0;
                livesY = 1;
                return;
            case 2:
                hudY = 30;
                scoreX = 40;
                hudHeight = 0;
                progressY = 0;
                stripCount = 9;
                hudWidth = 4;
                livesY = 5;
                return;
            // Cases 3 and 4 share one setup. They grow both axes and end on progressY reaching
            // 160.
            case 3:
            case 4:
                hudY = 120;
                scoreX = 160;
                hudHeight = 0;
                progressY = 0;
                hudWidth = 4;
                livesY = 5;
                return;
            // These are horizontal wipes to 240, growing by 10, 11, 12 and so on.
            case 5:
            case 6:
                hudHeight = 0;
                hudY = 240;
                hudWidth = 10;
                return;
            case 7:
            case 8:
                progressY = 0;
                scoreX = 320;
                livesY = 10;
                return;
            case 9:
            case 10:
                progressY = 0;
                scoreX = 160;
                livesY = 6;
                return;
            case 11:
            case 12:
                hudHeight = 0;
                hudY = 120;
                hudWidth = 6;
                return;
            case 13:
            case 14:
                hudHeight = 0;
                progressY = 0;
                hudY = 120;
                scoreX = 160;
                hudWidth = 8;
                livesY = 10;
                return;
            case 15:
            case 16:
            case 17:
            case 18:
                hudHeight = 0;
                progressY = 0;
                hudY = 240;
                scoreX = 320;
                hudWidth = 8;
                livesY = 10;
                return;
            // There are 4 rows of 80 pixels, growing horizontally to 240 in steps starting at 6.
            case 19:
                hudHeight = 0;
                hudY = 240;
                scoreX = 80;
                rowCount2 = 4;
                hudWidth = 6;
                return;
            case 20:
                progressY = 0;
                scoreX = 320;
                hudY = 60;
                columnCount = 4;
                livesY = 6;
                return;
            default:
                return;
        }
    }

    private void drawContent(Graphics graphics) {
        render(graphics);
    }

    /**
     * Draws one frame of the transition selected by hudX, advancing its counters. -1 means none is
     * running. initTransition must have run for the current hudX first.
     */
    private void paintTransition(Graphics graphics) {
        // Every partial draw restores this full-screen clip, so the last region does not stay
        // clipped for later drawing.
        graphics.setClip(0, 0, 240, 320);
        switch (hudX) {
            case -1:
                render(graphics);
                return;
            case 0:
                // Counters advance inside paint, so transition speed follows the repaint rate. For
                // case 0 the strip width runs 1, 3, 6, ... 28, 36: eight frames draw and the ninth
                // ends the transition. Nine strips 30 apart span 270 pixels, which covers the 240
                // width.
                if (hudHeight < hudY) {
                    hudHeight += hudWidth++;
                    int i = stripCount;
                    while (--i >= 0) {
                        graphics.setClip(i * hudY, 0, hudHeight, 320);
                        drawContent(graphics);
                        graphics.setColor(0);
                        // The strip is filled black over the content just drawn in the same clip,
                        // so what spreads across the screen is black bars.
                        graphics.fillRect(i * hudY, 0, hudHeight, 320);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    break;
                }
                // The call that ends a transition sets -1 and draws nothing itself. Normal
                // rendering resumes on the next paint.
                hudX = -1;
                return;
            case 1:
                // While a dialog is shown this transition is frozen: the content is drawn whole
                // and the counters do not move.
                if (!dialogActive) {
                    if (progressY < scoreX) {
                        progressY += livesY++;
                        int j = stripCount;
                        while (--j >= 0) {
                            graphics.setClip(0, j * scoreX, 240, progressY);
                            drawContent(graphics);
                            graphics.setColor(0);
                            graphics.fillRect(0, j * scoreX, 240, progressY);
                            graphics.setClip(0, 0, 240, 320);
                        }
                        break;
                    }
                    hudX = -1;
                    return;
                }
                drawContent(graphics);
                return;
            case 2:
                // This case draws a 9 by 9 grid of cells, 30 apart across and 40 apart down. Cell
                // height grows 5, 11, 18, 26, 35, 45, so six frames draw before it ends.
                if (progressY < scoreX) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    int k = stripCount;
                    while (--k >= 0) {
                        int i1 = stripCount;
                        while (--i1 >= 0) {
                            graphics.setClip(i1 * hudY, k * scoreX, hudHeight, progressY);
                            drawContent(graphics);
                            graphics.setClip(0, 0, 240, 320);
                        }
                    }
                    break;
                }
                hudX = -1;
                return;
            case 3:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    // This is a rectangle centered on (120, 160) with half-sizes hudHeight and
                    // progressY, and it ends once progressY reaches 160.
                    graphics.setClip(120 - hudHeight, 160 - progressY, hudHeight << 1, progressY << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 4:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    graphics.setClip(0, 0, 240, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(0, 320 - progressY, 240, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    // Shift binds looser than minus, so this height is (160 - progressY) * 2, the
                    // band left between the top and bottom strips.
                    graphics.setClip(0, progressY, hudHeight, 160 - progressY << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(240 - hudHeight, progressY, hudHeight, 160 - progressY << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 5:
                if (hudHeight < hudY) {
                    hudHeight += hudWidth++;
                    graphics.setClip(0, 0, hudHeight, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 6:
                if (hudHeight < hudY) {
                    hudHeight += hudWidth++;
                    graphics.setClip(240 - hudHeight, 0, hudHeight, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 7:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    graphics.setClip(0, 0, 240, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 8:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    graphics.setClip(0, 320 - progressY, 240, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 9:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    graphics.setClip(0, 0, 240, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(0, 320 - progressY, 240, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 10:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    // With scoreX 160, the band opens from the vertical center outward, spanning
                    // 160 - progressY to 160 + progressY.
                    graphics.setClip(0, scoreX - progressY, 240, progressY << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 11:
                if (hudHeight < hudY) {
                    hudHeight += hudWidth++;
                    graphics.setClip(0, 0, hudHeight, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(240 - hudHeight, 0, hudHeight, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 12:
                if (hudHeight < hudY) {
                    hudHeight += hudWidth++;
                    graphics.setClip(hudY - hudHeight, 0, hudHeight << 1, 320);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 13:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    graphics.setClip(0, scoreX - progressY, 240, progressY << 1);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    // These two clips add a center column above and below the horizontal band, so
                    // the open area grows as a cross.
                    graphics.setClip(hudY - hudHeight, 0, hudHeight << 1, scoreX - progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(hudY - hudHeight, scoreX + progressY, hudHeight << 1, scoreX - progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 14:
                // Both counters grow, but only the horizontal one (limit 120) ends this case. The
                // four clips are corner rectangles.
                if (hudHeight < hudY) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    int width = hudHeight;
                    int height = progressY;
                    graphics.setClip(0, 0, width, height);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(0, 320 - progressY, width, height);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setClip(240 - hudHeight, 0, width, height);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 240);
                    graphics.setClip(240 - hudHeight, 320 - progressY, width, height);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 15:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    graphics.setClip(0, 320 - progressY, hudHeight, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 16:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    // hudY and scoreX are 240 and 320 here, so this rectangle is anchored at the
                    // bottom-right corner.
                    graphics.setClip(hudY - hudHeight, scoreX - progressY, hudHeight, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 17:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    graphics.setClip(0, 0, hudHeight, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 18:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    hudHeight += hudWidth++;
                    graphics.setClip(240 - hudHeight, 0, hudHeight, progressY);
                    drawContent(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                hudX = -1;
                return;
            case 19:
                if (hudHeight < hudY) {
                    hudHeight += hudWidth++;
                    // Four rows of height 80 fill the 320-pixel screen.
                    int row = rowCount2;
                    while (--row >= 0) {
                        // even rows open from the left, odd rows from the right
                        if ((row & 1) == 0) {
                            graphics.setClip(0, row * scoreX, hudHeight, scoreX);
                        } else {
                            graphics.setClip(240 - hudHeight, row * scoreX, hudHeight, scoreX);
                        }
                        drawContent(graphics);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    break;
                }
                hudX = -1;
                return;
            case 20:
                if (progressY < scoreX) {
                    progressY += livesY++;
                    // Four columns of width 60 fill the 240-pixel screen.
                    int column = columnCount;
                    while (--column >= 0) {
                        // even columns open from the top, odd columns from the bottom
                        if ((column & 1) == 0) {
                            graphics.setClip(column * hudY, 0, hudY, progressY);
                        } else {
                            graphics.setClip(column * hudY, scoreX - progressY, hudY, progressY);
                        }
                        drawContent(graphics);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    break;
                }
                hudX = -1;
                break;
            default:
                return;
        }
    }

    /**
     * The first press finishes the text reveal, and a later press closes the dialog or moves to
     * the next chunk.
     */
    private static void handleConfirm() {
        if (isPressed(144)) {
            // A press also cancels any running transition, so the next paint renders normally.
            if (hudX != -1) {
                hudX = -1;
            }
            if (charIndex < charTable[0].length) {
                charIndex = charTable[0].length;
            } else if (dialogFlag) {
                if (screenId == 24) {
                    closeDialog();
                }
                if (!exiting) {
                    closeDialog();
                }
            } else {
                nextTextChunk();
            }
            // Key state is cleared only when this key was handled.
            clearKeyState();
        }
    }
}
