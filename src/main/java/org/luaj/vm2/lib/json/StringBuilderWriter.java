package org.luaj.vm2.lib.json;

import android.ext.utils.Requirements;

import java.io.Writer;

/**
 * This replacement {@link Writer} is the same as {@link java.io.StringWriter} except of
 * it uses {@link StringBuilder} instead of a {@link StringBuffer}.
 */
public class StringBuilderWriter extends Writer
{
    /**
     * StringBuilder is not synchronized, so one writer must not be shared between threads without
     * outside locking.
     */
    private final StringBuilder sb;

    /**
     * Constructor. The buffer capacity is initialized to 16 characters.
     */
    public StringBuilderWriter()
    {
        sb = new StringBuilder();
    }

    /**
     * Constructor.
     * 
     * @param capacity initial size of the internal buffer
     */
    public StringBuilderWriter(final int capacity)
    {
        sb = new StringBuilder(capacity);
    }

    /**
     * Constructor.
     * 
     * @param builder string builder to use for the internal buffer
     */
    public StringBuilderWriter(final StringBuilder builder)
    {
        // The given builder is kept, not copied. Its existing text stays in front, and later
        // writes also show up in the caller's builder.
        sb = Requirements.requireNotNull(builder);
    }

    /**
     * Writes the given character array into the internal string builder.
     * 
     * @param cbuf the data to write
     * @param off the start offset in the cbuf array
     * @param len the number of characters to write
     */
    @Override
    public void write(final char[] cbuf, final int off, final int len)
    {
        // Out-of-range off or len makes append throw IndexOutOfBoundsException.
        sb.append(cbuf, off, len);
    }

    /**
     * Returns the string builder's current value as a string.
     * 
     * @return string that contains the contents of the internal string builder
     */
    @Override
    public String toString()
    {
        return sb.toString();
    }

    /**
     * Does nothing. The methods in this class can be called after the stream
     * has been closed without generating an {@link java.io.IOException}.
     */
    @Override
    public void close()
    {

    }

    /**
     * Does nothing. The stream is stored in a {@link StringBuilder}, so there
     * is no buffer to flush.
     */
    @Override
    public void flush()
    {

    }

    /**
     * Returns the live buffer, so any change made through it also changes what toString returns.
     */
    public StringBuilder getBuilder()
    {
        return sb;
    }
}
