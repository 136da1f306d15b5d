package com.calvozo.gogonetpas.core.vpn.dns;

import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

import java.nio.ByteBuffer;

public class DnsRecord {
    /**
     The answer, authority, and additional sections all share the same
     format: a variable number of resource records, where the number of
     records is specified in the corresponding count field in the header.
     Each resource record has the following format:
     <p>
     0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     |
     /                                               /
     /                      NAME                     /
     |                                               |
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     |                      TYPE                     |
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     |                     CLASS                     |
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     |                      TTL                      |
     |                                               |
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     |                   RDLENGTH                    |
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     |                     RDATA                     |
     /                                               /
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     <p>
     where:
     <p>
     NAME     a domain name to which this resource record pertains.
     <p>
     TYPE     two octets containing one of the RR type codes.  This
     field specifies the meaning of the data in the RDATA
     field.
     <p>
     CLASS    two octets which specify the class of the data in the
     RDATA field.
     <p>
     TTL      a 32 bit unsigned integer that specifies the time
     interval (in seconds) that the resource record may be
     cached before it should be discarded.  Zero values are
     interpreted to mean that the RR can only be used for the
     transaction in progress, and should not be cached.
     <p>
     RDLENGTH an unsigned 16 bit integer that specifies the length in
     octets of the RDATA field.
     <p>
     RDATA    a variable length string of octets that describes the
     resource.  The format of this information varies
     according to the TYPE and CLASS of the resource record.
     */
    public String Domain;  //NAME
    public short Type;     //TYPE
    public short DataLength; //RDLENGTH
    public byte[] Data;      //RDATA
    public int IP;
    public String CNAME;

    /**
     * Reads one resource record and leaves the buffer just after it. Overruns propagate to
     * DnsMessage.parse, which turns them into null.
     */
    public static DnsRecord parse(ByteBuffer buffer) {
        DnsRecord dnsRecord = new DnsRecord();
        // Array index where NAME starts.
        dnsRecord.mOffset = buffer.arrayOffset() + buffer.position();

        dnsRecord.Domain = DnsMessage.readName(buffer, buffer.arrayOffset());

        dnsRecord.Type = buffer.getShort();
        buffer.getShort(); // CLASS
        buffer.getInt();   // TTL
        // RDLENGTH arrives as a signed short. Mask it with 0xFFFF before using it as a length.
        dnsRecord.DataLength = buffer.getShort();

        // For type 5 the target is read with readName instead of skipping RDLENGTH bytes, so
        // parsing resumes right after that name and Data and IP stay unset.
        if (dnsRecord.Type == 0x05) {    //CNAME：返回的域名的地址
            dnsRecord.CNAME = DnsMessage.readName(buffer, buffer.arrayOffset());
        } else {                        //A：返回域名所对应的IP地址
            dnsRecord.Data = new byte[dnsRecord.DataLength & 0xFFFF];   //short发生转型丢失负号,所以我们转回去
            buffer.get(dnsRecord.Data);
            // Every type other than 5 lands here. IP is taken from the start of RDATA only for
            // type 1 (A); CNAME stays null.
            if (dnsRecord.Type == 0x01) dnsRecord.IP = ByteUtils.readInt(dnsRecord.Data, 0);
        }

        buffer.arrayOffset();
        buffer.position();
        return dnsRecord;
    }

    private int mOffset;
}
