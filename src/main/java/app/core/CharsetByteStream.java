/*
 * Collects bytes like a ByteArrayOutputStream and turns them into text in the owning encoding's
 * charset, leaving out one final carriage return.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class CharsetByteStream extends ByteArrayOutputStream
{

    final TextEncoding owner;

    CharsetByteStream(TextEncoding encoding, int length)
    {
        super(length);
        owner = encoding;
    }

    @Override
    public String toString()
    {
        // drop a trailing carriage return
        int buflen = count;
        // Only the last byte is checked, so a buffer ending in two carriage returns keeps one of
        // them.
        if (buflen > 0 && buf[buflen - 1] == 13)
            buflen--;
        try
        {
            return new String(buf, 0, buflen, owner.charset.name());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new AssertionError(e);
        }
    }
}
