/*
 * Static table of endpoint addresses and paging sizes. The login, friends and course groups append
 * a path to fanzaiBaseUrl during class initialization, while the others and learn groups are full
 * literals on a fixed host. Many names repeat those in InsideServerUrls, but nothing here reads
 * that class, so changing one table never changes the other.
 */
package com.jalnorio.account;

public class ServerUrls {
	/** 每页显示的数量 */
	public static int defaultPageSize = 11;
	public static int minPageSize = 10;

    /**
     * Has no initializer, so it is null until something assigns it.
     */
    public static String extraUrl;

	// ---------------------------------------------------------------
	public static String fanzaiBaseUrl = "http://app.example/";
	public static String avatarDefaultUrl = "http://lms.example:80/learning/resbase/public/image/avatar/default/user_pic_middle.jpg";
	public static String helpPageUrl = "http://docs.example/cms/fzxxzx3/index.htm";
	public static String webLoginAfterProcessUrl = "http://lms.example/mobile/loginAfterProcess.action";
	/**
	 * Has no trailing slash, unlike fanzaiBaseUrl.
	 */
	public static String yunpanApiUrl = "http://clouddisk-api.example/api";
    /**
     * Ends with "/", so appended text becomes a new path segment.
     */
    public static String shareMetadataUrl = "http://clouddisk.example/cloud/operation/getsharemetadata/";
    public static String privacyPolicyUrl = "http://docs.example/cms/res_base/docs_example/privacy/other/wpSynchronize.html";
	
	
	// ---------------------------------------------------------------
	// login
	public static String loginUrl = fanzaiBaseUrl+"fzxxzx/mobile/login_login.action";
	/**
	 * Joined once at initialization, so reassigning fanzaiBaseUrl later updates neither this nor
	 * any other derived field.
	 */
	public static String mobileLoginAfterProcessUrl = fanzaiBaseUrl+"fzxxzx/mobile/login_loginAfterProcess.action";
	public static String getTagUrl = fanzaiBaseUrl+"fzxxzx/mobile/tag_getTag.action";
	public static String setTagUrl = fanzaiBaseUrl+"fzxxzx/mobile/tag_setTag.action";
	public static String getStudentInfoUrl = fanzaiBaseUrl+"fzxxzx/mobile/student_getStudentInfo.action";
	public static String setStudentInfoUrl = fanzaiBaseUrl+"fzxxzx/mobile/student_setStudentInfo.action";

	// friends
	public static String getDynamicsUrl = fanzaiBaseUrl+"fzxxzx/mobile/dynamic_getDynamics.action";
    /**
     * The friend and dynamic endpoints share the fzxxzx/mobile prefix and differ only in the
     * action name.
     */
    public static String homePageDynamicUrl = fanzaiBaseUrl+"fzxxzx/mobile/dynamic_homePage.action";

    public static String publishDynamicUrl = fanzaiBaseUrl+"fzxxzx/mobile/dynamic_publishDynamic.action";

	public static String deleteDynamicUrl = fanzaiBaseUrl+"fzxxzx/mobile/dynamic_delDynamic.action";
	public static String publishCommentUrl = fanzaiBaseUrl+"fzxxzx/mobile/dynamic_publishComment.action";
	public static String getRecommendFriendsUrl = fanzaiBaseUrl+"fzxxzx/mobile/friends_getRecommendFriends.action";
	public static String searchFriendsUrl = fanzaiBaseUrl+"fzxxzx/mobile/friends_searchFriends.action";
    public static String getMyAttentionUrl = fanzaiBaseUrl+"fzxxzx/mobile/friends_getMyAttention.action";
	public static String getMyFansUrl = fanzaiBaseUrl+"fzxxzx/mobile/friends_getMyFans.action";
	public static String addAttentionUrl = fanzaiBaseUrl+"fzxxzx/mobile/friends_addAttention.action";

	public static String cancelAttentionUrl = fanzaiBaseUrl+"fzxxzx/mobile/friends_cancelAttention.action";
	// course
	public static String getBulletinUrl = fanzaiBaseUrl+"fzxxzx/mobile/bulletin_getBulletin.action";
    /**
     * The course and bulletin endpoints follow the same prefix pattern.
     */
    public static String getBulletinDetailUrl = fanzaiBaseUrl+"fzxxzx/mobile/bulletin_getBulletinDetail.action";

    public static String setMarkBulletinUrl = fanzaiBaseUrl+"fzxxzx/mobile/bulletin_setMarkBulletin.action";
    public static String getStudentCourseUrl = fanzaiBaseUrl+"fzxxzx/mobile/course_getStudentCourse.action";
    public static String getClassCategoryUrl = fanzaiBaseUrl+"fzxxzx/mobile/course_getClassCategory.action";

    public static String getCourseCategoryUrl = fanzaiBaseUrl+"fzxxzx/mobile/course_getCourseCategory.action";
    public static String getRecommendCourseCategoryUrl = fanzaiBaseUrl+"fzxxzx/mobile/course_getRecommendCourseCategory.action";

    public static String getRecommendCourseByCategoryIdUrl = fanzaiBaseUrl+"fzxxzx/mobile/course_getRecommendCourseByCategoryID.action";

	/**
	 * Also derived from fanzaiBaseUrl, so it is on the same host as loginUrl.
	 */
	public static String checkTokenUrl = fanzaiBaseUrl+"fzxxzx/mobile/login_checkToken.action";



    // others

    public static String getArticleListUrl = "http://lms.example/cms/channel/api/getArticleList.do";// 获取文章列表
    /**
     * From here on every address is a literal string that depends on no other field, including
     * fanzaiBaseUrl.
     */
    public static String getChannelTreeUrl = "http://lms.example/cms/channel/api/getChnlsTree.do";// 获取栏目树
    public static String getArticleContentUrl = "http://lms.example/cms/article/api/getArticleContent.do";// 获取文章内容
	public static String getBulletinContentUrl = "http://lms.example/mobile/peBulletin_getContent.action";		// 公告管理系统
	/**
	 * Same literal as InsideServerUrls.suggestionUrl, but kept as a separate field.
	 */
	public static String suggestionUrl = "http://feedback.example/mobile/mobileSuggestion.action";
	public static String electiveUrl = "http://lms.example/mobile/mobileElective.action";
	public static String courseScoreUrl = "http://lms.example/mobile/mobileCourseScore.action";
	public static String appVersionUrl = "http://lms.example/center/mobile/mobileAppVersion.action";
	public static String apkDownloadUrl = "http://lms.example/projects/android/xlzx1.0.3.01234.apk";

	// learn
	public static String getStudyRecordUrl = "http://lms.example/mobile/mobileGetStudyRecord.action";
	/**
	 * Same paths as the study-record group in InsideServerUrls, but on a hard-coded host instead
	 * of a baseUrl prefix.
	 */
	public static String syncStudyRecordUrl = "http://lms.example/learning/mobile/mobileSyncStudyRecord.action";
	public static String getMenusUrl = "http://lms.example/learning/mobile/mobileStudentStudy_getMenus.action";
	public static String getItemsUrl = "http://lms.example/learning/mobile/mobileStudentStudy_getItems.action";
	public static String getRecordsUrl ="http://lms.example/learning/mobile/mobileStudentStudy_getRecords.action";

	/**
	 * The question-and-answer endpoints end in .json rather than .action.
	 */
	public static String saveQuestionUrl = "http://lms.example/learning/u/answer/saveQuestion.json";
	public static String saveAnswerUrl = "http://lms.example/learning/u/answer/saveAnswer.json";
	public static String saveCollectionUrl = "http://lms.example/learning/u/answer/saveCollection.json";
	public static String removeCollectionUrl = "http://lms.example/learning/u/answer/saveRemoveCollection.json";
	public static String saveRecommendAnswerUrl = "http://lms.example/learning/u/answer/saveRecommendAnswer.json";
	public static String getQuestionsUrl = "http://lms.example/learning/u/answer/getQuestions.json";
	public static String getAnswerOfQuestionUrl = "http://lms.example/learning/u/answer/getAnswerOfQuestion.json";
	public static String saveUploadFileUrl = "http://lms.example/learning/u/common/saveUploadFile.json";
}
