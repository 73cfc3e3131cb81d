package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the canvas, the title it draws on its top line and the two soft key labels with their
 * listener.
 */
public final class UiController
{
	public static UiController instance;

	public String title = "";

	public final MainCanvas canvas;

	/**
	 * menu[0] is the left soft key and menu[1] the right one.
	 */
	String[] menu;
	MenuListener menuListener;
	Displayable menuDisplayable;

	public UiController(MIDlet midlet)
	{
		instance = this;
		canvas = new MainCanvas();
		Display.getDisplay(midlet).setCurrent(canvas);
	}

	public void setMenu(String[] menu, MenuListener l, Displayable d)
	{
		this.menu = menu;
		menuListener = l;
		menuDisplayable = d;
		canvas.refresh();
	}

	/**
	 * Calls the listener with the label of soft key index. An empty label does nothing.
	 */
	void softKey(int index)
	{
		if (menu != null && menuListener != null && menu[index].length() > 0)
			menuListener.onCommand(menu[index], menuDisplayable);
	}
}
