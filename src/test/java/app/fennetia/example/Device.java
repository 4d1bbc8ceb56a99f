/*
 * Test helpers that drive the SDK under Robolectric. openMainPage first registers the manifest's
 * content providers, then starts ExampleHostActivity with the server's URL and turns the activity
 * intent that the host recorded into the real main page. runAs must come before openMainPage to
 * take effect. runUntil polls a condition while pumping the main looper.
 */
package app.fennetia.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.stub.StubServer;

/** Plays the device's part under Robolectric: installs the manifest's providers, starts the host and runs the main looper. */
public class Device {
    public static void installProviders() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // GET_PROVIDERS is needed to fill the providers array; each provider's class is loaded by
        // name, so it must be on the test classpath and extend ContentProvider.
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(name, PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
        }
    }

    /**
     * Makes the device run the SDK inside another app of the family (e.g. "app.fennetia.tw"): the application's
     * package name becomes that app's, and the package manager knows it. Call it before openMainPage.
     */
    public static void runAs(String packageName) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_PROVIDERS);
        // The installed PackageInfo is the app's own with only its name changed, so it keeps the
        // same activities and providers.
        info.packageName = packageName;
        Shadows.shadowOf(pm).installPackage(info);
        // The application's base context holds the loaded-package object in mPackageInfo; changing
        // its mPackageName changes the name that the context reports to the SDK.
        Object apk = ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getBaseContext(), "mPackageInfo");
        ReflectionHelpers.setField(apk, "mPackageName", packageName);
    }

    /** Starts the example host against the server and returns the main page that it opened. */
    public static MainPageV4Activity openMainPage(StubServer server) throws Exception {
        installProviders();
        // usApp is read from the JVM system property of that name, so running with -DusApp=true
        // switches the host.
        Intent intent = new Intent().putExtra("serverUrl", server.serverListUrl()).putExtra("usApp", Boolean.getBoolean("usApp"));
        Activity host = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
        // The host's onCreate starts the main page, but Robolectric only records the intent; it is
        // replayed here into a real activity.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MainPageV4Activity.class, started).setup().get();
    }

    /** Runs the main looper until the condition holds, or fails after thirty seconds. */
    public static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each pass runs the main-looper tasks that are due, then sleeps 20 ms so background
            // threads can progress; a condition that is already true returns before any idling.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
