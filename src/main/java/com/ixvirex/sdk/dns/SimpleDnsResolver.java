/*
 * Adapts a dnsjava Resolver to DnsResolver: the whole-second timeout becomes a Duration, and send
 * unwraps the query and wraps the response.
 */
package com.ixvirex.sdk.dns;

import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

import java.io.IOException;
import java.net.UnknownHostException;
import java.time.Duration;

/**
 * Asks one DNS server over UDP (on dnsjava); the port is the setting "ixvirex.dns.port", 53 by default.
 */
public class SimpleDnsResolver implements DnsResolver {
    private final Resolver resolver;

    public SimpleDnsResolver(String serverIp) throws UnknownHostException {
        this(new SimpleResolver(serverIp));
        // Integer.getInteger reads a JVM system property and falls back to 53 when it is missing
        // or not a number.
        resolver.setPort(Integer.getInteger("ixvirex.dns.port", 53));
    }

    /**
     * The factory's path; it leaves the system resolver's port as it is.
     */
    SimpleDnsResolver(Resolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void setTimeout(int seconds) {
        resolver.setTimeout(Duration.ofSeconds(seconds));
    }

    @Override
    public DnsMessage send(DnsMessage query) throws IOException {
        return new DnsMessage(resolver.send(query.message));
    }
}
