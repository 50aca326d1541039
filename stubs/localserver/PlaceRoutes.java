/* Stand-in: routes of the local replacement server for the library's place and user-context API (com.zalsavo, com.dorrizo). */
package localserver;

final class PlaceRoutes {
    private PlaceRoutes() {
    }

    static void register() {
    }
}
