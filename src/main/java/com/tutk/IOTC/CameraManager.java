/*
 * Builds cameras that always use the account "admin", and opens a camera by connecting only when
 * no connection is alive or pending, then starting the channel if it is not yet connected.
 */
package com.tutk.IOTC;

public class CameraManager {

	public static MyCamera getCamera(String mUID,String mPwd,boolean isEncrypted) {
		MyCamera mCamera = new MyCamera(mUID, "admin",mPwd, isEncrypted);
		return mCamera;
	}
	
	public static void OpenCamera(MyCamera mCamera) {
		
		if(!mCamera.isCameraOpen()) { 
			//p2p
			if(!mCamera.isConnectAlive() && !mCamera.isInConnecting()) { 
				// A SID other than the default means an earlier session exists, so it is dropped
				// before reconnecting.
				if(mCamera.getSID() != CameraV2.DEFAULT_SID) {
					mCamera.disconnect();
				}
				mCamera.connect(mCamera.getUID());
			}
			
			if(!mCamera.isChannelConnected()) {
				mCamera.start();
			}
		}
	}
	
}
