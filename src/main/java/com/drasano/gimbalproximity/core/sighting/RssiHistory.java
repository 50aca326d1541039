/*
 * Keeps a sliding window of recent RSSI readings per transmitter id and reports their integer
 * mean; addRssi appends to and trims each id's list, and averageRssi reads it without changing it.
 */
package com.drasano.gimbalproximity.core.sighting;

import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.util.SdkFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RssiHistory
{
    private static final LogLevelChecker LOG = SdkFactory.getLogger(RssiHistory.class.getSimpleName());
    /**
     * One list per id, oldest reading first, created by the first addRssi for that id.
     */
    private Map<String, List<Integer>> histories;
    private int windowSize;

    public RssiHistory(int windowSize)
    {
        this.windowSize = windowSize;
        this.histories = new HashMap<>();
    }

    public final void addRssi(String tid, int rssi)
    {
        List<Integer> rssiList;

        if (histories.containsKey(tid))
        {
            rssiList = histories.get(tid);
        }
        else
        {
            rssiList = new ArrayList<>();
            histories.put(tid, rssiList);
        }

        // Readings above -25 are treated as invalid and replaced by the previous reading, if any.
        if (rssi > -25)
        {
            if (!rssiList.isEmpty())
            {
                int lastRssi = rssiList.get(rssiList.size() - 1);

                rssi = lastRssi;
            }
        }

        // With windowSize 3, a fourth reading evicts the oldest, so the list stays at 3; a first
        // reading above -25 is stored as given because nothing precedes it.
        rssiList.add(rssi);

        boolean exceeded = rssiList.size() > windowSize;

        if (exceeded)
        {
            rssiList.remove(0);
        }
    }

    public final int averageRssi(String tid)
    {
        int average = 0;

        if (tid != null && histories.get(tid) != null)
        {
            List<Integer> rssiList = histories.get(tid);

            if (rssiList != null && !rssiList.isEmpty())
            {
                int totalRssi = 0;

                for (int rssi : rssiList)
                {
                    totalRssi += rssi;
                }

                // Integer division truncates toward zero, so -70 and -71 give -141 / 2 = -70; a
                // null or unseen id returns 0.
                average = totalRssi / rssiList.size();
            }
        }

        return average;
    }
}
