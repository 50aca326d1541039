/* Stand-in: routes of the local replacement server for the mall API of the app's start path (com.pelroren shell). */
package localserver;

final class MallRoutes {
    private MallRoutes() {
    }

    static void register() {
    }
}
