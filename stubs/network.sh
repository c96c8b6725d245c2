#!/usr/bin/env bash
# Stand-in home network (root, ip netns, veth): the phone's namespace sonos-phone at 10.77.0.1/24
# with the MAC-vendor replacement on its loopback, bridged to one namespace per host, each with its
# own MAC so that it answers ARP for real: two stand-in players and a host that is not a Sonos one.
# Usage: stubs/network.sh up|down
set -u
cd "$(dirname "$0")"
hosts=(
    "sonos-kitchen 10.77.0.12 54:2a:1b:00:00:12 Kitchen PLAY:1"
    "sonos-living 10.77.0.3 00:04:3c:00:00:03 Living_Room PLAY:5"
    "sonos-other 10.77.0.7 00:1b:63:00:00:07"
)

down() {
    [ -f /tmp/sonos-stubs.pids ] && kill $(cat /tmp/sonos-stubs.pids) 2>/dev/null
    rm -f /tmp/sonos-stubs.pids
    ip netns del sonos-phone 2>/dev/null
    for host in "${hosts[@]}"; do ip netns del ${host%% *} 2>/dev/null; done
    return 0
}

up() {
    down
    set -e
    ip netns add sonos-phone
    ip -n sonos-phone link set lo up
    ip -n sonos-phone link add br0 type bridge
    ip -n sonos-phone addr add 10.77.0.1/24 dev br0
    ip -n sonos-phone link set br0 up
    ip netns exec sonos-phone java MacVendors.java & echo $! >> /tmp/sonos-stubs.pids
    servers=127.0.0.1/80
    for host in "${hosts[@]}"; do
        read -r ns ip mac room model <<< "$host"
        ip netns add $ns
        ip -n $ns link set lo up
        ip -n sonos-phone link add v-$ns type veth peer name eth0 netns $ns
        ip -n sonos-phone link set v-$ns master br0 up
        ip -n $ns link set eth0 address $mac
        ip -n $ns addr add $ip/24 dev eth0
        ip -n $ns link set eth0 up
        if [ -n "$model" ]; then
            ip netns exec $ns java SonosPlayer.java $ip "${room//_/ }" "$model" & echo $! >> /tmp/sonos-stubs.pids
            servers+=" $ip/1400"
        fi
    done
    # Waits until the servers answer, from the phone's side.
    for server in $servers; do
        for try in $(seq 100); do
            ip netns exec sonos-phone bash -c "exec 3<>/dev/tcp/$server" 2>/dev/null && break
            sleep 0.2
        done
    done
}

"$1"
