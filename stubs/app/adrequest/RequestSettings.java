package adrequest;

import java.util.List;

/** Stand-in for the ad SDK's request settings: the list of test device ids. */
public final class RequestSettings {
    public final List testDeviceIds;

    public RequestSettings(List testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }
}
