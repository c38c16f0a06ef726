/*
 * Orders byte arrays by length alone, so arrays of equal length compare as equal whatever their
 * bytes.
 */
package app.core;

import java.util.Comparator;

final class ByteArrayComparator
        implements Comparator<byte[]>
{

    ByteArrayComparator()
    {
    }

    @Override
    public int compare(byte[] first, byte[] second)
    {
        return compareByLength(first, second);
    }

    public int compareByLength(byte[] first, byte[] second)
    {
        return first.length - second.length;
    }
}
