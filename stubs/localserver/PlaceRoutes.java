/* Stand-in: routes of the local replacement server for the library's place and user-context API (com.zalsavo, com.dorrizo);
 * their code names no endpoint (the backend's stand-ins are under stubs/com/zalsavo), so none is registered. */
package localserver;

final class PlaceRoutes {
    private PlaceRoutes() {
    }

    static void register() {
    }
}
