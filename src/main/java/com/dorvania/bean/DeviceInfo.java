/*
 * Plain serializable record of one camera: its UID and nickname, both public fields with no
 * checks.
 */
package com.dorvania.bean;

import java.io.Serializable;

/**
 * A camera of the user's; its saved photos and videos are kept in a folder named by its UID.
 */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String UID;
	public String nickName;
}
