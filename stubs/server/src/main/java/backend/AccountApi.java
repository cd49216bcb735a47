// Stand-in for the app's backend: the account endpoints (login by account or SMS code, the user behind a token,
// SMS codes, area/city/school/grade/class lists, joining by invitation code, registration, new roles, re-applying,
// password reset and change, login from an outside platform's token).
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.School;
import backend.Store.SchoolClass;
import backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public class AccountApi {

    private static final String P = "StartRegisterUser_";

    public static void register(BackendServer server) {
        Store st = server.store();
        server.on(P + "loginNewRole.do", req -> login(st, req));
        server.on(P + "loginNew.do", req -> login(st, req));
        server.on(P + "getUserInfoByToken.do", req -> {
            User u = st.byToken(req.token);
            return u == null ? fail("登录已失效，请重新登录") : ok(userInfo(st, u, null));
        });
        server.on(P + "getVerifyCode.do", req -> sendCode(st, req));
        server.on(P + "checkVerifyCode.do", req -> {
            String phone = req.str("mobile");
            if (!st.codeMatches(phone, req.get("verifyCode"))) {
                return fail("验证码错误");
            }
            st.verifiedPhones.add(phone);
            return ok(null, "验证成功");
        });
        server.on("StartOrganization_getAreaConfig.do", req -> {
            if (!st.areaId.equals(req.get("areaId"))) {
                return fail("没有该地区的配置");
            }
            return ok(map("showstatus", "0", "showname", st.province, "showurl", "", "showbar", "0"));
        });
        server.on(P + "queryCityList.do", req -> ok(List.of(map("name", st.province,
                "cityList", List.of(map("name", st.city))))));
        server.on(P + "querySchoolList.do", req -> {
            List<Object> list = new ArrayList<>();
            for (School s : st.schools.values()) {
                if (same(req.get("province"), s.province) && same(req.get("city"), s.city) && same(req.get("area"), s.area)
                        && s.name.contains(req.str("schoolName"))) {
                    list.add(map("id", s.id, "code", s.code, "organizationName", s.name, "imgMaxPath", ""));
                }
            }
            return ok(list);
        });
        server.on(P + "queryGradeByNamespace.do", req -> {
            if (!st.schools.containsKey(req.str("namespace"))) {
                return fail("学校不存在");
            }
            TreeSet<Integer> grades = new TreeSet<>();
            for (SchoolClass c : st.classes.values()) {
                if (c.schoolId.equals(req.get("namespace"))) {
                    grades.add(Integer.parseInt(c.grade));
                }
            }
            List<String> list = new ArrayList<>();
            grades.forEach(g -> list.add(String.valueOf(g)));
            return ok(list);
        });
        server.on(P + "queryClassList.do", req -> {
            List<Object> list = new ArrayList<>();
            for (SchoolClass c : st.classes.values()) {
                if (c.schoolId.equals(req.get("namespace"))
                        && (req.get("grade") == null || c.grade.equals(req.get("grade")) || Store.gradeName(c.grade).equals(req.get("grade")))) {
                    list.add(map("id", c.id, "code", c.code, "grade", Store.gradeName(c.grade), "className", c.name, "imgMinPath", ""));
                }
            }
            return ok(list);
        });
        server.on(P + "joinClassOrSchool.do", req -> {
            if ("2".equals(req.get("joinType"))) {
                School s = st.schoolByCode(req.get("theCode"));
                return s == null ? fail("学校代码不存在，请核对后重新输入") : ok(map("id", s.id, "organizationName", s.name));
            }
            SchoolClass c = st.classByCode(req.get("theCode"));
            if (c == null) {
                return fail("班级代码不存在，请核对后重新输入");
            }
            return ok(map("id", c.id, "schoolName", st.schools.get(c.schoolId).name, "grade", Store.gradeName(c.grade),
                    "className", c.name, "namespace", c.schoolId));
        });
        server.on(P + "checkNameByUser.do", req -> {
            SchoolClass c = classOf(st, req);
            if (c == null) {
                return fail("班级不存在");
            }
            List<Object> same = new ArrayList<>();
            for (User u : st.users.values()) {
                if ("student".equals(u.role) && c.id.equals(u.classId) && u.name.equals(req.str("studentName").trim())) {
                    same.add(map("studentName", u.name, "phone", u.phone));
                }
            }
            return same.isEmpty() ? ok(null) : fail("班级中已有同名学生", same);
        });
        server.on(P + "regUserInfo.do", req -> registerUser(st, req));
        server.on(P + "createNewRole.do", req -> createNewRole(st, req));
        server.on(P + "changeApply.do", req -> {
            User u = st.users.get(req.str("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if ("2".equals(req.get("joinType"))) {
                School s = st.schoolByCode(req.get("theCode"));
                if (s == null) {
                    return fail("学校代码不存在，请核对后重新输入");
                }
                u.orgId = s.id;
                u.classId = "";
            } else {
                SchoolClass c = st.classByCode(req.get("theCode"));
                if (c == null) {
                    return fail("班级代码不存在，请核对后重新输入");
                }
                u.orgId = c.schoolId;
                u.classId = c.id;
            }
            u.status = "0";
            return ok(null, "申请已提交，请等待审核");
        });
        server.on(P + "getUserListInfoByPhone.do", req -> {
            List<Object> list = new ArrayList<>();
            for (User u : st.byPhone(req.get("phone"))) {
                if (Store.roleMatches(req.get("role"), u.role)) {
                    list.add(map("userId", u.userId, "name", u.name, "phone", u.phone, "role", u.role));
                }
            }
            return ok(list);
        });
        server.on(P + "setPasswordByPhone.do", req -> {
            User u = st.users.get(req.str("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (!st.verifiedPhones.contains(u.phone)) {
                return fail("请先验证手机号");
            }
            String p1 = decrypt(req.get("password1"));
            if (p1 == null || !p1.equals(decrypt(req.get("password2")))) {
                return fail("两次输入的密码不一致");
            }
            u.password = p1;
            st.verifiedPhones.remove(u.phone);
            return ok(null, "密码已重置");
        });
        server.on(P + "setPasswordByUserId.do", req -> {
            User u = st.byToken(req.token);
            if (u == null || !u.userId.equals(req.get("userId"))) {
                return fail("登录已失效，请重新登录");
            }
            if (!u.password.equals(decrypt(req.get("password")))) {
                return fail("原密码错误");
            }
            String p1 = decrypt(req.get("password1"));
            if (p1 == null || p1.length() < 6 || !p1.equals(decrypt(req.get("password2")))) {
                return fail("新密码不符合要求");
            }
            u.password = p1;
            return ok(null, "修改成功");
        });
        server.on("PopUp_queryWhtyUserInfo.do", req -> {
            String[] outside = st.externalTokens.get(req.str("token"));
            if (outside == null) {
                return fail("登录信息无效");
            }
            User u = outside[1] == null ? null : st.users.get(outside[1]);
            List<Object> user = new ArrayList<>();
            if (u != null) {
                user.add(userInfo(st, u, st.newToken(u)));
            }
            return ok(map("user", user, "data", map("name", outside[0])));
        });
    }

    /** loginType 1: account (or phone) + password; 2 (0 on the old path): phone + SMS code. */
    private static Reply login(Store st, Req req) {
        boolean byCode = !"1".equals(req.get("loginType"));
        List<User> found = new ArrayList<>();
        String phone = req.str("phone");
        if (byCode) {
            found.addAll(st.byPhone(phone));
            if (found.isEmpty()) {
                return fail("该手机号未注册");
            }
            if (!st.codeMatches(phone, req.get("dynamicCode"))) {
                return fail("验证码错误");
            }
        } else {
            String account = req.str("regUserName");
            for (User u : st.users.values()) {
                if (account.equals(u.regUserName) || account.equals(u.phone)) {
                    found.add(u);
                }
            }
            if (found.isEmpty()) {
                return fail("账号不存在");
            }
            String password = decrypt(req.get("password"));
            found.removeIf(u -> !u.password.equals(password));
            if (found.isEmpty()) {
                return fail("密码错误");
            }
        }
        String userId = req.get("userId");
        if (userId != null && !userId.isEmpty()) {
            found.removeIf(u -> !u.userId.equals(userId));
        } else {
            found.removeIf(u -> !Store.roleMatches(req.get("role"), u.role));
        }
        if (found.isEmpty()) {
            return fail("该账号没有所选的身份");
        }
        if (found.size() > 1) {
            List<Object> repeat = new ArrayList<>();
            for (User u : found) {
                repeat.add(loginUserInfo(st, u));
            }
            return ok(map("repeatUserList", repeat));
        }
        if (byCode) {
            st.codes.remove(phone);
        }
        return ok(map("token", st.newToken(found.get(0))));
    }

    /** GET (login, forgot password): any valid phone, or one with an account of the given role; POST (the
     * registration screen): only a phone not yet registered. */
    private static Reply sendCode(Store st, Req req) {
        String phone = req.str("mobile");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        List<User> users = st.byPhone(phone);
        if ("POST".equals(req.method) && !users.isEmpty()) {
            return fail("该手机号已注册");
        }
        if (req.get("role") != null && users.stream().noneMatch(u -> Store.roleMatches(req.get("role"), u.role))) {
            return fail("该手机号未注册");
        }
        st.sendCode(phone);
        return ok(null, "验证码已发送");
    }

    /** A new account: a student and its parent (given familyRelation), else a teacher of the school. */
    private static Reply registerUser(Store st, Req req) {
        String phone = req.str("phone");
        if (!st.codeMatches(phone, req.get("verifyCode"))) {
            return fail("验证码错误");
        }
        if (!st.byPhone(phone).isEmpty()) {
            return fail("该手机号已注册");
        }
        String password = decrypt(req.get("password"));
        if (password == null || password.length() < 6) {
            return fail("密码格式不正确");
        }
        List<Object> created = new ArrayList<>();
        if (req.get("familyRelation") != null) {
            SchoolClass c = classOf(st, req);
            if (c == null) {
                return fail("班级不存在");
            }
            User child = student(st, req, c, phone, password, "y".equals(req.get("hasRight")) ? "1" : "0");
            User parent = st.newUser("parent", req.str("parentName"), phone);
            parent.password = password;
            parent.familyRelation = req.str("familyRelation");
            parent.childIds.add(child.userId);
            created.add(loginUserInfo(st, parent));
            created.add(loginUserInfo(st, child));
        } else {
            School s = st.schools.get(req.str("namespace"));
            if (s == null) {
                return fail("学校不存在");
            }
            User teacher = teacher(st, req, s, phone, password);
            created.add(loginUserInfo(st, teacher));
        }
        st.codes.remove(phone);
        return ok(created, "注册成功");
    }

    /** A logged-in user adds a role: a child in a class (joinType 0), or teacher of a school (joinType 1). */
    private static Reply createNewRole(Store st, Req req) {
        User owner = st.users.get(req.str("userId"));
        if (owner == null) {
            return fail("用户不存在");
        }
        User added;
        if ("1".equals(req.get("joinType"))) {
            School s = st.schools.get(req.str("namespace"));
            s = s != null ? s : st.schoolByCode(req.get("theCode"));
            if (s == null) {
                return fail("学校不存在");
            }
            added = teacher(st, req, s, owner.phone, owner.password);
        } else {
            SchoolClass c = classOf(st, req);
            if (c == null) {
                return fail("班级不存在");
            }
            User parent = "parent".equals(owner.role) ? owner : null;
            for (User u : st.byPhone(owner.phone)) {
                parent = parent == null && "parent".equals(u.role) ? u : parent;
            }
            if (parent == null) {
                parent = st.newUser("parent", req.str("name"), owner.phone);
                parent.password = owner.password;
                parent.familyRelation = req.str("familyRelation");
            }
            added = student(st, req, c, owner.phone, owner.password, "0");
            added.name = req.str("studentName");
            parent.childIds.add(added.userId);
        }
        added.regUserName = owner.regUserName;
        return ok(List.of(loginUserInfo(st, added)), "申请已提交，请等待审核");
    }

    private static User student(Store st, Req req, SchoolClass c, String phone, String password, String status) {
        User child = st.newUser("student", req.str("name"), phone);
        child.password = password;
        child.orgId = c.schoolId;
        child.classId = c.id;
        child.sex = req.str("sex");
        child.birthday = req.str("birthday");
        child.studentCode = req.str("studentCode");
        child.status = status;
        return child;
    }

    private static User teacher(Store st, Req req, School s, String phone, String password) {
        User teacher = st.newUser("teacher", req.str("name"), phone);
        teacher.password = password;
        teacher.orgId = s.id;
        teacher.sex = req.str("sex");
        teacher.birthday = req.str("birthday");
        teacher.status = "0";
        return teacher;
    }

    private static SchoolClass classOf(Store st, Req req) {
        SchoolClass c = st.classes.get(req.str("classId"));
        return c != null ? c : st.classByCode(req.get("theCode"));
    }

    /** A row of a choice of accounts (LoginUserInfo). */
    private static Map<String, Object> loginUserInfo(Store st, User u) {
        School s = st.schools.get(u.orgId);
        SchoolClass c = st.classes.get(u.classId);
        return map("userId", u.userId, "role", u.role, "name", u.name, "phone", u.phone, "userName", u.name,
                "orgId", u.orgId, "orgName", s == null ? "" : s.name,
                "grade", c == null ? "" : Store.gradeName(c.grade), "className", c == null ? "" : c.name);
    }

    /** The user behind a token (GetUserInfoByTokenRsp), a parent with its children. */
    private static Map<String, Object> userInfo(Store st, User u, String token) {
        List<Object> children = new ArrayList<>();
        for (String id : u.childIds) {
            User child = st.users.get(id);
            School s = st.schools.get(child.orgId);
            SchoolClass c = st.classes.get(child.classId);
            children.add(map("studentId", child.userId, "studentName", child.name, "studentPhotoMin", "",
                    "sex", child.sex, "birthday", child.birthday, "className", c == null ? "" : c.name,
                    "classId", child.classId, "grade", c == null ? "" : Store.gradeName(c.grade),
                    "orgId", child.orgId, "organizationName", s == null ? "" : s.name, "status", child.status,
                    "isVip", VipApi.isVip(child) ? "y" : "n", "vipEndDate", child.vipEndDate));
        }
        Map<String, Object> info = map("userId", u.userId, "role", u.role, "userName", u.name,
                "regUserName", u.regUserName, "phone", u.phone, "sex", u.sex, "birthday", u.birthday,
                "personalPhotoMin", "", "orgId", u.orgId, "classId", u.classId, "status", u.status,
                "studentBaseInfoList", children);
        if (token != null) {
            info.put("token", token);
        }
        return info;
    }

    private static boolean same(String asked, String value) {
        return asked == null || asked.isEmpty() || asked.equals(value);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Undoes the app's password encryption (utils.Des3: 3DES/CBC/PKCS5, its key and IV, Base64); null if it fails. */
    static String decrypt(String secret) {
        if (secret == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec("REPLACE_WITH_24BYTE_KEY!".getBytes())),
                    new IvParameterSpec("IV_HERE!".getBytes()));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(secret)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
