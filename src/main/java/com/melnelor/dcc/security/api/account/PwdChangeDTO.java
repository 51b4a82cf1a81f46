/*
 * Carries a password change request, naming the user by id and name with the old and new password
 * strings; the authorization service passes it unchanged to AccountPubService.changePwd.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

/**
 * 密码修改
 */
public class PwdChangeDTO implements Serializable {

	private static final long serialVersionUID = -2875293200062377941L;

	private Integer userId;

	private String userName;

	private String oldPwd;

	private String newPwd;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
