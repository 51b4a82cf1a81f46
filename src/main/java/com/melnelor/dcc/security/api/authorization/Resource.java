/*
 * Minimal contract for a permission-managed resource: a guid identity plus a nullable read-only
 * flag.
 */
package com.melnelor.dcc.security.api.authorization;

/**
 * 权限管理的资源
 */
public interface Resource {

	public String getGuid();

	public void setGuid(String guid);

	public Boolean getReadOnly();

	public void setReadOnly(Boolean readOnly);
}
