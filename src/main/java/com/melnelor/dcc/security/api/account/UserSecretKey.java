/*
 * Holds the key pair of one user, who is referenced by userGuid, with both public and private keys
 * stored as strings. It is a serializable bean with plain accessors, so any serialized copy
 * carries the private key as well.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

/**
 * 用户密钥对
 */
public class UserSecretKey implements Serializable {

	private static final long serialVersionUID = -3026239342489546536L;

	private Integer id;

	private String userGuid;

	private String publicKey;

	private String privateKey;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
}
