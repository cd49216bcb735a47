// Stand-in for the app's backend: its data, kept in memory. The seed is one area (湖南省 长沙市) with two schools,
// their grades and classes, and a few users of each role (every seed password is 123456). SMS codes the server
// "sends" are kept here (lastCode), so a caller can read them, and printed on the console.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};

    public static class School {
        public String id, code, name, province, city, area;
    }

    public static class SchoolClass {
        public String id, code, schoolId, grade, name;
    }

    public static class User {
        public String userId, role, name, regUserName, phone, password, sex = "", birthday = "";
        public String orgId = "", classId = "", status = "1", familyRelation = "", studentCode = "";
        /** VIP until this time (yyyy-MM-ddTHH:mm:ss), "" when never VIP */
        public String vipEndDate = "";
        public final List<String> childIds = new ArrayList<>();
    }

    public final String areaId = "430000";
    public final String province = "湖南省";
    public final String city = "长沙市";
    public final String[] districts = {"岳麓区", "天心区"};
    public final Map<String, School> schools = new LinkedHashMap<>();
    public final Map<String, SchoolClass> classes = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** phone → the last code sent to it */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** phones whose code was checked, allowed one password reset */
    public final Set<String> verifiedPhones = new HashSet<>();
    /** session token → userId */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** outside platform token → {name, bound userId or null} */
    public final Map<String, String[]> externalTokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100;

    public Store() {
        School s1 = school("s1", "XX1001", "长沙市实验小学", "岳麓区");
        School s2 = school("s2", "XX1002", "长沙市第一中学", "天心区");
        SchoolClass c1 = schoolClass("c1", "BJ1011", s1, "1", "1班");
        schoolClass("c2", "BJ1012", s1, "1", "2班");
        SchoolClass c3 = schoolClass("c3", "BJ1021", s1, "2", "1班");
        schoolClass("c4", "BJ2071", s2, "7", "1班");
        User xm = user("u1", "student", "张小明", "zhangxm", "13800000001", s1, c1);
        User xh = user("u2", "student", "张小红", "zhangxh", "13800000001", s1, c3);
        User parent = user("u3", "parent", "张伟", "13800000001", "13800000001", null, null);
        parent.childIds.add(xm.userId);
        parent.childIds.add(xh.userId);
        user("u4", "teacher", "李芳", "lifang", "13800000002", s1, c1);
        user("u5", "classAdviser", "李芳", "lifang", "13800000002", s2, null);
        user("u6", "admin", "王强", "wangqiang", "13800000003", s1, null);
        externalTokens.put("EXT-BOUND", new String[]{"王强", "u6"});
        externalTokens.put("EXT-NEW", new String[]{"陈静", null});
    }

    private School school(String id, String code, String name, String area) {
        School s = new School();
        s.id = id;
        s.code = code;
        s.name = name;
        s.province = province;
        s.city = city;
        s.area = area;
        schools.put(id, s);
        return s;
    }

    private SchoolClass schoolClass(String id, String code, School school, String grade, String name) {
        SchoolClass c = new SchoolClass();
        c.id = id;
        c.code = code;
        c.schoolId = school.id;
        c.grade = grade;
        c.name = name;
        classes.put(id, c);
        return c;
    }

    private User user(String id, String role, String name, String regUserName, String phone, School school, SchoolClass c) {
        User u = new User();
        u.userId = id;
        u.role = role;
        u.name = name;
        u.regUserName = regUserName;
        u.phone = phone;
        u.password = "123456";
        u.orgId = school == null ? "" : school.id;
        u.classId = c == null ? "" : c.id;
        users.put(id, u);
        return u;
    }

    /** A new user with a fresh id. */
    public User newUser(String role, String name, String phone) {
        User u = new User();
        u.userId = "u" + (nextId++);
        u.role = role;
        u.name = name;
        u.phone = phone;
        u.regUserName = phone;
        users.put(u.userId, u);
        return u;
    }

    /** "Sends" a six-digit code to the phone and keeps it. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to this phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    public boolean codeMatches(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone));
    }

    public String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userId);
        return token;
    }

    /** The user a session token belongs to, or null. */
    public User byToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    public List<User> byPhone(String phone) {
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                found.add(u);
            }
        }
        return found;
    }

    public SchoolClass classByCode(String code) {
        for (SchoolClass c : classes.values()) {
            if (c.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return c;
            }
        }
        return null;
    }

    public School schoolByCode(String code) {
        for (School s : schools.values()) {
            if (s.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return s;
            }
        }
        return null;
    }

    /** The display name of a grade number ("1" → 一年级). */
    public static String gradeName(String grade) {
        try {
            return GRADES[Integer.parseInt(grade) - 1];
        } catch (RuntimeException e) {
            return grade;
        }
    }

    /** Whether a user of this role answers a login as the given role ("teacher" also takes a class adviser). */
    public static boolean roleMatches(String asked, String role) {
        return asked == null || asked.isEmpty() || asked.equals(role)
                || ("teacher".equals(asked) && "classAdviser".equals(role));
    }
}
