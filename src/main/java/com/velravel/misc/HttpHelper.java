package com.velravel.misc;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends the name/value pairs as a form POST and returns the reply body. The status code of the
 * last reply is kept for the caller; it stays 0 when the request threw before a status was read.
 */
public class HttpHelper {
	private int statusCode = 0;

	public HttpHelper() {
	}

	/**
	 * The body is returned whatever the status, so callers decide what a non-200 reply means.
	 */
	public String post(String url, List<NameValuePair> params) throws Exception {
		// The status is reset first, so a request that throws leaves 0 rather than the previous
		// status.
		statusCode = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse response = httpClient.execute(httpPost);
		statusCode = response.getStatusLine().getStatusCode();
		// A reply without a body gives an empty string, with the status still recorded.
		if (response.getEntity() == null) {
			return "";
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	public int getStatusCode() {
		return statusCode;
	}
}
