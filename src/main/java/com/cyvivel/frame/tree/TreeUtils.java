/*
 * Turns a flat list of TreeBean records into nested trees by filling the children lists of the
 * beans in place, so the beans in the input list are modified, not copied. One method links nodes
 * by hierarchical code, where a child's n_id is its parent's plus two characters. One links id and
 * p_id under a single root. One builds a separate tree for each node whose p_id equals a given
 * value. getRoot and getRoots choose the roots. getChildrenNodesByN_Id and getChildrenNodes attach
 * each node to candidate parents kept in a working list that grows as the input is walked in
 * order.
 */
package com.cyvivel.frame.tree;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.tree.bean.TreeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree树构建工具
 *
 * @ClassName: TreeUtils
 */
public class TreeUtils {

    private static RunningLog logger = new RunningLog("EHL_FRAME");


    /**
     * 根据机构层次编码构建Easyui Tree对象.
     *
     * @param list    待处理的data数据
     * @param jgccbm  初始机构层次编码
     * @return List<Object>
     * @MethodName: getEasyUiTreeByJgccbm
     */
    public static List<Object> getEasyUiTreeByJgccbm(List<Object> list, String jgccbm) {
        // The result holds at most one element, the root with its subtree. It is empty when the
        // input is null or empty, when no root is found, or when any step throws.
        TreeBean root = null;
        TreeBean node = new TreeBean();
        List<Object> treeList = new ArrayList<Object>();
        List<TreeBean> parentNodes = new ArrayList<TreeBean>();
        try {
            if (list != null && list.size() > 0) {
                // With ispid false, the root is the node with the numerically smallest n_id if
                // jgccbm is empty; otherwise it is the node whose n_id equals jgccbm.
                root = getRoot(list, jgccbm, false);
                int j = list.size();
                for (int i = 0; i < j; i++) {
                    node = (TreeBean) list.get(i);
                    if (StringHelper.isNotEmpty(node.getN_id())) {
                        if (!node.getN_id().equals(root.getN_id())) {
                            // A direct child's code starts with the root's code and is exactly two
                            // characters longer. Example: root "3201" takes "320101" but not
                            // "32010101". These nodes also go into parentNodes so their
                            // descendants can find them.
                            if (node.getN_id().startsWith(root.getN_id())
                                    && node.getN_id().length() == root.getN_id()
                                    .length() + 2) {
                                parentNodes.add(node);
                                if (root.getChildren() == null) {
                                    root.setChildren(new ArrayList<>());
                                }
                                root.getChildren().add(node);
                                getChildrenNodesByN_Id(parentNodes, node);
                            } else {
                                // A deeper node is attached to the first earlier node whose code
                                // is its own minus the last two characters, and then becomes a
                                // candidate parent itself. A parent must therefore come before its
                                // children in the list, or the children are left unattached.
                                getChildrenNodesByN_Id(parentNodes, node);
                                parentNodes.add(node);
                            }
                        }
                    } else {
                        // Nodes without an n_id are only reported and stay out of the tree.
                        System.out.println(node.getText() + "\u7684n_id\u4e3a\u7a7a...");
                    }
                }
                treeList.add(root);
            }
        } catch (Exception e) {
            logger.error("\u6839\u636e\u673a\u6784\u5c42\u6b21\u7f16\u7801\u4e3a\u4e3b\u5bfc\u6784\u5efaEasyuiTree\u5931\u8d25\uff1a" + e);
            e.printStackTrace();
        }
        return treeList;
    }

    /**
     * 根据id,pid的关系为主导构建EasyuiTree.
     *
     * @param list 待处理的data数据
     * @param pid  初始根节点id
     * @return List<Object>
     * @MethodName: getEasyUiTree
     */
    public static List<Object> getEasyUiTree(List<Object> list, String pid) {
        // With ispid true, getRoot prefers, for an empty pid, a node whose p_id equals its own id
        // and otherwise the first node with an empty p_id. For a given pid it prefers a node with
        // a null p_id whose id equals pid, and sets that node's p_id to pid; otherwise it takes
        // the first node whose p_id equals pid.
        TreeBean root = null;
        TreeBean node = null;
        List<Object> treeList = new ArrayList<Object>();
        List<TreeBean> parentNodes = new ArrayList<TreeBean>();
        try {
            if (list != null && list.size() > 0) {
                root = getRoot(list, pid, true);
                for (int i = 0; i < list.size(); i++) {
                    node = (TreeBean) list.get(i);
                    if (!node.getId().equals(root.getId())) {
                        // getChildrenNodes links in both directions, so a child listed before its
                        // parent is still attached when the parent is reached, unlike the
                        // code-based variant.
                        if (node.getP_id().equals(root.getId())) {
                            parentNodes.add(node);
                            if (root.getChildren() == null) {
                                root.setChildren(new ArrayList<>());
                            }
                            root.getChildren().add(node);
                            getChildrenNodes(parentNodes, node);
                        } else {
                            getChildrenNodes(parentNodes, node);
                            parentNodes.add(node);
                        }
                    }
                }
            }
            // If no root is found, the result is an empty list.
            if (root != null) {
                treeList.add(root);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("\u6839\u636eid,pid\u7684\u5173\u7cfb\u4e3a\u4e3b\u5bfc\u6784\u5efaEasyuiTree\u5931\u8d25\uff1a" + e);
            System.out.println(node.getP_id() + "===" + node.getId());
        }
        return treeList;
    }

    /**
     * 构建菜单树.
     *
     * @param list data数据
     * @param pid  根节点的父id
     * @return List<Object>
     * @MethodName: getEasyUiFuncTree
     */
    public static List<Object> getEasyUiFuncTree(List<Object> list, String pid) {
        // Builds a forest: each node whose p_id equals pid becomes one top-level tree, in list
        // order. The result is empty when nothing matches or the input is empty.
        TreeBean root = null;
        List<Object> treeList = new ArrayList<Object>();
        try {
            if (list != null && list.size() > 0) {
                List<TreeBean> rootList = getRoots(list, pid);
                if (rootList != null) {
                    int j = rootList.size();
                    for (int i = 0; i < j; i++) {
                        root = rootList.get(i);
                        getRootTreeBean(root, list);
                        treeList.add(root);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("\u6784\u5efa\u83dc\u5355\u6811\u5931\u8d25\uff1a" + e);
        }
        return treeList;
    }

    /**
     * @param root
     * @param list
     * @return void
     * @MethodName: getRootTreeBean
     * @Description: 构建树
     */
    private static void getRootTreeBean(TreeBean root, List<Object> list) {
        // Depth-first: every entry whose p_id equals root's id is appended to root's children in
        // list order, and the method recurses on it, so list order does not limit depth here. The
        // p_id links must be acyclic, because the recursion keeps no visited set.
        TreeBean node = null;
        List<TreeBean> parentNodes = new ArrayList<TreeBean>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                node = (TreeBean) list.get(i);
                if (node.getP_id() != null
                        && node.getP_id().equals(root.getId())) {
                    if (node.getP_id() != null
                            && node.getP_id().equals(root.getId())) {
                        parentNodes.add(node);
                        if (root.getChildren() == null) {
                            root.setChildren(new ArrayList<>());
                        }
                        root.getChildren().add(node);
                        getRootTreeBean(node, list);
                        getChildrenNodes(parentNodes, node);
                        parentNodes.add(node);
                    }
                }
            }
        }
    }

    /**
     * 获取根节点.
     *
     * @param list
     * @return TreeBean
     * @MethodName: getRoot
     */
    private static TreeBean getRoot(List<Object> list, String param, boolean ispid) {
        // The search is seeded with the first element's n_id. The n_id comparison uses
        // Long.parseLong, so codes must be numeric. Because the test is ">=", the last node with
        // the smallest value wins. Example: codes "32", "3201", "320101" choose "32".
        TreeBean treeBean = null;
        String tJgccbm = ((TreeBean) list.get(0)).getN_id();
        for (int i = 0; i < list.size(); i++) {
            if (!ispid) {
                if (((TreeBean) list.get(i)).getN_id() != null
                        && StringHelper.isEmpty(param)
                        && Long.parseLong(tJgccbm) >= Long
                        .parseLong(((TreeBean) list.get(i)).getN_id())) {
                    tJgccbm = ((TreeBean) list.get(i)).getN_id();
                    treeBean = (TreeBean) list.get(i);
                }
            } else {
                if (StringHelper.isEmpty(param)) {
                    if (StringHelper.isNotEmpty(((TreeBean) list.get(i)).getP_id())
                            && ((TreeBean) list.get(i)).getP_id().equals(
                            ((TreeBean) list.get(i)).getId())) {
                        treeBean = ((TreeBean) list.get(i));
                        break;
                    }
                } else {
                    if (((TreeBean) list.get(i)).getP_id() == null
                            && ((TreeBean) list.get(i)).getId().equals(param)) {
                        treeBean = ((TreeBean) list.get(i));
                        treeBean.setP_id(param);
                        break;
                    }
                }
            }
        }
        // Second pass, used only when the preferred rule found nothing: an exact n_id match, an
        // empty p_id, or a p_id equal to param, depending on the mode.
        if (treeBean == null) {
            for (int i = 0; i < list.size(); i++) {
                if (!ispid) {
                    if (((TreeBean) list.get(i)).getN_id() != null
                            && StringHelper.isNotEmpty(param)) {
                        if (((TreeBean) list.get(i)).getN_id().equals(param)) {
                            treeBean = (TreeBean) list.get(i);
                            break;
                        }
                    }
                } else {
                    if (StringHelper.isEmpty(param)) {
                        if (StringHelper
                                .isEmpty(((TreeBean) list.get(i)).getP_id())) {
                            treeBean = (TreeBean) list.get(i);
                            break;
                        }
                    } else {
                        if (((TreeBean) list.get(i)).getP_id() != null
                                && ((TreeBean) list.get(i)).getP_id().equals(
                                param)) {
                            treeBean = (TreeBean) list.get(i);
                            break;
                        }
                    }
                }
            }
        }
        return treeBean;
    }

    /**
     * 获取多个根.
     *
     * @param list List<Object>
     * @return List
     * @MethodName: getRoots
     */
    private static List<TreeBean> getRoots(List<Object> list, String param) {
        // Collects every node whose p_id equals param, in list order. A null param matches
        // nothing, because String.equals(null) is false.
        TreeBean treeBean = null;
        List<TreeBean> rootList = new ArrayList<TreeBean>();
        int j = list.size();
        for (int i = 0; i < j; i++) {
            treeBean = (TreeBean) list.get(i);
            if (treeBean.getP_id() != null && treeBean.getP_id().equals(param)) {
                rootList.add(treeBean);
            }
        }
        return rootList;
    }

    /**
     * 根据层次编码构建子子节点.
     *
     * @param parentNodes
     * @param node
     * @return void
     * @MethodName: getChildrenNodesByN_Id
     */
    private static void getChildrenNodesByN_Id(List<TreeBean> parentNodes,
                                               TreeBean node) {
        // Attaches node to the first candidate whose n_id is its own with two characters dropped,
        // then stops. A node with no such candidate stays unattached.
        try {
            if (parentNodes != null) {
                TreeBean pNode = null;
                for (int i = 0; i < parentNodes.size(); i++) {
                    pNode = parentNodes.get(i);
                    if (node.getN_id().startsWith(pNode.getN_id())
                            && pNode.getN_id().length() + 2 == node.getN_id()
                            .length()) {
                        if (pNode.getChildren() == null) {
                            pNode.setChildren(new ArrayList<>());
                        }
                        pNode.getChildren().add(node);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("\u6839\u636e\u5c42\u6b21\u7f16\u7801\u6784\u5efa\u5b59\u5b50\u8282\u70b9\u5931\u8d25\uff1a" + e);
        }
    }

    /**
     * <pre>Description: 根据父节点构建子子节点</pre>
     *
     * @param parentNodes
     * @param node        void
     */
    private static void getChildrenNodes(List<TreeBean> parentNodes,
                                         TreeBean node) {
        // There is no break, so node is added under every candidate whose id equals node's p_id.
        // Any candidate whose p_id equals node's id also becomes one of node's children.
        try {
            if (parentNodes != null) {
                TreeBean pNode = null;
                for (int i = 0; i < parentNodes.size(); i++) {
                    pNode = parentNodes.get(i);
                    if (pNode.getId().equals(node.getP_id())) {
                        if (pNode.getChildren() == null) {
                            pNode.setChildren(new ArrayList<>());
                        }
                        pNode.getChildren().add(node);
                    }
                    if (node.getId().equals(pNode.getP_id())) {
                        if (node.getChildren() == null) {
                            node.setChildren(new ArrayList<>());
                        }
                        node.getChildren().add(pNode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("\u6839\u636e\u7236\u7f16\u53f7\u6784\u5efa\u5b59\u5b50\u8282\u70b9\u5931\u8d25\uff1a" + e);
        }
    }
}
