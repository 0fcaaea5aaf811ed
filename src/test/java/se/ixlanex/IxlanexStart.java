/*
 * Runs the app once under Robolectric with log output on standard out, for trying it by hand. It
 * fills the store catalogue from a system property, launches with an optional link, tells the
 * activity the engine has loaded, and then replays bridge calls from a file one line at a time,
 * running the main looper after each.
 */
package se.ixlanex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, as the README says: mvn -q test -Dtest=IxlanexStart, with
 * optional -Dlink=URI (the launch intent's data), -Dproducts=sku=price,sku=price (the store's
 * catalogue) and -Dcalls=FILE (lines "functionId argsJson", passed to the engine's bridge).
 * Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class IxlanexStart {
    @Test
    public void start() throws Exception {
        // Prints Log output, which Robolectric otherwise keeps only in memory.
        ShadowLog.stream = System.out;
        // An unset property gives one empty entry, skipped below; "gems=1.99,coins=0.99" gives two
        // entries.
        for (String product : System.getProperty("products", "").split(",")) {
            if (!product.isEmpty()) {
                // Limit 2 splits at the first "=" only; an entry with no "=" throws
                // ArrayIndexOutOfBoundsException on the next line.
                String[] skuAndPrice = product.split("=", 2);
                BillingClient.catalogue.put(skuAndPrice[0], skuAndPrice[1]);
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("link") != null) {
            intent.setData(Uri.parse(System.getProperty("link")));
        }
        Robolectric.buildActivity(IxlanexActivity.class, intent).setup();

        // The engine calls this once it has loaded.
        IxlanexActivity.onAfterLoad();

        if (System.getProperty("calls") != null) {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                // Splits at the first run of whitespace, so the JSON may contain spaces; a line
                // holding only an id passes null as its arguments.
                String[] call = line.trim().split("\\s+", 2);
                // Blank lines trim to "" and are skipped.
                if (!call[0].isEmpty()) {
                    IxlanexHostBridge.call(call[0], call.length > 1 ? call[1] : null);
                    // Runs posted work so each call's answer comes before the next call is made.
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
    }
}
