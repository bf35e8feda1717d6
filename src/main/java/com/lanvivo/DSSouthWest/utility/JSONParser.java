package com.lanvivo.DSSouthWest.utility;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * GETs a URL, or POSTs a form to it, and parses the answer as a JSON object. Any network or parse
 * failure gives null.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		return getJSON(new HttpGet(url));
	}

	/** POSTs the fields URL-encoded in the body, which keeps them out of the URL and its logs. */
	public JSONObject postForm(String url, List<NameValuePair> fields) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
			return getJSON(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private JSONObject getJSON(HttpUriRequest request) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			String html = EntityUtils.toString(httpClient.execute(request).getEntity());
			// Strip a UTF-8 byte order mark before parsing, in both of its decoded forms.
			html = html.replace("\u00EF\u00BB\u00BF", "");
			return new JSONObject(html.replace("\uFEFF", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
