/*
 * Stand-in for the maker's base framework, which is not served: only the two members this module calls.
 */
package com.melnelor.bdf.base.common.tree;

/**
 * 树节点: 节点键与父节点键
 */
public interface Treeable<K> {

	K getKey();

	K getParentKey();
}
