package com.melnelor.dcc.security.api.account;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

public interface AccountPubService {

    /**
     * 获取全部机构信息；
     * @Title: getAllOrgs
     * @Description: 
     * @return 
     */
    List<OrgDTO> getAllOrgs();
    
    /**
     * 按照查询条件获取组织机构
     * @Title: getAllOrgs
     * @Description: 
     * @param query
     * @return 
     */
    List<OrgDTO> getAllOrgs(Collection<Integer> query);
    /**
     * 根据用户id 查询用户所属的单位
     * @param userId 用户id
     * @return 单位信息, 如查询不到返回Null;
     */
    OrgDTO getUnit(int userId);
    
    /**
     * 根据机构组织id 获取机构组织详细信息；
     * @Title: getOrg
     * @Description: 
     * @param orgId
     * @return
     */
    OrgDTO getOrg(Integer orgId);
    
    /**
     * 根据机构guid 获取机构组织详细信息；
     * @Title: getOrg
     * @Description: 
     * @param orgGuid
     */
    OrgDTO getOrg(String orgGuid);
    
    /**
     * 根据组织机构名称获取组织机构List；
     * @Title: getOrgs
     * @Description: 
     * @param name
     * @return
     */
    List<OrgDTO> getOrgs(String name);
    
    /**
     * 根据组织机构简称获取组织机构List；
     * @param shortName
     * @return
     */
    List<OrgDTO> getOrgsByShortName(String shortName);
    /**
     * 获取所有orgType=1的组织机构信息
     * @Title: getOrgsByOrgType2
     * @Description: 
     * @param orgType2
     * @param remark
     * @return
     */
    List<OrgDTO> getOrgsByOrgType2(String orgType2 , String remark);
    
    /**
     * @Description: 取上级机构类型2备案标识为Y的机构
     * @param orgType2 上级机构类型2（匹配前缀）
     * @param org_type2_mark_value
     * @return
     */
    List<OrgDTO> getOrgsByOrgType2Mark(String orgType2, String org_type2_mark_value);
    /**
     * 根据组织机构编号获取组织机构信息；
     * @param orgCode
     * @return
     */
    List<OrgDTO> getOrgsByOrgCode(String orgCode);
    /**
     * 根据组织机构type获取部门；
     * @Title: getOrgsByOrgType
     * @Description: 
     * @param orgType
     * @return
     */
    List<OrgDTO> getOrgsByOrgType(int orgType);
    
    /**
     * 根据OrgId获取单位对应的政要信息
     * @Title: getChargeLeader
     * @param id
     * @Description: 
     * @return
     */
    UserDTO getChargeLeader(String id);

    /** 
     * 获取分管业务共享字段为true的党委机构、部门
     * @Title: listChargeOrgs
     * @Description: 
     * @param type
     * @return
     */
    List<OrgDTO> listChargeOrgs(String type);

    /**
     * 根据备注获取组织机构
     * @Title: getOrgsByRemark
     * @Description: 
     * @param remark
     * @return 
     */
    List<OrgDTO> getOrgsByRemark(String remark);

    /**
     * 获取分页Org数据；
     * @Title: getOrgsByPage
     * @Description: 
     * @param page 页面index
     * @param pageSize 页面size
     * @return
     */
    Page<OrgDTO> getOrgsByPage(Integer page, Integer pageSize);

    /**
     * 获取组织机构的下级机构
     * @param parentOrgId
     * @param queryLevel 查询级别
     * @param queryType 查询内容类型
     * @param removeHanged 是否排除组织挂起机构 
     * @return
     */
    List<OrgDTO> getOrgChildren(Integer parentOrgId, int queryLevel, int queryType, boolean removeHanged);

    /**
     * 批量获取组织机构
     * @Title: getOrgs
     * @Description: 
     * @param orgIds 组织机构Id集合
     * @return
     */
    List<OrgDTO> getOrgs(Collection<Integer> orgIds);

    /**
     * 根据员工机构Id获取员工组织链
     * @param orgIds 员工机构ID列表     
     * @return  员工组织链
     */
    List<OrgDTO> getOrgChain(Collection<Integer> orgIds);
    
    /**
     * 根据组织机构id获取orgType1=1的根节点
     * @Title: getUnitByOrgIds
     * @Description: 
     * @param orgIds
     * @return
     */
    List<OrgDTO> getUnitByOrgIds(Collection<Integer> orgIds);
    
    /**
     * 递归所有下级单位
     * @param unitIds
     * @return
     */
    List<OrgDTO> getOrgsByUnitIdsRecursion(List<Integer> unitIds);
    
    
    /**
     * 递归获取所有下级单位
     * @Title: getOrgsByUnitIdsAndStateRecursion
     * @Description: 
     * @param unitIds 单位id 
     * @param orgState 部门状态
     * @return
     */
    List<OrgDTO> getOrgsByUnitIdsAndStateRecursion(List<Integer> unitIds,Collection<Integer> orgState);
    /**
     * 根据用户loginName和profile，查找用户所在单位的名称， 如果没有单位（处级）， 则取部门（科级）
     * @Title: getUserUnitNames
     * @Description: 
     * @param profile
     * @param userLoginName
     * @return
     */
    String getUserUnitNames(Integer profile, String userLoginName);


    /**
     * 根据用户loginName和profile，查找用户所在单位的名称， 如果有单位（处级）， 则不取部门（科级）
     * @Title: getUserUnitsName
     * @Description: 
     * @param profile
     * @param userLoginName
     * @return
     */
    String getUserUnitsName(Integer profile, String userLoginName);

    /**
     * 根据父节点获取每条线父节点或本身(可查出2个)一个处室一个部门
     * @Title: getOfficesOfParents
     * @param parentIds
     * @return
     */
    List<OrgDTO> getOfficesOfParents(Integer... parentIds);
    /**
     * 查找用户第一个单位 或部门
     * @Title: getUserFirstUnitInUnit
     * @Description: 
     * @param currentUserId
     * @param paramOrgId
     * @return
     */
    List<OrgDTO> getUserFirstUnitInUnit(Integer currentUserId, Integer paramOrgId);

    /**
     * 查找用户第一个单位/处级设置 或部门/科级设置
     * @param currentUserId
     * @param paramOrgId
     */
    List<OrgDTO> getUserDirectUnitInUnit(Integer currentUserId, Integer paramOrgId);
    
    /**
     * 修改用户
     * @Title: updateUser
     * @Description: 
     * @param dto
     * @return 修改用户是否成功
     */
    boolean updateUser(UserDTO dto);
    
    /**
     * 锁定用户
     * @Title: lockUser
     * @Description: 
     * @param userId
     */
    void lockUser(String userId);
    
    /**
     * 用户直属部委
     * @Title: getBureau
     * @Description: 
     * @param userId
     * @return
     */
    List<OrgDTO> getBureau(int userId);
    
    /**
     * 获取所有部委
     * @return
     */
    List<OrgDTO> getAllBureau();

    /**
     * Returns a single OrgDTO, while getBureau and getAllBureau return lists. Nothing here states
     * which bureau is chosen when several qualify, or what is returned when none does.
     */
    OrgDTO getMainBureau();

    /**
     * This is the only overload that takes an argument, so getMainBureau(null) compiles and binds
     * here. The Integer elements of orgIdList may themselves be null.
     */
    OrgDTO getMainBureau(Collection<Integer> orgIdList);

    /**
     * 获取部委下级单位
     * @Title: getOrgByBureau
     * @Description: 
     * @param bureauId
     * @return
     */
    List<OrgDTO> getOrgByBureau(int bureauId);
    
    /**
     * 获取所有用户直属机构
     * @Title: getUserOrg
     * @Description: 
     * @return
     */
    List<OrgDTO> getUserOrg(Integer userId);
    
    /**
     * 懒加载组织机构树
     * @return
     */
    List<TreeNodeDTO> getLazyTreeByOrgId(int orgId);
    /**
     * 懒加载扩展组织机构树, 即树节点中需要带出是班子等其他扩展信息
     * @param parentOrgGuid, 父机构Guid, 空值按顶级Root机构处理
     * @param orgNames Collection类型, 在该集合中的机构即时不等于queryOrgType/queryOrgType2也要获取
     * @param queryOrgType 查询的机构修复类型. 0-Root以下所有机构; 1-仅单位; 2-仅部门; 
     * @return
     */
    List<TreeNodeDTO> getExtOrgTree(String parentOrgGuid, Collection orgNames, int queryOrgType);

    /**
     * 查询系统的全部用户
     * @return
     */
    List<UserDTO> getAllUsers();

    /**
     * 获取用户对象对象；
     * @Title: getUser
     * @Description: 
     * @param userId
     * @return
     */
    UserDTO getUser(int userId);

    /**
     * 获取用户的岗位信息；
     * @Title: getPostOfUserByGuid
     * @param userGuid
     * @return
     */
    List<RoleDTO> getPostOfUserByGuid(String userGuid);


    /**
     * 根据用户的登陆名称获取用户的岗位信息；
     * @Title: getPostOfUserByLoginName
     * @Description: 
     * @param loginName
     * @return
     */
    List<RoleDTO> getPostOfUserByLoginName(String loginName);


    /**
     * 根据用户Guid获取用户对象；
     * @param userGuid
     * @return
     */
    UserDTO getUserByGuid(String userGuid);

    /**
     * 根据用户的登陆名称获取用户对象
     * @Title: getUserByLoginName
     * @param loginName
     * @return
     */
    UserDTO getUserByLoginName(String loginName);

    /**
     * 根据用户的邮箱地址获取用户对象；
     * @Title: getUserWithEmail
     * @param emailAddress
     * @return
     */
    UserDTO getUserWithEmail(String emailAddress);

    /**
     * 批量获取用户对象；
     * @Title: getUsers
     * @Description: 
     * @param userIds
     * @return
     */
    List<UserDTO> getUsers(Collection userIds);
    
    /**
     * 用户登录后建立身份，使用User.loginName（即第二身份）
     * @Title: getUserByLoginNameWithStrategy
     * @Description: 
     * @param loginName 即User.loginName
     * @return
     */
    @Deprecated
    UserDTO getUserByLoginNameWithStrategy(String loginName);

    /**
     * 根据用户输入确定用户和所属机构, 为便于处理, 将在同一方法涵盖此前用于登录的getUserByLoginNameWithStrategy方法的功能
     * 根据loginName模糊指定用户和所属机构
     * 1. 优先提取userId、orgId, 认为是full模式
     * 2. 按loginName查匹配, 获取用户所属机构信息, 认为是login模式
     * 3. 按用户名（来自userId或JobNumber）或机构名（来自orgId）查用户，包含用户是否存在且非挂起和机构是否存在与关联
     * 4. 按loginName模糊查用户
     *    4.1 按用户名（包括第二身份登陆名）查用户
     *    4.2 按用户名（来自userId或JobNumber）及多身份查用户及机构
     * @return 用户和所属机构信息
     */
    UserDTO getUserFuzzilyWithStrategy(String keyword); 
    
    /**
     * 用户登录后建立身份
     *   多身份情况（loginName格式为“逗号分隔的用户id, 逗号分隔的机构id”）则提取用户id和机构id
     *   非多身份情况则直接使用传入的expectedLoginStrategy执行按uerId或loginName的查询
     * @param expectedLoginStrategy 传入登陆策略, null为缺省策略, 由org.dcc.stratify参数确定；
     *     true为优先按userId/orgId，false为优先按LoginName 
     * @return 注意未对多身份情况下的无关联关系或状态进行判断
     */
    UserDTO getUserFuzzilyWithStrategy(final String loginName, Boolean expectedLoginStrategy);

    /**
     * @Title: searchUser
     * @param page  分面开始Index
     * @param pageSize  页面大小 
     * @param orgId 项目组Id
     * @param name 要检索用户名称
     * @param userStates 默认仅返回正常状态的User
     * @return
     */
    Page<UserDTO> searchUser(int page, int pageSize, Integer orgId, String name,Collection<String> userStates);

    /**
     * 根据登陆名获取用户名称
     * @Title: getUserName
     * @param loginName
     * @return 
     */
    String getUserName(String loginName);

    /**
     * 根据用户名获取登录密码
     * @Title: getLoginPwdOfUserByLoginName
     * @param loginName 来自User.loginName, 是用户的第一身份登陆名
     * @return 登陆密码
     */
    String getLoginPwdOfUserByLoginName(String loginName);
    
    /**
     * 根据用户名获取签名密码
     * @Title: getSignPwdOfUserByLoginName
     * @param loginName 来自User.loginName, 是用户的第一身份登陆名
     * @return
     */
    String getSignPwdOfUserByLoginName(String loginName);

    /**
     * 
     * 获取组织机构下面的所有用户，递归的获取下级的所有用户
     * @Title: getUsersByOrgId
     * @Description: 
     * @param orgId
     * @param profile 机构的查询类型 1：按月个用户所有的profile：1 2：2 
     * @return
     */
    @Deprecated
    List<UserDTO> getUsersByOrgId(Integer orgId, Integer profile);
    
    /**
     * 获取机构下的正常状态的处室或部门用户
     * @param profile
     * @param orgId
     * @return
     */
    List<UserDTO> listNormalUsersByOrgIdAndType(Integer profile, Integer orgId);

    /**
     * 
     * 获取该机构下的所有用户
     * @Title: getUsersByOrg
     * @Description: 
     * @param orgId 组织机构id
     * @param profile 机构的查询类型; 1是!=1, 0是!=0
     * @return
     */
    List<UserDTO> getUsersByOrg(Integer orgId, int profile);

    /**
     * 为保持发布接口而添加的兼容接口；
     * PwdChangeDTO.userId指定的用户必须与PwdChangeDTO.userName确认的用户一致
     * @Title: changePwd
     * @param pwdChangeDTO
     * @return
     */
    boolean changePwd(PwdChangeDTO pwdChangeDTO);
    
    /**
     * 强制密码修改，包含用户密码错误错误次数强制清零
     * @Title: forceChangePwd
     * @param pwdChangeDTO
     * @return
     */
    boolean forceChangePwd(PwdChangeDTO pwdChangeDTO);

    /**
     * 强制密码修改，包含用户密码错误错误次数强制清零; 
     * 可指定是否需要判断密码已存在，如不判断，则无论参数oldPwd、newPwd、userName用什么值都将新密码直接修改成新值
     * @param pwdChangeDTO
     * @param chkPwdExists
     * @return
     */
    boolean forceChangePwd(PwdChangeDTO pwdChangeDTO, boolean chkPwdExists);

    /**
     * 根据用户ID获取用户组织信息；
     * @param userId
     * @return
     */
    List<OrgDTO> getOrgsByUserId(int userId);
    
    /**
     * 根据多个单位id 获取所有的用户对象；
     * @Title: getUsersByUnitIdsRecursion
     * @param unitIds
     * @return 
     */
    @Deprecated
    List<UserDTO> getUsersByUnitIdsRecursion(List<Integer> unitIds);

    /**
     * 根据多个单位id 递归的获取所有的正常用户对象；
     * @Title: listNormalUsersByOrgIdsRecursive
     * @param orgIds 
     * @return 
     */
    List<UserDTO> listNormalUsersByOrgIdsRecursive(List<Integer> orgIds);

    /**
     * 根据用户ID或登陆名获取用户所属单位
     * @param userId
     * @param userLoginName
     * @return
     */
    List<OrgDTO> getUserUnit(Integer userId, String userLoginName);

    /**
     * 根据用户ID或名称获取用户机构；
     * @param userId
     * @param userLoginName
     * @return
     */
    List<OrgDTO> getUserOrg(Integer userId, String userLoginName);

    /**
     * 获取机构用户
     * @param orgIds
     * @return
     */
    @Deprecated
    List<UserDTO> getOrgUsers(Collection<Integer> orgIds);
    
    /**
     * 按机构获取用户
     * @param orgIds
     */
    List<UserDTO> listNormalUsersByOrgIds(Collection<Integer> orgIds);
    
    /**
     * 获取用户的所属单位
     * @Title: getUserUnit
     * @param userId
     **/
    OrgDTO getUserUnit(Integer userId);

    /**
     * 获取用户所属单位，如果本身是单位则会递归获取上级单位（一般用在单位上报的地方）
     * @Title: getUserUnits 
     * @param userId
     * @return 
     */
    List<OrgDTO> getUserUnits(Integer userId);

    /**
     * 判断用户是否可用.
     *
     * @param loginName loginName
     * @return boolean
     */
    boolean isUserAvailable(String loginName);

    /**
     * Description:
     * 判断用户登陆密码是否已到必须修改新密码零界点时刻
     */
    boolean isLoginPasswordExpiredByUserLoginName(String userLoginName);

    /**
     * Description: 判断此账号是否可以进行密码找回
     */
    boolean ifNotSendLoginAuthcodeByLoginName(String userLoginName);

    /**
     * Description:
     * 找回密码发送授权码标志
     */
    boolean sendAuthcodeByLoginName(String userLoginName,String emailAddr);

    /**
     * 设置用户登陆失败次数
     * @Title: setLoginFailCount
     * @Description: 
     * @param loginName
     * @param failCount 
     */
    void setLoginFailCount(String loginName, int failCount);

    /**
     * @Title: getRegionalDepartmentOfUser
     * @Description: 
     * @param loginName
     * @return
     */
    List<OrgDTO> getRegionalDepartmentOfUser(String loginName);


    /**
     * 添加组织机构;
     * @Title: addOrg
     * @Description: 
     * @param param
     * @param pyFormat
     * @param pinyinFormat
     * @return
     */
    OrgDTO addOrg(OrgDTO param, String pyFormat, String pinyinFormat);

    /**
     * 更新组织机构；
     * @Title: updateOrg
     * @Description: 
     * @param param
     * @param ignoreProperties
     * @return
     */
    boolean updateOrg(OrgDTO param, String... ignoreProperties);

    /**
     * 删除组织机构；
     * @Title: deleteOrgById
     * @Description: 
     * @param id
     * @return
     */
    boolean deleteOrgById(int id);
    
    /**
     * 根据GUID删除组织
     * @param guid
     */
    boolean deleteOrgByGuid(String guid);

    /**
     * 根据OrgId挂起组织机构；
     * @deprecated 请改用用“hangOrgById”方法
     * @Title: hangupOrgById
     * @Description:
     * @param orgId
     */
    @Deprecated
    void hangupOrgById(int orgId);
    
    /**
     * 根据OrgId挂起组织机构；
     * @param orgId
     */
    void hangOrgById(int orgId);

    /**
     * 根据OrgGuid挂起组织机构；
     * @deprecated 请改用“hangOrgByGuid”方法
     * @Title: hangupOrgByGuid
     * @Description:
     * @param orgGuid
     */
    @Deprecated
    void hangupOrgByGuid(String orgGuid);

    /**
     * 根据OrgGuid挂起组织机构；
     * @param orgGuid
     */
    void hangOrgByGuid(String orgGuid);

    /**
     * 添加用户；
     * @Title: addUser
     * @Description:
     * @param param
     * @param pinyinFormat
     * @return
     */
    @Deprecated
    UserDTO addUser(UserDTO param, String pinyinFormat);
    
    /**
     * 添加用户；
     * @param user
     * @return
     */
    UserDTO registerUser(UserDTO user);

    /**
     * 激活用户；
     * @param userGuid
     * @return
     */
    UserDTO activateUser(String userGuid);
    

    /**
     * 批量将用户添加到组织机构内；
     * @Title: addUsersToOrg
     * @param orgGuid
     * @param userGuids
     */
    void addUsersToOrg(String orgGuid, List<String> userGuids);

    /**
     * 将选中的用户批量迁移至新的组织机构；
     * @Title: addUsersToOrg
     * @param orgGuid
     * @param userGuids
     * @param profile
     */
    void addUsersToOrg(String orgGuid, List<String> userGuids, Integer profile);
    
    /**
     * @Title: modifyOrgUser
     * @param orgUser 
     */
    void modifyOrgUser(OrgUserDTO orgUser);

    /**
     * @Title: existByLoginName
     * @param loginName
     * @return
     */
    boolean existByLoginName(String loginName);

    /**
     * 根据guid的集合，批量挂起用户；
     * @deprecated 请改用“hangUser”方法
     * @Title: hangupUser
     * @param guids
     */
    @Deprecated
    void hangupUser(List<String> guids);
    
    /**
     * 根据guid的集合，批量挂起用户；
     * @param guids
     */
    void hangUser(List<String> guids);

    /**
     * 根据给定guid数组, 批量设置为离职状态, 可用于已单独挂起的情况
     * @Title: dimissionUser
     * @param guids
     */
    void dimissionUser(List<String> guids);

    /**
     * 根据guid的集合，批量设置用户为退休状态；
     * @Title: retireUser
     * @param guids
     */
    void retireUser(List<String> guids);
    
    /**
     * 根据给定guid数组, 批量恢复被挂起或被设离职状态用户, 
     * @deprecated 请改用recoverDepartedUser、recoverHangedUser、recoverRetiredUser
     * @Title: recoverUser
     * @param guids
     */
    @Deprecated
    void recoverUser(List<String> guids);
    
    /**
     * 根据给定guid数组, 恢复离职状态用户
     * @Title: recoverDepartedUser
     * @param guids
     */
    void recoverDepartedUser(List<String> guids);
    
    /**
     * 根据给定guid数组, 恢复被挂起用户
     * @Title: recoverHangedUser
     * @param guids
     */
    void recoverHangedUser(List<String> guids);

    /**
     * 已退休人员恢复正常利于人员在用户列表重新显示
     * @param userIdList
     */
    void recoverRetiredUser(List<String> userIdList);


    /**
     * 调离用户
     * @Title: transferOutUser
     * @param userId
     */
    void transferOutUser(String userId);

    
    /**
     * 检测手机号码是否已存在；
     * @Title: existsMobilephone
     * @param mobilephone
     * @return
     */
    boolean existsMobilephone(String mobilephone);
    
    /**
     * 获取所有注册域对象；
     * @Title: getAllRealms
     * @return
     */
    List<RealmDTO> getAllRealms();

    /**
     * 根据注册域机构获取单位机构；
     * @Title: listUnitOfRealmByGuid
     * @param realmGuid
     * @return
     */
    List<OrgDTO> listUnitOfRealmByGuid(String realmGuid);

    /**
     * 根据用户的guid取得用户的密钥对，即CA认证得到密钥对；
     * @Title: getUserSecretKeysByUserGuid
     * @param userGuid
     * @return
     */
    List<UserSecretKey> getUserSecretKeysByUserGuid(String userGuid);

    /**
     * @param guid
     * @return User
     */
    @Deprecated
    User leaveUserByGuid(String guid);

    /**
     * 根据用户的guid将用户设为离职；
     * @Title: departUserByGuid
     * @param guid
     * @return
     */
    User departUserByGuid(String guid);

	/**
	 * 删除组织机构里的用户
	 * @param parentId
	 * @param userIds
	 */
	void deleteUsersOfOrg(String parentId, List<String> userIds);
}
