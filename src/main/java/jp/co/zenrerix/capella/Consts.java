/*
 * Shared constants: a debug switch for logging, the share request code and the temp image name.
 */
package jp.co.zenrerix.capella;

public class Consts {
	// 開発用
	public static final boolean DEBUG = true;

	// 各関数機関でのOnActivityResultのリクエストコード
	public static final int ON_ACTIVITY_RESULT_CODE_POST_TWEET = 100;

	// テンポラリー画像ファイル名
	public static final String SNS_POST_TEMP_IMG_FILE_NAME = "sns_ss.png";
}
