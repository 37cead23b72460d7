/*
 * Camera type built on CameraV2 that only forwards its four constructor arguments.
 */
package com.tutk.IOTC;

public class MyCamera extends CameraV2{

	public MyCamera(String mUID,String mAcc,String mPwd,boolean isEncrypted) {
		super(mUID,mAcc,mPwd,isEncrypted);
	}
}
