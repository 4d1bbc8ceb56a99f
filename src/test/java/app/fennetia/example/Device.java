package app.fennetia.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.stub.StubServer;

/** Plays the device's part under Robolectric: installs the manifest's providers, starts the host and runs the main looper. */
public class Device {
    static {
        // On a device Retrofit calls back on the main thread; it decides by the VM's name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static void installProviders() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(name, PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
        }
    }

    /** Starts the example host against the server and returns the main page that it opened. */
    public static MainPageV4Activity openMainPage(StubServer server) throws Exception {
        installProviders();
        Intent intent = new Intent().putExtra("serverUrl", server.serverListUrl());
        Activity host = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MainPageV4Activity.class, started).setup().get();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
