package referrer;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.activity.result.c_2;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import logging.DebugLog;

/**
 * Stand-in for the install-referrer client. The app runs the connection steps itself and reads
 * and sets these fields; the call to the Play Store goes through the served installreferrer
 * library's IGetInstallReferrerService.
 */
public final class ReferrerConnectionClient extends c_2 {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int state;
    public final Context context;
    public IGetInstallReferrerService service;
    public ServiceBinding connection;

    public ReferrerConnectionClient(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ReferrerResponse a() throws RemoteException {
        Bundle request = new Bundle();
        request.putString("package_name", context.getPackageName());
        return new ReferrerResponse(service.c(request));
    }

    /** The connection to the Play Store's referrer service; reports to the app's listener. */
    public final class ServiceBinding implements ServiceConnection {
        private final ReferrerSetupListener listener;

        public ServiceBinding(ReferrerSetupListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DebugLog.info("Install Referrer service connected.");
            service = IGetInstallReferrerService.Stub.b(binder);
            state = 2;
            listener.onSetupResult(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.warning("Install Referrer service disconnected.");
            service = null;
            state = 0;
            listener.onDisconnected();
        }
    }
}
