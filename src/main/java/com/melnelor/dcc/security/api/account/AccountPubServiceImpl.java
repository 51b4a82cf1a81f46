/*
 * Reads and writes orgs, users, org memberships, passwords and user states with SQL on sec_org,
 * sec_user, sec_org_user and related tables. The orgs and users helpers turn a where fragment plus
 * name-value pairs into a sorted query, and first, distinct and pageOf shape the lists returned.
 * Hierarchy work happens in memory: descendants loads every org and walks down by parent id, chain
 * climbs one getOrg call per ancestor, and nearest picks the closest org on a chain that passes a
 * test such as UNIT or BUREAU. Hang, depart, retire, recover and activate run through changeState,
 * which updates, rereads the users and may publish one event per user.
 */
package com.melnelor.dcc.security.api.account;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.api.authorization.RoleMember;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.stereotype.Service;

/**
 * 账户服务: 机构、用户、密码与注册域, 基于Spring JDBC
 */
@Service
public class AccountPubServiceImpl implements AccountPubService {

    /**
     * Maps each result column to the bean property of the same name, underscores matched to camel
     * case, so every select * below fills DTOs without a hand-written mapper.
     */
    private static final RowMapper<OrgDTO> ORG = new BeanPropertyRowMapper<>(OrgDTO.class);
    private static final RowMapper<UserDTO> USER = new BeanPropertyRowMapper<>(UserDTO.class);
    /**
     * Tests used with nearest: an org counts as a unit when its orgType equals Org.TYPE_UNIT, and
     * as a bureau when its belongType equals Org.BELONGTYPE_MINISTRY; a null field just fails the
     * test.
     */
    private static final Predicate<OrgDTO> UNIT = o -> Objects.equals(o.getOrgType(), Org.TYPE_UNIT);
    private static final Predicate<OrgDTO> BUREAU = o -> Objects.equals(o.getBelongType(), Org.BELONGTYPE_MINISTRY);
    /**
     * Adds one membership row with profile :p for each user guid in :u in the org whose guid is
     * :o. The not exists clause skips pairs already linked, so repeating a call adds nothing, and
     * an unknown org guid yields no rows at all.
     */
    private static final String JOIN = "insert into sec_org_user (org_id, user_id, profile) select o.id, u.id, :p from sec_org o, sec_user u where o.guid = :o and u.guid in (:u) and not exists (select 1 from sec_org_user ou where ou.org_id = o.id and ou.user_id = u.id)";

    private final NamedParameterJdbcTemplate jdbc;
    private final ApplicationEventPublisher publisher;
    /**
     * When true, a purely numeric login name resolves to the user with that id before a user with
     * that login name; defaults to false.
     */
    private final boolean stratify;
    /**
     * Days a password stays valid after pwd_change_date; defaults to 90.
     */
    private final int pwdValidDays;

    public AccountPubServiceImpl(NamedParameterJdbcTemplate jdbc, ApplicationEventPublisher publisher,
            @Value("${org.dcc.stratify:false}") boolean stratify, @Value("${org.dcc.pwdValidDays:90}") int pwdValidDays) {
        this.jdbc = jdbc;
        this.publisher = publisher;
        this.stratify = stratify;
        this.pwdValidDays = pwdValidDays;
    }

    /** Named parameters from name, value pairs; an empty collection matches nothing */
    public static Map<String, Object> args(Object... kv) {
        // kv must alternate String names and values, so an odd length fails at kv[i + 1]. An empty
        // collection is swapped for a one-element set holding null, which expands "in (:x)" to "in
        // (null)", valid SQL that no row satisfies. Null values are kept, so a name can be bound
        // to SQL null.
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            args.put((String) kv[i], kv[i + 1] instanceof Collection<?> c && c.isEmpty() ? Collections.singleton(null) : kv[i + 1]);
        }
        return args;
    }

    /**
     * Returns null for an empty list; the query's sort order decides which row counts as first.
     */
    public static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Slices an already loaded list; page is zero-based. With 25 items and pageSize 10, page 2
     * gives items 20 to 24 and page 3 gives an empty page, both reporting a total of 25. A
     * negative page or a pageSize below 1 throws.
     */
    public static <T> Page<T> pageOf(List<T> all, int page, int pageSize) {
        return new PageImpl<>(all.subList(Math.min(page * pageSize, all.size()), Math.min((page + 1) * pageSize, all.size())), PageRequest.of(page, pageSize), all.size());
    }

    /**
     * The where fragment is pasted into the SQL as text, so values must go in as named pairs.
     * Ordering by sort_no then id fixes which row first() returns.
     */
    private List<OrgDTO> orgs(String where, Object... kv) {
        return jdbc.query("select * from sec_org where " + where + " order by sort_no, id", args(kv), ORG);
    }

    /**
     * Same pattern as orgs, on sec_user.
     */
    private List<UserDTO> users(String where, Object... kv) {
        return jdbc.query("select * from sec_user where " + where + " order by sort_no, id", args(kv), USER);
    }

    private static List<Integer> ids(List<OrgDTO> orgs) {
        return orgs.stream().map(OrgDTO::getId).toList();
    }

    /**
     * Drops nulls, such as orgs for which nearest found no match, and keeps the first org per id
     * in encounter order: [A(1), null, B(2), A(1)] becomes [A, B].
     */
    private static List<OrgDTO> distinct(Stream<OrgDTO> orgs) {
        return new ArrayList<>(orgs.filter(Objects::nonNull).collect(Collectors.toMap(OrgDTO::getId, o -> o, (a, b) -> a, LinkedHashMap::new)).values());
    }

    /**
     * Comma-joined full names, each name once even when different orgs share it.
     */
    private static String names(List<OrgDTO> orgs) {
        return orgs.stream().map(OrgDTO::getFullName).distinct().collect(Collectors.joining(","));
    }

    /** Orgs below, level by level */
    private List<OrgDTO> descendants(Collection<Integer> orgIds, int depth, boolean withSelf) {
        // Loads every org once, then searches breadth first: each round adds the orgs whose
        // parentId is in the previous level and that are not yet collected, and those become the
        // next level. With QUERY_LEVEL_ALL the loop ends when a round adds nothing, which also
        // ends a cycle in parent ids; otherwise it runs at most depth rounds. withSelf puts the
        // starting orgs at the front, in getAllOrgs order.
        List<OrgDTO> all = getAllOrgs(), result = new ArrayList<>();
        all.stream().filter(o -> withSelf && orgIds.contains(o.getId())).forEach(result::add);
        Collection<Integer> level = new ArrayList<>(orgIds);
        for (int i = 0; !level.isEmpty() && (depth == Org.QUERY_LEVEL_ALL || i < depth); i++) {
            // Copied into a local that the lambda below can capture, because level is reassigned
            // each round.
            Collection<Integer> parents = level;
            List<OrgDTO> next = all.stream().filter(o -> parents.contains(o.getParentId()) && !result.contains(o)).toList();
            result.addAll(next);
            level = ids(next);
        }
        return result;
    }

    /** 机构链: 顶级机构至本身 */
    private List<OrgDTO> chain(OrgDTO org) {
        LinkedList<OrgDTO> chain = new LinkedList<>();
        // Climbs one getOrg query per ancestor until a parent id finds no org, adding each at the
        // front so the list runs from the top down; a null org gives an empty list.
        for (OrgDTO o = org; o != null; o = getOrg(o.getParentId())) {
            chain.addFirst(o);
        }
        return chain;
    }

    /** 本身或最近的符合条件的上级 */
    private OrgDTO nearest(OrgDTO org, Predicate<OrgDTO> test) {
        List<OrgDTO> chain = chain(org);
        // Reversed so the org itself is tested first, then its parent and so on. With chain
        // [Ministry, Unit, Dept], nearest(Dept, UNIT) returns Unit; the result is null when
        // nothing on the chain passes.
        Collections.reverse(chain);
        return chain.stream().filter(test).findFirst().orElse(null);
    }

    private List<OrgDTO> userOrgs(Integer userId, String loginName, Integer profile) {
        // Either key may be null: user_id = null is never true in SQL, so a null userId matches by
        // loginName only and vice versa. A null profile drops the profile condition.
        return orgs("id in (select org_id from sec_org_user where (user_id = :u or user_id in (select id from sec_user where login_name = :n))" + (profile == null ? "" : " and profile = :p") + ")", "u", userId, "n", loginName, "p", profile);
    }

    /** Chain of the user's first org under orgId, from orgId down */
    private List<OrgDTO> chainIn(Integer userId, Integer orgId) {
        // in holds orgId and all its descendants. The user's first org inside that subtree is
        // chosen and its chain is cut to the part inside it, so the list runs from orgId down to
        // that org. A null orgId disables both filters, giving the whole chain of the user's first
        // org; a user with no org in the subtree gives an empty list.
        List<Integer> in = ids(getOrgsByUnitIdsRecursion(Arrays.asList(orgId)));
        OrgDTO org = first(getUserOrg(userId).stream().filter(o -> orgId == null || in.contains(o.getId())).toList());
        return chain(org).stream().filter(o -> orgId == null || in.contains(o.getId())).toList();
    }

    private List<UserDTO> usersOfOrgs(Collection<Integer> orgIds, String profileTest, Integer profile, boolean normal) {
        // profileTest is an SQL comparison operator pasted into the query and only used when
        // profile is not null; normal adds state = STATE_NORMAL.
        return users("id in (select user_id from sec_org_user where org_id in (:o)" + (profile == null ? "" : " and profile " + profileTest + " :p") + ")" + (normal ? " and state = " + User.STATE_NORMAL : ""), "o", orgIds, "p", profile);
    }

    private String userColumn(String column, String loginName) {
        // Only the column name is pasted in; returns the first value as text, or null when no user
        // has that login name.
        return first(jdbc.queryForList("select " + column + " from sec_user where login_name = :n", args("n", loginName), String.class));
    }

    /** The identity's org, else the first membership */
    private UserDTO withOrg(UserDTO user, OrgDTO org) {
        // Sets orgId, orgGuid and orgName on the user object itself; when org is null and the user
        // has no membership, those fields are left as they were.
        if (user == null) {
            return null;
        }
        OrgDTO identity = org != null ? org : first(getUserOrg(user.getId()));
        if (identity != null) {
            user.setOrgId(identity.getId());
            user.setOrgGuid(identity.getGuid());
            user.setOrgName(identity.getFullName());
        }
        return user;
    }

    private static Integer number(String text) {
        // Accepts only ASCII digits after trimming: " 7 " gives 7, "a1" gives null, and a digit
        // string beyond int range throws NumberFormatException.
        return text.trim().matches("\\d+") ? Integer.valueOf(text.trim()) : null;
    }

    /** Pinyin without tones, or its initials */
    private static String pinyin(String text, String format, boolean initials) {
        // Converts each char through pinyin4j, taking its first reading; a char with no reading,
        // such as a Latin letter or digit, is kept as it is, and initials keeps only the first
        // letter of each piece. Format "UPPERCASE" upper-cases the result and any other value,
        // null included, lower-cases it, so "Ab1" gives "ab1" in both modes.
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            try {
                String[] py = PinyinHelper.toHanyuPinyinStringArray(c, outputFormat);
                String s = py == null || py.length == 0 ? String.valueOf(c) : py[0];
                result.append(initials ? s.substring(0, 1) : s);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalArgumentException(e);
            }
        }
        return "UPPERCASE".equals(format) ? result.toString().toUpperCase() : result.toString().toLowerCase();
    }

    public static int insert(NamedParameterJdbcTemplate jdbc, String table, Object bean) {
        // SimpleJdbcInsert reads the table's columns, inserts the bean properties that match them
        // while leaving the generated id column to the database, and returns the new id.
        return new SimpleJdbcInsert(jdbc.getJdbcTemplate()).withTableName(table).usingGeneratedKeyColumns("id").executeAndReturnKey(new BeanPropertySqlParameterSource(bean)).intValue();
    }

    /** Updates by id every column that the bean has a property for */
    private boolean update(String table, Object bean) {
        // The columns come from the metadata of a query that returns no rows. Each column other
        // than id with a readable bean property becomes col = :property, and a null property still
        // counts, so it writes null. A bean with userName and loginPwd on sec_user gives set
        // user_name = :userName, login_pwd = :loginPwd. Returns true when a row with that id
        // changed.
        BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(bean);
        String set = Arrays.stream(jdbc.getJdbcTemplate().queryForRowSet("select * from " + table + " where 1 = 0").getMetaData().getColumnNames())
                .filter(c -> !c.equalsIgnoreCase("id") && source.hasValue(JdbcUtils.convertUnderscoreNameToPropertyName(c)))
                .map(c -> c + " = :" + JdbcUtils.convertUnderscoreNameToPropertyName(c)).collect(Collectors.joining(", "));
        return jdbc.update("update " + table + " set " + set + " where id = :id", source) > 0;
    }

    /** Sets the state (only from the given states) and publishes an event per user */
    private List<UserDTO> changeState(Collection<String> guids, int state, Function<User, ApplicationEvent> event, Integer... from) {
        // With no from states every listed user is updated, otherwise only users currently in one
        // of them. The update matches guid only, while the reread through getUsers also matches
        // ids; all listed users are reread, including any the from filter left unchanged, and when
        // event is given one event is published for each of them.
        jdbc.update("update sec_user set state = :s where guid in (:g)" + (from.length == 0 ? "" : " and state in (:f)"), args("s", state, "g", guids, "f", Arrays.asList(from)));
        List<UserDTO> users = getUsers(guids);
        if (event != null) {
            users.forEach(u -> publisher.publishEvent(event.apply(u)));
        }
        return users;
    }

    private boolean setPwd(PwdChangeDTO dto, boolean check, boolean reset) {
        // check requires userName and oldPwd to match the stored login name and password, so a
        // wrong old password updates nothing and returns false; reset also zeroes login_fail_count
        // and clears authcode_sent. Every change stamps pwd_change_date, which the expiry check
        // reads. Parameters come from the dto's newPwd, userId, userName and oldPwd properties.
        return jdbc.update("update sec_user set login_pwd = :newPwd, pwd_change_date = current_timestamp" + (reset ? ", login_fail_count = 0, authcode_sent = false" : "")
                + " where id = :userId" + (check ? " and login_name = :userName and login_pwd = :oldPwd" : ""), new BeanPropertySqlParameterSource(dto)) > 0;
    }

    public static TreeNodeDTO node(String id, String parentId, String name, String type, boolean isParent, String ext) {
        TreeNodeDTO node = new TreeNodeDTO();
        node.setId(id);
        node.setParentId(parentId);
        node.setName(name);
        node.setType(type);
        node.setIsParent(isParent);
        node.setExt(ext);
        return node;
    }

    private List<TreeNodeDTO> nodes(List<OrgDTO> orgs) {
        // isParent is true when any org has this org's id as parentId, checked against a fresh
        // full load; the type is the org type as text and ext carries orgType2.
        List<OrgDTO> all = getAllOrgs();
        return orgs.stream().map(o -> node(o.getGuid(), o.getParentGuid(), o.getFullName(), String.valueOf(o.getOrgType()), all.stream().anyMatch(c -> o.getId().equals(c.getParentId())), o.getOrgType2())).toList();
    }

    @Override
    public List<OrgDTO> getAllOrgs() {
        // 1 = 1 fills the where clause that orgs requires, so every org is returned.
        return orgs("1 = 1");
    }

    @Override
    public List<OrgDTO> getAllOrgs(Collection<Integer> query) {
        // A null or empty query returns every org instead of none.
        return query == null || query.isEmpty() ? getAllOrgs() : getOrgs(query);
    }

    @Override
    public OrgDTO getUnit(int userId) {
        return getUserUnit(userId);
    }

    @Override
    public OrgDTO getOrg(Integer orgId) {
        return first(orgs("id = :id", "id", orgId));
    }

    @Override
    public OrgDTO getOrg(String orgGuid) {
        return first(orgs("guid = :g", "g", orgGuid));
    }

    @Override
    public List<OrgDTO> getOrgs(String name) {
        return orgs("full_name = :n", "n", name);
    }

    @Override
    public List<OrgDTO> getOrgsByShortName(String shortName) {
        return orgs("short_name = :n", "n", shortName);
    }

    @Override
    public List<OrgDTO> getOrgsByOrgType2(String orgType2, String remark) {
        // A null remark drops the remark condition.
        return orgs("org_type2 = :t" + (remark == null ? "" : " and remark = :r"), "t", orgType2, "r", remark);
    }

    @Override
    public List<OrgDTO> getOrgsByOrgType2Mark(String orgType2, String org_type2_mark_value) {
        // Children of any org whose org_type2 starts with orgType2, matched as a LIKE prefix, that
        // carry the given org_type2_mark.
        return orgs("parent_id in (select id from sec_org where org_type2 like :t) and org_type2_mark = :m", "t", orgType2 + "%", "m", org_type2_mark_value);
    }

    @Override
    public List<OrgDTO> getOrgsByOrgCode(String orgCode) {
        return orgs("org_code = :c", "c", orgCode);
    }

    @Override
    public List<OrgDTO> getOrgsByOrgType(int orgType) {
        return orgs("org_type = :t", "t", orgType);
    }

    @Override
    public UserDTO getChargeLeader(String id) {
        OrgDTO org = getOrg(id);
        return org == null ? null : getUserByGuid(org.getChargeLeaderGuid());
    }

    @Override
    public List<OrgDTO> listChargeOrgs(String type) {
        return orgs("charge_shared = true" + (type == null ? "" : " and org_type2 = :t"), "t", type);
    }

    @Override
    public List<OrgDTO> getOrgsByRemark(String remark) {
        return orgs("remark = :r", "r", remark);
    }

    @Override
    public Page<OrgDTO> getOrgsByPage(Integer page, Integer pageSize) {
        return pageOf(getAllOrgs(), page, pageSize);
    }

    @Override
    public List<OrgDTO> getOrgChildren(Integer parentOrgId, int queryLevel, int queryType, boolean removeHanged) {
        // Descendants up to queryLevel without the start org, filtered by orgType unless queryType
        // is QUERY_TYPE_ALL, and without hanged orgs when removeHanged is set.
        return descendants(Arrays.asList(parentOrgId), queryLevel, false).stream()
                .filter(o -> (queryType == Org.QUERY_TYPE_ALL || Objects.equals(o.getOrgType(), queryType)) && !(removeHanged && Objects.equals(o.getState(), Org.STATE_HANGED))).toList();
    }

    @Override
    public List<OrgDTO> getOrgs(Collection<Integer> orgIds) {
        return orgs("id in (:ids)", "ids", orgIds);
    }

    @Override
    public List<OrgDTO> getOrgChain(Collection<Integer> orgIds) {
        // Each org's chain from the top, merged so shared ancestors appear once, in the order
        // first reached.
        return distinct(getOrgs(orgIds).stream().flatMap(o -> chain(o).stream()));
    }

    @Override
    public List<OrgDTO> getUnitByOrgIds(Collection<Integer> orgIds) {
        // Nearest unit of each org; orgs with no unit on their chain contribute nothing.
        return distinct(getOrgs(orgIds).stream().map(o -> nearest(o, UNIT)));
    }

    @Override
    public List<OrgDTO> getOrgsByUnitIdsRecursion(List<Integer> unitIds) {
        return descendants(unitIds, Org.QUERY_LEVEL_ALL, true);
    }

    @Override
    public List<OrgDTO> getOrgsByUnitIdsAndStateRecursion(List<Integer> unitIds, Collection<Integer> orgState) {
        // A null or empty orgState keeps every org; otherwise orgs with a null state are dropped.
        return getOrgsByUnitIdsRecursion(unitIds).stream().filter(o -> orgState == null || orgState.isEmpty() || o.getState() != null && orgState.contains(o.getState())).toList();
    }

    @Override
    public String getUserUnitNames(Integer profile, String userLoginName) {
        // Each org is replaced by its nearest unit, or kept when it has none. A user in a
        // department under Unit1 and in a team with no unit gets "Unit1,Team", whereas
        // getUserUnitsName below gives "Unit1".
        return names(userOrgs(null, userLoginName, profile).stream().map(o -> Objects.requireNonNullElse(nearest(o, UNIT), o)).toList());
    }

    @Override
    public String getUserUnitsName(Integer profile, String userLoginName) {
        List<OrgDTO> orgs = userOrgs(null, userLoginName, profile), units = distinct(orgs.stream().map(o -> nearest(o, UNIT)));
        // Falls back to the raw orgs only when none of them has a unit on its chain.
        return names(units.isEmpty() ? orgs : units);
    }

    @Override
    public List<OrgDTO> getOfficesOfParents(Integer... parentIds) {
        // For each org, its nearest unit followed by the org itself, deduplicated by id, so an org
        // that is its own unit appears once.
        return distinct(getOrgs(Arrays.asList(parentIds)).stream().flatMap(o -> Stream.of(nearest(o, UNIT), o)));
    }

    @Override
    public List<OrgDTO> getUserFirstUnitInUnit(Integer currentUserId, Integer paramOrgId) {
        List<OrgDTO> chain = chainIn(currentUserId, paramOrgId);
        // Takes the last unit on the chain, the one closest to the user's org; with no unit there,
        // the user's org itself, and an empty list when the user has no org under paramOrgId.
        return chain.isEmpty() ? List.of() : List.of(chain.stream().filter(UNIT).reduce((a, b) -> b).orElse(chain.get(chain.size() - 1)));
    }

    @Override
    public List<OrgDTO> getUserDirectUnitInUnit(Integer currentUserId, Integer paramOrgId) {
        // The chain starts at paramOrgId, so skipping it leaves the org one level below on the
        // user's path; empty when the user's org is paramOrgId itself, and with a null paramOrgId
        // nothing is skipped and the top org is returned.
        return chainIn(currentUserId, paramOrgId).stream().filter(o -> !o.getId().equals(paramOrgId)).limit(1).toList();
    }

    @Override
    public boolean updateUser(UserDTO dto) {
        // Writes every sec_user column that UserDTO has a property for, nulls included, by id.
        return update("sec_user", dto);
    }

    @Override
    public void lockUser(String userId) {
        // The argument is matched against guid.
        jdbc.update("update sec_user set is_locked = true where guid = :g", args("g", userId));
    }

    @Override
    public List<OrgDTO> getBureau(int userId) {
        // Nearest org belonging to the ministry for each of the user's orgs, deduplicated.
        return distinct(getUserOrg(userId).stream().map(o -> nearest(o, BUREAU)));
    }

    @Override
    public List<OrgDTO> getAllBureau() {
        return orgs("belong_type = " + Org.BELONGTYPE_MINISTRY);
    }

    @Override
    public OrgDTO getMainBureau() {
        // First bureau by sort_no then id, or null when there is none.
        return first(getAllBureau());
    }

    @Override
    public OrgDTO getMainBureau(Collection<Integer> orgIdList) {
        // Null ids are removed; with none left the overall main bureau is returned, otherwise the
        // first bureau found above the given orgs, in their sort order.
        List<Integer> orgIds = orgIdList == null ? List.of() : orgIdList.stream().filter(Objects::nonNull).toList();
        return orgIds.isEmpty() ? getMainBureau() : first(distinct(getOrgs(orgIds).stream().map(o -> nearest(o, BUREAU))));
    }

    @Override
    public List<OrgDTO> getOrgByBureau(int bureauId) {
        // All unit-type orgs below the bureau at any depth, hanged ones included.
        return getOrgChildren(bureauId, Org.QUERY_LEVEL_ALL, Org.TYPE_UNIT, false);
    }

    @Override
    public List<OrgDTO> getUserOrg(Integer userId) {
        return userOrgs(userId, null, null);
    }

    @Override
    public List<TreeNodeDTO> getLazyTreeByOrgId(int orgId) {
        // Direct children only, as tree nodes.
        return nodes(getOrgChildren(orgId, Org.QUERY_LEVEL_ONE, Org.QUERY_TYPE_ALL, false));
    }

    @Override
    public List<TreeNodeDTO> getExtOrgTree(String parentOrgGuid, Collection orgNames, int queryOrgType) {
        // A null, empty or unknown guid falls back to the children of Org.ROOT_INT. A child is
        // kept when queryOrgType is QUERY_TYPE_ALL, when its type matches, or when its full name
        // is in orgNames.
        OrgDTO parent = parentOrgGuid == null || parentOrgGuid.isEmpty() ? null : getOrg(parentOrgGuid);
        return nodes(getOrgChildren(parent == null ? Org.ROOT_INT : parent.getId(), Org.QUERY_LEVEL_ONE, Org.QUERY_TYPE_ALL, false).stream()
                .filter(o -> queryOrgType == Org.QUERY_TYPE_ALL || Objects.equals(o.getOrgType(), queryOrgType) || orgNames != null && orgNames.contains(o.getFullName())).toList());
    }

    @Override
    public List<UserDTO> getAllUsers() {
        return users("1 = 1");
    }

    @Override
    public UserDTO getUser(int userId) {
        return first(users("id = :id", "id", userId));
    }

    @Override
    public List<RoleDTO> getPostOfUserByGuid(String userGuid) {
        // Roles the user belongs to directly as a user member, matched by guid.
        return jdbc.query("select * from sec_role where guid in (select role_guid from sec_role_member where member_type = " + RoleMember.MEMBER_TYPE_USER + " and member_guid = :g) order by sort_no, id", args("g", userGuid), new BeanPropertyRowMapper<>(RoleDTO.class));
    }

    @Override
    public List<RoleDTO> getPostOfUserByLoginName(String loginName) {
        UserDTO user = getUserByLoginName(loginName);
        return user == null ? List.of() : getPostOfUserByGuid(user.getGuid());
    }

    @Override
    public UserDTO getUserByGuid(String userGuid) {
        return first(users("guid = :g", "g", userGuid));
    }

    @Override
    public UserDTO getUserByLoginName(String loginName) {
        return first(users("login_name = :n", "n", loginName));
    }

    @Override
    public UserDTO getUserWithEmail(String emailAddress) {
        return first(users("email = :e", "e", emailAddress));
    }

    @Override
    public List<UserDTO> getUsers(Collection userIds) {
        // Keys are compared as text against both id and guid, so a list may mix numeric ids and
        // guids; an empty list matches nothing.
        return users("cast(id as varchar) in (:k) or guid in (:k)", "k", userIds.stream().map(String::valueOf).toList());
    }

    @Override
    public UserDTO getUserByLoginNameWithStrategy(String loginName) {
        return getUserFuzzilyWithStrategy(loginName, null);
    }

    @Override
    public UserDTO getUserFuzzilyWithStrategy(String keyword) {
        UserDTO user = getUserFuzzilyWithStrategy(keyword, null);
        if (user != null) {
            return user;
        }
        String[] parts = keyword.split(",");
        for (UserDTO u : users("(user_name = :n or job_number = :n) and state <> " + User.STATE_HANGED, "n", parts[0].trim())) {
            OrgDTO org = parts.length < 2 ? null : first(getUserOrg(u.getId()).stream().filter(o -> parts[1].trim().equals(o.getFullName())).toList());
            if (parts.length < 2 || org != null) {
                return withOrg(u, org);
            }
        }
        return withOrg(first(users("user_name like :k or login_name like :k", "k", "%" + parts[0].trim() + "%")), null);
    }

    @Override
    public UserDTO getUserFuzzilyWithStrategy(String loginName, Boolean expectedLoginStrategy) {
        // Two parts are read as userId,orgId and both must be digits, otherwise null; the given
        // org becomes the identity even without membership, and an unknown org falls back to the
        // first membership. A single part is looked up both as a login name and as an id.
        String[] parts = loginName.split(",");
        if (parts.length > 1) {
            Integer userId = number(parts[0]), orgId = number(parts[1]);
            return userId == null || orgId == null ? null : withOrg(getUser(userId), getOrg(orgId));
        }
        Integer userId = number(loginName);
        UserDTO byLoginName = getUserByLoginName(loginName), byId = userId == null ? null : getUser(userId);
        boolean idFirst = expectedLoginStrategy != null ? expectedLoginStrategy : stratify;
        // The id match wins when idFirst is set and it exists, or when no login name matches. If
        // "1001" is user X's login name and user Y's id, the result is X when idFirst is false and
        // Y when it is true.
        return withOrg(idFirst && byId != null || byLoginName == null ? byId : byLoginName, null);
    }

    @Override
    public Page<UserDTO> searchUser(int page, int pageSize, Integer orgId, String name, Collection<String> userStates) {
        // Defaults to normal users; given states are parsed as integers, so a non-numeric state
        // throws. Name matches as a substring, and all matching users are loaded before paging.
        List<Integer> states = userStates == null || userStates.isEmpty() ? List.of(User.STATE_NORMAL) : userStates.stream().map(Integer::valueOf).toList();
        return pageOf(users("state in (:s)" + (orgId == null ? "" : " and id in (select user_id from sec_org_user where org_id = :o)") + (name == null ? "" : " and user_name like :n"),
                "s", states, "o", orgId, "n", "%" + name + "%"), page, pageSize);
    }

    @Override
    public String getUserName(String loginName) {
        return userColumn("user_name", loginName);
    }

    @Override
    public String getLoginPwdOfUserByLoginName(String loginName) {
        return userColumn("login_pwd", loginName);
    }

    @Override
    public String getSignPwdOfUserByLoginName(String loginName) {
        return userColumn("sign_pwd", loginName);
    }

    @Override
    public List<UserDTO> getUsersByOrgId(Integer orgId, Integer profile) {
        // Members of the org and all its descendants, with the profile equal to the given one when
        // it is not null.
        return usersOfOrgs(ids(getOrgsByUnitIdsRecursion(Arrays.asList(orgId))), "=", profile, false);
    }

    @Override
    public List<UserDTO> listNormalUsersByOrgIdAndType(Integer profile, Integer orgId) {
        // Same, limited to normal users.
        return usersOfOrgs(ids(getOrgsByUnitIdsRecursion(Arrays.asList(orgId))), "=", profile, true);
    }

    @Override
    public List<UserDTO> getUsersByOrg(Integer orgId, int profile) {
        // Only direct members of this org whose profile differs from the given one, a null profile
        // counting as different: with profile 1, memberships with 2 or null match.
        return usersOfOrgs(Arrays.asList(orgId), "is distinct from", profile, false);
    }

    @Override
    public boolean changePwd(PwdChangeDTO pwdChangeDTO) {
        // Requires the old password and leaves the counters alone.
        return setPwd(pwdChangeDTO, true, false);
    }

    @Override
    public boolean forceChangePwd(PwdChangeDTO pwdChangeDTO) {
        // Checks the old password and also resets the fail count and authcode flag.
        return forceChangePwd(pwdChangeDTO, true);
    }

    @Override
    public boolean forceChangePwd(PwdChangeDTO pwdChangeDTO, boolean chkPwdExists) {
        // With chkPwdExists false the update matches userId alone.
        return setPwd(pwdChangeDTO, chkPwdExists, true);
    }

    @Override
    public List<OrgDTO> getOrgsByUserId(int userId) {
        return getUserOrg(userId);
    }

    @Override
    public List<UserDTO> getUsersByUnitIdsRecursion(List<Integer> unitIds) {
        // Members of the given orgs and everything below them, any profile and state.
        return usersOfOrgs(ids(getOrgsByUnitIdsRecursion(unitIds)), null, null, false);
    }

    @Override
    public List<UserDTO> listNormalUsersByOrgIdsRecursive(List<Integer> orgIds) {
        return usersOfOrgs(ids(getOrgsByUnitIdsRecursion(orgIds)), null, null, true);
    }

    @Override
    public List<OrgDTO> getUserUnit(Integer userId, String userLoginName) {
        // Nearest unit of each membership, deduplicated; orgs without a unit are dropped.
        return distinct(getUserOrg(userId, userLoginName).stream().map(o -> nearest(o, UNIT)));
    }

    @Override
    public List<OrgDTO> getUserOrg(Integer userId, String userLoginName) {
        return userOrgs(userId, userLoginName, null);
    }

    @Override
    public List<UserDTO> getOrgUsers(Collection<Integer> orgIds) {
        return usersOfOrgs(orgIds, null, null, false);
    }

    @Override
    public List<UserDTO> listNormalUsersByOrgIds(Collection<Integer> orgIds) {
        return usersOfOrgs(orgIds, null, null, true);
    }

    @Override
    public OrgDTO getUserUnit(Integer userId) {
        // First of those units in membership order, or null.
        return first(getUserUnit(userId, null));
    }

    @Override
    public List<OrgDTO> getUserUnits(Integer userId) {
        // For a membership that is itself a unit, every unit on its chain from the top; otherwise
        // only the nearest unit. A user in Unit2 under Unit1 gets [Unit1, Unit2], while one in a
        // department under Unit2 gets [Unit2].
        return distinct(getUserOrg(userId).stream().flatMap(o -> UNIT.test(o) ? chain(o).stream().filter(UNIT) : Stream.of(nearest(o, UNIT))));
    }

    @Override
    public boolean isUserAvailable(String loginName) {
        // Needs a normal state and is_locked not true, so a null lock flag counts as unlocked.
        return !users("login_name = :n and state = " + User.STATE_NORMAL + " and is_locked is not true", "n", loginName).isEmpty();
    }

    @Override
    public boolean isLoginPasswordExpiredByUserLoginName(String userLoginName) {
        Date changed = first(jdbc.queryForList("select pwd_change_date from sec_user where login_name = :n", args("n", userLoginName), Date.class));
        // A missing user or date counts as expired. The long literal keeps the product from
        // overflowing: 90 days is 7,776,000,000 ms, beyond int range.
        return changed == null || changed.getTime() < System.currentTimeMillis() - pwdValidDays * 86400000L;
    }

    @Override
    public boolean ifNotSendLoginAuthcodeByLoginName(String userLoginName) {
        // True when the user has an email and authcode_sent is not true, null counting as not
        // sent.
        return !users("login_name = :n and email is not null and authcode_sent is not true", "n", userLoginName).isEmpty();
    }

    @Override
    public boolean sendAuthcodeByLoginName(String userLoginName, String emailAddr) {
        // Sets the flag only when the email matches the stored one; a reset through setPwd clears
        // it again.
        return jdbc.update("update sec_user set authcode_sent = true where login_name = :n and email = :e", args("n", userLoginName, "e", emailAddr)) > 0;
    }

    @Override
    public void setLoginFailCount(String loginName, int failCount) {
        jdbc.update("update sec_user set login_fail_count = :c where login_name = :n", args("c", failCount, "n", loginName));
    }

    @Override
    public List<OrgDTO> getRegionalDepartmentOfUser(String loginName) {
        // Only memberships of type Org.TYPE_DEPT.
        return getUserOrg(null, loginName).stream().filter(o -> Objects.equals(o.getOrgType(), Org.TYPE_DEPT)).toList();
    }

    @Override
    public OrgDTO addOrg(OrgDTO param, String pyFormat, String pinyinFormat) {
        // Fills missing fields before the insert. parentGuid is derived before parentId, so with
        // both null the org goes under Org.ROOT and then gets Org.ROOT_INT; a non-root parent must
        // exist, since its guid or id is read from getOrg's result. The full name's pinyin uses
        // pinyinFormat and its initials use pyFormat.
        if (param.getGuid() == null) {
            param.setGuid(UUID.randomUUID().toString());
        }
        if (param.getCreateDate() == null) {
            param.setCreateDate(new Date());
        }
        if (param.getParentGuid() == null) {
            param.setParentGuid(param.getParentId() == null || param.getParentId() == Org.ROOT_INT ? Org.ROOT : getOrg(param.getParentId()).getGuid());
        }
        if (param.getParentId() == null) {
            param.setParentId(Org.ROOT.equals(param.getParentGuid()) ? Org.ROOT_INT : getOrg(param.getParentGuid()).getId());
        }
        if (param.getPy() == null || param.getPy().isEmpty()) {
            param.setPy(pinyin(param.getFullName(), pinyinFormat, false));
        }
        if (param.getPyInitials() == null || param.getPyInitials().isEmpty()) {
            param.setPyInitials(pinyin(param.getFullName(), pyFormat, true));
        }
        // The generated id is written back into param, which is returned.
        param.setId(insert(jdbc, "sec_org", param));
        return param;
    }

    @Override
    public boolean updateOrg(OrgDTO param, String... ignoreProperties) {
        // Finds the stored org by id, or by guid when id is null. copyProperties copies every
        // property not in ignoreProperties, nulls included, so only ignored fields keep their
        // stored values in the full-row update.
        OrgDTO org = param.getId() != null ? getOrg(param.getId()) : getOrg(param.getGuid());
        if (org == null) {
            return false;
        }
        BeanUtils.copyProperties(param, org, ignoreProperties);
        return update("sec_org", org);
    }

    @Override
    public boolean deleteOrgById(int id) {
        return jdbc.update("delete from sec_org where id = :id", args("id", id)) > 0;
    }

    @Override
    public boolean deleteOrgByGuid(String guid) {
        return jdbc.update("delete from sec_org where guid = :g", args("g", guid)) > 0;
    }

    @Override
    public void hangupOrgById(int orgId) {
        hangOrgById(orgId);
    }

    @Override
    public void hangOrgById(int orgId) {
        jdbc.update("update sec_org set state = :s where id = :id", args("s", Org.STATE_HANGED, "id", orgId));
    }

    @Override
    public void hangupOrgByGuid(String orgGuid) {
        hangOrgByGuid(orgGuid);
    }

    @Override
    public void hangOrgByGuid(String orgGuid) {
        jdbc.update("update sec_org set state = :s where guid = :g", args("s", Org.STATE_HANGED, "g", orgGuid));
    }

    @Override
    public UserDTO addUser(UserDTO param, String pinyinFormat) {
        // Fills guid, createDate and py as addOrg does, without initials; after the insert a set
        // orgGuid adds a membership with null profile. No event is published.
        if (param.getGuid() == null) {
            param.setGuid(UUID.randomUUID().toString());
        }
        if (param.getCreateDate() == null) {
            param.setCreateDate(new Date());
        }
        if (param.getPy() == null || param.getPy().isEmpty()) {
            param.setPy(pinyin(param.getUserName(), pinyinFormat, false));
        }
        param.setId(insert(jdbc, "sec_user", param));
        if (param.getOrgGuid() != null) {
            addUsersToOrg(param.getOrgGuid(), List.of(param.getGuid()));
        }
        return param;
    }

    @Override
    public UserDTO registerUser(UserDTO user) {
        // Forces the register-committed state, overwriting any state passed in; the null format
        // lower-cases the pinyin.
        user.setState(User.STATE_REGISTER_COMMITTED);
        return addUser(user, null);
    }

    @Override
    public UserDTO activateUser(String userGuid) {
        // Moves the user to normal from any state without an event; returns the reread user or
        // null.
        return first(changeState(List.of(userGuid), User.STATE_NORMAL, null));
    }

    @Override
    public void addUsersToOrg(String orgGuid, List<String> userGuids) {
        // Keeps existing memberships and adds ones with null profile, without events.
        jdbc.update(JOIN, args("o", orgGuid, "u", userGuids, "p", null));
    }

    @Override
    public void addUsersToOrg(String orgGuid, List<String> userGuids, Integer profile) {
        // Deletes every membership of these users in any org before joining this one, so it moves
        // them; then a UserTransferInEvent is published per user.
        Map<String, Object> args = args("o", orgGuid, "u", userGuids, "p", profile);
        jdbc.update("delete from sec_org_user where user_id in (select id from sec_user where guid in (:u))", args);
        jdbc.update(JOIN, args);
        getUsers(userGuids).forEach(u -> publisher.publishEvent(new UserTransferInEvent(u)));
    }

    @Override
    public void modifyOrgUser(OrgUserDTO orgUser) {
        // Updates the row by its id; the result is ignored.
        update("sec_org_user", orgUser);
    }

    @Override
    public boolean existByLoginName(String loginName) {
        return getUserByLoginName(loginName) != null;
    }

    @Override
    public void hangupUser(List<String> guids) {
        hangUser(guids);
    }

    @Override
    public void hangUser(List<String> guids) {
        // From any state, with a UserHangedEvent per user.
        changeState(guids, User.STATE_HANGED, UserHangedEvent::new);
    }

    @Override
    public void dimissionUser(List<String> guids) {
        changeState(guids, User.STATE_DEPARTED, UserDepartedEvent::new);
    }

    @Override
    public void retireUser(List<String> guids) {
        changeState(guids, User.STATE_RETIRED, UserRetiredEvent::new);
    }

    @Override
    public void recoverUser(List<String> guids) {
        // Only hanged or departed users become normal; others keep their state, and no event is
        // sent.
        changeState(guids, User.STATE_NORMAL, null, User.STATE_HANGED, User.STATE_DEPARTED);
    }

    @Override
    public void recoverDepartedUser(List<String> guids) {
        changeState(guids, User.STATE_NORMAL, null, User.STATE_DEPARTED);
    }

    @Override
    public void recoverHangedUser(List<String> guids) {
        changeState(guids, User.STATE_NORMAL, null, User.STATE_HANGED);
    }

    @Override
    public void recoverRetiredUser(List<String> userIdList) {
        changeState(userIdList, User.STATE_NORMAL, null, User.STATE_RETIRED);
    }

    @Override
    public void transferOutUser(String userId) {
        // The update matches the argument against guid; a UserTransferredEvent is published.
        changeState(List.of(userId), User.STATE_TRANSFERRED, UserTransferredEvent::new);
    }

    @Override
    public boolean existsMobilephone(String mobilephone) {
        return !users("mobilephone = :m", "m", mobilephone).isEmpty();
    }

    @Override
    public List<RealmDTO> getAllRealms() {
        return jdbc.query("select * from sec_realm order by id", new BeanPropertyRowMapper<>(RealmDTO.class));
    }

    @Override
    public List<OrgDTO> listUnitOfRealmByGuid(String realmGuid) {
        // Orgs named by the realm's org_guid rows, together with all their descendants, then units
        // only.
        return getOrgsByUnitIdsRecursion(ids(orgs("guid in (select org_guid from sec_realm where guid = :r)", "r", realmGuid))).stream().filter(UNIT).toList();
    }

    @Override
    public List<UserSecretKey> getUserSecretKeysByUserGuid(String userGuid) {
        return jdbc.query("select * from sec_user_secret_key where user_guid = :g order by id", args("g", userGuid), new BeanPropertyRowMapper<>(UserSecretKey.class));
    }

    @Override
    public User leaveUserByGuid(String guid) {
        // Same state change as departUserByGuid but publishes UserLeftEvent; returns the reread
        // user or null.
        return first(changeState(List.of(guid), User.STATE_DEPARTED, UserLeftEvent::new));
    }

    @Override
    public User departUserByGuid(String guid) {
        return first(changeState(List.of(guid), User.STATE_DEPARTED, UserDepartedEvent::new));
    }

    @Override
    public void deleteUsersOfOrg(String parentId, List<String> userIds) {
        // parentId is an org guid; only memberships in that org are removed.
        jdbc.update("delete from sec_org_user where org_id in (select id from sec_org where guid = :o) and user_id in (select id from sec_user where guid in (:u))", args("o", parentId, "u", userIds));
    }
}
