package com.dratelin;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * A test of the SDK against the local server: the server runs, and each test starts with no SDK
 * service running and leaves none.
 */
abstract class SdkTestCase {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.start();
    }

    @Before
    @After
    public void stop() {
        SdkHost.stop();
    }
}
