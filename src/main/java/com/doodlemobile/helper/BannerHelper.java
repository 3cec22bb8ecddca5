/*
 * Puts one AdMob banner per configuration entry from the listener onto the host activity and lets
 * callers toggle and query each one by its index. The constructor reads the configurations and
 * sizes the parallel arrays. It then builds every banner, either at once or after a delay posted
 * on a Handler. Each banner is added to the activity's content view hidden, starts loading, and on
 * a load failure keeps retrying on its own view. The show and query methods read and write the
 * per-index visibility flags and the isShowing and isLoaded fields of the matching BannerConfig.
 * After destroyBanner these methods treat every index as absent.
 */
package com.doodlemobile.helper;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class BannerHelper {
    /**
     * adConfigs, adView and adVisible are parallel arrays of length bannerCount, all indexed by
     * the same banner index; an adView slot stays null when its config was unusable or its
     * creation threw.
     */
    private BannerConfig[]               adConfigs = null;
    private AdView[]                    adView = null;
    private boolean[]                   adVisible = null;
    private int                         bannerCount = 0;
    private DoodleAdsListener                    listener = null;
    private static final String         TAG = "Ads BannerHelper: ";
    /**
     * A single request instance is shared by each banner's first load and by every retry after a
     * failure.
     */
    private AdRequest                   adRequest=new AdRequest.Builder().build();

    /**
     * Without a listener, or with a null or empty config array, bannerCount stays 0 and no arrays
     * are allocated, so every later call finds no banner.
     */
    public BannerHelper(DoodleAdsListener listener_) {
        listener = listener_;
        try {
            if(listener != null) adConfigs = listener.getAdmobBannerConfigs();
            if(adConfigs !=null && adConfigs.length > 0){
                bannerCount = adConfigs.length;
                adView = new AdView[bannerCount];
                adVisible = new boolean[bannerCount];
                for(int i = 0; i < bannerCount; i++) adVisible[i] = false;
                // new Handler() binds to the looper of the thread running this constructor, so the
                // delayed createAllBanners runs on that same thread; a thread without a looper
                // makes the constructor throw, and the catch below only prints it.
                if( DoodleAds.DELAY_CreateBanner ) {
                    Handler handler_delay_create = new Handler();
                    handler_delay_create.postDelayed(new Runnable() {
                        public void run() {
                            createAllBanners();
                        }
                    }, DoodleAds.TIME_BANNER_DELAY);
                }else{
                    createAllBanners();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills each adView slot in index order; a slot stays null where createBanner returns null.
     */
    private void createAllBanners(){
        for (int i = 0; i < bannerCount; i++) {
            adView[i] = createBanner(i);
        }
    }

    private static AdRequest loadRequest(){
    	AdRequest adRequest=new AdRequest.Builder().build();
    	return adRequest;
    }

    /**
     * Returns null without touching the layout when the config or its id is missing or empty, and
     * also when any step throws; otherwise it returns a view that is already attached to the
     * activity and loading.
     */
    private AdView createBanner(final int index){
        AdView bannerView = null;
        try {
            BannerConfig conf=adConfigs[index];
            if( conf == null || conf.id==null || conf.id.equals("")) return null;
            // Reset before any listener exists, so isBannerLoaded reports false until this view's
            // own onAdLoaded fires.
            conf.isLoaded = false;
            
            bannerView  = new AdView(listener.getActivity());
            // The anonymous listener and the retry runnable need a final reference to the view,
            // because bannerView is reassigned to null in the catch below.
            final AdView bannerViewRef = bannerView;
            
            bannerView.setBackgroundColor(Color.TRANSPARENT);
            bannerView.setAdSize(conf.adSize);
            bannerView.setAdUnitId(conf.id);
            bannerView.setAdListener(new AdListener() {
            
                @Override
                public void onAdClosed() {
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"banner"+index+" onAdClosed");
                }
            
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"banner"+index+" onAdFailedToLoad code="+getErrorCode(errorCode));
                    try {
                        //reload
                        // A failed load retries on the same view and request after 5000 ms, with
                        // no limit on attempts. Posting to the view runs the retry on the UI
                        // thread.
                        bannerViewRef.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "banner loadRequest");
                                Date d1 = new Date();
                                long t1 = d1.getTime();
                                bannerViewRef.loadAd(adRequest);
                                Date d2 = new Date();
                                long t2 = d2.getTime();
                                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "banner loadRequest finished "+(t2-t1));
                            }
                        }, DoodleAds.TIME_RELOAD_DELAY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            
                @Override
                public void onAdOpened() {
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"banner"+index+" onAdOpened");
                }
            
                @Override
                public void onAdLoaded() {
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,"banner"+index+" onAdLoaded");
                    // Nothing in this class clears this flag on a later failure, so once a banner
                    // has loaded it keeps reporting loaded.
                    conf.isLoaded = true;
                }
            
            });
        
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // For example, isBottomCenter true gives BOTTOM | CENTER_HORIZONTAL, a banner centred
            // along the bottom edge; false centres it along the top.
            params.gravity = (conf.isBottomCenter?Gravity.BOTTOM:Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
            listener.getActivity().addContentView(bannerView, params);
            // show() only writes adVisible for slots whose view already exists, and createBanner
            // runs once per slot, so this reads the initial false and each banner starts GONE
            // until show(index, true).
            bannerView.setVisibility(adVisible[index]?View.VISIBLE:View.GONE);
            conf.isShowing = adVisible[index];
     		DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "banner loadRequest");
			Date d1 = new Date();
			long t1 = d1.getTime();
			// AdMob's loadAd returns before the ad arrives, so the logged t2 - t1 is only the time
			// the call took to return; the outcome comes later through onAdLoaded or
			// onAdFailedToLoad.
			bannerView.loadAd( adRequest );
			Date d2 = new Date();
			long t2 = d2.getTime();
			DoodleAds.logInfo(
					DoodleAds.LogMainTitle,
					TAG,
					"banner loadRequest finished "
							+ (t2 - t1));
        } catch (Exception e) {
        	// Any failure while building or attaching the view leaves this slot null, so show and
        	// the query methods skip it from then on.
        	DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,e.toString());
        	bannerView = null;
        }
        
        return bannerView;
    }

    /**
     * Destroys every existing view, then drops the array and sets the count to 0. Later calls to
     * show and the query methods fail their guards and do nothing or return false. The configs and
     * the adVisible array are kept.
     */
    public void destroyBanner(){
        try {
            for (int i = 0; i < bannerCount; i ++) {
                if (adView[i] != null) adView[i].destroy();
            }
            adView = null;
            bannerCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative or out-of-range indexes, and slots with no view, are ignored without error.
     * Otherwise the local flag, the config's isShowing and the view's visibility are updated
     * together.
     */
    public void show(final int index, final boolean visible) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show banner called: visible="+visible+" index="+index);
        
        if( index >=0 ) {
            try {
                if( index < bannerCount && adView != null && adView[index]!=null) {
                    adVisible[index] = visible;
                    adConfigs[index].isShowing = visible;
                    adView[index].setVisibility(visible ? View.VISIBLE : View.GONE);
                    adView[index].setFocusable(true);
                }
            } catch (Exception e) {
                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG,e.toString());
            }
        }
    }

    /**
     * Returns true only when the banner has both been shown by show() and reported a load; either
     * one alone gives false. Any exception inside is printed and reported as false.
     */
    public boolean isBannerVisible(final int index) {
        try {
            if( index >=0 && index <= bannerCount && adView != null && adView[index] != null) 
                return adConfigs[index].isShowing && adConfigs[index].isLoaded;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reports only the config's isLoaded flag, whatever the banner's visibility.
     */
    public boolean isBannerLoaded(final int index) {
        try {
            if( index >=0 && index <= bannerCount && adView != null && adView[index] != null) 
                return adConfigs[index].isLoaded;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps an AdMob error code to its constant's name for logging; any other value, for example a
     * code this method does not test, gives "Unknown Error".
     */
    public static String getErrorCode(int errorcode){
        String ret = "Unknown Error";
    	if( errorcode == AdRequest.ERROR_CODE_INTERNAL_ERROR ) ret = "ERROR_CODE_INTERNAL_ERROR";
    	if( errorcode == AdRequest.ERROR_CODE_INVALID_REQUEST ) ret = "ERROR_CODE_INVALID_REQUEST";
    	if( errorcode == AdRequest.ERROR_CODE_NETWORK_ERROR ) ret = "ERROR_CODE_NETWORK_ERROR";
    	if( errorcode == AdRequest.ERROR_CODE_NO_FILL ) ret = "ERROR_CODE_NO_FILL";
    	return ret;
    }
}
