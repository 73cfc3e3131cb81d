/*
 * Draws a white box with a black border in the middle of the canvas, holding the text with 8
 * pixels of padding at the sides and 4 above and below.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box in the middle of the canvas with a busy text.
 */
public final class Overlay
{
	private String text;

	public Overlay(String text)
	{
		this.text = text;
	}

	public void draw(Graphics g)
	{
		Font font = Font.getDefaultFont();
		int w = font.stringWidth(text) + 16;
		int h = font.getHeight() + 8;
		// For example, text 40 wide with font height 12 gives a 56 by 20 box, which lands at
		// 60,100 on 176 by 220.
		int x = (dzebb.display.canvas.screenWidth - w) / 2;
		int y = (dzebb.display.canvas.screenHeight - h) / 2;

		g.setColor(16777215);
		g.fillRect(x, y, w, h);
		g.setColor(0);
		g.drawRect(x, y, w - 1, h - 1);
		g.setFont(font);
		g.drawString(text, x + 8, y + 4, Graphics.TOP | Graphics.LEFT);
	}
}
