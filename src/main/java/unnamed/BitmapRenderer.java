package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 点阵位图绘制
 */
public final class BitmapRenderer implements Palette{

    /**
     * 绘制点阵图
     * @param bitmapData 图案矩阵，每行占两个字节
     * @param g 绘制用的 Graphics
     * @param drawSize 行数及每行点数
     * @param xPos X坐标
     * @param yPos Y坐标
     * @param fgColorIdx 调色板索引，不小于调色板长度时作为RGB颜色值
     */
    public static void drawBitmap(byte[] bitmapData, Graphics g, int drawSize, int xPos, int yPos, int fgColorIdx){
        // Each row reads two bytes, so bitmapData needs at least drawSize * 2 bytes.
        for(int rowIdx = 0; rowIdx < drawSize; rowIdx++){
            // For any size other than 12 or 16 the color stays as it was.
            if(fgColorIdx < colors.length){
                if(drawSize == 12){
                    g.setColor(colors[fgColorIdx]);
                }else if(drawSize == 16){
                    g.setColor(colors[fgColorIdx]);
                }
            } else {
                g.setColor(fgColorIdx);
            }

            int lineBits = ((bitmapData[rowIdx << 1] & 0xFF) << 8)
                    | (bitmapData[(rowIdx << 1) + 1] & 0xFF);

            for(int bitIdx = 0; bitIdx < drawSize; bitIdx++){
                // 32768 is the top bit of the 16-bit row, so bit 0 is the leftmost dot; at most 16
                // dots per row can be read.
                if((lineBits & (32768 >> bitIdx)) != 0){
                    // A one-pixel line draws a single dot.
                    g.drawLine(xPos + bitIdx, yPos + rowIdx, xPos + bitIdx, yPos + rowIdx);
                }
            }
        }
    }
}
