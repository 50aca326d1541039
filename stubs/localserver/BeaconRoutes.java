/* Stand-in: routes of the local replacement server for the beacon SDK's API (com.dratelin network.BeaconApi). */
package localserver;

final class BeaconRoutes {
    private BeaconRoutes() {
    }

    static void register() {
    }
}
