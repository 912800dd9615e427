/*
 * Checks the live feed's gift panel for a fan with a credited wallet: a gift the balance covers is
 * paid from the wallet and shows up as a comment, and one it does not cover hands the panel's
 * container to the embedded wallet instead. The wallet manager is cleaned up after each test so
 * its billing state does not carry into the next.
 */
package com.talnotec.app.main.livestream.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.app.Backend;
import com.talnotec.app.R;
import com.talnotec.app.main.livestream.LiveStreamFeedActivity;
import com.talnotec.app.main.livestream.gifts.embeddedwallet.EmbeddedWalletFragment;
import com.talnotec.app.main.managers.WalletManager;
import com.talnotec.stub.CoreApi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void endBilling() {
        WalletManager.INSTANCE.cleanup();
    }

    @Test
    public void aGiftWithinTheBalanceIsSentAndOneBeyondItOpensTheWallet() {
        backend.server.live.start(0);
        CoreApi.User fan = backend.signIn(CoreApi.ROLE_FAN);
        backend.server.wallet.credit(fan.id, 120);
        LiveStreamFeedActivity activity = Robolectric.buildActivity(LiveStreamFeedActivity.class).setup().get();
        activity.getBindingLive().liveFeedCommentInputBar.giftButton.performClick();
        GiftsFragment gifts = (GiftsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.giftsFragmentContainer);
        TextView coins = gifts.requireView().findViewById(R.id.coinsTextView);
        RecyclerView list = gifts.requireView().findViewById(R.id.giftsRecyclerView);
        // The balance must be shown and all eight gifts bound before the list is clicked by
        // position.
        Backend.waitFor(() -> "120".equals(coins.getText().toString()) && list.getChildCount() == 8);

        // "Rock N Roll" costs 100: sent as a live comment, paid from the wallet
        list.getChildAt(2).performClick();
        // 120 less the 100 of the gift at position 2 leaves 20; the wait also needs the gift's
        // comment in the feed.
        Backend.waitFor(() -> backend.server.wallet.balance(fan.id) == 20
                && activity.getCommentsRecyclerViewAdapter().getCommentCount() == 1);
        // The comment carries the gift's id, 2, matching the position clicked.
        assertEquals(2, activity.getCommentsRecyclerViewAdapter().getCommentAt(0).getGift().getGiftId());

        // "Smile" costs 150, beyond the 20 left: the wallet opens instead
        activity.getBindingLive().liveFeedCommentInputBar.giftButton.performClick();
        Backend.waitFor(() -> "20".equals(coins.getText().toString()));
        list.getChildAt(3).performClick();
        // The wallet takes the gifts fragment's container.
        Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.giftsFragmentContainer)
                instanceof EmbeddedWalletFragment);
        // Nothing is charged for the gift that was not sent.
        assertEquals(20, backend.server.wallet.balance(fan.id));
        // Any of the three states passes, since the gifts fragment may be hidden, detached or
        // replaced.
        assertTrue(gifts.isHidden() || !gifts.isAdded() || !gifts.isVisible());
    }
}
