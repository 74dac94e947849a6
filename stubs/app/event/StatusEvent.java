package event;

/** Stand-in for a status update: its status code and the text it carries. */
public final class StatusEvent {
    private final int status;
    public final String text;

    public StatusEvent(int status, String text) {
        this.status = status;
        this.text = text;
    }

    public int getStatus() {
        return status;
    }
}
