package app.core;

final class NotCarriageReturnMatcher implements ByteMatcher
{

	@Override
	public boolean matches(ByteReader buffer, int index)
	{
		// True for every byte except carriage return.
		return buffer.getByte(index) != '\r';
	}
	
}
