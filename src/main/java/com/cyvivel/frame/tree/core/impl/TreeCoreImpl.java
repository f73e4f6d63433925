/*
 * Implements ITreeCore by passing each tree request straight to a TreeDao and returning its result
 * unchanged as Object. A null or a List of root TreeBean nodes comes back exactly as the DAO
 * produced it.
 */
package com.cyvivel.frame.tree.core.impl;

import com.cyvivel.frame.common.UserObject;
import com.cyvivel.frame.tree.core.interfaces.ITreeCore;
import com.cyvivel.frame.tree.dao.TreeDao;

/**
 * 获得树
 * 
 * 
 */
public class TreeCoreImpl implements ITreeCore {
    /**
     * TreeDao declares no instance fields, so this per-instance DAO carries no state between
     * calls.
     */
    private TreeDao treeDao = new TreeDao();

    @Override
    public Object getSysTree(UserObject userObj, String jgid,
            String nodeID, int funcType) {
        return treeDao.getSysTree(userObj,jgid,nodeID,funcType);
    }

    @Override
    public Object getSysTreeById(String userName, String sysType, String funcStr, String nodeID) {
        return treeDao.getSysTreeById( userName, sysType, funcStr, nodeID);
    }

    @Override
    public Object getDeptTree(String userName, String sqlWhere, String jgid,
            String iconCls, String state) {
        return treeDao.getDeptTree(userName, sqlWhere, jgid, iconCls, state);
    }

    @Override
    public Object getAreaTree(String sqlWhere) {
        return treeDao.getAreaTree(sqlWhere);
    }
}
