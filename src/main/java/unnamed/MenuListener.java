package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Receives soft key menu commands by their label text.
 */
public interface MenuListener {
	
	/**
     * Called when a menu command is chosen
     * @param cmd command label
     * @param d displayable the command came from, may be null
     */
    void onCommand(String cmd, Displayable d);

}
