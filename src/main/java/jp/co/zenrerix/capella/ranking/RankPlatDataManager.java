package jp.co.zenrerix.capella.ranking;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds the ranking server's address and makes its URLs. The address is a setting, the system
 * property rankplat.server, which points at this machine unless it is set.
 */
public class RankPlatDataManager {
	/**
	 * Read once, when the class loads. Setting rankplat.server after that changes no URL.
	 */
	static final String SERVER_URL = System.getProperty("rankplat.server", "http://localhost:8765");

	private static RankPlatDataManager instance = null;

	public static synchronized RankPlatDataManager getInstance() {
		if (instance == null) {
			instance = new RankPlatDataManager();
		}
		return instance;
	}

	// スコア送信先
	String getScoreUrl() {
		return SERVER_URL + "/score";
	}

	// ランキングページ
	public String getRankingPageUrl(String appKey, int page) {
		return SERVER_URL + "/ranking?appKey=" + encode(appKey) + "&page=" + page;
	}

	/**
	 * URLEncoder turns spaces into '+' and other non-safe bytes into %XX. The value must not be
	 * null. UTF-8 is always supported, so the catch does not run in practice.
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
