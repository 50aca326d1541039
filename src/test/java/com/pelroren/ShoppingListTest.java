/*
 * Tests the shopping list built from a product's detail. The tests save the first hat result, see
 * it after the list activity is recreated, send the list by e-mail to the local server and remove
 * ticked items. Each test starts from the detail opened by firstProductFound, and the list is
 * opened as its icon does, by taking the detail's next started activity.
 */
package com.pelroren;

import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static com.pelroren.ProductsUser.click;
import static com.pelroren.ProductsUser.intent;
import static com.pelroren.ProductsUser.open;
import static com.pelroren.ProductsUser.text;
import static com.pelroren.ProductsUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shopping list: add from a product's detail, see it, remove it, e-mail it. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {
    private ProductDetailScreen detail;

    /** Searches "hat" and opens the first product's detail, as the user does from the grid. */
    @Before
    public void openAProduct() throws Exception {
        detail = ProductsUser.firstProductFound("hat");
    }

    /**
     * Taps the list icon first so there is a started intent to open.
     */
    private ShoppingList openListFromDetail() {
        click(detail, R.id.list_icon);
        return open(ShoppingList.class, shadowOf(detail).getNextStartedActivity()).get();
    }

    @Test
    public void aSavedProductIsOnTheListAfterTheListRestarts() throws Exception {
        // Saving flips the button to REMOVE FROM LIST, and the icon shows the count, 1.
        click(detail, R.id.save_list);
        assertEquals("REMOVE FROM LIST", text(detail, R.id.save_list));
        assertEquals("1", ((android.widget.Button) detail.findViewById(R.id.list_icon)).getText().toString());

        click(detail, R.id.list_icon);
        ActivityController<ShoppingList> list = open(ShoppingList.class, shadowOf(detail).getNextStartedActivity());
        // recreate destroys and rebuilds the activity, so the item must come from storage rather
        // than from the first instance.
        list.recreate();
        ShoppingList restarted = list.get();
        assertEquals("1 items", text(restarted, R.id.shopping_list_total_iteams_textview));
        assertEquals("Red Wool Hat", restarted.productList.get(0).getTitle());
    }

    @Test
    public void eMailingTheListReachesTheServerWithItsItems() throws Exception {
        click(detail, R.id.save_list);
        ShoppingList list = openListFromDetail();
        click(list, R.id.shopping_list_edit_button);
        Intent email = shadowOf(list).getNextStartedActivity();
        SendEmail form = open(SendEmail.class, email).get();
        ((EditText) form.findViewById(R.id.name_txt)).setText("Ann");
        ((EditText) form.findViewById(R.id.email_address_txt)).setText("ann@example.com");
        // Requests to the e-mail path are counted before sending, so the wait looks for one more
        // rather than any at all.
        int before = LocalServer.received("/product_search/email_from_phone").size();
        click(form, R.id.send_email_btn);
        waitFor(() -> LocalServer.received("/product_search/email_from_phone").size() > before);

        List<LocalServer.Request> posts = LocalServer.received("/product_search/email_from_phone");
        // The last request's body is JSON holding the address, the mall's property id "1" and each
        // item's name and price as strings.
        JSONObject sent = new JSONObject(posts.get(posts.size() - 1).body());
        assertEquals("ann@example.com", sent.getString("email"));
        assertEquals("1", sent.getString("property_id"));
        assertEquals("Red Wool Hat", sent.getJSONArray("list").getJSONObject(0).getString("name"));
        assertEquals("19.99", sent.getJSONArray("list").getJSONObject(0).getString("price"));
    }

    @Test
    public void tickedItemsLeaveTheList() throws Exception {
        click(detail, R.id.save_list);
        DeleteShoppingList delete = open(DeleteShoppingList.class, intent(DeleteShoppingList.class)).get();
        android.widget.ListView rows = (android.widget.ListView) delete.findViewById(R.id.delete_shopping_list_listview);
        // Row 0's view is built straight from the adapter and its details layout tapped to tick
        // it; the done menu item then ends the screen with result code 2.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_shopping_row_details_layout).performClick();
        delete.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals(2, shadowOf(delete).getResultCode());

        // The list opened afterwards counts 0 items.
        assertEquals("0 items", text(openListFromDetail(), R.id.shopping_list_total_iteams_textview));
    }
}
