/*
 * Tests NetworkProbe.executeTasks, which takes a JSON spec of probe items and returns a JSON array
 * of results in the same order. spec wraps the items under STSpec with an Expired time in seconds
 * and sets Timing to 1 on each, and run gives ten minutes of validity. Each test starts its own
 * loopback server, whether HTTP, TCP or UDP echo, or DNS, and checks ClientStatus, sizes, IP and
 * timings. System properties point the DNS port and the ping binary at test values. The tests pair
 * type 0x80 with HTTP, 0x82 TCP, 0x83 UDP, 0x84 DNS, 0x85 ping and 0x86 traceroute.
 */
package com.ixvirex.sdk.core.priv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Section;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkProbeTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private static JSONObject spec(long expired, JSONObject... items) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            // put changes and returns the same object, so the caller's item gains Timing as well.
            array.put(item.put("Timing", 1));
        }
        return new JSONObject().put("STSpec", new JSONObject().put("Expired", expired).put("Item", array));
    }

    private static JSONArray run(JSONObject... items) throws Exception {
        // Expired is in Unix seconds: milliseconds / 1000 plus 600 is ten minutes ahead.
        return NetworkProbe.executeTasks(spec(new Date().getTime() / 1000 + 600, items));
    }

    private static JSONObject item(int type, String id) throws Exception {
        return new JSONObject().put("Type", type).put("TaskID", id);
    }

    private static JSONObject socketItem(int type, String id, int port, int timeout) throws Exception {
        // "aGVsbG8=" is "hello"
        return item(type, id).put("Host", "127.0.0.1").put("Port", port).put("Payload", "aGVsbG8=")
                .put("ExpectedSize", 5).put("Timeout", timeout);
    }

    @Test
    public void httpProbeReportsStatusSizesAndChecks() throws Exception {
        byte[] page = "probe page".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, read back through getAddress, and backlog 0
        // uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            String md5 = "caff6865d722717bff4a4bad306d7763";
            // Four HTTP items: one meant to pass every check, one expecting one byte too many, one
            // whose MD5 has its first hex digit changed, and a POST with no payload.
            JSONArray results = run(
                    item(0x80, "ok").put("URL", url).put("Method", "POST").put("Payload", "aGVsbG8=")
                            .put("ExpectedSize", page.length).put("MD5", md5),
                    item(0x80, "size").put("URL", url).put("Method", "GET").put("ExpectedSize", page.length + 1),
                    item(0x80, "md5").put("URL", url).put("Method", "GET").put("MD5", "0" + md5.substring(1)),
                    item(0x80, "post").put("URL", url).put("Method", "POST").put("ExpectedSize", page.length));

            JSONObject ok = results.getJSONObject(0);
            assertEquals(0, ok.getInt("ClientStatus"));
            assertEquals(200, ok.getInt("HttpStatus"));
            // ULSize counts the 5 payload bytes after decoding, not the 8 Base64 characters.
            assertEquals(5, ok.getInt("ULSize"));
            assertEquals(page.length, ok.getInt("DLSize"));
            assertEquals("127.0.0.1", ok.getString("IP"));
            assertTrue(ok.getJSONObject("Time").getLong("Connect") >= 0);
            // A size mismatch reports -6 and an MD5 mismatch -5, while the POST without a payload
            // still gets 200.
            assertEquals(-6, results.getJSONObject(1).getInt("ClientStatus"));
            assertEquals(-5, results.getJSONObject(2).getInt("ClientStatus"));
            assertEquals(200, results.getJSONObject(3).getInt("HttpStatus"));
            // A spec whose Expired lies one second in the past runs nothing and returns null.
            assertNull(NetworkProbe.executeTasks(spec(new Date().getTime() / 1000 - 1, item(0x80, "late"))));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tcpAndUdpProbesGetTheEcho() throws Exception {
        // Loopback with port 0 and backlog 1; the thread below serves one connection and echoes up
        // to 5 bytes.
        ServerSocket tcp = new ServerSocket(0, 1, LOOPBACK);
        DatagramSocket udp = new DatagramSocket(0, LOOPBACK);
        new Thread(() -> {
            try (Socket client = tcp.accept()) {
                InputStream in = client.getInputStream();
                byte[] buffer = new byte[5];
                int n = in.read(buffer);
                client.getOutputStream().write(buffer, 0, n);
            } catch (Exception ignored) {
            }
        }).start();
        new Thread(() -> {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[64], 64);
                udp.receive(packet);
                // Sending the received packet back reaches its sender, because receive sets the
                // packet's address to the source.
                udp.send(packet);
            } catch (Exception ignored) {
            }
        }).start();
        // Binding and then closing a socket yields a local port with nothing listening, used for
        // the refused and silent cases.
        ServerSocket closed = new ServerSocket(0, 1, LOOPBACK);
        closed.close();
        try {
            // Every item has Timeout 5 except the silent UDP one, which gets 1 so the wait for an
            // answer that never comes stays short.
            JSONArray results = run(socketItem(0x82, "tcp", tcp.getLocalPort(), 5),
                    socketItem(0x83, "udp", udp.getLocalPort(), 5),
                    socketItem(0x82, "refused", closed.getLocalPort(), 5),
                    socketItem(0x83, "silent", closed.getLocalPort(), 1));

            for (int i = 0; i < 2; i++) {
                JSONObject echo = results.getJSONObject(i);
                assertEquals(0, echo.getInt("ClientStatus"));
                assertEquals("127.0.0.1", echo.getString("IP"));
                assertEquals(5, echo.getInt("ULSize"));
                assertEquals(5, echo.getInt("DLSize"));
                assertTrue(echo.getJSONObject("Time").getLong("TTFB") >= 0);
            }
            // TCP to the closed port reports -2, and UDP with no answer within its timeout reports
            // -1.
            assertEquals(-2, results.getJSONObject(2).getInt("ClientStatus"));
            assertEquals(-1, results.getJSONObject(3).getInt("ClientStatus"));
        } finally {
            tcp.close();
            udp.close();
        }
    }

    @Test
    public void dnsProbeAsksTheSystemDnsServer() throws Exception {
        DatagramSocket dns = new DatagramSocket(0, LOOPBACK);
        new Thread(() -> {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                dns.receive(packet);
                Message query = new Message(packet.getData());
                Message answer = new Message(query.getHeader().getID());
                answer.getHeader().setFlag(Flags.QR);
                // The answer keeps the query's ID and question and sets QR, which lets the asker
                // match it as the reply.
                answer.addRecord(query.getQuestion(), Section.QUESTION);
                answer.addRecord(new ARecord(query.getQuestion().getName(), DClass.IN, 300,
                        InetAddress.getByName("10.1.2.3")), Section.ANSWER);
                byte[] wire = answer.toWire();
                // The probe drops answers that took no time on the (paused) clock
                ShadowSystemClock.advanceBy(Duration.ofMillis(3));
                dns.send(new DatagramPacket(wire, wire.length, packet.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
        // The ixvirex.dns.port property gives the probe this socket's port; the server address is
        // set on the networks below.
        System.setProperty("ixvirex.dns.port", String.valueOf(dns.getLocalPort()));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.addDnsServer(LOOPBACK);
        // Every network of the shadowed ConnectivityManager gets loopback as its only DNS server,
        // so whichever one the probe reads, it asks 127.0.0.1.
        for (Network network : connectivity.getAllNetworks()) {
            shadowOf(connectivity).setLinkProperties(network, link);
        }
        try {
            JSONObject result = run(item(0x84, "dns").put("Host", "probe.example").put("Timeout", 5)).getJSONObject(0);

            assertEquals(0, result.getInt("ClientStatus"));
            assertEquals("127.0.0.1", result.getJSONArray("DNSIP").getString(0));
            assertEquals("10.1.2.3", result.getString("IP"));
            JSONObject answer = result.getJSONArray("Ans").getJSONObject(0);
            // The name ends in a dot because DNS records hold fully qualified names.
            assertEquals("probe.example.", answer.getString("Name"));
            assertEquals(300, answer.getInt("TTL"));
            assertEquals("10.1.2.3", answer.getString("RData"));
            assertEquals("IN", answer.getString("Class"));
            assertEquals("A", answer.getString("Type"));
        } finally {
            dns.close();
        }
    }

    @Test
    public void pingAndTracerouteNeedThePingBinary() throws Exception {
        // A path that does not exist leaves both ping and traceroute unable to run, which each
        // reports as -10.
        System.setProperty("ixvirex.ping", "/nonexistent/ping");
        JSONArray results = run(item(0x85, "ping").put("Host", "127.0.0.1"),
                item(0x86, "trace").put("Host", "127.0.0.1"));

        assertEquals(-10, results.getJSONObject(0).getInt("ClientStatus"));
        assertEquals(-10, results.getJSONObject(1).getInt("ClientStatus"));
    }
}
