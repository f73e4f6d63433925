/*
 * Builds navigation trees for function menus, departments and administrative areas from database
 * rows. Each public method assembles SQL and its bound parameters, loads a flat list of TreeBean
 * rows through DBProxyBean, then hands that list to a private assembler that hangs rows under
 * their parents' children lists and collects top-level nodes in a result list. The assemblers
 * change the queried beans in place, so a bean can be both in the flat list and nested under its
 * parent. The user name "admin" drops the privilege filter in both menu queries and picks its own
 * department query when no condition is given. getWhere supplies the privilege condition for
 * getSysTreeById and appends its values to the caller's parameter list.
 */
package com.cyvivel.frame.tree.dao;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.common.UserObject;
import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.db.DBProxyBean;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.tree.bean.TreeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限
 */
public class TreeDao {
    private static RunningLog logger = new RunningLog("EHL_FRAME");

    /**
     * 通过用户名获取菜单树
     */
    public List<Object> getSysTree(UserObject userObj, String jgid, String nodeID, int funcType) {
        // The user code value becomes userId, the one bound to the privilege rows; the user id
        // value becomes userName, the one compared with "admin". All four fall back to an empty
        // string.
        String userId = StringHelper.obj2str(userObj.getUserCode(),"");       //当前登录用户user_id
        String userName = StringHelper.obj2str(userObj.getUserId(),"");        //当前登录用户名
        String xrzw = StringHelper.obj2str(userObj.getXrzw(),"");
        String szgw = StringHelper.obj2str(userObj.getSzgw(),"");
        // A missing user code returns null rather than an empty list, so callers must handle null.
        if(StringHelper.isEmpty(userId)) {
            logger.info("用户未登陆...");return null;
        }
        int flag = 0;
        StringBuffer sql = new StringBuffer("select distinct f.ID,f.TEXT,f.N_ID,f.IM0 iconCls,f.IM1 iconClsOpen,"
                + "f.IM2 iconClsClose,f.FUNCTYPE,f.FUNCEVENT,f.PARENTCODE p_id,f.DSPFLG,f.OPTFLG,f.ORDERCODE,f.REMARK,f.LINKTYPE"
                + " from T_SYS_FUNC f");
        
        List<Object> result = new ArrayList<Object>();
        // Maps each row id to its index in the query result, so getTreeByParent can find a row's
        // parent without scanning.
        Map<String,Integer> record = new HashMap<String,Integer>();
        List<Object> params = new ArrayList<Object>();
        
        // Drops the last two characters so the prefix filter below pulls in the requested node's
        // branch: "066100" becomes "0661", matched against id and against parentcode with "0661%".
        // A two-character id becomes "" and loads the whole tree; shorter ids are kept as they
        // are. nodeID must not be null.
        nodeID = nodeID.length() < 2 ? nodeID : nodeID.substring(0, nodeID.length() - 2);
        
        // For "admin" no privilege join is added, so every function up to the given level is a
        // candidate.
        if("admin".equals(userName)){
            if("".equals(nodeID)){
                // funcType is appended as literal text rather than bound; functype is converted
                // with TO_NUMBER so the comparison is numeric.
                sql.append(" where TO_NUMBER(f.functype)<=");
                sql.append(funcType);
            }else{
                sql.append(" where (f.id=? or f.parentcode like ?)");
                params.add(nodeID);
                params.add(nodeID + "%");
                sql.append(" and TO_NUMBER(f.functype)<=");
                sql.append(funcType);
                flag = 1;
            }
        }else{
            String tsql = "";
            // Parameters must follow placeholder order: userId for type '04', jgid for type '01'
            // only when present, then xrzw for '02' and szgw for '03'. Node filters come after
            // these.
            params.add(userId);
            // When jgid is empty, both the '01' clause and its parameter are left out, so
            // placeholders and values stay aligned.
            if(StringHelper.isNotEmpty(jgid)){
                tsql = " or (up.userid = ? and up.PRIVTYPE = '01')";
                params.add(jgid);
            } else {
                logger.info("参数jgid未空!!");
            }
            params.add(xrzw);
            params.add(szgw);
            if("".equals(nodeID)){  //整棵树
                sql.append(" left join t_sys_privfunc pf on f.id=pf.funccode");
                sql.append(" left join t_sys_userpriv up on pf.privcode=up.privid");
                // The WHERE tests columns of the left-joined privilege table, so a function is
                // kept only if some privilege row of one of these types matches its bound value.
                // distinct collapses functions reached through several privileges.
                sql.append(" where ((up.userid = ? and up.PRIVTYPE = '04') " + tsql 
                        + " or (up.userid = ? and up.PRIVTYPE = '02') or (up.userid = ? and up.PRIVTYPE = '03'))");
                sql.append(" and TO_NUMBER(f.functype)<=");
                sql.append(funcType);
            }else{ 
                sql.append(" left join t_sys_privfunc pf on f.id=pf.funccode");
                sql.append(" left join t_sys_userpriv up on pf.privcode=up.privid");
                sql.append(" where ((up.userid = ? and up.PRIVTYPE = '04') " + tsql 
                        + " or (up.userid = ? and up.PRIVTYPE = '02') or (up.userid = ? and up.PRIVTYPE = '03'))");
                sql.append(" and (f.id=? or f.parentcode like ?)");
                params.add(nodeID);
                params.add(nodeID + "%");
                sql.append(" and TO_NUMBER(f.functype)<=");
                sql.append(funcType);
                flag = 1;
            }
        }
        // Only displayed functions are loaded. Sorting by id and then ordercode fixes each row's
        // index in record and the order in which children are appended.
        sql.append(" and dspflg='1' order by id,ordercode");
        List<Object> list = DBProxyBean.queryListByPrepare(sql.toString(), TreeBean.class,null,params.toArray());
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Rows with a null id are not registered and so can never act as a parent. If an
                // id repeats, the later index wins.
                if(((TreeBean)list.get(i)).getId() != null){
                    record.put(((TreeBean)list.get(i)).getId(), i);
                }
            }
            getTreeByParent(list,record,result);
        }else{
            // An empty or null result logs the SQL and returns null, not an empty list.
            logger.info("加载菜单树未空，菜单编号：" + nodeID + ",sql=" + sql.toString());
            return null;
        }
        return result;
    }
    
    /**
     * A single pass links the whole flat list. A row whose p_id is not the id of any loaded row
     * becomes a root, and a null p_id also becomes a root. Any other row is appended to its
     * parent's children, which is created on first use. Because parents are found through record,
     * input order does not matter: for rows A (parent absent) and B (p_id = A's id), A lands in
     * result and B under A.
     */
    private void getTreeByParent(List<Object> list,Map<String,Integer> record, List<Object> result){
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                if (record.get(((TreeBean)list.get(i)).getP_id()) == null) {
                    result.add(list.get(i));
                }else{
                    Integer id = record.get(((TreeBean)list.get(i)).getP_id());
                    TreeBean treeBean = (TreeBean) list.get(id);
                    if(treeBean.getChildren() == null){
                        treeBean.setChildren(new ArrayList<Object>());
                    }
                    treeBean.getChildren().add(list.get(i));
                }
            }
        }
    }

    /**
     * 通过用户名获取菜单树
     * @param sysType 模块简码
     */
    public List<Object> getSysTreeById(String userName, String sysType, String funcStr, String nodeID) {
        // A null or empty user name returns null. sysType must not be null, because its length is
        // read below.
        if(userName == null || userName.equals("")){
            return null;
        }
        List<Object> params = new ArrayList<Object>();
        // getWhere runs its own query and appends the matching ids to params, even for "admin";
        // the admin branch then clears them.
        String strWhere = this.getWhere(userName, sysType, params);
        String sql = null;
        if("admin".equals(userName)){
            params.clear();// 管理员不用权限条件strWhere及其参数
            // A non-empty sysType keeps only ids whose first two characters equal it.
            if(sysType.length() > 0){
                sql = "SELECT id,f_get_parent(id) p_id,n_id,text,im0 iconCls,im1,"
                        + "im2,n_call,n_select,remark,text2 FROM t_sys_func where substr(id,1,2)=?"
                        + " and IsDisplay = '1' ORDER BY id ";
                params.add(sysType);
            }else{
                sql = "SELECT id,f_get_parent(id) p_id,n_id,text,im0 iconCls,im1,im2,"
                        + "n_call,n_select,remark,text2 FROM t_sys_func where IsDisplay = '1' ORDER BY id ";
            }
        }else{
            // getWhere returns an empty string only when it found no granted functions and sysType
            // is empty; every displayed function is then selected.
            if(strWhere.length() > 0){
                sql = "SELECT id,f_get_parent(id) p_id,n_id,text,im0 iconCls,im1,im2,"
                        + "n_call,n_select,remark,text2 FROM t_sys_func WHERE " + strWhere 
                        + " and IsDisplay = '1' ORDER BY id";
            }else{
                sql = "SELECT id,f_get_parent(id) p_id,n_id,text,im0 iconCls,im1,im2,"
                        + "n_call,n_select,remark,text2 FROM t_sys_func WHERE  IsDisplay = '1' ORDER BY id";
            }
        }
        List<Object> list = DBProxyBean.queryListByPrepare(sql, TreeBean.class,null,params.toArray());
        
        //传入功能编码串时，按编码前4位重新查询菜单
        if(funcStr != null && (list == null || list.size() == 1)){
            // Splitting on ';' with limit 0 drops trailing empty pieces. One placeholder is
            // generated per piece, and the array itself is bound as the parameters.
            String[] funcArray = funcStr.split(";", 0);
            String sqlInStr = "";
            for (int i = 0; i < funcArray.length; i++) {
                if(i == 0){
                    sqlInStr += "?";
                }else{
                    sqlInStr += ",?";
                }
            }
            sql = "SELECT id,f_get_parent(id) p_id,n_id,text,im0 iconCls,im1,im2,"
                    + "n_call,n_select,remark,text2 FROM t_sys_func where substr(id,1,4)||'00000000' in ("+sqlInStr+") " 
                    + " and IsDisplay = '1' ORDER BY id ";
            
            list = DBProxyBean.queryListByPrepare(sql, TreeBean.class,null,funcArray);
        }
        List<Object> result = new ArrayList<Object>();
        
        // A tree is built only for a non-empty sysType; otherwise the result is an empty list. The
        // root id is sysType plus ten zeros, e.g. "06" gives "060000000000".
        if(sysType.length() > 0){
            this.getTreeById(list, sysType + "0000000000", nodeID, result);
        }
        
        return result;
    }

    /**
     * 通过用户名获取部门树
     */
    public List<Object> getDeptTree(String userName, String sqlWhere, String jgid, String iconCls, String state) {
        // A null or empty user name returns null; jgid must not be null because it is compared
        // further down.
        if(userName == null || userName.equals("")){
            return null;
        }
        // strWhere is only used for its length; the raw sqlWhere text is what gets spliced into
        // the query.
        String strWhere = StringHelper.obj2strEmpty(sqlWhere);
        String sql=null;
        String iconSql = "";
        List<Object> params = new ArrayList<Object>();
        // iconCls and state are bound as constant columns so every row carries them. They come
        // before any jgid placeholder in the SQL, so their values are added to params first.
        if(iconCls != null && !"".equals(iconCls)){
            iconSql = ",? iconCls";
            params.add(iconCls);
        }
        if(state != null && !"".equals(state)){
            iconSql += ",? state";
            params.add(state);
        }
        if("admin".equals(userName)){
            if(strWhere.length() > 0){
                sql = "SELECT JGID id,f_get_parent(jgid) p_id,JGMC text,jgccbm n_id " + iconSql
                        + " FROM T_SYS_DEPARTMENT where " + sqlWhere + " order by jgid";
            }else{
                sql = "SELECT JGID id,f_get_parent(jgid) p_id,JGMC text,jgccbm n_id " + iconSql 
                        + " FROM T_SYS_DEPARTMENT  order by jgid";
            }
        }else{
            if(strWhere.length() > 0){
                sql = "SELECT JGID id,f_get_parent(jgid) p_id,JGMC text,jgccbm n_id " + iconSql 
                        + " FROM T_SYS_DEPARTMENT where " + sqlWhere + " order by jgid";
            }else{
                // Selects the department itself and the departments whose JGCCBM is its code plus
                // exactly two characters ('__'), i.e. its direct children: code "0102" matches
                // "010201" but not "01020101". jgid is bound twice, for the subquery and the OR.
                sql = "SELECT JGID id,f_get_parent(jgid) p_id,JGMC text,jgccbm n_id " + iconSql 
                        + " FROM T_SYS_DEPARTMENT  WHERE JGCCBM LIKE (SELECT JGCCBM||'__' "
                        + "FROM T_SYS_DEPARTMENT WHERE JGID=?) or jgid=? order by jgid";
                params.add(jgid);
                params.add(jgid);
            }
        }
        List<Object> list = DBProxyBean.queryListByPrepare(sql, TreeBean.class,null,params.toArray());
        List<Object> result = new ArrayList<Object>();
        // An empty jgid anchors the tree at the first department whose jgccbm is '01', looked up
        // separately.
        if(jgid.equals("")){
            this.getDeptTree(list, StringHelper.obj2str(DBProxy.getSingleResult("select jgid from T_SYS_DEPARTMENT "
                    + "where jgccbm='01' and rownum=1")), result);
        }else{
            this.getDeptTree(list, jgid, result);
        }
        return result;
    }
    /**
     * 行政树
     */
    public List<Object> getAreaTree(String sqlWhere){
        String sql = "";
        // sqlWhere must not be null; when non-empty it is appended verbatim after WHERE.
        if(sqlWhere.length() > 0){
            sql = "SELECT DQID id,f_get_parent(dqid) p_id,DQMC text,xzjb n_id FROM T_SYS_AREA where " + sqlWhere;
        }else{
            sql = "SELECT DQID id,f_get_parent(dqid) p_id,DQMC text,xzjb n_id FROM T_SYS_AREA";
        }
        
        List<Object> list = DBProxyBean.queryList(sql, TreeBean.class,null);
        
        List<Object> result = new ArrayList<Object>();
        // Roots are the rows whose p_id is "000000000000".
        this.getAreaTree(list, "000000000000", result);
        return result;
    }
    /**
     * 功能菜单树递归方法
     */
    private void getTreeById(List<Object> list,String parentId,String nodeID, List<Object> result) {
        // Depth-first recursion: every row whose p_id equals parentId is placed, then its own id
        // becomes parentId for a recursive call over the same list. Only the top-level result list
        // is searched for the parent. A row is nested only when its parent sits directly in
        // result; otherwise it is added to result itself.
        if(list != null && list.size() > 0) {
            // Six-character ids use a six-character root, e.g. "060000000000" becomes "060000".
            if(StringHelper.obj2str(((TreeBean) list.get(0)).getId()).length() == 6 ){//六位编号时父节点只取前6位
                parentId = parentId.substring(0, 6);
            }
            for (int i = 0; i < list.size(); i++) { 
                String pid = StringHelper.obj2str(((TreeBean) list.get(i)).getP_id(),"");
                if(parentId.equals(pid)){                    
                    if(result.size()>0){
                        boolean state = true;
                        for(int j=0; j<result.size(); j++){
                            String rid = StringHelper.obj2str(((TreeBean) result.get(j)).getId(),"");
                            if(pid.equals(rid)){
                                state = false;
                                if(((TreeBean) result.get(j)).getChildren() == null){
                                    ((TreeBean) result.get(j)).setChildren(new ArrayList<Object>());
                                }
                                ((TreeBean) result.get(j)).getChildren().add(list.get(i));
                            }
                        }
                        if(state){
                            result.add(list.get(i));
                        }
                    }else{
                        result.add(list.get(i));
                    }
                    
                    String id = StringHelper.obj2str(((TreeBean) list.get(i)).getId(),"");
                    this.getTreeById(list, id, nodeID, result);
                }
            }
        }
    }
    
    /**
     * 单位树递归方法
     */
    private void getDeptTree(List<Object> list, String parentId, List<Object> result) {
        // The first row whose id equals parentId becomes result[0], the anchor. After that, rows
        // whose p_id equals parentId are placed by how much longer their n_id is than the
        // anchor's. A length difference of 0 adds the row as a sibling in result, and 2 adds it as
        // a child of the anchor. A difference of 4 attaches it under a matching child of the
        // anchor, and 6 under a matching grandchild. Each placed candidate then recurses on its
        // id. Other differences attach nothing but still recurse.
        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                String pid = StringHelper.obj2str(((TreeBean) list.get(i)).getP_id(),"");
                
                if(result.size() <= 0){
                    String oid = StringHelper.obj2str(((TreeBean) list.get(i)).getId(),"");
                    if(parentId.equals(oid)){
                        result.add(list.get(i));
                    }
                }else if (parentId.equals(pid)) {
                    String nid = StringHelper.obj2str(((TreeBean) list.get(i)).getN_id(),"");
                    String lid = StringHelper.obj2str(((TreeBean) result.get(0)).getN_id(),"");
                    
                    //需要拼接上一级节点
                    if(nid.length() - lid.length() == 0){
                        result.add(list.get(i));
                    }else if(nid.length() - lid.length() == 2){
                        String rid = StringHelper.obj2str(((TreeBean) result.get(0)).getId(),"");
                        if(pid.equals(rid)){
                            if(((TreeBean) result.get(0)).getChildren() == null){
                                ((TreeBean) result.get(0)).setChildren(new ArrayList<Object>());
                            }
                            ((TreeBean) result.get(0)).getChildren().add(list.get(i));
                        }
                    }else if(nid.length() - lid.length() == 4){
                        List<Object> childList = ((TreeBean) result.get(0)).getChildren();
                        if(childList != null){
                            for(int j=0; j<childList.size(); j++){
                                String rid = StringHelper.obj2str(((TreeBean) childList.get(j)).getId(),"");
                                if(pid.equals(rid)){
                                    if(((TreeBean) childList.get(j)).getChildren() == null){
                                        ((TreeBean) childList.get(j)).setChildren(new ArrayList<Object>());
                                    }
                                    ((TreeBean) childList.get(j)).getChildren().add(list.get(i));
                                }
                            }
                        }
                    }else if(nid.length() - lid.length() == 6){
                        List<Object> childList = ((TreeBean) result.get(0)).getChildren();
                        if(childList != null){
                            for(int j=0; j<childList.size(); j++){
                                List<Object> childchildList = ((TreeBean) childList.get(j)).getChildren();
                                if(childchildList != null){
                                    for(int m=0; m<childchildList.size(); m++){
                                        String rid = StringHelper.obj2str(((TreeBean) childchildList.get(m)).getId(),"");
                                        if(pid.equals(rid)){
                                            if(((TreeBean) childchildList.get(m)).getChildren() == null){
                                                ((TreeBean) childchildList.get(m)).setChildren(new ArrayList<Object>());
                                            }
                                            ((TreeBean) childchildList.get(m)).getChildren().add(list.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    String id = StringHelper.obj2str(((TreeBean) list.get(i)).getId(),"");
                    this.getDeptTree(list, id,result);
                }
            }
        }
    }
    
    /**
     * 行政树递归方法
     */
    private void getAreaTree(List<Object> list,String parentId, List<Object> result) {
        // Placement depends on the suffix of xzjb (n_id), not on the depth of recursion. "01" adds
        // the row to result. "02" adds it under result[0] whatever its parent id. "03" and "04"
        // attach it under the matching child or grandchild of result[0]. Other suffixes attach
        // nothing but still recurse. A "02" to "04" row requires a "01" row to have been placed
        // first; otherwise result.get(0) throws IndexOutOfBoundsException.
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                String pid = StringHelper.obj2str(((TreeBean) list.get(i)).getP_id(),"");
                String xzjb = StringHelper.obj2str(((TreeBean) list.get(i)).getN_id(),"");
                
                if(parentId.equals(pid)){
                    if(xzjb.endsWith("01")){
                        result.add(list.get(i));
                    }else if(xzjb.endsWith("02")){
                        if(((TreeBean) result.get(0)).getChildren() == null){
                            ((TreeBean) result.get(0)).setChildren(new ArrayList<Object>());
                        }
                        ((TreeBean) result.get(0)).getChildren().add(list.get(i));
                    }else if(xzjb.endsWith("03")){
                        List<Object> childList = ((TreeBean) result.get(0)).getChildren();
                        if(childList != null){
                            for(int j=0; j<childList.size(); j++){
                                String rid = StringHelper.obj2str(((TreeBean) childList.get(j)).getId(),"");
                                if(pid.equals(rid)){
                                    if(((TreeBean) childList.get(j)).getChildren() == null){
                                        ((TreeBean) childList.get(j)).setChildren(new ArrayList<Object>());
                                    }
                                    ((TreeBean) childList.get(j)).getChildren().add(list.get(i));
                                }
                            }
                        }
                    }else if(xzjb.endsWith("04")){
                        List<Object> childList = ((TreeBean) result.get(0)).getChildren();
                        if(childList != null){
                            for(int j=0; j<childList.size(); j++){
                                List<Object> childchildList = ((TreeBean) childList.get(j)).getChildren();
                                if(childchildList != null){
                                    for(int m=0; m<childchildList.size(); m++){
                                        String rid = StringHelper.obj2str(((TreeBean) childchildList.get(m)).getId(),"");
                                        if(pid.equals(rid)){
                                            if(((TreeBean) childchildList.get(m)).getChildren() == null){
                                                ((TreeBean) childchildList.get(m)).setChildren(new ArrayList<Object>());
                                            }
                                            ((TreeBean) childchildList.get(m)).getChildren().add(list.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    String id = StringHelper.obj2str(((TreeBean) list.get(i)).getId(),"");
                    this.getAreaTree(list, id, result);
                }
            }
        }
    }
    /**
     * 通过用户/角色/功能关系查询功能顶层
     * @param strName 用户名
     * @param sysType
     * @param params 返回条件的参数
     * @return
     */
    private String getWhere(String strName, String sysType, List<Object> params) {
        //功能授权也有可能到一级功能，通过前2位做限制
        String sql = "select distinct id from t_sys_func a,(select distinct funccode from t_sys_privfunc " 
                    + "where privcode in(select distinct privcode from t_sys_rolepriv where rolecode in"
                    + "(select distinct rolecode from t_sys_userrole,t_sys_user where "
                    + "t_sys_user.username=? and t_sys_userrole.usercode=t_sys_user.usercode))) b "
                    + "where a.id=b.funccode";
        
        // The subquery follows user name to user code, then role, then privilege, then granted
        // function code. With sysType, results are limited to ids with that two-character prefix,
        // and sysType is bound second. Without it, the OR also returns each granted code's
        // top-level id: granted "061203000000" adds "060000000000".
        if(sysType.length() > 0){
            sql += " AND SUBSTR(a.ID,1,2)= ?";
        }else{
            sql += " OR a.id= substr(b.funccode,1,2) || '0000000000'";
        }
        
        // The parameter array is sized to match the one or two placeholders built above.
        Object[][] n_id = DBProxy.getMultiResultByPrepare(null, sql, sysType.length() > 0 ? new Object[] { strName, sysType } : new Object[] { strName });
        StringBuffer st = new StringBuffer();
        
        // Each returned id adds one placeholder and appends its value to the caller's params, in
        // the same order.
        if (n_id != null) {
            for (int i = 0; i < n_id.length; i++) {
                if (i != 0) {
                    st.append(",");
                }
                st.append("?");
                params.add(n_id[i][0]);
            }
        }
        String strWhere = "";
        // No granted ids and a non-empty sysType fall back to that system's root id alone; neither
        // gives an empty condition.
        if (!st.toString().equals("")) {            
            strWhere += "id in(" + st.toString() + ")";
        }else if(sysType.length()>0){
            strWhere = " id = ?";
            params.add(sysType + "0000000000");
        }
        return strWhere;
    }
    
    /**
     * Prints the two-character trim used for nodeID in getSysTree: "066100" becomes "0661".
     */
    public static void main(String[] args){
        String nodeID = "066100";
        nodeID = nodeID.substring(0, nodeID.length() - 2);
        System.out.println(nodeID);
    }
}
