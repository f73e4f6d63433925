/*
 * Declares the function-menu, department and area tree lookups; each returns an untyped Object,
 * which TreeCoreImpl fills with TreeDao's list of root nodes or null.
 */
package com.cyvivel.frame.tree.core.interfaces;

import com.cyvivel.frame.common.UserObject;

/**
 * 获得树
 * 
 * 
 */
public interface ITreeCore {
    /**
     * 获取系统菜单树
     */
    public Object getSysTree(UserObject userObj, String jgid, String nodeID, int funcType);
    
    public Object getSysTreeById(String userName,String sysType,String funcStr, String nodeID);

    public Object getDeptTree(String userName, String sqlWhere, String jgid,
            String iconCls, String state);
    
    public Object getAreaTree(String sqlWhere);
}
