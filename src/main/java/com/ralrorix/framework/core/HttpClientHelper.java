/*
 * Routes GET, form POST and multipart POST calls into one private request routine on
 * HttpURLConnection. The public methods only build the URL, or the body bytes and content type;
 * request sends them, reads the status and the body, and always disconnects. Any IOException,
 * whether in building the body or on the wire, is logged and becomes the same failure Response, so
 * callers check the status code instead of catching.
 */
package com.ralrorix.framework.core;

import com.ralrorix.framework.utils.LogUtil;
import com.ralrorix.framework.utils.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Sends the tasks' requests over HttpURLConnection. Every call gives a Response with the status
 * code and the body, error bodies included; a request that fails before an answer gives code -1
 * and an empty body.
 */
public class HttpClientHelper {

	private static final String TAG = HttpClientHelper.class.getSimpleName();
	/**
	 * Used as both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 20000;
	private static HttpClientHelper mInstance = null;

	private HttpClientHelper() {
	}

	public static synchronized HttpClientHelper getInstance() {
		if (mInstance == null) {
			mInstance = new HttpClientHelper();
		}
		return mInstance;
	}

	/**
	 * GET with the params as a UTF-8 query string.
	 */
	public Response get(String url, HashMap<String, String> params) {
		return request("GET", URLUtil.createGetUrlWithParams(url, params), null, null);
	}

	/**
	 * POST with the params form-encoded in UTF-8.
	 */
	public Response post(String url, HashMap<String, String> params) {
		// Builds the encoded pairs as for a query string on an empty base and drops the leading
		// character, which leaves only the form body.
		String form = URLUtil.createGetUrlWithParams("", params).substring(1);
		try {
			return request("POST", url, "application/x-www-form-urlencoded; charset=UTF-8",
					form.getBytes("UTF-8"));
		} catch (IOException e) {
			return failure(e);
		}
	}

	/**
	 * POST of a multipart body (file uploads).
	 */
	public Response post(String url, MultipartEntity entity) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			entity.writeTo(body);
			// The whole multipart body is written to memory first, so its length is known for
			// fixed-length streaming.
			return request("POST", url, entity.getContentType().getValue(), body.toByteArray());
		} catch (IOException e) {
			return failure(e);
		}
	}

	private Response request(String method, String url, String contentType, byte[] body) {
		LogUtil.log(TAG, method + " " + url);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				// Sends a Content-Length header and streams the bytes without the connection
				// buffering them again.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			Response response = new Response();
			int code = connection.getResponseCode();
			response.setStatusCode(code);
			// For codes of 400 and up, getInputStream throws, so the error stream is read instead;
			// it can be null when the server sent no body.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			response.setResponseStr(in == null ? "" : read(in));
			return response;
		} catch (IOException e) {
			return failure(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return out.toString("UTF-8");
	}

	private static Response failure(IOException e) {
		LogUtil.log(TAG, e.toString());
		Response response = new Response();
		response.setStatusCode(-1);
		response.setResponseStr("");
		return response;
	}
}
