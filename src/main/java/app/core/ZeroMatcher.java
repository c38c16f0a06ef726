package app.core;

final class ZeroMatcher implements ByteMatcher
{

	@Override
	public boolean matches(ByteReader buffer, int index)
	{
		// True only for a zero byte.
		return buffer.getByte(index) == 0;
	}
	
}
