/*
 * Shares one product from its detail screen through three channels and checks what each records:
 * the tweet text in TwitterUtils.SENT, the pinned image in Pinterest.PINS and the feed post in
 * Feed.getPosts. firstProductFound picks mall 1, searches for fedora and opens the first result,
 * so every shared title is that product's name with the mall's name.
 */
package com.pelroren;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.facebook.Feed;
import com.pelroren.data.Product;
import com.pelroren.twitter.PrepareRequestTokenActivity;
import com.pelroren.twitter.TwitterUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.pelroren.ProductsUser.click;
import static com.pelroren.ProductsUser.find;
import static com.pelroren.ProductsUser.open;
import static com.pelroren.ProductsUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a product from its detail: tweet, pin and feed story. */
@RunWith(RobolectricTestRunner.class)
public class ShareProductTest {

    @Test
    public void aProductIsTweetedPinnedAndPostedToTheFeed() throws Exception {
        final ProductDetailScreen detail = ProductsUser.firstProductFound("fedora");

        // Twitter: the first tweet signs in, with a short link from the shortener
        click(detail, R.id.twitter);
        // The sign-in screen is started only after background work, so the next started activity
        // is peeked until it appears and only then taken.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(detail).getNextStartedActivity();
        assertEquals(PrepareRequestTokenActivity.class.getName(), signIn.getComponent().getClassName());
        open(PrepareRequestTokenActivity.class, signIn);
        // The last sent tweet must hold the title, the mall and a short link from the local
        // server's shortener path.
        String tweet = TwitterUtils.SENT.get(TwitterUtils.SENT.size() - 1);
        assertTrue(tweet, tweet.startsWith("Black Fedora Hat from Rivergate Center\nhttp://127.0.0.1:18080/tinyurl/t/"));

        // Pinterest: the product's image is pinned
        click(detail, R.id.pinterest);
        open(Pinterest.class, shadowOf(detail).getNextStartedActivity());
        // The pin must be the first result's thumbnail image.
        assertEquals(Product.getProductItem().get(0).getThumbImage(), Pinterest.PINS.get(Pinterest.PINS.size() - 1));

        // Facebook: the feed dialog shares the story
        int posts = Feed.getPosts().size();
        click(detail, R.id.facebook);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog feed = ShadowDialog.getLatestDialog();
        // The feed dialog's Share button is found by its text, walking the dialog's decor view
        // depth first.
        find(feed.getWindow().getDecorView(), Button.class, b -> b.getText().toString().equals("Share")).performClick();
        List<Bundle> feedPosts = Feed.getPosts();
        assertEquals(posts + 1, feedPosts.size());
        assertEquals("Black Fedora Hat from Rivergate Center", feedPosts.get(posts).getString("name"));
    }
}
