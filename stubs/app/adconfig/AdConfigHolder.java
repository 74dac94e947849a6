package adconfig;

import adrequest.RequestSettings;

/**
 * Stand-in for the ad SDK's global configuration holder. It only keeps the request settings that
 * the app stores under its lock; no ad service is contacted.
 */
public final class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();

    public final Object lock = new Object();
    public RequestSettings requestSettings;

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }
}
