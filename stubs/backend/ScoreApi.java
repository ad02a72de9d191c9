/*
 * Replacement backend server (stands in for the app's remote servers): course scores and the
 * teaching plan (base lms.example). The homework calls go to a host that is not mapped to this server, so they are not answered here.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ScoreApi implements Backend.Api {

	private Store store;
	private ContentData data;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		this.data = ContentData.of(store);
		r.on("/mobile/mobileCourseScore.action", this::scores);
		r.on("/mobile/mobileElective.action", this::plans);
	}

	/** The request carries only loginType: a login ID or token when it holds one, else the last login. */
	Store.User requester(Call c) {
		Store.User u = store.userByIdOrToken(c.first("loginType", "loginID", "loginToken"));
		return u != null ? u : store.lastLoginUser();
	}

	/** "0" (failed) for a mark under 60 or a failing grade word, else "1". */
	static String status(String total) {
		String t = total == null ? "" : total.trim();
		try {
			return Double.parseDouble(t) < 60 ? "0" : "1";
		} catch (NumberFormatException e) {
			return t.startsWith("不") || t.contains("不合格") || t.contains("不及格") ? "0" : "1";
		}
	}

	/** The user's scores (array), "{}" when there are none. */
	void scores(Call c) throws Exception {
		Store.User u = requester(c);
		JSONArray list = new JSONArray();
		if (u != null) {
			String term = data.currentTerm();
			for (ContentData.Score s : data.scores(u.loginID)) {
				JSONObject o = new JSONObject(true);
				o.put("cTypeId", s.cTypeId);
				o.put("cType", s.cType);
				o.put("cId", s.cId);
				o.put("cName", s.cName);
				o.put("credit", s.credit);
				o.put("sTotal", s.sTotal);
				o.put("sInfo", s.sInfo);
				o.put("sStatus", status(s.sTotal));
				o.put("semAct", term.equals(s.term) ? "1" : "0");
				list.add(o);
			}
		}
		c.json(list.isEmpty() ? "{}" : list.toJSONString());
	}

	/** The user's teaching plan (array), "{}" when there is none. */
	void plans(Call c) throws Exception {
		Store.User u = requester(c);
		JSONArray list = new JSONArray();
		if (u != null) {
			for (ContentData.Plan p : data.plans(u.loginID)) {
				JSONObject o = new JSONObject(true);
				o.put("cId", p.cId);
				o.put("cInfo", p.cInfo);
				o.put("cName", p.cName);
				o.put("cType", p.cType);
				o.put("cTypeId", p.cTypeId);
				o.put("credit", p.credit);
				list.add(o);
			}
		}
		c.json(list.isEmpty() ? "{}" : list.toJSONString());
	}
}
