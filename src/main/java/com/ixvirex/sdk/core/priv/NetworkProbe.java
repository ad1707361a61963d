/*
 * Runs a batch of network measurements described by a JSON spec and returns one JSON result object
 * per run. executeTasks compares the spec's Expired time with the current epoch seconds, then
 * hands each item to an HTTP/HTTPS, TCP, UDP, DNS, ping or traceroute probe according to its Type,
 * repeating it Timing times. Each probe first builds a result pre-filled with TaskID,
 * IssuedTimestamp and -1 placeholders, then measures and overwrites those fields, setting
 * ClientStatus to 0 on success or a negative code that classifies the failure. Ping and traceroute
 * both go through pingHost, which runs the system ping binary and collects its text output. Every
 * method is static and no fields hold mutable state.
 */
package com.ixvirex.sdk.core.priv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.ixvirex.sdk.dns.DnsResolverFactory;
import com.ixvirex.sdk.dns.DnsMessage;
import com.ixvirex.sdk.dns.DnsName;
import com.ixvirex.sdk.dns.DnsRecord;
import com.ixvirex.sdk.dns.DnsResolver;
import com.ixvirex.sdk.dns.SimpleDnsResolver;
import com.ixvirex.sdk.core.TaskDispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network probe implementation
 */

public class NetworkProbe {

    /**
     * Type codes expected in each spec item's Type field and copied into the matching result's
     * Type; executeTasks skips items whose code matches none of them.
     */
    private static final int TYPE_HTTP = 0x80;
    private static final int TYPE_HTTPS = 0x81;
    private static final int TYPE_TCP = 0x82;
    private static final int TYPE_UDP = 0x83;
    private static final int TYPE_DNS = 0x84;
    private static final int TYPE_PING = 0x85;
    private static final int TYPE_TRACEROUTE = 0x86;

    /**
     * Maps a numeric DNS record class to its mnemonic for the Ans output and falls back to the
     * decimal number, so class 2 becomes "2".
     */
    private static String dnsClassToString(int dnsClass) {
        switch (dnsClass) {
            case 1:
                return "IN";

            case 3:
                return "CH";

            case 4:
                return "HS";

            case 0xff:
                return "ANY";

            case 0xfe:
                return "NONE";

            default:
                return String.valueOf(dnsClass);
        }
    }

    /**
     * Runs the ping binary once against host and returns its standard output, or returns null and
     * leaves a negative code in status. status is set to 0 before the command runs, to -10 when
     * the binary file is absent, to -7 on UnknownHostException and to -2 on any other exception,
     * so a non-null return always comes with status 0. A ttl above zero adds a -t option, and
     * timeout is passed as -W in seconds.
     */
    private static String pingHost(final String host, final int timeout, int ttl, AtomicInteger status) {
        int result = -2;
        try {
            // The ixvirex.ping system property can override the binary path; the existence check
            // runs before exec, so a missing binary yields -10 rather than the -2 an IOException
            // from exec would give.
            final String systemPing = System.getProperty("ixvirex.ping", "/system/bin/ping");
            status.set(0);
            if (!(new File(systemPing).exists())) {
                status.set(-10);
                return null;
            }

            // Wait 5 additional seconds for system to receive response from host.
            final long timeoutMs = (timeout + 5) * 1000;

            // When ttl is not positive the option stays empty and leaves a double space in the
            // command, which is harmless because Runtime.exec(String) splits the command on
            // whitespace.
            String ttlOption = "";
            if (ttl > 0) {
                ttlOption = String.format(Locale.ENGLISH, "-t %d", ttl);
            }

            // -c 1 sends a single echo request; for timeout 3 and ttl 4 the arguments read "-c 1
            // -W 3 -t 4" followed by the host.
            final String pingcmd = String.format(Locale.ENGLISH, "%s -c 1 -W %d %s %s", systemPing, timeout, ttlOption, host);
            Process pingProcess = Runtime.getRuntime().exec(pingcmd);
            final InputStreamReader streamReader = new InputStreamReader(pingProcess.getInputStream());
            final BufferedReader reader = new BufferedReader(streamReader);
            final AtomicBoolean outputRead = new AtomicBoolean(false);
            // The buffer sits in an AtomicReference so the reader task and this method share one
            // buffer; it is read back after the wait loop whether or not the task has finished.
            final AtomicReference<StringBuffer> output = new AtomicReference<StringBuffer>(new StringBuffer());
            TaskDispatcher dispatcher = TaskDispatcher.getDispatcher("a_pm");
            // The dispatcher task drains the process output while the loop below polls outputRead;
            // reaching end of stream sets the flag, so a ping that exits early ends the wait
            // before timeoutMs.
            dispatcher.enqueueTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        StringBuffer sb = output.get();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                            sb.append("\n");
                        }
                    } catch (Exception e) {

                    }

                    // The flag is set even when reading throws, so a broken stream ends the wait
                    // instead of holding it for the full timeout.
                    outputRead.set(true);
                }
            });

            // Polls every 500 ms, so the wait can end up to half a second after output is
            // complete; with timeout 3 the loop gives up after (3 + 5) * 1000 = 8000 ms.
            long start = SystemClock.elapsedRealtime();
            while (SystemClock.elapsedRealtime() - start < timeoutMs) {
                if (outputRead.get()) {
                    break;
                }
                Thread.sleep(500);
            }

            // The process is destroyed whether or not it finished, and whatever output was
            // collected by then is returned, which may be partial.
            pingProcess.destroy();
            return output.get().toString();
        } catch (UnknownHostException e) {
            result = -7;
        } catch (Exception e) {
            result = -2;
        }

        // Reached only through the exception handlers, which leave result at -7 or -2.
        status.set(result);
        return null;
    }

    /**
     * Runs every item of infos.STSpec.Item and returns the collected results, or null when the
     * spec has expired. Expired is compared in whole epoch seconds, so Expired 1000 against a
     * clock at 1000.4 s already counts as expired. A missing STSpec, Expired, Item, Type or Timing
     * throws JSONException to the caller.
     */
    public static JSONArray executeTasks(JSONObject infos) throws JSONException {
        JSONObject stspec = infos.getJSONObject("STSpec");
        long expired = stspec.getLong("Expired");
        Date now = new Date();
        if ((now.getTime() / 1000) >= expired) {
            // Out of expired time
            return null;
        }

        final JSONArray items = stspec.getJSONArray("Item");
        final int len = items.length();
        JSONArray array = new JSONArray();
        for (int i=0; i<len; i++) {
            JSONObject item = items.getJSONObject(i);
            final int type = item.getInt("Type");
            // Timing is the repeat count: zero or a negative value skips the item, and each run
            // adds its own entry to the output array.
            final int timing = item.getInt("Timing");
            for (int x=0; x<timing; x++) {
                JSONObject obj;
                switch (type) {
                    case TYPE_HTTP:
                        obj = probeHttp(item, false);
                        break;
                    case TYPE_HTTPS:
                        obj = probeHttp(item, true);
                        break;
                    case TYPE_TCP:
                        obj = probeTcp(item);
                        break;
                    case TYPE_UDP:
                        obj = probeUdp(item);
                        break;
                    case TYPE_DNS:
                        obj = probeDns(item);
                        break;
                    case TYPE_PING:
                        obj = probePing(item);
                        break;
                    case TYPE_TRACEROUTE:
                        obj = probeTraceroute(item);
                        break;
                    // Unknown type codes produce no entry and no error.
                    default:
                        obj = null;
                        break;
                }

                // A probe returns null when its result JSON cannot be built or a measured phase
                // exceeds its timeout; such runs leave no entry.
                if (obj != null) {
                    array.put(obj);
                }
            }
        }

        // An empty item list, or a batch where every run returned null, yields null rather than an
        // empty array.
        if (array.length() == 0) {
            return null;
        }

        return array;
    }

    /**
     * Performs one HTTP or HTTPS request with OkHttp and reports the status code, the redirect
     * count, upload and download sizes, the resolved IP and a Time breakdown in milliseconds.
     * ClientStatus 0 means the body matched any ExpectedSize and MD5 given; -6 means a size
     * mismatch, -5 an MD5 mismatch, -1 a socket timeout, -7 an unknown host, -8 a JSON error, -9
     * out of memory and -2 anything else. A missing TaskID returns null, as does any phase timing
     * above Timeout seconds.
     */
    private static JSONObject probeHttp(JSONObject infos, boolean isHttps) {
        JSONObject result = new JSONObject();
        int clientStatus;
        try {
            result.put("Type", isHttps ? TYPE_HTTPS : TYPE_HTTP);
            result.put("TaskID", infos.getString("TaskID"));

            Date now = new Date();
            long timestamp = now.getTime();
            result.put("IssuedTimestamp", timestamp/1000);
            result.put("HttpStatus", -1);
            result.put("Redirect", -1);
            result.put("ULSize", -1);
            result.put("DLSize", -1);
            result.put("IP", "");
            JSONObject timeObj = new JSONObject();
            // The SSL placeholder appears only for HTTPS results.
            if (isHttps) {
                timeObj.put("SSL", -1);
            }
            timeObj.put("DNS", -1);
            timeObj.put("R", -1);
            timeObj.put("Connect", -1);
            timeObj.put("Req", -1);
            timeObj.put("TTFB", -1);
            timeObj.put("Res", -1);
            timeObj.put("RTT", -1);
            result.put("Time", timeObj);

            // Default status for paths that fall through to the final put, including the
            // NoSuchMethodError handler.
            clientStatus = -2;
        } catch (JSONException e) {
            return null;
        }

        try {
            // The listener and interceptor callbacks write these holders. -1 means the event never
            // happened, and the checks below report a difference that comes out negative as -1.
            final AtomicInteger redirect = new AtomicInteger(0);
            final long startMillis = System.currentTimeMillis();
            final AtomicLong redirectFinished = new AtomicLong(-1L);
            final AtomicLong connectStart = new AtomicLong(-1L);
            final AtomicLong connectEnd = new AtomicLong(-1L);
            final AtomicLong sslStart = new AtomicLong(-1L);
            final AtomicLong sslEnd = new AtomicLong(-1L);
            // Starts as the requested URL; the interceptor replaces it with the URL of the last
            // non-302 request, and that host is the one re-resolved later for IP and DNS timing.
            final AtomicReference<String> url = new AtomicReference<>(infos.getString("URL"));
            // The socket factories below invoke these hooks and each stamps elapsed realtime;
            // every callback overwrites its stamp, so only the last connect or handshake seen is
            // measured.
            final NetworkTimingHooks.TimingListener timingListener = new NetworkTimingHooks.TimingListener() {

                @Override
                public void onConnectStart() {
                    connectStart.set(SystemClock.elapsedRealtime());
                }

                @Override
                public void onConnectEnd() {
                    connectEnd.set(SystemClock.elapsedRealtime());
                }

                @Override
                public void onSslHandshakeStart() {
                    sslStart.set(SystemClock.elapsedRealtime());
                }

                @Override
                public void onSslHandshakeEnd() {
                    sslEnd.set(SystemClock.elapsedRealtime());
                }
            };

            // Looks up the platform default trust manager so the timing SSL socket factory can be
            // installed; when the factory does not yield exactly one X509TrustManager, the client
            // keeps OkHttp's own SSL setup.
            final X509TrustManager trustManager;
            try {
                final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                final TrustManager[] trustManagers = factory.getTrustManagers();
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    trustManager = null;
                } else {
                    trustManager = (X509TrustManager) trustManagers[0];
                }
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }


            // Timeout defaults to 60 seconds and applies separately to connect, read and write;
            // later, in milliseconds, it is the ceiling for each measured phase.
            int timeoutValue = 60;
            if (infos.has("Timeout")) {
                timeoutValue = infos.getInt("Timeout");
            }

            final OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutValue, TimeUnit.SECONDS)
                    .readTimeout(timeoutValue, TimeUnit.SECONDS)
                    .writeTimeout(timeoutValue, TimeUnit.SECONDS)
                    .socketFactory(new NetworkTimingHooks.TimingSocketFactory(timingListener))
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            final Request request = chain.request();
                            final Response response = chain.proceed(request);
                            // Only 302 counts as a redirect, so 301, 303, 307 and 308 responses
                            // are handled as final. A network interceptor runs once per network
                            // request in OkHttp's redirect chain, so three 302s followed by a 200
                            // give Redirect 3.
                            if (response.code() == HttpURLConnection.HTTP_MOVED_TEMP) {
                                redirect.set(redirect.get()+1);
                                return response;
                            }

                            // redirectFinished marks when a non-302 response arrives after at
                            // least one redirect; without redirects it stays -1 and R is reported
                            // as -1.
                            if (redirect.get() > 0) {
                                redirectFinished.set(SystemClock.elapsedRealtime());
                            }

                            url.set(request.url().toString());
                            return response;
                        }
                    });

            // OkHttp's sslSocketFactory takes both a factory and a trust manager, so the timing
            // SSL factory is installed only when one was found.
            if (trustManager != null) {
                client.sslSocketFactory(new NetworkTimingHooks.TimingSslSocketFactory(timingListener), trustManager);
            }

            final OkHttpClient httpClient = client.build();

            // Method is upper-cased first, so "post" also gets POST body handling. A POST always
            // gets a body, empty when Payload is absent or empty, because OkHttp rejects a POST
            // without one; other methods send none.
            final String method = infos.getString("Method").toUpperCase();
            final byte[] body;
            if (method.equals("POST") && infos.has("Payload")) {
                String encoded = infos.getString("Payload");
                if (encoded == null || encoded.length() <= 0) {
                    body = new byte[0];
                } else {
                    body = ProbeUtils.decodePayload(encoded);
                }
            } else {
                body = method.equals("POST") ? new byte[0] : null;
            }

            String urlString = url.get();
            Request.Builder request = new Request.Builder()
                    .url(urlString)
                    .method(method, (body == null) ? null : RequestBody.create(MediaType.parse("application/octet-stream"), body));

            // Each Headers value is read as a string; addHeader appends, so a header the client
            // also sets can appear twice.
            if (infos.has("Headers")) {
                final JSONObject headers = infos.getJSONObject("Headers");
                Iterator<String> iterator = headers.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = headers.getString(key);
                    request.addHeader(key, value);
                }
            }

            // An explicit Content-Length goes out with every body, so a POST without payload sends
            // Content-Length 0.
            if (body != null) {
                request.addHeader("Content-Length", String.valueOf(body.length));
            }

            // startTime is taken after the client is built, so TTFB and RTT exclude setup; TTFB
            // spans DNS, connect, TLS, redirects and headers up to the return of execute().
            final long startTime = SystemClock.elapsedRealtime();
            Call call = httpClient.newCall(request.build());
            Response response = call.execute();
            final long responseTime = SystemClock.elapsedRealtime();
            ResponseBody responseBody = response.body();

            byte[] responseData = null;

            // Reading happens inside try/finally so responseBody is closed even if reading throws.
            try {
                final int expectedSize;
                // ExpectedSize caps how many body bytes are kept; -1 or absent means reading to
                // end of stream, and 0 reads nothing.
                if (infos.has("ExpectedSize")) {
                    expectedSize = infos.getInt("ExpectedSize");
                } else {
                    expectedSize = -1;
                }

                ByteArrayOutputStream output;
                if (expectedSize == -1) {
                    output = new ByteArrayOutputStream();
                } else {
                    // Any negative ExpectedSize other than -1 makes this constructor throw
                    // IllegalArgumentException, which ends as ClientStatus -2.
                    output = new ByteArrayOutputStream(expectedSize);
                }

                InputStream input = responseBody.byteStream();
                byte[] data = new byte[8192];
                int total = 0;

                // With ExpectedSize 10000 and full 8192-byte reads, the first read keeps 8192, the
                // second is trimmed to 1808 and the loop stops at total 10000 without draining the
                // rest.
                while (expectedSize == -1 || total < expectedSize) {
                    int len = input.read(data);
                    // read returns -1 at end of stream; a zero count is also taken as the end.
                    if (len <= 0) {
                        break;
                    }
                    if (expectedSize > 0) {
                        // Don't keep more than expectedSize bytes
                        if ((expectedSize - total) <= len) {
                            len = expectedSize - total;
                        }
                    }

                    output.write(data, 0, len);
                    total += len;
                }

                responseData = output.toByteArray();

                // A short body under a positive ExpectedSize gives -6 and skips the MD5 check
                // entirely.
                if (expectedSize > 0 && (responseData == null || responseData.length != expectedSize)) {
                    result.put("ClientStatus", -6);
                } else {
                    if (infos.has("MD5")) {
                        String expectedMd5 = infos.getString("MD5");
                        // The comparison is an exact string match against ProbeUtils.toHex output,
                        // so the MD5 value in the spec must use the same hex letter case.
                        String actualMd5 = ProbeUtils.toHex(ProbeUtils.md5(responseData));
                        if (!expectedMd5.equals(actualMd5)) {
                            result.put("ClientStatus", -5);
                        } else {
                            // Got result
                            result.put("ClientStatus", 0);
                        }
                    } else {
                        result.put("ClientStatus", 0);
                    }
                }

            } finally {
                if (responseBody != null) {
                    responseBody.close();
                }
            }

            // The final host is resolved again after the request to report IP and DNS time;
            // InetAddress may answer from its cache, so this does not time the lookup OkHttp made.
            // A malformed final URL makes URI throw, ending as -2.
            URI uri = new URI(url.get());
            String hostname = uri.getHost();

            long start = SystemClock.elapsedRealtime();
            InetAddress inetAddress = InetAddress.getByName(hostname);
            long end = SystemClock.elapsedRealtime();

            // Calculate all timings
            final long finishTime = SystemClock.elapsedRealtime();
            // Every phase is checked against Timeout in milliseconds: with the 60 s default, a
            // phase of 61000 ms discards the whole result, while a negative difference from a
            // stamp that was never set becomes -1.
            final int timeout = timeoutValue * 1000;
            long redirectTiming = redirectFinished.get() - startTime;
            if (redirectTiming < 0) {
                redirectTiming = -1;
            } else {
                if (redirectTiming > timeout) {
                    return null;
                }
            }

            // If neither connect hook fired, both stamps are -1 and Connect comes out as 0.
            long connectTiming = connectEnd.get() - connectStart.get();
            if (connectTiming < 0) {
                connectTiming = -1;
            } else if (connectTiming > timeout) {
                return null;
            }

            // For plain HTTP both SSL stamps stay -1 and the difference is 0; the SSL key is then
            // left out of Time, since only positive values are written.
            long sslTiming = sslEnd.get() - sslStart.get();
            if (sslTiming < 0) {
                sslTiming = -1;
            } else if (sslTiming > timeout) {
                return null;
            }

            long dnsTiming = end - start;
            if (dnsTiming < 0) {
                dnsTiming = -1;
            } else if (dnsTiming > timeout) {
                return null;
            }

            long ttfbTiming = responseTime - startTime;
            if (ttfbTiming < 0) {
                ttfbTiming = -1;
            } else if (ttfbTiming > timeout) {
                return null;
            }

            // Neither Res nor RTT is capped by the timeout, so a slow body read alone never drops
            // the result.
            long resTiming = finishTime - responseTime;
            if (resTiming < 0) {
                resTiming = -1;
            }

            long rttTiming = finishTime - startTime;

            result.put("HttpStatus", response.code());
            result.put("Redirect", redirect.get());
            // ULSize is 0 for methods without a body; DLSize counts only the bytes kept under
            // ExpectedSize, not the full body length.
            result.put("ULSize", (body == null) ? 0 : body.length);
            result.put("DLSize", (responseData == null) ? 0 : responseData.length);
            result.put("IP", inetAddress.getHostAddress());

            // A fresh Time object replaces the placeholder; Req has no hook and is always written
            // as -1.
            JSONObject timeObj = new JSONObject();
            if (sslTiming > 0) {
                timeObj.put("SSL", sslTiming);
            }
            timeObj.put("DNS", dnsTiming);

            timeObj.put("R", redirectTiming);
            timeObj.put("Connect", connectTiming);
            timeObj.put("Req", -1);
            timeObj.put("TTFB", ttfbTiming);
            timeObj.put("Res", resTiming);
            timeObj.put("RTT", rttTiming);

            result.put("Time", timeObj);
            return result;
        } catch (JSONException e) {
            // -8 also covers a missing URL or Method and a non-string header value, because those
            // reads throw JSONException inside this try block.
            try {
                result.put("ClientStatus", -8);
                return result;
            } catch (JSONException jsone) {
                return null;
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError, for example from a large ExpectedSize buffer, is reported as -9
            // instead of propagating.
            try {
                result.put("ClientStatus", -9);
                return result;
            } catch (JSONException jsone) {
                return null;
            }

        } catch (NoSuchMethodError err) {
            // Reported with the default client status
        } catch (Exception e) {
            // Connect, read or write timeouts map to -1 and unknown hosts to -7, which returns at
            // once; every other exception, including request builder errors, becomes -2.
            if (e instanceof SocketTimeoutException) {
                clientStatus = -1;
            } else if (e instanceof UnknownHostException) {
                try {
                    result.put("ClientStatus", -7);
                    return result;
                } catch (JSONException e1) {
                    return null;
                }
            } else {
                clientStatus = -2;
            }
        }

        // Reached from the NoSuchMethodError handler and from the timeout and generic branches
        // above.
        try {
            result.put("ClientStatus", clientStatus);
            return result;
        } catch (JSONException jsone) {
            return null;
        }
    }

    /**
     * Maps the record type numbers for A, CNAME and AAAA to their names; any other type, for
     * example 15, is written as "15".
     */
    private static String dnsTypeToString(int type) {
        switch (type) {
            case 1:
                return "A";

            case 5:
                return "CNAME";

            case 28:
                return "AAAA";

            default:
                return String.valueOf(type);
        }
    }

    /**
     * Opens a TCP connection to Host:Port, writes the decoded Payload if present, and reads until
     * ExpectedSize bytes arrive or the stream ends, timing DNS, connect, write, first byte and the
     * whole read. ClientStatus starts at 0 and becomes -1 on a socket timeout or -2 on any other
     * failure in the inner try; the timings recorded up to that point are still reported. A
     * missing Timeout or a JSON error while writing the output returns null.
     */
    private static JSONObject probeTcp(JSONObject infos) {
        JSONObject result = new JSONObject();
        try {
            result.put("Type", TYPE_TCP);
            result.put("TaskID", infos.getString("TaskID"));

            Date now = new Date();
            long timestamp = now.getTime();
            result.put("IssuedTimestamp", timestamp/1000);
            result.put("DLSize", -1);
            result.put("ClientStatus", 0);
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", -1);
            timeObj.put("Connect", -1);
            timeObj.put("Req", -1);
            timeObj.put("TTFB", -1);
            timeObj.put("Res", -1);
            timeObj.put("RTT", -1);
            result.put("Time", timeObj);
        } catch (JSONException e) {
            return null;
        }

        // -1 marks a phase that never started; phases cut short by an exception keep it, and the
        // checks below turn it into -1 outputs.
        long dnsStart = -1;
        long dnsEnd = -1;
        long connectStart = -1;
        long connectEnd = -1;
        long reqStart = -1;
        long reqEnd = -1;
        long ttfb = -1;
        long res = -1;
        long rtt = -1;

        try {
            // Timeout is in seconds and serves as both the connect timeout and the per-read
            // SO_TIMEOUT, so a slow trickle of data can exceed it in total without ever timing
            // out.
            final int timeout = infos.getInt("Timeout") * 1000;
            final ByteArrayOutputStream received = new ByteArrayOutputStream();

            // Failures here, including missing Host, Port or ExpectedSize, only set ClientStatus,
            // so partial timings and received bytes are still reported.
            try {
                String payload;
                if (infos.has("Payload")) {
                    payload = infos.getString("Payload");
                } else {
                    payload = null;
                }

                final byte[] data;
                if (payload == null) {
                    data = null;
                } else {
                    data = ProbeUtils.decodePayload(payload);
                }

                final String hostname = infos.getString("Host");
                final int port = infos.getInt("Port");
                // ExpectedSize is required; 0 or less skips reading, leaving DLSize 0.
                final int expectedSize = infos.getInt("ExpectedSize");


                final Socket socket = new Socket();
                socket.setSoTimeout(timeout);

                try {
                    // The DNS window also covers the JSON put of the IP, because dnsEnd is taken
                    // after it.
                    dnsStart = SystemClock.elapsedRealtime();
                    final InetAddress address = InetAddress.getByName(hostname);
                    result.put("IP", address.getHostAddress());
                    dnsEnd = SystemClock.elapsedRealtime();
                    connectStart = SystemClock.elapsedRealtime();
                    socket.connect(new InetSocketAddress(address, port), timeout);
                    connectEnd = SystemClock.elapsedRealtime();
                    final OutputStream output = socket.getOutputStream();
                    final InputStream input = socket.getInputStream();

                    // Without Payload nothing is written, no ULSize key is added and Req is
                    // reported as -1.
                    if (data == null) {
                        reqStart = -1;
                        reqEnd = -1;
                    } else {
                        result.put("ULSize", data.length);
                        reqStart = SystemClock.elapsedRealtime();
                        output.write(data);
                        reqEnd = SystemClock.elapsedRealtime();
                    }

                    final byte[] readbuffer = new byte[8192];
                    // startRead is taken after the write, so TTFB counts from the end of the
                    // request rather than from the connect.
                    final long startRead = SystemClock.elapsedRealtime();
                    int total = 0;

                    res = -1;
                    // Trimming works as in the HTTP probe: with ExpectedSize 100 and a 300-byte
                    // first read, 100 bytes are kept and the loop ends.
                    while (total < expectedSize) {
                        final int canRead = input.read(readbuffer);
                        if (canRead <= 0) {
                            break;
                        }

                        // ttfb is set only on the first successful read.
                        if (ttfb == -1) {
                            ttfb = SystemClock.elapsedRealtime() - startRead;
                        }

                        int writeLen = (expectedSize - total);
                        if (writeLen > canRead) {
                            writeLen = canRead;
                        }

                        received.write(readbuffer, 0, writeLen);
                        total += writeLen;
                    }
                    // res and rtt are set only when the read loop ends normally; a timeout
                    // mid-read leaves both at -1 even if ttfb was set.
                    res = SystemClock.elapsedRealtime() - startRead;
                    // RTT starts at connectStart, so it covers connect, write and read but not
                    // DNS.
                    rtt = SystemClock.elapsedRealtime() - connectStart;
                } finally {
                    // Closing in finally releases the socket on every path, including a failed
                    // connect.
                    socket.close();
                }
            } catch (Exception ex) {
                if (ex instanceof SocketTimeoutException) {
                    result.put("ClientStatus", -1);
                } else {
                    result.put("ClientStatus", -2);
                }
            }

            byte[] dlData = received.toByteArray();
            result.put("DLSize", dlData != null ? dlData.length : 0);
            // A failed lookup leaves dnsEnd at -1 while dnsStart is set, so the difference is
            // negative and is reported as -1.
            long dnsWait = dnsEnd - dnsStart;
            if (dnsWait < 0) {
                dnsWait = -1;
            } else if (dnsWait > timeout) {
                return null;
            }

            long connectWait;
            // connectEnd -1 means the connect never completed; testing it first avoids subtracting
            // connectStart from the -1 marker.
            if (connectEnd == -1) {
                connectWait = -1;
            } else {
                connectWait = connectEnd - connectStart;
            }

            if (connectWait < 0) {
                connectWait = -1;
            } else if (connectWait > timeout) {
                return null;
            }

            if (ttfb < 0) {
                ttfb = -1;
            } else if (ttfb > timeout) {
                return null;
            }

            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", dnsWait);
            timeObj.put("Connect", connectWait);
            timeObj.put("Req", (reqStart == -1) ? -1 : (reqEnd - reqStart));
            timeObj.put("TTFB", ttfb);
            // Res and RTT are written without any timeout check.
            timeObj.put("Res", res);
            timeObj.put("RTT", rtt);

            result.put("Time", timeObj);
        } catch (JSONException e) {
            result = null;
        }

        return result;
    }

    /**
     * Sends one UDP datagram carrying the decoded Payload, if any, then receives datagrams until
     * ExpectedSize bytes are collected, timing DNS, send, first datagram and total receive. Each
     * receive waits at most Timeout seconds; a timeout gives ClientStatus -1 and keeps the data
     * received so far, and any other failure gives -2. UDP has no connection, so Connect is
     * written as 0.
     */
    private static JSONObject  probeUdp(JSONObject infos) {
        JSONObject result = new JSONObject();
        try {
            result.put("Type", TYPE_UDP);
            result.put("TaskID", infos.getString("TaskID"));

            Date now = new Date();
            long timestamp = now.getTime();
            result.put("IssuedTimestamp", timestamp/1000);
            result.put("DLSize", -1);
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", -1);
            timeObj.put("Connect", -1);
            timeObj.put("Req", -1);
            timeObj.put("TTFB", -1);
            timeObj.put("Res", -1);
            timeObj.put("RTT", -1);
            result.put("Time", timeObj);
        } catch (JSONException e) {
            return null;
        }

        final int timeout;
        final ByteArrayOutputStream received;
        try {
            // A missing Timeout drops the result, as in the TCP probe.
            timeout = infos.getInt("Timeout") * 1000;
            received = new ByteArrayOutputStream();
        } catch (JSONException e) {
            return null;
        }

        long dnsStart = -1;
        long dnsEnd = -1;
        long connectStart = -1;
        long reqStart = -1;
        long reqEnd = -1;
        long ttfb = -1;
        long res = -1;
        long rtt = -1;

        DatagramSocket socket = null;
        try {
            final String payload = infos.has("Payload") ? infos.getString("Payload") : null;
            final byte[] data = (payload == null) ? null : ProbeUtils.decodePayload(payload);
            final String hostname = infos.getString("Host");
            final int port = infos.getInt("Port");
            final int expectedSize = infos.getInt("ExpectedSize");

            dnsStart = SystemClock.elapsedRealtime();
            InetAddress address = InetAddress.getByName(hostname);
            result.put("IP", address.getHostAddress());
            dnsEnd = SystemClock.elapsedRealtime();
            // No connect happens for UDP; connectStart serves only as the starting point for RTT.
            connectStart = SystemClock.elapsedRealtime();
            // Binding to port 0 lets the system choose a free local port.
            socket = new DatagramSocket(null);
            socket.bind(new InetSocketAddress(0));

            socket.setSoTimeout(timeout);

            final DatagramPacket packet;
            if (data == null) {
                packet = null;
            } else {
                packet = new DatagramPacket(data, data.length, new InetSocketAddress(address,
                        port));
            }

            if (packet != null) {
                result.put("ULSize", data.length);
                reqStart = SystemClock.elapsedRealtime();
                socket.send(packet);
                reqEnd = SystemClock.elapsedRealtime();
            }

            byte[] readbuffer = new byte[8192];
            // A datagram larger than the 8192-byte buffer is truncated to the buffer size.
            final DatagramPacket readPacket = new DatagramPacket(readbuffer, readbuffer.length);
            final long startRead = SystemClock.elapsedRealtime();
            int total = 0;

            // Each datagram counts toward ExpectedSize by its kept length: with ExpectedSize 1000
            // and 600-byte datagrams, the first is kept whole and the second is trimmed to 400.
            while (total < expectedSize) {
                socket.receive(readPacket);
                int readlen = readPacket.getLength();
                // A zero-length datagram ends the loop early.
                if (readlen <= 0) {
                    break;
                }

                if (ttfb == -1) {
                    ttfb = SystemClock.elapsedRealtime() - startRead;
                }

                if (readlen > expectedSize - total) {
                    readlen = expectedSize - total;
                }

                received.write(readbuffer, 0, readlen);
                total += readlen;
            }
            res = SystemClock.elapsedRealtime() - startRead;
            rtt = SystemClock.elapsedRealtime() - connectStart;
            // Success is recorded only after the receive loop completes.
            result.put("ClientStatus", 0);
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                try {
                    result.put("ClientStatus", -1);
                } catch (JSONException e1) {
                    return null;
                }
            } else {
                try {
                    result.put("ClientStatus", -2);
                } catch (JSONException e2) {
                    return null;
                }
            }
        } finally {
            // The socket is closed on every path, including failures before a send.
            if (socket != null) {
                socket.close();
            }
        }

        try {
            byte[] dlData = received.toByteArray();
            result.put("DLSize", dlData != null ? dlData.length : 0);
            // The DNS check works as in the TCP probe: a failed lookup gives -1 and a lookup above
            // Timeout drops the result.
            long dnsWait = dnsEnd - dnsStart;
            if (dnsWait < 0) {
                dnsWait = -1;
            } else if (dnsWait > timeout) {
                return null;
            }

            if (ttfb < 0) {
                ttfb = -1;
            } else if (ttfb > timeout) {
                return null;
            }

            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", dnsWait);
            // Connect is fixed at 0 here, replacing the -1 placeholder.
            timeObj.put("Connect", 0);
            timeObj.put("Req", (reqStart == -1) ? -1 : (reqEnd - reqStart));
            timeObj.put("TTFB", ttfb);
            timeObj.put("Res", res);
            timeObj.put("RTT", rtt);

            result.put("Time", timeObj);
        } catch (JSONException e2) {
            result = null;
        }
        return result;
    }

    /**
     * Queries Host for type 1, class 1 records through a chosen resolver and reports the elapsed
     * time, the answer records, one picked IP and the DNS servers of connected networks. The
     * server is DNSSerIP when given; otherwise it is the first server found on a connected network
     * on API 21 and up, and otherwise the library's default resolver. A lookup measured at 0 ms or
     * above Timeout returns null; -1 marks a socket timeout and -2 any other failure.
     */
    private static JSONObject probeDns(JSONObject infos) {
        JSONObject result = new JSONObject();
        try {
            result.put("Type", TYPE_DNS);
            result.put("TaskID", infos.getString("TaskID"));

            Date now = new Date();
            long timestamp = now.getTime();
            result.put("IssuedTimestamp", timestamp/1000);
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", -1);
            result.put("Time", timeObj);
            result.put("DNSIP", new JSONArray());
            result.put("Ans", new JSONArray());
        } catch (JSONException e) {
            return null;
        }

        try {
            String domain = infos.getString("Host");
            int timeOut = 60;

            if (infos.has("Timeout")) {
                timeOut = infos.getInt("Timeout");
            }

            int type = 1;
            int clazz = 1;
            String dnsSerIP = null;
            if (infos.has("DNSSerIP")) {
                dnsSerIP = infos.getString("DNSSerIP");
                result.put("DNSSerIP", dnsSerIP);
            }
            // On API 21 and later, the DNS servers of every connected network are gathered in
            // network order; the first one becomes the fallback resolver and the full list is
            // reported as DNSIP.
            ArrayList<String>dnsProvidedList = null;
            if (Build.VERSION.SDK_INT >= 21) {
                final Context context = CorePriv.getContext();
                ProbeUtils.checkContext(context);
                dnsProvidedList = new ArrayList<String>();
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                for (Network item : connMgr.getAllNetworks()) {
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(item);
                    if (networkInfo.isConnected()) {
                        LinkProperties properties = connMgr.getLinkProperties(item);
                        for (InetAddress dnsServer : properties.getDnsServers()) {
                            String ip = dnsServer.getHostAddress();
                            if (ip.startsWith("10.") || ip.startsWith("192.")) {
                                // Addresses in private ranges are listed like any other
                            }

                            dnsProvidedList.add(ip);
                        }
                    }
                }
            }

            DnsResolver resolver;
            if (dnsSerIP != null) {
                resolver = new SimpleDnsResolver(dnsSerIP);
            } else if (dnsProvidedList != null && dnsProvidedList.size() != 0){
                resolver = new SimpleDnsResolver(dnsProvidedList.get(0));
            } else {
                resolver = DnsResolverFactory.getDefaultResolver();
            }

            // A Timeout of 0 or less keeps the resolver's own timeout setting.
            if (timeOut > 0) {
                resolver.setTimeout(timeOut);
            }

            DnsMessage request = DnsMessage.newQuery(
                    DnsRecord.newRecord(DnsName.fromString(domain, DnsName.ROOT), type, clazz));
            long start = SystemClock.elapsedRealtime();
            DnsMessage response = resolver.send(request);
            long end = SystemClock.elapsedRealtime();
            // Section 1 is read as the answer list, and every record in it is reported, CNAMEs
            // included.
            DnsRecord []answers = response.getSection(1);
            // A lookup measured at 0 ms returns null, as does one above Timeout seconds; with
            // Timeout 5, a 5001 ms lookup is dropped and a 5000 ms one is kept.
            if ((end - start) > 0) {
                if ((end - start) > timeOut * 1000) {
                    return null;
                }

                JSONObject timeObj = new JSONObject();
                timeObj.put("DNS", (end - start));
                result.put("Time", timeObj);
                JSONArray records = new JSONArray();
                String ipv6 = null;
                String ipv4 = null;
                // Every answer is listed, while the reported IP comes from the first A record and
                // the first AAAA record seen.
                for (DnsRecord record : answers) {
                    JSONObject recordObj = new JSONObject();
                    recordObj.put("Name", record.getName().toString());
                    recordObj.put("TTL", record.getTtl());
                    recordObj.put("RData", record.getRData());
                    recordObj.put("Class", dnsClassToString(record.getDnsClass()));
                    recordObj.put("Type", dnsTypeToString(record.getType()));

                    records.put(recordObj);
                    if (record.getType() == 1 && ipv4 == null) {
                        ipv4 = record.getRData();
                    }

                    if (record.getType() == 28 && ipv6 == null) {
                        ipv6 = record.getRData();
                    }
                }
                // IPv4 wins when both exist; IPv6 is reported only when no A record came back, and
                // IP is omitted when neither did.
                if (ipv6 != null && ipv4 == null) {
                    result.put("IP", ipv6);
                } else if (ipv4 != null) {
                    result.put("IP", ipv4);
                }

                // DNSIP lists the gathered servers even when DNSSerIP chose the resolver.
                if (dnsProvidedList != null && dnsProvidedList.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (String ip : dnsProvidedList) {
                        array.put(ip);
                    }
                    result.put("DNSIP", array);
                }
                result.put("Ans", records);
                result.put("ClientStatus", 0);
            } else {
                return null;
            }

        } catch (SocketTimeoutException e) {
            // A resolver timeout gives -1, and the result keeps the placeholder Time and the empty
            // Ans.
            try {
                result.put("ClientStatus", -1);
            } catch (JSONException e1) {
                return null;
            }
        } catch (Exception e) {
            try {
                result.put("ClientStatus", -2);
            } catch (JSONException e1) {
                return null;
            }
        }
        return result;
    }

    /**
     * Resolves Host, pings the resulting address once through pingHost and parses the round-trip
     * time from the output. A missing Host returns ClientStatus -8 at once. pingHost error codes
     * become ClientStatus; output without a time line gives -1 when it reports 100% packet loss,
     * and otherwise status 0 with the raw output in Time.Error.
     */
    private static JSONObject probePing(JSONObject infos) {
        JSONObject result = new JSONObject();

        try {
            result.put("Type", TYPE_PING);
            result.put("TaskID", infos.getString("TaskID"));

            Date now = new Date();
            long timestamp = now.getTime();
            result.put("IssuedTimestamp", timestamp/1000);
            result.put("IP", "");
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", -1);
        } catch (JSONException ex) {
            return null;
        }

        String host;
        int timeout;
        if (!infos.has("Host")) {
            try {
                result.put("ClientStatus", -8);
            } catch (JSONException e) {
                return null;
            }

            return result;
        } else {
            try {
                host = infos.getString("Host");
                // Timeout defaults to 60 seconds and is passed to ping as its -W wait.
                timeout = 60;

                if (infos.has("Timeout")) {
                    timeout = infos.getInt("Timeout");
                }

            } catch (JSONException ex) {
                return null;
            }
        }

        try {
            long start = SystemClock.elapsedRealtime();
            // Pinging the resolved address rather than the name keeps resolution out of the ping,
            // so the DNS time can be reported separately.
            InetAddress inetAddress = InetAddress.getByName(host);
            long end = SystemClock.elapsedRealtime();

            final String ipaddr = inetAddress.getHostAddress();
            result.put("IP", ipaddr);
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", end - start);
            timeObj.put("Error", "");
            result.put("Time", timeObj);

            AtomicInteger status = new AtomicInteger(0);
            // ttl -1 leaves out the -t option.
            String output = pingHost(ipaddr, timeout, -1, status);
            int err = status.get();

            // pingHost codes pass straight through: -10 for a missing binary, -7 or -2 for
            // exceptions.
            if (err != 0 || output == null) {
                if (err == 0) {
                    err = -2;
                }

                result.put("ClientStatus", err);
            } else {
                // DOTALL lets .* span the other lines, so the pattern matches when any line
                // carries the icmp_seq, ttl and time fields; "64 bytes from h: icmp_seq=1 ttl=57
                // time=12.3 ms" yields RTT 12.3.
                Pattern pattern = Pattern.compile(".*icmp_seq=\\d+ ttl=\\d+ time=([\\d.]+) ms.*", Pattern.DOTALL);
                Matcher matcher = pattern.matcher(output);
                if (matcher.matches()) {
                    timeObj.put("RTT", Double.parseDouble(matcher.group(1)));
                    timeObj.put("Error", "");
                } else {
                    // ping prints 100% packet loss when no reply arrives within -W, and this maps
                    // to -1 like the other probes' timeouts.
                    if (output.contains("100% packet loss")) {
                        result.put("ClientStatus", -1);
                    } else {
                        timeObj.put("Error", output);
                    }
                }
            }
            result.put("Time", timeObj);
            // Only pingHost errors and packet loss set a status first; every other path, including
            // unparsed output, reports 0.
            if (!result.has("ClientStatus")) {
                result.put("ClientStatus", 0);
            }

        } catch (UnknownHostException e) {
            try {
                result.put("ClientStatus", -7);
            } catch (JSONException e1) {
                return null;
            }
        } catch (Exception e) {
            try {
                result.put("ClientStatus", -2);
            } catch (JSONException e1) {
                return null;
            }
        }

        return result;
    }

    /**
     * Approximates a traceroute by pinging the destination with TTL 1, 2, and so on up to MaxTTL
     * (default 64), each ping waiting WaitTime seconds (default 5), and records one entry per hop
     * in Time.RTTs. A hop whose output mentions the time to live yields a router IP, which is then
     * pinged without a TTL limit for its own RTT; a reply from the destination adds its IP and RTT
     * and ends the trace. Before each hop the loop checks whether Timeout seconds (default 60)
     * have passed.
     */
    private static JSONObject probeTraceroute(JSONObject infos) {
        JSONObject result = new JSONObject();

        try {
            result.put("Type", TYPE_TRACEROUTE);
            result.put("TaskID", infos.getString("TaskID"));

            Date now = new Date();
            long timestamp = now.getTime();
            result.put("IssuedTimestamp", timestamp/1000);
            result.put("IP", "");
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", -1);
            timeObj.put("RTTs", new JSONArray());
            result.put("Time", timeObj);
        } catch (JSONException ex) {
            return null;
        }

        String host;
        int waittime;
        int timeout;
        int maxttl;

        if (!infos.has("Host")) {
            try {
                result.put("ClientStatus", -8);
            } catch (JSONException e) {
                return null;
            }

            return result;
        } else {
            try {
                host = infos.getString("Host");
                waittime = 5;
                if (infos.has("WaitTime")) {
                    waittime = infos.getInt("WaitTime");
                }
                // timeout is held in milliseconds here, unlike the other probes, which keep
                // seconds until the comparison.
                timeout = 60000;
                if (infos.has("Timeout")) {
                    timeout = infos.getInt("Timeout") * 1000;
                }
                maxttl = 64;
                if (infos.has("MaxTTL")) {
                    maxttl = infos.getInt("MaxTTL");
                }

            } catch (JSONException ex) {
                return null;
            }
        }

        try {
            long start = SystemClock.elapsedRealtime();
            InetAddress inetAddress = InetAddress.getByName(host);
            long end = SystemClock.elapsedRealtime();

            final String ipaddr = inetAddress.getHostAddress();
            result.put("IP", ipaddr);

            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", end - start);

            AtomicInteger status = new AtomicInteger(0);
            JSONArray hops = new JSONArray();

            String line;
            String output;
            int err;
            // The first IP pattern takes the address in parentheses from "From name (a.b.c.d):
            // ..."; the second handles "From a.b.c.d: ..." without a name.
            Pattern rttPattern = Pattern.compile(".*icmp_seq=\\d+ ttl=\\d+ time=([\\d.]+) ms.*", Pattern.DOTALL);
            Pattern timeExceedingIPPattern = Pattern.compile(".*From .*\\(([\\d.]+)\\):.*", Pattern.DOTALL);
            Pattern timeExceedingIP2Pattern = Pattern.compile(".*From ([\\d.]+):.*", Pattern.DOTALL);

            Matcher matcher;
            long tracerouteBegin = SystemClock.elapsedRealtime();
            String traceIP;
            for (int i=1; i<=maxttl; i++) {
                traceIP = null;
                // The check runs only before a hop starts, so the last hop can overrun Timeout by
                // the length of its pings.
                if ((SystemClock.elapsedRealtime() - tracerouteBegin) > timeout) {
                    break;
                }

                status.set(0);
                output = pingHost(ipaddr, waittime, i, status);
                err = status.get();

                // A missing ping binary stops the trace with -10; any other failure records an
                // empty hop and moves on to the next TTL.
                if (output == null || err != 0) {
                    // Ping binary not available
                    if (err == -10) {
                        result.put("ClientStatus", err);
                        break;
                    }

                    line = new JSONObject().toString();
                } else {
                    // Output mentioning "Time to live" means a router dropped the packet, and its
                    // address is pulled from the From line.
                    if (output.contains("Time to live")) {
                        // Time Exceeding
                        matcher = timeExceedingIPPattern.matcher(output);
                        if (matcher.matches()) {
                            traceIP = matcher.group(1);
                        } else {
                            matcher = timeExceedingIP2Pattern.matcher(output);
                            if (matcher.matches()) {
                                traceIP = matcher.group(1);
                            }
                        }
                    } else {
                        // A timed reply means the destination was reached at this TTL; it is added
                        // with the destination IP and the loop exits, skipping the hops.put at the
                        // bottom.
                        matcher = rttPattern.matcher(output);
                        if (matcher.matches()) {
                            double rttDouble = Double.parseDouble(matcher.group(1));
                            hops.put(new JSONObject()
                                    .put("IP", ipaddr)
                                    .put("RTT", rttDouble));
                            break;
                        }
                    }

                    // With no router IP, a silent hop becomes an empty object, and any other
                    // unmatched output, including a reply without a time line, is kept as Error.
                    if (traceIP == null) {
                        if (output.contains("100% packet loss")) {
                            line = new JSONObject().toString();
                        } else {
                            line = new JSONObject().put("Error", output).toString();
                        }
                    } else {
                        // The router is pinged again without a TTL so its own RTT can be attached;
                        // if that ping fails or does not parse, the entry holds only the IP.
                        JSONObject holder = new JSONObject().put("IP", traceIP);
                        status.set(0);
                        output = pingHost(traceIP, waittime, -1, status);
                        err = status.get();

                        if (output != null && err == 0) {
                            matcher = rttPattern.matcher(output);
                            if (matcher.matches()) {
                                double rttDouble = Double.parseDouble(matcher.group(1));
                                holder.put("RTT", rttDouble);
                            }
                        }

                        line = holder.toString();
                    }
                }

                // Each hop is built as a JSON string and parsed back into an object here; every
                // branch that reaches this line has assigned line.
                hops.put(new JSONObject(line));
            }

            // When no hop was recorded, the placeholder empty RTTs array stays in place.
            if (hops.length() > 0) {
                timeObj.put("RTTs", hops);
            }
            result.put("Time", timeObj);
            // ClientStatus stays 0 unless the ping binary was missing.
            if (!result.has("ClientStatus")) {
                result.put("ClientStatus", 0);
            }
        } catch (UnknownHostException e) {
            try {
                // -7 comes from resolving Host, before any hop runs.
                result.put("ClientStatus", -7);
            } catch (JSONException e1) {
                return null;
            }
        } catch (Exception e) {
            try {
                result.put("ClientStatus", -2);
            } catch (JSONException e1) {
                return null;
            }
        }

        return result;
    }
}
