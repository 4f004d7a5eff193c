/*
 * Runs MainActivity end to end under Robolectric and drives it through the calls the game core
 * makes: storage, billing, ads, achievements, sharing, analytics, store links, haptics and texts.
 * Each test launches the real activity through GameHarness. Setup clears the AchievementsManager
 * singleton so each activity builds its own, then idles the main looper so work posted at startup
 * settles first. Results are read back through Robolectric shadows: started activities and
 * services, logs, toasts and haptic feedback. A few tests reach private fields by reflection to
 * feed store answers straight into a provider.
 */
package com.norreria.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.a.e_2;
import com.badlogic.gdx.Gdx;
import com.android.vending.billing.a.f;
import com.android.vending.billing.a.g;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.norreria.libs.payment.ProductRegistry;
import com.norreria.libs.payment.PurchaseManager;
import com.norreria.libs.payment.provider.GooglePlayProvider;
import com.norreria.libs.payment.provider.ProviderType;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.core.screens.MainMenuScreen;
import org.norreria.core.screens.ModeSelectScreen;
import org.norreria.core.social.SocialMessage;
import org.norreria.core.social.SocialNetwork;
import org.norreria.core.system.AchievementsManager;
import org.norreria.core.system.DatabaseGame;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener.PurchaseStatus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity as the game's platform bridge, started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Storage key the activity reads as "ads removed"; the launch test saves it by hand, and the
     * purchase test expects a paid ad_free to write it.
     */
    private static final String AD_FREE = "cd820beefd480c31c383d8c69e3fe8da";
    /**
     * Instance-state key under which the activity keeps its pending share action across
     * recreation.
     */
    private static final String SHARE_KEY = "com.norreria.zombies:PendingAction";
    private GameHarness h;
    /**
     * Statuses in arrival order; tests compare the whole list, so an extra or missing callback
     * fails them.
     */
    private final List<PurchaseStatus> got = new ArrayList<>();
    private final ISkuPurchaseListener listener = (status, reason) -> got.add(status);

    @Before
    public void start() {
        // Without this reset, the instance left by an earlier test would already report
        // initialized.
        ReflectionHelpers.setStaticField(AchievementsManager.class, "_instance", null);
        h = GameHarness.start();
        // Runs tasks the activity posted while starting, such as banner visibility changes, before
        // any test reads them.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // h is null when a test has already stopped the harness itself, as the sharing test does.
        if (h != null) h.stop();
    }

    private MainActivity a() {
        return h.activity;
    }

    private ShadowActivity shadow() {
        return shadowOf(h.activity);
    }

    /**
     * Builds an inventory holding one g per sku, handed to the Google provider as if the store had
     * returned it; the instance initializer of the anonymous subclass fills the inherited
     * purchases map.
     */
    private static f owned(String... skus) {
        return new f() {{
            for (String sku : skus) purchases.put(sku, new g("order", sku, ""));
        }};
    }

    @Test
    public void launchBuildsGameUnderBannerWithBillingAndAchievements() {
        View game = h.gameView();
        AdView ad = a().getAdView();
        ViewGroup layout = (ViewGroup) game.getParent();
        assertSame(layout, ((ViewGroup) a().findViewById(android.R.id.content)).getChildAt(0));
        assertSame(layout, ad.getParent());
        // Besides sharing the root layout, the game view must come before the banner in child
        // order.
        assertTrue(layout.indexOfChild(game) < layout.indexOfChild(ad));
        assertTrue(a().isPurchaseAvailable());
        assertTrue(AchievementsManager.getInstance().isInitialized());
        assertNotNull(h.game.batch);
        h.waitScreen(MainMenuScreen.class);
        ShadowLooper.idleMainLooper();
        // The banner is visible once the main menu is up and the looper has run.
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The banner is checked again only after a screen change, which is where the saved flag is
        // expected to take effect.
        a().saveValue(AD_FREE);
        h.tap(h.find("play"));
        h.waitScreen(ModeSelectScreen.class);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void storageSurvivesANewActivity() {
        a().saveInt("t_int", 7);
        // The second write replaces the first, so 8 is read back later, not 7.
        a().saveInt("t_int", 8);
        a().saveValue("t_flag");
        a().saveValue("t_off", false);
        // A fresh harness builds a new activity, so the values below must come from persistent
        // storage.
        h.stop();
        h = GameHarness.start();
        assertEquals(8, a().getInt("t_int"));
        assertTrue(a().findValue("t_flag"));
        assertFalse(a().findValue("t_off"));
        // Keys never written read as 0 and false rather than failing.
        assertEquals(0, a().getInt("t_unknown"));
        assertFalse(a().findValue("t_unknown"));
        // containsAll rather than equality, because the game stores keys of its own alongside
        // these.
        List<String> all = Arrays.asList(a().findAll().toArray(String.class));
        assertTrue(all.containsAll(Arrays.asList("t_int", "t_flag", "t_off")));
    }

    @Test
    public void storageFallsBackToPreferencesWhenTheDatabaseCannotOpen() {
        // Closing the database and deleting the local directory leave it unable to open, so every
        // read and write below must go elsewhere.
        DatabaseGame.getInstance().dispose();
        Gdx.files.local("").deleteDirectory();
        a().saveValue("t_flag");
        a().saveValue("t_off", false);
        assertTrue(a().findValue("t_flag"));
        assertFalse(a().findValue("t_off"));
        a().saveInt("t_int", 7);
        assertEquals(7, a().getInt("t_int"));
        a().saveInt("t_int", 8);
        assertEquals(8, a().getInt("t_int"));
        // The fallback must not recreate the database file.
        assertFalse(Gdx.files.local("game.db").exists());
    }

    @Test
    public void googlePurchaseAnswersUnpaidUntilTheInventoryHoldsIt() {
        // purchaseSku returns true, yet the listener gets FAIL at once; the ad-free purchase, made
        // while the first is open, gets BUSY.
        assertTrue(a().purchaseSku("pack_coins", listener));
        a().purchaseAdFree(listener);
        assertEquals(Arrays.asList(PurchaseStatus.FAIL, PurchaseStatus.BUSY), got);
        ShadowLooper.idleMainLooper();
        // A third status, CANCELED, arrives only after the looper runs.
        assertEquals(PurchaseStatus.CANCELED, got.get(2));
        assertTrue(a().isPurchaseAvailable());
        assertTrue(a().hasAds());
        // With no active network, hasAds turns false even though the ad-free flag is still unset.
        shadowOf((ConnectivityManager) a().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(a().hasAds());

        // The Google provider sits in the private provider field of the private billing field; it
        // is fetched to call its result handler directly.
        GooglePlayProvider provider = ReflectionHelpers.getField(ReflectionHelpers.getField(a(), "billing"), "provider");
        int coins = a().getInt("@c");
        // Response code 6 with a full inventory must credit nothing: coins stay the same and ads
        // stay on.
        provider.a(new e_2(6, "error"), owned("pack_coins", "ad_free"));
        assertEquals(coins, a().getInt("@c"));
        assertFalse(a().findValue(AD_FREE));
        // With code 0, the same inventory credits 1000 coins for pack_coins and stores the ad-free
        // flag; for example, 250 stored coins become 1250.
        provider.a(new e_2(0, "OK"), owned("pack_coins", "ad_free"));
        assertEquals(coins + 1000, a().getInt("@c"));
        assertTrue(a().findValue(AD_FREE));
    }

    @Test
    public void providerSelectionAndPayPalResults() {
        // Built with false as its second argument, the manager sets up no provider, so purchase
        // returns false and reports NO_SERVICE.
        PurchaseManager none = new PurchaseManager(a(), false, a(), false);
        none.selectProvider();
        none.setupProvider("key", null, null);
        assertFalse(none.purchase("pack_coins", listener, false));
        assertEquals(Arrays.asList(PurchaseStatus.NO_SERVICE), got);

        PurchaseManager pm = new PurchaseManager(a(), true, a(), false);
        pm.setPrimaryProvider(ProviderType.PAYPAL);
        pm.selectProvider();
        pm.setupProvider("client", null, null);
        // Setting up PayPal as the primary provider starts PayPalService.
        assertEquals(PayPalService.class.getName(), shadow().getNextStartedService().getComponent().getClassName());
        // The product must be registered for PayPal, or purchase would not launch the payment
        // screen.
        ProductRegistry.getInstance().addProduct(ProviderType.PAYPAL, "pack_coins", "pack_coins", true);
        assertTrue(pm.purchase("pack_coins", listener, false));
        IntentForResult payment = shadow().getNextStartedActivityForResult();
        // The payment screen is started for result under request code 19999, the code
        // handleActivityResult is called with below.
        assertEquals(19999, payment.requestCode);
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertNotNull(payment.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT));

        // The confirmation is built from an empty Parcel; only its presence in the result matters.
        Intent confirmed = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                PaymentConfirmation.CREATOR.createFromParcel(Parcel.obtain()));
        pm.handleActivityResult(19999, Activity.RESULT_CANCELED, null);
        pm.handleActivityResult(19999, Activity.RESULT_OK, confirmed);
        pm.handleActivityResult(19999, Activity.RESULT_OK, new Intent());
        // got still starts with the earlier NO_SERVICE. The three results then map canceled to
        // CANCELED, OK with a confirmation to SUCCESS, and OK without one to FAIL.
        assertEquals(Arrays.asList(PurchaseStatus.NO_SERVICE, PurchaseStatus.CANCELED, PurchaseStatus.SUCCESS,
                PurchaseStatus.FAIL), got);
    }

    @Test
    public void bannerInterstitialAndVideoReward() {
        List<String> ran = new ArrayList<>();
        a().showAds(true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a().getAdView().getVisibility());
        // Showing an interstitial hides the banner and still runs the callback.
        a().showInterstitial(() -> ran.add("interstitial"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a().getAdView().getVisibility());
        assertFalse(a().canShowVideoRewards());
        // No video reward can be shown, so only the fallback callback runs.
        a().showVideoReward(() -> ran.add("reward"), () -> ran.add("no video"));
        assertEquals(Arrays.asList("interstitial", "no video"), ran);
    }

    @Test
    public void achievementsLeaderboardsAndSignIn() {
        // Sign-in is started at launch, with request code 3399.
        IntentForResult signIn = shadow().getNextStartedActivityForResult();
        assertEquals(3399, signIn.requestCode);
        // Unlocked achievements are stored under "ACH_" plus the achievement id.
        String ach300 = "ACH_" + a().getString(R.string.achievement_300_zombies_down);
        // A score of exactly 300 does not unlock the 300 achievement, but 301 does.
        a().submitLeaderboardScore(1, 300);
        assertFalse(a().findValue(ach300));
        a().submitLeaderboardScore(1, 301);
        assertTrue(a().findValue(ach300));
        // Unlocks are stored locally, but nothing is logged under "Games" while no account is
        // signed in.
        assertTrue(ShadowLog.getLogsForTag("Games").isEmpty());
        assertFalse(a().findValue("ACH_" + a().getString(R.string.achievement_500_zombies_down)));
        // A blank account set in GoogleSignIn's static field acts as signed in; finally clears it
        // so no later test inherits it.
        ReflectionHelpers.setStaticField(GoogleSignIn.class, "account", ReflectionHelpers.callConstructor(GoogleSignInAccount.class));
        try {
            a().notifyPoints(2, 1001);
        } finally {
            ReflectionHelpers.setStaticField(GoogleSignIn.class, "account", null);
        }
        // While signed in, reaching 1001 on leaderboard 2 logs an unlock call and also stores it.
        assertEquals("unlock " + a().getString(R.string.achievement_reach_1000_meters),
                ShadowLog.getLogsForTag("Games").get(0).msg);
        assertTrue(a().findValue("ACH_" + a().getString(R.string.achievement_reach_1000_meters)));
        // 42196 on leaderboard 3 unlocks the marathon achievement.
        a().notifyPoints(3, 42196);
        assertTrue(a().findValue("ACH_" + a().getString(R.string.achievement_marathon)));

        assertEquals(a().getString(R.string.achievement_blue_bike), a().getUnlockFeatureId("player_01"));
        assertEquals(a().getString(R.string.achievement_red_bike), a().getUnlockFeatureId("player_02"));
        // Unmapped player ids have no unlock feature.
        assertNull(a().getUnlockFeatureId("player_03"));

        // After sign-in is canceled, showLeaderboards and getLeaderboard each start sign-in again
        // rather than a leaderboard.
        shadow().receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        a().showLeaderboards();
        a().getLeaderboard(2);
        assertEquals(3399, shadow().getNextStartedActivityForResult().requestCode);
        assertEquals(signIn.intent.getAction(), shadow().getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void sharingStartsTheShareSheetAndRestoresAPendingShare() {
        // The sharing set-up is reached through getGAI; the clear drops the activities started so
        // far, so the next started one is the share sheet.
        a().getGAI();
        shadow().clearNextStartedActivities();
        assertTrue(a().shareLink("https://example.com/run"));
        IntentForResult link = shadow().getNextStartedActivityForResult();
        // The share sheet is an ACTION_SEND chooser started under request code 64206, carrying the
        // link in EXTRA_TEXT.
        assertEquals(64206, link.requestCode);
        assertEquals(Intent.ACTION_SEND, link.intent.getAction());
        assertTrue(link.intent.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.com/run"));
        // A Facebook app share carries the translated share link, and a score post carries the
        // score.
        a().publishMessage(SocialNetwork.FACEBOOK, SocialMessage.SHARE_APP, "");
        assertTrue(shadow().getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT)
                .contains(a().translate("facebook_share_link")));
        a().publishMessage(SocialNetwork.FACEBOOK, SocialMessage.PUBLISH_SCORE, "17");
        assertTrue(shadow().getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT).contains("17"));
        a().publishMessage(SocialNetwork.TWITTER, SocialMessage.SHARE_APP, "");
        // A Twitter share starts nothing.
        assertNull(shadow().getNextStartedActivityForResult());
        Bundle out = new Bundle();
        h.controller.saveInstanceState(out);
        // With no share pending, the saved state holds "NONE".
        assertEquals("NONE", out.getString(SHARE_KEY));
        h.stop();
        // Cleared so stop in @After does not run a second time.
        h = null;

        Bundle saved = new Bundle();
        saved.putString(SHARE_KEY, "SHARE_LINK");
        // A new activity restored from a bundle naming SHARE_LINK must carry that pending action
        // into its next saved state.
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup(saved);
        restored.saveInstanceState(out);
        restored.pause().stop().destroy();
        assertEquals("SHARE_LINK", out.getString(SHARE_KEY));
    }

    @Test
    public void analyticsLogsEventsAndExceptions() {
        a().getGAI();
        a().trackEvent("Menu", "play", "button");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // An event logs as its category followed by a map: content is the label and content_type
        // is the action, so ("Menu", "play", "button") gives content=button, content_type=play,
        // value=1.
        assertEquals("Menu {content=button, content_type=play, value=1}", events.get(events.size() - 1).msg);
        a().getGAI().trackException("crash", new IllegalStateException("boom"), false);
        // The exception's message reaches the crash log.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg.contains("boom"));
    }

    @Test
    public void storeLinksFallBackToTheWeb() {
        // Clears earlier starts so the next started activity is the rating intent.
        shadow().clearNextStartedActivities();
        a().showRateItDialog();
        // Without resolve checks, the market URI is started directly.
        assertEquals("market://details?id=com.norreria.zombie", shadow().getNextStartedActivity().getDataString());
        a().openUrl("http://example.com/game");
        assertEquals("http://example.com/game", shadow().getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.norreria.zombie";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web store page resolves, to the browser added here; checkActivities makes
        // starts fail for intents nothing resolves.
        shadowOf(a().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(a().getApplication()).checkActivities(true);
        a().showRateItDialog();
        // With the market URI unresolvable, rating falls back to the web page.
        assertEquals(web, shadow().getNextStartedActivity().getDataString());
        a().openUrl("http://example.com/game");
        // The game link resolves nowhere, so nothing starts and a toast is shown.
        assertNull(shadow().getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hapticsOnlyWhenEnabledAndAvailable() {
        assertTrue(a().isFeedbackAvailable());
        a().setFeedbackEnabled(true);
        // A buzz plays KEYBOARD_TAP and a crash plays LONG_PRESS on the window's decor view.
        a().playBuzz();
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(a().getWindow().getDecorView()).lastHapticFeedbackPerformed());
        a().playCrash();
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(a().getWindow().getDecorView()).lastHapticFeedbackPerformed());
        a().setFeedbackEnabled(false);
        a().playBuzz();
        // While disabled, a buzz performs nothing, so the last feedback is still LONG_PRESS.
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(a().getWindow().getDecorView()).lastHapticFeedbackPerformed());

        h.stop();
        // The device is set to report no vibrator before a new activity starts, so its
        // availability check sees that.
        shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        h = GameHarness.start();
        assertFalse(a().isFeedbackAvailable());
        a().setFeedbackEnabled(true);
        a().playBuzz();
        // With no vibrator, enabling feedback still plays nothing.
        assertNotEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(a().getWindow().getDecorView()).lastHapticFeedbackPerformed());
    }

    @Test
    public void pricesTextsAndDeviceType() {
        // Every sku shown reports a price of 0 here.
        for (String sku : new String[] {"ad_free", "pack_coins", "pack_coins_shop"}) assertEquals(0f, a().getPrice(sku), 0f);
        assertEquals("Pack of 1000 coins", a().translate("pack_coins"));
        assertEquals("Remove ads", a().getStringSetting("ad_free"));
        assertEquals("android", a().getDeviceType());
    }
}
