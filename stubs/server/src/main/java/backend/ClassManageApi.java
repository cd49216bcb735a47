// Stand-in for the app's backend: class and school management ("me" tab). Who teaches which class with which
// subject (and who is its class adviser), the allow-join switches, join requests (users whose status is "0") and
// their decisions, class and school invitation codes, subjects, adding a student, resetting a teacher's password.
// Seed: in 长沙市实验小学 (s1) 李芳 (u4) is class adviser of 一年级1班 (c1, 语文) and 赵敏 (u20) teaches it 数学;
// 孙丽 (u21) asks to join the school as a teacher, 刘洋 (u22) asks to join c1. Passwords are 123456.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.School;
import backend.Store.SchoolClass;
import backend.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.AccountApi.map;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public class ClassManageApi {

    static final String[] PRIMARY_SUBJECTS = {"语文", "数学", "英语", "科学", "音乐", "美术", "体育"};
    static final String[] SECONDARY_SUBJECTS = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治", "体育"};

    /** A teacher's place in a class. */
    static class Teaching {
        String teacherId, classId, subject;
        boolean adviser;
    }

    private final Store st;
    private final List<Teaching> teachings = new ArrayList<>();
    /** class or school id → "y"/"n" (allows joining by its code) */
    private final Map<String, String> open = new HashMap<>();
    /** decided join requests: name, createTime, status, type, schoolId, classId */
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final Random random = new Random();

    private ClassManageApi(Store st) {
        this.st = st;
        st.users.get("u4").sex = "F";
        teach("u4", "c1", "语文", true);
        teach("u5", "c4", "语文", true);
        teach(user("u20", "teacher", "赵敏", "13800000020", "F", "s1", "", "1").userId, "c1", "数学", false);
        user("u21", "teacher", "孙丽", "13800000021", "F", "s1", "", "0");
        user("u22", "student", "刘洋", "13800000022", "M", "s1", "c1", "0");
    }

    public static void register(BackendServer server) {
        ClassManageApi api = new ClassManageApi(server.store());
        server.on("StartRegisterUser_queryUserClassList.do", api::userClassList);
        server.on("SchoolClassInfo_queryMyClassList.do", api::classInfo);
        server.on("SchoolClassInfo_generateClassQrCode.do", api::newClassCode);
        server.on("SchoolClassInfo_changeClassCodeStatus.do", req -> api.setOpen(req, true));
        server.on("StartOrganization_queryMySchoolInfo.do", api::schoolInfo);
        server.on("StartOrganization_generateSchoolQrCode.do", api::newSchoolCode);
        server.on("StartOrganization_changeSchoolCodeStatus.do", req -> api.setOpen(req, false));
        server.on("StartRegisterUser_removeClassTeacher.do", api::removeTeacher);
        server.on("StartRegisterUser_changeClassTeacherSubject.do", api::changeSubject);
        server.on("SchoolInfo_querySchoolSubject.do", api::subjects);
        server.on("StartOrganization_querySchoolSubject.do", api::subjects);
        server.on("StartRegisterUser_changeClassByUser.do", api::changeClassByUser);
        server.on("StartRegisterUser_verifyUser.do", api::verify);
        server.on("StartOrganization_queryJoinRecord.do", api::joinRecords);
        server.on("StartRegisterUser_addUserInfo.do", api::joinAsTeacher);
        server.on("SchoolStudentInfo_addSt.do", api::addStudent);
        server.on("StartRegisterUser_initPwdByIdList.do", api::resetPasswords);
    }

    // ---- endpoints ----

    private Reply userClassList(Req req) {
        User u = st.users.get(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Teaching t : teachings) {
            if (t.teacherId.equals(u.userId)) {
                list.add(classRow(st.classes.get(t.classId), t.adviser ? "classAdviser" : "teacher"));
            }
        }
        if ("student".equals(u.role) && "1".equals(u.status) && st.classes.containsKey(u.classId)) {
            list.add(classRow(st.classes.get(u.classId), "student"));
        }
        return ok(list);
    }

    private Reply classInfo(Req req) {
        SchoolClass c = st.classes.get(req.str("classId"));
        User u = st.users.get(req.str("userId"));
        if (c == null || u == null || !(member(u, c) || adviser(u, c))) {
            return fail("您不是该班级的成员");
        }
        List<Object> students = new ArrayList<>();
        List<Object> pending = new ArrayList<>();
        for (User s : st.users.values()) {
            if ("student".equals(s.role) && c.id.equals(s.classId)) {
                if ("1".equals(s.status)) {
                    students.add(student(s));
                } else if ("0".equals(s.status)) {
                    pending.add(student(s));
                }
            }
        }
        List<Object> teachers = new ArrayList<>();
        for (Teaching t : teachings) {
            if (t.classId.equals(c.id)) {
                User teacher = st.users.get(t.teacherId);
                teachers.add(map("userId", teacher.userId, "name", teacher.name, "subject", t.subject,
                        "role", t.adviser ? "2" : "1", "personalPhotoMin", "", "sex", teacher.sex,
                        "phone", teacher.phone, "namespace", c.schoolId));
            }
        }
        return ok(map("classInfo", map("id", c.id, "className", c.name, "grade", c.grade, "namespace", c.schoolId,
                "code", c.code, "qrCode", "", "isOpen", open.getOrDefault(c.id, "y")),
                "studentList", students, "teacherList", teachers, "verifyStudentList", pending));
    }

    private Reply newClassCode(Req req) {
        SchoolClass c = st.classes.get(req.str("classId"));
        if (c == null || !adviser(st.users.get(req.str("userId")), c)) {
            return fail("只有班主任可以刷新班级码");
        }
        c.code = newCode("BJ");
        return ok(map("qrCode", c.code, "qrCodeImg", ""));
    }

    private Reply setOpen(Req req, boolean isClass) {
        User u = st.users.get(req.str("userId"));
        String id;
        if (isClass) {
            SchoolClass c = st.classes.get(req.str("classId"));
            if (c == null || !adviser(u, c)) {
                return fail("只有班主任可以修改");
            }
            id = c.id;
        } else {
            if (!admin(u, req.str("namespace"))) {
                return fail("只有学校管理员可以修改");
            }
            id = u.orgId;
        }
        open.put(id, "y".equals(req.get("isOpen")) ? "y" : "n");
        return ok(null, "修改成功");
    }

    private Reply schoolInfo(Req req) {
        User u = st.users.get(req.str("userId"));
        if (!admin(u, req.str("namespace"))) {
            return fail("只有学校管理员可以查看");
        }
        School s = st.schools.get(u.orgId);
        List<Object> teachers = new ArrayList<>();
        List<Object> pendingTeachers = new ArrayList<>();
        List<Object> pendingStudents = new ArrayList<>();
        for (User t : st.users.values()) {
            if (!s.id.equals(t.orgId)) {
                continue;
            }
            if ("teacher".equals(t.role) || "classAdviser".equals(t.role)) {
                List<String> subjects = new ArrayList<>();
                List<String> classes = new ArrayList<>();
                for (Teaching g : teachings) {
                    if (g.teacherId.equals(t.userId)) {
                        SchoolClass c = st.classes.get(g.classId);
                        subjects.add(g.subject);
                        classes.add(Store.gradeName(c.grade) + c.name);
                    }
                }
                Map<String, Object> row = map("userId", t.userId, "classId", t.classId, "name", t.name, "phone", t.phone,
                        "sex", t.sex, "subject", String.join(",", subjects), "teachClass", String.join(",", classes),
                        "personalPhotoMin", "");
                if ("1".equals(t.status)) {
                    teachers.add(row);
                } else if ("0".equals(t.status)) {
                    pendingTeachers.add(row);
                }
            } else if ("student".equals(t.role) && "0".equals(t.status)) {
                pendingStudents.add(student(t));
            }
        }
        return ok(map("schoolInfo", map("organizationName", s.name, "organizationSimpleName", s.name, "code", s.code,
                "qrCode", "", "isOpen", open.getOrDefault(s.id, "y")),
                "teacherList", teachers, "verifyTeacherList", pendingTeachers, "verifyStudentList", pendingStudents));
    }

    private Reply newSchoolCode(Req req) {
        User u = st.users.get(req.str("userId"));
        if (!admin(u, req.str("namespace"))) {
            return fail("只有学校管理员可以刷新学校码");
        }
        School s = st.schools.get(u.orgId);
        s.code = newCode("XX");
        return ok(map("qrCode", s.code, "qrCodeImg", ""));
    }

    private Reply removeTeacher(Req req) {
        SchoolClass c = st.classes.get(req.str("classId"));
        if (c == null || !adviser(st.users.get(req.str("userId")), c)) {
            return fail("只有班主任可以移除任课老师");
        }
        Teaching t = teaching(req.str("teacherId"), c.id);
        if (t == null) {
            return fail("该老师不在本班任课");
        }
        if (t.adviser) {
            return fail("班主任不能解除自己");
        }
        teachings.remove(t);
        return ok(null, "此用户已删除");
    }

    private Reply changeSubject(Req req) {
        SchoolClass c = st.classes.get(req.str("classId"));
        if (c == null || !adviser(st.users.get(req.str("userId")), c)) {
            return fail("只有班主任可以更换科目");
        }
        Teaching t = teaching(req.str("teacherId"), c.id);
        if (t == null) {
            return fail("该老师不在本班任课");
        }
        if (!List.of(subjectsOf(c.grade)).contains(req.str("subject"))) {
            return fail("您输入的科目不存在");
        }
        t.subject = req.str("subject");
        return ok(null, "修改成功");
    }

    /** Subjects of a school, for one grade (number or name) when given. */
    private Reply subjects(Req req) {
        if (!st.schools.containsKey(req.str("namespace"))) {
            return fail("学校不存在");
        }
        String grade = req.str("grade");
        for (int i = 0; i < Store.GRADES.length; i++) {
            grade = grade.equals(Store.GRADES[i]) ? String.valueOf(i + 1) : grade;
        }
        List<Object> list = new ArrayList<>();
        String[] subjects = subjectsOf(grade.isEmpty() ? "1" : grade);
        for (int i = 0; i < subjects.length; i++) {
            list.add(map("id", String.valueOf(i + 1), "subject", subjects[i]));
        }
        return ok(list);
    }

    /** Hands a class to another teacher (toTeacherId), or moves a student to the class of theCode. */
    private Reply changeClassByUser(Req req) {
        User u = st.users.get(req.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (req.get("toTeacherId") == null) {
            SchoolClass to = st.classByCode(req.get("theCode"));
            if (!"student".equals(u.role) || to == null) {
                return fail("班级代码不存在，请核对后重新输入");
            }
            u.orgId = to.schoolId;
            u.classId = to.id;
            u.status = "0";
            return ok(null, "申请已提交，请等待审核");
        }
        SchoolClass c = st.classes.get(req.str("classId"));
        User to = st.users.get(req.str("toTeacherId"));
        if (c == null || !adviser(u, c) || teaching(u.userId, c.id) == null) {
            return fail("只有班主任可以转让班级");
        }
        if (to == null || to == u || !c.schoolId.equals(to.orgId) || !"1".equals(to.status)
                || !("teacher".equals(to.role) || "classAdviser".equals(to.role))) {
            return fail("只能转让给本校的其他老师");
        }
        Teaching target = teaching(to.userId, c.id);
        if (target == null) {
            target = teach(to.userId, c.id, teaching(u.userId, c.id).subject, false);
        }
        teaching(u.userId, c.id).adviser = false;
        target.adviser = true;
        return ok(null, "转让成功");
    }

    /** Decides a join request: type "1" a student (the class adviser or the school admin), "0" a teacher (the admin). */
    private Reply verify(Req req) {
        User op = st.users.get(req.str("operId"));
        User applicant = st.users.get(req.str("userId"));
        if (op == null || applicant == null || !"0".equals(applicant.status)) {
            return fail("该申请不存在或已处理");
        }
        boolean student = "1".equals(req.get("type"));
        if (student != "student".equals(applicant.role)) {
            return fail("该申请不存在或已处理");
        }
        SchoolClass c = st.classes.get(applicant.classId);
        boolean allowed = admin(op, applicant.orgId) || (student && c != null && adviser(op, c));
        if (!allowed) {
            return fail(student ? "只有班主任或学校管理员可以审核" : "只有学校管理员可以审核");
        }
        String status = "1".equals(req.get("isAccept")) ? "1" : "9";
        applicant.status = status;
        records.add(0, map("name", applicant.name, "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                "status", status, "type", student ? "1" : "0", "schoolId", applicant.orgId, "classId", applicant.classId));
        return ok(null, "已处理");
    }

    private Reply joinRecords(Req req) {
        User op = st.users.get(req.str("userId"));
        String classId = req.str("classId");
        SchoolClass c = st.classes.get(classId);
        if (!(admin(op, req.str("namespace")) || (c != null && adviser(op, c)))) {
            return fail("没有权限查看审核记录");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if (r.get("type").equals(req.str("type")) && r.get("schoolId").equals(c != null ? c.schoolId : op.orgId)
                    && (classId.isEmpty() || r.get("classId").equals(classId))) {
                list.add(map("name", r.get("name"), "createTime", r.get("createTime"), "status", r.get("status")));
            }
        }
        return ok(list);
    }

    /** A teacher of the school takes a subject in one of its classes. */
    private Reply joinAsTeacher(Req req) {
        User u = st.users.get(req.str("userId"));
        SchoolClass c = st.classes.get(req.str("classId"));
        if (u == null || c == null || !c.schoolId.equals(u.orgId) || !"1".equals(u.status)
                || !("teacher".equals(u.role) || "classAdviser".equals(u.role))) {
            return fail("只有本校老师可以加入该班级");
        }
        if (teaching(u.userId, c.id) != null) {
            return fail("您已在该班级任课");
        }
        if (!List.of(subjectsOf(c.grade)).contains(req.str("subject"))) {
            return fail("科目不存在");
        }
        teach(u.userId, c.id, req.str("subject"), false);
        return ok(null, "加入成功");
    }

    /** The class adviser (or the school admin) adds a student; a refusal is answered as "添加失败…" text. */
    private Reply addStudent(Req req) {
        SchoolClass c = st.classes.get(req.str("classId"));
        User op = st.users.get(req.str("userId"));
        if (c == null || !adviser(op, c)) {
            return ok(null, "添加失败：只有班主任可以添加学生");
        }
        String phone = req.str("cellphone");
        for (User s : st.byPhone(phone)) {
            if ("student".equals(s.role) && c.id.equals(s.classId) && s.name.equals(req.str("studentName"))) {
                return ok(null, "添加失败：该学生已在本班");
            }
        }
        User student = st.newUser("student", req.str("studentName"), phone);
        student.password = "123456";
        student.sex = req.str("sex");
        student.orgId = c.schoolId;
        student.classId = c.id;
        User parent = null;
        for (User p : st.byPhone(phone)) {
            parent = "parent".equals(p.role) ? p : parent;
        }
        if (parent == null) {
            parent = st.newUser("parent", req.str("parentName"), phone);
            parent.password = "123456";
        }
        parent.childIds.add(student.userId);
        return ok(null, "添加成功");
    }

    /** The school admin (the caller's token) resets teachers' passwords to 123456. */
    private Reply resetPasswords(Req req) {
        User op = st.byToken(req.token);
        List<User> teachers = new ArrayList<>();
        for (String id : req.str("userIdList").split(",")) {
            User t = st.users.get(id.trim());
            if (t == null || op == null || !admin(op, t.orgId)) {
                return fail("只有本校管理员可以重置老师的密码");
            }
            teachers.add(t);
        }
        teachers.forEach(t -> t.password = "123456");
        return ok(null, "密码重置成功");
    }

    // ---- rules ----

    private boolean adviser(User u, SchoolClass c) {
        if (u == null) {
            return false;
        }
        Teaching t = teaching(u.userId, c.id);
        return (t != null && t.adviser) || admin(u, c.schoolId);
    }

    private boolean admin(User u, String schoolId) {
        return u != null && "admin".equals(u.role) && u.orgId.equals(schoolId);
    }

    /** A teacher of the class, a student in it, or a parent of one. */
    private boolean member(User u, SchoolClass c) {
        if (teaching(u.userId, c.id) != null || ("1".equals(u.status) && c.id.equals(u.classId))) {
            return true;
        }
        for (String child : u.childIds) {
            if (c.id.equals(st.users.get(child).classId)) {
                return true;
            }
        }
        return false;
    }

    private Teaching teaching(String teacherId, String classId) {
        for (Teaching t : teachings) {
            if (t.teacherId.equals(teacherId) && t.classId.equals(classId)) {
                return t;
            }
        }
        return null;
    }

    private Teaching teach(String teacherId, String classId, String subject, boolean adviser) {
        Teaching t = new Teaching();
        t.teacherId = teacherId;
        t.classId = classId;
        t.subject = subject;
        t.adviser = adviser;
        teachings.add(t);
        return t;
    }

    private static String[] subjectsOf(String grade) {
        try {
            return Integer.parseInt(grade) <= 6 ? PRIMARY_SUBJECTS : SECONDARY_SUBJECTS;
        } catch (NumberFormatException e) {
            return PRIMARY_SUBJECTS;
        }
    }

    private String newCode(String prefix) {
        String code;
        do {
            code = prefix + (1000 + random.nextInt(9000));
        } while (st.classByCode(code) != null || st.schoolByCode(code) != null);
        return code;
    }

    private Map<String, Object> classRow(SchoolClass c, String role) {
        return map("classId", c.id, "classGrade", Store.gradeName(c.grade), "className", c.name, "role", role,
                "organizationName", st.schools.get(c.schoolId).name);
    }

    private Map<String, Object> student(User s) {
        SchoolClass c = st.classes.get(s.classId);
        List<String> parentPhones = new ArrayList<>();
        for (User p : st.users.values()) {
            if (p.childIds.contains(s.userId)) {
                parentPhones.add(p.phone);
            }
        }
        return map("userId", s.userId, "studentName", s.name, "parentPhone", String.join(",", parentPhones),
                "parentPhoneList", parentPhones, "personalPhotoMax", "", "sex", s.sex, "familyRelation", s.familyRelation,
                "phone", s.phone, "classId", s.classId, "grade", c == null ? "" : Store.gradeName(c.grade),
                "className", c == null ? "" : c.name);
    }

    private User user(String id, String role, String name, String phone, String sex, String orgId, String classId,
                      String status) {
        User u = new User();
        u.userId = id;
        u.role = role;
        u.name = name;
        u.regUserName = phone;
        u.phone = phone;
        u.password = "123456";
        u.sex = sex;
        u.orgId = orgId;
        u.classId = classId;
        u.status = status;
        st.users.put(id, u);
        return u;
    }
}
