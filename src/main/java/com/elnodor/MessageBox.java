/*
 * Draws a centred box with a title bar and a body of text onto a Graphics, using the font helpers,
 * canvas size and frame image in AppConstants. The width follows the text width plus three
 * character widths, but is capped at four pixels less than the canvas width; the height grows with
 * the line count. The body is cut into fixed-length slices of canvas width divided by character
 * width, and each slice is centred horizontally.
 */
package com.elnodor;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class MessageBox {
    protected String title;
    protected String text;

    static {
        MultiME.classLoaded("com.melterix.f");
    }
    
    public MessageBox(String title, String text) {
        this.title = title;
        this.text = text;
    }
    
    public final void draw(Graphics g) {
        int headerHeight = AppConstants.rowHeight + 3;
        // Example: text 60 pixels wide with a character width of 6 gives 78, which fits a
        // 128-pixel canvas unchanged.
        int contentWidth = textWidth(this.text) + AppConstants.charWidth * 3;
        int boxWidth = contentWidth >= AppConstants.canvasWidth ? AppConstants.canvasWidth - 4 : contentWidth;
        
        int boxX = AppConstants.canvasWidth / 2 - boxWidth / 2;
        // Counts how many box widths the content needs; for example, a content width of 250 in a
        // 124-pixel box gives 3 lines.
        int lines = countLines(contentWidth, boxWidth);
        // Adds two rows of padding plus the header, and 6 extra pixels when the text wraps.
        // Example: rowHeight 12 and 1 line gives 12 * 3 + 15 = 51.
        int boxHeight = AppConstants.rowHeight * (lines + 2) + headerHeight + (lines > 1 ? 6 : 0);
        int boxY = AppConstants.canvasHeight / 2 - boxHeight / 2;
        // A grey shadow offset by one pixel is drawn first, so the box drawn next covers all of it
        // except its right and bottom edges.
        g.setColor(0x646464);
        g.setClip(boxX + 1, boxY + 1, boxWidth + 1, boxHeight + 1);
        g.fillRect(boxX + 1, boxY + 1, boxWidth + 1, boxHeight + 1);
        g.setColor(0xe3eefe);
        g.setClip(boxX, boxY, boxWidth + 1, boxHeight + 1);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(0x333300);
        g.drawLine(0, boxY + headerHeight, AppConstants.canvasWidth, boxY + headerHeight);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        // Clipped to the header, so the frame image only shows inside the title bar.
        g.setClip(boxX + 1, boxY + 1, boxWidth - 1, headerHeight - 1);
        g.drawImage(AppConstants.frameImage, boxX - 1, boxY - 1, Graphics.TOP | Graphics.LEFT);
        drawText(g, this.title, AppConstants.canvasWidth / 2 - textWidth(this.title) / 2, boxY + 2);
        int line = 0;
        int charsPerLine = AppConstants.canvasWidth / AppConstants.charWidth;
        int length = this.text.length();
        
        String part;
        for(int start = 0; start < length; start += charsPerLine) {
            // The last slice ends at the text length instead of a full slice length.
            part = this.text.substring(start, start + charsPerLine < length ? start + charsPerLine : length);
            // Centres the whole block of lines vertically in the space below the header, then
            // steps down one row plus one pixel per line.
            int y = boxY + ((boxHeight + headerHeight) / 2 - (AppConstants.rowHeight + 1) * lines / 2) + (AppConstants.rowHeight + 1) * line;
            drawText(g, part, AppConstants.canvasWidth / 2 - textWidth(part) / 2, y);
            line++;
        }
    }
    
    private static int countLines(int width, int lineWidth) {
        
        int lines;
        for(lines = 1; width > lineWidth; width -= lineWidth) {
            ++lines;
        }
        
        return lines;
    }
    
    private static int textWidth(String s) {
        return AppConstants.textWidth(s);
    }
    
    private static void drawText(Graphics g, String s, int x, int y) {
        AppConstants.drawText(g, s, x, y);
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.f");
    }
    
    public static void staticSuperCleaningRoutine() {
    
    }
}
