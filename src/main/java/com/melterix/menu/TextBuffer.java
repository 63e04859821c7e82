/*
 * Fixed-capacity character array with a cursor and a used length, serving as the editable text of
 * TextInputItem. Slots 0 to length-1 hold the text. setText and removeCharAt zero any slot they
 * free or leave unused. The cursor runs from 0 to length, where length is the insertion point
 * after the last character.
 */
package com.melterix.menu;

import multime.MultiME;

public final class TextBuffer
{

    protected int cursor = 0;
    protected char[] chars;
    protected int length;

    static
    {
        MultiME.classLoaded("com.melterix.menu.j");
    }

    public TextBuffer(int maxLength)
    {
        this.length = 0;
        // A negative maxLength leaves chars null.
        if (maxLength >= 0)
        {
            chars = new char[maxLength];
        }
    }

    public final boolean moveLeft()
    {
        if (cursor > 0)
        {
            --cursor;
            return true;
        }
        return false;
    }

    public final boolean moveRight()
    {
        if (cursor < length && cursor < chars.length)
        {
            ++cursor;
            return true;
        }
        return false;
    }

    public final boolean deleteBackward()
    {
        // At position 0 nothing changes and false is returned. Otherwise the character now under
        // the moved cursor is removed.
        if (!moveLeft())
        {
            return false;
        }
        return removeCharAt();
    }

    private boolean removeCharAt()
    {
        if (cursor < 0)
        {
            return false;
        }
        if (cursor >= length)
        {
            return false;
        }
        --length;
        if (cursor != length)
        {
            // Shifts the tail one slot left over the removed character. For example, "abcd" with
            // the cursor at 1 copies "cd" into slots 1 and 2, giving "acd".
            System.arraycopy(chars, cursor + 1, chars, cursor, length - cursor);
        }
        chars[length] = 0;
        return true;
    }

    /**
     * When insert is true, the tail shifts right and the call fails if the buffer is full. When
     * insert is false, the character under the cursor is overwritten, and length grows only when
     * the cursor is at the end.
     */
    public final boolean insertChar(char ch, boolean insert)
    {
        if (length >= chars.length && insert)
        {
            return false;
        }
        // The cursor is clamped to at most length and kept inside the array before anything is
        // written.
        if (cursor >= length)
        {
            cursor = length;
        }
        while (cursor >= chars.length)
        {
            moveLeft();
        }
        while (cursor < 0)
        {
            moveRight();
        }
        if (insert && cursor != length)
        {
            System.arraycopy(chars, cursor, chars, cursor + 1, length - cursor);
            chars[cursor] = ch;
        } else
        {
            chars[cursor] = ch;
            if (cursor != length)
            {
                return true;
            }
        }
        ++length;
        return true;
    }

    public final int getLength()
    {
        return length;
    }

    public final String getText()
    {
        return new String(chars, 0, length);
    }

    public final char[] getChars()
    {
        // Returns the buffer's own array, including the unused zero slots at the end.
        return chars;
    }

    public final void setText(String text)
    {
        int newLength = 0;
        if (text != null)
        {
            newLength = text.length();
        }
        for (int i = 0; i < chars.length; ++i)
        {
            chars[i] = i < newLength ? text.charAt(i) : 0;
        }
        // Text longer than the capacity is cut to the capacity. The cursor ends after the last
        // character.
        length = ((newLength > chars.length) ? chars.length : newLength);
        cursor = length;
    }

    public final int getCursor()
    {
        return cursor;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("com.melterix.menu.j");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
