/*
 * Mutable bean for one permission-managed system resource, such as a menu or button. Each field
 * has a plain getter and setter with no checks. getKey and getParentKey expose the guid pair as
 * the node key and parent key of a tree, so resources can be linked by guid into a hierarchy.
 */
package com.melnelor.dcc.security.api.authorization;

/**
 * 权限管理的系统资源：菜单和按钮等
 */
public class FunctionDTO implements Function {

	private static final long serialVersionUID = -3470532647126757975L;

	/**
	 * getKey returns this guid, so it doubles as the tree node key that child resources point at
	 * through their parentGuid.
	 */
	private String guid;

	/**
	 * Wrapper types let each number and flag stay null when unset, where int or boolean would fall
	 * back to 0 or false.
	 */
	private Integer id;

	private Integer internalType;

	private String name;

	/**
	 * getParentKey returns this value, so a resource with no parent guid set has a null parent
	 * key.
	 */
	private String parentGuid;

	private Integer priority;

	private String appGuid;

	private String remark;

	private Integer resourceType;

	private Integer sortNo;

	private String treeCode;

	private String url;

	private Integer mutexType;

	private Boolean needLog;

	private Boolean readOnly;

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
	public Integer getInternalType() {
		return internalType;
	}

	@Override
	public void setInternalType(Integer internalType) {
		this.internalType = internalType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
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
	public Integer getPriority() {
		return priority;
	}

	@Override
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	@Override
	public String getAppGuid() {
		return appGuid;
	}

	@Override
	public void setAppGuid(String appGuid) {
		this.appGuid = appGuid;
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
	public Integer getResourceType() {
		return resourceType;
	}

	@Override
	public void setResourceType(Integer resourceType) {
		this.resourceType = resourceType;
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
	public String getTreeCode() {
		return treeCode;
	}

	@Override
	public void setTreeCode(String treeCode) {
		this.treeCode = treeCode;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public Integer getMutexType() {
		return mutexType;
	}

	@Override
	public void setMutexType(Integer mutexType) {
		this.mutexType = mutexType;
	}

	@Override
	public Boolean getNeedLog() {
		return needLog;
	}

	@Override
	public void setNeedLog(Boolean needLog) {
		this.needLog = needLog;
	}

	@Override
	public Boolean getReadOnly() {
		return readOnly;
	}

	@Override
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * 节点键为资源GUID
	 */
	@Override
	public String getKey() {
		// Goes through getGuid rather than the field, so a subclass overriding getGuid also
		// changes the key. With guid "f", the key is "f".
		return getGuid();
	}

	/**
	 * 父节点为上级资源GUID
	 */
	@Override
	public String getParentKey() {
		// Same delegation for the parent. In ModelTest.treeKeys a function with only guid "f" set
		// gives a null parent key, which appears there as the text "null".
		return getParentGuid();
	}

}
