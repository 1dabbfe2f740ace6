/*
 * Base for calls to the live web API: each subclass names a method and fills a JSON body, and this
 * class POSTs that body to API_URL plus the method name and hands the reply text to the response's
 * parse. Before sending, execute renews the session's access token under the session lock when the
 * session is marked invalid, and a 401 reply marks it invalid again. Every execute posts its
 * result to the UI handler, with status -102 for a cancelled request and -101 for an exception
 * caught in execute.
 */
package com.taldelor.live.core.web.request;

import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.GLRoomSessionFactory;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.core.utils.StringUtil;
import com.taldelor.live.core.web.http.Request;
import com.taldelor.live.core.web.http.Response;
import com.taldelor.live.core.web.response.AccessTokenResponse;
import com.taldelor.live.core.web.response.RoomScopeResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RoomScopeRequest<T extends Response> extends Request<T> {
	public class TrustAllManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] certificates, String authType) {

		}

		@Override
		public void checkServerTrusted(X509Certificate[] certificates, String authType) {

		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}

	static final String TAG = RoomScopeRequest.class.getName();

	private GLRoomSession session;
	private HttpURLConnection connection;
	/** Where the live web API is reached; tests point it at the API stand-in. */
	public static String API_URL = "https://live.example/liveApi/";

	public RoomScopeRequest() {
		super( null);
		// getMethod runs from this constructor before subclass fields are set, so it must return a
		// constant. For example, GetServerUrl gets API_URL + "GetServerUrl", and later changes to
		// API_URL affect only requests built afterwards.
		setUrl(API_URL + getMethod());
	}

	private void dispatchResult() {
		// Cancellation overrides whatever status parse set, and the result is still posted.
		if (isCancel()) {
			// cancelled request
			getResponse().setStatus(-102);
		}
		GLRoomSessionFactory.getInstance().getUiHandler()
				.post(new ResultRunnable<T>(this));

	}

	private String sendRequest() {

		URL url = null;
		InputStream in = null;
		OutputStream os = null;
		try {
			url = new URL(getUrl());
			// The connection is created under the same lock that onAbort takes, so an abort sees
			// it and can disconnect it.
			synchronized (this) {
			
				connection = (HttpURLConnection) url.openConnection();
				connection
						.setConnectTimeout(30000);
				connection.setReadTimeout(30000);

			}
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.addRequestProperty("Accept", "application/json");
			connection.addRequestProperty("Content-Type", "application/json");
			if (session != null) {
				connection.addRequestProperty(
						"Authorization",
						StringUtil.escapeNull( 
								session.getAccessToken()
								));
			}
			connection.connect();
			os = connection.getOutputStream();
			JSONObject root = new JSONObject();
			root = encodeParam(root);
			byte[] data = StringUtil.getBytes(root.toString());
			os.write(data, 0, data.length);
			// A non-200 reply is thrown into the catch below, so the method returns null without
			// reading the body; the finally block closes both streams and disconnects on every
			// path.
			if (connection.getResponseCode() != 200) {

				throw new NullPointerException();
			}
			in = connection.getInputStream();

			String content = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuffer sb = new StringBuffer();
			String line = null;
			// Lines are joined with no separator between them.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			content =  (sb.toString());
			return content;
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	protected abstract JSONObject encodeParam(JSONObject root)
			throws JSONException;

	@Override
	public RoomScopeResponse execute() {
		try {
			if (session != null) {
				// Holding the session lock makes concurrent requests on one session renew the
				// token once; the others wait, then find the session valid.
				synchronized (session.getLock()) {
					// fetch a new access token before the actual request
					if (!session.getIsValid().get()) {
						RoomScopeRequest<AccessTokenResponse> request;
						if (session.getRoomIdType() == RoomIdType.THIRD) {
							request = new AccessTokenByThirdRoomId("room",
									session.getRoomId(), session.getPwd(),
									session.getNickName());
						} else {
							request = new AccessTokenByTaldelorRoomId("room",
									session.getRoomId(), session.getPwd(),
									session.getNickName());
						}
						AccessTokenResponse response = new AccessTokenResponse();
						request.setResponse(response);
						response.setSession(session);
						// Runs the token request synchronously on this thread rather than through
						// the executor, and its own execute also posts its result.
						request.execute();
						// Only a 401 stops here, reporting 401 for this request; any other token
						// status marks the session valid.
						if (response.getStatus() == 401) {
							getResponse().setStatus(401);
							dispatchResult();
							return (RoomScopeResponse) getResponse();
						}
						session.getIsValid().set(true);
					}
				}
			}
			((RoomScopeResponse) getResponse()).parse(sendRequest());
			// A 401 on the real call invalidates the token, so the next execute on this session
			// renews it first.
			if (getResponse().getStatus() == 401
					&& session != null) {
				synchronized (session.getLock()) {
					session.getIsValid().set(false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// network failure
			getResponse().setStatus(-101);
		}
		dispatchResult();
		return (RoomScopeResponse) getResponse();
	}

	protected abstract String getMethod();

	public GLRoomSession getSession() {
		return session;
	}

	@Override
	public void onAbort() {
		// Shares its lock with the connection setup in sendRequest; Request.abort calls this
		// before cancelling the Future.
		synchronized (this) {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}



	public void setSession(GLRoomSession session) {
		this.session = session;
	}

}
