/* Stand-in: routes of the local replacement server for product search, shopping-list e-mail, receipts, sharing and parking API. */
package localserver;

final class ProductRoutes {
    private ProductRoutes() {
    }

    static void register() {
    }
}
