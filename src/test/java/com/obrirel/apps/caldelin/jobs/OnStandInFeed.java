package com.obrirel.apps.caldelin.jobs;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.feedserver.FeedServer;

/** A test class run against one stand-in feed server, started before its tests and stopped after them. */
abstract class OnStandInFeed {
    static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new FeedServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
