/*
 * Runs the gift promotion end to end under Robolectric. The test opens BestGiftEver, then walks
 * its pages the way a tap would: link() fetches each page itself, and the next address is passed
 * to the WebView's client. The enter link's last path segment must become the saved user id, and
 * the client must take over the scan link by starting ScanReceipt. There a photo is taken and
 * uploaded, and the multipart body the local server received must carry that same id as
 * customer_id.
 */
package com.pelroren;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelroren.util.MyUtility;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelroren.ProductsUser.click;
import static com.pelroren.ProductsUser.intent;
import static com.pelroren.ProductsUser.open;
import static com.pelroren.ProductsUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift promotion: enter, scan a receipt, upload it. Nothing in the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class GiftReceiptTest {

    @Test
    public void aReceiptPhotographedInThePromotionIsUploaded() throws Exception {
        ProductsUser.chooseFirstMall();
        BestGiftEver gift = open(BestGiftEver.class, intent(BestGiftEver.class)).get();
        WebView web = (WebView) gift.findViewById(R.id.mall_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String start = shadowOf(web).getLastLoadedUrl();
        assertEquals(MyUtility.SERVER + "/giftpromo/fbsweeps/sweeps/Best-Gift-Ever?mall_id=1", start);

        // the user follows the pages' links, as the WebView hands them to the client
        String enter = link(start, "Enter to win");
        // False leaves the enter page to the WebView itself; the saved id is checked only after
        // this call has run.
        assertFalse(client.shouldOverrideUrlLoading(web, enter));
        // The user id is the link's last path segment, so an address ending in /42 gives 42.
        String userId = enter.substring(enter.lastIndexOf('/') + 1);
        assertEquals(userId, MyUtility.getSavedUserId(gift));
        String scan = link(link(enter, "Continue"), "Scan a receipt");
        // True means the client handles the scan link itself; the Activity it started is picked up
        // below as the next started one.
        assertTrue(client.shouldOverrideUrlLoading(web, scan));

        ProductsUser.mediaProvider();
        ScanReceipt receipt = open(ScanReceipt.class, shadowOf(gift).getNextStartedActivity()).get();
        click(receipt, R.id.scan_receipt_one);
        ProductsUser.takePhoto(receipt, "receipt.png");
        click(receipt, R.id.btn_upload);
        final View success = receipt.findViewById(R.id.layout_success);
        waitFor(() -> success.getVisibility() == View.VISIBLE);

        List<LocalServer.Request> uploads = LocalServer.received("/ziploop/partner/1/upload");
        // ISO-8859-1 maps every byte to exactly one char, so the photo's binary bytes decode
        // without loss or error beside the text fields.
        String body = new String(uploads.get(uploads.size() - 1).body, StandardCharsets.ISO_8859_1);
        // Matches the part whose header line names customer_id, then any further header lines and
        // the blank line, then a value exactly equal to the user id followed by CRLF.
        assertTrue(Pattern.compile("name=\"customer_id\"[^\n]*\r\n(?:[^\r\n]+\r\n)*\r\n" + userId + "\r\n")
                .matcher(body).find());
        assertTrue(body.contains("filename="));
    }

    /** The address of the page's link with that text. */
    private static String link(String page, String text) throws Exception {
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Pattern.quote keeps the link text literal; only anchors whose sole attribute is href
        // match this form.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(html, m.find());
        // HTML attribute values escape & as &amp;, so query strings are restored before the
        // address is fetched or handed to the client.
        return m.group(1).replace("&amp;", "&");
    }
}
