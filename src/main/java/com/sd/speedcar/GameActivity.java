/*
 * Supplies a Unity-hosting activity's fixed settings by overriding hooks inherited from
 * AbsUnityActivity: portrait orientation, analytics and platform switches, the billing key and
 * product IDs, test flags read from Release, and ad unit lists for interstitials, rewarded video
 * and banners. Every value is a constant or is built fresh on each call, so the class keeps no
 * mutable state of its own.
 */
package com.sd.speedcar;

import android.app.Activity;

import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.BannerSize;
import com.doodlemobile.helper.DAdsConfig;
import com.sd.platform.AbsUnityActivity;
import com.sd.platform.Release;

public class GameActivity extends AbsUnityActivity {
	
	
	/**
	 * False keeps the game in portrait; isLandscape returns it unchanged.
	 */
	private static final boolean sIsLandScape = false;		//是否横屏
	private static final boolean sIsFlurry = true;			//是否打点flurry
	private static final boolean sIsPlatform = true;
	/**
	 * Five in-app product IDs for gold coin packs; getSkuId hands out this same array instance, so
	 * a caller that writes into it changes what later calls see.
	 */
	private static final String[] sSkuId = new String[] {
													 "golds_01", "golds_02", "golds_03", "golds_04", "golds_05",		//金币
													 };
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public boolean isFlurry() {
		return sIsFlurry;
	}
	
	@Override
	public String getFlurryId() {
		return "YOUR_FLURRY_API_KEY";
	}
	
	@Override
	public boolean isPlatform() {
		return sIsPlatform;
	}
	
	@Override
	public String getPurchaseId() {
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}
	
	@Override
	public String[] getSkuId() {
		return sSkuId;
	}
	
	@Override
	public boolean isTestTime() {
		return Release.isTestTime;
	}
	
	@Override
	public boolean isLandscape() {
		return sIsLandScape;
	}
	
	public boolean isOpenAdTest(){
		return Release.isOpenAdTest;
	}

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Builds a new six-entry array on each call, alternating the two ad networks across three unit
     * pairs; slot order is the only ordering the caller receives.
     */
    @Override
    public DAdsConfig[] getInterstitialConfigs() {
        DAdsConfig[] interstitialConfigs = new DAdsConfig[6];
        interstitialConfigs[0] = new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_1");
        interstitialConfigs[1] = new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1");
        interstitialConfigs[2] = new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_2");
        interstitialConfigs[3] = new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2");
        interstitialConfigs[4] = new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_3");
        interstitialConfigs[5] = new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3");
        return interstitialConfigs;
    }

    /**
     * Like the interstitial list but with seven slots; the last one adds a third argument naming
     * the rewarded placement, which the six two-argument entries do not carry.
     */
    @Override
    public DAdsConfig[] getVideoAdsConfigs() {
        DAdsConfig[] videoConfigs = new DAdsConfig[7];
        videoConfigs[0] = new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_VIDEO_PLACEMENT_ID_1");
        videoConfigs[1] = new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_UNIT_ID_1");
        videoConfigs[2] = new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_VIDEO_PLACEMENT_ID_2");
        videoConfigs[3] = new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_UNIT_ID_2");
        videoConfigs[4] = new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_VIDEO_PLACEMENT_ID_3");
        videoConfigs[5] = new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_UNIT_ID_3");
        videoConfigs[6] = new DAdsConfig(AdsType.UnityAds, "YOUR_UNITY_ADS_GAME_ID", "rewardedVideo");
        return videoConfigs;
    }
    /**
     * A single banner unit at the standard banner size.
     */
    @Override
    public BannerConfig[] getAdmobBannerConfigs() {
        BannerConfig[] bannerAdmobConfigs = new BannerConfig[1];
        bannerAdmobConfigs[0] = new BannerConfig(AdsType.Admob,
                "YOUR_ADMOB_BANNER_UNIT_ID",
                true, BannerSize.BANNER);
        return bannerAdmobConfigs;
    }
}
