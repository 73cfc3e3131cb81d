package unnamed;

import java.util.TimerTask;

/**
 * Calls onTimeout with its param when the timer fires.
 */
public class TimeoutTask extends TimerTask {

    private Sendable listener;
    private Object param;

    public TimeoutTask(Sendable listener, Object param) {
        this.listener = listener;
        this.param = param;
    }

    public void run() {
        listener.onTimeout(param);
    }
}
