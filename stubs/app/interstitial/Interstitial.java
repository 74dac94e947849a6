package interstitial;

import adrequest.AdLoadError;
import adrequest.AdRequestParams;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's interstitial ad. No ad network is reached and nothing is drawn:
 * {@link #load} answers on the main thread after it returns, with a loaded ad, and
 * {@link #show} reports the ad closed at once. Only a test may ask for a no-fill answer.
 */
public final class Interstitial {
    private static boolean noFill;

    private FullScreenCallback callback;

    /** For tests: whether later loads answer no fill instead of a loaded ad. */
    public static void answerNoFill(boolean value) {
        noFill = value;
    }

    public static void load(Context context, String adUnitId, AdRequestParams request,
                            final InterstitialLoadCallback loadCallback) {
        final boolean fail = noFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    loadCallback.onLoadFailed(new AdLoadError(3, "No fill."));
                } else {
                    loadCallback.onLoaded(new Interstitial());
                }
            }
        });
    }

    public void setCallback(FullScreenCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdDismissed();
        }
    }
}
