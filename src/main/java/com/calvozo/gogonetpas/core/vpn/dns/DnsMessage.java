package com.calvozo.gogonetpas.core.vpn.dns;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DnsMessage {
    public DnsHeader header;
    public DnsQuestion[] questions;
    public DnsRecord[] answers;
    public DnsRecord[] authorities;
    public DnsRecord[] additionals;

    /**
     * Returns null when the buffer limit is under 12 or over 512, or when reading runs past the
     * end. Reading starts at the current position and advances it.
     */
    public static DnsMessage parse(ByteBuffer buffer) {
        if (buffer.limit() < 12) {
            return null;
        }
        if (buffer.limit() > 512) {
            return null;
        }

        DnsMessage message = new DnsMessage();
        try {
            buffer.limit();
            message.header = DnsHeader.parse(buffer);

            // Caps what the header may ask for at 2 questions and 50 records per section, read as
            // unsigned counts. This also bounds the arrays allocated below.
            if ((message.header.QuestionCount & 0xFFFF) > 2 || (message.header.ResourceCount & 0xFFFF) > 50 || (message.header.AResourceCount & 0xFFFF) > 50 || (message.header.EResourceCount & 0xFFFF) > 50) {
                return null;
            }

            message.questions = new DnsQuestion[message.header.QuestionCount];
            message.answers = new DnsRecord[message.header.ResourceCount];
            message.authorities = new DnsRecord[message.header.AResourceCount];
            message.additionals = new DnsRecord[message.header.EResourceCount];

            // Sections must be read in wire order (questions, answers, authorities, additionals),
            // because each parse starts where the previous one stopped.
            for (int i = 0; i < message.questions.length; i++) {
                message.questions[i] = DnsQuestion.parse(buffer);
            }

            for (int i = 0; i < message.answers.length; i++) {
                message.answers[i] = DnsRecord.parse(buffer);
            }

            for (int i = 0; i < message.authorities.length; i++) {
                message.authorities[i] = DnsRecord.parse(buffer);
            }

            for (int i = 0; i < message.additionals.length; i++) {
                message.additionals[i] = DnsRecord.parse(buffer);
            }
            return message;
        } catch (IndexOutOfBoundsException | BufferUnderflowException ex) {  //数组长度不够，报文不完整或格式不对时返回null
            ex.printStackTrace();
            return null;
        }
    }

    /**
     读取域名，请看规范4.1.4节
     <p>
     4.1.4. Message compression
     <p>
     In order to reduce the size of messages, the domain system utilizes a
     compression scheme which eliminates the repetition of domain names in a
     message.  In this scheme, an entire domain name or a list of labels at
     the end of a domain name is replaced with a pointer to a prior occurance
     (sic) of the same name.
     <p>
     The pointer takes the form of a two octet sequence:
     <p>
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     | 1  1|                OFFSET                   |
     +--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+--+
     <p>
     The first two bits are ones.  This allows a pointer to be distinguished
     from a label, since the label must begin with two zero bits because
     labels are restricted to 63 octets or less.  (The 10 and 01 combinations
     are reserved for future use.)  The OFFSET field specifies an offset from
     the start of the message (i.e., the first octet of the ID field in the
     domain header).  A zero offset specifies the first byte of the ID field,
     etc.
     <p>
     The compression scheme allows a domain name in a message to be
     represented as either:
     <p>
     - a sequence of labels ending in a zero octet
     <p>
     - a pointer
     <p>
     - a sequence of labels ending with a pointer
     */

    /**
     * @param buffer             当前buffer
     * @param initialBufferInset 消息起始在数组中的偏移量
     */
    public static String readName(ByteBuffer buffer, int initialBufferInset) {
        // Joins labels with dots until a zero byte, a pointer or the buffer end.
        // initialBufferInset is the array index of the message start. Callers pass arrayOffset(),
        // so the message must begin at buffer position 0.
        StringBuilder result = new StringBuilder();
        int len = 0;
        while (buffer.hasRemaining() && (( len = (buffer.get() & 0xFF)) > 0)) {
            if ((len & 0xC0) == 0xC0) { // pointer 高2位都为1时，映射到真正域名位置，低6位
                if (!buffer.hasRemaining()) {
                    return result.toString();
                }
                int labelStart = buffer.arrayOffset() + buffer.position() - 1;
                int pointer = buffer.get() & 0xFF;
                // The 14-bit offset is the low 6 bits of the first byte followed by all 8 of the
                // second. The bytes 0xC0 0x0C give 12.
                pointer |= (len & 0x3F) << 8;

                // Turns the message-relative pointer into an array index, so it can be compared
                // with labelStart.
                int offset = pointer + initialBufferInset;
                int end = buffer.arrayOffset() + buffer.limit();
                // 指针只能指向当前位置之前的内容，避免循环引用
                if (offset >= labelStart || end > buffer.array().length) {
                    return result.toString();
                }
                ByteBuffer newBuffer = ByteBuffer.wrap(buffer.array(), offset, end - offset);
                result.append(readName(newBuffer, initialBufferInset));
                return result.toString();
            } else {
                while (len > 0 && buffer.hasRemaining()) {
                    // Each byte becomes one char from 0 to 255, with no charset decoding.
                    result.append((char) (buffer.get() & 0xFF));
                    len--;
                }
                result.append('.');
            }
        }
        // Drops the trailing dot only if the last label was read in full; a label cut off at the
        // buffer end keeps it. A lone zero byte gives an empty string.
        if (len == 0 && result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

}
