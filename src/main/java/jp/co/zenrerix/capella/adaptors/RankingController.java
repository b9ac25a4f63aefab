/*
 * Keeps a local high score and posts scores to a ranking service. postScore saves the score in the
 * "RankPlat" preferences when it beats the stored value, then posts it under a saved user name,
 * asking for a name in a dialog if none is saved. Posting starts RankPlatService with the values
 * as intent extras. showRanking opens the ranking page with ACTION_VIEW and calls native
 * onClosedRanking when StarsMainActivity next resumes. fetchHighScore reports only the locally
 * stored value.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;

import jp.co.zenrerix.capella.StarsMainActivity;
import jp.co.zenrerix.capella.ranking.RankPlatDataManager;
import jp.co.zenrerix.capella.ranking.RankPlatService;

/*
 * Rankingのコントローラー
 */
public class RankingController extends BaseAdaptor {

    private static final String TAG = "RankingController";
    private static final String PREF_KEY = "RankPlat";
    private static final String PREF_KEY_NAME = "username";
    private static final String PREF_KEY_HIGHSCORE = "highscore";
    
    /*
     * prepare
     */
    public static void prepare(String id) {
        trace(TAG, "prepare id=" + id);
        // id is only logged; readiness is always reported as true, at once, on the calling thread.
        rankingPrepared(true);
    }
    
    /*
     * showRanking
     * 
     * @see StarsMainActivity 
     */
    public static void showRanking(final String id, final int listenerid) {
        trace(TAG, "showRanking id=" + id);
        final Activity activity = (Activity)StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
                public void run() {
                    // __showRanking later casts this Context to StarsMainActivity, so it must be
                    // given that activity.
                    __showRanking(id, activity, listenerid);
                }
            });
    }
    
    /*
     * postScore
     * 
     * @see StarsMainActivity
     */
    public static void postScore(final String id, final int score) {
        trace(TAG, "postScore id=" + id + " score=" + score);
        final Activity activity = (Activity)StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
                public void run() {
                    SharedPreferences pref = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
                    // A missing value reads as 0, and the comparison is strict. For example, with
                    // 120 stored, 150 is saved, 120 is not, and a negative score never replaces
                    // the default.
                    int highscore = pref.getInt(PREF_KEY_HIGHSCORE, 0);
                    if (highscore < score) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt(PREF_KEY_HIGHSCORE, score);
                        editor.commit();
                        trace(TAG, "updateHighscore " + highscore + " -> " + score);
                    }
                    // The score is posted whether or not it beat the local high score.
                    __postRanking(id, activity, score);
                }
            });
    }
    
    /*
     * fetchHighScore
     * 
     * @see StarsMainActivity
     */
    public static void fetchHighScore(final String id, final int listenerid) {
        trace(TAG, "fetchHighScore id=" + id);
        final Activity activity = (Activity)StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
                public void run() {
                    SharedPreferences pref = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
                    // Reports 0 if no score has ever been saved; the server is not asked.
                    int highscore = pref.getInt(PREF_KEY_HIGHSCORE, 0);
                    rankingFetchHighScore(listenerid, highscore);
                }
            });
    }
    
    /*
     * インターナル
     */
    private static void __doPostRanking(String id, String name, int score) {
        Activity activity = (Activity)StarsMainActivity.getContext();
        // The service is started from the application context, which is taken from the current
        // activity.
        Context context = activity.getApplicationContext();
        Intent rankingIntent = new Intent(context, RankPlatService.class);
        rankingIntent.putExtra("appKey", id);
        rankingIntent.putExtra("userName", name);
        rankingIntent.putExtra("mode", RankPlatService.MODE_POST_SCORE);
        // The int score is widened to long for the "score" extra, and the comment extra is always
        // empty.
        rankingIntent.putExtra("score", (long) score);
        rankingIntent.putExtra("comment", "");
        context.startService(rankingIntent);
    }

    private static void __showRanking(String id, Context activity, final int listenerid) {
        RankPlatDataManager rpdm = 
                RankPlatDataManager.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(rpdm.getRankingPageUrl(id, 1)));
        // The ranking page opens in a new task through ACTION_VIEW.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        StarsMainActivity sma = (StarsMainActivity)activity;
        // The listener is set after the page is started, so the next resume of StarsMainActivity
        // reports the ranking as closed with the caller's listenerid.
        sma.setOnResumeListener(new StarsMainActivity.OnResumeListener() {
                public void onResume() {
                        RankingController.onClosedRanking(listenerid);
                    }
            });
    }
    
    private static void __postRanking(final String id, final Context activity, final int score) {
        SharedPreferences pref = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        String name = pref.getString(PREF_KEY_NAME, "");
        // An empty saved name means no name yet, and the dialog path is taken.
        if (name != null && !name.equals("")) {
            __doPostRanking(id, name, score);
        }
        else {
            // This dialog is built on the UI thread because postScore posts this work there.
            final EditText editView = new EditText(activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("名前登録");
            builder.setMessage("ランキングに登録する名前を入力してください");
            builder.setView(editView);
            builder.setPositiveButton("登録", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    // The entered text is saved and posted even if it is empty; an empty saved
                    // name makes the next post ask again.
                    String name = editView.getText().toString(); 
                
                    // 今後も使える様に、一応、名前を保存しておく
                    SharedPreferences pref = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(PREF_KEY_NAME, name);
                    editor.commit();

                    __doPostRanking(id, name, score);
                }
            });
            // Cancel posts nothing, but postScore has already stored a higher score locally.
            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
            });
            builder.create().show();
        }
    }
    
    /*
     * ランキングが閉じられたときに呼び出されます。
     */
    public static native void onClosedRanking(int listenerid);

    /*
     * Highスコアを取得します。
     */
    public static native void rankingFetchHighScore(int listenerid, int score);

    /*
     * ランキングの準備が完了した時に callされる 
     */
    public static native void rankingPrepared(boolean result);

}
