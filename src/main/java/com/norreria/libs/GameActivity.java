package com.norreria.libs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.norreria.libs.ads.AdsManager;

/**
 * Base activity for games, with support for ads, store links and haptic feedback.
 */
public abstract class GameActivity extends BaseGameActivity {
	
	/**
	 * Null until initAds runs. Every ad method and the pause, resume and destroy overrides use it,
	 * so initAds must come first.
	 */
	private AdsManager ads;
	/**
	 * The player's own toggle. Haptics play only when this and hapticEnabled are both true.
	 */
	private boolean hapticOn;
	
	/**
	 * Set only by vibrate(), and stays false on a device without a vibrator.
	 */
	protected boolean hapticEnabled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Retrieves banner ad view
	 * 
	 * @return
	 */
	public final AdView getAdView(){
		return ads.getBannerView();
	}
	
	/**
	 * Creates new AdsManager for managing all Admob ads. If we need rewarded video ads, also provide rewardedAdUnitId (set null if not)
	 * @param rewardedAdUnitId - Admob ad unit id for rewarded video ads, or null for no rewarded ads
	 * @param privacyConsentSupport - not used
	 */
	protected final void initAds(String rewardedAdUnitId, boolean privacyConsentSupport) {
		// Rewarded support is on only when an id is given, so setRewardedAdUnitId is never reached
		// without a rewarded instance. Debug logs are always off here.
		ads = new AdsManager(this, (rewardedAdUnitId != null), false);

		if (rewardedAdUnitId != null){
			ads.setRewardedAdUnitId(rewardedAdUnitId);
		}
	}
	
	/**
	 * Shows banner ad
	 * @param adUnitId - Admob ad unit id for the banner
	 * @param testDeviceIds - not used
	 */
	protected final void showBanner(String adUnitId, final String[] testDeviceIds){
		ads.loadBanner(this, adUnitId);
	}
	
	/**
	 * Makes the given layout lay out again once the banner has loaded, and gives the banner a black background
	 * 
	 * @param ui
	 */
	protected final void attachBannerLayout(final RelativeLayout ui) {
		// The banner view exists only after showBanner, so call that first.
		final AdView adView = ads.getBannerView();
		adView.setAdListener(new AdListener() {
			@Override
			public final void onAdLoaded() {
                super.onAdLoaded();

				//reformat ad on the parent layout after it loads
				runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ui.requestLayout();
                    }
                });
			}
		});

		adView.setBackgroundColor(Color.BLACK);
	
	}
	
	/**
	 * Hide/show current banner.
	 * 
	 * @param visible
	 */
	protected final void setBannerVisible(final boolean visible) {
		ads.setBannerVisible(visible);
	}
	
	/**
	 * Called with false before an interstitial ad is shown
	 * 
	 */
	public abstract void showAds(final boolean show);
	
	
	/**
	 * Displays an interstitial ad and ensures finish callback to be run
	 * 
	 * @param finishCallback
	 */
	public void showInterstitial(final Runnable finishCallback) {
		// This only means an interstitial was created, not that it finished loading. AdsManager
		// handles the not-loaded case by still running finishCallback.
		if (ads.isInterstitialLoaded()) {
			showAds(false);
			ads.showInterstitial(this, finishCallback);
			
		} else {
			finishCallback.run();
		}
	}
	
	

	/**
	 * Is there a video reward loaded?
	 * 
	 * @return
	 */
	protected final boolean isVideoRewardReady() {
		return ads.isRewardedVideoReady();
	}
	
	/**
	 * Display video reward (if there is any loaded). The reward callback will be called when the watching of the video ends. Be sure to actually give the reward to the player.
	 * 
	 * @param videoCallback - is run, when player watches video and gets rewarded. 
	 * @param finishCallback - is run 1) if player is not rewarded while watching, or 2) if video was never displayed (was not loaded yet) 
	 */
	protected void showVideoReward(final Runnable videoCallback, final Runnable finishCallback) {
		// With no video ready, finishCallback runs at once on the caller's thread. Otherwise the
		// video is shown on the UI thread.
		if (!ads.isRewardedVideoReady()) {
			finishCallback.run();
			return;
		}
		
		runOnUiThread(new Runnable() {
            @Override
			public final void run() {
				ads.showRewardedVideo(videoCallback, finishCallback);
			}
		});
	}
	
	
	/**
	 * Enables haptic feedback if the device has a vibrator
	 */
	protected final void vibrate() {
		// Turns on haptic feedback for the window and records whether it took effect. Nothing
		// vibrates here. Errors are logged and not rethrown.
		try {
			Context context = getApplicationContext();
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null && vibrator.hasVibrator()) {
				getApplicationWindow().getDecorView().setHapticFeedbackEnabled(true);
				hapticEnabled = getApplicationWindow().getDecorView().isHapticFeedbackEnabled();
			}
		} catch(ExceptionInInitializerError ex) {
        	Gdx.app.log("Vibration", ex.getException().getMessage());
		} catch(Exception e) {
        	Gdx.app.log("Vibration", e.getMessage());
		}
	}
	
    /**
     * Open the store to rate game
     * 
     * @param packageName - package name, or a full link which is opened as is
     */
	protected final void openStore(String packageName, String appUrlTemplate, String webUrlTemplate) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		String url = packageName;
		String webUrl = "";
		
		// A value containing "http" is opened as given. webUrl then stays empty, so there is no
		// web fallback.
		if (!packageName.contains("http")) {                                                
			url = appUrlTemplate.replace("%package", packageName);
			webUrl = webUrlTemplate.replace("%package", packageName);
		}
		
		// An empty app URL opens nothing and shows no message.
		if (!url.equals("")) {
			intent.setData(Uri.parse(url));
			
			// Tries the app link, then the web link, and shows a toast only if both fail.
			if (!tryStartActivity(intent)) {
				url = webUrl;
				intent.setData(Uri.parse(url));
				
				if (!tryStartActivity(intent)) {
					runOnUiThread(new Runnable() {
                        @Override
						public final void run() {
                            Toast.makeText(GameActivity.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                        }
                    });
				}
			}
		}
	}	
	
	protected final boolean isHapticEnabled() {
		return hapticEnabled;
	}
	
	protected final boolean isHapticOn() {
		return hapticOn;
	}
	
	protected final void setHapticOn(boolean value) {
		hapticOn = value;
	}
	
	/**
	 * Returns false only for ActivityNotFoundException. Other exceptions propagate.
	 */
	private boolean tryStartActivity(Intent intent) {
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			return false;
		}
	}
	
	/**
	 * Uses KEYBOARD_TAP. Does nothing unless both hapticEnabled and hapticOn are true.
	 */
	protected final void performStrongHaptic() {
		if (hapticEnabled && hapticOn) {
			try {
				getApplicationWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			} catch(Exception e) {
	        	Gdx.app.log("Vibration", e.getMessage());
			}
		}
	}
	
	/**
	 * Uses LONG_PRESS, under the same two conditions as performStrongHaptic.
	 */
	protected final void performWeakHaptic() {
		if (hapticEnabled && hapticOn) {
			try {
				getApplicationWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			} catch(Exception e) {
	        	Gdx.app.log("Vibration", e.getMessage());
			}
		}
	}
	
	/**
	 * Only creates the interstitial and starts loading it. showInterstitial displays it.
	 */
	protected final void showInterstitialAd(String adUnitId, String[] testIds) {
		ads.loadInterstitial(this, adUnitId, testIds);
	}
	

	/**
	 * Pause the ad managers when the game is paused
	 */
	@Override
	public void onPause() {
		// Ads are paused before super.onPause, resumed after super.onResume, and destroyed before
		// super.onDestroy.
		ads.pauseAds(this);
		super.onPause();	
	}

	/**
	 * Resume the ad managers when the game is resumed
	 */
	@Override
	public void onResume() {
		super.onResume();
		ads.resumeAds(this);
	}

	/**
	 * Destroy the ad managers for the game when the game is closed
	 */
	@Override
	public void onDestroy() {
		ads.destroyAds(this);
		super.onDestroy();
	}
}
