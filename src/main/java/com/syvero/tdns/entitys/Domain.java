/*
 * Keeps a domain name with its list of IP addresses and hands them out in turn. next() reads the
 * cursor pc under the object's lock, wraps it to zero past the end and advances it, while first()
 * takes index 0; both record their pick as currentIp.
 */
package com.syvero.tdns.entitys;

import java.util.List;

public class Domain {
    private String domain;
    private int pc;
    private String currentIp;
    private List<String> ips;//ip列表

    public Domain(String domain, List<String> ips) {
        this.domain = domain;
        this.ips = ips;
    }

    public String next() {
        String ip = "";
        if (ips.size() > 0) {
            synchronized (this) {
                // This check also resets a cursor left out of range by setPc or by a shorter list:
                // with three addresses, pc 3 gives index 0. With an empty list, next() returns ""
                // and stores "" as currentIp.
                if (pc > ips.size() - 1) {
                    pc = 0;
                }
                ip = ips.get(pc);
                pc++;
            }
        }
        currentIp = ip;
        return ip;
    }

    public List<String> getIpList() {
        return ips;
    }

    public String first() {
        if (ips == null) {
            return "";
        }
        currentIp = ips.get(0);
        return currentIp;
    }

    public String getDomain() {
        return domain;
    }

    public String getCurrentIp() {
        return currentIp;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }


    public void setIps(List<String> ips) {
        this.ips = ips;
    }


    public void setCurrentIp(String currentIp) {
        this.currentIp = currentIp;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }
}
