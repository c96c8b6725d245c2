/*
 * Device entry map whose equality depends only on its "Second Line" text (IP plus bracketed MAC),
 * so list lookups find an earlier report of the same host whatever its other keys hold.
 */
package com.bratenor.sonosreboot;

import java.util.HashMap;
import java.util.Map;

class DeviceEntryMap extends HashMap {

    final DeviceIdentifier identifier;
    DeviceEntryMap(DeviceIdentifier identifier) {
        this.identifier = identifier;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        }
        else if ((obj != null) && (obj instanceof HashMap)) {

            result = ((Map) obj).get("Second Line").equals(get("Second Line"));
        }
        return result;
    }
}
