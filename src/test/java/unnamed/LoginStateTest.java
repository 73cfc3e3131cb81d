/*
 * Expects checkLoginResult to report each state change once. With states 6 it returns false. State
 * 3 on slot 1 reports "Server 2" logged in. State 7 on slot 3 reports bad credentials and clears
 * that user name. A call with no new change returns false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginStateTest {

    @Test
    public void reportsEachResultOnce() {
        LoginState s = LoginState.getInstance();
        s.reset();
        s.states[1] = 6;
        s.states[3] = 6;
        s.userNames[3] = "bob";
        s.saveStates();
        assertFalse(s.checkLoginResult());

        s.states[1] = 3;
        assertTrue(s.checkLoginResult());
        assertEquals("Server 2 successfully logged in ", s.getLastMessage());

        s.states[3] = 7;
        assertTrue(s.checkLoginResult());
        assertEquals("Server 4 username or password incorrect", s.getLastMessage());
        assertEquals("", s.userNames[3]);
        assertFalse(s.checkLoginResult());
    }
}
