package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full screen canvas. It paints the current screen, then the title on the top line, the status bar
 * above the bottom line and the soft key labels on the bottom line. Keys go to the menu, the
 * active item or the current screen.
 */
public final class MainCanvas
extends Canvas
{
	public BaseItem activeItem;
	public StatusBar statusBar = new StatusBar();
	public Overlay overlay;

	public boolean inputEnabled = true;

	/**
	 * -1 when no return kind is pending.
	 */
	public int returnKind = -1;

	public Screen lastScreen;
	Screen currentScreen;

	/**
	 * Text the picker put into editText, until the compose screen moves the cursor past it.
	 */
	public String insertedText;
	public String editText = "";
	public int cursorPos;

	public int screenWidth;
	public int screenHeight;

	/**
	 * The key held down, 0 when none. Only this key repeats.
	 */
	private int heldKey;

	public MainCanvas()
	{
		setFullScreenMode(true);
	}

	public void showScreen(Screen s, Object param)
	{
		lastScreen = currentScreen;
		currentScreen = s;
		s.onShown(param);
	}

	public void showBusy(String text, boolean on)
	{
		overlay = on ? new Overlay(text) : null;
	}

	public void refresh()
	{
		repaint();
	}

	/**
	 * Measures the screen for a new screen, and clears the active item and the overlay.
	 */
	public void prepareScreen()
	{
		screenWidth = getWidth();
		screenHeight = getHeight();
		activeItem = null;
		overlay = null;
	}

	public void resetKeyState()
	{
		heldKey = 0;
	}

	protected void paint(Graphics g)
	{
		Font font = Font.getDefaultFont();
		int h = font.getHeight();
		int w = getWidth();
		int bottom = getHeight() - h;

		g.setColor(16777215);
		g.fillRect(0, 0, w, getHeight());

		if (currentScreen != null)
		{
			if (currentScreen.getKind() == 2)
				((SmileyPicker) currentScreen).paintSmileys(g);
			else
				currentScreen.paint(g);
		}

		g.setFont(font);
		g.setColor(0);
		g.drawString(UiController.instance.title, 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawLine(0, h, w, h);

		g.drawLine(0, bottom - h - 1, w, bottom - h - 1);
		g.drawString(statusBar.text, 2, bottom - h, Graphics.TOP | Graphics.LEFT);

		String[] menu = UiController.instance.menu;
		g.fillRect(0, bottom, w, h);
		g.setColor(16777215);
		if (menu != null)
		{
			g.drawString(menu[0], 2, bottom, Graphics.TOP | Graphics.LEFT);
			g.drawString(menu[1], w - 2, bottom, Graphics.TOP | Graphics.RIGHT);
		}

		// The picker draws the overlay itself.
		if (overlay != null && (currentScreen == null || currentScreen.getKind() != 2))
			overlay.draw(g);
	}

	protected void keyPressed(int keyCode)
	{
		heldKey = keyCode;
		if (!inputEnabled)
			return;

		if (keyCode == -6 || keyCode == -7)
		{
			heldKey = 0;
			UiController.instance.softKey(keyCode == -6 ? 0 : 1);
		}
		else
			routeKey(keyCode);
		refresh();
	}

	protected void keyRepeated(int keyCode)
	{
		if (inputEnabled && keyCode == heldKey)
		{
			routeKey(keyCode);
			refresh();
		}
	}

	protected void keyReleased(int keyCode)
	{
		heldKey = 0;
	}

	private void routeKey(int keyCode)
	{
		if (activeItem != null)
			activeItem.keyPressed(keyCode);
		else if (currentScreen != null)
			currentScreen.handleCommand(keyCode, 1);
	}
}
