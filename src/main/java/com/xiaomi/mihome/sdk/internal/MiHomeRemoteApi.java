/*
 * Wraps a remote HTTP API for a user's devices. Each public method builds a JSON "data" object
 * from its arguments and stores it as one request parameter. It then hands that to
 * baseAsyncRequest together with a relative path, GET or POST, and a small parser for the reply's
 * "result" field. baseAsyncRequest adds the client id and access token given to the constructor
 * and sends the request asynchronously through the shared client. Replies go to handleHttpSuccess
 * or handleHttpFailure, which turn them into either onSuccess with the parsed value or onFailure
 * with an error code on the caller's MiHomeCallback.
 */
package com.xiaomi.mihome.sdk.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mihome.sdk.api.MiHomeCallback;
import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.internal.http.AsyncHttpClient;
import com.xiaomi.mihome.sdk.internal.http.AsyncHttpResponseHandler;
import com.xiaomi.mihome.sdk.internal.http.RequestParams;
import com.xiaomi.mihome.sdk.internal.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiHomeRemoteApi {

	/**
	 * Chooses which AsyncHttpClient call baseAsyncRequest makes.
	 */
	private enum HttpMethod {
		GET, POST
	}

	/**
	 * Turns the text of the reply's "result" field into the typed value passed to onSuccess; a
	 * JSONException thrown here reaches the caller as failure -1001 from handleHttpSuccess.
	 */
	private interface JSONParser<T> {
		public T parse(String jsonStr) throws JSONException;
	}

	private String TAG = "mihome-sdk";

	/**
	 * Created once per instance in the constructor and shared by every request this instance
	 * sends.
	 */
	AsyncHttpClient mAsyncClient;
	private Context mContext;

	private long mClientId; // 应用自己的id
	private String mAccessToken; // 调用API的accessToken
	/**
	 * Base of every request URL, read from the system property once when the class loads, so
	 * setting the property later in the process has no effect.
	 */
	public static final String MI_HOME_OPEN_API = System.getProperty("mihome.open.api", "https://openapp.io.mi.com/openapp");

	/**
	 * Only stores the credentials that baseAsyncRequest adds to every request; nothing is sent
	 * here.
	 */
	public MiHomeRemoteApi(Context context, long clientId, String accessToken) {
		this.mContext = context;
		this.mClientId = clientId;
		this.mAccessToken = accessToken;
		this.mAsyncClient = new AsyncHttpClient();
	}
	
	/**
	 * 获取用户设备列表
	 */
	public void getDeviceList(int[] pidList,String[] localDidList,String ssid,String bssid,MiHomeCallback<List<Device>> handler){
		// Each of the three inputs is optional: a null array or a blank ssid or bssid just leaves
		// its key out, so with all absent the data sent is "{}".
		JSONObject dataObj = new JSONObject();
		try {
			if(pidList != null){
				JSONArray pidArray = new JSONArray();
				for (int pid : pidList) {
					pidArray.put(pid);
				}
				dataObj.put("pid", pidArray);
			}
			if(localDidList != null){
				JSONArray didObj = new JSONArray();
				for (String did : localDidList) {
					didObj.put(did);
				}
				dataObj.put("localDidList", didObj);
			}
			// ssid and bssid are sent only as a pair, and bssid is upper-cased, so "aa:bb:cc" goes
			// out as "AA:BB:CC".
			if(!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)){
				dataObj.put("ssid", ssid);
				dataObj.put("bssid", bssid.toUpperCase());
			}
		} catch (Exception e) {
			// An error while building data is only printed; the request is still sent with
			// whatever keys were put before it.
			e.printStackTrace();
		}
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());
		
		baseAsyncRequest("/user/device_list", HttpMethod.POST, null, requestParams,
				new JSONParser<List<Device>>() {
					@Override
					public List<Device> parse(String jsonStr) throws JSONException {
						List<Device> deviceLists = new ArrayList<Device>();
						JSONObject jsonObj = new JSONObject(jsonStr);
						// A reply with no "list" array gives an empty list rather than a failure,
						// and entries that DeviceUtil.parseFromJSON returns as null are dropped.
						JSONArray array = jsonObj.optJSONArray("list");
						int len = array != null ? array.length() : 0;
						for(int i=0; i<len; i++){
							JSONObject deviceObj = (JSONObject)array.get(i);
							Device device = DeviceUtil.parseFromJSON(deviceObj);
							if(device != null){
								deviceLists.add(device);
							}
						}
						return deviceLists;
					}
				}, handler);
	}
	
	
	/**
	 * RPC调用设备接口
	 */
	public void rpcDevice(String did, String method, String params, MiHomeCallback<String> handler) {
		// data
		JSONObject dataObj = new JSONObject();
		try {
			// params is stored as a string value, so JSON text passed here is sent as an escaped
			// string inside data, not as a nested array or object.
			dataObj.put("method", method);
			dataObj.put("params", params);
		} catch (Exception e) {
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());

		// did is appended to the path as given; did "123" gives the path "/device/rpc/123".
		baseAsyncRequest("/device/rpc/" + did, HttpMethod.POST, null, requestParams,
						new JSONParser<String>() {
							@Override
							public String parse(String jsonStr) throws JSONException {
								// The result is passed back unparsed; for an object result this is
								// its compact JSON text.
								return jsonStr;
							}
						}, handler);
	}

	/**
	 * 绑定设备
	 * @param verify_code 为空时不提交
	 * @param token 为空时不提交
	 */
	public void bindDevice(String did, String verify_code, String token, MiHomeCallback<String> handler){
		JSONObject dataObj = new JSONObject();
		try {
			// With both token and verify_code blank, data holds only the did.
			dataObj.put("did", did);
			if(!TextUtils.isEmpty(token)){
				dataObj.put("token", token);
			}
			if(!TextUtils.isEmpty(verify_code)){
				dataObj.put("verify_code", verify_code);
			}
		} catch (Exception e) {
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());
		
		baseAsyncRequest("/device/bind", HttpMethod.POST, null, requestParams, new JSONParser<String>() {
			@Override
			public String parse(String jsonStr) throws JSONException{
				return jsonStr;
			}
		},handler);
	}
	
	/**
	 * 解绑设备
	 */
	public void unbindDevice(String did, MiHomeCallback<String> handler){
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("did", did);
		} catch (Exception e) {
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());
		baseAsyncRequest("/device/unbind", HttpMethod.POST, null, requestParams, new JSONParser<String>() {
			@Override
			public String parse(String jsonStr) throws JSONException{
				return jsonStr;
			}
		},handler);
	}
	
	/**
	 * 获取配网后发现的设备
	 */
	public void getNewDevice(String ssid, String bssid, MiHomeCallback<List<Device>> handler){
		JSONObject dataObj = new JSONObject();
		try {
			// These two values are put as given, without the emptiness check or upper-casing used
			// in getDeviceList; with org.json a null value leaves its key out.
			dataObj.put("ssid", ssid);
			dataObj.put("bssid", bssid);
		} catch (Exception e) {
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());
		
		// Sent as GET, so the data parameter travels in the query string.
		baseAsyncRequest("/user/device_new", HttpMethod.GET, null, requestParams,
				new JSONParser<List<Device>>() {
					@Override
					public List<Device> parse(String jsonStr) throws JSONException {
						List<Device> deviceLists = new ArrayList<Device>();
						JSONObject jsonObj = new JSONObject(jsonStr);
						JSONArray array = jsonObj.optJSONArray("list");
						int len = array != null ? array.length() : 0;
						for(int i=0; i<len; i++){
							JSONObject deviceObj = (JSONObject)array.get(i);
							Device device = DeviceUtil.parseFromJSON(deviceObj);
							if(device != null){
								deviceLists.add(device);
							}
						}
						return deviceLists;
					}
				}, handler);
	}
	
	/**
	 * 获取设备web认证密码
	 */
	public void getCameraPasswd(String did,String pincode ,MiHomeCallback<String> handler) {
		// Ensures the id carries the prefix: "123" becomes "yunyi.123", while "yunyi.123" is left
		// as is. A null did throws here before any request is made.
		if(!did.startsWith("yunyi.")){
			did ="yunyi."+did;
		}
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("did", did);
			if(pincode !=  null)dataObj.put("pincode", pincode);
		} catch (JSONException e) {
			// -32700 reports that the request data could not be built; no HTTP call is made in
			// that case.
			handler.onFailure(-32700, null);
			return;
		}
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());

		baseAsyncRequest("/device/yunyi", HttpMethod.GET, null, requestParams,
				new JSONParser<String>() {
					@Override
					public String parse(String jsonStr) throws JSONException {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// optString yields an empty string when the result has no "password"
						// field.
						return jsonObj.optString("password");
					}
				}, handler);
	}
	

	/**
	 * 修改设备名称
	 */
	public void modifyDeviceName(Device device, String name, MiHomeCallback<String> handler) {
		JSONObject dataObj = new JSONObject();
		try {
			JSONObject param = new JSONObject();
			// Every identifying field comes from the Device object; only the name is taken from
			// the caller, and the fixed type "modDevice" is sent beside this param object.
			param.put("did", device.mDid);
			param.put("token", device.mToken);
			param.put("name", name);
			param.put("model", device.mModel);
			param.put("pid", device.mProductId);
			dataObj.put("param", param);
			dataObj.put("type", "modDevice");
		} catch (JSONException e) {
			// Here a null handler is checked before reporting the build failure.
			if(handler != null){
				handler.onFailure(-32700, null);
			}
			return;
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());

		baseAsyncRequest("/device/mdata", HttpMethod.POST, null, requestParams,
				new JSONParser<String>() {
					@Override
					public String parse(String jsonStr) throws JSONException {
						return jsonStr;
					}
				}, handler);
	}
	
	
	/**
	 * 云盯摄像头PIN码验证，返回结果中的ret值，结果为空时返回0
	 */
	public void  pincodeCheck(String did, String pincode, MiHomeCallback<Integer> handler){
		if(!did.startsWith("yunyi.")){
			did ="yunyi."+did;
		}
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("did", did);
			dataObj.put("pincode", pincode);
		} catch (JSONException e) {
			handler.onFailure(-32700, null);
			return;
		}
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());

		baseAsyncRequest("/pincode/check", HttpMethod.POST, null, requestParams,
				new JSONParser<Integer>() {
					@Override
					public Integer parse(String jsonStr) throws JSONException {
						// handleHttpSuccess passes "" when the reply has no "result", and that
						// case maps to 0. Otherwise "ret" is read, and optInt also gives 0 when it
						// is absent.
						if(TextUtils.isEmpty(jsonStr)){
							return 0;
						}else{
							JSONObject jsonObj = new JSONObject(jsonStr);
							return jsonObj.optInt("ret");
						}
					}
				}, handler);
	
		
	}
	
	/**
	 * 云盯摄像头PIN码设置，返回结果中的ret值
	 */
	public void pincodeSet(String did, String pincode,
			String oldPassword, MiHomeCallback<Integer> handler){
		if(!did.startsWith("yunyi.")){
			did ="yunyi."+did;
		}
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("did", did);
			dataObj.put("pincode", pincode);//新密码
			dataObj.put("oldpincode", oldPassword);//老密码
		} catch (JSONException e) {
			handler.onFailure(-32700, null);
			return;
		}
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());

		baseAsyncRequest("/pincode/set", HttpMethod.POST, null, requestParams,
				new JSONParser<Integer>() {
					@Override
					public Integer parse(String jsonStr) throws JSONException {
						// With no emptiness check, a reply lacking "result" makes new
						// JSONObject("") throw, so the caller receives failure -1001 instead of 0.
						JSONObject jsonObj = new JSONObject(jsonStr);
						return jsonObj.optInt("ret");
					}
				}, handler);
	
		
	}
	
	/**
	 * 获取绑定密钥
	 */
	public void getBindKey(MiHomeCallback<String> handler){
		// No data parameter is sent; baseAsyncRequest adds only clientId and accessToken.
		RequestParams requestParams = new RequestParams();

		baseAsyncRequest("/user/get_bindkey", HttpMethod.GET, null, requestParams,
				
				new JSONParser<String>() {
					@Override
					public String parse(String jsonStr) throws JSONException {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// optString yields an empty string when "bindkey" is absent.
						return jsonObj.optString("bindkey");
					}
				}, handler);
		
	}
	
	/**
	 * 验证绑定密钥
	 */
	public void checkBindKey(String bindkey, MiHomeCallback<JSONObject> handler){
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("bindkey", bindkey);
		} catch (Exception e) {
		}
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", dataObj.toString());
		baseAsyncRequest("/user/check_bindkey", HttpMethod.POST, null, requestParams,
				
				new JSONParser<JSONObject>() {
					@Override
					public JSONObject parse(String jsonStr) throws JSONException {
						// The whole result object is returned; a result that is not a JSON object
						// makes parsing throw, giving failure -1001.
						return new JSONObject(jsonStr);
					}
				}, handler);
	}

	private <T> void baseAsyncRequest(String relativePath, HttpMethod method,
			Header[] headers, RequestParams requestParams,
			final JSONParser<T> parser, final MiHomeCallback<T> handler) {
		// relativePath is joined directly, so it must begin with "/" to form a valid URL.
		String url = MI_HOME_OPEN_API + relativePath;
		// The credentials are added to the caller's RequestParams, which every method here builds
		// fresh for each request.
		requestParams.add("clientId", Long.toString(mClientId));
		requestParams.add("accessToken", mAccessToken);

		// request params carry the access token and are not logged
		if (method == HttpMethod.GET) {
			// Only the URL and method are logged.
			Log.d(TAG, url + " GET");
			mAsyncClient.get(mContext, url, headers, requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							handleHttpSuccess(statusCode, headers,
									responseBody, parser, handler);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							handleHttpFailure(statusCode, headers,
									responseBody, error, handler);
						}
					});
		} else if (method == HttpMethod.POST) {
			Log.d(TAG, url + " POST");
			mAsyncClient.post(mContext, url, headers, requestParams, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							handleHttpSuccess(statusCode, headers,
									responseBody, parser, handler);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							handleHttpFailure(statusCode, headers,
									responseBody, error, handler);
						}
					});
		}
	}

	private <T> void handleHttpSuccess(int statusCode, Header[] headers,
			byte[] responseBody, JSONParser<T> parser,
			MiHomeCallback<T> handler) {
		// The body must be a JSON object; anything else fails with -1001. A missing "result" is
		// parsed as empty text on success and passed as null on failure.
		String bodystr = new String(responseBody);
		try {
			JSONObject jsonObj = new JSONObject(bodystr);
			// optInt treats a missing "code" as 0, so such a reply counts as success. Example:
			// {"code":0,"result":{"list":[]}} gives the parser the text {"list":[]}, while
			// {"code":-6,"result":"x"} gives onFailure(-6, "x").
			int errCode = jsonObj.optInt("code");
			Object result = jsonObj.opt("result");
			switch (errCode) {
			case 0:
				if(handler != null){
					// A null parser makes onSuccess receive null.
					handler.onSuccess(parser != null ? parser.parse(result != null ? result.toString() : "") : null);
				}
				break;
			default:
				if(handler != null){
					handler.onFailure(errCode, result != null ? result.toString() : null);
				}
			}
		} catch (JSONException e) {
			if(handler != null){
				handler.onFailure(-1001, null);
			}
		}
	}

	private <T> void handleHttpFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error, MiHomeCallback<T> handler) {
		String response = "";
		// responseBody can be null, in which case an empty string is logged.
		if (responseBody != null) {
			response += new String(responseBody);
		}

		Log.d(TAG, "error:" + response);
		
		if(handler != null){
			// Transport-level failures pass the HTTP status code as the error code, with no
			// message text.
			handler.onFailure(statusCode, null);
		}
	}
}
