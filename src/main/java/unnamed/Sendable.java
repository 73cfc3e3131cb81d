package unnamed;

/**
 * Callbacks of the HTTP connection and of its timeouts.
 */
public interface Sendable {

    /**
     * @param event_code 55 configured, 56 connected, 57 reply received; any other code is a
     * failure
     * @param param the reply body for 57, else null
     */
    void handleEvent(int event_code, byte[] param);

    void showMessage(int messageId, String text);

    void onTimeout(Object param);
}
