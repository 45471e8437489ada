/*
 * Logs in with the same Retrofit client and interface the app uses, against a backend started once
 * for the whole class on a free loopback port. It checks both the success reply and the error
 * reply.
 */
package com.peldanix.retrofitManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldanix.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Logging in through ApiClient and ApiInterface as the app builds them, against the stand-in backend. */
public class ApiClientTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port.
        backend = Backend.start(0);
        // BASE_URL is a static field, so it has to point at this backend before login builds a
        // client.
        ApiClient.BASE_URL = backend.baseUrl();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    private Response<JsonObject> login(String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(ApiConstants.EMAIL, "user1@peldanix.test");
        params.put(ApiConstants.PASSWORD, password);
        params.put(ApiConstants.IS_HUAWEI_DEVICE, "false");
        // execute runs the call on the test thread, so the reply is complete when this returns.
        return new ApiClient("1.0", "", "", "", "en").getClient().create(ApiInterface.class).loginApi(params).execute();
    }

    @Test
    public void seededAccountGetsTokenAndProfile() throws Exception {
        JsonObject profile = login("secret123").body().getAsJsonObject("data").getAsJsonObject("profile");
        assertEquals(1, profile.get("id").getAsInt());
        assertEquals("Anna Berger", profile.get("name").getAsString());
        // The token is a fresh random value for every login, so only its presence is checked.
        assertFalse(profile.get("loginToken").getAsString().isEmpty());
    }

    @Test
    public void wrongPasswordGetsTheError() throws Exception {
        Response<JsonObject> reply = login("wrong");
        assertEquals(400, reply.code());
        // Retrofit gives a null body for a non-2xx reply, so the server's JSON message has to be
        // read from errorBody.
        assertNull(reply.body());
        assertFalse(JsonParser.parseString(reply.errorBody().string()).getAsJsonObject().get("message").getAsString().isEmpty());
    }
}
