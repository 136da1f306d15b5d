/*
 * Holds four boolean flags, each with a plain getter and setter. Every flag is false until its
 * setter is called.
 */
package com.calvozo.gogonetpas.api.model.start;

public class SwitchList {
   /**
    * The "is" getter prefix is added on top of the field's own "is_" prefix, which gives
    * isIs_debug.
    */
   private boolean is_debug;

   private boolean all_tcp;
   private boolean all_udp;
   private boolean gateway;

    public boolean isIs_debug() {
        return is_debug;
    }

    public void setIs_debug(boolean is_debug) {
        this.is_debug = is_debug;
    }

    public boolean isAll_tcp() {
        return all_tcp;
    }

    public void setAll_tcp(boolean all_tcp) {
        this.all_tcp = all_tcp;
    }

    public boolean isAll_udp() {
        return all_udp;
    }

    public void setAll_udp(boolean all_udp) {
        this.all_udp = all_udp;
    }

    public boolean isGateway() {
        return gateway;
    }

    public void setGateway(boolean gateway) {
        this.gateway = gateway;
    }
}
