/*
 * Walks one cache entry through its life. A lookup before anything is saved fails. A saved 200
 * response is served as original data while it is fresh. After the one-second expiry the lookup
 * fails while the network is up, and the same stale entry is served again once Robolectric reports
 * no active network.
 */
package com.sohu.lib.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.NetworkResponse;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultCacheTest {

    @Test
    public void savedDataIsServedUntilExpiredAndStaleOnlyWhenOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CacheConstants.initiateDirectory(context);
        DefaultCache cache = new DefaultCache();
        DataRequest request = new DataRequest("http://127.0.0.1/list");
        assertFalse(cache.loadLocalData(request).isSuccess());

        // A one-second lifetime, so the 1100 ms sleep below lands just past expiry.
        cache.setExpiredTimeInSeconds(1);
        cache.saveData(request, new NetworkResponse(200, "body".getBytes(StandardCharsets.UTF_8)));
        CacheReturnData fresh = cache.loadLocalData(request);
        assertTrue(fresh.isSuccess() && fresh.isOriginalData());
        // The cached data is a NetworkResponse whose bytes read back as the saved body.
        assertEquals("body", new String(((NetworkResponse) fresh.getData()).data, StandardCharsets.UTF_8));

        Thread.sleep(1100);
        assertFalse(cache.loadLocalData(request).isSuccess());
        // Clearing the active network info makes the device look offline, and the expired entry is
        // then accepted.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertTrue(cache.loadLocalData(request).isSuccess());
    }
}
