/*
 * Holds a dnsjava Message; getSection copies each record of the requested section into a new array
 * of DnsRecord wrappers.
 */
package com.ixvirex.sdk.dns;

import org.xbill.DNS.Message;
import org.xbill.DNS.Record;

import java.util.List;

/**
 * A DNS query or response (on dnsjava).
 */
public class DnsMessage {
    final Message message;

    DnsMessage(Message message) {
        this.message = message;
    }

    public static DnsMessage newQuery(DnsRecord question) {
        return new DnsMessage(Message.newQuery(question.record));
    }

    public DnsRecord[] getSection(int section) {
        // A section with no records gives a zero-length array.
        List<Record> records = message.getSection(section);
        DnsRecord[] result = new DnsRecord[records.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new DnsRecord(records.get(i));
        }
        return result;
    }
}
