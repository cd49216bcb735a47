/*
 * Holds the app's shared string keys, a few numeric limits and three storage paths as public
 * static fields, so other code refers to them by name instead of retyping literals. Most values
 * repeat the field's own name, many in a Prefix_action form where the text before the underscore
 * ties related keys together. A few values differ from their names in case or suffix, and those
 * differences matter because string matching is exact. Most fields are final, but a fair number
 * are plain public static and can be reassigned by any code at run time. The directory paths are
 * computed from external storage once, when the class is first initialized.
 */
package cn.com.obretec.xiaobilin.utils;

import android.os.Environment;

/**
 * 常量
 */
public class Constant {
    /**
     * Unlike most entries, its value is readable text with a space rather than a copy of the field
     * name. Any code that compares against it has to match that exact text, spacing and case
     * included.
     */
    public final static String NETWORK_ERROR = "Network Error";
    /**
     * The value ends in an underscore that the field name lacks. Use the constant itself, since
     * retyping the field name would give LoginToken without the underscore.
     */
    public final static String LoginToken="LoginToken_";
    public final static String UserDetailInfo="UserDetailInfo_";
    /**
     * Not final, so it is read at run time and any class may reassign it. A final String literal
     * such as TOKEN is instead copied into calling code when that code is compiled, so editing one
     * takes effect only after the callers are rebuilt.
     */
    public static String doUserLogin = "doUserLogin";
    /**
     * The upper-case TOKEN and the GetToken value further down are different strings.
     * String.equals is case-sensitive, so neither matches the other.
     */
    public final static String TOKEN = "TOKEN";
    /**
     * The value is Parent_Current_Student_ with no Id at the end, so it differs from the field
     * name. Code that builds this text by hand from the field name would not match it.
     */
    public final static String Parent_Current_Student_Id = "Parent_Current_Student_";

    /**
     * Values of this Prefix_action form group keys by the text before the underscore. For example,
     * CommonTopicUser_ appears a few lines down and StartRegisterUser_ runs through many entries
     * below.
     */
    public final static String CommonAdInfo_queryNewAd = "CommonAdInfo_queryNewAd";//广告
    public final static String AdInfo = "AdInfo";
    /**
     * AdInfo and AdInfo2 are separate values, so if both are used as keys into the same store,
     * each names a different entry.
     */
    public final static String AdInfo2 = "AdInfo2";
    public final static String CommonTopicUser_queryTopicUserListById = "CommonTopicUser_queryTopicUserListById";//话题参与人员
    public final static String VerifyCode = "VerifyCode";
    /**
     * Non-final, unlike the StartRegisterUser_ entries right after it, so its value can change at
     * run time. Reassigning it has no effect on those final neighbours.
     */
    public static String StartRegisterUser_getUserInfoByToken = "StartRegisterUser_getUserInfoByToken";
    public final static String StartRegisterUser_queryUpdateUserInfo = "StartRegisterUser_queryUpdateUserInfo";
    public final static String StartRegisterUser_queryUserInfoById = "StartRegisterUser_queryUserInfoById";
    public final static String StartRegisterUser_regUserInfo = "StartRegisterUser_regUserInfo";
    public final static String StartRegisterUser_updateUserInfo = "StartRegisterUser_updateUserInfo";
    public final static String CommonVersionInfo = "CommonVersionInfo";
    public final static String MemberVipTrade_purchaseAct = "MemberVipTrade_purchaseAct";
    public final static String MemberVipInfo_queryList = "MemberVipInfo_queryList";
    public final static String NotifyResult_weixinActPay = "NotifyResult_weixinActPay";
    public final static String ChargeVip = "ChargeVip";
    public final static String NoticeListByRole = "NoticeListByRole";
    public final static String UpdateNoticeSign = "UpdateNoticeSign";
    public final static String InsertNotice = "InsertNotice";
    public final static String CheckVerifyCode = "CheckVerifyCode";
    public final static String ReleaseBindUser = "ReleaseBindUser";
    public final static String SelectNoReadCountByNoticeObject = "SelectNoReadCountByNoticeObject";

    //活动部分
    public final static String Activity_queryHotAct = "Activity_queryHotAct";
    public final static String Activity_queryActivityMe = "Activity_queryActivityMe";
    public final static String WeixinPay = "WeixinPay";
    public final static String CommitShare = "CommitShare";
    public final static String CommitShareList = "CommitShareList";
    public final static String Activity_queryActivityList = "Activity_queryActivityList";
    public final static String Activity_handUpOrder = "Activity_handUpOrder";
    public final static String EducloudLogin = "EducloudLogin";
    public final static String Activity_querySignUpDetail = "Activity_querySignUpDetail";
    public final static String GetToken = "GetToken";
    public final static String Activity_remarkActivity = "Activity_remarkActivity";
    public final static String SERVERS = "SERVERS";
    public final static String QueryPaymentByUser = "QueryPaymentByUser";
    public final static String QueryListByUser = "QueryListByUser";
    public final static String QueryCount = "QueryCount";
    public final static String QueryUnreadList = "QueryUnreadList";
    public final static String QueryContactList = "QueryContactList";
    public final static String SearchContactList = "SearchContactList";
    public final static String NotifyResult_weixinFindAppPay = "NotifyResult_weixinFindAppPay";
    public final static String Activity_reBackOrder = "Activity_reBackOrder";
    public final static String BAOMINGINFOS = "BAOMINGINFOS";
    public final static String Activity_queryActType = "Activity_queryActType";
    public final static String Activity_chooseActivityDates = "Activity_chooseActivityDates";
    /**
     * These two hold only the words UserName and PassWord as text. They are names for values, not
     * any user's account data.
     */
    public final static String UserName = "UserName";
    public final static String PassWord = "PassWord";
    public final static String ParentId = "ParentId";
    public final static String TeacherId = "TeacherId";
    public final static String GetUserInfo = "GetUserInfo";
    public final static String SchoolClassInfo_queryGradeClass = "SchoolClassInfo_queryGradeClass";
    public static final String LOGIN_INFOS = "LOGIN_INFOS";
    /**
     * Role values are lower case although the field names are capitalised. For example,
     * "Parent".equals(Constant.Parent) is false, while "parent".equals(Constant.Parent) is true.
     */
    public static final String Parent = "parent";
    public static final String Teacher = "teacher";
    public static final String Student = "student";
    public final static String CommonFind_queryOrderList = "CommonFind_queryOrderList";
    public final static String CommonFind_bindUser = "CommonFind_bindUser";
    public final static String CommonFind_checkUser = "CommonFind_checkUser";
    public final static String CommonFind_handAppOrder = "CommonFind_handAppOrder";
    public final static String CommonFind_queryAppInfo = "CommonFind_queryAppInfo";
    public final static String CommonFind_queryAppList = "CommonFind_queryAppList";
    public final static String CommonFind_checkDirectJump = "CommonFind_checkDirectJump";
    public final static String CommonApp_getAppFunc = "CommonApp_getAppFunc";
    public final static String CommonApp_checkCCEUser = "CommonApp_checkCCEUser";
    public final static String CommonApp_bindUser = "CommonApp_bindUser";
    public final static String CommonApp_bindCCEUser = "CommonApp_bindCCEUser";
    public final static String CommonApp_checkUser = "CommonApp_checkUser";
    public final static String CommonApp_queryAppConfigPage = "CommonApp_queryAppConfigPage";
    public final static String CommonApp_queryAppPage = "CommonApp_queryAppPage";
    public final static String GetUserClassInfo = "GetUserClassInfo";
    public final static String GetUserListInfo = "GetUserListInfo";
    /**
     * IsTeacher and IsParent are separate strings from the lower-case role values teacher and
     * parent above, so one cannot stand in for the other.
     */
    public final static String IsTeacher = "IsTeacher";
    public final static String IsParent = "IsParent";
    public final static String SetPassword = "SetPassword";
    public final static String PersonContact_queryNewChatGroupInfo="PersonContact_queryNewChatGroupInfo";
    /**
     * An int compile-time constant: the number 300 is copied into every class that reads it when
     * that class is compiled. Changing it therefore requires rebuilding those callers too.
     */
    public final static int MAX_ITEM_COUNT = 300;
    /**
     * The same inlining rule applies to the 200 here. Nothing in this class enforces either limit
     * itself.
     */
    public final static int COMMENT_MAX_LENGTH = 200;

    /**
     * From here to ClassList the values are camel-case words starting in lower case. The
     * exceptions are CourseList and ClassList, whose values begin with a capital just like their
     * names.
     */
    public final static String Headmaster = "headmaster";
    public final static String Knowledge = "knowledge";
    public final static String Notice = "notice";
    public final static String DailyDiet = "dailyDiet";
    public final static String News = "news";
    public final static String Report = "report";
    public final static String Expression = "expression";
    public final static String ClassAdviser = "classAdviser";
    public final static String ClassAdviserSay = "classAdviserSay";
    public final static String CourseList = "CourseList";
    public final static String ClassList = "ClassList";
    //Life
    public final static String QueryLifeList = "QueryLifeList";
    public final static String InsertLife = "InsertLife";
    public final static String DelLifeById = "DelLifeById";

    //关注
    public final static String InsertPerformance = "InsertPerformance";
    public final static String DelPerformance = "DelPerformance";

    //新闻
    public final static String QueryNewsList = "QueryNewsList";
    public final static String SearchNewsList = "SearchNewsList";
    public final static String SearchNewsDetailList = "SearchNewsDetailList";

    //知识
    public final static String QueryKnowledgeList = "QueryKnowledgeList";
    public final static String QueryKnowledgeDetailList = "QueryKnowledgeDetailList";
    public final static String SearchKnowledgeDetail = "SearchKnowledgeDetail";

    //点赞
    public final static String QueryGoodMine = "QueryGoodMine";

    //留言，评论
    public final static String InsertRemark = "InsertRemark";
    public final static String DeleteRemark = "DeleteRemark";
    public final static String QueryRemark = "QueryRemark";
    public final static String QueryRemarkMine = "QueryRemarkMine";
    public final static String Read_insertRemark = "Read_insertRemark";
    public final static String Read_deleteById = "Read_deleteById";
    // 动态
    public final static String InsertGood = "InsertGood";
    public final static String QueryDynamic = "QueryDynamic";
    public final static String InsertDynamic = "InsertDynamic";
    public final static String InsertClickNum = "InsertClickNum";
    public final static String DeleteDynamicById = "DeleteDynamicById";

    //Task
    public final static String Task = "task";
    public final static String InsertHomework = "InsertHomework";
    public final static String QueryTaskList = "QueryTaskList";
    public final static String DeleteTask = "DeleteTask";
    public final static String InsertFeedback = "InsertFeedback";

    public final static String QueryReportList = "QueryReportList";
    public final static String QueryReportDetail = "QueryReportDetail";
    public final static String QueryReportDisList = "QueryReportDisList";
    public final static String QueryReportLineList = "QueryReportLineList";

    //删除留言和获取点赞通知
    public final static String DeleteNoticeById = "DeleteNoticeById";
    public final static String GetNoticeGroupInfo = "GetNoticeGroupInfo";

    public final static String QueryNewReportList = "QueryNewReportList";
    public final static String QuerySchoolExpressionListByUserId = "QuerySchoolExpressionListByUserId";

    public final static String GetStudentByTeacherId = "GetStudentByTeacherId";
    //反馈
    public static final String FeedBack = "feedBack";
    /**
     * Both values start with a lower-case letter, feedBack and privacyPolicy, while PRIVACY_POLICY
     * is upper case with an underscore. Match the value, not the field name.
     */
    public static final String PRIVACY_POLICY = "privacyPolicy";

    //护眼
    public static final String SHOWPROTECTEYE = "showProtectEye";
    public static final String BRIGHTNESS = "brightness";
    public static final String EYEUSETIME = "eyeUseTime";
    public static final String EYETIPTIME = "eyeTipTime";
    public static final String EYESTOPTIME = "eyeStopTime";

    //功能
    public final static String PersonContact_queryChatGroupUserInfoById="PersonContact_queryChatGroupUserInfoById";
    /**
     * The only non-final field in this group of six, so unlike its neighbours its value may be
     * replaced at run time.
     */
    public static String CommonFind_queryUserOrderList="CommonFind_queryUserOrderList";
    public final static String PersonContact_addGroupUser="PersonContact_addGroupUser";
    public final static String PersonContact_dissGroup="PersonContact_dissGroup";
    public final static String PersonContact_quitGroup="PersonContact_quitGroup";
    public final static String PersonContact_updateGroupName="PersonContact_updateGroupName";

    public final static String PersonContact_createGroupInfo="PersonContact_createGroupInfo";
    public final static String SchoolNotice_countNotice="SchoolNotice_countNotice";

    public final static String SchoolTask_queryTaskDetail="SchoolTask_queryTaskDetail";
    public final static String SchoolTask_queryTaskRemarkList="SchoolTask_queryTaskRemarkList";
    public final static String SchoolTask_queryTaskListNew="SchoolTask_queryTaskListNew";
    public final static String SchoolTask_insertHomework="SchoolTask_insertHomework";
    public final static String SchoolTask_countTaskDetail="SchoolTask_countTaskDetail";


    public final static String SchoolSafe_queryStudentList="SchoolSafe_queryStudentList";
    public final static String SchoolSafe_queryRecordByYear="SchoolSafe_queryRecordByYear";
    public final static String SchoolSafe_queryRecord="SchoolSafe_queryRecord";

    public final static String SchoolClassInfo_querySchoolGrade="SchoolClassInfo_querySchoolGrade";

    public final static String SchoolNotice_queryNoticeDetail="SchoolNotice_queryNoticeDetail";

    /**
     * Non-final, like most StartRegisterUser_ entries from here on, while the earlier ones near
     * the top are final. Whether a given field is final has to be checked one by one.
     */
    public static String StartRegisterUser_queryMyRoleUser="StartRegisterUser_queryMyRoleUser";

    public final static String SchoolReport_addReportList="SchoolReport_addReportList";
    public final static String SchoolReport_updateReportByList="SchoolReport_updateReportByList";
    public final static String SchoolReport_toCreateReport="SchoolReport_toCreateReport";
    public final static String SchoolReport_queryReportPage="SchoolReport_queryReportPage";
    /**
     * The four SchoolReport_ entries above are final, but this one and
     * SchoolReport_queryReportSubject further down are not.
     */
    public static String SchoolReport_deleteReportList="SchoolReport_deleteReportList";
    public static String SchoolStudentInfo_queryFamilyUserList="SchoolStudentInfo_queryFamilyUserList";
    public static String CommonFind_queryFindAppTypeList="CommonFind_queryFindAppTypeList";
    public static String CommonFind_queryFindAppList="CommonFind_queryFindAppList";

    /**
     * Held as a String, not an int, so it must be compared with equals against text ids. Comparing
     * it with a number needs an explicit conversion first.
     */
    public final static String HAPPY_HOMEWORK_APP_ID="6";
    /**
     * Has no initializer, so it is null until some code assigns it. Calling a method on it before
     * then throws NullPointerException, and concatenating it yields the text null.
     */
    public static  String StartRegisterUser_initPwd;

    public static String StartRegisterUser_getUserLoginInfo="StartRegisterUser_getUserLoginInfo";
    /**
     * Another inlined int: the 10 sits in callers' compiled code, so after changing it, rebuild
     * every class that reads PAGESIZE.
     */
    public final static int PAGESIZE = 10;

    public static String StartOrganization_queryMySchoolInfo="StartOrganization_queryMySchoolInfo";
    public static String SchoolClassInfo_generateClassQrCode="SchoolClassInfo_generateClassQrCode";
    public static String SchoolClassInfo_queryMyClassList="SchoolClassInfo_queryMyClassList";

    public static String StartRegisterUser_queryUserClassList="StartRegisterUser_queryUserClassList";

    public static String StartRegisterUser_removeSchoolTeacher="StartRegisterUser_removeSchoolTeacher";

    public static String StartOrganization_changeSchoolCodeStatus="StartOrganization_changeSchoolCodeStatus";

    public static String SchoolClassInfo_changeClassCodeStatus="SchoolClassInfo_changeClassCodeStatus";

    public static  String StartRegisterUser_removeClassStudent="StartRegisterUser_removeClassStudent";

    public static String StartRegisterUser_removeClassTeacher="StartRegisterUser_removeClassTeacher";

    public static String StartRegisterUser_verifyUser="StartRegisterUser_verifyUser";

    public static String StartRegisterUser_changeClassByUser="StartRegisterUser_changeClassByUser";

    public static String StartRegisterUser_joinClassOrSchool="StartRegisterUser_joinClassOrSchool";

    public static String StartRegisterUser_changeApply="StartRegisterUser_changeApply";

    public static String StartRegisterUser_changeStudentClass="StartRegisterUser_changeStudentClass";

    public static String SchoolApp_queryMyAppList="SchoolApp_queryMyAppList";
    public static String SchoolApp_queryAppList="SchoolApp_queryAppList";
    public static String SchoolApp_addToMyApp="SchoolApp_addToMyApp";

    public static String MAIDIANDATA="MAIDIANDATA";

    public static String SchoolNotice_deleteNoticeById="SchoolNotice_deleteNoticeById";

    public final static  String UNREAD_RONGYUN="UNREAD_RONGYUN";
    public final static  String UNREAD_JPUSH="UNREAD_JPUSH";

    public static String SchoolApp_queryMyQuickList="SchoolApp_queryMyQuickList";

    /**
     * The value is all lower case, cellphone, unlike the capitalised field name, and the field is
     * not final.
     */
    public static String CellPhone="cellphone";

    public static String SchoolStudentInfo_addSt="SchoolStudentInfo_addSt";
    public static String SchoolTeacherInfo_addByOne="SchoolTeacherInfo_addByOne";

    public static String StartRegisterUser_updateUserBaseInfo="StartRegisterUser_updateUserBaseInfo";

    public static String SchoolReport_queryReportSubject="SchoolReport_queryReportSubject";

    /**
     * FIRSTLOAD and FIRSTLOADMESSAGE are final, while YDFITSTIN and XYFITSTIN after them are not,
     * though all four hold their own names as values.
     */
    public final static String FIRSTLOAD="FIRSTLOAD";
    public final static String FIRSTLOADMESSAGE="FIRSTLOADMESSAGE";
    public static String YDFITSTIN="YDFITSTIN";
    public static String XYFITSTIN="XYFITSTIN";
    /**
     * The field name starts with a lower-case letter, and the value is the same text.
     */
    public final static String checkIsBind="checkIsBind";

    public final static String XIAOYUAN_SENDCHENGJI_SUBJECT="XIAOYUAN_SENDCHENGJI_SUBJECT";
    public final static String XIAOYUAN_SENDZUOYE_SUBJECT="XIAOYUAN_SENDZUOYE_SUBJECT";
    public final static String XIAOYUAN_SENDZUOYE_CLASSTAG="XIAOYUAN_SENDZUOYE_CLASSTAG";
    public final static String XIAOYUAN_SENDZUOYE_CLASSTITLE="XIAOYUAN_SENDZUOYE_CLASSTITLE";
    public static String StartRegisterUser_querySystemConfig="StartRegisterUser_querySystemConfig";
    public static String StartRegisterUser_querySchoolList="StartRegisterUser_querySchoolList";
    public static String StartOrganization_queryJoinRecord="StartOrganization_queryJoinRecord";
    public static String StartRegisterUser_queryClassList="StartRegisterUser_queryClassList";
    public static String StartRegisterUser_queryGradeByNamespace="StartRegisterUser_queryGradeByNamespace";
    public static String SchoolInfo_querySchoolSubject="SchoolInfo_querySchoolSubject";
    public static String StartOrganization_queryVerifyNum="StartOrganization_queryVerifyNum";
    public static String StartRegisterUser_queryCityList="StartRegisterUser_queryCityList";
    public static String StartOrganization_generateSchoolQrCode="StartOrganization_generateSchoolQrCode";
    public static String StartRegisterUser_getVerifyCode="StartRegisterUser_getVerifyCode";
    public static String StartRegisterUser_updateUserPhone="StartRegisterUser_updateUserPhone";
    public static String StartRegisterUser_addUserInfo="StartRegisterUser_addUserInfo";

    public static String SchoolApp_queryMyToDo="SchoolApp_queryMyToDo";
    /**
     * Holds lower-case admin, matching the style of the parent, teacher and student role values
     * rather than its capitalised field name.
     */
    public final static String Admin="admin";
    public static String CommonFind_queryFindAppInfo="CommonFind_queryFindAppInfo";
    public static String CommonFind_handAppOutOrder="CommonFind_handAppOutOrder";
    public static String NotifyResult_weixinFindOutAppPay="NotifyResult_weixinFindOutAppPay";

    //文件上传
    public final static String UploadService="UploadService";
    /**
     * From here down to newsCommentFavourAction every field is non-final, and each value repeats
     * its field name starting with a lower-case letter.
     */
    public static String findCarouselNewsAction="findCarouselNewsAction";
    public static String findRecommendTopicAction="findRecommendTopicAction";
    public static String findRecommendTalkTopicAction="findRecommendTalkTopicAction";
    public static String findChannelNewsAction="findChannelNewsAction";
    public static String findChannelAction="findChannelAction";
    /**
     * Holds lower-case ydid rather than its upper-case field name.
     */
    public static  String YDID="ydid";
    public static String findTalkTopicDailyAction="findTalkTopicDailyAction";
    public static String findTalkTopicNoticeAction="findTalkTopicNoticeAction";
    //社区/家长
    public static String  findTalkTopicAction= "findTalkTopicAction";
    public static String  findTopicAction= "findTopicAction";
    //安全/自媒体
    public static String  findTopicNewsAction= "findTopicNewsAction";
    public static String  publishTalkTopicAction = "publishTalkTopicAction";
    public static String  deleteTalkTopicAction ="deleteTalkTopicAction";
    public static String  findCommentAction ="findCommentAction";
    public static String  talkTopicCommentAction ="talkTopicCommentAction";
    public static String  talkTopicCommentFavourAction ="talkTopicCommentFavourAction";
    public static String  findTalkTopicDetails ="findTalkTopicDetails";//社区 课堂圈
    public static String  talkTopicVoteAction ="talkTopicVoteAction";
    public static String  findNewsDetails ="findNewsDetails";//安全 自媒体
    public static String  newsCommentAction ="newsCommentAction";
    public static String  newsCommentFavourAction ="newsCommentFavourAction";

    /**
     * Evaluated once, when the class is initialized. The first read of a non-final field such as
     * doUserLogin, or of these paths, triggers that; reading an inlined final constant like TOKEN
     * does not. The path reflects external storage at that moment and ends in a slash.
     */
    public final static String mainDir= Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaobilin/";
    /**
     * cacheDir and imgDir repeat the storage call and the xiaobilin folder instead of building on
     * mainDir, so renaming that folder means editing all three lines. These are path strings only;
     * nothing here creates the folders.
     */
    public final static String cacheDir= Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaobilin/cache/";
    public final static String imgDir= Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaobilin/img/";
    /**
     * Built from mainDir, which already ends in a slash. With storage at /sdcard, the result is
     * /sdcard/xiaobilin//download/ with two slashes in a row, and unlike the three lines above it
     * makes no new Environment call.
     */
    public final static String downloadDir=mainDir+"/download/";

    public static String  StartRegisterUser_checkNameByUser = "StartRegisterUser_checkNameByUser";
}
