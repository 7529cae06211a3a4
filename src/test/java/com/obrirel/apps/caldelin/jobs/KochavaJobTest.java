package com.obrirel.apps.caldelin.jobs;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obrirel.apps.caldelin.data.managers.ConsentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Kochava: in the current app Kochava is no page-tracking vendor of TrackingManager; the start
 * configures it, once the CMP has answered and analytics consent is not refused, with the Adobe
 * visitor ids as its identity link.
 */
@RunWith(RobolectricTestRunner.class)
public class KochavaJobTest extends OnStandInFeed {
    @Test
    public void theStartConfiguresKochavaWithTheAdobeIdentityLinkUnderAnalyticsConsent() {
        AppStart.launchToMain(server);
        assertNotEquals(0, ConsentManager.Companion.getInstance().getConsent_analytics());
        assertTrue(ShadowLog.getLogsForTag("Kochava").stream().anyMatch(l ->
                l.msg.contains("identityLink={adobevisitorid=") && l.msg.contains("marketingcloudvisitorid=")));
    }
}
