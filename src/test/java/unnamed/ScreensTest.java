package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ScreensTest
{
	private MainCanvas canvas;

	@Before
	public void setUp()
	{
		canvas = App.start();
		canvas.editText = "";
		canvas.cursorPos = 0;
	}

	private void press(int... keys)
	{
		for (int key : keys)
			canvas.keyPressed(key);
	}

	@Test
	public void startShowsComposeScreen()
	{
		App.paint();
		assertEquals("Compose", UiController.instance.title);
		assertEquals("Smileys", UiController.instance.menu[0]);
		assertEquals("Send", UiController.instance.menu[1]);
		assertTrue(canvas.activeItem instanceof EditItem);
	}

	@Test
	public void editKeysTypeMoveAndDelete()
	{
		press('a', 'b', 'c', -3, -8);
		assertEquals("ac", canvas.editText);
		assertEquals(1, canvas.cursorPos);

		// The held key repeats; it stops at the end of the text.
		press(-4);
		canvas.keyRepeated(-4);
		assertEquals(2, canvas.cursorPos);
	}

	/**
	 * Opens the picker from the compose screen, moves with keys and inserts with fire.
	 */
	private void pick(int... keys)
	{
		press(-6);
		assertEquals("EmotIcons", UiController.instance.title);
		App.paint();
		press(keys);
		press(-5);
		assertEquals("Compose", UiController.instance.title);
	}

	@Test
	public void pickerInsertsAtCursorAndReturns()
	{
		press('a', 'b', -3);
		pick(-4, -4);
		assertEquals("a:Pb", canvas.editText);
		assertEquals(3, canvas.cursorPos);
		assertTrue(canvas.activeItem instanceof EditItem);
	}

	@Test
	public void pickerBackLeavesTextUnchanged()
	{
		press('a', 'b');
		press(-6);
		App.paint();
		press(-4, -7);
		assertEquals("Compose", UiController.instance.title);
		assertEquals("ab", canvas.editText);
		assertEquals(2, canvas.cursorPos);
	}

	private void assertPick(String smiley, int... keys)
	{
		canvas.editText = "";
		canvas.cursorPos = 0;
		pick(keys);
		assertEquals(smiley, canvas.editText);
	}

	/**
	 * Picks on a screen of the given width, which sets the picker's columns; the compose screen
	 * measures the screen again on return.
	 */
	private void assertPickAtWidth(int width, String smiley, int... keys)
	{
		canvas.editText = "";
		canvas.cursorPos = 0;
		press(-6);
		canvas.screenWidth = width;
		App.paint();
		press(keys);
		press(-5);
		assertEquals(smiley, canvas.editText);
	}

	@Test
	public void pickerGridWraps()
	{
		// 176 pixels hold 7 columns: row 0 is cells 0 to 6, row 1 cells 7 and 8.
		assertPick(":-(", -3);
		assertPick(":)", -3, -4);
		assertPick(":<", -1);
		assertPick(":)", -1, -2);
		// Column 3 has no cell in the short last row, so up stays in row 0.
		assertPick(":(", -4, -4, -4, -1);

		// 222 pixels hold 9 columns in one full row, where up stays put.
		assertPickAtWidth(222, ":)", -1);
		// 80 pixels hold 3 columns in 3 full rows.
		assertPickAtWidth(80, ":-O", -2, -2);
		assertPickAtWidth(80, ":-O", -1);
	}
}
