/*
 * Exposes the app's remote calls as one method each. Each method passes its request object
 * straight to the service held in DomainDetector.apiService and returns that service's Observable
 * of a BaseResponse wrapping the call's data type. Nothing here subscribes, schedules threads,
 * retries or inspects responses; callers own all of that. Because the static field is read on each
 * call, whatever service object it holds at that moment handles the call.
 */
package com.calvozo.gogonetpas.remote;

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
import com.calvozo.gogonetpas.config.DomainDetector;

import io.reactivex.Observable;

/**
 * Holds no state, so separate instances behave the same. An Observable already returned stays tied
 * to the service object that produced it, even if the static field is later reassigned.
 */
public class ApiRepository {
    public Observable<BaseResponse<PreprocessData>> preprocess(PreprocessRequest request) {
        return DomainDetector.apiService.preprocess(request);
    }

    /**
     * Password login; loginWx and loginToken below are other routes to the same LoginData result,
     * so one success path can serve all three.
     */
    public Observable<BaseResponse<LoginData>> login(LoginRequest request) {
        return DomainDetector.apiService.login(request);
    }

    public Observable<BaseResponse<LoginData>> loginWx(WXLoginRequest request) {
        return DomainDetector.apiService.loginWx(request);
    }

    public Observable<BaseResponse<LoginData>> loginToken(TokenLoginRequest request) {
        return DomainDetector.apiService.loginToken(request);
    }

    /**
     * Requesting a phone code and verifying it are separate calls, and this class does not enforce
     * that a verification follows a code request.
     */
    public Observable<BaseResponse<PhoneCodeData>> getPhoneCode(PhoneCodeRequest request) {
        return DomainDetector.apiService.getPhoneCode(request);
    }

    public Observable<BaseResponse<VerifyPhoneCodeData>> verifyPhoneCode(VerifyPhoneCodeRequest request) {
        return DomainDetector.apiService.verifyPhoneCode(request);
    }

    /**
     * registerPhone, bindAccount, forgetPassword and resetPassword also yield
     * BaseResponse<LoginData>, so their results have the same shape as a login result.
     */
    public Observable<BaseResponse<LoginData>> registerPhone(PhoneRegisterRequest request) {
        return DomainDetector.apiService.registerPhone(request);
    }

    public Observable<BaseResponse<LoginData>> bindAccount(BindAccountRequest request) {
        return DomainDetector.apiService.bindAccount(request);
    }

    public Observable<BaseResponse<LoginData>> forgetPassword(ForgetPasswordRequest request) {
        return DomainDetector.apiService.forgetPassword(request);
    }

    /**
     * start, heartBeat and end are independent calls here. No session state or order between them
     * is kept, and heartBeat yields one Observable per call with no timer.
     */
    public Observable<BaseResponse<StartData>> start(StartRequest request) {
        return DomainDetector.apiService.start(request);
    }

    public Observable<BaseResponse<HeartBeatData>> heartBeat(HeartBeatRequest request) {
        return DomainDetector.apiService.heartBeat(request);
    }

    public Observable<BaseResponse<OrderData>> order(OrderRequest request) {
        return DomainDetector.apiService.order(request);
    }

    public Observable<BaseResponse<LoginData>> resetPassword(ResetPasswordRequest request) {
        return DomainDetector.apiService.resetPassword(request);
    }

    public Observable<BaseResponse<UploadQrTokenData>> uploadQrToken(UploadQrTokenRequest request) {
        return DomainDetector.apiService.uploadQrToken(request);
    }

    public Observable<BaseResponse<CheckVersionData>> checkVersion(CheckVersionRequeset requeset) {
        return DomainDetector.apiService.checkVersion(requeset);
    }

    public Observable<BaseResponse<DebugData>> debug(DebugRequest request) {
        return DomainDetector.apiService.debug(request);
    }

    public Observable<BaseResponse<NewsData>> news(NewsRequest request) {
        return DomainDetector.apiService.news(request);
    }

    public Observable<BaseResponse<EndData>> end(EndRequest request) {
        return DomainDetector.apiService.end(request);
    }

    public Observable<BaseResponse<UserinfoData>> updateUserinfo(UserinfoRequest request) {
        return DomainDetector.apiService.updateUserinfo(request);
    }

    /**
     * unbindWx and bindWx are separate calls with their own data types, and neither changes
     * anything held in this class.
     */
    public Observable<BaseResponse<UnBindWXData>> unbindWx(UnBindWXRequeset requeset) {
        return DomainDetector.apiService.unbindWx(requeset);
    }

    public Observable<BaseResponse<BindWXData>> bindWx(BindWXRequeset requeset) {
        return DomainDetector.apiService.bindWx(requeset);
    }

    public Observable<BaseResponse<GetFreeTimeData>> getFreeTime(GetFreeTimeDataRequeset requeset) {
        return DomainDetector.apiService.getFreeTime(requeset);
    }

    /**
     * Whatever the service's Observable emits, errors included, reaches the subscriber unchanged,
     * since no handling is added here.
     */
    public Observable<BaseResponse<DeleteAccountData>> deleteAccount(DeleteAccountRequest request) {
        return DomainDetector.apiService.deleteAccount(request);
    }
}
