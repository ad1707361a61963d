package com.ixvirex.sdk.dns;

import org.xbill.DNS.Lookup;

public class DnsResolverFactory {

    /** A resolver over the system's DNS servers. */
    public static DnsResolver getDefaultResolver() {
        return new SimpleDnsResolver(Lookup.getDefaultResolver());
    }
}
