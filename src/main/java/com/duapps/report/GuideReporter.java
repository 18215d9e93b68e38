/*
 * Sends the guide show, close and in events, each through sendReport with its own key and the same
 * payload fields.
 */
package com.duapps.report;

import com.duapps.scene.SceneSdk;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneLog;
import com.duapps.util.SceneReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideReporter {
	public static void reportGuideShow(String adpkg, int sid, String source, String entry) {
		sendReport("ds_srp_guidesh", adpkg, sid, source, entry);
	}
	
	/**
	 * Reads the network type from the SDK context, so callers pass no Context. A null string value
	 * removes its key from the JSON rather than storing it. A JSONException is logged only when
	 * SceneLog is enabled, and no event is sent.
	 */
	private static void sendReport(String key, String adpkg, int sid, String source, String entry) {
		try {
			JSONObject cdata = new JSONObject();
			cdata.put("adpkg", adpkg);
			cdata.put("sid", sid);
			cdata.put("entry", entry);
			cdata.put("source", source);
			cdata.put("net", NetworkUtil.getNetworkType(SceneSdk.getContext()));
			SceneReporter.getInstance(SceneSdk.getContext()).reportEventData(key, cdata);
		} catch (JSONException e) {
			if (SceneLog.isEnabled()) {
				SceneLog.logDebugThrowable("SceneReport", "create report content failed.", e);
			}
		}
	}
	
	public static void reportGuideClose(String adpkg, int sid, String source, String entry) {
		sendReport("ds_srp_guidecl", adpkg, sid, source, entry);
	}
	
	public static void reportGuideIn(String adpkg, int sid, String source, String entry) {
		sendReport("ds_srp_guidein", adpkg, sid, source, entry);
	}
}
