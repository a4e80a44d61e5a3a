/*
 * Runs the promoter login and password reset requests on the IO scheduler and reports results to
 * listener callbacks on the Android main thread. An email login goes to two servers at once, the
 * LoginService endpoint and the JWT server, and their replies are paired into one CombinedAuth.
 * Each request's Disposable is stored so that unSubscribeAll can cancel whatever is still in
 * flight.
 */
package com.talrinia.fatscan.remote.login;

import com.talrinia.fatscan.DisposableHelper;
import com.talrinia.fatscan.models.AuthenticateResponse;
import com.talrinia.fatscan.models.CombinedAuth;
import com.talrinia.fatscan.models.JwtAuthenticateResponse;
import com.talrinia.fatscan.remote.login.models.ForgotPasswordInfo;
import com.talrinia.fatscan.remote.login.models.LoginInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class LoginManager {
    private LoginService loginService;
    private JwtLoginService jwtLoginService;

    /**
     * Each field holds the latest subscription of its kind, and a new call replaces the stored
     * one.
     */
    private Disposable postEmailSubscription;
    private Disposable postPasswordResetSubscription;

    public LoginManager(LoginService loginService, JwtLoginService jwtLoginService) {
        this.loginService = loginService;
        this.jwtLoginService = jwtLoginService;
    }

    public void unSubscribeAll() {
        DisposableHelper.disposeIfNeeded(postEmailSubscription);
        DisposableHelper.disposeIfNeeded(postPasswordResetSubscription);
    }

    public void postPasswordReset(ForgotPasswordInfo forgotPasswordInfo, ForgotPasswordListener forgotPasswordListener) {
        postPasswordResetSubscription = loginService.postForgotPassword(forgotPasswordInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(forgotPasswordListener::onForgotPasswordSuccess)
                .subscribe(
                        response -> {/*Do nothing*/},
                        error -> {
                            // An HTTP error passes its status code, so a 404 response gives
                            // (false, false, 404). Network and other errors pass (true, false, 0).
                            if(error instanceof HttpException) forgotPasswordListener.onForgotPasswordFailure(false, false, ((HttpException) error).code());
                            else forgotPasswordListener.onForgotPasswordFailure(true, false, 0);
                            error.printStackTrace();
                        });
    }

    public void postEmailLogin(String email, String password, CombinedListener combinedListener) {
        LoginInfo loginInfo = new LoginInfo(email, password);
        // zip waits for one reply from each server. If either call fails, the error consumer runs
        // once and the other result is dropped, so success requires both logins to succeed.
        postEmailSubscription = Observable.zip(
                loginService.postEmailLogin(loginInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                jwtLoginService.postJwtLogin(new JwtLoginService.JwtInfoBasic(email, password)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), //JWT Server
                new BiFunction<AuthenticateResponse, JwtAuthenticateResponse, CombinedAuth>() {
                    @Override
                    public CombinedAuth apply(AuthenticateResponse oAuth, JwtAuthenticateResponse jwt) throws Exception {
                        // Pairs oAuth from the first source with jwt from the second, following
                        // zip's argument order.
                        return new CombinedAuth(oAuth, jwt);
                    }
                })
        .subscribe(
            combinedListener::onLoginSuccess,
            error -> {
                if(error instanceof HttpException) combinedListener.onLoginFailed(false, false);
                else combinedListener.onLoginFailed(true, false);
                error.printStackTrace();
            }
        );
    }
}
