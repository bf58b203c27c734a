// Stand-in for CheckVersionLib 2.x (com.allenliu.versionchecklib, not served): only what the app calls.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

import java.util.ArrayList;
import java.util.List;

/** Entry point: requestVersion() ... executeMission(context); cancelAllMission() stops them. */
public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();
    private final List<DownloadBuilder> missions = new ArrayList<>();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }

    void add(DownloadBuilder mission) {
        missions.add(mission);
    }

    public void cancelAllMission() {
        for (DownloadBuilder mission : new ArrayList<>(missions)) {
            mission.cancel();
        }
        missions.clear();
    }

    /** Used by DownloadBuilder.executeMission. */
    public static void register(DownloadBuilder mission) {
        INSTANCE.add(mission);
    }
}
