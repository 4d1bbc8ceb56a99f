/*
 * Starts the example end to end twice against one StubServer and prints what happened. After the
 * first launch it prints the recorded server calls and the visible view tree once a home-list row
 * exists; after the second launch it prints only the calls added since. The calls list is walked
 * while holding the server's monitor.
 */
package app.fennetia.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.stub.GatewayStub;
import app.fennetia.stub.StubServer;

/** The README's start: the server stand-in, the example host, and what the main page then shows. */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // The SDK's log pings reach the gateway stand-in in every app; with -DusApp=true the US app's common library too.
        GatewayStub gateway = GatewayStub.start(server);
        MainPageV4Activity main = Device.openMainPage(server);
        Device.runUntil("the home list's rows", () -> main.findViewById(R.id.listitem_deadline_gift_name_tv) != null);
        synchronized (server) {
            for (StubServer.Call call : server.calls) System.out.println("server: " + call.path + " " + call.form);
        }
        print(main.getWindow().getDecorView(), "");
        // A second launch signs in with the stored credentials.
        int calls = server.calls.size();
        MainPageV4Activity again = Device.openMainPage(server);
        Device.runUntil("the second launch's home list", () -> again.findViewById(R.id.listitem_deadline_gift_name_tv) != null);
        synchronized (server) {
            // Only the calls from the index taken before the second launch are printed, so the
            // first launch's calls are not repeated.
            for (StubServer.Call call : server.calls.subList(calls, server.calls.size())) System.out.println("second launch, server: " + call.path + " " + call.form);
        }
        gateway.stop();
        server.stop();
    }

    static void print(View v, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Ids made by View.generateViewId are below the resource ids' package byte and have no name.
        String id = v.getId() > 0xFFFFFF ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        // Each level of nesting adds two spaces of indent.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
