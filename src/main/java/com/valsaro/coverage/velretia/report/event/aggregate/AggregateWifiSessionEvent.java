/*
 * Tracks wifi sessions for one app session and user id in a list that callers add to and remove
 * from. The public counters for sessions established and terminated and for wifi enabled and
 * disabled are set by callers; nothing here updates them.
 */
package com.valsaro.coverage.velretia.report.event.aggregate;

import com.valsaro.coverage.frameworks.report.event.AggregateEventData;

import java.util.ArrayList;
import java.util.List;

import com.valsaro.coverage.velretia.network.wifiusage.WifiSessionModel;

public class AggregateWifiSessionEvent extends AggregateEventData {
    public int sessions_established;
    public int sessions_terminated;
    private List<WifiSessionModel> sessions = new ArrayList();
    public int wifi_disabled_count;
    public int wifi_enabled_count;

    public AggregateWifiSessionEvent(String appSession, String uid) {
        super(appSession, uid);
    }

    public void addWifiSession(WifiSessionModel newSession) {
        this.sessions.add(newSession);
    }

    public List<WifiSessionModel> getWiFiSessionsList() {
        return this.sessions;
    }

    /**
     * Removes only the first entry equal to the argument. A session that is not in the list leaves
     * it unchanged.
     */
    public void removeWifiSession(WifiSessionModel session) {
        List<WifiSessionModel> list = this.sessions;
        if (list != null) {
            list.remove(session);
        }
    }
}
