/*
 * Tests the offers tab. offersShown reaches the main screen, sets the country, makes binding to
 * the advertising-id service return AD_ID_SERVICE and opens the offers. It then waits until
 * offerProvider has five category rows and the expected country offers ending with a given title.
 * The tests check how those offers are filtered, ordered and linked, the wall dialog that lists
 * them, and walls that open a URL or report an error.
 */
package com.velbedor.zeaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.widget.ListView;

import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.velbedor.zeaton.advertising.Offer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class OfferTest extends ZeatonTest {

    /** The device's advertising-id service, answering call 1 with the id. */
    private static final Binder AD_ID_SERVICE = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws unless the caller wrote this interface token first.
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            reply.writeNoException();
            // The reply follows the layout of a remote call: an empty exception header, then the
            // string result; codes other than 1 get null.
            reply.writeString(code == 1 ? "ad-id-42" : null);
            return true;
        }
    };

    private static MainActivity offersShown(String country, final int miniMobOffers, final String last) throws Exception {
        final MainActivity act = mainScreen();
        UserData.setUserCountry(act, country);
        // Any bind to this component in the app now gets AD_ID_SERVICE as its binder.
        shadowOf(act.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "AdIdService"), AD_ID_SERVICE);
        act.findViewById(R.id.bMenuOffers).performClick();
        // The last title is checked as well as the sizes, and miniMobOffers must be at least 1 or
        // the get call throws.
        waitFor(() -> act.offerFragment.offerProvider.offers.size() == 5 && act.offerFragment.offerProvider.minimobOffers.size() == miniMobOffers
                && act.offerFragment.offerProvider.minimobOffers.get(miniMobOffers - 1).getTitle().equals(last));
        return act;
    }

    @Test
    public void offersListTheCategoriesAndTheCountrysMiniMobOffers() throws Exception {
        MainActivity act = offersShown("US", 2, "Road Racer 3D");

        assertEquals("ad-id-42", UserData.getUserAdvertsingId(act));
        List<Offer> rows = act.offerFragment.offerProvider.offers;
        assertEquals("Video", rows.get(0).getTitle());
        assertEquals("TrialPay Tasks", rows.get(4).getTitle());
        assertEquals(5, ((ListView) act.findViewById(R.id.lvOffer)).getAdapter().getCount());

        // Non-incentivized and other countries' offers are left out, the lower of two same titles
        // is removed, and points are payout times the points per dollar.
        List<Offer> miniMob = act.offerFragment.offerProvider.minimobOffers;
        assertEquals("Word Garden", miniMob.get(0).getTitle());
        // 312 is the 1.25 payout, also seen as rev in the URL, times 250 points per dollar, which
        // gives 312.5 with the fraction dropped.
        assertEquals(312, miniMob.get(0).getPoints());
        assertEquals("Road Racer 3D", miniMob.get(1).getTitle());
        String url = miniMob.get(0).getClickUrl();
        assertTrue(url.contains("uid=" + FirebaseInstance.getUid()) && url.contains("rev=1.25") && url.endsWith("&gaid=ad-id-42"));
        // A # would start a URL fragment and keep the text after it out of the query.
        assertFalse(url.contains("#"));
    }

    @Test
    public void miniMobOffersAreSortedByScoreWithEachTitleOnce() throws Exception {
        // The server orders GB's offers by their GB score, which puts Sky Chess, the best by score, last.
        List<Offer> miniMob = offersShown("GB", 4, "Quiz Night").offerFragment.offerProvider.minimobOffers;
        // Sky Chess comes first though the server sent it last, so the app sorts the list itself.
        assertEquals("Sky Chess", miniMob.get(0).getTitle());
        assertEquals("Road Racer 3D", miniMob.get(1).getTitle());
        assertEquals("Pixel Farm", miniMob.get(2).getTitle());
    }

    @Test
    public void miniMobWallListsItsOffersAndATapOpensTheOffer() throws Exception {
        MainActivity act = offersShown("US", 2, "Road Racer 3D");
        act.showOfferWall("MINIMOB_OFFER");
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvOffer);

        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.bOfferItemBigStart));
        list.getAdapter().getView(0, null, list).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        // The tap opens the offer's click URL as the intent data.
        assertEquals(act.offerFragment.offerProvider.minimobOffers.get(0).getClickUrl(), opened.getDataString());
    }

    @Test
    public void otherWallsOpenThePretioUrlOrShowAnError() throws Exception {
        final MainActivity act = mainScreen();
        act.showOfferWall("VIDEO_OFFER");
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertTrue(shadowOf(act).getNextStartedActivity().getDataString().startsWith("https://offers.pretio.in/wall?user_id=" + FirebaseInstance.getUid()));

        // A user the login server never recorded has no offer wall.
        signUp("unrecorded@example.com", "secret1");
        // Signing the unrecorded user in on the shared base makes it the current user for the next
        // wall lookup; both callbacks do nothing, and idle lets the sign-in finish.
        FirebaseInstance.base.authWithPassword("unrecorded@example.com", "secret1", new Firebase.AuthResultHandler() {
            public void onAuthenticated(AuthData authData) {
            }

            public void onAuthenticationError(FirebaseError error) {
            }
        });
        idle();
        act.showOfferWall("NATIVEX_OFFER");
        // The wall lookup answers over the network, so the error text is polled.
        waitFor(() -> texts(act.getWindow().getDecorView()).contains("This offer wall is not available right now."));
    }
}
