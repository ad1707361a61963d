/*
 * Wraps a dnsjava Name. fromString parses text relative to an origin, which must not be null;
 * passing ROOT as the origin makes a relative name absolute.
 */
package com.ixvirex.sdk.dns;

import org.xbill.DNS.Name;
import org.xbill.DNS.TextParseException;

/**
 * A domain name (on dnsjava).
 */
public class DnsName {
    public static final DnsName ROOT = new DnsName(Name.root);

    final Name name;

    DnsName(Name name) {
        this.name = name;
    }

    public static DnsName fromString(String s, DnsName origin) throws TextParseException {
        return new DnsName(Name.fromString(s, origin.name));
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
