/*
 * Wraps one Version object; it stays null until setVersion runs and is returned exactly as stored.
 */
package com.calvozo.gogonetpas.api.model.check_version;

import com.calvozo.gogonetpas.api.model.preprocess.Version;

public class CheckVersionData {
    /**
     * Package-private, so classes in check_version can read or assign it without the accessors.
     */
    Version version;

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
