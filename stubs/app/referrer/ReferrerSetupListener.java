package referrer;

/** Stand-in for the install-referrer state listener. */
public interface ReferrerSetupListener {
    /** 0 connected, 1 bind refused, 2 service missing, 3 bad client state, 4 no permission. */
    void onSetupResult(int responseCode);

    void onDisconnected();
}
