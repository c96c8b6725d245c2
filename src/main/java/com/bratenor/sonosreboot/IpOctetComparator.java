/*
 * Sorts device maps in ascending order by the last octet of the IP at the start of their "Second
 * Line" text.
 */
package com.bratenor.sonosreboot;

import java.util.Comparator;
import java.util.Map;

class IpOctetComparator implements Comparator {

    final DeviceListUpdater updater;

    IpOctetComparator(DeviceListUpdater updater) {
        this.updater = updater;
    }

    public int compareByIpOctet(Map deviceMap1, Map deviceMap2) {

        int lastOctet1, lastOctet2;

        lastOctet1 = Integer.parseInt(
                ((String)(deviceMap1.get("Second Line")))
                        .substring(
                                ((String)(deviceMap1.get("Second Line"))).lastIndexOf(".") + 1,
                                ((String)(deviceMap1.get("Second Line"))).indexOf("[") - 1
                        ));
        lastOctet2 = Integer.parseInt(
                ((String)(deviceMap2.get("Second Line")))
                        .substring(
                                ((String)(deviceMap2.get("Second Line"))).lastIndexOf(".") + 1,
                                ((String)(deviceMap2.get("Second Line"))).indexOf("[") - 1
                        ));

        //ascending order
        return lastOctet1 - lastOctet2;
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        // Every element must be a Map whose "Second Line" has that form, or the cast or the number
        // parse throws during the sort.
        return compareByIpOctet((Map) lhs, (Map) rhs);
    }
}
