/*
 * Singleton ViewModelProvider factory that builds each of the app's listed view models with its
 * no-argument constructor. getInstance creates the one factory lazily. create picks the class to
 * build by testing the requested class against a fixed chain of isAssignableFrom checks, and
 * throws IllegalArgumentException for any class that passes none of them. A new view model must be
 * added as its own branch here before a provider can create it.
 */
package com.calvozo.gogonetpas.ui.base;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.calvozo.gogonetpas.ui.boot.BootViewModel;
import com.calvozo.gogonetpas.ui.forget_password.ForgetPasswordViewModel;
import com.calvozo.gogonetpas.ui.guide.AppBackgroundGuideViewModel;
import com.calvozo.gogonetpas.ui.login.LoginViewModel;
import com.calvozo.gogonetpas.ui.login.login_frg.LoginFragmentViewModel;
import com.calvozo.gogonetpas.ui.login.register_frg.RegisterFragmentViewModel;
import com.calvozo.gogonetpas.ui.main.MainViewModel;
import com.calvozo.gogonetpas.ui.main.buy_frg.BuyFragmentViewModel;
import com.calvozo.gogonetpas.ui.main.invite_frg.InviteFragmentViewModel;
import com.calvozo.gogonetpas.ui.main.mode_frg.ModeFragmentViewModel;
import com.calvozo.gogonetpas.ui.main.mode_frg.search_app.AppSearchViewModel;
import com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragmentViewModel;
import com.calvozo.gogonetpas.ui.main.user_frg.AccountViewModel;
import com.calvozo.gogonetpas.ui.main.user_frg.LogoutViewModel;
import com.calvozo.gogonetpas.ui.main.user_frg.UserFragmentViewModel;
import com.calvozo.gogonetpas.ui.order.OrderViewModel;
import com.calvozo.gogonetpas.ui.path.PathViewModel;
import com.calvozo.gogonetpas.ui.setting.SettingViewModel;
import com.calvozo.gogonetpas.ui.web_fragment.WebViewModel;
import com.calvozo.gogonetpas.ui.wx_bind.WxBindViewModel;

public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * volatile lets threads that skip the lock in getInstance see a fully built factory.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ViewModelFactory INSTANCE;

    public static ViewModelFactory getInstance() {

        // The first check skips locking once the factory exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (ViewModelFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ViewModelFactory();
                }
            }
        }
        // Every call after the first returns the same factory.
        return INSTANCE;
    }

    /**
     * Branches are tested in order and the first match wins. isAssignableFrom is also true when
     * modelClass is a supertype, so asking for ViewModel.class or CalvozoBaseViewModel.class returns
     * a BootViewModel. Each call builds a new instance; any reuse comes from the
     * ViewModelProvider's store.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //noinspection unchecked
        if (modelClass.isAssignableFrom(BootViewModel.class)) {
            // Example: for LoginFragmentViewModel.class the first two tests ask whether
            // BootViewModel or LoginViewModel is a LoginFragmentViewModel; when neither is, the
            // third branch builds a new LoginFragmentViewModel.
            return (T) new BootViewModel();
        } else if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel();
        } else if (modelClass.isAssignableFrom(LoginFragmentViewModel.class)) {
            return (T) new LoginFragmentViewModel();
        } else if (modelClass.isAssignableFrom(RegisterFragmentViewModel.class)) {
            return (T) new RegisterFragmentViewModel();
        } else if (modelClass.isAssignableFrom(ForgetPasswordViewModel.class)) {
            return (T) new ForgetPasswordViewModel();
        } else if (modelClass.isAssignableFrom(WebViewModel.class)) {
            return (T) new WebViewModel();
        } else if (modelClass.isAssignableFrom(MainViewModel.class)) {
            return (T) new MainViewModel();
        } else if (modelClass.isAssignableFrom(SpeedupFragmentViewModel.class)) {
            return (T) new SpeedupFragmentViewModel();
        } else if (modelClass.isAssignableFrom(BuyFragmentViewModel.class)) {
            return (T) new BuyFragmentViewModel();
        } else if (modelClass.isAssignableFrom(UserFragmentViewModel.class)) {
            return (T) new UserFragmentViewModel();
        } else if (modelClass.isAssignableFrom(PathViewModel.class)) {
            return (T) new PathViewModel();
        } else if (modelClass.isAssignableFrom(AppSearchViewModel.class)) {
            return (T) new AppSearchViewModel();
        } else if (modelClass.isAssignableFrom(OrderViewModel.class)) {
            return (T) new OrderViewModel();
        } else if (modelClass.isAssignableFrom(SettingViewModel.class)) {
            return (T) new SettingViewModel();
        } else if (modelClass.isAssignableFrom(WxBindViewModel.class)) {
            return (T) new WxBindViewModel();
        } else if (modelClass.isAssignableFrom(AppBackgroundGuideViewModel.class)) {
            return (T) new AppBackgroundGuideViewModel();
        } else if (modelClass.isAssignableFrom(InviteFragmentViewModel.class)) {
            return (T) new InviteFragmentViewModel();
        } else if (modelClass.isAssignableFrom(AccountViewModel.class)) {
            return (T) new AccountViewModel();
        } else if (modelClass.isAssignableFrom(ModeFragmentViewModel.class)) {
            return (T) new ModeFragmentViewModel();
        } else if (modelClass.isAssignableFrom(LogoutViewModel.class)) {
            // This is the last test; a class that passes none of them, such as a view model not
            // listed in this chain, falls through to the IllegalArgumentException carrying its
            // class name.
            return (T) new LogoutViewModel();
        } else
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
