/*
 * The activity signs the user in through an OAuth flow, then uses the API object it stores on
 * MyApplication to list, bind, unbind, rename and call devices. Login starts the authorize screen
 * with REQUESTCODE_TOKEN. onActivityResult copies the returned token fields, builds the API with
 * MiHomeManager.initialize, swaps the visible buttons and calls syncData. syncData fills the
 * static mDeviceList from the remote list plus a local merge, and DeviceListAdapter draws rows
 * from that list. Action buttons first call checkLogin, which refuses while no API object is
 * stored, and a broadcast receiver turns wifi scan results into a dialog that opens a connection
 * screen.
 */
package com.xiaomi.mihome.sdk.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mihome.sdk.R;
import com.xiaomi.mihome.sdk.api.MiHomeApi;
import com.xiaomi.mihome.sdk.api.MiHomeCallback;
import com.xiaomi.mihome.sdk.api.MiHomeManager;
import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.api.model.LocalDevice;
import com.xiaomi.mihome.sdk.api.model.LocalTokenInfo;
import com.xiaomi.mihome.sdk.connect.DeviceConnectionNormal;
import com.xiaomi.mihome.sdk.connect.DeviceConnectionUap;
import com.xiaomi.mihome.sdk.connect.WifiScanService;
import com.xiaomi.mihome.sdk.internal.WifiUtil;
import com.xiaomi.mihome.sdk.internal.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the OAuth callback interface lets a token that arrives without an activity result
 * reach processAuthResult through onGetAccessTokenDirectly.
 */
public class MainActivity extends Activity implements XiaomiOAuthorize.OnOAuthInterface
{
	Context mContext;
	Button mBindDevice;
	Button mUnbindDevice;
	Button mGetNewDevice;
	Button mFetchToken;
	
    /**
     * The adapter reads mDeviceList directly rather than holding its own copy, so every
     * replacement or change of that list must be followed by notifyDataSetChanged.
     */
    DeviceListAdapter mDeviceListAdapter=new DeviceListAdapter();
    public static int REQUESTCODE_TOKEN = 10001;
    public static int REQUESTCODE_CODE = 10002;
    /**
     * Static, so the list is shared by every instance of this activity; syncData replaces it with
     * the list object from the remote call and then appends merged local devices to it.
     */
    public static List<Device> mDeviceList=new ArrayList<Device>();
    TextView mInfoBar;
    /**
     * Passed both to the authorize call and to MiHomeManager.initialize, so the two must stay in
     * step.
     */
    Long clientId = 0L;// OAuth app id
    String redirectUri = "";// 授权回调页面
    String clientSecret = "";
	String code;
    String state;
    String tokenType;
    String macKey;
    String macAlgorithm;
    String expiresIn;
    String scope;
    /**
     * These token fields are filled by processAuthResult or processAccessToken and reset by
     * clearCache; refreshToken is set only by processAccessToken, so initialize receives whatever
     * value it last held.
     */
    private String accessToken = "";
    String refreshToken;
    String error;
    String errorDescription;
    String userId;
    View mLogin;
    View mRefresh;
    View mConnect;
    ListView mDeviceListView;
    AlertDialog mDialog;
    BroadcastReceiver mScanReceiver;
    Handler mUiHandler=new Handler();
    Handler mHandler=new Handler();
    String mBindKey = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.sample_activity_main);
        // The receiver registered further down expects this scan to deliver lists of ScanResult
        // under the extra key wifi_scan_result.
        this.startService(new Intent(this, WifiScanService.class));
    
        mInfoBar=(TextView)findViewById(R.id.info_bar);
        
        mLogin=this.findViewById(R.id.login);
        mLogin.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View arg0)
            {
            	// Clearing first keeps fields from an earlier login or failure from mixing with
            	// the values of this attempt.
            	clearCache();
                Bundle opts = new Bundle();
                // getScopeString returns "1 2 3 4", and extra_scope is only added when that string
                // is non-empty.
                String scopeString = getScopeString();
                if (scopeString.length() > 0) {
                	opts.putString("extra_scope", scopeString);
                }
                
                // The outcome comes back through onActivityResult, matched by REQUESTCODE_TOKEN.
                XiaomiOAuthorize.startGetAccessToken(MainActivity.this, clientId, redirectUri, opts,
                        REQUESTCODE_TOKEN);
            }
        });
        mRefresh=this.findViewById(R.id.refresh);
        mRefresh.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View arg0)
            {
            	if(checkLogin()){
            		syncData();
            	}
            }
        });
        
        mConnect=this.findViewById(R.id.connect);
        mConnect.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View arg0)
            {
            	// Without a stored API object, checkLogin shows its dialog and the connection
            	// screen is not opened.
            	if(checkLogin()){
            		Intent intent=new Intent(MainActivity.this,DeviceConnectionNormal.class);
            		startActivity(intent);
            	}
            	
            }
        });
        mDeviceListView=(ListView)findViewById(R.id.device_list);
        mDeviceListView.setAdapter(mDeviceListAdapter);
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Device device=(Device) mDeviceListAdapter.getItem(arg2);
				
				
			}
		});
        // Offers a connection dialog for the devices found by the wifi scan
        mScanReceiver = new BroadcastReceiver() {
			
			public void onReceive(Context context, Intent intent) {
				Bundle bundle=intent.getExtras();
				final List<ScanResult> results=bundle.getParcelableArrayList("wifi_scan_result");
				// An empty scan list leaves any open dialog as it is and shows nothing new.
				if(results.size()!=0){
					CharSequence[] items = new CharSequence[results.size()];
					for(int i=0;i<results.size();i++){
						// Labels are built in scan order, so the index that the dialog passes back
						// as which selects the matching ScanResult.
						items[i]=new StringBuilder().append(getString(R.string.common_device_name)).append(DeviceUtil.getDeviceUid(results.get(i))).toString();
					}
					// Dismissing the previous dialog keeps repeated broadcasts from stacking
					// several dialogs on screen.
					if(mDialog!=null && mDialog.isShowing()){
						mDialog.dismiss();
					}
					mDialog=new AlertDialog.Builder(MainActivity.this)
								.setTitle("")
								.setItems(items, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									ScanResult result=results.get(which);
									Intent intent=null;
									// The access point type chooses the connection activity, and
									// both receive the ScanResult as the extra scanResult; any
									// other type leaves the click with no effect.
									if(DeviceUtil.isMiioAP(result) == DeviceUtil.AP_TYPE.AP_MIAP){
										intent=new Intent(MainActivity.this,DeviceConnectionUap.class);
										intent.putExtra("scanResult", result);
										startActivity(intent);
									}else if(DeviceUtil.isMiioAP(result) == DeviceUtil.AP_TYPE.AP_MIIO ){
										intent=new Intent(MainActivity.this,DeviceConnectionNormal.class);
										intent.putExtra("scanResult", result);
										startActivity(intent);
									}
								}
							}).create();
					if(!mDialog.isShowing()){
						mDialog.show();
					}
				}
			}
		};
        // The receiver stays registered for the activity's lifetime and is removed in onDestroy.
        this.registerReceiver(mScanReceiver, new IntentFilter("wifi_scan_result_broadcast"));
        
        
        mBindDevice=(Button)this.findViewById(R.id.bind_device);
        mBindDevice.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!checkLogin()){
					return;
				}
				
				
			}
		});
        
        mUnbindDevice=(Button)this.findViewById(R.id.unbind_device);
        mUnbindDevice.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!checkLogin()){
					return;
				}
				String did="12345";
				MyApplication.getMiHomeApi().unbindDevice(did, new MiHomeCallback<String>() {

					public void onSuccess(String result) {
						
					}

					public void onFailure(int errorCode, String errorInfo) {
						
					}
				});
				
			}
		});
        mGetNewDevice=(Button)this.findViewById(R.id.get_new_device);
        mGetNewDevice.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!checkLogin()){
					return;
				}
				String did="";
				String productId="";
				MyApplication.getMiHomeApi().getNewDevice(did, productId, new MiHomeCallback<List<Device>>() {

					public void onSuccess(List<Device> result) {
						
					}

					public void onFailure(int errorCode, String errorInfo) {
						
					}
				});
				
			}
		});
        
        mFetchToken=(Button)this.findViewById(R.id.fetch_token);
        mFetchToken.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if(!checkLogin()){
					return;
				}
				String did="";
				MyApplication.getMiHomeApi().fetchDeviceToken(did, new MiHomeCallback<LocalTokenInfo>() {

					public void onSuccess(LocalTokenInfo result) {
						
					}

					public void onFailure(int errorCode, String errorInfo) {
						
					}
				});
			}
		});
        
        // With no API object, only the login control is shown; when one already exists, the
        // layout's own visibility is kept.
        if(MyApplication.getMiHomeApi()==null){
        	mLogin.setVisibility(View.VISIBLE);
        	mRefresh.setVisibility(View.GONE);
        	mConnect.setVisibility(View.GONE);
        }
    }
    
	/**
	 * Resets the OAuth string fields to empty; userId and the API object stored on MyApplication
	 * are not touched.
	 */
	public void clearCache() {
		code = "";
		state = "";
		tokenType = "";
		macKey = "";
		macAlgorithm = "";
		expiresIn = "";
		scope = "";
		accessToken = "";
		refreshToken = "";
		error = "";
		errorDescription = "";
	}	
	
	/**
	 * Parses a token JSON string; if it has an error key, nothing is changed, missing keys become
	 * empty through optString, and a parse failure is only logged, leaving the fields as they
	 * were.
	 */
	public void processAccessToken(String accessTokenJsonString) {
		try {
			JSONObject jsonObj = new JSONObject(accessTokenJsonString);
			if (!jsonObj.has("error")) {
				accessToken = jsonObj.optString("access_token");
				tokenType = jsonObj.optString("token_type");
				refreshToken = jsonObj.optString("refresh_token");
				macKey = jsonObj.optString("mac_key");
				macAlgorithm = jsonObj.optString("mac_algorithm");
				expiresIn = jsonObj.optString("expires_in");
				scope = jsonObj.optString("scope");
			}
		} catch (JSONException e) {
			Log.e("testopenauth", "");
		}
	}
    /**
     * Copies token fields from the result bundle, where missing keys yield null, and shows them
     * all in a toast; refreshToken is not read here.
     */
    private void processAuthResult(Bundle bundle)
    {
        accessToken = bundle.getString("access_token");
        expiresIn = bundle.getString("expires_in");
        scope = bundle.getString("scope");
        state = bundle.getString("state");
        tokenType = bundle.getString("token_type");
        macKey = bundle.getString("mac_key");
        macAlgorithm = bundle.getString("mac_algorithm");
            
        Toast.makeText(mContext, "accessToken=" + accessToken + ",expiresIn=" + expiresIn + ",scope="
                + scope + ",state=" + state + ",tokenType=" + tokenType+",macKey="+macKey+",macAlogorithm="+macAlgorithm, Toast.LENGTH_SHORT).show();
    }


    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; skipping it would leave the receiver
        // registered after the activity is gone.
        unregisterReceiver(mScanReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled screen can return no data, in which case all fields stay as they were.
        if(data == null)
            return;
        Bundle bundle=data.getExtras();

        if(REQUESTCODE_TOKEN ==requestCode)
        {
            if(AuthorizeActivity.RESULT_SUCCESS==resultCode)
            {
            	// Order matters: processAuthResult must fill the fields before initialize reads
            	// them, and setMiHomeApi must run before syncData, which fetches the API from
            	// MyApplication.
            	processAuthResult(bundle);
            	MiHomeApi miHomeApi=MiHomeManager.initialize(getApplicationContext(), clientId, accessToken, macKey, 
            			macAlgorithm, expiresIn, scope, refreshToken);
            	MyApplication.setMiHomeApi(miHomeApi);
            	mLogin.setVisibility(View.GONE);
            	mRefresh.setVisibility(View.VISIBLE);
            	mConnect.setVisibility(View.VISIBLE);
            	syncData();
            	
            }
            else if(AuthorizeActivity.RESULT_FAIL==resultCode)
            {
                // A failure only records the error fields; the login controls stay visible and no
                // API object is built.
                error = bundle.getString("error");
                errorDescription = bundle.getString("error_description");
            }
        }
        else if(REQUESTCODE_CODE == requestCode)
        {
            if(AuthorizeActivity.RESULT_SUCCESS==resultCode)
            {
                code = bundle.getString("code");
                state = bundle.getString("state");
            }
            else if(AuthorizeActivity.RESULT_FAIL==resultCode)
            {
                error = bundle.getString("error");
                errorDescription = bundle.getString("error_description");
            }
        }       
    }


    
    public void onGetAccessTokenDirectly(Bundle bundle)
    {
        processAuthResult(bundle);
    }
    
    
    /**
     * Each pass appends the index plus one and a space, giving "1 2 3 4 ", and trim drops the
     * trailing space.
     */
    private String getScopeString() {
    	String scopeString = "";
    	for (int i=0; i < 4; i++) {
    		scopeString += (i+1) + " ";
    	}
    	return scopeString.trim();
    }    
    
    AlertDialog mCheckDialog;
    /**
     * Returns true only when MyApplication holds an API object; otherwise shows a single reused
     * dialog, calling show only when it is not already showing.
     */
    boolean checkLogin(){
    	if(MyApplication.getMiHomeApi()==null){
    		if(mCheckDialog==null){
    			mCheckDialog=new AlertDialog.Builder(this)
					.setMessage("")
					.create();
    		}
    		if(!mCheckDialog.isShowing()){
    			mCheckDialog.show();
    		}
    		return false;
    	}else{
    		return true;
    	}
    }
    
    
    // Loads the remote device list, then merges in tokens and IPs of devices found locally
    void syncData(){
    	mInfoBar.setText("");
    	final String ssid=WifiUtil.getSSID(this);
    	final String bssid=WifiUtil.getBSSID(this);
    	
    	// The local lookup starts only after the remote call succeeds, so a remote failure skips
    	// the merge and keeps the old list.
    	MyApplication.getMiHomeApi().getDeviceListRemote(new int[]{1, 4},null, ssid,
					bssid, new MiHomeCallback<List<Device>>() {

						public void onSuccess(List<Device> devices) {
							// Replacing the reference is enough for the adapter, since it reads
							// the field on every call.
							mDeviceList=devices;
							mDeviceListAdapter.notifyDataSetChanged();
							MyApplication.getMiHomeApi().getDeviceListLocal(new MiHomeCallback<List<LocalDevice>>() {

								public void onSuccess(List<LocalDevice> localDeviceList) {
									mInfoBar.setText("");
									boolean isFound=false;
									// Each local device is compared with every remote one by
									// converting its numeric id to text, e.g. local 123 becomes
									// "123" and matches remote "123"; the inner loop does not stop
									// at a match, so duplicate remote entries are all updated.
									for(int i=0;i<localDeviceList.size();i++){
										LocalDevice localDevice=localDeviceList.get(i);
										isFound=false;
										for(int j=0;j<mDeviceList.size();j++){
											Device roDevice=mDeviceList.get(j);
											if(roDevice.mDid.equals(Long.toString(localDevice.mDid))){
												isFound=true;
												// Token and IP are copied only when non-empty, so a
												// blank local value never overwrites one that came
												// from the server.
												if(!TextUtils.isEmpty(localDevice.mToken))
													roDevice.mToken=localDevice.mToken;
												if(!TextUtils.isEmpty(localDevice.mIp))
													roDevice.mLocalIp = localDevice.mIp;
											}
										}
										// A local device with no remote match is added carrying
										// only its id, IP and token, so its name, model and flags
										// keep Device's defaults.
										if(!isFound){
											Device roDevice = new Device();
											roDevice.mDid = Long.toString(localDevice.mDid);
											roDevice.mLocalIp = localDevice.mIp; 
											roDevice.mToken = localDevice.mToken;
											mDeviceList.add(roDevice);
										}
									    
									}
									mDeviceListAdapter.notifyDataSetChanged();
								}

								public void onFailure(int errorCode, String errorInfo) {
									mInfoBar.setText("");
								}
							});
						}

						public void onFailure(int errorCode, String errorInfo) {
							mInfoBar.setText("");
						}
					});
    	
    }
    
    /**
     * Serves mDeviceList rows by position; the position doubles as the item id.
     */
    class DeviceListAdapter extends BaseAdapter {

		public int getCount() {
			return mDeviceList.size();
		}

		public Object getItem(int arg0) {
			return mDeviceList.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Recycled views reuse the holder stored in their tag, and every listener is set again on
		 * each call so a recycled row acts on the device now at its position.
		 */
		public View getView(int arg0, View view, ViewGroup arg2) {
			ViewHolder holder=null;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.sample_device_list_item, null);
				holder=new ViewHolder();
				holder.nameView=(TextView)view.findViewById(R.id.name);
				holder.modelView=(TextView)view.findViewById(R.id.model);
				holder.didView=(TextView)view.findViewById(R.id.did);
				holder.isOnlineView=(TextView)view.findViewById(R.id.is_online);
				holder.rpcRemoteBtn=(Button)view.findViewById(R.id.rpcRemote);
				holder.bindBtn=(Button)view.findViewById(R.id.bind);
				holder.unbindBtn=(Button)view.findViewById(R.id.unbind);
				holder.rename = (Button) view.findViewById(R.id.rename);
				view.setTag(holder);
			}else{
				holder=(ViewHolder)view.getTag();
			}
			final Device device=mDeviceList.get(arg0);
			holder.nameView.setText(device.mName);
			holder.modelView.setText(device.mModel);
			holder.didView.setText(device.mDid);
			// Three cases set the status text: neither bound nor shared, bound or shared and
			// online, and bound or shared but offline.
			if(!device.mIsBinded && !device.mIsShared){
				holder.isOnlineView.setText("");
			}else{
				if(device.mIsOnline){
					holder.isOnlineView.setText("");
				}else{
					holder.isOnlineView.setText("");
				}
			}
			// The remote call button shows only for product id "0"; INVISIBLE rather than GONE
			// keeps each row's layout the same.
			if(device.mProductId!=null && device.mProductId.equals("0") ){
				holder.rpcRemoteBtn.setVisibility(View.VISIBLE);
			}else{
				holder.rpcRemoteBtn.setVisibility(View.INVISIBLE);
			}
			holder.rpcRemoteBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					mInfoBar.setText("");
					String timeStamp="";
					String apiName="";
					MyApplication.getMiHomeApi().rpcDeviceRemote(device.mDid, timeStamp, apiName,new MiHomeCallback<String>() {

						public void onSuccess(String result) {
							mInfoBar.setText("");
							// The raw result string from the remote call is shown as-is in a
							// toast.
							Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show(); 
						}

						public void onFailure(int errorCode, String errorInfo) {
							mInfoBar.setText("");
							Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
							
						}
					});
					
				}
			});
			// Bind and unbind visibility are complementary, driven by the same mIsBinded flag.
			if(!device.mIsBinded){
				holder.bindBtn.setVisibility(View.VISIBLE);
			}else{
				holder.bindBtn.setVisibility(View.INVISIBLE);
			}
			
			holder.bindBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					mInfoBar.setText("");
					// Starts from the token that syncData may have merged in from the local
					// lookup; inside the check below, a non-null mExtra supplies its token field
					// instead, empty if that key is absent.
					String token=device.mToken;
					if(device.mModel.startsWith("")){
						if(device.mExtra!=null)
							token=device.mExtra.optString("token");
					}
					MyApplication.getMiHomeApi().bindDevice(device.mDid, null, token, new MiHomeCallback<String>() {

						public void onSuccess(String result) {
							mInfoBar.setText("");
							Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
							// Resyncing reloads the list so the row's bound state and buttons
							// reflect the server.
							syncData();
						}

						public void onFailure(int errorCode, String errorInfo) {
							mInfoBar.setText("");
							Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			if(device.mIsBinded){
				holder.unbindBtn.setVisibility(View.VISIBLE);
			}else{
				holder.unbindBtn.setVisibility(View.INVISIBLE);
			}
			holder.unbindBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					mInfoBar.setText("");
					MyApplication.getMiHomeApi().unbindDevice(device.mDid, new MiHomeCallback<String>() {

						public void onSuccess(String result) {
							mInfoBar.setText("");
							Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
							// As with binding, the full list is reloaded so the row switches back
							// to showing its bind button.
							syncData();
						}

						public void onFailure(int errorCode, String errorInfo) {
							mInfoBar.setText("");
							Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			
			holder.rename.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The field is prefilled with the current name so the user edits rather than
					// retypes it.
					final EditText editText = new EditText(MainActivity.this);
					editText.setText(device.mName);
						new AlertDialog.Builder(MainActivity.this).setTitle("")
						        .setView(editText)
						        .setPositiveButton("", new DialogInterface.OnClickListener() {
						            @Override
						            public void onClick(DialogInterface dialogInterface, int i) {
						            	MyApplication.getMiHomeApi().modifyDeviceName(device,editText.getEditableText().toString(),new MiHomeCallback<String>() {

											public void onSuccess(String result) {
												// The row's name changes only after the server
												// accepts the new name, reading the text again from
												// the field, then the list is redrawn.
												device.mName = editText.getEditableText().toString();
												Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show(); 
												mDeviceListAdapter.notifyDataSetChanged();
											}

											public void onFailure(int errorCode, String errorInfo) {
												Toast.makeText(mContext, "\u95b2\u5d85\u61e1\u935a\u5d85\u3051\u7490\ufffd", Toast.LENGTH_SHORT).show();
												
											}
										});
						            	
						            	
						            }
						        }).setNegativeButton("", null).show();
				}
			});
			return view;
		}
    	
    }
    

    /**
     * Holds one row's child views so getView looks them up only when it inflates a new row.
     */
    class ViewHolder{
    	TextView nameView;
    	TextView modelView;
    	TextView didView;
    	TextView isOnlineView;
    	Button rpcRemoteBtn;
    	Button rename;
    	Button bindBtn;
    	Button unbindBtn;
    }
}
