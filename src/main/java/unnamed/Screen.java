package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen shown by the canvas. It keeps its items and paints them. Keys reach it through
 * handleCommand when no item is active.
 */
public abstract class Screen
{
	protected Vector items = new Vector();

	public Screen()
	{
	}

	public static void repaintArea(int x, int y, int w, int h)
	{
		dzebb.display.canvas.repaint(x, y, w, h);
	}

	public void add(BaseItem item)
	{
		item.owner = this;
		items.addElement(item);
	}

	public void paint(Graphics g)
	{
		for (int i = 0; i < items.size(); i++)
			((BaseItem) items.elementAt(i)).render(g);
	}

	/**
	 * @param eventType 1 when the key was pressed
	 */
	public abstract void handleCommand(int keyCode, int eventType);

	public abstract void onShown(Object param);

	public abstract int getKind();

	public void onVisibility(boolean visible)
	{
	}

	public void clearPending()
	{
	}

	public void reset()
	{
	}
}
