package app.core;

final class NotLineFeedMatcher implements ByteMatcher
{

	@Override
	public boolean matches(ByteReader buffer, int index)
	{
		// True for every byte except line feed.
		return buffer.getByte(index) != '\n';
	}
	
}
