package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first start makes the display with its canvas and the data store with its
 * dispatcher, starts the outbox sender and shows the compose screen.
 */
public class dzebb
extends MIDlet
{
	public static UiController display;
	public static DataStore data;

	private OutboxSender sender;

	protected void startApp()
	{
		if (display != null)
			return;

		display = new UiController(this);
		data = new DataStore();

		sender = new OutboxSender();
		sender.init();
		data.dispatcher.start(sender);

		display.canvas.showScreen(new ComposeScreen(), null);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		if (sender != null)
			sender.close();
	}
}
