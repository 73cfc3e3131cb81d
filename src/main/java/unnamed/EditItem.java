package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line edit of canvas.editText with a cursor at canvas.cursorPos. Typed characters go in at
 * the cursor, left and right move it and -8 deletes the character before it.
 */
public final class EditItem
extends BaseItem
{
	public void updateLayout()
	{
		MainCanvas canvas = dzebb.display.canvas;

		setBounds(2, 2 * font.getHeight(), canvas.screenWidth - 4, font.getHeight() + 4);
	}

	public void keyPressed(int keyCode)
	{
		MainCanvas canvas = dzebb.display.canvas;
		String text = canvas.editText;
		int cursor = canvas.cursorPos;

		switch (keyCode)
		{
			case -3:
				if (cursor > 0)
					cursor--;
				break;
			case -4:
				if (cursor < text.length())
					cursor++;
				break;
			case -8:
				if (cursor > 0)
				{
					text = text.substring(0, cursor - 1) + text.substring(cursor);
					cursor--;
				}
				break;
			default:
				// Other negative codes are keys without a character.
				if (keyCode >= 32)
				{
					text = text.substring(0, cursor) + (char) keyCode + text.substring(cursor);
					cursor++;
				}
		}
		canvas.editText = text;
		canvas.cursorPos = cursor;
		updateBounds();
	}

	/**
	 * Draws the part of the text that ends at the cursor, so the end of a long text stays in view.
	 */
	public void render(Graphics g)
	{
		MainCanvas canvas = dzebb.display.canvas;
		String text = canvas.editText;
		int cursor = canvas.cursorPos;
		int inner = width - 6;

		int start = cursor - countFittingChars(text.substring(0, cursor), inner, font, true);
		String shown = text.substring(start);
		shown = shown.substring(0, countFittingChars(shown, inner, font, false));

		g.setColor(bgColor);
		g.fillRect(posX, posY, width, height);
		g.setColor(0);
		g.drawRect(posX, posY, width - 1, height - 1);
		g.setFont(font);
		g.drawString(shown, posX + 3, posY + 2, Graphics.TOP | Graphics.LEFT);

		if (active)
		{
			int x = posX + 3 + font.substringWidth(text, start, cursor - start);
			g.drawLine(x, posY + 2, x, posY + height - 3);
		}
	}
}
