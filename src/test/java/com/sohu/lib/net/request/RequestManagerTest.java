/*
 * Runs the request manager against an in-process HTTP server on the loopback interface, counting
 * hits to show which answers came from cache. Data requests are checked both async and sync,
 * covering parsing, caching, bad URLs and server errors. Image requests are checked for
 * placeholder display, memory and disk caching, cache-only lookups and a custom cache folder.
 * Cancellation and abort are checked through the listener callbacks. Listeners append strings to
 * events, and await idles the main looper until the expected events arrive, because callbacks are
 * posted there.
 */
package com.sohu.lib.net.request;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.lib.net.cache.CacheConstants;
import com.sohu.lib.net.cache.ImageCache;
import com.sohu.lib.net.parse.DoNothingParser;
import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.net.request.listener.ImageResponseListener;
import com.sohu.lib.net.util.ErrorType;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {

    /**
     * Number of requests the server has answered; a count below the number of requests made means
     * some answers came from cache.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * A copy-on-write list because callbacks may append from worker threads while the test thread
     * reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final RequestManager manager = new RequestManager();
    private HttpServer server;
    private String base;

    /** Serves /img* as a 16x16 PNG, /fail* as 500 and anything else as "hello <query>". */
    @Before
    public void setUp() throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // Paths starting with /img get the PNG; any other path gets hello followed by the raw
            // query, so ?q=1 yields hello q=1.
            byte[] body = path.startsWith("/img") ? png.toByteArray()
                    : ("hello " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front, so the client reads a fixed-length answer.
            exchange.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Registers 100000 total, free and available blocks for external storage, so space queries
        // made there return these figures.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Initiated after the stats are registered, so any setup work that queries space already
        // sees them.
        RequestManager.initiate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port before the next test.
        server.stop(0);
    }

    @Test
    public void asyncDataRequestIsParsedCachedAndFailsOnBadUrlOrServerError() {
        // The first cached request goes to the network. The second, identical request must come
        // from cache, which the cache tag shows.
        manager.startDataRequestAsync(cachedRequest(), listener());
        // Awaiting between the two calls lets the first response be saved before the second one
        // looks it up.
        await(() -> events.size() == 1);
        manager.startDataRequestAsync(cachedRequest(), listener());
        await(() -> events.size() == 2);
        // no-host has no scheme or host, so it fails as ERROR_CLIENT_PARAM_INVALID without
        // contacting the server, while /fail gets a 500 and reports ERROR_DEFAULT_NET_FAILED.
        manager.startDataRequestAsync(new DataRequest("no-host"), listener(), new DoNothingParser(), false);
        manager.startDataRequestAsync(new DataRequest(base + "/fail"), listener(), new DoNothingParser(), false);
        await(() -> events.size() == 4);
        // Both successes run on the main looper and carry the prefix added by the parser set in
        // cachedRequest.
        assertEquals(asList("parsed hello q=1 net main", "parsed hello q=1 cache main",
                "ERROR_CLIENT_PARAM_INVALID", "ERROR_DEFAULT_NET_FAILED"), events);
        // Only the first data fetch and /fail reached the server: the cached repeat and the bad
        // URL never did.
        assertEquals(2, hits.get());
    }

    @Test
    public void syncDataRequestReturnsBodyOrNull() {
        DataRequest request = new DataRequest(base + "/data");
        request.addQueryParam("q", "2");
        // The sync form returns the body as a string, or null when the server answers 500.
        assertEquals("hello q=2", manager.startDataRequestSync(request));
        assertNull(manager.startDataRequestSync(new DataRequest(base + "/fail")));
    }

    @Test
    public void imagesAreShownCachedOrHandedToTheListener() {
        Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        ImageView view = imageView();
        // The placeholder is set immediately, before the download finishes.
        manager.displayImage(base + "/img1", view, placeholder);
        assertSame(placeholder, bitmapOf(view));
        await(() -> bitmapOf(view) != placeholder);
        ImageView again = imageView();
        // A second view for the same URL gets the very same bitmap object at once, so it is served
        // from memory.
        manager.displayImage(base + "/img1", again, placeholder);
        assertSame(bitmapOf(view), bitmapOf(again));
        File imageDir = new File(CacheConstants.getRootCacheDir(), CacheConstants.DEFAULT_IMAGE_CACHE_DIR);
        // After /img1, the default image cache folder holds exactly one file.
        assertEquals(1, imageDir.list().length);

        ImageView noCache = imageView();
        // displayImageNoCache shows /img2 but writes nothing to disk, so the folder still holds
        // one file.
        manager.displayImageNoCache(base + "/img2", noCache, placeholder);
        await(() -> bitmapOf(noCache) != null);
        assertEquals(1, imageDir.list().length);

        ImageCache cache = new ImageCache();
        // A cache-only lookup before any fetch returns null and makes no request.
        assertNull(manager.startImageRequestFromCacheOnlySyc(base + "/img3", cache));
        // The async image call itself returns null here; the bitmap arrives through the listener,
        // tagged as coming from the network.
        assertNull(manager.startImageRequestAsync(base + "/img3", 0, 0, imageListener()));
        await(() -> events.size() == 1);
        assertEquals("bitmap net", events.get(0));
        // After the fetch, the cache-only lookup finds /img3.
        assertNotNull(manager.startImageRequestFromCacheOnlySyc(base + "/img3", cache));
        // Three hits, for img1, img2 and img3; the repeat display of img1 and both cache-only
        // lookups never reached the server.
        assertEquals(3, hits.get());

        // Unlike the views from imageView, this one has no layout params; it still shows the
        // placeholder first and a fetched bitmap later.
        ImageView bare = new ImageView(RuntimeEnvironment.getApplication());
        manager.displayImage(base + "/img1", bare, placeholder);
        assertSame(placeholder, bitmapOf(bare));
        // An ImageCache named thumbs stores into a thumbs folder under the cache root, which holds
        // one file once /img6 is fetched.
        manager.startImageRequestAsync(base + "/img6", imageListener(), new ImageCache("thumbs"));
        await(() -> events.size() == 2 && bitmapOf(bare) != placeholder);
        assertEquals(1, new File(CacheConstants.getRootCacheDir(), "thumbs").list().length);
    }

    @Test
    public void cancelledRequestsHearOnCancelled() {
        DataRequest data = new DataRequest(base + "/a");
        manager.startDataRequestAsync(data, listener(), new DoNothingParser(), false);
        // Cancelling right after starting is expected to reach the data listener as onCancelled;
        // the image listener, which has no cancel callback, reports onFailure.
        manager.cancelDataRequest(data);
        manager.startImageRequestAsync(base + "/img4", 0, 0, imageListener());
        manager.cancelImageRequest(base + "/img4");
        await(() -> events.size() == 2);
        manager.startDataRequestAsync(new DataRequest(base + "/b"), listener(), new DoNothingParser(), false);
        manager.startImageRequestAsync(base + "/img5", 0, 0, imageListener());
        // abort stops both requests still in flight, producing one more cancelled and one more
        // failure.
        manager.abort();
        await(() -> events.size() == 4);
        // Sorted because callbacks from different worker threads can arrive in any order.
        events.sort(null);
        assertEquals(asList("cancelled", "cancelled", "failure", "failure"), events);
    }

    /**
     * Each call builds a new but identical request, so the second request can find the cache entry
     * left by the first.
     */
    private DataRequest cachedRequest() {
        DataRequest request = new DataRequest(base + "/data");
        request.addQueryParam("q", "1");
        request.setNeedCache(true);
        // Turns the body hello q=1 into parsed hello q=1.
        request.setResultParser((response, body) -> "parsed " + body);
        return request;
    }

    private DataResponseListener listener() {
        return new DataResponseListener() {
            @Override
            public void onSuccess(Object data, boolean isFromCache) {
                // Records whether the data came from cache and whether the callback ran on the
                // main looper, for example parsed hello q=1 net main.
                events.add(data + (isFromCache ? " cache" : " net")
                        + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
            }

            @Override
            public void onFailure(ErrorType errorType) {
                events.add(errorType.name());
            }

            @Override
            public void onCancelled() {
                events.add("cancelled");
            }
        };
    }

    private ImageResponseListener imageListener() {
        return new ImageResponseListener() {
            @Override
            public void onSuccess(Bitmap bitmap, boolean isCache) {
                events.add((bitmap != null ? "bitmap" : "null") + (isCache ? " cache" : " net"));
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }
        };
    }

    /**
     * Gives the view a fixed 8x8 size through its layout params.
     */
    private static ImageView imageView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        return view;
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Returns null when no drawable is set; otherwise the drawable must be a BitmapDrawable
        // for the cast to succeed.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so posted callbacks run. On
     * timeout it returns without failing, leaving the next assertion to fail.
     */
    private static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
