/*
 * Tests gmg's own pages and its promotion list. The interstitial page opens a game's link or
 * closes, both counting as success; the video page succeeds when it completes and fails when
 * closed early. The promotion JSON drops installed games, rotates its first entry, and the clicks
 * and shows are logged to the server.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.games.gp.sdks.SdkTest;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;

import org.json.JSONArray;
import org.junit.Test;

public class GmgTest extends SdkTest {
    private MobiAdGamePage ShowPage(Result result) throws Exception {
        // Position 5 goes to gmg's interstitial page; the helper waits until the page's Instance
        // is showing and returns it.
        AdSDKApi.Show(5, result);
        Until(() -> MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing());
        return MobiAdGamePage.Instance;
    }

    private String NextLink() {
        // Takes the next intent started from the activity, consuming it, and returns its data URI.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void interstitialPageOpensItsLinkOrClosesAndSucceeds() throws Exception {
        Start();
        Result first = new Result();
        ImageView picture = (ImageView) Get(ShowPage(first), "ivBackground");
        // The background holds the ad picture loaded from the server, 320 pixels wide.
        assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        picture.performClick();
        assertEquals("http://www.example.com/game1", NextLink());
        Idle(10);
        // Clicking the picture opens the game's link, and after a looper turn the show succeeds.
        assertEquals("[OnSuccess 1]", first.toString());

        Result second = new Result();
        ((View) Get(ShowPage(second), "ivBackground")).performClick();
        // The second show uses the next ad, whose link is a market URI.
        assertEquals("market://details?id=com.example.game2", NextLink());
        Idle(10);
        assertEquals("[OnSuccess 1]", second.toString());

        Result third = new Result();
        ((View) Get(ShowPage(third), "ivClose")).performClick();
        Idle(10);
        // Closing without clicking also counts as success for an interstitial.
        assertEquals("[OnSuccess 1]", third.toString());
    }

    @Test
    public void videoWatchedToTheEndSucceedsAndClosedEarlyIsSkipped() throws Exception {
        Start();
        Result watched = new Result();
        AdSDKApi.Show(-3, watched);
        Until(() -> MobiVideoPage.Instance != null && MobiVideoPage.Instance.isShowing());
        VideoView video = (VideoView) Get(MobiVideoPage.Instance, "mVideoView");
        // The video plays from video/ under the server's root.
        assertEquals(server.root() + "video/ad1.mp4", shadowOf(video).getVideoURIString());
        // Calling the completion listener directly acts as the video reaching its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Idle(10);
        assertEquals("[OnSuccess 2]", watched.toString());

        Result closed = new Result();
        AdSDKApi.Show(-3, closed);
        Until(() -> MobiVideoPage.Instance.isShowing());
        ((View) Get(MobiVideoPage.Instance, "ivClose")).performClick();
        Idle(10);
        // Closing the video before its end reports OnFail.
        assertEquals("[OnFail 2]", closed.toString());
    }

    @Test
    public void promotionListsOpensAndLogsTheGames() throws Exception {
        Start();
        // The list fills in the background, so it is polled until it is no longer empty.
        Until(() -> !"[]".equals(AdSDKApi.GetPushDataJson(false, 1)));
        assertEquals(3, new JSONArray(AdSDKApi.GetPushDataJson(false, 1)).length());
        // game 1's http download link names its package
        Install("com.example.game1");
        // Installing game 1's package drops it from the list: 3 entries become 2.
        assertEquals(2, new JSONArray(AdSDKApi.GetPushDataJson(false, 1)).length());
        // Each call with true returns a list whose first id goes 2, 3, 2, cycling through the two
        // remaining games.
        for (int id : new int[]{2, 3, 2})
            assertEquals(id, new JSONArray(AdSDKApi.GetPushDataJson(true, 1)).getJSONObject(0).getInt("id"));

        AdSDKApi.CallPushEvent(1, 1);
        // CallPushEvent opens game 1's http download link, then game 2's market link.
        assertEquals("http://www.example.com/download/com.example.game1", NextLink());
        AdSDKApi.CallPushEvent(2, 1);
        assertEquals("market://details?id=com.example.game2", NextLink());
        AdSDKApi.SendGamePromotionLog(1, "2");
        String uid = " " + GPSDK.getUid();
        // The second argument 1 is logged with web for the http link and gp for the market link,
        // and SendGamePromotionLog adds the show event with its text 2.
        Until(() -> server.events.contains("gp_promote_click 1 web" + uid)
                && server.events.contains("gp_promote_click 1 gp" + uid)
                && server.events.contains("gp_promote_show 1 2" + uid));
    }
}
