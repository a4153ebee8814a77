/*
 * Calls ServerRequest and OldServerRequest against URLs the StandIn server answers, and records
 * which callback of the shared listener ran and with what text. call clears the outcome, starts
 * one request and polls until a callback fills it. One outcome array therefore serves all calls in
 * a test and is read right after each.
 */
package com.velbedor.zeaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velbedor.zeaton.server.OldServerRequest;
import com.velbedor.zeaton.server.OnServerFinishListener;
import com.velbedor.zeaton.server.ServerRequest;

import org.junit.Test;

/** The success and error rules of both request classes: markers, bodies without them, HTTP errors. */
public class ServerRequestTest extends ZeatonTest {

    /**
     * Slot 0 holds success or error, and slot 1 holds the result or error text.
     */
    private final String[] outcome = new String[2];

    private final OnServerFinishListener listener = new OnServerFinishListener() {
        @Override
        public void onSuccess(String result) {
            outcome[0] = "success";
            outcome[1] = result;
        }

        @Override
        public void onError(String error) {
            outcome[0] = "error";
            outcome[1] = error;
        }
    };

    private String[] call(boolean old, String url) throws Exception {
        // Without clearing, the previous call's outcome would end the wait at once.
        outcome[0] = null;
        if (old)
            new OldServerRequest().callURL(null, url, listener);
        else
            new ServerRequest().callURL(null, url, listener);
        // The callback may come after callURL returns, so the outcome is polled.
        waitFor(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void serverRequestNeedsAMarkerAndReportsHttpErrorsWithTheirBody() throws Exception {
        assertEquals("success", call(false, "http://login-server.example/Login.php?uid=rules-user&name=x&email=x@example.com&referral_code=null")[0]);
        // A 2xx answer without a marker is an error with the body.
        assertEquals("[]", call(false, "https://dashboard.minimob.com/offervaultconsumer/api/?country=ZZ&sortfield=offer.qualityScorePerCountry.ZZ&orderby=desc")[1]);
        // outcome still holds the last call, so its kind is read here.
        assertEquals("error", outcome[0]);
        assertEquals("ERROR: no uid", call(false, "http://login-server.example/Login.php?name=x")[1]);
        // The URL goes out as given: an encoded value stays one value.
        assertTrue(call(false, "https://offers.pretio.in/publishers/p/api/?user_id=seed-user&device_id=a%26b")[1].contains("device_id=a%26b"));
    }

    @Test
    public void oldServerRequestReadsTheFirstLineAndGivesNullOnFailure() throws Exception {
        assertEquals("success", call(true, "https://dashboard.minimob.com/offervaultconsumer/api/?country=US&sortfield=offer.qualityScorePerCountry.US&orderby=desc")[0]);
        // A missing page gives onError with null text, not the HTTP body.
        assertNull(call(true, "http://api.example/NoSuchPage.php")[1]);
        assertEquals("error", outcome[0]);
    }
}
