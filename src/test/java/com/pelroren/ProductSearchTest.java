/*
 * Tests the product search screen of mall 1 against the local server: paging, price filtering, the
 * store-only search reached from a product's detail, empty results, and returning to a detail.
 * Before each test ProductsUser.productSearch picks mall 1, clears the static product list in
 * Product and opens the screen. Results arrive through the main looper, so every check waits with
 * ProductsUser.waitFor, which tries up to 500 times, about 10 ms apart.
 */
package com.pelroren;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.pelroren.data.Product;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelroren.ProductsUser.alertText;
import static com.pelroren.ProductsUser.click;
import static com.pelroren.ProductsUser.intent;
import static com.pelroren.ProductsUser.open;
import static com.pelroren.ProductsUser.search;
import static com.pelroren.ProductsUser.text;
import static com.pelroren.ProductsUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product search of the saved mall. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {
    /**
     * Rebuilt for each test by openSearch; grid is that screen's results grid.
     */
    private ProductSearchScreen screen;
    private GridView grid;

    @Before
    public void openSearch() throws Exception {
        screen = ProductsUser.productSearch();
        grid = (GridView) screen.findViewById(R.id.product_list);
    }

    @Test
    public void searchListsTheServersProductsPageByPageWithTheCount() throws Exception {
        search(screen, "hat");
        // The grid has no adapter until the first answer arrives, so a non-null adapter marks the
        // search as done.
        waitFor(() -> grid.getAdapter() != null);
        // Twelve hits at ten per page: page one shows 10, and next loads page 2 with the remaining
        // 2.
        assertEquals("12 results", text(screen, R.id.text_totalItems));
        assertEquals(10, grid.getAdapter().getCount());
        // Product.getProductItem is the static list the results are kept in, in the order the
        // server sent them.
        assertEquals("Red Wool Hat", Product.getProductItem().get(0).getTitle());

        click(screen, R.id.next);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Page 2", text(screen, R.id.page_number));
    }

    @Test
    public void aPriceRangeNarrowsTheResults() throws Exception {
        search(screen, "hat");
        waitFor(() -> grid.getAdapter() != null);
        // Opening the filter and entering a range of 10 to 20 narrows the 12 hat results to 4 once
        // done is tapped.
        click(screen, R.id.filter);
        ((EditText) screen.findViewById(R.id.low_price_txt)).setText("10");
        ((EditText) screen.findViewById(R.id.high_price_txt)).setText("20");
        click(screen, R.id.done_btn);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("4 results", text(screen, R.id.text_totalItems));
    }

    @Test
    public void aProductsRetailerIsSearchedForTheSameWords() throws Exception {
        search(screen, "hat");
        waitFor(() -> grid.getAdapter() != null);
        // Position 0 is the first result; its detail's search_list button starts a retailer search
        // carrying that product's retailer id.
        grid.performItemClick(null, 0, 0);
        ProductDetailScreen detail = open(ProductDetailScreen.class, shadowOf(screen).getNextStartedActivity()).get();
        click(detail, R.id.search_list);
        Intent retailer = shadowOf(detail).getNextStartedActivity();
        assertEquals("r101", retailer.getStringExtra("retailerId"));

        ProductSearchScreen store = open(ProductSearchScreen.class, retailer).get();
        // Opened with a retailerId, the screen hides its search box.
        assertEquals(View.GONE, store.findViewById(R.id.search_text_container).getVisibility());
        // the store-only search goes out beside the plain one that the search key starts
        waitFor(() -> LocalServer.received("/api/product_search").stream().anyMatch(
                r -> "r101".equals(r.query.get("retailer_id")) && "hat".equals(r.query.get("search"))));
    }

    @Test
    public void aStoreSearchWithoutResultsShowsNoResult() throws Exception {
        // as StoreProductDetailScreen starts it: with the store's title only
        open(SearchOnlyThisStore.class, intent(SearchOnlyThisStore.class).putExtra("title", "Hat Shop"));
        // alertText gives an empty string while the latest dialog is not an alert, so the wait
        // keeps polling until the No result found alert shows.
        waitFor(() -> alertText().startsWith("No result found"));
    }

    @Test
    public void anEmptySearchWordShowsNoResult() throws Exception {
        // An empty word ends in the same alert, with the count showing 0 results.
        search(screen, "");
        waitFor(() -> alertText().startsWith("No result found"));
        assertEquals("0 results", text(screen, R.id.text_totalItems));
    }

    @Test
    public void aDetailStaysOnItsProductWhenTheUserComesBack() throws Exception {
        search(screen, "hat");
        waitFor(() -> grid.getAdapter() != null);
        // Position 3 is the fourth result; opening a row other than the first shows whether the
        // detail falls back to item 0.
        grid.performItemClick(null, 3, 3);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        ProductDetailScreen detail = open(ProductDetailScreen.class, shown).get();
        assertEquals("Knit Beanie Hat", text(detail, R.id.productTitle_text));

        click(detail, R.id.list_icon);
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertTrue(list.getComponent().getClassName().endsWith("ShoppingList"));
        // Result code 5 from the list screen must leave the detail on the product it was opened
        // for.
        shadowOf(detail).receiveResult(list, 5, null);
        assertEquals("Knit Beanie Hat", text(detail, R.id.productTitle_text));
    }
}
