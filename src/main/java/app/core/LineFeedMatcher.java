package app.core;

final class LineFeedMatcher implements ByteMatcher
{

	@Override
	public boolean matches(ByteReader buffer, int index)
	{
		// True only for a line feed byte.
		return buffer.getByte(index) == '\n';
	}
	
}
