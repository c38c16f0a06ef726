package app.core;

final class NonZeroMatcher implements ByteMatcher
{

	@Override
	public boolean matches(ByteReader buffer, int index)
	{
		// True for every byte except zero.
		return buffer.getByte(index) != 0;
	}
	
}
