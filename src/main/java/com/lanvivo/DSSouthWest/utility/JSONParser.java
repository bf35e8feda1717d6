package com.lanvivo.DSSouthWest.utility;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * GETs a URL and parses the answer as a JSON object. Any network or parse failure gives null.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			String html = EntityUtils.toString(httpClient.execute(new HttpGet(url)).getEntity());
			// Strip a UTF-8 byte order mark before parsing, in both of its decoded forms.
			html = html.replace("\u00EF\u00BB\u00BF", "");
			return new JSONObject(html.replace("\uFEFF", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
