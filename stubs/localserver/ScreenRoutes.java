/* Stand-in: routes of the local replacement server for the mall content screens' API (stores, dining, events, movies, sales, jobs). */
package localserver;

final class ScreenRoutes {
    private ScreenRoutes() {
    }

    static void register() {
    }
}
