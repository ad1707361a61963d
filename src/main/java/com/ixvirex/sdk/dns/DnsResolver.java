/*
 * Sends a DNS query message and returns the response, with a timeout set in seconds.
 */
package com.ixvirex.sdk.dns;

import java.io.IOException;

public interface DnsResolver {
    void setTimeout(int seconds);

    DnsMessage send(DnsMessage query) throws IOException;
}
