package app.core;

public class DelimiterMatcher implements ByteMatcher {
    private final byte[] pattern;
    private final int patternLength;

    private int matchedLength = 0;

    // 入参 buffer 中 相应字节 的位置 target index
    private int matchIndex = -1;


    public DelimiterMatcher(byte[] pattern) {
        if (pattern == null || pattern.length == 0) throw new IllegalArgumentException("The passed byte sequence was null or zero-length", new Throwable());

        this.pattern = pattern;
        patternLength = this.pattern.length;
    }

    @Override
    public boolean matches(DataBuffer buf, int index) {
        final byte val = buf.getByte(index);

        // 第一轮比较
        boolean matched = (val == pattern[matchedLength]);
        if (matched) {
            ++matchedLength;
        } else {
            // 从 head 开始再次匹配
            matchedLength = 0;
            matched = (val == pattern[matchedLength]);
            if (matched) {
                ++matchedLength;
            }
        }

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
                return match - patternLength + 1;
            }
        } finally{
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
