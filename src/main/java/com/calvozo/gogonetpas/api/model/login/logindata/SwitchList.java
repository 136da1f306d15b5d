/*
 * Holds one flag, invite_open, as a Boolean that stays null until set and is returned boxed.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

public class SwitchList {

    private Boolean invite_open;

    public Boolean isInvite_open() {
        return invite_open;
    }

    public void setInvite_open(Boolean invite_open) {
        this.invite_open = invite_open;
    }
}
