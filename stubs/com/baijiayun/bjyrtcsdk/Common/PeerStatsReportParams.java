/*
 * Plain stand-in for the video SDK's peer stats report settings (the SDK is not served by any
 * registry).
 */
package com.baijiayun.bjyrtcsdk.Common;

import java.util.ArrayList;

public class PeerStatsReportParams {
    final ArrayList<String> logServers;
    final String roomId;
    final String localUserId;
    final String token;
    final String username;
    final String sdkVersion;

    public PeerStatsReportParams(ArrayList<String> logServers, String roomId, String localUserId,
                                 String token, String username, String sdkVersion) {
        this.logServers = logServers;
        this.roomId = roomId;
        this.localUserId = localUserId;
        this.token = token;
        this.username = username;
        this.sdkVersion = sdkVersion;
    }
}
