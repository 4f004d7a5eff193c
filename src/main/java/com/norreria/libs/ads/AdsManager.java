package com.norreria.libs.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

/**
 * Manager for ads. If ads needs to be destroyed, make sure to use destroyAds.
 */
public final class AdsManager implements RewardedVideoAdListener {
	
	protected AdView bannerView;

	private PublisherInterstitialAd interstitial;
	private RewardedVideoAd rewardedVideo = null;
	
	/**
	 * Handler() binds to the constructing thread's looper, so build this on the UI thread.
	 * setBannerVisible may then be called from any thread.
	 */
	protected final Handler bannerHandler;
	private final boolean debugLogs;

	private String rewardedAdUnitId = null;
	private String[] testDeviceIds;
	
	/**
	 * True from onRewardedVideoAdLoaded until the video starts, closes, completes or fails to
	 * load.
	 */
	private boolean rewardedReady = false;
	
	private Runnable rewardClosedCallback;
	private Runnable rewardGrantedCallback;
	private Runnable interstitialCallback;
	
	/**
	 * Create a new ad manager to show ads
	 */
	public AdsManager(Activity activity, boolean withRewarded, boolean debugLogs) {
		bannerHandler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// Dereferences bannerView, so loadBanner must have run before visibility
						// messages are handled.
						bannerView.setVisibility(View.GONE);
						break;

					case 1:
						bannerView.setVisibility(View.VISIBLE);
						break;
					
					default:
						break;
				}
			}
		};
		
		this.debugLogs = debugLogs;
		
		// Initialization and the request configuration are both set before any ad is loaded.
		MobileAds.initialize(activity);
		
		final ArrayList<String> testDeviceIds = new ArrayList<String>();
		
		//add device IDs of devices we use for development
		testDeviceIds.add("TEST_DEVICE_ID_PLACEHOLDER");

		final RequestConfiguration.Builder requestConfigurationBuilder = new RequestConfiguration.Builder();
		requestConfigurationBuilder.setTestDeviceIds(testDeviceIds);
		
		MobileAds.setRequestConfiguration(requestConfigurationBuilder.build());
		
		// Without rewarded support rewardedVideo stays null. loadRewardedVideo would then fail
		// once an id is set.
		if (withRewarded) {
			rewardedVideo = MobileAds.getRewardedVideoAdInstance(activity);
			rewardedVideo.setRewardedVideoAdListener(this);
		}
	}
	
	/**
	 * Retrives banner ad view, or null if no banner was loaded. 
	 * @return 
	 */
	public final AdView getBannerView(){
		return bannerView;
	}
	
	/**
	 * Hide/show current banner.
	 * 
	 * @param visible
	 */
	public final void setBannerVisible(final boolean visible) {
		bannerHandler.sendEmptyMessage(visible ? 1 : 0);
	}
	
	public final void setRewardedAdUnitId(String adUnitId) {
		this.rewardedAdUnitId = adUnitId;
		loadRewardedVideo();
	}

	private void loadRewardedVideo() {
		// With no id, nothing loads. The reloads after close, completion and failure are skipped
		// as well.
		if (rewardedAdUnitId == null) return;
		
		logAds("loadRewardedVideoAd");

		final AdRequest request = new AdRequest.Builder().build();
		rewardedVideo.loadAd(rewardedAdUnitId, request);
	}


	public final void loadBanner(Activity activity, String adUnitId) {
		// Each call replaces the previous view without destroying it. Only the latest view is
		// paused, resumed or destroyed.
		bannerView = new AdView(activity);
		bannerView.setAdUnitId(adUnitId);
		bannerView.setAdSize(AdSize.SMART_BANNER);
		
		final AdRequest adRequest = new AdRequest.Builder().build();

		bannerView.loadAd(adRequest);
	}

	/**
	 * Creates an interstitial ad and starts loading it.
	 */
	public final void loadInterstitial(final Activity activity, String adUnitId, String[] testIds) {
		interstitial = new PublisherInterstitialAd(activity);
		interstitial.setAdUnitId(adUnitId);
		// Kept so that reloads after a close or a failure reuse the same ids. It must not be null,
		// because loadInterstitialRequest iterates it.
		testDeviceIds = testIds;

		final AdListener failPublisherRequestAdListener = new AdListener() {
			@Override
			public final void onAdClosed() {
				// Also invoked directly by showInterstitial when the ad has not loaded.
				logAds("ERROR: Ad closed");
				
				// Reloading and the callback happen only while a show is pending. A load failure
				// with no pending show is only logged and not retried.
				if (interstitialCallback != null) {
					
					if (interstitial != null) {
						loadInterstitialRequest(testDeviceIds);
					}
					
					
					interstitialCallback.run();
					// Cleared after running, so each show runs its callback at most once.
					interstitialCallback = null;
				}
			}

			@Override
			public final void onAdFailedToLoad(int error) {
				logAds("ERROR: " + describeError(error) + " - code:" + error);
			
			if (interstitialCallback != null) {
				
				if (interstitial != null) {
					loadInterstitialRequest(testDeviceIds);
				}
				
				interstitialCallback.run();
				interstitialCallback = null;
			}
				
			};
			
		};

		interstitial.setAdListener(failPublisherRequestAdListener);
		loadInterstitialRequest(this.testDeviceIds);
	}

	/**
	 * Has an interstitial been created
	 * @return
	 */
	public final boolean isInterstitialLoaded() {
		// True once loadInterstitial has run, even if the load failed or is still in progress.
		return interstitial != null;
	}
	
	/**
	 * Show interstitial immediately
	 * 
	 * @param activity
	 * @param finishCallback
	 */
	public final void showInterstitial(final Activity activity, final Runnable finishCallback) {
		if (interstitial == null) return;

		// Set before posting, so the not-loaded path through onAdClosed finds the callback.
		interstitialCallback = finishCallback;
		activity.runOnUiThread(new Runnable() {
                        @Override
						public final void run() {
							if (interstitial.isLoaded()) {
								interstitial.show();
							} else {
								// Reuses the close handler, which reloads the ad and runs the
								// pending callback.
								interstitial.getAdListener().onAdClosed();
							}
						}
		});
	}
	
	private void loadInterstitialRequest(String[] deviceIds){
		final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		
		//the development device always gets test ads
		builder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
		
		for (String deviceId : deviceIds) builder.addTestDevice(deviceId);

		
		interstitial.loadAd(builder.build());
	}

	/**
	 * Is there video reward loaded and ready
	 * @return
	 */
	public final boolean isRewardedVideoReady() {
		return (rewardedVideo != null && rewardedReady);
	}

	/**
	 * Display video reward (if there is any loaded). The callback will be called when the watching of the video ends.
	 * 
	 * @param videoCallback - is run, when player watches video and gets rewarded. 
	 * @param finishCallback - is run if the video is closed without the player being rewarded
	 */
	public final void showRewardedVideo(final Runnable videoCallback, final Runnable finishCallback) {
		logAds("showVideoReward");

		// If the video is not loaded, nothing is shown and neither callback is stored or run.
		if (rewardedVideo.isLoaded()) {

			rewardedVideo.show();

			rewardGrantedCallback = videoCallback;
			rewardClosedCallback = finishCallback;
		}
	}

	@Override
	public final void onRewardedVideoAdLoaded() {
		logAds("onRewardedVideoAdLoaded");
		rewardedReady = true;
	}

	@Override
	public final void onRewardedVideoAdOpened() {
		logAds("onRewardedVideoAdOpened");
	}

	@Override
	public final void onRewardedVideoStarted() {
		logAds("onRewardedVideoStarted");
		// Cleared once playback starts, so the same video is not reported ready again.
		rewardedReady = false;
	}


	@Override
	public final void onRewardedVideoAdClosed() {
		logAds("onRewardedVideoAdClosed");

		// onRewarded clears both callbacks. So per show, exactly one of the granted or closed
		// callbacks runs.
		if (rewardClosedCallback != null) {

			rewardClosedCallback.run();
			
			rewardGrantedCallback = null;
			rewardClosedCallback = null;
		}

		rewardedReady = false;
		// Starts loading the next video right after this one closes.
		loadRewardedVideo();
	}


	@Override
	public final void onRewarded(RewardItem reward) {
		logAds("onRewarded");

		if (rewardGrantedCallback != null) {

			rewardGrantedCallback.run();

			rewardGrantedCallback = null;
			rewardClosedCallback = null;
		}
	}

	@Override
	public final void onRewardedVideoAdLeftApplication() {}

	@Override
	public final void onRewardedVideoAdFailedToLoad(int error) {
		rewardedReady = false;

		// Pending callbacks are dropped without being run.
		if (rewardClosedCallback != null) {
			rewardGrantedCallback = null;
			rewardClosedCallback = null;
		}

		// No-fill is not retried. Any other error retries at once, with no delay or limit.
		if (error != AdRequest.ERROR_CODE_NO_FILL) {
			loadRewardedVideo();
		}

		logAds("ERROR: " + describeError(error) + " - code:" + error);
	}

	@Override
	public final void onRewardedVideoCompleted() {
		rewardedReady = false;
		loadRewardedVideo();
	}


	private void logAds(String message) {
		// GameActivity passes false, so logging is off there.
		if (debugLogs) System.out.println("Ads: " + message);
	}

	/**
	 * Resume the ad managers when the game is resumed
	 */
	public final void resumeAds(Activity activity) {
		if (bannerView != null) bannerView.resume();
		if (rewardedVideo != null) rewardedVideo.resume(activity);
	}

	/**
	 * Pause the ad managers when the game is paused
	 */
	public final void pauseAds(Activity activity) {
		if (bannerView != null) bannerView.pause();
		if (rewardedVideo != null) rewardedVideo.pause(activity);
	}

	/**
	 * Destroy the ad managers for the game when the game is closed
	 */
	public final void destroyAds(Activity activity) {
		if (bannerView != null) {
			bannerView.destroy();
		}

		if (rewardedVideo != null) {
			rewardedVideo.destroy(activity);
		}
	}
	
	private static String describeError(int error){
		final String errString;
		// Gets the error reason from the error code.
                switch (error) {
                // Any unrecognized code is reported as INTERNAL_ERROR. Placing default first does
                // not change matching.
                default: errString = "INTERNAL_ERROR";                                   break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST: errString = "INVALID_REQUEST"; break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:   errString = "NETWORK_ERROR";   break;
                case AdRequest.ERROR_CODE_NO_FILL:         errString = "NO_FILL";         break;
                }
                
                return errString;
	}
}
