package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Grid of smiley images. The chosen smiley's text is inserted into the canvas edit text at
 * cursorPos, and then the previous screen is shown again.
 */
public final class SmileyPicker
extends Screen
implements MenuListener
{
    /**
     * Static, so shared by all pickers. They are set by loadImages and zeroed by reset.
     */
    private static int cellWidth;
    private static int cellHeight;

    private int originX;
    private int originY;

    private int columns;
    private int rows;
    private int count;

    private boolean busy = false;

    /**
     * Index of currently selected smiley
     */
    private int selected = -1;

    /**
	 * Index of previously selected smiley
	 */
	private int previous = -1;

    public static String[] smileys;
    public static Vector cachedImages;
    
    public SmileyPicker()
    {
    	super();
        smileys = defaultSmileys();

        // count is fixed here from the default list, and loadImages cuts exactly that many cells.
        count = smileys.length;
    }
    
    /**
     * Menu listener
     * @param command
     * @param d
     * @see MenuListener
     */
    public final void onCommand(String command, Displayable d)
    {
    	try {
        if (command.equals("Back"))
        {
        		// Input is off while screens switch, so keys cannot reach this picker halfway
        		// through.
        		dzebb.display.canvas.inputEnabled = false;
                showMenu(2);
                dzebb.display.canvas.showBusy("Loading", true);
                dzebb.display.canvas.refresh();
                
                // Return kinds 2, 3 and 4 are handed to the previous screen once and then cleared
                // to -1.
                if (dzebb.display.canvas.returnKind == 2 || dzebb.display.canvas.returnKind == 3 || dzebb.display.canvas.returnKind == 4)
                {
                		dzebb.display.canvas.showScreen(dzebb.display.canvas.lastScreen, new Integer(dzebb.display.canvas.returnKind));
                		dzebb.display.canvas.returnKind = -1;
                }
                else
                {
                		dzebb.display.canvas.showScreen(dzebb.display.canvas.lastScreen, null);
                }
           		dzebb.display.canvas.inputEnabled = true;
            
        }
        else if (command.equals("Select"))
        {
        		// cursorPos must lie within editText. Otherwise substring throws, the exception is
        		// dropped and the picker stays open.
        		dzebb.display.canvas.insertedText = smileys[selected];
            
            dzebb.display.canvas.editText = new StringBuffer().append(
                dzebb.display.canvas.editText.substring( 0, dzebb.display.canvas.cursorPos) ).append(dzebb.display.canvas.insertedText).append(
                dzebb.display.canvas.editText.substring( dzebb.display.canvas.cursorPos, dzebb.display.canvas.editText.length()) ).toString();
            
            dzebb.display.canvas.inputEnabled = false;
                showMenu(2);
                dzebb.display.canvas.showBusy("Loading", true);
                dzebb.display.canvas.refresh();
                
                if (dzebb.display.canvas.returnKind == 2 || dzebb.display.canvas.returnKind == 3 || dzebb.display.canvas.returnKind == 4)
                {
                		dzebb.display.canvas.showScreen(dzebb.display.canvas.lastScreen, new Integer(dzebb.display.canvas.returnKind));
                		dzebb.display.canvas.returnKind = -1;
                }
                else
                {
                		dzebb.display.canvas.showScreen(dzebb.display.canvas.lastScreen, null);
                }
                
             		dzebb.display.canvas.inputEnabled = true;
        }
    	} catch (Exception _ex) { }

    } // onCommand

    /**
     * Handles screen command
     * @see Screen
     */
    public final void handleCommand(int keyCode, int eventType)
    {
        // Only event type 1 is handled, but the canvas repaints for every event.
        switch (eventType)
        {
            case 1:
            {
                dzebb.display.canvas.resetKeyState();
                busy = false;
                switch (keyCode)
                {
                    case -5:
                    {
                        // Key -5 inserts like Select and leaves through Back.
                        dzebb.display.canvas.insertedText = smileys[selected];

                        dzebb.display.canvas.editText = new StringBuffer().append(
                            dzebb.display.canvas.editText.substring( 0, dzebb.display.canvas.cursorPos) ).append(dzebb.display.canvas.insertedText).append(
                            dzebb.display.canvas.editText.substring( dzebb.display.canvas.cursorPos, dzebb.display.canvas.editText.length()) ).toString();

                        onCommand("Back", null);
                    } break;

                    case -4:
                    case -3:
                    case -2:
                    case -1:
                    {
                        // busy is set only for arrow keys.
                        busy = true;
                        switch (keyCode)
                        {
                            case -4:
                                moveSelection(keyCode);
                                break;
                            case -3:
                                moveSelection(keyCode);
                                break;
                            case -2:
                                moveSelection(keyCode);
                                break;
                            case -1:
                                moveSelection(keyCode);
                                break;
                        }
                    } break;
                }
            } break;
        }
        dzebb.display.canvas.refresh();
    }

    /**
     * Moves the selection in the smiley grid
     *
     * @param type key code of the direction
     */
    private void moveSelection(int type)
    {
        // columns and rows come from the last drawSmileys, so the grid must be painted before the
        // first move. Right and left wrap between the last cell and 0.
        switch (type)
        {
            case -4: // right
            {
                int row = selected / columns;

                if (row >= 0 && (selected < count - 1))
                {
                    previous = selected;
                    selected += 1;
                }
                else
                {
                    if (selected == count - 1)
                    {
                        previous = selected;
                        selected = 0;
                    }
                }
            } break;

            case -1: // up
            {
                int row = selected / columns;
                int col = selected % columns;

                if (row <= rows - 1 && row > 0)
                {
                    previous = selected;
                    selected -= columns;
                }
                else
                {
                    // From the top row, up goes to the same column in the last row, or to the row
                    // above it when the last row is shorter. Example: 9 smileys in 4 columns give
                    // 3 rows, so 2 goes to 6 and 0 goes to 8.
                    if (row == 0)
                    {
                        previous = selected;

                        if ((count % columns) > 0 && col > (count % columns) - 1)
                            selected += columns * (rows - 2);
                        else
                            selected += columns * (rows - 1);
                    }
                }
            } break;

            case -3: // left
            {
                if (selected == 0)
                {
                    previous = selected;
                    selected = count - 1;
                }
                else
                {
                    previous = selected;
                    selected -= 1;
                }
            } break;

            case -2: // down
            {
                int row = selected / columns;
                int col = selected % columns;

                if (row >= 0 && row < rows - 1)
                {
                    previous = selected;

                    // Columns missing from a short last row wrap to the top instead. Example: with
                    // 9 smileys in 4 columns, down from 6 gives 2.
                    if ((count % columns) > 0 && (col > (count % columns) - 1) && row == rows - 2)
                        selected -= columns * (rows - 2);
                    else
						selected += columns;                }
                else
                {
                    // Down from the last row returns to the first cell.
                    if (row == rows - 1)
                    {
                        previous = selected;
                        selected = 0;
                    }
                }
            } break;
        }
    } // moveSelection

    /**
     * Draws the list of smileys and the overlay on top of it
     */
    public final void paintSmileys(Graphics g)
    {
        drawSmileys(g);

        if (null != dzebb.display.canvas.overlay)
        {
            dzebb.display.canvas.overlay.draw(g);
        }
    }

    public final void clearPending()
    {
        busy = false;
    }

    /**
     * Clears the shared static state. smileys must be set again before loadImages can cut cells.
     */
    public final void reset()
    {
        cellWidth = cellHeight = 0;
        smileys = null;
        cachedImages = null;
    }

    
    public final void onShown(Object param)
    {
    	UiController.instance.title = "EmotIcons";
        dzebb.display.canvas.prepareScreen();
        showMenu(1);
        dzebb.display.canvas.refresh();
    }

    /**
     * Lifecycle callback
     */
    public final void onVisibility(boolean visible)
    {
    }

    public final int getKind()
    {
        return 2;
    }

    private void drawCursor(Graphics g)
    {
        // The old cursor is first erased in the background white, and then the new one is drawn in
        // black.
        g.setColor(16777215);

        g.drawRect(
            originX + (cellWidth + 8) * (previous % columns),
            originY + (cellWidth + 8) * (previous / columns),
            cellWidth + 8, cellWidth + 8);

        g.setColor(0);

        g.drawRect(
            originX + (cellWidth + 8) * (selected % columns),
            originY + (cellWidth + 8) * (selected / columns),
            cellWidth + 8, cellWidth + 8);
    }

    /**
     * Draws list of smileys
     * @param g Graphics
     */
    private void drawSmileys(Graphics g)
    {
        g.setColor(16777215);
        g.fillRect(0, 0, dzebb.display.canvas.screenWidth, dzebb.display.canvas.screenHeight);

        try
        {
           // Images are cut again on every paint.
           cachedImages=(Vector) loadImages();

            int width = dzebb.display.canvas.screenWidth - 6;

            originX = 1;
            originY = Font.getDefaultFont().getHeight() + 1;

            // Example: screen width 176 and cells 16 wide give 170 / 24 = 7 columns. 9 smileys
            // then need 2 rows, holding 7 and 2.
            columns = width / (cellWidth + 8);

            rows = (count / columns) + ( (count % columns) > 0?1:0 );

            int q=0;

            for (int j=0; j <rows; j++)
            {
                // Each row holds columns images, except the last row, which holds the remainder.
                int r=((rows) == 1) ? count :
                    ((j) == rows - 1 ?
                    (count - columns * j) :
                    columns);

                for (int i=0; i < r; i++)
                    g.drawImage((Image) cachedImages.elementAt(q++),
                        4 + originX + i * (cellWidth + 8),
                        4 + originY + j * (cellHeight + 8), 0);
            }

        }
        catch (Exception _ex)
        {

        }

        // Drawing errors above are dropped, so the cursor is still drawn.
        if (
            previous != -1 &&
            previous != 0 )
        {
            drawCursor(g);

            return;
        }

        // selected starts at -1, and the first paint clamps it to the first cell.
        if (selected <= 0) {
            selected = 0;
            previous = selected;
        }

        drawCursor(g);
		

    } // drawSmileys

    /**
     * Returns array of default smiley strings
     * @return array of default smiley strings
     */
    public static String[] defaultSmileys()
    {
        // The order must match the image strip, because loadImages cuts cell i for smileys[i].
        return new String[] {":)", ";)", ":P", ":(", ":D", ":-*", ":-O", ":<", ":-("};
    }

    /**
     * Cuts /icons/smiley.png into equal cells, one per smiley. Example: a 144 pixel strip with 9
     * smileys gives 16 pixel cells. Returns null if anything fails.
     */
    public static Object loadImages() {
        try {
            Image strip = Image.createImage("/icons/smiley.png");

            int count = (smileys != null) ? smileys.length : -1;

            cellWidth = strip.getWidth() / count;
            cellHeight = strip.getHeight();

            cachedImages = new Vector(count);

            for (int i = 0; i < count; i++)
                cachedImages.addElement(Image.createImage(strip, cellWidth * i, 0, cellWidth, cellHeight, 0));

            return cachedImages;
        } catch (Exception e) {

        }
        return null;

    }

     /**
     * Sets the soft key menu
     * @param screen 1 for the picker menu, 2 while going back
     */
    private void showMenu(int screen)
    {
        String [] menu = null;

        switch (screen)
        {
            case 1:
                menu = new String[] { "Select", "Back" };
                break;
            case 2:
                // While leaving, the left key shows no label and the right key reads Cancel.
                menu = new String[] { "", "Cancel"};
        }
        UiController.instance.setMenu(menu, this, null);
    }

  }
