/*
 * Hosts the libGDX game on Android and acts as its platform bridge for storage, analytics,
 * achievements, leaderboards, purchases, sharing and haptics, delegating to DatabaseGame,
 * FirebaseAnalyticsHandler, AchievementsManager, Play Games, PurchaseManager and
 * FacebookShareManager. onCreate builds, in order, the game view and ads, then the Facebook
 * manager, then billing and its products, and finally achievements. onStart tries a silent Google
 * sign-in and falls back to the interactive screen. Activity results go first to sign-in, then to
 * billing, then to Facebook. Lifecycle calls are forwarded to the Facebook manager and to billing.
 */
package com.norreria.zombie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.norreria.libs.GameActivity;
import com.norreria.libs.ValueSaver;
import com.norreria.libs.payment.ProductInfo;
import com.norreria.libs.payment.ProductRegistry;
import com.norreria.libs.payment.PurchaseCallback;
import com.norreria.libs.payment.PurchaseManager;
import com.norreria.libs.payment.provider.ProviderType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import org.norreria.core.MainGame;
import org.norreria.core.interfaces.IActivityRequestHandler;
import org.norreria.core.interfaces.IAnalytics;
import org.norreria.core.interfaces.IAnalyticsHandler;
import org.norreria.core.others.Markets;
import org.norreria.core.social.SocialMessage;
import org.norreria.core.social.SocialNetwork;
import org.norreria.core.system.AchievementsManager;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.IDatabase;
import org.norreria.core.system.PlatformConfig;
import org.norreria.core.system.resolvers.ActionResolver;
import org.norreria.core.system.resolvers.FeedbackResolver;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.config.License;
import org.norreria.libs.language.LanguagesManager;

public class MainActivity extends GameActivity implements ValueSaver,
        IActivityRequestHandler,
        IAnalytics,
        IDatabase,
        ActionResolver,
        FeedbackResolver {
    private FacebookShareManager facebook;
    private IAnalyticsHandler analytics;


    private PurchaseManager billing;

    /**
     * onActivityResult matches this code before billing or Facebook see the result.
     */
    static int REQUEST_SIGN_IN = 3399;
    /**
     * Set only when the interactive sign-in succeeds, and once it is true onStart skips its
     * sign-in check. isSignedIn does not read this field.
     */
    private boolean signedIn = false;
    /**
     * Never reassigned here, so getPrice skips its price table and returns 0.
     */
    private static Markets market = Markets.GOOGLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = true;
        config.useCompass = false;
        config.useWakelock = true;

        config.useImmersiveMode = true;

        RelativeLayout layout = new RelativeLayout(this);
        PlatformConfig platform =new PlatformConfig();
        platform.market = market;
        platform.activityRequestHandler = this;
        platform.feedbackResolver = this;
        platform.languageKey = Locale.getDefault().getLanguage();

        // initializeForView returns the game view instead of setting it, so it can be stacked with
        // the ad view in one RelativeLayout.
        View gameView = initializeForView(new MainGame(platform), config);
        initAds(getResources().getString(R.string.rewards_ad_id), false);


        showBanner(getResources().getString(R.string.ad_unit_id), getResources().getStringArray(R.array.test_devices_id));

        layout.addView(gameView);

        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner sits at the top centre, above the game view that was added first.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.addView(getAdView(), adParams);
        setContentView(layout);
        attachBannerLayout(layout);

        // The banner starts hidden even though it was just created above.
        showAds(false);
        showInterstitialAd(getString(R.string.interstitial_ad_id), getResources().getStringArray(R.array.test_devices_id));

        vibrate();



            // Created before billing; restoreState brings back any share that was queued when the
            // activity was destroyed.
            facebook = new FacebookShareManager(this);

            facebook.restoreState(savedInstanceState);



        billing  = new PurchaseManager(this, isPlayServicesAvailable(),
                this,
                false);
        billing.setPrimaryProvider(ProviderType.GOOGLE);
        billing.selectProvider();
        billing.setupProvider(License.getGoogleLicense(), null,null);
        billing.setCallback(new PurchaseCallback() {
            @Override
            public void onPurchaseRequested(ProductInfo product) {
            }

            @Override
            public void onPurchaseSucceeded(ProductInfo product) {
                // Rewards are written to the local database. ad_free sets one boolean flag, and
                // each coin pack adds to the integer under @c: for example, 500 coins become 1500
                // after pack_coins or 10500 after pack_coins_shop. A null product or an unknown
                // SKU grants nothing.
                if(product == null) return;
                switch (product.sku){
                    case "ad_free":{
                        MainActivity.this.saveValue("cd820beefd480c31c383d8c69e3fe8da");
                    }
                    break;
                    case "pack_coins":{
                        int coins = getInt("@c");
                        MainActivity.this.saveInt("@c",coins+1000);
                    }
                    break;
                    case "pack_coins_shop":{
                        int coins = getInt("@c");
                        MainActivity.this.saveInt("@c",coins+10000);
                    }
                    break;
                }
            }
        });
        // These ids must match the sku cases in the purchase callback above, or a completed
        // purchase grants nothing.
        ProductRegistry.getInstance()
                .addProduct(ProviderType.GOOGLE,"ad_free","ad_free",false);
        ProductRegistry.getInstance()
                .addProduct(ProviderType.GOOGLE,"pack_coins","pack_coins",true);
        ProductRegistry.getInstance()
                .addProduct(ProviderType.GOOGLE,"pack_coins_shop","pack_coins_shop",true);

        // Calling it again later returns early once the manager is initialized.
        initAchievements();

    }

    @Override
    public boolean findValue(String id) {
        return DatabaseGame.getInstance().findValueBool(id);
    }

    @Override
    public void saveValue(String id) {
        // The one-argument form stores true and serves as a set-once flag, such as the ad_free
        // marker.
        saveValue(id, true);
    }

    @Override
    public void saveValue(String id, boolean value) {
        DatabaseGame.getInstance().updateOrInsert(id, value);
    }

    @Override
    public int getInt(String id) {
        // 0 is passed as the fallback, so a fresh coin balance under @c starts at 0.
        return DatabaseGame.getInstance().findValue(id, 0);
    }

    @Override
    public void saveInt(String id, int val) {
        DatabaseGame.getInstance().updateOrInsert(id, val);
    }

    @Override
    public Array<String> findAll() {
        return DatabaseGame.getInstance().findAll();
    }
    private void initAchievements(){
        // Returns early once the manager is set up, which lets notifyPoints and
        // submitLeaderboardScore call it before each use.
        if(AchievementsManager.getInstance().isInitialized()) return;
        ZombieAchievements zombieAchievements = new ZombieAchievements(this);
        // Unlocks reach Play Games only when Play Services was available at setup.
        zombieAchievements.setEnabled(isPlayServicesAvailable());
        AchievementsManager.getInstance().initialize(zombieAchievements, this);
        // Each entry is a name, a type and a threshold, and notifyPoints matches on the type. Type
        // 1 covers zombies down (300 and 500), type 2 covers meters (1000 to 3000), type 3 has
        // 42195 and type 4 has 10000.
        AchievementsManager.getInstance()
                .addAchievement(getResources().getString(R.string.achievement_300_zombies_down),
                        1,
                        300);
        AchievementsManager.getInstance()
                .addAchievement(getResources().getString(R.string.achievement_500_zombies_down),
                        1,
                        500);
        AchievementsManager.getInstance()
                .addAchievement(getResources().getString(R.string.achievement_reach_1000_meters),
                        2,
                        1000);
        AchievementsManager.getInstance()
                .addAchievement(getResources().getString(R.string.achievement_reach_2000_meters),
                        2,
                        2000);
        AchievementsManager.getInstance()
                .addAchievement(getResources().getString(R.string.achievement_reach_3000_meters),
                        2,
                        3000);
        AchievementsManager.getInstance()
                .addAchievement(getResources().getString(R.string.achievement_marathon),
                        3,
                        42195);
        AchievementsManager.getInstance()
                .addAchievement(getResources().getString(R.string.achievement_zombiepocalypse),
                        4,
                        10000);
    }

    @Override
    public String getUnlockFeatureId(String featureId) {
        // Only the two bike ids map to achievements; any other id gives null.
        if(featureId.equals("player_01")) return getString(R.string.achievement_blue_bike);
        if(featureId.equals("player_02")) return getString(R.string.achievement_red_bike);
        else return null;
    }

    @Override
    public boolean purchaseAdFree(final ISkuPurchaseListener listener) {
        // The ad_free reward itself is applied in the purchase callback set in onCreate, not here.
        return purchaseSku("ad_free",listener);
    }

    @Override
    public boolean purchaseSku(String sku, ISkuPurchaseListener listener) {
        return billing.purchase(sku,listener,false);
    }
    @Override
    public void showRateItDialog() {
        // Opens the store page for this app's own package.
        openMarket(getPackageName());
    }

    @Override
    public void openUrl(String url) {
        openMarket(url);
    }


    @Override
    public void notifyPoints(int achievementType, int value) {
        initAchievements();
        AchievementsManager.getInstance().notifyPoints(achievementType, value);
    }

    private void openMarket(String id) {
        super.openStore(id, getString(R.string.market_url), getString(R.string.market_browser_url));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first, so the activity state is saved even if the Facebook step throws.
        super.onSaveInstanceState(outState);

        try {
            facebook.saveState(outState);
        } catch (FacebookException ex) {
            Gdx.app.log("FACEBOOK ERROR", ex.getMessage());
        }
    }

    @Override
    public void showAds(boolean show) {
        setBannerVisible(show);
    }

    @Override
    public boolean hasAds() {
        // Ads count as available only when billing is ready and a network connection exists.
        return billing.isReady() && hasNetworkConnection();
    }
    @Override
    public boolean isNetworkAvailable() {
        return hasNetworkConnection();
    }

    @Override
    public boolean isPurchaseAvailable() {
        if(billing.isReady()) {
            return true;
        }else return false;
    }

    @Override
    public void onPause() {
        // Facebook is notified before super.onPause here and after super.onResume below, so its
        // flag is true only while the activity is fully resumed.
        facebook.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        facebook.onResume();

    }

    @Override
    public void onDestroy() {
        billing.dispose();
        super.onDestroy();
    }

    @Override
    public void exit() {
        super.exit();
        // After GameActivity's exit, the process is killed outright.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public boolean isLeaderboardsAvailable() {
        if (isPlayServicesAvailable()){
            return true;
        }
        else return false;
    }

    @Override
    public void submitLeaderboardScore(int leaderboardID, int val) {
        initAchievements();


        // Id 1 feeds achievement type 1, and any other id feeds type 2.
        if(leaderboardID == 1) {
            AchievementsManager.getInstance().notifyPoints(1, val);
        }
        else AchievementsManager.getInstance().notifyPoints(2, val);

        String leaderboard = getLeaderboardId(leaderboardID);
        // Without a signed-in account, only the local achievement points are updated.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            Games.getLeaderboardsClient(this, account).submitScore(leaderboard,val);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode, data);
        // The sign-in code is claimed first. Any other result goes to billing, and only a result
        // that billing does not handle is passed on to Facebook.
        if(requestCode == REQUEST_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(result != null && result.isSuccess()){
                // A failed or cancelled sign-in leaves the flag false, so the next onStart tries
                // again.
                signedIn = true;
            }
        } else if (billing == null ||
                (billing != null && !billing
                .handleActivityResult(requestCode, resultCode, data))) {
            // request code used by the Facebook SDK callbacks
            if (requestCode == 64206) {
                facebook.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void showLeaderboards() {

        // When not signed in, sign-in starts on the UI thread if a helper exists, and the
        // leaderboards are not shown on this call.
        if (isSignedIn() == true) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            assert account != null;
            // The intent is fetched asynchronously and launched only on success.
            Games.getLeaderboardsClient(this, account).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public final void onSuccess(Intent intent) {
                    startActivityForResult(intent, 1000012);
                }
            });
        } else if(signInHelper != null) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    signInHelper.signIn();
                }
            });
        }
    }

    @Override
    public void getLeaderboard(int leaderboardID) {
        // Same flow as showLeaderboards, but it opens the single leaderboard chosen by
        // getLeaderboardId.
        if (isSignedIn() == true) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            assert account != null;
            Games.getLeaderboardsClient(this, account).getLeaderboardIntent(getLeaderboardId(leaderboardID)).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public final void onSuccess(Intent intent) {
                    startActivityForResult(intent, 1000012);
                }
            });
        } else if (signInHelper != null) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    signInHelper.signIn();
                }
            });
        }
    }

    @Override
    public boolean shareLink(String linkUrl) {
        // The SHARE_LINK branch reads only the link, so the hashtag set below goes unused. The
        // method returns true whether the share is shown, posted or deferred.
        ShareContent shareContent = new ShareContent();
        shareContent.link = linkUrl;
        shareContent.hashtag = "#zombies";

        facebook.startShare(FacebookShareManager.PendingAction.SHARE_LINK, shareContent);
        // analytics is assigned only in getGAI, so that must have run before this line.
        analytics.trackEvent("Social", "Publish_Link", "Facebook", 0);

        return true;

    }

    @Override
    public void unlockAchievement(String id) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            Games.getAchievementsClient(this,account).unlock(id);
        }
    }

    @Override
    public void publishMessage(SocialNetwork network, SocialMessage socialMessage, String additional) {
        // The message is localized with additional as a parameter. The event is tracked for every
        // network, but only Facebook gets a share.
        String message = LanguagesManager.getInstance().get(socialMessage.getMessage(), additional);
       analytics.trackEvent("Social", "Publish_" + network.toString(), socialMessage.toString(), 0);

        if(network.equals(SocialNetwork.FACEBOOK)) {
            ShareContent shareContent = new ShareContent();
            shareContent.text = message;
            // Description, picture and link are looked up as translation keys. The share manager
            // does not read the description when it builds the post.
            shareContent.description = LanguagesManager.getInstance().get(socialMessage.getDescription());
            shareContent.picture = LanguagesManager.getInstance().get(socialMessage.getImage());
            shareContent.link = LanguagesManager.getInstance().get("facebook_share_link");
            shareContent.hashtag = "#zombies";

            facebook.startShare(FacebookShareManager.PendingAction.POST_STATUS_UPDATE, shareContent);
        }
    }

    @Override
    public void restorePurchases(Runnable runnable) {

    }

    @Override
    public IAnalyticsHandler getGAI() {
        // The Firebase handler is created on the first call and the same one is returned
        // afterwards.
        if(analytics== null) analytics = new FirebaseAnalyticsHandler(
               getFirebaseAnalytics());
        return analytics;
    }

    @Override
    public boolean canShowVideoRewards() {
        return super.isVideoRewardReady();
    }

    @Override
    public void showVideoReward(Runnable callback, Runnable noVideo) {
        super.showVideoReward(callback, noVideo);
    }

    @Override
    public boolean isFacebookEnabled() {
        return true;
    }

    @Override
    public boolean isFeedbackAvailable(){
        return isHapticEnabled();
    }

    @Override
    public boolean isFeedbackEnabled(){
        return isHapticOn();
    }

    @Override
    public void setFeedbackEnabled(boolean enable){
        setHapticOn(enable);
    }
    @Override
    public void playBuzz() {
        performStrongHaptic();
    }

    @Override
    public void playCrash() {
        performWeakHaptic();
    }

    @Override
    public final String translate(String key) {
        return LanguagesManager.getInstance().get(key);
    }

    @Override
    public final float getPrice(String productID){
        // Prices are hard-coded only for non-Google markets. With GOOGLE set, every product
        // returns 0, and so does an unknown id.
        float cost = 0f;
        if(!market.equals(Markets.GOOGLE)) {
            switch (productID){
                case "ad_free":{
                    cost = 0.99f;
                } break;
                case "pack_coins":
                {
                    cost = 0.99f;
                } break;
                case "pack_coins_shop":{
                    cost = 3.99f;
                } break;
            }
        }
        return cost;
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        // The three-part event is forwarded with a value of 1.
        analytics.trackEvent(category, action, label, 1);

    }

    @Override
    public void trackPageView(String view) {
        analytics.trackPageView(view);
    }

    private String getLeaderboardId(int leaderboardID) {
        // Id 2 maps to the meters leaderboard, and every other id, including 1, maps to zombies
        // crashed.
        return leaderboardID == 2 ? getString(R.string.leaderboard_meters_ran) : getString(R.string.leaderboard_zombies_crashed);
    }
    @Override
    public final void showToast() {
        // The error is shown on the UI thread only when a helper exists and reports an error.
        if(signInHelper != null && signInHelper.hasError())runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(MainActivity.this, signInHelper.getError().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Skipped once the interactive sign-in has succeeded.
        if(!signedIn) {
            try {
                GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
                Scope[] scopes = options.getScopeArray();
                boolean isGranted;
                if (account == null) {
                    isGranted = false;
                } else {
                    HashSet<Scope> scopeSet = new HashSet<>();
                    Collections.addAll(scopeSet, scopes);
                    // The account must hold every default games scope; an account with only some
                    // of them counts as not granted.
                    isGranted = account.getGrantedScopes().containsAll(scopeSet);
                }

                if(!isGranted) {
                    // Silent sign-in runs first, and the interactive screen opens only if it
                    // fails, with its result returning under REQUEST_SIGN_IN. Because the listener
                    // is tied to this activity, it is removed when the activity stops.
                    GoogleSignIn.getClient(this, options).silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public final void onComplete(Task<GoogleSignInAccount> task) {
                            if(!task.isSuccessful()) {
                                try {
                                    MainActivity.this.startActivityForResult(GoogleSignIn.getClient(MainActivity.this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), REQUEST_SIGN_IN);
                                } catch (Exception signInError) {
                                    Gdx.app.log("MainActivity", signInError.getMessage());
                                }

                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Failures are logged, not rethrown, so onStart still completes.
                Gdx.app.log("MainActivity", e.getMessage());
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected final boolean isSignedIn() {
        // Based only on Play Services having a last account, independent of the signedIn field.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    @Override
    public String getDeviceType() {
        return "android";
    }

}
