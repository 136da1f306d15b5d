/*
 * Reads and writes the fields of a 32-byte packet header at fixed offsets in a byte array, and
 * hides header and body with XOR. The header is masked with the key byte at offset 3, and the body
 * is XORed with entries of a static table picked by that key and each byte's position. On receipt,
 * prepareBody unmasks the header first, since the body step reads the length from bytes 0-1.
 * Before sending, nextPacket writes the length, advances the key, scrambles the body and masks the
 * header last.
 */
package com.calvozo.gogonetpas.core.vpn.packet;

import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

public class PacketHeader implements HeaderSpec {
    public byte[] buffer;
    public int length;

    // XOR key table for the packet body, indexed from the mask key in buffer[3]. Both ends build it
    // at class load from a fixed-seed linear congruential sequence, long enough for a 10000-byte
    // frame at any key (0 to 255).
    private static short[] scrambleTable = buildScrambleTable(10000 + 256);

    /**
     * Integer overflow wraps each step modulo 2^32, and bits 16 to 23 of the state give each
     * entry, so every value is 0 to 255.
     */
    private static short[] buildScrambleTable(int size) {
        short[] table = new short[size];
        int state = 0x2F6B1D37;
        for (int i = 0; i < size; i++) {
            state = state * 1103515245 + 12345;
            table[i] = (short) ((state >>> 16) & 0xFF);
        }
        return table;
    }


    public PacketHeader(byte[] buffer, int length) {
        this.buffer = buffer;
        this.length = length;
    }

    public PacketHeader(byte[] buffer) {
        this.buffer = buffer;
    }

    public static int headerSize = 32;

    public boolean scrambleBody() {
        // Body byte i uses entry i - 32 + key, so with key 5 byte 32 uses entry 5 and byte 40 uses
        // entry 13; XOR makes the same call both scramble and unscramble.
        int scrambleBase = ((int)this.buffer[3]) & 0xFF;
        length = getLength();
        for(int i = headerSize; i < length; i++) {
            this.buffer[i] = (byte)(this.buffer[i] ^ (byte)scrambleTable[i + scrambleBase - headerSize]);
        }

        return true;
    }

    //正方向
    public void rescrambleBody() {
        // Uses the length field rather than the header, so it does nothing while length is still 0
        // from the one-argument constructor.
        int scrambleBase = ((int)this.buffer[3]) & 0xFF;
        for(int i = headerSize; i < length; i++) {
            this.buffer[i] = (byte)(this.buffer[i] ^ (byte)scrambleTable[i + scrambleBase - headerSize]);
        }
    }

    public boolean prepareBody() {
        unmaskHeader();
        return scrambleBody();
    }

    private void maskHeader() {
        byte mask = this.buffer[3];
        for(int i = 0; i < headerSize; i++) {
            this.buffer[i] ^= mask;
        }
        // XORing the key byte with itself gives zero, so byte 3 is put back to leave the key
        // readable by the receiver.
        this.buffer[3] = mask;
    }

    public void unmaskHeader() {
        byte mask = this.buffer[3];
        for(int i = 0; i < headerSize; i++) {
            buffer[i] ^= mask;
        }
        buffer[3] = mask;
    }

    public void setFlags(byte flags) {
        this.buffer[6] = flags;
    }

    public void setLength(int length) {
        ByteUtils.writeShort(this.buffer, 0, (short) length);
    }

    public void setSpeed(byte speed) {
        this.buffer[4] = speed;
        this.buffer[5] = 0;
    }

    public void setMaskKey(byte maskKey) {
        this.buffer[3] = maskKey;
    }

    public void setVersion(byte version) {
        this.buffer[2] = version;
    }

    public void setUid(int uid) {
        ByteUtils.writeInt(this.buffer, 8, uid);
    }

    public int getLength() {
        return ByteUtils.readUnsignedShort(buffer, 0);
    }

    public short getVersion() {
        // Masking with 0xFF gives 0 to 255 rather than a signed byte.
        return (short) ((((int) this.buffer[2]) & 0xFF));
    }

    public void setSequence(int sequenceNumber) {
        ByteUtils.writeInt(buffer, 24, sequenceNumber);
    }

    public void setCheck(byte check) {
        this.buffer[7] = check;
    }

    public void setExitIp(int exitIp) {
        ByteUtils.writeInt(this.buffer, 20, exitIp);
    }

    public void setTransferIp(int transferIp){
        ByteUtils.writeInt(this.buffer, 16, transferIp);
    }

    public long getSequence() {
        // The long mask returns the sequence unsigned, 0 to 2^32 - 1.
        return ByteUtils.readInt(buffer, 24) & 0xFFFFFFFFL;
    }

    public void setSourcePort(short sourcePort) {
        ByteUtils.writeShort(buffer, 28, sourcePort);
    }

    public void setDestPort(short destinationPort) {
        ByteUtils.writeShort(buffer, 30, destinationPort);
    }

    public void setEntranceIp(int entranceIp) {
        ByteUtils.writeInt(this.buffer, 12, entranceIp);
    }

    public void nextPacket() {
        setLength(length);

        // A zero key is replaced by one from the clock; otherwise it steps by one, wrapping 127 to
        // -128 and -1 to 0.
        if (buffer[3] == 0) {
            buffer[3] = (byte) (System.currentTimeMillis() % 256);
        } else {
            buffer[3]++;
        }
        rescrambleBody();
        maskHeader();
    }
}
