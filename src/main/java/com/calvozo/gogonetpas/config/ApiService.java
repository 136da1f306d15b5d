/*
 * Declares 23 endpoints, and Retrofit builds a new implementation each time
 * DomainDetector.useDomain runs, so a reference kept from before a switch still sends to the old
 * address. Each method returns a cold Observable: nothing is sent until subscription, and every
 * subscription sends a fresh request. A network failure or an HTTP status outside 2xx arrives as
 * onError, while a 2xx answer arrives through onNext whatever its code. Gson writes each request's
 * fields under their declared names and, with the default settings used here, leaves out null
 * fields.
 */
package com.calvozo.gogonetpas.config;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.bind_account.BindAccountRequest;
import com.calvozo.gogonetpas.api.model.binx_wx.BindWXData;
import com.calvozo.gogonetpas.api.model.binx_wx.BindWXRequeset;
import com.calvozo.gogonetpas.api.model.check_version.CheckVersionData;
import com.calvozo.gogonetpas.api.model.check_version.CheckVersionRequeset;
import com.calvozo.gogonetpas.api.model.debug.DebugData;
import com.calvozo.gogonetpas.api.model.debug.DebugRequest;
import com.calvozo.gogonetpas.api.model.delete_account.DeleteAccountData;
import com.calvozo.gogonetpas.api.model.delete_account.DeleteAccountRequest;
import com.calvozo.gogonetpas.api.model.end.EndData;
import com.calvozo.gogonetpas.api.model.end.EndRequest;
import com.calvozo.gogonetpas.api.model.forget_password.ForgetPasswordRequest;
import com.calvozo.gogonetpas.api.model.get_free_time.GetFreeTimeData;
import com.calvozo.gogonetpas.api.model.get_free_time.GetFreeTimeDataRequeset;
import com.calvozo.gogonetpas.api.model.heartbeat.HeartBeatData;
import com.calvozo.gogonetpas.api.model.heartbeat.HeartBeatRequest;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.LoginRequest;
import com.calvozo.gogonetpas.api.model.news.NewsData;
import com.calvozo.gogonetpas.api.model.news.NewsRequest;
import com.calvozo.gogonetpas.api.model.order.OrderData;
import com.calvozo.gogonetpas.api.model.order.OrderRequest;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeData;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeRequest;
import com.calvozo.gogonetpas.api.model.phone_register.PhoneRegisterRequest;
import com.calvozo.gogonetpas.api.model.preprocess.PreprocessData;
import com.calvozo.gogonetpas.api.model.preprocess.PreprocessRequest;
import com.calvozo.gogonetpas.api.model.reset_password.ResetPasswordRequest;
import com.calvozo.gogonetpas.api.model.start.StartData;
import com.calvozo.gogonetpas.api.model.start.StartRequest;
import com.calvozo.gogonetpas.api.model.token_login.TokenLoginRequest;
import com.calvozo.gogonetpas.api.model.unbind_wx.UnBindWXData;
import com.calvozo.gogonetpas.api.model.unbind_wx.UnBindWXRequeset;
import com.calvozo.gogonetpas.api.model.update_userinfo.UserinfoData;
import com.calvozo.gogonetpas.api.model.update_userinfo.UserinfoRequest;
import com.calvozo.gogonetpas.api.model.upload_qr_token.UploadQrTokenData;
import com.calvozo.gogonetpas.api.model.upload_qr_token.UploadQrTokenRequest;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeData;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeRequest;
import com.calvozo.gogonetpas.api.model.wxlogin.WXLoginRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The API as Retrofit sees it: every call is POST /api/<method name> with the request model as
 * its JSON body, answered by the {code, msg, data} envelope. ApiRepository forwards to it.
 */
public interface ApiService {
    /**
     * The paths carry no leading slash, so Retrofit appends them to the base URL, which useDomain
     * always ends with a slash; a leading slash would replace any path the base URL has.
     */
    @POST("api/preprocess")
    Observable<BaseResponse<PreprocessData>> preprocess(@Body PreprocessRequest request);

    /**
     * Seven endpoints answer with LoginData: login, loginWx, loginToken, registerPhone,
     * bindAccount, forgetPassword and resetPassword, so all of them yield the same data type.
     */
    @POST("api/login")
    Observable<BaseResponse<LoginData>> login(@Body LoginRequest request);

    @POST("api/loginWx")
    Observable<BaseResponse<LoginData>> loginWx(@Body WXLoginRequest request);

    @POST("api/loginToken")
    Observable<BaseResponse<LoginData>> loginToken(@Body TokenLoginRequest request);

    @POST("api/getPhoneCode")
    Observable<BaseResponse<PhoneCodeData>> getPhoneCode(@Body PhoneCodeRequest request);

    @POST("api/verifyPhoneCode")
    Observable<BaseResponse<VerifyPhoneCodeData>> verifyPhoneCode(@Body VerifyPhoneCodeRequest request);

    @POST("api/registerPhone")
    Observable<BaseResponse<LoginData>> registerPhone(@Body PhoneRegisterRequest request);

    @POST("api/bindAccount")
    Observable<BaseResponse<LoginData>> bindAccount(@Body BindAccountRequest request);

    @POST("api/forgetPassword")
    Observable<BaseResponse<LoginData>> forgetPassword(@Body ForgetPasswordRequest request);

    /**
     * StartRequest's speedup_app entries go out as objects with app_name and package_name keys,
     * taken from SpeedupApp's field names.
     */
    @POST("api/start")
    Observable<BaseResponse<StartData>> start(@Body StartRequest request);

    @POST("api/heartBeat")
    Observable<BaseResponse<HeartBeatData>> heartBeat(@Body HeartBeatRequest request);

    /**
     * The answer's OrderData may hold a null order_history when the server sends no such key.
     */
    @POST("api/order")
    Observable<BaseResponse<OrderData>> order(@Body OrderRequest request);

    /**
     * Unset fields of ResetPasswordRequest are null and are left out of the body, since the
     * default Gson skips nulls.
     */
    @POST("api/resetPassword")
    Observable<BaseResponse<LoginData>> resetPassword(@Body ResetPasswordRequest request);

    @POST("api/uploadQrToken")
    Observable<BaseResponse<UploadQrTokenData>> uploadQrToken(@Body UploadQrTokenRequest request);

    @POST("api/checkVersion")
    Observable<BaseResponse<CheckVersionData>> checkVersion(@Body CheckVersionRequeset requeset);

    @POST("api/debug")
    Observable<BaseResponse<DebugData>> debug(@Body DebugRequest request);

    @POST("api/news")
    Observable<BaseResponse<NewsData>> news(@Body NewsRequest request);

    @POST("api/end")
    Observable<BaseResponse<EndData>> end(@Body EndRequest request);

    /**
     * Gson reads UserinfoRequest's fields directly, not through its int getters, so an unset uid
     * or client type is simply omitted rather than throwing.
     */
    @POST("api/updateUserinfo")
    Observable<BaseResponse<UserinfoData>> updateUserinfo(@Body UserinfoRequest request);

    @POST("api/unbindWx")
    Observable<BaseResponse<UnBindWXData>> unbindWx(@Body UnBindWXRequeset requeset);

    @POST("api/bindWx")
    Observable<BaseResponse<BindWXData>> bindWx(@Body BindWXRequeset requeset);

    @POST("api/getFreeTime")
    Observable<BaseResponse<GetFreeTimeData>> getFreeTime(@Body GetFreeTimeDataRequeset requeset);

    @POST("api/deleteAccount")
    Observable<BaseResponse<DeleteAccountData>> deleteAccount(@Body DeleteAccountRequest request);
}
