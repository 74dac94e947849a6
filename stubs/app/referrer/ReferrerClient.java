package referrer;

import android.os.RemoteException;

/**
 * Stand-in for the install-referrer client type that the app keeps: {@link #getInstallReferrer()}
 * returns the install referrer once the client is connected.
 */
public abstract class ReferrerClient {
    public abstract ReferrerResponse getInstallReferrer() throws RemoteException;
}
