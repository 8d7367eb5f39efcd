/*
 * Adds an email address as a contact to a mailing campaign over JSON-RPC. SendEmail first calls
 * get_campaigns, filtered to an exact match on the campaign name. It takes the first key of the
 * returned map as the campaign id, then calls add_contact with that id, the email and cycle day 0
 * on the same session. Both calls block the calling thread. An error from add_contact is logged
 * and rethrown.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.util.AndroidException;
import android.util.Log;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class GetResponse
{
    private String api_key = "YOUR_API_KEY";
    /**
     * The getresponse.url system property overrides the endpoint. Without it the built-in default
     * is used.
     */
    private String url = System.getProperty("getresponse.url", "http://api2.getresponse.com");
    private String campaignName = "zenlabsfitness";

    public void SendEmail(String email) throws Throwable {
        URL serverUrl = new URL(url);
        JSONRPC2Session mySession = new JSONRPC2Session(serverUrl);
        mySession.getOptions().setRequestContentType("application/json");
        JSONRPC2Request req = new JSONRPC2Request("get_campaigns", Arrays.asList(new Object[]{
                api_key, new Hashtable<String, Map>() {
            {
                put("name", new Hashtable<String, String>() {
                    {
                        put("EQUALS", campaignName);
                    }
                });
            }
        }}), 1);

        JSONRPC2Response response = mySession.send(req);
        // The result is read as a map keyed by campaign id. If no campaign matches, the map is
        // empty and next() throws NoSuchElementException.
        String CAMPAIGN_ID = (String) ((HashMap) response.getResult()).keySet().iterator().next();

        req = new JSONRPC2Request("add_contact", Arrays.asList(new Object[]{
                api_key, new Hashtable<String, Object>() {{
            put("campaign", CAMPAIGN_ID);
            put("email", email);
            put("cycle_day", 0);
        }}}), 2);

        response = mySession.send(req);

        // Print result or error information
        if (response.getError() != null) {
            Log.d("error", response.getError().getMessage());
            // Errors reach the caller as an AndroidException that carries the server's message. On
            // success the result is only logged.
            throw new AndroidException(response.getError().getMessage());
        } else {
            Log.d("Result", response.getResult().toString());
        }
    }
}
