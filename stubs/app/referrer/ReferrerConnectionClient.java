package referrer;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.commons.InstallReferrerCommons;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * Stand-in for the install-referrer client. The app runs the connection steps itself and reads
 * and sets these fields; the call to the Play Store goes through the served installreferrer
 * library's IGetInstallReferrerService.
 */
public final class ReferrerConnectionClient extends ReferrerClient {
    public static final String TAG = "InstallReferrerClient";

    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int state;
    public final Context context;
    public IGetInstallReferrerService service;
    public ServiceBinding connection;

    public ReferrerConnectionClient(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ReferrerResponse getInstallReferrer() throws RemoteException {
        Bundle request = new Bundle();
        request.putString("package_name", context.getPackageName());
        return new ReferrerResponse(service.c(request));
    }

    /** The connection to the Play Store's referrer service; reports to the app's listener. */
    public final class ServiceBinding implements ServiceConnection {
        private final InstallReferrerStateListener listener;

        public ServiceBinding(InstallReferrerStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            InstallReferrerCommons.logVerbose(TAG, "Install Referrer service connected.");
            service = IGetInstallReferrerService.Stub.b(binder);
            state = 2;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            InstallReferrerCommons.logWarn(TAG, "Install Referrer service disconnected.");
            service = null;
            state = 0;
            listener.onInstallReferrerServiceDisconnected();
        }
    }
}
