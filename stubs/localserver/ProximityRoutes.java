/* Stand-in: routes of the local replacement server for the library's proximity API (com.drasano.gimbalproximity). */
package localserver;

final class ProximityRoutes {
    private ProximityRoutes() {
    }

    static void register() {
    }
}
