package com.facebook.model;

/**
 * Stand-in for the Facebook Android SDK's GraphUser: a friend's id and name, which a test creates.
 */
public class GraphUser {
	private String id;
	private String name;
	private String username;

	/**
	 * In the SDK, GraphUser is an interface with no constructor.
	 */
	public GraphUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
