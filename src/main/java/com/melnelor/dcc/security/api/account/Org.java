/*
 * Describes an organization record that can sit in a tree. It pairs integer codes for state, type,
 * belong level and query options with accessors for a numeric id and a string guid, a parent link
 * in both forms, names, codes, contacts and sort order. Several constant groups reuse the same
 * numbers, so compare each field only against its own group.
 */
package com.melnelor.dcc.security.api.account;

import com.melnelor.bdf.base.common.tree.Treeable;

import java.util.Date;

/**
 * The tree type parameter is String, the same type as getGuid and getParentGuid, while ROOT_INT
 * stands for the root on the numeric id side.
 */
public interface Org extends Treeable<String> {
     
    /**
     * 根节点机构相对应的机构ID（数值型）
     */
    int ROOT_INT = 0;
    /**
     * 机构项Guid: 空字符串:
     *    之所以用空字符串，是因为ParentGuid和Guid都SettableBeanObject类中用注解实现了自动采用UUID生成方式生成。应用于缺省-1时，顶层的机构插入不了了。改为空字符串，可以用OrderNo方法解决
     */
    String ROOT = "";
    
    /**
     * A String constant, unlike the int codes around it, so it must be compared with equals rather
     * than ==.
     */
    String DICTIONARY_SECOND_UNIT_TYPE = "8";
    
    // 机构状态: 1-正常,2-挂起,3-作废
    
    int STATE_NORMAL = 1;
    /**
     * 相比“STATE_HANGED”处于不用维护状态
     * @deprecated
     */
    @Deprecated
    int STATE_HANGUP = 2;
    /**
     * 挂起: 变动机构成员时的临时状态  
     */
    int STATE_HANGED = 2;
    /**
     * 作废
     */
    int STATE_REVOKED = 3;
    
    // 机构类型: 1-单位,2-部门,3-项目组
    
    int TYPE_UNIT = 1;
    /**
     * TYPE_DEPT (2) has the same value as STATE_HANGED, so a 2 from getOrgType means department
     * and a 2 from getState means hanged.
     */
    int TYPE_DEPT = 2;
    int TYPE_TEAM = 3;
    
    // 机构归属: 1-国家部委,2-省级单位,3-市级单位,4-区县级单位,5-乡镇级单位
    
    /**
     * 部委类型
     */
    int BELONGTYPE_MINISTRY = 1;
    /**
     * 省级单位
     */
    int BELONGTYPE_PROVNCE = 2;
    
    /**
     * 市级单位
     */
    int BELONGTYPE_CITY = 3;
    
    /**
     * 县级单位
     */
    int BELONGTYPE_COUNTY = 4;
    
    /**
     * 乡镇级单位
     */
    int BELONGTYPE_TOWN = 5;
 
    
    /**
     * 获取多部门或单位：所有的
     */
    int QUERY_TYPE_ALL = 0;
    
    /**
     * 机构TreeCode可用级别, 共系统的3位可见TreeCode合计为9位. TreeCode计算: 999-999-999
     */
    @Deprecated
    int TREECODE_LEVEL_LENGTH = 3;
    
    /**
     * 机构TreeCode上最大不能超过的级数
     */
    @Deprecated
    int TREECODE_MAX_LEVEL = 15;
    /**
     * TreeCode处理时, 第一级机构上级的标识值, 一般从ParentGuid查询, 但ParentId为null时
     */
    @Deprecated
    String TREECODE_PARENT_ALL = "";

    
    /* 机构查询级别 */
    /**
     * 查询全部级别机构
     */
    int QUERY_LEVEL_ALL = 0;
    /**
     * 仅查询下一级机构
     */
    int QUERY_LEVEL_ONE = 1;
    

    /**
     * 缺省系统用排序值
     */
    int DEFAULT_SORT_NO = 9999;
    

    /**
     * 机构查询中, 是否需要带出本身机构
     */
    int QUERY_WITH_SELF = 0;
    /**
     * QUERY_WITHOUT_SELF (2) pairs with QUERY_WITH_SELF (0); no self-inclusion constant here uses
     * 1.
     */
    int QUERY_WITHOUT_SELF = 2;
        
    /*
     * 机构查询的3种模式
     */
    int QUERY_MODE_ALL_CHILDREN_WITH_SELF = 3;
    
    /**
     * Modes 3 and 4 do not collide with QUERY_WITH_SELF (0) or QUERY_WITHOUT_SELF (2), so these
     * four selection values stay distinct.
     */
    int QUERY_MODE_ALL_CHILDREN_WITHOUT_SELF = 4;
    
    Date getCreateDate();

    void setCreateDate(Date createDate);
    
    String getFullName();

    void setFullName(String fullName);
    
    String getGuid();

    void setGuid(String guid);

    /**
     * The id is a boxed Integer, so it can be null and callers must check before unboxing.
     */
    Integer getId();

    void setId(Integer id);
    
    String getOrgCode();
    
    void setOrgCode(String orgCode);
    
    /**
     * 单位类型
     * 1单位,2部门,3项目组
     */
    Integer getOrgType();

    /**
     * Takes one of TYPE_UNIT, TYPE_DEPT or TYPE_TEAM.
     */
    void setOrgType(Integer orgType);

    /**
     * 机构的类型扩展（名称转自Org中的OrgType2）
     * 用于可按类型定制某信息，如机构标题
     */
    String getOrgType2();

    void setOrgType2(String orgType2);

    /**
     *归属级别 数据字典0223
     *1-国家部委,2-省级单位,3-市级单位,4-区县级单位,5-乡镇级单位
     */
    Integer getBelongType();
    /**
    * 数据字典0223
    * 1-国家部委,2-省级单位,3-市级单位,4-区县级单位,5-乡镇级单位
    */
    void setBelongType(Integer belongType);
    
    /**
    * 分管领导guid
    */
    String getChargeLeaderGuid();

    /**
     * @see #getChargeLeaderGuid()
     * @param chargeLeaderGuid
     */
    void setChargeLeaderGuid(String chargeLeaderGuid);
    
    /**
    * 上级机构guid
    * 与ParentId等同，但因在接口迁移过程中，统一了使用Guid方式，因此在此增加ParentGuid字段。
    * 目前若要获取上级机构信息，请使用本字段来获取
    */
    String getParentGuid();

    /**
     * 设置上级机构guid 添加机构的时候必须要设置这个值
     * @param parentGuid
     */
    void setParentGuid(String parentGuid);

    /**
     *上级节点
     * @return
     */
    Integer getParentId();
    
    /**
     * @param orgId
     */
    void setParentId(Integer orgId);
    
    /**
     * 名称拼音
     * @return
     */
    String getPy();
    
    void setPy(String py);

    String getRemark();

    void setRemark(String remark);
    
    /**
     * 职责范围
     * @return
     */
    String getResponsibility();

    void setResponsibility(String responsibility);

    String getShortName();

    void setShortName(String shortName);

    /**
     * A boxed value; DEFAULT_SORT_NO (9999) is the default and matches User.DEFLAUT_SORT_NO, so
     * orgs and users sort on one scale.
     */
    Integer getSortNo();

    void setSortNo(Integer sortNo);
    
    /**
     * Holds STATE_NORMAL, STATE_HANGED (same value as the deprecated STATE_HANGUP) or
     * STATE_REVOKED.
     */
    Integer getState();

    void setState(Integer state);

    String getContactTelephone();
    
    void setContactTelephone(String contactTelephone);

    /**
     * Kept separate from getPy, so the full pinyin and its initials must be set independently.
     */
    String getPyInitials();

    void setPyInitials(String pyInitials);

    String getSupervisionTelephone();

    void setSupervisionTelephone(String supervisionTelephone);

    /**
     * @deprecated
     * @return
     */
    @Deprecated
    String getTreeCode();

    /**
     * 请用户建立ParentGuid，并结合Status为Active机构处理，来展现树
     * @param treeCode
     */
    @Deprecated
    void setTreeCode(String treeCode);
}
