package unnamed;

/**
 * Singleton holding login status for five servers. Slot i matches ServerNames.names[i].
 */
public final class LoginState {

    public byte[] states;
    public String[] texts;
    public String[] userNames;
    public byte[] flags;
    public String[] errors;
    private static LoginState instance;
    private String lastMessage;
    private byte previousStates[] = new byte[5];

    public static LoginState getInstance() {
        if(instance == null)
            instance = new LoginState();
        return instance;
    }

    private LoginState() {
        reset();
    }

    public final void reset() {
        // Every slot starts in state 2, which counts as inactive.
        states = (new byte[] {
            2, 2, 2, 2, 2
        });
        texts = (new String[] {
            "", "", "", "", ""
        });
        userNames = (new String[] {
            "", "", "", "", ""
        });
        flags = (new byte[] {
            0, 0, 0, 0, 0
        });
        errors = (new String[] {
            "", "", "", "", ""
        });
    }

    /**
     * States 1, 3, 4 and 5 count as active, and all others as inactive. ind must be 0 to 4.
     */
    public final boolean isActiveAt(int ind) {
        switch (states[ind]) {
        case 1:
        case 3:
        case 4:
        case 5:
            return true;
        case 2:
        case 6:
        case 7:
		 default : return false;
        }
    }


    public final boolean hasActive()
    {
        int i=0;
        while (i < states.length)
        {
            switch (states[i])
            {
            case 1:
            case 3:
            case 4:
            case 5:
                return true;
            case 2:
            case 6:
            case 7:
		  default : i++;
            }
        }

        return false;
    }

    /**
     * Snapshot taken before a login attempt, so checkLoginResult can compare against it.
     */
    public final void saveStates()
    {
    		System.arraycopy(states, 0, previousStates, 0, states.length);
    }

    /**
     * Reports the first slot that was in state 6 at the snapshot and is now active or 7. A 7 also
     * clears that slot's user name and flags. The snapshot is refreshed only when something is
     * reported, so each result is reported once.
     */
    public final boolean checkLoginResult()
    {
        boolean check = false;
        int i=0;
        while (i < 5)
        {
            if (6 == previousStates[i])
            {
                if (isActiveAt(i))
                {
                    check = true;

                    StringBuffer buffer = new StringBuffer(ServerNames.names[i]);
                    buffer.append(' ');
                    buffer.append("successfully logged in ");
                    lastMessage = buffer.toString();
                    break;
                }
                if (7 == states[i])
                {
                    check = true;
                    StringBuffer buffer = new StringBuffer(ServerNames.names[i]);
                    buffer.append(' ');
                    buffer.append("username or password incorrect");
                    lastMessage = buffer.toString();
                    userNames[i] = "";
                    flags[i] = 0;

                    break;
                }
            }
            i++;
        }
        if (check)
        {
            System.arraycopy(states, 0, previousStates, 0, previousStates.length);
            return true;
        }
		 return false;
	 }

    public final String getLastMessage()
    {
        return lastMessage;
    }
}
