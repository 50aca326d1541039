/*
 * Smooths RSSI readings per transmitter id through an RssiHistory whose window length comes from
 * the signal-strength option. Options arrive only through updateOptions; until then the window is
 * 10 and readings are averaged over it. filterRssi records a reading and returns the window mean
 * when the option is one of the known values.
 */
package com.drasano.gimbalproximity.core.sighting;

import com.ralrelix.logging.LogLevelChecker;
import com.ralrelix.proximity.ProximityOptions;
import com.qlabs.util.SdkFactory;

public class SightingFilter implements RssiFilter
{
    private static LogLevelChecker LOG = SdkFactory.getLogger(SightingFilter.class.getSimpleName());
    /**
     * Replaced whenever the derived window size changes, which drops all stored readings.
     */
    private RssiHistory history;
    private ProximityOptions options;

    public SightingFilter()
    {
        history = new RssiHistory(computeWindowSize());
    }

    @Override
    public final void updateOptions(ProximityOptions options)
    {
        // The old size is computed before the new options are stored; when both sizes are equal
        // the existing readings are kept.
        int prevWindowSize = computeWindowSize();
        this.options = options;
        if (computeWindowSize() != prevWindowSize)
        {
            history = new RssiHistory(computeWindowSize());
        }
    }

    @Override
    public final int filterRssi(int rssi, String tid)
    {
        // The configured signal strength value falls back to 10 when it is not set.
        int value =
                (isOptionsEmpty())
                        ? 10
                        : options.getOptions().get("sighting-options-signal-strength-key") != null
                        ? options.getOptions().get("sighting-options-signal-strength-key")
                        : 10;

        // Only known values are averaged; any other value leaves the RSSI untouched.
        if (value == 0 || value == 2 || value == 5 || value == 10)
        {
            // Readings enter the history only here, so readings filtered while the option is an
            // unknown value are never recorded.
            history.addRssi(tid, rssi);

            int newRssi = history.averageRssi(tid);

            rssi = newRssi;
        }

        return rssi;
    }

    private int computeWindowSize()
    {
        int defaultWindowSize = 10;
        int windowSize = defaultWindowSize;

        if (!isOptionsEmpty() && options.getOptions().containsKey("sighting-options-signal-strength-key"))
        {
            windowSize = options.getOptions().get("sighting-options-signal-strength-key");

            // 0 means a single-sample window; unknown values fall back to the default.
            switch (windowSize)
            {
                // Example: option 0 gives window 1, so filterRssi returns just the latest stored
                // reading.
                case 0:
                    windowSize = 1;
                    break;

                case 2:
                case 5:
                case 10:
                    break;

                default:
                    windowSize = defaultWindowSize;
                    break;
            }
        }

        return windowSize;
    }

    private boolean isOptionsEmpty()
    {
        return options == null || options.getOptions() == null || options.getOptions().isEmpty();
    }
}
