/*
 * Wraps a dnsjava Record and reads its name, TTL, class, type and text data through it; getName
 * builds a new wrapper on each call.
 */
package com.ixvirex.sdk.dns;

import org.xbill.DNS.Record;

/**
 * A resource record (on dnsjava); the data is given in its text form.
 */
public class DnsRecord {
    final Record record;

    DnsRecord(Record record) {
        this.record = record;
    }

    /**
     * Builds a record with no data, the form DnsMessage.newQuery takes as the question.
     */
    public static DnsRecord newRecord(DnsName name, int type, int dclass) {
        return new DnsRecord(Record.newRecord(name.name, type, dclass));
    }

    public DnsName getName() {
        return new DnsName(record.getName());
    }

    public long getTtl() {
        return record.getTTL();
    }

    public String getRData() {
        return record.rdataToString();
    }

    public int getDnsClass() {
        return record.getDClass();
    }

    public int getType() {
        return record.getType();
    }
}
