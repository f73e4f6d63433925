/*
 * Describes one tree node: its id, parent id and level code, display text, icons for default, open
 * and closed states, function and link settings, flags, ordering and a remark. Children are kept
 * in a list on the node itself, so a whole subtree nests inside its root. Only id, p_id, n_id,
 * text and children have setters.
 */
package com.cyvivel.frame.tree.bean;

import java.util.List;

/**
 * 树节点
 */
public class TreeBean {
	private String id;
	private String p_id;// 父节点
	/**
	 * Kept as a String next to p_id; nothing here checks that the two agree.
	 */
	private String n_id;// 层次编码
	private String text;
	private String iconCls;
	private String iconClsOpen;
	private String iconClsClose;
	private String funcType;
	private String funcEvent;
	private String dspFlg;
	private String optFlg;
	private String orderCode;
	private String remark;
	private String linkType;
	private String im1;
	private String im2;
	private String n_call;
	private String n_select;
	private String text2;
	private String state;
	/**
	 * Typed as a List of Object, so it can hold TreeBean instances or any other value; it stays
	 * null until setChildren is called.
	 */
	private List<Object> children;// 子节点

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getN_id() {
		return n_id;
	}

	public void setN_id(String n_id) {
		this.n_id = n_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIconCls() {
		return iconCls;
	}

	public String getIconClsOpen() {
		return iconClsOpen;
	}

	public String getIconClsClose() {
		return iconClsClose;
	}

	public String getFuncType() {
		return funcType;
	}

	public String getFuncEvent() {
		return funcEvent;
	}

	public String getDspFlg() {
		return dspFlg;
	}

	public String getOptFlg() {
		return optFlg;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getRemark() {
		return remark;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getIm1() {
		return im1;
	}

	public String getIm2() {
		return im2;
	}

	public String getN_call() {
		return n_call;
	}

	public String getN_select() {
		return n_select;
	}

	public String getText2() {
		return text2;
	}

	public String getState() {
		return state;
	}

	public List<Object> getChildren() {
		return children;
	}

	public void setChildren(List<Object> children) {
		this.children = children;
	}
}
