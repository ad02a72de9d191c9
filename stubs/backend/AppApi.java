/*
 * Replacement backend server (stands in for the app's remote servers): app version check,
 * feedback, help and privacy pages. The APK downloads are in
 * MediaApi.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public class AppApi implements Backend.Api {

	private Store store;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		r.on("/center/mobile/mobileAppVersion.action", this::version);
		r.on("/cms/fzxxzx3/index.htm", this::helpPage);
		r.on("/mobile/mobileSuggestion.action", this::suggestion);
		r.under("/cms/res_base/docs_example/privacy/", this::privacy);
	}

	/**
	 * The current app version record (seed "app"): appType, curAppVersion, enforeUpdate,
	 * appSize, isImportant, desc, apkUrl. The app offers an update when curAppVersion differs
	 * from its versionName and forces it when enforeUpdate is 1.
	 */
	void version(Call c) throws Exception {
		c.json(Store.copy(store.app()));
	}

	/** The default URL: the update check posts here; a browser GET gets the help page. */
	void helpPage(Call c) throws Exception {
		if (!c.isGet()) {
			version(c);
			return;
		}
		c.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助</title></head><body>"
				+ "<h1>帮助</h1><p>登录后在“我的课程”中选择课程，下载后即可离线学习。</p></body></html>");
	}

	void privacy(Call c) throws Exception {
		c.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>隐私政策</title></head><body>"
				+ "<h1>隐私政策</h1><p>本服务仅保存学习所需的账号与学习记录。</p></body></html>");
	}

	/**
	 * userID, note, appInfo, JGID. Kept and answered with text containing "true"; an empty
	 * note is refused with text containing "false".
	 */
	void suggestion(Call c) throws Exception {
		String note = c.param("note").trim();
		String text = note.startsWith(",联系方式:") ? "" : note;
		JSONObject o = new JSONObject(true);
		if (text.isEmpty()) {
			o.put("success", "false");
			o.put("info", "反馈内容为空");
			c.text(o.toJSONString());
			return;
		}
		JSONObject f = new JSONObject(true);
		f.put("userID", c.param("userID"));
		f.put("note", note);
		f.put("appInfo", c.param("appInfo"));
		f.put("JGID", c.param("JGID"));
		store.addFeedback(f);
		o.put("success", "true");
		c.text(o.toJSONString());
	}
}
