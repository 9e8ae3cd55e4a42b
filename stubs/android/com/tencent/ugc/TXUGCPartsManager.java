// Stand-in for the Tencent UGC SDK's TXUGCPartsManager (the served AAR holds only Arm native code): the parts
// (pause-separated segments) of the current recording, by length.
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {

    private final List<Long> mPartDurations = new ArrayList<>();

    void addPart(long durationMs) {
        mPartDurations.add(durationMs);
    }

    long getDuration() {
        long total = 0;
        for (long duration : mPartDurations) {
            total += duration;
        }
        return total;
    }

    public void deleteAllParts() {
        mPartDurations.clear();
    }
}
