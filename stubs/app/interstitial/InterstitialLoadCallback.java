package interstitial;

import adrequest.AdLoadError;

/** Stand-in for the ad SDK's load callback of a full-screen ad. */
public interface InterstitialLoadCallback {
    void onLoaded(Object loadedAd);

    void onLoadFailed(AdLoadError error);
}
