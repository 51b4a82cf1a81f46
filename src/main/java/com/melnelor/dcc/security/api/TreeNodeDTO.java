/*
 * Serializable bean for one node of a tree view, carrying its own id, its parent's id, a display
 * name, a type, whether it has children and one extra string.
 */
package com.melnelor.dcc.security.api;

import java.io.Serializable;

/**
 * 树节点
 */
public class TreeNodeDTO implements Serializable {

	private static final long serialVersionUID = 3102228744887297882L;

	private String id;

	private String parentId;

	private String name;

	private String type;

	/**
	 * Boxed, so it stays null until set; the account service fills it with whether any org lists
	 * this node's org as its parent.
	 */
	private Boolean isParent;

	private String ext;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(Boolean isParent) {
		this.isParent = isParent;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
