package unnamed;

/**
 * One line of status text, drawn by the canvas above the soft keys.
 */
public final class StatusBar
{
	/**
	 * Text for each send state. States 3 and 4 (ready, after a reply) keep the last text, so the
	 * outcome of a send stays in view.
	 */
	private static final String[] SEND_STATES = { null, "Not connected", null, null, null, "Connecting", "Waiting for reply" };

	public String text = SEND_STATES[1];

	public void updateSendState(int state, int kind)
	{
		if (SEND_STATES[state] != null)
			showText(0, SEND_STATES[state]);
	}

	public void showText(int id, String text)
	{
		this.text = text;
		dzebb.display.canvas.refresh();
	}
}
