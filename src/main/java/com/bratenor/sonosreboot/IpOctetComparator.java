package com.bratenor.sonosreboot;

import java.util.Comparator;
import java.util.Map;

class IpOctetComparator implements Comparator {

    final DeviceListUpdater updater;

    IpOctetComparator(DeviceListUpdater deviceupdater) {
        this.updater = deviceupdater;
    }

    public int compareByIpOctet(Map deviceMap1, Map deviceMap2) {

        int devicemap1ipoctet, devicemap2ipoctet;

        devicemap1ipoctet = Integer.parseInt(
                ((String)(((Map) (deviceMap1)).get("Second Line")))
                        .substring(
                                ((String)(((Map) (deviceMap1)).get("Second Line"))).lastIndexOf(".") + 1,
                                ((String)(((Map) (deviceMap1)).get("Second Line"))).indexOf("[") - 1
                        ));
        devicemap2ipoctet = Integer.parseInt(
                ((String)(((Map) (deviceMap2)).get("Second Line")))
                        .substring(
                                ((String)(((Map) (deviceMap2)).get("Second Line"))).lastIndexOf(".") + 1,
                                ((String)(((Map) (deviceMap2)).get("Second Line"))).indexOf("[") - 1
                        ));

        //ascending order
        return devicemap1ipoctet - devicemap2ipoctet;
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByIpOctet((Map) lhs, (Map) rhs);
    }
}
