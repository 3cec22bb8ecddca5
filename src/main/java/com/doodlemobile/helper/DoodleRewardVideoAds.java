/*
 * Chooses among reward-video networks (Facebook, Unity Ads, AdMob) through one process-wide
 * instance reached by static methods. onCreate builds the instance once and reads an id for each
 * network from the listener. It creates a helper only for networks with a non-null id and a high
 * enough Android API level. Each show request runs on the activity's UI thread and rotates through
 * the networks with showTimes, so that successive shows spread over the networks that are ready.
 * Lifecycle calls reach only the AdMob helper, and onDestroy clears the instance so that a later
 * onCreate can build a new one.
 */
package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public class DoodleRewardVideoAds {
    /**
     * Null until onCreate and again after onDestroy; every static entry point routes through it.
     */
    private static DoodleRewardVideoAds _instance = null;
    /**
     * Bounds the retry loop in _showVideoAds and the modulus for showTimes, so it must match the
     * three branches of that rotation.
     */
    private static final int VideoAdsTypeCount = 3;
    /**
     * Which network the next show tries first: 0 Facebook, 1 Unity Ads, 2 AdMob.
     */
    private int                           showTimes = 0;
    private DoodleRewardVideoAdsListener listener = null;
    private AdsFBVideoHelper              facebookAdsHelper = null;
    private AdsAdmobVideoHelper           admobAdsHelper = null;
    private AdsUnityVideoHelper           unityAdsHelper = null;
    /**
     * Held weakly so that this long-lived singleton does not keep the activity alive.
     */
    private WeakReference<Activity>     activity = null;
    /**
     * Kept as the fallback when reading SDK_INT throws, which still lets the Unity Ads helper be
     * created but not the Facebook one.
     */
    private int 						  sdkVersion = Build.VERSION_CODES.GINGERBREAD;
    private String                        admobid = null;
    private String                        facebookId = null;
    private String                        unityAdsId = null;
    public static boolean 				  DEBUG = true;
    private static final String 		  TAG = "VideoAds ";
    
    public static String LogMainTitle = "DoodleAds";
    
    private DoodleRewardVideoAds( Activity activity_,DoodleRewardVideoAdsListener listener_ ) {
        try {
        	showTimes = 0;
        	
        	activity = new WeakReference<Activity>(activity_);
        	listener = listener_;
        	
        	try {
				sdkVersion = Build.VERSION.SDK_INT;
			} catch (Exception e) {
				e.printStackTrace();
			}
            DoodleRewardVideoAds.logInfo(LogMainTitle,TAG,"sdk version="+sdkVersion);
            
            if( listener!=null ){
                admobid = listener.getAdmobRewardVideoID();
                facebookId = listener.getFacebookRewardVideoID();
                unityAdsId = listener.getUnityAdsRewardVideoID();
            }
            
            // A network whose id is null gets no helper, and show() and _isVideoAdsReady() then
            // skip it.
            if ( admobid != null ) {
                admobAdsHelper = new AdsAdmobVideoHelper( admobid,listener );
            }
            
            if ( facebookId != null ) {
            	// Facebook needs API 15 or later, and Unity Ads needs API 9 or later; below those
            	// levels the helper stays null even when an id is given.
            	if( sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            		facebookAdsHelper = new AdsFBVideoHelper( facebookId,listener );
            	}
            }
            
            if ( unityAdsId != null ) {
            	if( sdkVersion >= Build.VERSION_CODES.GINGERBREAD ){
            		unityAdsHelper = new AdsUnityVideoHelper( unityAdsId,listener );
            	}
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static DoodleRewardVideoAds Instance(){
        return _instance;
    }
    
    public AdsUnityVideoHelper getUnityAdsHelper(){
        return unityAdsHelper;
    }
    
    public AdsAdmobVideoHelper getAdmobAdsHelper(){
        return admobAdsHelper;
    }
    
    public AdsFBVideoHelper getFacebookAdsHelper(){
    	return facebookAdsHelper;
    }
    
    /**
     * Only the first call builds the instance; later calls, even with another activity or
     * listener, are ignored until onDestroy clears it.
     */
    public static void onCreate( Activity activity_,DoodleRewardVideoAdsListener listener_ ) {
        if ( _instance == null ) _instance = new DoodleRewardVideoAds( activity_,listener_ );
    }

    public static void showVideoAds(){
    	if ( _instance != null )
    	     _instance._showVideoAds();
    }

    public static void showVideoAds(String placementId){
    	if ( _instance != null )
    	     _instance._showVideoAds(placementId);
    }

    public static boolean isVideoAdsReady(){
    	if ( _instance != null )
    	     return _instance._isVideoAdsReady();
    	return false;
    }
    
    public static boolean isVideoAdsReady(String placementId){
    	if ( _instance != null )
    	     return _instance._isVideoAdsReady(placementId);
    	return false;
    }

    /**
     * There is no null check here, so a call before onCreate throws a NullPointerException, which
     * the catch only prints; the same holds for onPause and onDestroy.
     */
    public static void onResume(){
        try {
            _instance._onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void onPause(){
        try {
        	_instance._onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(){
        try {
        	_instance._onDestroy();
        	// Cleared only after _onDestroy returns, so if that throws the old instance stays in
        	// place.
        	_instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes to the Android debug log only while DEBUG is true, joining pre and msg with spaces
     * after a leading space.
     */
    public static void logInfo(String tag, String pre, String msg) {
        if( DEBUG ) {
            Log.d(tag, " "+pre+"  "+msg);
        }
    }
    
    private void _showVideoAds(){
    	_showVideoAds(null);
    }

    /**
     * Returns at once if there is no activity reference. Otherwise the whole selection runs later
     * on the UI thread, so the caller never learns whether an ad was shown.
     */
    private void _showVideoAds(final String placementId){
        try{
            if( activity == null) return;
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    int cnt = 0;
                    try {
                    	// Tries at most VideoAdsTypeCount networks per call, starting at
                    	// showTimes. For example, with showTimes 1 and Unity Ads not ready,
                    	// showTimes becomes 2. AdMob then shows, so showTimes resets to 0 and the
                    	// next call starts with Facebook.
                    	while ( !result && cnt < VideoAdsTypeCount ) {
                    		DoodleRewardVideoAds.logInfo(LogMainTitle,TAG,"test strategy:"+showTimes+" cnt:"+cnt);
                            if (showTimes == 0) {
                                result = show(AdsVideoType.Facebook,placementId);
                                if (result) showTimes = 1;
                            } else if (showTimes == 1) {
                                result = show(AdsVideoType.UnityAds,placementId);
                                if (result) showTimes = 2;
                            } else if (showTimes == 2) {
                                result = show(AdsVideoType.Admob,placementId);
                                if (result) showTimes = 0;
                            }
                            if( !result ) {
                            	// A network that is not ready is passed over and the rotation
                            	// moves to the next one, so after three misses showTimes has come
                            	// back to where this call began.
                            	showTimes = ( showTimes + 1 ) % VideoAdsTypeCount;
                            	System.out.println(LogMainTitle+" ==== "+showTimes+"  "+cnt);
                            }
                            cnt++;
                        }
                        if (!result) {
                        	DoodleRewardVideoAds.logInfo(LogMainTitle,TAG,"show VideoAds failed");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private boolean show( AdsVideoType type ){
    	return show( type,null );
    }
    
    /**
     * placementId affects only Unity Ads; the Facebook and AdMob branches ignore it. True means
     * that helper reported ready and its show was called, and a listener event is logged.
     */
    private boolean show( AdsVideoType type,String placementId ){
        if ( type == AdsVideoType.Admob ) {
            if (admobAdsHelper != null && admobAdsHelper.IsAdsReady()) {
                admobAdsHelper.ShowRewardVideoAds();
                DoodleRewardVideoAds.logInfo(LogMainTitle,TAG,"show admob success");
                if(listener!=null){
                    listener.logEvent("VideoAds", "admob", "show");
                }
                return true;
            }
        }else if ( type == AdsVideoType.Facebook ) {
            if (facebookAdsHelper != null && facebookAdsHelper.IsAdsReady()) {
            	facebookAdsHelper.ShowRewardVideoAds();
                DoodleRewardVideoAds.logInfo(LogMainTitle,TAG,"show facebook success");
                if(listener!=null){
                    listener.logEvent("VideoAds", "facebook", "show");
                }
                return true;
            }
        }else if ( type == AdsVideoType.UnityAds ) {
            if (unityAdsHelper != null && unityAdsHelper.IsAdsReady(placementId)) {
                unityAdsHelper.ShowRewardVideoAds(placementId);
                DoodleRewardVideoAds.logInfo(LogMainTitle,TAG,"show unityads success");
                if(listener!=null){
                    listener.logEvent("VideoAds", "unityads", "show");
                }
                return true;
            }
        }
        return false;
    }
    
    private boolean _isVideoAdsReady(){
    	return _isVideoAdsReady( null );
    }
    
    /**
     * Checks AdMob, then Facebook, then Unity Ads, which differs from the rotation order used for
     * showing; true means at least one helper is ready, not that the next network in the rotation
     * is.
     */
    private boolean _isVideoAdsReady(String placementId){
        if ( admobAdsHelper != null && admobAdsHelper.IsAdsReady() ) {
        	DoodleRewardVideoAds.logInfo(LogMainTitle,TAG," admob video ready");
            return true;
        }

        if ( facebookAdsHelper != null && facebookAdsHelper.IsAdsReady() ) {
        	DoodleRewardVideoAds.logInfo(LogMainTitle,TAG," facebookads video ready");
            return true;
        }
        
        if ( unityAdsHelper != null && unityAdsHelper.IsAdsReady(placementId) ) {
        	DoodleRewardVideoAds.logInfo(LogMainTitle,TAG," unityads video ready");
            return true;
        }
        
        DoodleRewardVideoAds.logInfo(LogMainTitle,TAG," no ads video ready");

        return false;
    }
    
    /**
     * Only the AdMob helper is told about resume and pause; the other helpers get no lifecycle
     * calls from here.
     */
    private void _onResume(){
        try {
            if(admobAdsHelper != null) admobAdsHelper.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void _onPause(){
        try {
        	if(admobAdsHelper != null) admobAdsHelper.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only AdMob gets an explicit destroy; the other two helpers are just dropped.
     */
    private void _onDestroy(){
        try {
            if(admobAdsHelper != null) admobAdsHelper.onDestroy();

            admobAdsHelper = null;
            facebookAdsHelper = null;
            unityAdsHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
