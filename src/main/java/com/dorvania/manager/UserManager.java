/*
 * Process-wide singleton that holds the current User. setUser(null) stores an empty User, so
 * getUser never returns null.
 */
package com.dorvania.manager;

import com.dorvania.bean.User;

/**
 * Holds the signed-in user. Sign-in itself is a service outside this app.
 */
public class UserManager {
	private static final UserManager sInstance = new UserManager();
	private User mUser = new User();

	public static UserManager getInstance() {
		return sInstance;
	}

	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		mUser = user == null ? new User() : user;
	}
}
