/*
 * Holds the backend addresses as string constants, plus one helper that UTF-8 form-encodes a value
 * for a query string. Each address is one of two base strings followed by a path. SERVER2 is
 * assembled from the private scheme field when the class initialises, and only the first block
 * hangs off it; every later constant is built on SERVER. Most constants end in a question mark or
 * in name=, so a caller completes the request by appending its own query text. Any values in that
 * text should go through encoder first. The only state is the set of static fields, fixed at class
 * initialisation, so there is no call order to respect.
 */
package cn.com.obretec.xiaobilin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Has only static members. Constants built from SERVER and a literal are compile-time constants,
 * which javac copies into every class that reads them. Editing SERVER or one of those paths
 * therefore takes effect in a caller only after that caller is recompiled as well.
 */
public class Urls {
    /**
     * Not final, so nothing concatenated with it is a compile-time constant. SERVER2 reads this
     * field once, during class initialisation, which is why it must stay declared above SERVER2; a
     * later declaration would be an illegal forward reference. Assigning a new value afterwards
     * would leave SERVER2 and every address built from it unchanged.
     */
    private static String scheme = "http://";
    /**
     * Base for every constant after the first block. It ends in a slash, so most paths appended to
     * it begin directly with a module segment. For example, SERVER followed by
     * startM/StartRegisterUser_userLogin.do? places that action directly under this host.
     */
    public static final String SERVER = "https://www.schoolapp.example/";

    /**
     * Combines the plain http prefix from scheme with an explicit port 6091 and the tw-portal/
     * segment, unlike SERVER. Because the value is computed at run time, the constants derived
     * from it are read from this class at run time rather than inlined into callers.
     */
    public static final String SERVER2 = scheme+"www.schoolapp.example:6091/tw-portal/";

    /**
     * The constants from here through talkTopicVoteAction are the only ones built on SERVER2. Each
     * appends a service path ending in .do and a question mark, so callers add their parameters as
     * name=value pairs joined by ampersands.
     */
    public static final String doUserLogin = SERVER2+"/service/doUserLogin.do?";// 登录
    public static final String findCarouselNewsAction = SERVER2+"/service/findCarouselNewsAction.do?";// 首页轮播列表
    public static final String findRecommendTopicAction = SERVER2+"/service/findRecommendTopicAction.do?";// 首页推荐列表
    public static final String findRecommendTalkTopicAction = SERVER2+"/service/findRecommendTalkTopicAction.do?";// 首页推荐列表
    public static final String findChannelAction = SERVER2+"/service/findChannelAction.do?";// 通知,日报,社区,问答列表
    public static final String findChannelNewsAction = SERVER2+"/service/findChannelNewsAction.do?";// 零差评,新闻,教师宣教通知列表
    public static final String findTalkTopicDailyAction = SERVER2+"/service/findTalkTopicDailyAction.do?";// 全部宝贝列表
    public static final String findTalkTopicNoticeAction = SERVER2+"/service/findTalkTopicNoticeAction.do?";// 未读的列表
    public static final String findTalkTopicAction = SERVER2+"/service/findTalkTopicAction.do?";// 全部社区,我的问答.
    public static final String findTopicAction = SERVER2+"/service/findTopicAction.do?";// 校长寄语列表
    public static final String findTopicNewsAction = SERVER2+"/service/findTopicNewsAction.do?";// 校长寄语详情
    /**
     * This class has no separate edit or modify address on SERVER2, so those operations reach the
     * server through this same publish address.
     */
    public static final String publishTalkTopicAction = SERVER2+"/service/publishTalkTopicAction.do?";// 一站式编辑(发布,编辑,修改),编辑和修改是调用发布的接口
    public static final String deleteTalkTopicAction = SERVER2+"/service/deleteTalkTopicAction.do?";// 删除
    public static final String findCommentAction = SERVER2+"/service/findCommentAction.do?";// 评论列表
    /**
     * Comments, replies and like or dislike votes on a topic all share this one address.
     * talkTopicCommentFavourAction below is a different action for topic likes, so check which of
     * the two a screen uses before changing either.
     */
    public static final String talkTopicCommentAction = SERVER2+"/service/talkTopicCommentAction.do?";// 评论(TalkTopic评论),回复,点赞点踩
    public static final String newsCommentAction = SERVER2+"/service/newsCommentAction.do?";// 评论(News评论),回复,点赞点踩
    public static final String talkTopicCommentFavourAction = SERVER2+"/service/talkTopicCommentFavourAction.do?";// TalkTopic点赞点踩
    public static final String newsCommentFavourAction = SERVER2+"/service/newsCommentFavourAction.do?";// news点赞点踩
    public static final String findTalkTopicDetails = SERVER2+"/service/findTalkTopicDetails.do?";// 一站式编辑详情
    public static final String findNewsDetails = SERVER2+"/service/findNewsDetails.do?";// 零差评等详情
    public static final String talkTopicVoteAction = SERVER2+"/service/talkTopicVoteAction.do?";//投票


    // 首页相关接口
    public static final String AdInfo = SERVER+"webM/CommonAdInfo_queryAdList.do?";//查询相关图片的公共接口,首页和发现列表都用这里
    /**
     * Ends with serialNumber= rather than a bare question mark, so the caller appends only the
     * value. Run that value through encoder first if it can contain reserved characters.
     */
    public static final String CommonVersionInfo = SERVER+"commonM/CommonVersionInfo_queryListByTeacher.do?serialNumber=";//版本更新
    /**
     * Already carries a fixed configKey and is meant to be used as is. The next constant points at
     * the same action without a key, so there any configKey must come from the caller.
     */
    public static final String StartRegisterUser_querySystemConfig = SERVER+"startM/StartRegisterUser_querySystemConfig.do?configKey=ygdj";//登录配置信息
    public static final String StartRegisterUser_queryCommonSystemConfig = SERVER+"startM/StartRegisterUser_querySystemConfig.do?";//app 系统参数
    public static final String CheckIsBind = SERVER+"commonM/CommonApp_checkIsBind.do?";//是否是新用户
    /**
     * CommonApp_checkUser, CommonApp_bindUser and the two CCE variants below are four distinct
     * actions on the CommonApp controller. Their parameter names are not defined in this class, so
     * they come entirely from callers.
     */
    public static final String CommonApp_checkUser = SERVER+"commonM/CommonApp_checkUser.do?";
    public static final String CommonApp_bindUser = SERVER+"commonM/CommonApp_bindUser.do?";
    public static final String CommonApp_checkCCEUser = SERVER+"commonM/CommonApp_checkCCEUser.do?";
    public static final String CommonApp_bindCCEUser = SERVER+"commonM/CommonApp_bindCCEUser.do?";
    public static final String ReleaseBindUser = SERVER+"commonM/CommonApp_releaseBindUser.do?";//解除绑定
    public static final String CommonApp_getAppFunc = SERVER+"commonM/CommonApp_getAppFunc.do?";
    public static final String CommonApp_queryAppConfigPage = SERVER+"commonM/CommonApp_queryAppConfigPage.do?";
    public static final String CommonApp_queryAppPage = SERVER+"commonM/CommonApp_queryAppPage.do?";
    public static final String CheckVerifyCode = SERVER+"startM/StartRegisterUser_checkVerifyCode.do?";// 验证码校验

    /**
     * Unlike the other addresses, this one has no module segment and no .do suffix. Joining the
     * path and the question mark is still folded into one constant at compile time, because both
     * operands are literals or constants.
     */
    public static final String UploadService = SERVER+"uploadService" + "?";
    /**
     * Resolves to exactly the same address as StartRegisterUser_getVerifyCode further down. Both
     * names reach one endpoint, so a path change has to be made in both places.
     */
    public static final String VerifyCode = SERVER+"startM/StartRegisterUser_getVerifyCode.do?";
    public static final String GetToken = SERVER+"commonM/CommonChat_getChatToken.do?";//获取聊天的token
    public static final String SetPassword = SERVER+"startM/StartRegisterUser_setPasswordByUserId.do?";
    public static final String GetUserInfo = SERVER+"startM/StartRegisterUser_getUserInfo.do?";
    /**
     * Token-based counterpart of GetUserInfo a few lines up. The two are separate
     * StartRegisterUser actions, so neither name is an alias of the other.
     */
    public static final String StartRegisterUser_getUserInfoByToken = SERVER+"startM/StartRegisterUser_getUserInfoByToken.do?";
    public static final String GetUserClassInfo = SERVER+"startM/StartRegisterUser_getUserClassInfo.do?";
    public static final String GetNoticeGroupInfo = SERVER+"startM/StartRegisterUser_getNoticeGroupInfo.do?";
    public static final String GetUserListInfo = SERVER+"startM/StartRegisterUser_getUserListInfo.do?";
    public static final String StartRegisterUser_getUserListInfoByPhone = SERVER+"startM/StartRegisterUser_getUserListInfoByPhone.do?";
    public static final String StartRegisterUser_regUserInfo = SERVER+"startM/StartRegisterUser_regUserInfo.do?";//注册用户
    public static final String StartRegisterUser_userLogin = SERVER+"startM/StartRegisterUser_userLogin.do?";//登录
    /**
     * This action is separate from StartRegisterUser_userLogin on the line above and from
     * StartRegisterUser_loginNewRole further down. Switching a login call between these three
     * names therefore changes which server action answers.
     */
    public static final String StartRegisterUser_loginNew = SERVER+"startM/StartRegisterUser_loginNew.do?";//登录,包含了多个角色的列表
    public static final String StartRegisterUser_createNewRole = SERVER+"startM/StartRegisterUser_createNewRole.do?";//家长账号,申请成为老师
    public static final String StartRegisterUser_queryMyRoleUser = SERVER+"startM/StartRegisterUser_queryMyRoleUser.do?";// app请求账号列表接口,list角色.
    public static final String StartRegisterUser_loginNewRole = SERVER+"startM/StartRegisterUser_loginNewRole.do?";// app登陆用户获取角色和权限列表
    public static final String StartRegisterUser_checkNameByUser = SERVER+"startM/StartRegisterUser_checkNameByUser.do?";//根据userId检查用户名

    public static final String StartRegisterUser_addUserInfo = SERVER+"startM/StartRegisterUser_addUserInfo.do?";//注册用户
    public static final String StartRegisterUser_getUserLoginInfo = SERVER+"startM/StartRegisterUser_getUserLoginInfo.do?";
    public static final String StartRegisterUser_updateUserInfo = SERVER+"startM/StartRegisterUser_updateUserInfo.do?";//修改用户信息:头像
    public static final String StartRegisterUser_updateUserBaseInfo = SERVER+"startM/StartRegisterUser_updateUserBaseInfo.do?"; //修改用户基本信息
    public static final String StartRegisterUser_updateUserPhone = SERVER+"startM/StartRegisterUser_updateUserPhone.do?";//修改手机号
    public static final String StartRegisterUser_getVerifyCode = SERVER+"startM/StartRegisterUser_getVerifyCode.do?";
    public static final String StartRegisterUser_setPasswordByPhone = SERVER+"startM/StartRegisterUser_setPasswordByPhone.do?";
    public static final String StartRegisterUser_queryCityList = SERVER+"startM/StartRegisterUser_queryCityList.do?";//市
    public static final String StartRegisterUser_querySchoolList = SERVER+"startM/StartRegisterUser_querySchoolList.do?";//学校
    public static final String StartRegisterUser_queryClassList = SERVER+"startM/StartRegisterUser_queryClassList.do?";//班级
    public static final String StartRegisterUser_queryGradeByNamespace = SERVER+"startM/StartRegisterUser_queryGradeByNamespace.do?";//年级
    public static final String StartRegisterUser_queryUserClassList = SERVER+"startM/StartRegisterUser_queryUserClassList.do?";//学生的班级
    public static final String QueryRemark = SERVER+"readM/Read_queryRemark.do?";//评论
    public static final String StartRegisterUser_joinClassOrSchool = SERVER+"startM/StartRegisterUser_joinClassOrSchool.do?";

    public static final String StartRegisterUser_changeApply = SERVER+"startM/StartRegisterUser_changeApply.do?";//同意拒绝申请
    public static final String  StartRegisterUser_removeClassTeacher = SERVER+"startM/StartRegisterUser_removeClassTeacher.do?";//删除班级老师
    public static final String StartRegisterUser_removeSchoolTeacher = SERVER+"startM/StartRegisterUser_removeSchoolTeacher.do?";//删除学校老师
    public static final String StartRegisterUser_removeClassStudent = SERVER+"startM/StartRegisterUser_removeClassStudent.do?";//删除老师班级中的学生
    public static final String StartRegisterUser_changeStudentClass = SERVER+"startM/StartRegisterUser_changeStudentClass.do?";//更换学生班级
    public static final String StartRegisterUser_verifyUser = SERVER+"startM/StartRegisterUser_verifyUser.do?";//对注册的用户进行审核
    public static final String StartRegisterUser_changeClassByUser = SERVER+"startM/StartRegisterUser_changeClassByUser.do?";//教师更换班级
    public static final String StartRegisterUser_initPwd = SERVER+"startM/StartRegisterUser_initPwd.do?";//初始化用户密码
    public static final String StartRegisterUser_queryUpdateUserInfo = SERVER+"startM/StartRegisterUser_queryUpdateUserInfo.do?";//查询未通过审核的信息
    public static final String StartRegisterUser_queryUserInfoById = SERVER+"startM/StartRegisterUser_queryUserInfoById.do?";//根据教师id进行查询
    public static final String StartRegisterUser_initPwdByIdList = SERVER+"startM/StartRegisterUser_initPwdByIdList.do?";//初始化用户密码(支持多选)不验证人员性质

    public static final String SchoolClassInfo_queryGradeClass = SERVER+"schoolM/SchoolClassInfo_queryGradeClass.do?";//查询年级班级

    /*消息*/
    public static final String DeleteRemark = SERVER+"commonM/CommonRemarkItem_deleteRemark.do?";
    public static final String CommonTopicUser_queryTopicUserListById = SERVER + "/commonM/CommonTopicUser_queryTopicUserListById.do?";// 查询话题人员信息
    public static final String InsertClickNum = SERVER + "commonM/CommonClickItem_insertClickNum.do?";// 点击量

    /*零差评*/
    public static final String QueryCount = SERVER+"readM/Read_queryCount.do?";//获取点赞信息列表
    public static final String QueryKnowledgeList = SERVER+"readM/Read_queryKnowledgeList.do?";//零差评获取列表
    public static final String QueryKnowledgeDetailList = SERVER+"readM/Read_queryKnowledgeDetailList.do?";//获取零差评详情列表
    public static final String Read_deleteById = SERVER+"readM/Read_deleteById.do?";
    public static final String SearchKnowledgeDetail = SERVER+"readM/Read_searchKnowledgeDetail.do?";//通知搜索框搜索

    /*新闻*/
    public static final String QueryNewsList = SERVER+"readM/Read_queryNewsList.do?";//获取新闻列表
    /**
     * SearchNewsList and SearchNewsDetailList are Read controller actions under readM/, the same
     * module used by the knowledge-list and remark addresses around them.
     */
    public static final String SearchNewsList = SERVER+"readM/Read_searchNewsList.do?";
    public static final String SearchNewsDetailList = SERVER+"readM/Read_searchNewsDetailList.do?";
    public static final String Read_insertRemark = SERVER+"readM/Read_insertRemark.do?";

    /*通知管理*/
    public static final String QueryPaymentByUser = SERVER+"schoolM/SchoolNotice_queryPaymentByUser.do?";
    public static final String NoticeListByRole = SERVER+"schoolM/SchoolNotice_queryNoticeListByRole.do?";//通知二期
    public static final String UpdateNoticeSign = SERVER+"schoolM/SchoolNotice_updateNoticeSign.do?";//通知已读落点
    public static final String InsertNotice = SERVER+"schoolM/SchoolNotice_insertNotice.do?";//发布通知公告
    public static final String DeleteNoticeById = SERVER+"schoolM/SchoolNotice_deleteNoticeById.do?";
    public static final String SchoolNotice_queryNoticeDetail  = SERVER+"schoolM/SchoolNotice_queryNoticeDetail.do?";
    /**
     * Same address as DeleteNoticeById two lines above. Either name reaches the same action, and
     * both must be changed together.
     */
    public static final String SchoolNotice_deleteNoticeById = SERVER+"schoolM/SchoolNotice_deleteNoticeById.do?";
    public static final String SchoolNotice_countNotice = SERVER+"schoolM/SchoolNotice_countNotice.do?";

    /*任务管理*/
    public static final String SchoolTask_insertHomework = SERVER+"schoolM/SchoolTask_insertHomework.do?";
    /**
     * queryTaskListNew here and QueryTaskList in the class-circle block are separate actions on
     * the same SchoolTask controller. Swapping one name for the other changes which server action
     * is called.
     */
    public static final String SchoolTask_queryTaskListNew = SERVER+"schoolM/SchoolTask_queryTaskListNew.do?";
    public static final String SchoolTask_queryTaskDetail = SERVER+"schoolM/SchoolTask_queryTaskDetail.do?";//任务详情
    public static final String DeleteTask = SERVER+"schoolM/SchoolTask_deleteTask.do?";
    public static final String SchoolTask_countTaskDetail = SERVER+"schoolM/SchoolTask_countTaskDetail.do?";
    public static final String SchoolTask_queryTaskRemarkList = SERVER+"schoolM/SchoolTask_queryTaskRemarkList.do?";//获取批阅列表

    /*我的成绩*/
    public static final String InsertPerformance = SERVER+"schoolM/SchoolExpression_insertPerformance.do?";
    public static final String QuerySchoolExpressionListByUserId = SERVER+"schoolM/SchoolExpression_queryListByUserId.do?";//查询考试列表
    public static final String DelPerformance = SERVER+"schoolM/SchoolExpression_delPerformance.do?";//删除
    public static final String StartOrganization_querySchoolSubject = SERVER+"startM/StartOrganization_querySchoolSubject.do?";//查询学校科目

    /* 校园查看老师一系列*/
    public static final String SchoolTeacherInfo_addByOne = SERVER+"schoolM/SchoolTeacherInfo_addByOne.do?";
    public static final String SchoolClassInfo_generateClassQrCode = SERVER+"schoolM/SchoolClassInfo_generateClassQrCode.do?";//生成班级二维码
    public static final String SchoolClassInfo_changeClassCodeStatus = SERVER+"schoolM/SchoolClassInfo_changeClassCodeStatus.do?";//启用禁用班级二维码
    public static final String StartOrganization_queryMySchoolInfo = SERVER+"startM/StartOrganization_queryMySchoolInfo.do?";//查看学校信息
    public static final String StartOrganization_generateSchoolQrCode = SERVER+"startM/StartOrganization_generateSchoolQrCode.do?";//生成学校二维码
    public static final String StartOrganization_changeSchoolCodeStatus = SERVER+"startM/StartOrganization_changeSchoolCodeStatus.do?";//启用禁用学校二维码
    public static final String StartOrganization_queryJoinRecord = SERVER+"startM/StartOrganization_queryJoinRecord.do?";//查看注册审核信息
    public static final String StartOrganization_queryVerifyNum = SERVER+"/startM/StartOrganization_queryVerifyNum.do?";//查看注册总数和待审核数

    /*学生基本信息*/
    public static final String GetStudentByTeacherId = SERVER+"schoolM/SchoolStudentInfo_getStudentByTeacherId.do?";
    public static final String DeleteDynamicById = SERVER+"schoolM/SchoolClassAdviserSay_deleteDynamicById.do?";

    /*话圈*/
    public static final String InsertFeedback = SERVER+"webM/CommonFeedback_insertFeedback.do?";//意见反馈
    public static final String CommitShare = SERVER+"commonM/CommonCommitShare_commitShare.do?";//添加话题
    public static final String CommitShareList = SERVER+"commonM/CommonCommitShare_commitShareList.do?";//话题列表
    /**
     * Same address as SchoolTask_insertHomework in the task block, so the two names are
     * interchangeable and must stay in step.
     */
    public static final String InsertHomework = SERVER+"schoolM/SchoolTask_insertHomework.do?";//发布作业(登录)
    public static final String SchoolApp_queryAppList = SERVER+ "schoolM/SchoolApp_queryAppList.do?";//可选功能列表
    public static final String SchoolApp_addToMyApp = SERVER+ "schoolM/SchoolApp_addToMyApp.do?";//添加到快捷应用
    public static final String SchoolApp_queryMyQuickList = SERVER+ "schoolM/SchoolApp_queryMyQuickList.do?";//快捷应用
    public static final String SchoolApp_queryMyAppList = SERVER+ "schoolM/SchoolApp_queryMyAppList.do?";// 我的应用列表
    public static final String SchoolApp_queryMyToDo = SERVER+ "schoolM/SchoolApp_queryMyToDo.do?";//待办应用
    public static final String QueryReportList = SERVER+ "schoolM/SchoolReport_queryReportList.do?";//成绩报告列表
    /**
     * A separate action from QueryReportList on the line above, even though both carry the same
     * note. SchoolReport_queryReportPage below is a third, distinct report address.
     */
    public static final String QueryNewReportList = SERVER+ "schoolM/SchoolReport_queryNewReportList.do?";//成绩报告列表
    public static final String QueryReportDetail = SERVER+ "schoolM/SchoolReport_queryReportDetail.do?";//成绩报告详情
    public static final String QueryReportLineList = SERVER+ "schoolM/SchoolReport_queryReportLineList.do?";//成绩统计分析
    public static final String QueryReportDisList = SERVER+ "schoolM/SchoolReport_queryReportDisList.do?";//成绩分布柱状图
    public static final String SchoolReport_queryReportPage = SERVER+ "schoolM/SchoolReport_queryReportPage.do?";

    public static final String InsertRemark = SERVER+"commonM/CommonRemarkItem_insertRemark.do?";//评论
    public static final String InsertGood = SERVER+"commonM/CommonGoodItem_insertGood.do?";//点赞

    public static final String Activity_queryActivityList = SERVER+"activityM/Activity_queryActivityList.do?";//活动列表
    public static final String Activity_querySignUpDetail = SERVER+"activityM/Activity_querySignUpDetail.do?";//活动详情
    public static final String Activity_handUpOrder = SERVER+"activityM/Activity_handUpOrder.do?";//活动报名
    public static final String Activity_chooseActivityDates = SERVER+"activityM/Activity_chooseActivityDates.do?";//选择活动日期
    public static final String Activity_queryActType = SERVER+"activityM/Activity_queryActType.do?";//活动类型
    public static final String Activity_queryActivityMe = SERVER+"activityM/Activity_queryActivityMe.do?";//我的活动
    public static final String Activity_reBackOrder = SERVER+"activityM/Activity_reBackOrder.do?";//活动退单
    public static final String Activity_remarkActivity = SERVER+"activityM/Activity_remarkActivity.do?";//活动评价
    public static final String Activity_queryHotAct = SERVER+"activityM/Activity_queryHotAct.do?";//热门活动
    /**
     * Points at an HTML page under activity/ rather than a .do action. It ends in actId=, so the
     * caller appends only the activity id.
     */
    public static final String activityDetail = SERVER+"activity/activityDetail.html?actId=";//活动详情页面

    /*发现*/
    public static final String CommonFind_bindUser = SERVER+"commonM/CommonFind_bindUser.do?";
    public static final String CommonFind_checkDirectJump = SERVER+"commonM/CommonFind_checkDirectJump.do?";
    public static final String CommonFind_checkUcUser = SERVER+"commonM/CommonFind_checkUcUser.do?";
    public static final String CommonFind_checkUser = SERVER+"commonM/CommonFind_checkUser.do?";
    public static final String CommonFind_handAppOrder = SERVER+"commonM/CommonFind_handAppOrder.do?";
    /**
     * The constant name reads handAppOutOrder, but its path is CommonFind_handOutAppOrder. When
     * looking for the server side, search by the path, not the constant name.
     */
    public static final String CommonFind_handAppOutOrder = SERVER+"commonM/CommonFind_handOutAppOrder.do?";
    public static final String CommonFind_queryAppInfo = SERVER+"commonM/CommonFind_queryAppInfo.do?";
    public static final String CommonFind_queryAppList = SERVER+"commonM/CommonFind_queryAppList.do?";
    public static final String CommonFind_queryFindAppInfo = SERVER+"commonM/CommonFind_queryFindAppInfo.do?";
    public static final String CommonFind_queryFindAppList = SERVER+"commonM/CommonFind_queryFindAppList.do?";
    public static final String CommonFind_queryFindAppTypeList = SERVER+"commonM/CommonFind_queryFindAppTypeList.do?";
    public static final String CommonFind_queryOrderList = SERVER+"commonM/CommonFind_queryOrderList.do?";
    public static final String CommonFind_queryUserOrderList = SERVER+"commonM/CommonFind_queryUserOrderList.do?";
    /**
     * This and the next two purchase addresses are HTML pages under webM/member/, not .do actions.
     * They still end in a question mark, so query text is appended the same way as for the
     * actions.
     */
    public static final String appinfo_purchaseAct = SERVER+"webM/member/purchaseAct.html?";
    public static final String appinfo_purchaseApp = SERVER+"webM/member/purchaseApp.html?";
    public static final String appinfo_purchaseOutApp = SERVER+"webM/member/purchaseOutApp.html?";

    /*会员*/
    public static final String ChargeVip = SERVER+"memberM/CommonCardInfo_chargeVip.do?";
    /**
     * The member block mixes controllers. ChargeVip uses CommonCardInfo, while this constant and
     * the next use MemberVipInfo and MemberVipTrade, all under the memberM/ module.
     */
    public static final String MemberVipInfo_queryList = SERVER+"memberM/MemberVipInfo_queryList.do?";
    public static final String MemberVipTrade_purchaseAct = SERVER+"memberM/MemberVipTrade_purchaseAct.do?";

    /*弹窗*/
    public static final String PopUp_insertPopLog = SERVER+"popupM/PopUp_insertPopLog.do?";
    public static final String PopUp_queryPopUpInfo = SERVER+"popupM/PopUp_queryPopUpInfo.do?";
    public static final String PopUp_queryWhtyUserInfo = SERVER+"popupM/PopUp_queryWhtyUserInfo.do?";

    /*班级圈*/
    public static final String InsertDynamic= SERVER+"schoolM/SchoolClassAdviserSay_insertDynamic.do?";
    public static final String QueryDynamic = SERVER+"schoolM/SchoolClassAdviserSay_queryDynamic.do?";
    public static final String QueryListByUser = SERVER+"schoolM/SchoolClassAdviserSay_queryListByUser.do?";//home
    public static final String InsertLife = SERVER+"schoolM/SchoolDailyDiet_insertLife.do?";
    public static final String QueryLifeList = SERVER+"schoolM/SchoolDailyDiet_queryLifeList.do?";
    public static final String DelLifeById = SERVER+"schoolM/SchoolDailyDiet_delLifeById.do?";//删除天数批阅
    public static final String QueryTaskList = SERVER+"schoolM/SchoolTask_queryTaskList.do?";
    public static final String SchoolTask_updateSign = SERVER+"schoolM/SchoolTask_updateSign.do?";//批阅作业

    // 通讯录
    public static final String SearchContactList = SERVER+"webM/PersonContact_searchContactList.do?";
    /**
     * The constant name omits New, but its path calls PersonContact_queryNewContactList, the same
     * New form used by the group-info address on the next line.
     */
    public static final String QueryContactList = SERVER+"webM/PersonContact_queryNewContactList.do?";
    public static final String PersonContact_queryNewChatGroupInfo = SERVER+"webM/PersonContact_queryNewChatGroupInfo.do?";
    public static final String PersonContact_updateGroupName = SERVER+"webM/PersonContact_updateGroupName.do?";
    public static final String PersonContact_kickGroupMember = SERVER+"webM/PersonContact_kickGroupMember.do?";//踢人
    public static final String PersonContact_dissGroup = SERVER+"webM/PersonContact_dissGroup.do?";//解散
    public static final String PersonContact_quitGroup = SERVER+"webM/PersonContact_quitGroup.do?";//退群
    public static final String PersonContact_addGroupUser = SERVER+"webM/PersonContact_addGroupUser.do?";//添加
    public static final String SelectNoReadCountByNoticeObject = SERVER+"webM/CommonNoticeRemarkGood_selectNoReadCountByNoticeObject.do?";//查询未读
    public static final String PersonContact_createGroupInfo = SERVER+"webM/PersonContact_createGroupInfo.do?";//创建群
    public static final String PersonContact_queryChatGroupInfoById = SERVER+"webM/PersonContact_queryChatGroupInfoById.do?";//查询信息
    public static final String PersonContact_queryChatGroupUserInfoById = SERVER+"webM/PersonContact_queryChatGroupUserInfoById.do?";//查询

    // 首页未读数
    public static final String QueryUnreadList = SERVER+"schoolM/SchoolMessage_queryUnreadList.do?";//获取未读消息列表

    /**
     * The payment addresses sit under weixin/, a module segment without the M suffix used by most
     * groups here. The activity and find-app payment entries below are separate actions on the
     * same NotifyResult controller.
     */
    public static final String WeixinPay = SERVER+"weixin/NotifyResult_weixinPay.do?";// 微信支付
    public static final String NotifyResult_weixinActPay = SERVER+"weixin/NotifyResult_weixinActPay.do?";// 活动微信支付
    public static final String NotifyResult_weixinFindAppPay = SERVER+"weixin/NotifyResult_weixinFindAppPay.do?";
    public static final String NotifyResult_weixinFindOutAppPay = SERVER+"weixin/NotifyResult_weixinFindOutAppPay.do?";

    /**
     * A separate ad action from the shared AdInfo address at the start of the SERVER block. Both
     * are CommonAdInfo actions under webM/.
     */
    public static final String CommonAdInfo_queryNewAd = SERVER+"webM/CommonAdInfo_queryNewAd.do?";
    public static final String SchoolStudentInfo_queryFamilyUserList = SERVER+"schoolM/SchoolStudentInfo_queryFamilyUserList.do?";
    public static final String StartOrganization_getAreaConfig = SERVER+"startM/StartOrganization_getAreaConfig.do?";//区域配置
    /**
     * Its module segment is school/ rather than schoolM/. StartOrganization_querySchoolSubject
     * earlier is a different subject-list action, so the two are not aliases.
     */
    public static final String SchoolInfo_querySchoolSubject = SERVER+"school/SchoolInfo_querySchoolSubject.do?";//科目列表
    public static final String SchoolClassInfo_querySchoolGrade =SERVER+"schoolM/SchoolClassInfo_querySchoolGrade.do?";// 学校查询年級班级
    public static final String SchoolClassInfo_queryMyClassList =SERVER+"schoolM/SchoolClassInfo_queryMyClassList.do?";// 我的班级列表
        //成绩
    public static final String SchoolReport_deleteReportList =SERVER+"schoolM/SchoolReport_deleteReportList.do?";// "考试管理-删除"
    /**
     * The report-management addresses from the delete entry above through SchoolStudentInfo_addSt
     * all use the schoolM/ module and the Controller_method.do? form.
     */
    public static final String SchoolReport_queryReportSubject =SERVER+"schoolM/SchoolReport_queryReportSubject.do?";
    public static final String SchoolReport_addReportList =SERVER+"schoolM/SchoolReport_addReportList.do?";
    public static final String SchoolReport_toCreateReport =SERVER+"schoolM/SchoolReport_toCreateReport.do?";
    public static final String SchoolReport_updateReportByList =SERVER+"schoolM/SchoolReport_updateReportByList.do?";
    public static final String SchoolStudentInfo_addSt =SERVER+"schoolM/SchoolStudentInfo_addSt.do?";

    public static final String EducloudLogin = SERVER+"commonM/CommonApp_educloudLogin.do?";//教育云跳转

    //学校安全接口
    public static final String SchoolSafe_queryRecord=SERVER+"schoolM/SchoolSafe_queryRecord.do?";//学生晨检上报列表
    public static final String SchoolSafe_queryRecordByYear=SERVER+"schoolM/SchoolSafe_queryRecordByYear.do?";//上一年的信息
    public static final String SchoolSafe_queryStudentList=SERVER+"schoolM/SchoolSafe_queryStudentList.do?";//只获得学生的安全信息

    /**
     * QueryRemarkMine and QueryGoodMine are both CommonGoodItem actions, while the earlier
     * InsertRemark uses the CommonRemarkItem controller. Keep the controller names in mind when
     * matching these to server code.
     */
    public static final String QueryRemarkMine = SERVER+"commonM/CommonGoodItem_queryRemarkMine.do?";//是否评论
    public static final String QueryGoodMine = SERVER+"commonM/CommonGoodItem_queryGoodMine.do?";//是否点赞


    /**
     * Form-encodes src as UTF-8 under java.net.URLEncoder rules: letters, digits and the
     * characters . - * _ stay as they are, and a space becomes a plus sign. Every other character
     * becomes the percent-escaped bytes of its UTF-8 form, so a b&c becomes a+b%26c and one CJK
     * character becomes three %XX groups. UTF-8 must be supported by every Java runtime, so the
     * declared exception is not expected here, but callers still have to catch or declare it.
     */
    public static String encoder(String src) throws UnsupportedEncodingException {
        // Encode one query value at a time, never a whole address. Passing a full address would
        // escape its colon, slashes and question mark as well and break the request.
        return URLEncoder.encode(src, "UTF-8");
    }
}
