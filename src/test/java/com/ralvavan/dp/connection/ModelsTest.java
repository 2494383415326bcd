/*
 * Plain unit checks that need no backend. They cover Account validity, the mail hash, Builder
 * copies and ConnectionType key lookup; RemoteUserDataInfo JSON in both directions; the market and
 * enum mappings of ConnectionGlobals; and the JSON of the analytics events together with the
 * upload URI of AQAnalyticsManager.
 */
package com.ralvavan.dp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ralvavan.dp.connection.analytics.AQAnalyticsManager;
import com.ralvavan.dp.connection.analytics.AQResolution;
import com.ralvavan.dp.connection.analytics.AQSessionEvent;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.connection.model.Account.ConnectionType;
import com.ralvavan.dp.connection.model.RemoteUserDataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void accountRules() {
        // A mail with a password is valid and an empty password is not. FacebookType needs no
        // password, and Account(true) is valid on its own.
        assertTrue(new Account("a@b.c", "pw").isValid());
        assertFalse(new Account("a@b.c", "").isValid());
        assertTrue(new Account("a@b.c", ConnectionType.FacebookType).isValid());
        assertTrue(new Account(true).isValid());

        // The hash is 32 lowercase hex digits. It changes with the connection type, and it is null
        // when the mail is empty.
        String hash = new Account("a@b.c", "pw").getCryptedMail();
        assertTrue(hash.matches("[0-9a-f]{32}"));
        assertNotEquals(hash, new Account("a@b.c", ConnectionType.FacebookType).getCryptedMail());
        assertNull(new Account("", "pw").getCryptedMail());

        Account source = new Account("a@b.c", "pw", ConnectionType.ExternalType, true, "{}");
        source.setEntityId("idp");
        // The Builder copies mail, password, type, external flag and metadata, but not entityId.
        Account copy = new Account.Builder().setAccount(source).build();
        assertEquals("a@b.c pw external: true {}", copy.getMail() + " " + copy.getPassword() + " " + copy.getConnectionType().getKey()
                + " " + copy.isExternalAuthConnected() + " " + copy.getMetadata());
        assertNull(copy.getEntityId());

        // Known keys map to their types, and any unknown key falls back to AvePublishingType.
        assertEquals(ConnectionType.FacebookType, ConnectionType.fromKey("FACEBOOK"));
        assertEquals(ConnectionType.ExternalType, ConnectionType.fromKey("external:"));
        assertEquals(ConnectionType.AvePublishingType, ConnectionType.fromKey("other"));
    }

    @Test
    public void remoteUserDataJsonBothWays() throws Exception {
        // The second entry tests the defaults: null metadata and a tiny timestamp.
        String json = RemoteUserDataInfo.toJSONCollection(Arrays.asList(
                new RemoteUserDataInfo("k1", "{\"page\":3}", 1700000000000L), new RemoteUserDataInfo("k2", null, 5)));
        // The collection is an object keyed by each entry's key. The metadata text is embedded as
        // a JSON object, and null metadata becomes {}.
        assertEquals("{\"k1\":{\"key\":\"k1\",\"timestamp\":1700000000000,\"metadata\":{\"page\":3}},"
                + "\"k2\":{\"key\":\"k2\",\"timestamp\":5,\"metadata\":{}}}", json);
        // fromJSON reads one entry and turns its metadata object back into text.
        RemoteUserDataInfo back = RemoteUserDataInfo.fromJSON(JsonParser.parseString(json).getAsJsonObject().get("k1").toString());
        assertEquals("k1", back.getKey());
        assertEquals(1700000000000L, back.getTimestamp());
        assertEquals("{\"page\":3}", back.getMetaData());

        // the backend's map form: a millisecond timestamp is past the int range
        java.util.List<RemoteUserDataInfo> fromMaps = new java.util.ArrayList<>();
        // The timestamp arrives as a string. 1700000000000 exceeds the int maximum of 2147483647,
        // so it must be parsed as a long to come back intact.
        RemoteUserDataInfo.fromJSONCollection(fromMaps, Arrays.asList(Map.of("key", "k1", "timestamp", "1700000000000", "metadata", "{}")));
        assertEquals(1700000000000L, fromMaps.get(0).getTimestamp());
    }

    @Test
    public void connectionGlobalsMappings() {
        // "google" gives 2 and "amazon" gives 4. Null falls back to 2, and any other name gives
        // null.
        assertEquals("2", ConnectionGlobals.getMarketID("google"));
        assertEquals("4", ConnectionGlobals.getMarketID("amazon"));
        assertEquals("2", ConnectionGlobals.getMarketID(null));
        assertNull(ConnectionGlobals.getMarketID("other"));
        // "ISSUE_PRODUCT" maps to Issue and any other string to Subscription. A non-string value
        // such as 7 maps to Unknown.
        assertEquals(ConnectionGlobals.ProductKind.Issue, ConnectionGlobals.ProductKind.getProductKind("ISSUE_PRODUCT"));
        assertEquals(ConnectionGlobals.ProductKind.Subscription, ConnectionGlobals.ProductKind.getProductKind("x"));
        assertEquals(ConnectionGlobals.ProductKind.Unknown, ConnectionGlobals.ProductKind.getProductKind(7));
        assertEquals(ConnectionGlobals.IssueAvailability.SoldOut, ConnectionGlobals.IssueAvailability.getIssueAvailability("soldout"));
        // The filter code has one position per availability: ReadyForSale 1000, SoldOut 0100,
        // ComingSoon 0010, RemoveFromSale 0001. All sets every position, giving 1111.
        assertEquals("0010", ConnectionGlobals.IssueAvailability.ComingSoon.getFilterCode());
        assertEquals("1000", ConnectionGlobals.IssueAvailability.ReadyForSale.getFilterCode());
        assertEquals("0100", ConnectionGlobals.IssueAvailability.SoldOut.getFilterCode());
        assertEquals("0001", ConnectionGlobals.IssueAvailability.RemoveFromSale.getFilterCode());
        assertEquals("1111", ConnectionGlobals.IssueAvailability.All.getFilterCode());
    }

    @Test
    public void analyticsEventsJson() {
        AQSessionEvent session = new AQSessionEvent();
        // setType and setTimestamp chain, while the end timestamp is set in a separate call.
        session.setType(AQAnalyticsManager.IAQEvents.AQ_TYPE_SESSION).setTimestamp(1000);
        session.setEndTimestamp(3500);
        // The event JSON is parsed into a Map so that single fields can be compared. Every value
        // comes out as a string.
        Map<?, ?> json = new Gson().fromJson(session.getJsonEvent(new Gson()), Map.class);
        assertEquals("Session", json.get("action_name"));
        assertEquals("1000", json.get("date_start"));
        assertEquals("3500", json.get("date_end"));
        // The duration is the end minus the start, 3500 − 1000 = 2500, and it is written as a
        // string.
        assertEquals("2500", json.get("duration"));

        AQResolution resolution = new AQResolution().setResolution(new Point(1080, 1920));
        // Point(1080, 1920) is written as "1080x1920", width first.
        assertTrue(resolution.getJsonEvent(new Gson()).contains("\"resolution_used\":\"1080x1920\""));
        // buildFinalUri adds the token as an access_token query parameter to ANALYTICS_URL.
        // Building the URI needs no context, so null is passed to the constructor.
        assertEquals(AQAnalyticsManager.ANALYTICS_URL + "?access_token=t1", new AQAnalyticsManager(null).buildFinalUri("t1").toString());
    }
}
