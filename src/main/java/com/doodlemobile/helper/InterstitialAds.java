/*
 * Wraps a single interstitial ad from either AdMob or Facebook, chosen by the type code at
 * creation, and tracks its loading with a small state machine. The constructor builds the
 * network's ad object, registers a listener and starts the first load. Listener callbacks update
 * the state and report back to the owning InterstitialHelper using this ad's depth. loadAdRequest
 * starts a request only from the NONE or FAILED state. show presents the ad only once the network
 * reports it loaded.
 */
package com.doodlemobile.helper;

import android.os.Build;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAds {
	/**
	 * type picks the network (ADS_ADMOB or ADS_FACEBOOOK), depth is the value passed to the
	 * helper's callbacks, and typeIndex appears only in log messages.
	 */
	public int type;
	public int depth;
	public String id;
	public int typeIndex;
	public DoodleAdsListener listener=null;
	public InterstitialHelper helper=null;
	public static final int ADS_ADMOB=0;
	public static final int ADS_FACEBOOOK=1;
	
	/**
	 * NONE and FAILED allow a new request; REQUESTING and LOADAD block loadAdRequest until a
	 * close, dismiss or error moves the state back.
	 */
	public static final int		STATE_NONE	    = 0;
	public static final int		STATE_REQUESTING	= 1;
	public static final int		STATE_LOADAD		= 2;
	public static final int		STATE_FAILED		= 3;
	
	private int state=STATE_NONE;
	private final String TAG="InterstitialAds";
	
	private InterstitialAd mAdmobAd;
	private com.facebook.ads.InterstitialAd mFbAd;
	
	public static InterstitialAds create(int type, String id, int depth,int typeIndex,DoodleAdsListener listener,InterstitialHelper helper){
		return new InterstitialAds(type, id, depth,typeIndex,listener,helper);
	}
	
	/**
	 * A type value other than the two constants creates no ad object, so isAdsReady always returns
	 * false and show and loadAdRequest never reach a network call.
	 */
	private InterstitialAds(int type, String id, int depth,int typeIndex,DoodleAdsListener listener,InterstitialHelper helper){
		this.type = type;
		this.depth = depth;
		this.typeIndex = typeIndex;
		this.id=id;
		this.listener=listener;
		this.helper=helper;
		if(type==ADS_ADMOB){
			createAdmob();
		}else if(type==ADS_FACEBOOOK){
			createFacebookAds();
		}
	}
	
    /**
     * Below API 9, or with a null id, no ad object is made and no load starts, so this wrapper
     * stays inert.
     */
    private void createAdmob(){
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
    		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"android sdk version is < 9, create admob ads"+typeIndex+" failed, id="+id);
    		return;
    	}
		if(id==null)return;
		mAdmobAd=new InterstitialAd(listener.getActivity());
		mAdmobAd.setAdUnitId(id);
		mAdmobAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// After a close the state returns to NONE, so the helper's follow-up load call can
				// start a new request on this same ad object.
				state=STATE_NONE;
			    if(helper!=null){
			        helper.loadAllAdsCount(depth);
			    }
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				state=STATE_FAILED;
				DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"failedToLoad admob"+typeIndex+" error="+BannerHelper.getErrorCode(errorCode));
				if(helper!=null){
			         helper.onAdLoadFailed(depth);
			    }
			}

			@Override
			public void onAdLoaded() {
				// The helper is called with depth - 1, one less than the depth passed on close and
				// failure.
				state=STATE_LOADAD;
				if(helper!=null){
				     helper.checkShowOnLoaded(depth-1);
				}
				DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onInterstitialLoaded admob"+typeIndex);
			}
			
			@Override
			public void onAdOpened(){
				DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onInterstitialOpened admob"+typeIndex);
			}
		});
		loadAdRequest();
    }
    
    private void createFacebookAds(){
    	// Below API 15, or with a null id, no Facebook ad is made and no load starts.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
    		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"android sdk version is < 15, create facebook"+typeIndex+" failed, id="+id);
    		return;
    	}
    	if(id==null)return;
		mFbAd = new com.facebook.ads.InterstitialAd(listener.getActivity(),id);
		mFbAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDismissed(Ad ad) {
			    state=STATE_NONE;
				DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onInterstitialDismissed facebook"+typeIndex);
				   if(helper!=null){
				        helper.loadAllAdsCount(depth);
				    }
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				state=STATE_LOADAD;
				if(helper!=null){
				     helper.checkShowOnLoaded(depth-1);
				}
				DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onInterstitialLoaded facebook"+typeIndex);
			}
			
			@Override
			public void onError(Ad ad, AdError error) {
				state=STATE_FAILED;
				DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"result LoadFbAd"+typeIndex +" failed! error_code="+String.valueOf(error.getErrorCode()) + " " + error.getErrorMessage());
                if(helper!=null){
				     helper.onAdLoadFailed(depth);
				}
			}
			
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});
        loadAdRequest();
    }
	
    /**
     * Moves NONE or FAILED to REQUESTING and then loads; in any other state the call returns at
     * once, so duplicate calls made while a request is pending or an ad is loaded are ignored.
     */
    public void loadAdRequest(){
    	if(state==STATE_NONE||state==STATE_FAILED)state=STATE_REQUESTING;
    	else return;
    	if(mAdmobAd!=null){
			AdRequest adRequest=new AdRequest.Builder().build();
			mAdmobAd.loadAd(adRequest);
			DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"interstitial loadAdRequest admob"+typeIndex);
		}else if(mFbAd!=null){
	        try{
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
	              mFbAd.loadAd();
	              DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"interstitial loadAdRequest facebook"+typeIndex);
	            }
	        } catch (IllegalStateException e) {
	            // A Facebook load that throws synchronously is marked FAILED, so a later
	            // loadAdRequest can try again.
	            state=STATE_FAILED;
	            DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"error_code facebook"+typeIndex+" on loadAdRequest()" );
	        }
		}
    }
    
    /**
     * Does nothing unless the network reports the ad loaded; AdMob is checked first, though only
     * one of the two ad objects is ever created. The state stays LOADAD until the close or dismiss
     * callback resets it.
     */
    public void show(){
    	if(mAdmobAd!=null&&mAdmobAd.isLoaded()){
    		mAdmobAd.show();
    		if(helper!=null)helper.clearShowOnLoaded();
    		DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"show interstitial success admob"+typeIndex);
    	}else if(mFbAd!=null&&mFbAd.isAdLoaded()){
	    	try{
	    		mFbAd.show();
	    		if(helper!=null)helper.clearShowOnLoaded();
	    		DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"show interstitial success facebook"+typeIndex);
	    	}catch(IllegalStateException e){
	    		DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"facebook"+typeIndex+" show error on show()" );
	    	}
    	}
    }
    
    public int getAdsLoadState(){
    	return state;
    }
    
    /**
     * Asks the network directly rather than reading state, so it can differ from getAdsLoadState
     * while a callback has not yet arrived.
     */
    public boolean isAdsReady(){
    	if(mAdmobAd!=null)
    		return mAdmobAd.isLoaded();
    	else if(mFbAd!=null)
    		return mFbAd.isAdLoaded();
    	return false;
    }
    
    /**
     * Releases the Facebook ad and drops both references but leaves state unchanged; afterwards
     * isAdsReady returns false, and show and loadAdRequest do nothing.
     */
    public void destroy(){
    	if(mFbAd!=null)
    		mFbAd.destroy();
    	mFbAd=null;
    	mAdmobAd=null;
    }
}
