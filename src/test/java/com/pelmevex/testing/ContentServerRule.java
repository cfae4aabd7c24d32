package com.pelmevex.testing;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

import org.junit.rules.ExternalResource;

import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.service.impl.CommonServiceImpl;
import com.pelmevex.contentserver.ContentServer;

/**
 * Starts the content-server stand-in once per JVM, on the port of the app's setting, and points
 * the services at it (as the base activities do). Robolectric loads this class anew per sandbox,
 * so "started" is kept in a system property. The server's data lives as long as the JVM.
 */
public class ContentServerRule extends ExternalResource {
    private static final String STARTED = "pelmevex.contentserver.started";

    @Override
    protected void before() throws IOException {
        start();
    }

    public static void start() throws IOException {
        new CommonServiceImpl().updateForumUrl();
        synchronized (System.class) {
            if (System.getProperty(STARTED) == null) {
                try {
                    ContentServer.start(URI.create(ServerApi.getBaseUrl()).getPort());
                } catch (BindException e) {
                    // The port already answers: a server of another run is there.
                }
                System.setProperty(STARTED, "true");
            }
        }
    }
}
