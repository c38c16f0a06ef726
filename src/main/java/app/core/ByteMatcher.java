package app.core;

/**
 * Tests one byte of a ByteReader at a given index; the constants are shared instances that hold no
 * state.
 */
public interface ByteMatcher
{
	static final ByteMatcher ZERO = new ZeroMatcher();
	static final ByteMatcher NON_ZERO = new NonZeroMatcher();
	static final ByteMatcher CARRIAGE_RETURN = new CarriageReturnMatcher();
	static final ByteMatcher NOT_CARRIAGE_RETURN = new NotCarriageReturnMatcher();
	static final ByteMatcher LINE_FEED = new LineFeedMatcher();
	static final ByteMatcher NOT_LINE_FEED = new NotLineFeedMatcher();
	static final ByteMatcher CRLF = new CrlfMatcher();
	static final ByteMatcher NOT_CRLF = new NotCrlfMatcher();
	static final ByteMatcher BLANK = new BlankMatcher();
	static final ByteMatcher NOT_BLANK = new NotBlankMatcher();

	/**
	 * The index must be valid for the buffer; matchers do no bounds checks of their own.
	 */
	abstract boolean matches(ByteReader buffer, int index);

}
