/*
 * Declares two no-argument callbacks for listeners to implement.
 */
package com.calvozo.gogonetpas.core.detection;

public interface DetectionThreadListener {

    void onChangeMultiple();

    void onChangeEntrance();
}
