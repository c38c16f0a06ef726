package app.core;

final class CarriageReturnMatcher implements ByteMatcher
{

	@Override
	public boolean matches(ByteReader buffer, int index)
	{
		// True only for a carriage return byte.
		return buffer.getByte(index) == '\r';
	}
	
}
