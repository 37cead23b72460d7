/*
 * Immutable pair of user type and access token. The no-argument form holds empty strings, which
 * HttpClientFactory treats as signed out.
 */
package com.dorvania.bean;

/**
 * The signed-in user; an empty one before sign-in. User type "1" is a user of the home cloud.
 */
public class User {
	private final String userType;
	private final String accessToken;

	public User() {
		this("", "");
	}

	public User(String userType, String accessToken) {
		this.userType = userType;
		this.accessToken = accessToken;
	}

	public String getUserType() {
		return userType;
	}

	/** The home cloud's access token. */
	public String getAccessToken() {
		return accessToken;
	}
}
