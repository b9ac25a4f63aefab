/*
 * Places i-mobile ads on the current activity: top and bottom inline banners, a strip of icons,
 * and a full-screen interstitial. Every public method logs and then does its work through
 * BaseAdaptor.runOnUiThread. Each inline prepare adds a hidden FrameLayout over the content, then
 * registers and starts the spot, attaches a listener that only logs, shows the ad into that
 * container, and records the container in viewGroupMap. The show and hide methods only toggle the
 * recorded container's visibility, so they do nothing for a spotId that has no entry. The
 * interstitial is registered in one call and shown in a later one, and its close is reported to
 * native code.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import jp.co.zenrerix.capella.StarsMainActivity;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class AdIMobileAdaptor extends BaseAdaptor {

    private static final String TAG = "AdIMobileAdaptor";

    /**
     * Maps spotId to the container view made for it. It is the only guard against a second prepare
     * for the same spot, and only the three inline prepare methods add entries. A prepare in a
     * recreated activity replaces the entry that an earlier activity's container holds.
     */
    private static Map<Integer, ViewGroup> viewGroupMap = new HashMap<Integer, ViewGroup>();


    // バナーやアイコンをアプリの中断復帰時に中断復帰する
    public static void pause() {
        // Stops all spots the SDK is running, and resume starts them again; both run on the UI
        // thread like every other call here.
        trace(TAG, "pause");
        runOnUiThread(new Runnable(){
            public void run() {
                ImobileSdkAd.stopAll();
            }
        });
    }
    public static void resume() {
        trace(TAG, "resume");
        runOnUiThread(new Runnable(){
            public void run() {
                ImobileSdkAd.startAll();
            }
        });
    }
    

    /*
     * AdIMobile BannerTop
     */
    public static void prepareAdIMobileBannerTop(
            final int pubId, final int mediaId, final int spotId) {

        trace(TAG, "prepareAdIMobileBannerTop pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId );

        // The activity is read on the calling thread. The UI-thread check then compares it with
        // the stored view's context, so a prepare after the activity is recreated builds a new
        // container rather than reusing one attached to the old window.
        final Activity activity = (Activity)StarsMainActivity.getContext();

        runOnUiThread(new Runnable() {
            public void run() {
                // This check runs on the UI thread. A duplicate prepare for the same spotId in the
                // same activity finds the entry there and does nothing, even if pubId or mediaId
                // differ. The lookup key is spotId alone, so a top banner, a bottom banner and an
                // icon set that share a spotId share one view.
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view == null || view.getContext() != activity) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);
                    float dp = 50.0f;
                    // Converts 50 dp to pixels, rounded to the nearest pixel: density 2.0 gives
                    // (int)(100 + 0.5) = 100, and density 1.33 gives (int)(66.5 + 0.5) = 67.
                    int scale = (int) (dp * metrics.density + 0.5f);
                    ViewGroup adView = new FrameLayout(activity);

                    //  FrameLayoutのLayoutParams生成
                    //  引数1は幅、引数2は高さ
                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scale);
                    //  レイアウトの位置を設定
                    adParams.gravity = Gravity.TOP | Gravity.CENTER;

                    //  広告ビューを設置
                    activity.addContentView(adView, adParams);

                    //  表示指示まで非表示にしておく
                    adView.setVisibility(View.INVISIBLE);

                    //  広告ロード

                    ImobileSdkAd.registerSpotInline(activity, String.valueOf(pubId), String.valueOf(mediaId), String.valueOf(spotId));
                    // Registration, start, listener and showAd all key the spot by spotId as a
                    // String, while viewGroupMap keys the same spot by the int.
                    ImobileSdkAd.start(String.valueOf(spotId));

                    // The listener only logs. A failure does not remove the map entry or hide the
                    // container, so a failed spot still counts as prepared and later prepares skip
                    // it.
                    ImobileSdkAd.setImobileSdkAdListener(String.valueOf(spotId), new ImobileSdkAdListener() {
                        public void onAdReadyCompleted() {
                            trace(TAG, "BannerTop onAdReadyCompleted");
                        }
                        public void onAdShowCompleted() {
                            trace(TAG, "BannerTop onAdShowCompleted");
                        }
                        public void onAdCliclkCompleted() {
                            trace(TAG, "BannerTop onAdCliclkCompleted");
                        }
                        public void onAdCloseCompleted() {
                            trace(TAG, "BannerTop onAdCloseCompleted");
                        }
                        public void onFailed(FailNotificationReason reason) {
                            trace(TAG, "BannerTop onFailed reason=" + reason.toString());
                        }
                    });
                    // The ad is shown into a container that is still INVISIBLE, so it loads out of
                    // sight until showAdIMobileBannerTop makes the container visible.
                    ImobileSdkAd.showAd(activity, String.valueOf(spotId), adView);
                    // The entry is written last and replaces any container recorded for this
                    // spotId by an older activity.
                    AdIMobileAdaptor.viewGroupMap.put(spotId,  adView);
                }
            }});
    }
    
    /**
     * pubId and mediaId are only logged; the lookup uses spotId alone, so this also reveals a
     * bottom banner or icon container prepared under the same spotId.
     */
    public static void showAdIMobileBannerTop(final int pubId, final int mediaId, final int spotId) {
        trace(TAG, "showAdIMobileBannerTop pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }});
    }

    /**
     * INVISIBLE keeps the container's layout space and its ad view; nothing here unregisters or
     * stops the spot.
     */
    public static void hideAdIMobileBannerTop(final int pubId, final int mediaId, final int spotId) {
        trace(TAG, "hideAdIMobileBannerTop pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view != null)
                    view.setVisibility(View.INVISIBLE);
            }});
    }
    
    
    /*
     * AdIMobile BannerBottom
     */
    public static void prepareAdIMobileBannerBottom(
            final int pubId, final int mediaId, final int spotId) {

        trace(TAG, "prepareAdIMobileBannerBottom pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId );

        // Follows the same flow as prepareAdIMobileBannerTop. The only difference is BOTTOM
        // gravity, which places the 50 dp strip at the bottom edge of the content.
        final Activity activity = (Activity)StarsMainActivity.getContext();

        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view == null || view.getContext() != activity) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);
                    float dp = 50.0f;
                    // 50 dp rounded to pixels, e.g. density 3.0 gives (int)(150 + 0.5) = 150.
                    int scale = (int) (dp * metrics.density + 0.5f);
                    ViewGroup adView = new FrameLayout(activity);

                    //  FrameLayoutのLayoutParams生成
                    //  引数1は幅、引数2は高さ
                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scale);
                    //  レイアウトの位置を設定
                    adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

                    //  広告ビューを設置
                    activity.addContentView(adView, adParams);

                    //  表示指示まで非表示にしておく
                    adView.setVisibility(View.INVISIBLE);

                    //  広告ロード

                    ImobileSdkAd.registerSpotInline(activity, String.valueOf(pubId), String.valueOf(mediaId), String.valueOf(spotId));
                    ImobileSdkAd.start(String.valueOf(spotId));

                    ImobileSdkAd.setImobileSdkAdListener(String.valueOf(spotId), new ImobileSdkAdListener() {
                        public void onAdReadyCompleted() {
                            trace(TAG, "BannerBottom onAdReadyCompleted");
                        }
                        public void onAdShowCompleted() {
                            trace(TAG, "BannerBottom onAdShowCompleted");
                        }
                        public void onAdCliclkCompleted() {
                            trace(TAG, "BannerBottom onAdCliclkCompleted");
                        }
                        public void onAdCloseCompleted() {
                            trace(TAG, "BannerBottom onAdCloseCompleted");
                        }
                        public void onFailed(FailNotificationReason reason) {
                            trace(TAG, "BannerBottom onFailed reason=" + reason.toString());
                        }
                    });
                    // Shown while the container is still hidden; showAdIMobileBannerBottom reveals
                    // it.
                    ImobileSdkAd.showAd(activity, String.valueOf(spotId), adView);
                    // Recorded last and keyed by spotId, so this replaces a top banner or icon
                    // entry that uses the same spotId.
                    AdIMobileAdaptor.viewGroupMap.put(spotId,  adView);
                }
            }});
    }
    
    /**
     * Only spotId selects the container; the other two arguments go to the log.
     */
    public static void showAdIMobileBannerBottom(final int pubId, final int mediaId, final int spotId) {
        trace(TAG, "showAdIMobileBannerBottom pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }});
    }
    /**
     * Hides the container by spotId but keeps its space and the running spot.
     */
    public static void hideAdIMobileBannerBottom(final int pubId, final int mediaId, final int spotId) {
        trace(TAG, "hideAdIMobileBannerBottom pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view != null)
                    view.setVisibility(View.INVISIBLE);
            }});
    }

    
    /*
     * AdIMobileIcon
     */
    public static void prepareAdIMobileIconMulti(
            final int pubId, final int mediaId, final int spotId, final int y, final int icon_count) {

        // y becomes the container's top margin, and icon_count becomes the number of icons
        // requested from the SDK.
        trace(TAG, "prepareAdIMobileIcon pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId + " y=" + y + " icon_count=" + icon_count );

        final Activity activity = (Activity)StarsMainActivity.getContext();

        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view == null || view.getContext() != activity) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);

                    // iconsize and fontsize are passed to ImobileIconParams unchanged, in whatever
                    // units the SDK uses.
                    int iconsize = 60;
                    int fontsize = 8;
                    // The 76 dp height is truncated, not rounded: density 1.5 gives 114, and
                    // density 1.33 gives (int)101.08 = 101.
                    int scale = (int) (76 * metrics.density);

                    ViewGroup adView = new FrameLayout(activity);

                    //  FrameLayoutのLayoutParams生成
                    //  引数1は幅、引数2は高さ
                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scale);
                    //  レイアウトの位置を設定
                    adParams.gravity = Gravity.TOP | Gravity.CENTER;
                    // y is used unscaled as a pixel margin, unlike the height, which is scaled by
                    // density; with TOP gravity it moves the strip down from the top of the
                    // content.
                    adParams.setMargins(
                            0,  // left
                            y,  // top
                            0,  // right
                            0); // bottom

                    //  広告ビューを設置
                    activity.addContentView(adView, adParams);

                    //  表示指示まで非表示にしておく
                    adView.setVisibility(View.INVISIBLE);

                    //  広告ロード

                    ImobileSdkAd.registerSpotInline(activity, String.valueOf(pubId), String.valueOf(mediaId), String.valueOf(spotId));
                    ImobileSdkAd.start(String.valueOf(spotId));

                    ImobileSdkAd.setImobileSdkAdListener(String.valueOf(spotId), new ImobileSdkAdListener() {
                        public void onAdReadyCompleted() {
                            trace(TAG, "IconMulti onAdReadyCompleted");
                        }
                        public void onAdShowCompleted() {
                            trace(TAG, "IconMulti onAdShowCompleted");
                        }
                        public void onAdCliclkCompleted() {
                            trace(TAG, "IconMulti onAdCliclkCompleted");
                        }
                        public void onAdCloseCompleted() {
                            trace(TAG, "IconMulti onAdCloseCompleted");
                        }
                        public void onFailed(FailNotificationReason reason) {
                            trace(TAG, "IconMulti onFailed reason=" + reason.toString());
                        }
                    });
                    
                    // The icon settings go through the four-argument showAd overload, which the
                    // banners do not use.
                    ImobileIconParams iconParams = new ImobileIconParams();
                    iconParams.setIconNumber(icon_count);
                    iconParams.setIconSize(iconsize);
                    iconParams.setIconTitleFontSize(fontsize);
                    iconParams.setIconTitleFontColor("#FFFFFF");
                    ImobileSdkAd.showAd(activity, String.valueOf(spotId), adView, iconParams);

                    // As with the banners, the container is recorded by spotId only after showAd.
                    AdIMobileAdaptor.viewGroupMap.put(spotId,  adView);
                }
            }});
    }
    
    /**
     * Reveals the icon container for spotId; pubId and mediaId are only logged.
     */
    public static void showAdIMobileIconMulti(final int pubId, final int mediaId, final int spotId) {
        trace(TAG, "showAdIMobileIcon pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }});
    }

    /**
     * Hides the icon container while keeping its layout space.
     */
    public static void hideAdIMobileIconMulti(final int pubId, final int mediaId, final int spotId) {
        trace(TAG, "hideAdIMobileIcon pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup view = AdIMobileAdaptor.viewGroupMap.get(spotId);
                if (view != null)
                    view.setVisibility(View.INVISIBLE);
            }});
    }
    

    /*
     * AdIMobile Interstitial
     */
    public static void prepareAdIMobileInterstitial(
            final int pubId, final int mediaId, final int spotId) {

        // No container is made and nothing is recorded in viewGroupMap, so each call registers and
        // starts the spot again.
        trace(TAG, "prepareAdIMobileInterstitial pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId );

        final Activity activity = (Activity)StarsMainActivity.getContext();

        runOnUiThread(new Runnable() {
            public void run() {
                // Unlike the inline spots, this registers a full-screen spot with no view; it is
                // displayed later by showAdIMobileInterstitial.
                ImobileSdkAd.registerSpotFullScreen(activity, String.valueOf(pubId), String.valueOf(mediaId), String.valueOf(spotId));
                ImobileSdkAd.start(String.valueOf(spotId));

                // This listener only logs; the close callback that reaches native code comes from
                // the per-show listener in showAdIMobileInterstitial.
                ImobileSdkAd.setImobileSdkAdListener(String.valueOf(spotId), new ImobileSdkAdListener() {
                    public void onAdReadyCompleted() {
                        trace(TAG, "Interstitial onAdReadyCompleted");
                    }
                    public void onAdShowCompleted() {
                        trace(TAG, "Interstitial onAdShowCompleted");
                    }
                    public void onAdCliclkCompleted() {
                        trace(TAG, "Interstitial onAdCliclkCompleted");
                    }
                    public void onAdCloseCompleted() {
                        trace(TAG, "Interstitial onAdCloseCompleted");
                    }
                    public void onFailed(FailNotificationReason reason) {
                        trace(TAG, "Interstitial onFailed reason=" + reason.toString());
                    }
                });
            }});
    }
    
    /**
     * Only spotId is given to the SDK; selfid and listenerid are held by the listener and handed
     * back unchanged when the ad closes.
     */
    public static void showAdIMobileInterstitial(final int spotId, final int selfid,final int listenerid) {
        trace(TAG, "showAdIMobileInterstitial spotId=" + spotId);
        final Activity activity = (Activity)StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            public void run() {
                ImobileSdkAd.showAd(activity,String.valueOf(spotId), new ImobileSdkAdListener() {
                    public void onAdCloseCompleted() {
                        trace(TAG, "Interstitial closed");
                        // Passes both ids back so native code can match this close to the show
                        // request that caused it.
                        AdIMobileAdaptor.onClosedInterstitial(selfid, listenerid);
                    }
                });
            }});
    }
    
    /**
     * Implemented in native code through JNI; its arguments are exactly the ids given to
     * showAdIMobileInterstitial.
     */
    public static native void onClosedInterstitial(final int selfid,final int listenerid);

}
