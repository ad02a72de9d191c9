/*
 * Static table of endpoint addresses and paging sizes. Most URLs are built by appending a path to
 * baseUrl when the class is initialized, so reassigning baseUrl later leaves them unchanged.
 */
package com.jalnorio.account;

public class InsideServerUrls {

	public static int syncFlag = 0;
	/** 每页显示的数量 */
	public static int defaultPageSize = 11;
	public static int minPageSize = 10;
	/**
	 * avatarDefaultUrl, helpPageUrl and shareMetadataUrl are full literals, so they stay fixed
	 * whatever baseUrl holds.
	 */
	public static String avatarDefaultUrl = "http://lms.example:80/learning/resbase/public/image/avatar/default/user_pic_middle.jpg";
	/**
	 * Static fields initialize in textual order, so baseUrl must stay above every field that reads
	 * it. If it were declared below them, those fields would start with "null".
	 */
	public static String baseUrl = "http://lms.example";
	public static String emptyUrl = "";

	// ---------------------------------------------------------------
//	服务器文档的地址
	public static String helpPageUrl = "http://docs.example/cms/fzxxzx3/index.htm";
	/**
	 * Ends with "/", so text appended to it becomes a new path segment.
	 */
	public static String shareMetadataUrl = "http://clouddisk.example/cloud/operation/getsharemetadata/";
	
	// --登陆--
	public static String terminalLoginUrl = baseUrl+"/fzxxzx/terminalLogin.action";
	// 设置标签对
	public static String setTagByNameUrl = baseUrl+"/learning/mobile/mobileTag_setTagByTagName.action";

	// --跳转会议--
	public static String zhanhuiUrl = baseUrl+"/ue/update/zhanhui";

	// --获取应用--
	public static String getStudentCourseUrl = baseUrl+"/fzxxzx/courseInfo_getStudentCourse.action";
	/**
	 * Evaluated once from baseUrl at class initialization, like every baseUrl-derived field in
	 * this table.
	 */
	public static String getStudentCourseCategoryInfoUrl = baseUrl+"/fzxxzx/courseInfo_getStudentCourseCategoryInfo.action";
	public static String getRecommendCourseCategoryUrl = baseUrl+"/fzxxzx/courseInfo_getRecommendCourseCategory.action";
	public static String getRecommendCourseAtCategoryIdUrl = baseUrl+"/fzxxzx/courseInfo_getRecommendCourseAtCategoryID.action";

	// --其他--
	public static String getArticleListUrl = baseUrl+"/cms/channel/api/getArticleList.do";// 获取文章列表
	public static String getChannelTreeUrl = baseUrl+"/cms/channel/api/getChnlsTree.do";// 获取栏目树
	public static String getArticleContentUrl = baseUrl+"/cms/article/api/getArticleContent.do";// 获取文章内容
	public static String getBulletinContentUrl = baseUrl+"/mobile/peBulletin_getContent.action";		// 公告管理系统
	/**
	 * Uses its own host and does not depend on baseUrl.
	 */
	public static String suggestionUrl = "http://feedback.example/mobile/mobileSuggestion.action";
	public static String electiveUrl = baseUrl+"/mobile/mobileElective.action";
	public static String courseScoreUrl = baseUrl+"/mobile/mobileCourseScore.action";
	public static String appVersionUrl = baseUrl+"/center/mobile/mobileAppVersion.action";
	/**
	 * Points at a fixed file on the baseUrl host rather than at an action endpoint.
	 */
	public static String apkDownloadUrl = baseUrl+"/projects/android/xlzx1.0.3.01234.apk";

	// --学习记录--
	public static String getMessageListUrl = baseUrl + "/fzxxzx/getMessageList.action";
	public static String markReadedUrl = baseUrl + "/mobile/peBulletin_markReaded.action";

	/**
	 * This group mixes /fzxxzx, /mobile and /learning/mobile path prefixes on the same host.
	 */
	public static String getStudyRecordUrl = baseUrl + "/mobile/mobileGetStudyRecord.action";
	public static String syncStudyRecordUrl = baseUrl + "/learning/mobile/mobileSyncStudyRecord.action";
	public static String getMenusUrl = baseUrl + "/learning/mobile/mobileStudentStudy_getMenus.action";
	public static String getItemsUrl = baseUrl + "/learning/mobile/mobileStudentStudy_getItems.action";
	public static String getRecordsUrl = baseUrl + "/learning/mobile/mobileStudentStudy_getRecords.action";

	// --我的--
	public static String getStuInfoUrl = baseUrl + "/learning/mobile/mobileSpace_getStuInfo.action";
	public static String setStuInfoUrl = baseUrl + "/learning/mobile/mobileSpace_setStuInfo.action";

	// 问答(提问)
	public static String saveQuestionUrl = baseUrl+"/learning/u/answer/saveQuestion.json";
	/**
	 * The question-and-answer endpoints end in .json rather than .action.
	 */
	public static String saveAnswerUrl = baseUrl+"/learning/u/answer/saveAnswer.json";
	public static String saveCollectionUrl = baseUrl+"/learning/u/answer/saveCollection.json";
	public static String removeCollectionUrl = baseUrl+"/learning/u/answer/saveRemoveCollection.json";
	public static String saveRecommendAnswerUrl = baseUrl+"/learning/u/answer/saveRecommendAnswer.json";
	public static String getQuestionsUrl = baseUrl+"/learning/u/answer/getQuestions.json";
	public static String getAnswerOfQuestionUrl = baseUrl+"/learning/u/answer/getAnswerOfQuestion.json";
	public static String saveUploadFileUrl = baseUrl+"/learning/u/common/saveUploadFile.json";

}
