package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

/**
 * The compose screen: one edit line for canvas.editText. Smileys opens the picker, and Send
 * stores the text as a new outbox_tbl row for the dispatcher to send.
 */
public final class ComposeScreen
extends Screen
implements MenuListener
{
	private EditItem edit = new EditItem();

	public ComposeScreen()
	{
		super();
		add(edit);
	}

	public void onShown(Object param)
	{
		MainCanvas canvas = dzebb.display.canvas;

		UiController.instance.title = "Compose";
		canvas.prepareScreen();

		// Back from the picker after an insert: the cursor moves past the inserted text.
		if (canvas.insertedText != null)
		{
			canvas.cursorPos += canvas.insertedText.length();
			canvas.insertedText = null;
		}

		edit.updateLayout();
		edit.setActive(true);
		UiController.instance.setMenu(new String[] { "Smileys", "Send" }, this, null);
		canvas.refresh();
	}

	public void onCommand(String cmd, Displayable d)
	{
		if (cmd.equals("Smileys"))
		{
			dzebb.display.canvas.showScreen(new SmileyPicker(), null);
		}
		else if (cmd.equals("Send"))
		{
			send();
		}
	}

	/**
	 * Stores the edit text as an outbox_tbl row of kind 1 and clears the edit line. Clearing
	 * sendCount lets the dispatcher send again after a failed try.
	 */
	private void send()
	{
		MainCanvas canvas = dzebb.display.canvas;

		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(1);
			out.writeUTF(canvas.editText);

			RecordStore store = RecordStore.openRecordStore("outbox_tbl", true);
			store.addRecord(bytes.toByteArray(), 0, bytes.size());
			store.closeRecordStore();

			canvas.editText = "";
			canvas.cursorPos = 0;
			dzebb.data.dispatcher.sender.sendCount = 0;
		}
		catch (Exception _ex)
		{

		}
		canvas.refresh();
	}

	public void handleCommand(int keyCode, int eventType)
	{
	}

	public int getKind()
	{
		return 1;
	}
}
