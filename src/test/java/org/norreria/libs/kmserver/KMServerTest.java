/*
 * Robolectric tests of KMServer's package version check against an HTTP server started once for
 * the class, which knows one package at version 7. The server's API path goes into the
 * "kmserver.path" system property before any test runs. Callbacks arrive asynchronously, so the
 * tests wait on CountDownLatch objects for up to 10 s.
 */
package org.norreria.libs.kmserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norreria.zombie.GameHarness;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.libs.kmserver.standin.PackageVersionServer;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The only test class that loads KMServer, which reads kmserver.path once. */
@RunWith(RobolectricTestRunner.class)
public class KMServerTest {
    private static PackageVersionServer server;
    private GameHarness h;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the server then reports the API path to
        // use.
        server = PackageVersionServer.start(0, Map.of("com.norreria.kot", 7));
        System.setProperty("kmserver.path", server.getApiPath());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void start() {
        h = GameHarness.start();
    }

    @After
    public void stop() {
        h.stop();
    }

    @Test
    public void onlyANewerVersionOfAKnownPackageAsksForAnUpdate() throws Exception {
        AtomicInteger wrong = new AtomicInteger();
        // Versions equal to or above the server's 7 must not run the callback, and neither must an
        // unknown package; only version 6 does.
        KMServer.getInstance().checkPackageNameAndVersion("com.norreria.kot", 7, wrong::incrementAndGet);
        KMServer.getInstance().checkPackageNameAndVersion("com.norreria.kot", 9, wrong::incrementAndGet);
        KMServer.getInstance().checkPackageNameAndVersion("com.norreria.unknown", 1, wrong::incrementAndGet);
        CountDownLatch update = new CountDownLatch(1);
        KMServer.getInstance().checkPackageNameAndVersion("com.norreria.kot", 6, update::countDown);
        assertTrue(update.await(10, TimeUnit.SECONDS));
        // Waits 300 ms after the expected callback so that a late callback from the first three
        // calls would still be counted.
        Thread.sleep(300);
        assertEquals(0, wrong.get());
    }

    @Test
    public void unknownPackageReportsItsErrorAndABadStatusFails() throws Exception {
        PackageVersion[] answer = new PackageVersion[2];
        JsonClientException[] failure = new JsonClientException[2];
        CountDownLatch done = new CountDownLatch(2);
        check("com.norreria.unknown", answer, failure, 0, done);
        // "%zz" is not a valid percent escape; the test expects a 400 status and the request path
        // in the failure message.
        check("%zz", answer, failure, 1, done);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(failure[0]);
        assertTrue(answer[0].error.contains("com.norreria.unknown"));
        // An unknown package comes back as a normal response, not a failure, with version -1 and
        // an error naming the package.
        assertEquals(-1, answer[0].version);
        assertTrue(failure[1].getMessage(), failure[1].getMessage().contains("400"));
        assertTrue(failure[1].getMessage().contains(server.getApiPath() + "package/%zz"));
    }

    /**
     * Puts the response or the failure in the given slot and counts down either way, so the latch
     * reaches zero once both requests finish.
     */
    private static void check(String name, PackageVersion[] answer, JsonClientException[] failure, int slot, CountDownLatch done) {
        PackageVersion request = new PackageVersion();
        request.package_name = name;
        KMServer.getInstance().checkPackageVersion(request, new ResponseCallback<PackageVersion>() {
            @Override
            public void onResponse(PackageVersion version) {
                answer[slot] = version;
                done.countDown();
            }

            @Override
            public void onFail(JsonClientException e) {
                failure[slot] = e;
                done.countDown();
            }
        });
    }
}
