/*
 * Gives the adaptors two helpers: trace writes a debug log line, and runOnUiThread posts a
 * Runnable to the current activity's UI thread from a newly started thread.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.util.Log;

import jp.co.zenrerix.capella.StarsMainActivity;

public class BaseAdaptor {
    
    /*
     * トレース出力。
     * Androidのログで出力します。
     */
    protected static void trace(String tag, String msg) {
        Log.d(tag, msg);
    }
    
    /*
     * UIスレッドで実行します。
     */
    protected static void runOnUiThread(Runnable run) {
        Activity activity = (Activity)StarsMainActivity.getContext();
        // Each call starts its own thread, so two calls made in order may post their work to the
        // UI thread in either order.
        Thread th = new Thread(
                new Runnable() {
                    Runnable run;
                    Activity activity;
                    public void run() {
                        activity.runOnUiThread(run);
                    }
                    private Runnable init(Activity activity, Runnable run) {
                        this.activity = activity;
                        this.run = run;
                        return this;
                    }
                }.init(activity, run));
        th.start();
    }
}
