/*
 * Checks work the app does outside its screens by reading what is logged under each tag: job
 * dispatch, the billing sample and analytics events. log joins every message logged under one tag,
 * each followed by a newline, so a test can compare exact text or match a pattern over it.
 */
package com.brarobex.tippspiel.captainrussia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.vending.billing.UnpaidBillingService;
import com.brarobex.tippspiel.captainrussia.analytics.LogEvent;
import com.brarobex.tippspiel.captainrussia.auth.AuthData;
import com.brarobex.tippspiel.captainrussia.auth.IAPAuth;
import com.brarobex.tippspiel.captainrussia.messaging.MyJobService;
import com.firebase.jobdispatcher.JobParameters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundCallsTest extends AppTest {

    static String log(String tag) {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.append(item.msg).append('\n');
        }
        return messages.toString();
    }

    @Test
    public void jobDispatcherFindsAndRunsMyJobService() {
        // The explicit package limits the query to this app, so the first resolved service has to
        // be the app's own job service.
        Intent execute = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(execute, 0);
        assertEquals(MyJobService.class.getName(), services.get(0).serviceInfo.name);

        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();
        // An empty parameters object is enough here; a false return means the job has no work
        // still running.
        assertFalse(service.onStartJob(new JobParameters() {
        }));
        assertTrue(log("MyJobService").contains("Performing long running task in scheduled job"));
    }

    @Test
    public void billingSampleAsksTheBoundServiceWhichAnswersUnpaid() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // A bind to this intent is answered with UnpaidBillingService, so the bind made while
        // signing in reaches it and AuthData keeps it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), new UnpaidBillingService());
        MainActivity main = signIn("Tom");
        assertTrue(AuthData.getInstance().getBillingService() instanceof UnpaidBillingService);

        IAPAuth.testIAP(main);

        // The exact text pins one details query for both products, then one buy intent for the
        // first product; any other call or order changes it.
        assertEquals("getSkuDetails inapp [remove_ads, super_statistics]\ngetBuyIntent inapp remove_ads\n", log("UnpaidBillingService"));
    }

    @Test
    public void analyticsEventsReachAnalytics() {
        LogEvent.getInstance(RuntimeEnvironment.getApplication()).selectContent("1", "global");
        LogEvent.getInstance(RuntimeEnvironment.getApplication()).joinGroup("2", "WM Captain");

        String events = log("FirebaseAnalytics");
        // (?s) lets .* cross newlines, so other lines may sit between the two events, but the log
        // has to start with select_content and join_group has to come after it.
        assertTrue(events, events.matches("(?s)select_content .*item_name=global.*\njoin_group .*item_name=WM Captain.*"));
    }
}
