package arp;

/**
 * One row of the kernel's ARP table ({@code /proc/net/arp}): a neighbour's IP and hardware address.
 */
public class ArpEntry {
    public String IPAddress;
    public String HWAddress;
}
