/*
 * Runs GetResponse.SendEmail against GetResponseStubServer started on a free port; its URL is
 * passed in through the system property getresponse.url. When the server holds a campaign named
 * zenlabsfitness, the contact must be stored under that campaign's id. When it holds only another
 * campaign, SendEmail must throw and store nothing. tearDown clears the property and stops any
 * server that was started.
 */
package com.cytelix.pedometer.reboot.free.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import getresponse.stub.GetResponseStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Newsletter sign-up against the GetResponse stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GetResponseSendEmailTest {

    private GetResponseStubServer mServer;

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from being sent to a server that is already
        // stopped.
        System.clearProperty("getresponse.url");
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void sendEmailAddsTheContactToTheCampaign() throws Throwable {
        String campaignId = startServer("zenlabsfitness");

        new GetResponse().SendEmail("a@b.example");

        assertEquals(1, mServer.getContacts().size());
        assertEquals("a@b.example", mServer.getContacts().get(0).getEmail());
        assertEquals(campaignId, mServer.getContacts().get(0).getCampaignId());
    }

    @Test
    public void sendEmailThrowsWithoutTheCampaign() throws Exception {
        startServer("other");

        // Any Throwable counts, so the test does not depend on which exception type SendEmail
        // raises.
        assertThrows(Throwable.class, () -> new GetResponse().SendEmail("a@b.example"));
        assertEquals(0, mServer.getContacts().size());
    }

    private String startServer(String campaign) throws Exception {
        // Port 0 lets the system choose a free port; getUrl, read after start, is what GetResponse
        // is pointed at.
        mServer = new GetResponseStubServer(0);
        String id = mServer.addCampaign(campaign);
        mServer.start();
        System.setProperty("getresponse.url", mServer.getUrl());
        return id;
    }
}
