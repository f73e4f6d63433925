package com.cyvivel.frame.tree.action;

import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.common.UserObject;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.tree.core.impl.TreeCoreImpl;
import com.cyvivel.frame.tree.core.interfaces.ITreeCore;

import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.struts2.interceptor.SessionAware;

/**
 * 树构建action.
 *
 * @ClassName: TreeAction
 */
public class TreeAction extends BaseAction implements SessionAware {
	private static RunningLog logger = new RunningLog("EHL_FRAME");
	private Map session;
	private String userName;// 用户名
	private String showtree;// 是否显示机构
	private String funcStr;// 功能编码
	private String nodeID;// 节点id
	/**
	 * Stays 0 when the request does not supply it.
	 */
	private int funcType;// 功能类型
	private String jgid;// 机构id
	private String iconCls;
	private String state;
	/**
	 * TreeCoreImpl is the default and can be replaced through setTreeCore.
	 */
	private ITreeCore treeCore = new TreeCoreImpl();

	public void getSysTree (){
		HttpSession session = request.getSession();
		// Without a USER session attribute, null is written as the JSON and no tree is looked up.
		if (session.getAttribute("USER") == null) {
			logger.info("\u7528\u6237\u672a\u767b\u9646...");
			super.writeJson(null);
			return;
		}
		UserObject userObj=(UserObject)session.getAttribute("USER");
		// A missing nodeID is passed on as an empty string, never null.
		nodeID = nodeID == null ? "" : nodeID;

		super.writeJson(treeCore.getSysTree(userObj, jgid, nodeID, funcType));
	}
	public void getDeptTree (){
		// A null jgid is passed on as an empty string.
		if(jgid==null||jgid.equals("")){
			jgid="";
			}
		// When no userName is supplied, the session attribute "pname" is used. It can still be
		// null if that attribute is absent.
		if (userName == null || "".equals(userName)) {
			HttpSession session = request.getSession();
			userName = (String) session.getAttribute("pname");
		}
		if (showtree == null || "".equals(showtree)) {
			showtree="";
		}
		super.writeJson(treeCore.getDeptTree(userName, showtree,jgid,iconCls,state));
	}

	/**
	 *
	 * <pre>Description: 读取行政区域树</pre>
	 * void
	 */
	public void getAreaTree(){
		// A missing showtree is passed on as an empty string.
		if (showtree == null || "".equals(showtree)) {
			showtree="";
		}
		super.writeJson(treeCore.getAreaTree(showtree));
	}
	/* 
	 * @see org.apache.struts2.interceptor.SessionAware#setSession(java.util.Map)
	 */
	public void setSession(Map<String, Object> session) {
		this.session = session;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return the showtree
	 */
	public String getShowtree() {
		return showtree;
	}
	/**
	 * @param showtree the showtree to set
	 */
	public void setShowtree(String showtree) {
		this.showtree = showtree;
	}
	/**
	 * @return the funcStr
	 */
	public String getFuncStr() {
		return funcStr;
	}
	/**
	 * @param funcStr the funcStr to set
	 */
	public void setFuncStr(String funcStr) {
		this.funcStr = funcStr;
	}
	/**
	 * @return the nodeID
	 */
	public String getNodeID() {
		return nodeID;
	}
	/**
	 * @param nodeID the nodeID to set
	 */
	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}
	/**
	 * @return the treeCore
	 */
	public ITreeCore getTreeCore() {
		return treeCore;
	}
	/**
	 * @param treeCore the treeCore to set
	 */
	public void setTreeCore(ITreeCore treeCore) {
		this.treeCore = treeCore;
	}
	/**
	 * @return the jgid
	 */
	public String getJgid() {
		return jgid;
	}
	/**
	 * @param jgid the jgid to set
	 */
	public void setJgid(String jgid) {
		this.jgid = jgid;
	}
	/**
	 * @return the iconCls
	 */
	public String getIconCls() {
		return iconCls;
	}
	/**
	 * @param iconCls the iconCls to set
	 */
	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	public int getFuncType() {
		return funcType;
	}
	public void setFuncType(int funcType) {
		this.funcType = funcType;
	}
}
