/*
 * Defines a permission-managed resource such as a menu or button, as a Serializable Resource that
 * is also Treeable over String keys. Beside its bean accessors it declares integer code constants
 * for mutual exclusion and internal type, plus deprecated tree-code settings.
 */
package com.melnelor.dcc.security.api.authorization;

import com.melnelor.bdf.base.common.tree.Treeable;

import java.io.Serializable;

/**
 * 定义权限管理的系统资源：菜单和按钮等
 */
public interface Function extends Resource, Serializable, Treeable<String> {

	int FUN_AUTH_MUTEX_NONE = -1; // 无互斥
	int FUN_AUTH_MUTEX_NOT = 0; // 非互斥
	int FUN_AUTH_MUTEX_CONFIG = 1; // 配置互斥
	int FUN_AUTH_MUTEX_SECURE = 2; // 安全互斥
	int FUN_AUTH_MUTEX_AUDIT = 3; // 审计互斥

	/**
	 * 树根id
	 */
	@Deprecated
	String TREE_ROOT_GUID = "";

	/**
	 * TreeCode的层级长度
	 */
	@Deprecated
	int TREECODE_LEVEL_LENGTH = 3;

	/**
	 * TreeCode的最大层级
	 */
	@Deprecated
	int TREECODE_MAX_LEVEL = 15;

	/**
	 * 内部类型：菜单
	 */
	int INTERAL_TYPE_MENU = 1;

	/**
	 * 内部类型：按钮
	 */
	int INTERAL_TYPE_BUTTON = 2;

	int QUERY_LEVEL_ALL = 0;

	@Override
	public String getGuid();

	@Override
	public void setGuid(String guid);

	public Integer getId();

	public void setId(Integer id);

	public Integer getInternalType();

	public void setInternalType(Integer internalType);

	public String getName();

	public void setName(String name);

	public String getParentGuid();

	public void setParentGuid(String parentGuid);

	public Integer getPriority();

	public void setPriority(Integer priority);

	public String getAppGuid();

	public void setAppGuid(String appGuid);

	public String getRemark();

	public void setRemark(String remark);

	public Integer getResourceType();

	public void setResourceType(Integer resourceType);

	public Integer getSortNo();

	public void setSortNo(Integer sortNo);

	/**
	 * Deprecated together with its constants: if each level adds TREECODE_LEVEL_LENGTH characters,
	 * a code at TREECODE_MAX_LEVEL is 3 × 15 = 45 characters long.
	 */
	@Deprecated
	public String getTreeCode();

	@Deprecated
	public void setTreeCode(String treeCode);

	public String getUrl();

	public void setUrl(String url);

	public Integer getMutexType();

	public void setMutexType(Integer mutexType);

	public Boolean getNeedLog();

	public void setNeedLog(Boolean needLog);

	@Override
	public Boolean getReadOnly();

	@Override
	public void setReadOnly(Boolean readOnly);

}
