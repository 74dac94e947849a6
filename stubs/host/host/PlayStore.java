/*
 * Fakes the Play Store for Robolectric tests: install registers the package, makes the referrer
 * bind intent resolve to SERVICE, and binds it to a new instance whose c answers any request with
 * the stored referrer and times.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * Host stand-in for the Play Store under Robolectric: installs a com.android.vending package of
 * the given version whose install-referrer service answers with the referrer and times it holds.
 */
public final class PlayStore extends IGetInstallReferrerService.Stub {
    public static final String PACKAGE = "com.android.vending";
    public static final ComponentName SERVICE = new ComponentName(PACKAGE,
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    public final String referrer;
    public final long clickSeconds;
    public final long installSeconds;
    /** The package name the last request asked for. */
    public String askedFor;

    private PlayStore(String referrer, long clickSeconds, long installSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
    }

    public static PlayStore install(Application app, int versionCode, String referrer, long clickSeconds) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        packageInfo.versionCode = versionCode;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = PACKAGE;
        resolveInfo.serviceInfo.name = SERVICE.getClassName();
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(SERVICE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolveInfo);

        // The install time is the wall clock at install, cut to whole seconds (5999 ms gives 5).
        PlayStore store = new PlayStore(referrer, clickSeconds, System.currentTimeMillis() / 1000);
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, store);
        return store;
    }

    @Override
    public Bundle c(Bundle request) {
        askedFor = request.getString("package_name");
        System.out.println("Play Store: install referrer asked for " + askedFor);
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installSeconds);
        return details;
    }
}
