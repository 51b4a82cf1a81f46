/*
 * Carries one organisation record as a serializable bean that implements Org. Every accessor only
 * reads or writes its own field, with no checks or defaults, so each field stays null until set.
 * getKey and getParentKey expose guid and parentGuid as the node key and parent key, so a flat
 * list of these objects can be linked by guid rather than by id.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;
import java.util.Date;

/**
 * 组织机构
 */
public class OrgDTO implements Org, Serializable {

	/**
	 * Fixed value, so serialized forms stay readable across compatible changes to the fields;
	 * changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 2671521945691753783L;

	/**
	 * The Date is stored and returned as the same reference with no copy, so a caller that mutates
	 * it changes this object too.
	 */
	private Date createDate;

	private String fullName;

	private String guid;

	private Integer id;

	private String orgCode;

	private Integer orgType;

	private String orgType2;

	private Integer belongType;

	private String chargeLeaderGuid;

	private String parentGuid;

	/**
	 * Kept next to parentGuid, but getParentKey reads only the guid, so both must be set together
	 * for the id view and the guid view to agree.
	 */
	private Integer parentId;

	private String py;

	private String remark;

	private String responsibility;

	private String shortName;

	/**
	 * Boxed, so an unset value is null rather than 0, and unboxing it in arithmetic or a
	 * comparison throws.
	 */
	private Integer sortNo;

	private Integer state;

	private String contactTelephone;

	private String pyInitials;

	private String supervisionTelephone;

	private String treeCode;

	private String orgType2Mark;

	/**
	 * Boolean with three states; test it with Boolean.TRUE.equals so that null counts as false.
	 */
	private Boolean chargeShared;

	@Override
	public Date getCreateDate() {
		return createDate;
	}

	@Override
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	@Override
	public void setFullName(String fullName) {
		this.fullName = fullName;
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
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getOrgCode() {
		return orgCode;
	}

	@Override
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	@Override
	public Integer getOrgType() {
		return orgType;
	}

	@Override
	public void setOrgType(Integer orgType) {
		this.orgType = orgType;
	}

	@Override
	public String getOrgType2() {
		return orgType2;
	}

	@Override
	public void setOrgType2(String orgType2) {
		this.orgType2 = orgType2;
	}

	@Override
	public Integer getBelongType() {
		return belongType;
	}

	@Override
	public void setBelongType(Integer belongType) {
		this.belongType = belongType;
	}

	@Override
	public String getChargeLeaderGuid() {
		return chargeLeaderGuid;
	}

	@Override
	public void setChargeLeaderGuid(String chargeLeaderGuid) {
		this.chargeLeaderGuid = chargeLeaderGuid;
	}

	@Override
	public String getParentGuid() {
		return parentGuid;
	}

	@Override
	public void setParentGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}

	@Override
	public Integer getParentId() {
		return parentId;
	}

	@Override
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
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
	public String getResponsibility() {
		return responsibility;
	}

	@Override
	public void setResponsibility(String responsibility) {
		this.responsibility = responsibility;
	}

	@Override
	public String getShortName() {
		return shortName;
	}

	@Override
	public void setShortName(String shortName) {
		this.shortName = shortName;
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
	public String getContactTelephone() {
		return contactTelephone;
	}

	@Override
	public void setContactTelephone(String contactTelephone) {
		this.contactTelephone = contactTelephone;
	}

	@Override
	public String getPyInitials() {
		return pyInitials;
	}

	@Override
	public void setPyInitials(String pyInitials) {
		this.pyInitials = pyInitials;
	}

	@Override
	public String getSupervisionTelephone() {
		return supervisionTelephone;
	}

	@Override
	public void setSupervisionTelephone(String supervisionTelephone) {
		this.supervisionTelephone = supervisionTelephone;
	}

	@Override
	public String getTreeCode() {
		return treeCode;
	}

	@Override
	public void setTreeCode(String treeCode) {
		this.treeCode = treeCode;
	}

	public String getOrgType2Mark() {
		return orgType2Mark;
	}

	public void setOrgType2Mark(String orgType2Mark) {
		this.orgType2Mark = orgType2Mark;
	}

	public Boolean getChargeShared() {
		return chargeShared;
	}

	public void setChargeShared(Boolean chargeShared) {
		this.chargeShared = chargeShared;
	}

	/**
	 * 节点键为机构GUID
	 */
	@Override
	public String getKey() {
		// Goes through getGuid rather than the field, so a subclass that overrides getGuid also
		// changes the key.
		return getGuid();
	}

	/**
	 * 父节点为上级机构GUID
	 */
	@Override
	public String getParentKey() {
		// A null parentGuid gives a null parent key.
		return getParentGuid();
	}

}
