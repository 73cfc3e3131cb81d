package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base for custom items that keep their own bounds and draw through render. The CustomItem paint
 * hook stays empty.
 */
public abstract class BaseItem
extends CustomItem {

	protected int posX;
	
	protected int posY;
	
	protected int width;
	
	protected int height;
	
	/**
	 * White, as 0xRRGGBB.
	 */
	protected int bgColor = 16777215; 
	protected Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	protected boolean focused;
	protected boolean highlighted;
	
	protected boolean active;
	
	protected Screen owner;
	
	public BaseItem()
	{
		super("");
	}
	
	public abstract void updateLayout();
	
	public void setBounds(int x, int y, int width, int height)
	{
		posX = x;
		posY = y;
		this.width = width;
		this.height = height;	
	}
	
	public void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}
	
	protected int scroll;
	
	/**
	 * The canvas keeps a single active item. Deactivating any item clears it, whichever item held
	 * it.
	 */
	public void setActive(boolean active)
	{
		this.active = active;
		
		if (active)
			dzebb.display.canvas.activeItem = this;
		else
			dzebb.display.canvas.activeItem = null;		
	}
	
	public void setFocused(boolean focused)
	{
		this.focused = focused;
	}
	
	public final void setHighlighted(boolean highlight, int dir)
	{
		highlighted = highlight;
		// Scrolled content returns to its start whenever highlighting changes.
		scroll = 0;
	}
	
	public final void setBgColor(int color)
	{
		bgColor = color;
	}
	
	public final void setFont(int face, int style, int size)
	{
		font = Font.getFont(face, style, size);
	}
	
	public final boolean isFocused()
	{
		return focused;
	}
	
	public final int getPosX()
	{
		return posX;
	}
	
	public final int getPosY()
	{
		return posY;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public void keyPressed(int keyCode)
	{
	}
	
	public void keyReleased(int keyCode)
	{
	}
	
	public void keyRepeated(int keyCode)
	{
	}
	
	public final Font getFont()
	{
		return font;
	}
	
	/**
	 * Repaints only while attached to an owner Screen.
	 */
	public void updateBounds()
    {
        if (owner != null)
            Screen.repaintArea(posX, posY, width, height);
    }
	
	public abstract void render(Graphics g);
	
	/**
	 * Returns how many characters of text fit into width, counted from the start or from the end
	 */
	public static int countFittingChars(String text, int width, Font font, boolean fromEnd)
    {
        if (font == null || text == null)
            return 0;

        int length = text.length();
        int n = 0;
        int usedWidth = 0;

        if (fromEnd)
        {
            for (int i = length - 1; i >= 0; i--)
            {
                int charLen = font.charWidth(text.charAt(i));

                if (usedWidth + charLen > width)
                    break;

                usedWidth += charLen;
                n++;
            }
        }
        else
        {
            for (int i = 0; i < length; i++)
            {
                int charLen = font.charWidth(text.charAt(i));

                if (usedWidth + charLen > width)
                    break;

                usedWidth += charLen;
                n++;
            }
        }

        return n;
    }

	protected int getMinContentHeight()
	{
		return 40;
	}
	
	protected int getMinContentWidth() 
	{
		return 20;
	}
	
	protected void paint(Graphics g, int w, int h) 
	{
		
	}
	
	protected int getPrefContentHeight(int width)
	{
		return getMinContentHeight();
	}
	
	protected int getPrefContentWidth(int height) 
	{
		return getMinContentWidth();
	}

	 /**
	  * Always returns null, so callers can write timer = cancelTimer(timer).
	  */
	 protected static Timer cancelTimer(Timer timer)
	    {
	        if (null != timer)
	            timer.cancel();

	        return null;
	    }	
}
