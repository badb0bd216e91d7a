package com.excel.mlearn.web_service;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest extends JsonRequest<JSONArray> {
    /** Charset for request. */
	protected static final String PROTOCOL_CHARSET = "utf-8";

	public CustomRequest(int method, String url, String requestBody,
                         Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener,
				errorListener);
	}

	public CustomRequest(String url, Response.Listener<JSONArray> listener,
                         Response.ErrorListener errorListener) {
		super(Method.GET, url, null, listener, errorListener);
	}

	public CustomRequest(int method, String url, Response.Listener<JSONArray> listener,
                         Response.ErrorListener errorListener) {
		super(method, url, null, listener, errorListener);
	}

	/**
	 *
     * @param method
     *            the HTTP method to use
     * @param url
     *            URL to fetch the JSON at
     * @param jsonRequest
     *            A {@link JSONArray} to post with the request. Null is allowed
     *            and indicates no parameters will be posted along with request.
     * @param listener
     *            Listener to receive the JSONArray response
     * @param errorListener
     *            Error listener, or null to ignore errors.
	 */
	public CustomRequest(int method, String url, JSONArray jsonRequest,
                         Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		super(method, url, (jsonRequest == null) ? null : jsonRequest
				.toString(), listener, errorListener);
	}

	/**
	 * Constructor which defaults to <code>GET</code> if <code>jsonRequest</code>
	 * is <code>null</code>, <code>POST</code> otherwise.
	 *
	 * @see #CustomRequest(int, String, JSONArray, Response.Listener, Response.ErrorListener)
	 */
	public CustomRequest(String url, JSONArray jsonRequest,
                         Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest,
				listener, errorListener);
	}

	public CustomRequest(int method, String url, JSONObject jsonRequest,
						 Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
	}

	/**
	 * Constructor which defaults to <code>GET</code> if <code>jsonRequest</code> is
	 * <code>null</code>, <code>POST</code> otherwise.
	 *
	 * @see #CustomRequest(int, String, JSONObject, Response.Listener, Response.ErrorListener)
	 */
	public CustomRequest(String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener,
						Response.ErrorListener errorListener) {
		this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest,
				listener, errorListener);
	}
	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
