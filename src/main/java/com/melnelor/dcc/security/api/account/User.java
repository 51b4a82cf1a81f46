/*
 * Describes a user account: state and type codes, accessors for identity, credentials, contact and
 * lock data, and two default methods that turn the type and state codes into Chinese display
 * labels. Deprecated state constants reuse live values, such as STATE_HANGUP and STATE_HANGED both
 * being 2 and STATE_LEFT and STATE_DEPARTED both being 3. The label methods therefore cannot tell
 * such pairs apart.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;
import java.util.Date;

public interface User extends Serializable {
    
    /**
     * 获取数据字典的类型对应的值
     * 参阅user.userType(用户类型)字段, 属于1-系统字典-基础字典中
     */
    String DICTIONARY_LEVEL_TYPE = "1";
    
    /**
     * 用户状态: 正常
     */
    int STATE_NORMAL = 1;
    /**
     * 用户状态: 挂起
     * @deprecated
     * 相比“STATE_HANGED”处于不用维护状态
     */
    @Deprecated
    int STATE_HANGUP = 2;
    /**
     * 用户状态: 挂起. 用户退体或离职前, 从其它机构挂谷到现机构的中间状态，数据状体属正常
     */
    int STATE_HANGED = 2;
    /**
     * 用户状态: 离去. 注意：此字段不是维护字段.如要判断是否是正常切换，可以通过当前机构（orgGuid）判断是否为空来确定，如果为空则是离去，否则切换
     * @deprecated
     */
    @Deprecated
    int STATE_LEFT = 3;
    /**
     * 用户状态: 离职
     */
    int STATE_DEPARTED = 3;
    /**
     * 用户状态: 退休
     */
    int STATE_RETIRED = 4;
    /**
     * 用户状态: 调动
     */
    int STATE_TRANSFERRED = 5; 
    /** 注册提交 */
    int STATE_REGISTER_COMMITTED = 11;
    /** 注册未生效 */
    int STATE_REGISTER_INACTIVE = 12;
    /** 注册驳回 */
    int STATE_REGISTER_REJECTED = 13;
    
    /*
     * 用户类型，即权限管理的UserType字段的值
     * 介于定义，尽量保持和数据字典的类型和值一致
     */
    /**
     * 系统管理员（对应UserType为1的情况），
     * 应结合系统管理下的几个管理用户来客观认为是系统管理员
     */
    int TYPE_SYSTEM = 1;
    /**
     * 普通用户（对应UserType为2的情况）
     */
    int TYPE_COMMON = 2;
    
    /**
     * 缺省系统用排序值，与Org的DEFAULT_SORT_NO一致
     */
    int DEFLAUT_SORT_NO = 9999;
    
    Date getCreateDate();
    void setCreateDate(Date createDate);
    String getEmail();
    void setEmail(String email);
    String getGuid();
    void setGuid(String guid);
    String getIconUrl();
    void setIconUrl(String iconUrl);
    /**
     * A boxed Integer that may be null; getGuid is the separate string key.
     */
    Integer getId();
    void setId(Integer id);
    Date getLastOnlineDate();
    void setLastOnlineDate(Date lastOnlineDate);

    /**
     * 第一身份登陆名, 因而员工身死后姓名、岗位等发生改变后, 也不应该变动
     * 在登陆过程中可随意输入登陆人姓名、员工号、办公室电话等用于区分用户多身份的狭义上的身份
     * 其登陆方式和扩展参阅AccountPubService.getUserByLoginNameWithStrategy和AccountPubService.getUserFuzzilyWithStrategy
     * 登陆方式
     *   传统登陆理念下, 认为用户ID就是应该是User.Id，但因非物理删除，员工离去、中途更换编号等情况下, id已无法满足用户识别的需要
     *   应统一采用User.loginName保存用户指定的身份信息来源，如姓名、员工号、办公号机等登陆名，在传统的多元身份下上述信息应相同。
     *   在多元身份扩展下，即用逗号分隔的代表用户多身份的“userId,orgId”组合来表达。如一个人参与多个项目组，则在分别加入多个项目组时进行了新增记录而
     *   其相应的“userId,orgId”组合的userId也会变化。另改为上述的“userId,orgId”组合作为登陆方式
     * 由来： 
     * 	    1.此字段在用户登录第二使用, 作为对用户的第二身份的身份识别
     * 		2.由于在User对象中存在userId与guid绑定的关系, 在登陆时将userId用户guid转换, 再进行第二身份的查询
     * UserName和loginName出于以下目的放置,
     * 		1. 可扩展到邮箱
     *      2. 不停留在个人信息设置面板上, 直接修改UserName并完成保存, Username无需设置为isUpdatable=false.
     */
    String getLoginName();
    void setLoginName(String loginName);
    /**
     * The login password is distinct from the sign password in getSignPwd; each has its own lookup
     * in AccountPubService.
     */
    String getLoginPwd();
    void setLoginPwd(String loginPwd);
    String getMobilephone();
    void setMobilephone(String mobilephone);
    Date getWorkTime();
    void setWorkTime(Date workTime);
    String getPostcode();
    void setPostcode(String postcode);

    String getPy();
    void setPy(String py);
    String getRemark();
    void setRemark(String remark);
    String getSignPwd();
    void setSignPwd(String signPwd);
    Integer getSortNo();
    void setSortNo(Integer sortNo);
    Integer getState();
    void setState(Integer state);
    String getRealmGuid();
    void setRealmGuid(String realmGuid);
    String getTelephone();
    void setTelephone(String telephone);

    String getUserName();
    
    /**
     * 用户名称，一般作为显示功能界面之用.
     * loginName主要用于第二身份的用户识别, 而非用于记录用户名
     * 由来： 
     * 	    1.此字段在用户登录以后授权信息中重要组成部分, 可记录用户第一身份
     * 		2.由于在User对象中存在userId与guid绑定的关系, 在登陆时将userId用户guid转换, 再进行第一身份的查询
     */
    void setUserName(String userName);
    Integer getUserType();
    void setUserType(Integer userType);
    /**
     * A Boolean rather than a boolean, so null is possible and must be handled before it is used
     * as a condition.
     */
    Boolean getIsLocked();
    void setIsLocked(Boolean isLocked);
    /**
     * A boxed counter that AccountPubService.setLoginFailCount writes by login name.
     */
    Integer getLoginFailCount();
    void setLoginFailCount(Integer loginFailCount);
    
    Boolean getIsInStaff();
    void setIsInStaff(Boolean isInStaff);
    
    
    /**
     * 职工号, 目前用于报送系统的登陆用
     */
    String getJobNumber();
    void setJobNumber(String jobNumber);
    
    /**
     * @Description: 用户级别，数据字典 0259
     */
    String getLevel();
    
    void setLevel(String level);
    
    /**
     * 预留字符：存储离职密匙
     */
    String getReservedStr1();
    void setReservedStr1(String reservedStr1);
    
    /**
     * 用户类型名称；
     * @return
     */
    default String getUserTypeName() {
        // Starts as an empty string, so a null or unknown type yields "" and never null.
        String userTypeName = "";
        // The null check is needed because switching on a null Integer unboxes it and throws
        // NullPointerException.
        if (this.getUserType() != null) {
            // Cases 1 and 2 match TYPE_SYSTEM and TYPE_COMMON; for example, userType 2 gives 普通用户,
            // while userType 7 falls to default and returns "".
            switch (this.getUserType() ) {
            case 1:
                userTypeName = "系统用户";
                break;
            case 2:
                userTypeName = "普通用户";
                break;
            default:
                break;
            }
        }
        return userTypeName;
    }
    
    /**
     * 状态; 通过state字段取值
     * @return
     */
    default String getStateName() {
        // Empty default, so callers get "" for a null state or a state with no label.
        String stateName = "";
        // The same null guard as getUserTypeName prevents an unboxing NullPointerException in the
        // switch.
        if (this.getState() != null) {
            // Only states 1 to 5 have labels; the registration states 11, 12 and 13 reach default,
            // so a user in STATE_REGISTER_INACTIVE (12) shows "".
            switch (this.getState()) {
            case 1:
                stateName = "正常";
                break;
            // Value 2 covers both STATE_HANGED and the deprecated STATE_HANGUP.
            case 2:
                stateName = "挂起";
                break;
            // Value 3 covers both STATE_DEPARTED and the deprecated STATE_LEFT, so either one is
            // shown as 离职.
            case 3:
                stateName = "离职";
                break;
            case 4:
                stateName = "退休";
                break;
            case 5:
                stateName = "调动";
                break;
            default:
                break;
            }
        }
        return stateName;
    }
}
