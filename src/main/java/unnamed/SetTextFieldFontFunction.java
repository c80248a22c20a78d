/*
 * Script method that loads a font through FontManager and assigns it to a text field; the font may
 * still be loading when it is assigned.
 */
package unnamed;

final class SetTextFieldFontFunction implements Function
{
	public int call(Arguments callStack, int argCount)
	{
		TextField destination = (TextField) callStack.get(0);
		// At least six arguments are needed and any beyond the sixth are ignored; family is passed
		// as the font source and fontname as the charset.
		if (argCount >= 6)
		{
			String family = (String) callStack.get(1);
			String fontname = (String) callStack.get(2);
			double size = ((Double) callStack.get(3)).doubleValue();
			Boolean cache = (Boolean) callStack.get(4);
			boolean bold = ((Boolean) callStack.get(5)).booleanValue();
			// FontManager.instance is set only by registerFontManager, which must have run first.
			destination.font = FontManager.instance.loadFont(family, fontname, size, cache, bold);
		}
		else
		{
			throw new RuntimeException("Incorrect number of arguments, expecting 4 arguments: destination, fontname, size, cache, bold");
		}
		return 0;
	}
}
