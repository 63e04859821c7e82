/*
 * Single-line text field that draws a TextBuffer's text, or one maskChar per character, in a
 * bordered box, with a cursor when focused. handleKey moves the cursor with left and right and
 * deletes with clear. Digit and pound keys become characters through MultiTapField's nextChar and
 * startNew. A key inserts when startNew was set before the press and overwrites otherwise.
 * prepareChars fills length, cursorIndex and cursorPixelX, which paint reads afterwards, so it
 * must run before the cursor is drawn.
 */
package com.melterix.menu;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.elnodor.AppConstants;
import multime.MultiME;

public final class TextInputItem extends MultiTapField
{
    protected TextBuffer buffer;
    /**
     * 0 shows the real text. Any other value is drawn once for each character in the buffer.
     */
    public char maskChar = 0;
    /**
     * Pixels the cursor and its x position are shifted to the left.
     */
    public int cursorShift = 0;

    protected int cursorIndex;
    protected int cursorPixelX;
    protected int length;

    static
    {
        MultiME.classLoaded("com.melterix.menu.c");
    }

    public TextInputItem(int maxLength, int allowedTypes)
    {
        super(allowedTypes);
        focusedForeground = 0x000000;
        normalForeground = 0x000000;
        createBuffer(maxLength);
        setHeightMode(1);
        // Starts with an empty text and the cursor at 0.
        setText(null);
    }

    private void createBuffer(int maxLength)
    {
        if (maxLength > 0)
        {
            buffer = new TextBuffer(maxLength);
        }
    }

    public final String getText()
    {
        return buffer.getText();
    }

    public final void setText(String text)
    {
        buffer.setText(text);
    }

    protected final TextBuffer getCharSource()
    {
        return buffer;
    }

    private char[] prepareChars(boolean buildCursor)
    {
        length = buffer.getLength();
        char[] chars = null;

        if (maskChar != 0)
        {
            // The masked path builds a new array of exactly length entries. The unmasked path
            // returns the buffer's full array, including trailing zero slots.
            chars = new char[length];
            for (int i = 0; i < length; ++i)
            {
                chars[i] = maskChar;
            }
        } else
        {
            chars = buffer.getChars();
        }

        if (buildCursor)
        {
            cursorIndex = buffer.getCursor();
            // The cursor x is the width of the characters before it plus 2 - cursorShift. For
            // example, three 6 px characters with no shift give 20.
            cursorPixelX = measureWidth(chars, cursorIndex);
        }
        return chars;
    }

    public final void paint(Graphics g)
    {

        int h = getHeight();
        // The box is inset 5 px from each side of the row.
        int w = width - 10;
        // Centres the text vertically: top + h/2 - fontHeight/2.
        int textY = top + (getHeight() / 2) - (fontHeight / 2);

        if (isFocused())
        {
            // The focus frame is drawn first and the black outline goes over it.
            drawFrame(g, 5, top, w - 1, h - 1);
        }
        g.setColor(0x000000);
        g.drawRect(5, top, w - 1, h - 1);

        applyForeground(g);

        char[] chars = prepareChars(isFocused());

        // Adding 5 matches the box's left edge. Together with the 2 px from measureWidth, this
        // lines the cursor up with text drawn from x 7.
        int cursorLeft = cursorPixelX + 5;

        // In the unmasked case chars.length is the buffer capacity, so this check skips drawing
        // only for masked empty text.
        if (chars.length != 0)
        {
            g.setClip(2, top, w - 2, h);
            drawChars(g, chars, 7, textY);
        }

        g.setClip(6, top + 1, w - 1, h - 3);
        if (isFocused())
        {
            // Mode 2 draws a 1 px bar. Mode 1 highlights the character under the cursor, which
            // reads chars[cursorIndex].
            drawCursor(g, chars, cursorIndex, cursorLeft, textY, (startNew ? (byte) 2 : (byte) 1));
        }

    }

    private int measureWidth(char[] chars, int numChars)
    {
        int toReturn = 2 - cursorShift;
        if (maskChar == 0)
        {
            toReturn += textWidth(chars, 0, numChars);
        } else
        {
            // With a mask, every character has the same width, so the total is one mask width
            // times the count.
            toReturn += charWidth(maskChar) * numChars;
        }
        return toReturn;
    }

    private int charWidth(char c)
    {
        String s = String.valueOf(c);
        return textWidth(s);
    }

    private int textWidth(char[] chars, int offsetInChars, int numChars)
    {
        String s = String.valueOf(chars, offsetInChars, numChars);
        return textWidth(s);
    }

    private void drawChars(Graphics g, char[] chars, int startX, int startY)
    {
        // Draws every array entry, including trailing zero slots, and advances by each character's
        // own width.
        int cnt = chars.length;
        int curWidth = 0;
        for (int i = 0; i < cnt; ++i)
        {
            drawChar(g, chars[i], startX + curWidth, startY);
            curWidth += charWidth(chars[i]);
        }
    }

    private void drawCursor(Graphics g, char[] chars, int cursorIndex, int cursorPixelX, int startY, byte mode)
    {
        int h = getHeight();
        g.setColor(0x3333ff);
        if (mode == 1)
        {
            // Fills a box the width of the character under the cursor, then draws that character
            // on top.
            char c = chars[cursorIndex];
            g.fillRect(cursorPixelX, startY - 1, charWidth(c), h + 1);
            drawChar(g, c, cursorPixelX, startY);
        } else
        {
            g.fillRect(cursorPixelX, startY - 1, 1, h + 1);
        }
    }

    public final synchronized boolean handleKey(int key)
    {
        boolean toReturn = false;
        // The pending commit is cancelled here and a new one is scheduled at the end, so each
        // handled key starts the commit again.
        cancelCommit();

        if (!startNew)
        {
            // If keyChanged is true while startNew is false, the cursor first steps right past the
            // current character.
            if (keyChanged(key))
            {
                buffer.moveRight();
            }
        }

        // Saved before nextChar runs. The saved value decides whether the new character is
        // inserted or overwrites.
        boolean prevStartNew = startNew;

        if (key == AppConstants.keyLeft)
        {
            toReturn = buffer.moveLeft();
        }
        if (key == AppConstants.keyRight)
        {
            toReturn = buffer.moveRight();
        }
        // Cursor movement works even when the field is disabled. Deleting and typing need enabled.
        if (enabled)
        {

            if (key == AppConstants.keyClear)
            {
                toReturn = buffer.deleteBackward();
            }

            boolean isDigit = (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9);
            if (key == Canvas.KEY_POUND || isDigit)
            {
                char value = nextChar(key);
                if (value == 0)
                {
                    // A zero from nextChar means no character, and this returns before the
                    // repaint, the commit scheduling and the lastKey update.
                    return false;
                }
                toReturn = buffer.insertChar(value, prevStartNew);
                if (startNew)
                {
                    buffer.moveRight();
                }
            }
        }
        if (toReturn)
        {
            // Repaints through the shared MenuItem.canvas, which must be set before keys arrive.
            canvas.repaint();
        }

        scheduleCommit();
        lastKey = key;
        return toReturn;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("com.melterix.menu.c");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
