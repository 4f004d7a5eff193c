/*
 * Mutable holder of runtime settings: control mode, starting as NONE_YET, plus accelerometer,
 * language, market, and sound and vibration flags that default on.
 */
package org.norreria.core.system;

import org.norreria.core.others.Markets;

public class InternalConfig {
    public enum CONTROL_OPTIONS {
        ACCELEROMETER,
        TOUCH,
        NONE_YET
    }

    public boolean accelerometer = false;
    public String language = "en_US";
    public CONTROL_OPTIONS control = CONTROL_OPTIONS.NONE_YET;
    public Markets market;

    public boolean settings_sound = true;
    public boolean settings_vibrate = true;
}
