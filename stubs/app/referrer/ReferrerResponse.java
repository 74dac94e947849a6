package referrer;

import android.os.Bundle;

/**
 * Stand-in for the install-referrer details: the Play Store's answer, with install_referrer,
 * referrer_click_timestamp_seconds and install_begin_timestamp_seconds.
 */
public final class ReferrerResponse {
    public final Bundle data;

    public ReferrerResponse(Bundle data) {
        this.data = data;
    }
}
