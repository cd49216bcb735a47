/*
 * Stores the logged-in user's GetUserInfoByTokenRsp as JSON in preferences, and keeps a parsed
 * copy in memory that getUserInfo refreshes whenever the stored text changes. The list of recent
 * accounts is a separate JSON array in preferences, rewritten in full on each change. A parent's
 * chosen child is stored under a key built from the current user's id. The getCurrent* helpers use
 * that choice to decide whether the child's or the user's own school, class and status apply.
 */
package cn.com.obretec.xiaobilin.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;

/**
 * 当前登录用户（getUserInfoByToken 的结果）：保存在本地（键 UserDetailInfo_），内存中缓存一份。
 * 家长当前选中的孩子按家长 userId 另存；登录过的账号列表供切换账号使用。
 */
public class UserInfoByTokenService {

    private static final String LOGIN_USER_LIST = "LoginUserInfoList";

    /**
     * Parsed form of userInfoJson; the two fields change only together, under the class lock.
     */
    private static GetUserInfoByTokenRsp userInfo;
    private static String userInfoJson;

    private static AppSharedPreferences preferences() {
        return AppSharedPreferences.getInstance(MyApplication.getAppContext());
    }

    /**
     * 当前登录用户；未登录时为 null
     */
    public static synchronized GetUserInfoByTokenRsp getUserInfo() {
        // Preferences are read on every call, so values written elsewhere are picked up; the JSON
        // is parsed again only when the text differs from userInfoJson.
        String json = preferences().get(Constant.UserDetailInfo);
        if (TextUtils.isEmpty(json)) {
            userInfo = null;
            userInfoJson = null;
        } else if (userInfo == null || !json.equals(userInfoJson)) {
            userInfo = new Gson().fromJson(json, GetUserInfoByTokenRsp.class);
            userInfoJson = json;
        }
        return userInfo;
    }

    public static synchronized void setUserInfo(GetUserInfoByTokenRsp rsp) {
        userInfo = rsp;
        // The user is serialized once, and the same text is both stored and remembered, so
        // getUserInfo sees no change and keeps returning this instance.
        userInfoJson = rsp == null ? null : new Gson().toJson(rsp);
        if (userInfoJson == null) {
            preferences().remove(Constant.UserDetailInfo);
        } else {
            preferences().set(Constant.UserDetailInfo, userInfoJson);
        }
    }

    /**
     * 丢弃内存中的缓存，下次 getUserInfo 从本地重新读取；本地保存的登录信息保留
     */
    public static synchronized void clear() {
        userInfo = null;
        userInfoJson = null;
    }

    /**
     * 登录过的账号
     */
    public static List<GetUserInfoByTokenRsp> getLoginUserInfoList() {
        String json = preferences().get(LOGIN_USER_LIST);
        if (TextUtils.isEmpty(json)) {
            // Callers always receive a list they can modify, which saveOrUpdateLoginUserInfo
            // relies on when it adds the new entry.
            return new ArrayList<>();
        }
        List<GetUserInfoByTokenRsp> list = new Gson().fromJson(json, new TypeToken<List<GetUserInfoByTokenRsp>>() {
        }.getType());
        return list == null ? new ArrayList<GetUserInfoByTokenRsp>() : list;
    }

    /**
     * 按 userId 新增或更新，最近登录的排在最前
     */
    public static void saveOrUpdateLoginUserInfo(GetUserInfoByTokenRsp rsp) {
        if (rsp == null) {
            return;
        }
        List<GetUserInfoByTokenRsp> list = getLoginUserInfoList();
        // Removing first keeps each account in the list once; for example, saving B into [A, B, C]
        // gives [B, A, C].
        removeByUserId(list, rsp.getUserId());
        list.add(0, rsp);
        preferences().set(LOGIN_USER_LIST, new Gson().toJson(list));
    }

    public static void removeLoginUserInfo(GetUserInfoByTokenRsp rsp) {
        if (rsp == null) {
            return;
        }
        List<GetUserInfoByTokenRsp> list = getLoginUserInfoList();
        removeByUserId(list, rsp.getUserId());
        preferences().set(LOGIN_USER_LIST, new Gson().toJson(list));
    }

    private static void removeByUserId(List<GetUserInfoByTokenRsp> list, String userId) {
        // Iterating backward keeps the indices of unvisited entries valid when one is removed.
        // TextUtils.equals also treats two null ids as equal.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUserId(), userId)) {
                list.remove(i);
            }
        }
    }

    /**
     * 家长当前选中的孩子的 id；未选过时为 ""
     */
    public static String getStudentId() {
        GetUserInfoByTokenRsp user = getUserInfo();
        if (user == null) {
            return "";
        }
        // The key is the prefix followed by the parent's userId, so each account on the device
        // keeps its own choice.
        return preferences().get(Constant.Parent_Current_Student_Id + user.getUserId());
    }

    public static void setStudentId(String studentId) {
        GetUserInfoByTokenRsp user = getUserInfo();
        if (user == null) {
            return;
        }
        // With no current user, the choice is dropped without being stored.
        preferences().set(Constant.Parent_Current_Student_Id + user.getUserId(), studentId);
    }

    public static boolean currentUserIsParent(GetUserInfoByTokenRsp rsp) {
        return rsp != null && TextUtils.equals(rsp.getRole(), Constant.Parent);
    }

    /**
     * 当前选中的孩子；未选过或已不在列表中时为第一个孩子，没有孩子时为 null
     */
    public static StudentBaseInfo getCurrentStudent(GetUserInfoByTokenRsp rsp) {
        if (rsp == null || rsp.getStudentBaseInfoList() == null || rsp.getStudentBaseInfoList().isEmpty()) {
            return null;
        }
        List<StudentBaseInfo> students = rsp.getStudentBaseInfoList();
        // The saved selection is looked up under the stored current user's id, not under rsp's.
        String studentId = getStudentId();
        for (StudentBaseInfo student : students) {
            if (!TextUtils.isEmpty(studentId) && TextUtils.equals(studentId, student.getStudentId())) {
                return student;
            }
        }
        // Example: a saved id s2 that is not in [s1, s3] falls back to s1.
        return students.get(0);
    }

    /**
     * 当前所在学校（机构）：家长为当前孩子的学校，其他身份为本人的学校
     */
    public static String getCurrentOrgId(GetUserInfoByTokenRsp rsp) {
        if (rsp == null) {
            return "";
        }
        // A parent with no children gets null here, so the parent's own org id is used.
        StudentBaseInfo student = currentUserIsParent(rsp) ? getCurrentStudent(rsp) : null;
        String orgId = student != null ? student.getOrgId() : rsp.getOrgId();
        return orgId == null ? "" : orgId;
    }

    /**
     * 当前身份在学校/班级中的审核状态（如 "0" 待审核、"1" 已通过）
     */
    public static String getCurrentStatus(GetUserInfoByTokenRsp rsp) {
        if (rsp == null) {
            return "";
        }
        StudentBaseInfo student = currentUserIsParent(rsp) ? getCurrentStudent(rsp) : null;
        // Uses the same child selection as getCurrentOrgId, so both values describe the same
        // child.
        String status = student != null ? student.getStatus() : rsp.getStatus();
        return status == null ? "" : status;
    }

    /**
     * 当前所在班级：家长为当前孩子的班级，其他身份为本人的班级
     */
    public static String getCurrentUserClassId(GetUserInfoByTokenRsp rsp) {
        if (rsp == null) {
            return "";
        }
        StudentBaseInfo student = currentUserIsParent(rsp) ? getCurrentStudent(rsp) : null;
        String classId = student != null ? student.getClassId() : rsp.getClassId();
        // Null fields become "", so callers can compare or concatenate without checking for null.
        return classId == null ? "" : classId;
    }
}
