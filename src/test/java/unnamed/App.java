package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet headless in the test JVM, once for all tests.
 */
final class App
{
	static MainCanvas start()
	{
		if (dzebb.display == null)
			org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.dzebb" });
		return dzebb.display.canvas;
	}

	/**
	 * Paints the canvas as the phone does between keys.
	 */
	static void paint()
	{
		dzebb.display.canvas.paint(Image.createImage(176, 220).getGraphics());
	}
}
