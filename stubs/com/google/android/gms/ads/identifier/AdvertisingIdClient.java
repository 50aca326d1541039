// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient: answers as
// a device that has no advertising id service, with the IOException the real client throws when it can't
// bind to that service.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new IOException("Connection failure");
    }
}
