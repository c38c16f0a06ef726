/*
 * Finds a fixed, non-empty byte sequence in a DataBuffer using a Knuth-Morris-Pratt prefix table.
 * The buffer's indexOf feeds bytes to matches() one at a time, and matchedLength carries partial
 * progress between calls, so a search must start from a reset matcher.
 */
package app.core;

public class DelimiterMatcher implements ByteMatcher {
    private final byte[] pattern;
    private final int patternLength;
    private final int[] failure;

    private int matchedLength = 0;

    // 入参 buffer 中 相应字节 的位置 target index
    private int matchIndex = -1;


    public DelimiterMatcher(byte[] pattern) {
        if (pattern == null || pattern.length == 0) throw new IllegalArgumentException("The passed byte sequence was null or zero-length", new Throwable());

        this.pattern = pattern;
        patternLength = this.pattern.length;
        failure = new int[patternLength];
        // failure[i] is the length of the longest proper prefix of pattern[0..i] that is also its
        // suffix; for ABAB the table is 0,0,1,2.
        for (int i = 1, k = 0; i < patternLength; i++) {
            while (k > 0 && pattern[i] != pattern[k]) k = failure[k - 1];
            if (pattern[i] == pattern[k]) k++;
            failure[i] = k;
        }
    }

    @Override
    public boolean matches(DataBuffer buf, int index) {
        // Each call advances one byte; with pattern ABAC and input ABABAC, the mismatch at the
        // fourth byte falls back to length 1, keeping AB, and the match ends at index 5.
        final byte val = buf.getByte(index);

        // 第一轮比较
        boolean matched = (val == pattern[matchedLength]);
        if (matched) {
            ++matchedLength;
        } else {
            // 回退到 已匹配部分 的最长前缀后缀 再次匹配
            while (matchedLength > 0 && val != pattern[matchedLength]) matchedLength = failure[matchedLength - 1];
            matched = (val == pattern[matchedLength]);
            if (matched) {
                ++matchedLength;
            }
        }

        // The count restarts at zero after a full match, so overlapping occurrences are not
        // reported.
        if (matchedLength == patternLength) {
            matchedLength=0;
            matchIndex = index - patternLength + 1;
            return true;
        }
        return false;
    }

    public int indexOf(int fromIndex, int toIndex, DataBuffer buf) {
        checkReadable(buf, toIndex);

        try {
            final int match = buf.indexOf(fromIndex, toIndex, this);
            if (match == -1) {
                return -1;
            } else {
                // The returned index is treated as the last matched byte: a 3-byte match ending at
                // 10 starts at 8.
                return match - patternLength + 1;
            }
        } finally{
            // Resetting in finally clears partial progress even when the search throws.
            reset();
        }
    }

    protected void checkReadable(DataBuffer buf, int length) {
        if (buf == null) throw new IllegalArgumentException("The passed channel buffer was null");

        int readable = buf.readableBytes();
        if (readable < length) throw new IndexOutOfBoundsException(
                "Not enough readable bytes - Need " + length + ", maximum is " + readable);
    }

    public void reset() {
        matchedLength = 0;
        matchIndex = -1;
    }
}
