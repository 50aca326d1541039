package com.pelroren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelroren.data.Product;
import com.pelroren.util.MyUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import localserver.LocalServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What a new user does before the product, parking and map screens: the tests' common steps. */
final class ProductsUser {
    private ProductsUser() {
    }

    /** Starts the local server and picks mall 1 (Rivergate Center) in PelrorenMall's list, as the first run does. */
    static void chooseFirstMall() throws Exception {
        chooseMall(1);
    }

    /** Starts the local server and picks mall {@code id} in PelrorenMall's list; returns it as listed. */
    static JSONObject chooseMall(int id) throws Exception {
        LocalServer.start();
        Intent first = new Intent(RuntimeEnvironment.getApplication(), PelrorenMall.class)
                .putExtra("Miles", 50).putExtra("LocationBased", false);
        PelrorenMall malls = Robolectric.buildActivity(PelrorenMall.class, first).setup().get();
        final ListView list = (ListView) malls.findViewById(R.id.mall_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            JSONObject mall = (JSONObject) list.getAdapter().getItem(i);
            if (mall.getInt("id") != id) continue;
            list.performItemClick(null, i, i);
            assertEquals(String.valueOf(id), MyUtility.getSavedMallId(malls));
            // the mall's home that the pick opened is not followed here
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            }
            return mall;
        }
        throw new AssertionError("no mall " + id);
    }

    /** Picks the first mall and opens its product search with no products listed yet. */
    static ProductSearchScreen productSearch() throws Exception {
        chooseFirstMall();
        Product.getProductItem().clear();
        return open(ProductSearchScreen.class, intent(ProductSearchScreen.class).putExtra("mallId", "1")).get();
    }

    /** Types the words into the search box and presses the keyboard's search key. */
    static void search(ProductSearchScreen screen, String words) {
        EditText box = (EditText) screen.findViewById(R.id.search_text);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Searches the first mall's products for the words and opens the first one's detail, as the user does from the grid. */
    static ProductDetailScreen firstProductFound(String words) throws Exception {
        ProductSearchScreen search = productSearch();
        search(search, words);
        final GridView grid = (GridView) search.findViewById(R.id.product_list);
        waitFor(() -> grid.getAdapter() != null);
        grid.performItemClick(null, 0, 0);
        return open(ProductDetailScreen.class, shadowOf(search).getNextStartedActivity()).get();
    }

    /** Opens the screen the way the menu does, with the saved mall. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The system's media provider, which files handed to the camera app go through on this target
     * SDK: scanning a file gives back its own address.
     */
    static void mediaProvider() {
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** The camera app that the screen started for a result: it saves the local server's product image there and answers OK. */
    static void takePhoto(Activity screen, String image) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri file = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = new URL(LocalServer.BASE + "/product_images/" + image).openStream();
             FileOutputStream out = new FileOutputStream(file.getPath())) {
            in.transferTo(out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Runs the main looper until the condition holds; worker threads report through it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The newest alert dialog's title and message. */
    static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog)) return "";
        return shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the type at or under {@code view} that {@code accept} takes, depth first; null for none. */
    static <T extends View> T find(View view, Class<T> type, Predicate<T> accept) {
        if (type.isInstance(view) && accept.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, accept);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
