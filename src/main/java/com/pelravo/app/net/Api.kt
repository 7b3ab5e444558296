/*
 * Declares the Retrofit endpoints the app calls, each one a POST relative to the base URL that
 * ServiceUtil configures, returning an RxJava Observable of a bean type. Most endpoints are
 * form-encoded. Endpoints that need no real input send the dummy RRTag field instead.
 * bizAnswer/save alone takes a raw RequestBody, so the caller builds its encoding. List endpoints
 * share the pageNum/pageSize pair, and report endpoints share the
 * examTargetId/bindId/userId/examId quartet.
 */
package com.pelravo.app.net

import com.android.common.http.BaseItem
import com.pelravo.app.bean.AppointmentList
import com.pelravo.app.bean.Area
import com.pelravo.app.bean.ArticleList
import com.pelravo.app.bean.Banner
import com.pelravo.app.bean.Company
import com.pelravo.app.bean.CounselorList
import com.pelravo.app.bean.ExamList
import com.pelravo.app.bean.ExamStatistics
import com.pelravo.app.bean.LoginResult
import com.pelravo.app.bean.Message
import com.pelravo.app.bean.MessageList
import com.pelravo.app.bean.NationEducation
import com.pelravo.app.bean.PsyReport
import com.pelravo.app.bean.PsychometryTypes
import com.pelravo.app.bean.QuestionItem
import com.pelravo.app.bean.SurveyResult
import com.pelravo.app.bean.UserDetail
import com.pelravo.app.bean.UserOffices
import com.pelravo.app.bean.VerifyImage
import com.pelravo.app.bean.WarnList
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit implements this interface at runtime. With the RxJava adapter, a call only builds a
 * cold Observable, and no request goes out until something subscribes to it.
 */
interface Api {

    companion object {
        /**
        假如每个网络请求 都要携带一个参数 使用该参数 那么就不用每次都写一个字段
         */
        const val RRTag = "ApiMain"
    }

    /**
    根据外部编码，获取机构信息
     */
    @FormUrlEncoded
    @POST("office/findOfficeByExternalCode")
    fun getOfficeByExternalCode(@Field("code") officeCode: String): Observable<Company>

    /**
    根据外部编码，获取机构列表
     */
    @FormUrlEncoded
    @POST("office/getOfficeByExternalCode")
    fun getOfficeTreeByExternalCode(@Field("code") code: String): Observable<UserOffices>

    @FormUrlEncoded
    @POST("office/findUserOfficeList")
    fun getUserOfficeList(@Field("ApiMain") tag: String = RRTag): Observable<UserOffices>

    /**
     * When the caller passes no parentId, "1" is sent.
     */
    @FormUrlEncoded
    @POST("bizUser/getAreaList")
    fun getArea(@Field("parentId") parentId: String = "1"): Observable<List<Area>>

    /**
     * Retrofit drops null field values but sends an empty string. The default therefore posts
     * "captcha=" with an empty value, while passing null leaves the captcha key out entirely.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(
            @Field("username") username: String, @Field("password") password: String,
            @Field("captcha") captcha: String? = ""
    ): Observable<LoginResult>

    @FormUrlEncoded
    @POST("getVerifyCode")
    fun getVerifyCode(@Field("mobile") mobile: String): Observable<BaseItem>

    /**
     * Both fields default to null and are then omitted, so a caller can ask by username alone or
     * by mobile alone.
     */
    @FormUrlEncoded
    @POST("getVerifyImage")
    fun getCaptchaImg(@Field("username") username: String? = null, @Field("mobile") mobile: String? = null): Observable<VerifyImage>

    @FormUrlEncoded
    @POST("loginByMobile")
    fun loginByMobile(
            @Field("mobile") mobile: String, @Field("verifyCode") verifyCode: String,
            @Field("captcha") captcha: String? = ""
    ): Observable<LoginResult>

    /**
     * Only name, loginName and password must be given. Every optional field left null is dropped
     * from the form, and the response is read as a plain String rather than a BaseItem.
     */
    @FormUrlEncoded
    @POST("bizUser/register")
    fun register(
            @Field("officeId") officeId: String? = null,
            @Field("companyId") companyId: String? = null,
            @Field("name") name: String,
            @Field("loginName") loginName: String,
            @Field("password") password: String,
            @Field("email") email: String? = null,
            @Field("phone") phone: String? = null,
            @Field("mobile") mobile: String? = null,
            @Field("idCard") idCard: String? = null,
            @Field("nationId") nationId: String? = null,
            @Field("birthday") birthday: String? = null,
            @Field("birthplaceProvinceId") birthplaceProvinceId: String? = null,
            @Field("birthplaceCityId") birthplaceCityId: String? = null,
            @Field("birthplaceCountyId") birthplaceCountyId: String? = null,
            @Field("blOneChild") blOneChild: String? = null,
            @Field("sex") sex: String? = null,
            @Field("education") education: String? = null,
            @Field("blMarriage") blMarriage: String? = null,
            @Field("remarks") remarks: String? = null
    ): Observable<String>

    /**
     * pageNum and pageSize are Ints, sent as their decimal text. The same paging pair recurs on
     * the other list endpoints.
     */
    @FormUrlEncoded
    @POST("user/counselorUser")
    fun getCounselorList(
            @Field("pageNum") pageNum: Int,
            @Field("pageSize") pageSize: Int
    ): Observable<CounselorList>

    /**
     * Lists the current user's own appointments, paged like the counselor list.
     */
    @FormUrlEncoded
    @POST("bizAppointment/myList")
    fun getMyAppointmentList(
            @Field("pageNum") pageNum: Int,
            @Field("pageSize") pageSize: Int
    ): Observable<AppointmentList>

    @FormUrlEncoded
    @POST("bizAppointment/save")
    fun addAppointment(@Field("vcConsultantId") vcConsultantId: String): Observable<BaseItem>

    /**
     * A null id leaves the id key out of the form rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("bizAppointment/delete")
    fun deleteAppointment(@Field("id") id: String?): Observable<BaseItem>

    /**
     * This endpoint and getUnDoneExam take identical fields and differ only in path, so a caller
     * switching between finished and unfinished lists changes only the method.
     */
    @FormUrlEncoded
    @POST("bizExamTarget/userExamTargetListFinish")
    fun getDoneExam(
        @Field("bizExamType") bizExamType: String,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<ExamList>

    /**
     * articleFlag is "1" unless the caller overrides it.
     */
    @FormUrlEncoded
    @POST("article/list")
    fun getArticleList(
        @Field("articleSign") articleSign: String,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("articleFlag") articleFlag: String = "1"
    ): Observable<ArticleList>

    @FormUrlEncoded
    @POST("banner/bannerList")
    fun getBanners(
        @Field("ApiMain") tag: String = RRTag
    ): Observable<List<Banner>>

    /**
     * All four filters are optional and omitted when null. Note that bizExamName goes out under
     * the key "examName", whereas getExamRecordList sends its filter as "bizExamName".
     */
    @FormUrlEncoded
    @POST("bizUserFactorWarn/list")
    fun getExamWarnList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("bizExamTypeId") bizExamTypeId: String? = null,
        @Field("examName") bizExamName: String? = null,
        @Field("userName") userName: String? = null,
        @Field("officeId") officeId: String? = null
    ): Observable<WarnList>

    @FormUrlEncoded
    @POST("bizExamTarget/userExamTargetList")
    fun getUnDoneExam(
        @Field("bizExamType") bizExamType: String,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<ExamList>

    /**
     * Unlike getExamWarnList, this requires bizExamType besides paging. The optional filters are
     * otherwise the same.
     */
    @FormUrlEncoded
    @POST("bizRecord/examRecordList")
    fun getExamRecordList(
        @Field("bizExamType") bizExamType: String,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("bizExamTypeId") bizExamTypeId: String? = null,
        @Field("bizExamName") bizExamName: String? = null,
        @Field("userName") userName: String? = null,
        @Field("officeId") officeId: String? = null
    ): Observable<ExamList>

    /**
     * Sends only the RRTag field.
     */
    @FormUrlEncoded
    @POST("bizExamTarget/getStatistics")
    fun getExamStatistics(
        @Field(RRTag) tag: String = RRTag
    ): Observable<ExamStatistics>

    @FormUrlEncoded
    @POST("bizScore/form")
    fun getExamQuestions(@Field("examId") examId: String): Observable<List<QuestionItem>>

    /**
     * startTime is a Long sent as decimal text. bizSurveyScore/save below takes the same three
     * fields.
     */
    @FormUrlEncoded
    @POST("bizScore/save")
    fun submitExamAnswer(
            @Field("vcContent") vcContent: String, @Field("vcExamTargetId") vcExamTargetId: String,
            @Field("startTime") startTime: Long
    ): Observable<BaseItem>

    /**
    提交问卷答案
     */
    @POST("bizAnswer/save")
    fun submitSurveyAnswer(@Body requestBody: RequestBody): Observable<BaseItem>

    /**
    提交单项选择问卷答案
     */
    @FormUrlEncoded
    @POST("bizSurveyScore/save")
    fun submitSurveyRadioResult(
            @Field("vcContent") vcContent: String, @Field("vcExamTargetId") vcExamTargetId: String,
            @Field("startTime") startTime: Long
    ): Observable<BaseItem>

    /**
     * Another RRTag-only endpoint. The user identity reaches the server through the authToken
     * header that AppApi adds, not through a form field.
     */
    @FormUrlEncoded
    @POST("bizUser/getMyInfo")
    fun getMyInfoDetail(
        @Field(RRTag) tag: String = Api.RRTag
    ): Observable<UserDetail>

    /**
     * Carries no user field. Which session ends depends on the header that AppApi attaches.
     */
    @FormUrlEncoded
    @POST("logout")
    fun logout(@Field(RRTag) tag: String = Api.RRTag): Observable<BaseItem>

    /**
     * These parameters have no defaults, so every call site must pass all seventeen. Nulls among
     * the optional ones are dropped from the form.
     */
    @FormUrlEncoded
    @POST("bizUser/saveMyInfo")
    fun saveMyInfo(
            @Field("id") id: String,
            @Field("sysUserId") sysUserId: String,
            @Field("name") name: String,
            @Field("loginName") loginName: String,
            @Field("email") email: String?,
            @Field("phone") phone: String?,
            @Field("mobile") mobile: String?,
            @Field("idCard") idCard: String?,
            @Field("nationId") nationId: String?,
            @Field("birthday") birthday: String?,
            @Field("birthplaceProvinceId") birthplaceProvinceId: String?,
            @Field("birthplaceCityId") birthplaceCityId: String?,
            @Field("birthplaceCountyId") birthplaceCountyId: String?,
            @Field("blOneChild") blOneChild: String?,
            @Field("sex") sex: String?,
            @Field("education") education: String?,
            @Field("blMarriage") blMarriage: String?
    ): Observable<BaseItem>

    /**
     * The Kotlin name masterId is posted under the key vcCustomerId.
     */
    @FormUrlEncoded
    @POST("bizChat/save")
    fun saveMessage(
            @Field("vcCustomerId") masterId: String,
            @Field("vcContent") content: String
    ): Observable<BaseItem>

    /**
     * The message list uses the same paging pair as the other lists.
     */
    @FormUrlEncoded
    @POST("bizChat/list")
    fun getMessageList(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<MessageList>

    /**
     * The id is non-null here, so the key is always present.
     */
    @FormUrlEncoded
    @POST("bizChat/show")
    fun getMessageDetail(@Field("id") id: String): Observable<Message>

    /**
     * Both passwords are sent as given, with no transformation in this interface.
     */
    @FormUrlEncoded
    @POST("user/modifyPassword")
    fun changePassword(
            @Field("oldPassword") oldPassword: String,
            @Field("newPassword") newPassword: String
    ): Observable<BaseItem>

    /**
     * 获取字典数据
     */
    @FormUrlEncoded
    @POST("bizUser/getAllDictData")
    fun getAllDictData(
        @Field(RRTag) tag: String = Api.RRTag
    ): Observable<NationEducation>

    /**
    获取我的问卷调查的结果
     */
    @FormUrlEncoded
    @POST("bizInvestigationTarget/showReport")
    fun getInvestigationResultDetail(
            @Field("examTargetId") id: String?,
            @Field("bindId") vcBindId: String?,
            @Field("userId") vcUserId: String?,
            @Field("examId") vcExamId: String?
    ): Observable<SurveyResult>

    /**
    获取我的问卷调查的结果
     */
    @FormUrlEncoded
    @POST("bizSurveyTarget/showReport")
    fun getSurveyResultDetail(
            @Field("examTargetId") id: String?,
            @Field("bindId") vcBindId: String?,
            @Field("userId") vcUserId: String?,
            @Field("examId") vcExamId: String?
    ): Observable<SurveyResult>

    /**
     * 获取我的心理测评的结果
     */
    @FormUrlEncoded
    @POST("bizExamTarget/showReport")
    fun getPsyReportDetail(
            @Field("examTargetId") id: String?,
            @Field("bindId") vcBindId: String?,
            @Field("userId") vcUserId: String?,
            @Field("examId") vcExamId: String?
    ): Observable<PsyReport>

    /**
     * With no arguments, this posts bizExamType=0 and pageSize=10000. No pageNum field is sent.
     */
    @FormUrlEncoded
    @POST("bizExamType/list")
    fun getPsychometryExamType(@Field("bizExamType") bizExamType: String = "0", @Field("pageSize") pageSize: Int = 10000): Observable<PsychometryTypes>

    /**
     * The comment parameter is posted under the key "remark".
     */
    @FormUrlEncoded
    @POST("bizExamTargetRemark/save")
    fun addComment(@Field("examTargetId") examTargetId: String, @Field("remark") comment: String): Observable<BaseItem>

}
