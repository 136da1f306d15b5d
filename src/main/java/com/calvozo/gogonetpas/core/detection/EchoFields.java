package com.calvozo.gogonetpas.core.detection;

/**
 * Constant field definitions of echo packets.
 * <p><h2>Packet format</h2>
 * 0 - 31 : echo back bytes
 * <br>32 - 33 : packet id
 * <br>34 - 35 : tunnel id
 * <br>36 - 43 : timestamp
 * </p>
 */

public interface EchoFields {

    int ECHO_BACK_CN_POS = 0;
    int ECHO_BACK_CN_LEN = 32;

    int ECHO_PACKET_ID_POS = ECHO_BACK_CN_POS + ECHO_BACK_CN_LEN;
    int ECHO_PACKET_ID_LEN = 2;

    int ECHO_TUNNEL_ID_POS = ECHO_PACKET_ID_POS + ECHO_PACKET_ID_LEN;
    int ECHO_TUNNEL_ID_LEN = 2;

    /**
     * Each position is the previous position plus its length, so the fields are contiguous: 32 + 2
     * + 2 + 8 = 44 bytes.
     */
    int ECHO_TIME_ID_POS = ECHO_TUNNEL_ID_POS + ECHO_TUNNEL_ID_LEN;
    int ECHO_TIME_ID_LEN = 8;
    //size 44
}
