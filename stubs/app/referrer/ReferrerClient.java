package androidx.activity.result;

import android.os.RemoteException;

import referrer.ReferrerResponse;

/**
 * Stand-in for the install-referrer client type that the app keeps: {@link #a()} returns the
 * install referrer once the client is connected.
 */
public abstract class c_2 {
    public abstract ReferrerResponse a() throws RemoteException;
}
