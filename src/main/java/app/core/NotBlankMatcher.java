package app.core;

final class NotBlankMatcher implements ByteMatcher
{

	@Override
	public boolean matches(ByteReader buffer, int index)
	{
		byte b = buffer.getByte(index);
		// Blank means space (32) or tab (9); any other byte, line breaks included, is not blank.
		return b != 32 && b != 9;
	}
	
}
