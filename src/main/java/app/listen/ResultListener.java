package app.listen;

import event.StatusEvent;

/**
 * Listens for status updates and their results.
 */

public interface ResultListener {

    /**
     * Notifies the listener that there was a status update.
     *
     * @param e the event containing information about the status update.
     * @return true if the listener handled the event and false otherwise.
     */
    boolean onStatusChanged(StatusEvent e);

    /**
     * Notifies the listener that processing has stopped.
     */
    void onStop();
}
