package interstitial;

/** Stand-in for the ad SDK's callback of a shown full-screen ad. */
public abstract class FullScreenCallback {
    /** The user closed the ad. */
    public void onAdDismissed() {
    }
}
