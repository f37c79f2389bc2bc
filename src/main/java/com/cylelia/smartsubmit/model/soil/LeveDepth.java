/*
 * Wraps a single depth string so it can be passed around as a Serializable object.
 */
package com.cylelia.smartsubmit.model.soil;

import java.io.Serializable;

public class LeveDepth implements Serializable {

    public String value;

    public LeveDepth(String value) {
        this.value = value;
    }

}
