/*
 * Carries one user record through the User interface, plus the id, guid and name of one org as
 * extra fields that are not among the overridden accessors. Accessors only read and write their
 * fields, with no copying or validation, so every field is null until set. The authorization
 * service filters lists of these objects by state, isLocked, guid, id and realmGuid, so the
 * meaning of those fields there depends on how they are filled.
 */
package com.melnelor.dcc.security.api.account;

import java.util.Date;

/**
 * 用户, 带出当前身份所在机构(orgId, orgGuid, orgName)
 */
public class UserDTO implements User {

	private static final long serialVersionUID = -3720958657989204912L;

	/**
	 * The Date is stored and returned by reference, so mutating the returned value changes this
	 * object; the same holds for lastOnlineDate and workTime.
	 */
	private Date createDate;

	private String email;

	/**
	 * Role memberships in sec_role_member refer to users by this guid, so a user without it is
	 * never found as a role member.
	 */
	private String guid;

	private String iconUrl;

	/**
	 * The org filters and sec_org_user lookups in the authorization service work on this id, so
	 * role queries need both id and guid filled.
	 */
	private Integer id;

	private Date lastOnlineDate;

	private String loginName;

	private String loginPwd;

	private String mobilephone;

	private Date workTime;

	private String postcode;

	private String py;

	private String remark;

	private String signPwd;

	private Integer sortNo;

	/**
	 * usersOfRoles counts a user as normal only when this equals User.STATE_NORMAL, so a null
	 * state is never normal.
	 */
	private Integer state;

	/**
	 * getUsersOfRealmByGuid compares against this field, so a user with a null realm matches no
	 * realm.
	 */
	private String realmGuid;

	private String telephone;

	private String userName;

	private Integer userType;

	/**
	 * The authorization service treats a user as locked only when this is Boolean.TRUE, so null
	 * reads as not locked.
	 */
	private Boolean isLocked;

	/**
	 * Boxed, so an unset count is null rather than 0.
	 */
	private Integer loginFailCount;

	private Boolean isInStaff;

	private String jobNumber;

	private String level;

	private String reservedStr1;

	/**
	 * Holds one org per object; the full list of a user's orgs comes from getUserOrg or
	 * sec_org_user instead.
	 */
	private Integer orgId;

	private String orgGuid;

	private String orgName;

	@Override
	public Date getCreateDate() {
		return createDate;
	}

	@Override
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getGuid() {
		return guid;
	}

	@Override
	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public Date getLastOnlineDate() {
		return lastOnlineDate;
	}

	@Override
	public void setLastOnlineDate(Date lastOnlineDate) {
		this.lastOnlineDate = lastOnlineDate;
	}

	@Override
	public String getLoginName() {
		return loginName;
	}

	@Override
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Override
	public String getLoginPwd() {
		return loginPwd;
	}

	@Override
	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	@Override
	public String getMobilephone() {
		return mobilephone;
	}

	@Override
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	@Override
	public Date getWorkTime() {
		return workTime;
	}

	@Override
	public void setWorkTime(Date workTime) {
		this.workTime = workTime;
	}

	@Override
	public String getPostcode() {
		return postcode;
	}

	@Override
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	@Override
	public String getPy() {
		return py;
	}

	@Override
	public void setPy(String py) {
		this.py = py;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String getSignPwd() {
		return signPwd;
	}

	@Override
	public void setSignPwd(String signPwd) {
		this.signPwd = signPwd;
	}

	@Override
	public Integer getSortNo() {
		return sortNo;
	}

	@Override
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Override
	public Integer getState() {
		return state;
	}

	@Override
	public void setState(Integer state) {
		this.state = state;
	}

	@Override
	public String getRealmGuid() {
		return realmGuid;
	}

	@Override
	public void setRealmGuid(String realmGuid) {
		this.realmGuid = realmGuid;
	}

	@Override
	public String getTelephone() {
		return telephone;
	}

	@Override
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public Integer getUserType() {
		return userType;
	}

	@Override
	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	@Override
	public Boolean getIsLocked() {
		return isLocked;
	}

	@Override
	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}

	@Override
	public Integer getLoginFailCount() {
		return loginFailCount;
	}

	@Override
	public void setLoginFailCount(Integer loginFailCount) {
		this.loginFailCount = loginFailCount;
	}

	@Override
	public Boolean getIsInStaff() {
		return isInStaff;
	}

	@Override
	public void setIsInStaff(Boolean isInStaff) {
		this.isInStaff = isInStaff;
	}

	@Override
	public String getJobNumber() {
		return jobNumber;
	}

	@Override
	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	@Override
	public String getLevel() {
		return level;
	}

	@Override
	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String getReservedStr1() {
		return reservedStr1;
	}

	@Override
	public void setReservedStr1(String reservedStr1) {
		this.reservedStr1 = reservedStr1;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public String getOrgGuid() {
		return orgGuid;
	}

	public void setOrgGuid(String orgGuid) {
		this.orgGuid = orgGuid;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
