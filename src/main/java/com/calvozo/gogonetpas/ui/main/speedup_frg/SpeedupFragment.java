/*
 * Drives the speed-up screen by turning the view model's one-shot events into dialogs, page
 * switches, activity launches and a camera permission request. initData must run first. It gives
 * the view model this fragment as its dialog callback, starts the marquee, loads data and starts a
 * looping pulse on the container. It then observes each event and listens on the Messenger bus for
 * TOKEN_START_VPN. The two tip dialogs save a "show again" flag through AppStorage's cache. The
 * two free-time dialogs show a loading tip and then run the view model's claimFreeTimeCommand, so
 * the claim's outcome is handled elsewhere.
 */
package com.calvozo.gogonetpas.ui.main.speedup_frg;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.databinding.SpeedupFragmentBinding;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.ui.camera.CameraActivity;
import com.calvozo.gogonetpas.ui.guide.AppBackgroundGuideFragment;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.ui.main.invite_frg.InviteFragment;
import com.calvozo.gogonetpas.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.bus.Messenger;

/**
 * The generic arguments tie the base fragment to the generated binding for fragment_speedup and to
 * SpeedupFragmentViewModel, which become the binding and viewModel fields used below.
 */
public class SpeedupFragment extends CalvozoBaseFragment<SpeedupFragmentBinding, SpeedupFragmentViewModel> {
    /**
     * This is the Messenger token registered in initData. Any sendNoMsg with this exact string
     * runs the VPN-start check there, and a message under any other token is not received by it.
     */
    public static final String TOKEN_START_VPN = "token_start_vpn";

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The app's R is written out in full because the imported R is appcompat's, and that one
        // is used only for the checkbox id in the tip dialogs.
        return com.calvozo.gogonetpas.R.layout.fragment_speedup;
    }

    @Override
    public int initVariableId() {
        return BR.speedupFragmentViewModel;
    }

    @Override
    public SpeedupFragmentViewModel initViewModel() {
        // Using the fragment as the ViewModelProviders owner scopes the view model to this
        // fragment. The shared ViewModelFactory instance builds it the first time, and later calls
        // with the same owner return that same instance.
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(SpeedupFragmentViewModel.class);
    }


    @Override
    public void initData() {
        super.initData();
        // The view model gets this fragment as its dialogCallback before loadData() is called.
        viewModel.dialogCallback = this;
        // The marquee is started before loadData, so it runs even while data is still loading.
        binding.marqueeText.start();
        viewModel.loadData();

        // The pulse runs on containerLayout for as long as the view is shown, because the
        // animation repeats without end.
        scaleAnimation(binding.containerLayout);

        // The MainActivity cast assumes the fragment is hosted by MainActivity. Item 1 of its view
        // pager is the same page the purchase buttons in the expiry dialogs open.
        viewModel.buyVipEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                ((MainActivity) getActivity()).setViewPagerCurItem(1);
            }
        });

        viewModel.openCameraEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                openCamera();
            }
        });

        // The fragment is registered as receiver so the bus can tie the action to it. A message
        // starts the VPN only when progress is exactly 100 and LocalVpnService.running is false.
        // For example, at progress 99, or with the service already running, the message does
        // nothing.
        Messenger.getDefault().register(this, TOKEN_START_VPN, new BindingAction() {
            @Override
            public void call() {
                //开启vpn
                if (viewModel.progress.get() == 100 && !LocalVpnService.running) {
                    // toggleCommand runs only when the VPN is off, so here it can only turn it on,
                    // never off.
                    viewModel.toggleCommand.execute();
                }
            }
        });

        viewModel.checkPermissionsEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                checkPermissions();
            }
        });

        viewModel.intentEvent.observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                startActivity(intent);
            }
        });

        viewModel.showBackgroundTipEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // backgroundTipShown is set before the dialog appears, so it is already true whichever
                // button the user picks.
                viewModel.backgroundTipShown = true;
                // setCancelable(false) makes the user close the dialog with "去设置" or "跳过". The
                // custom view adds the "no more tips" checkbox row below the message.
                MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) getActivity(), "加速中后台防止中断", getString(com.calvozo.gogonetpas.R.string.background_protect_tip), "去设置", "跳过")
                        .setMessageTextInfo(new TextInfo().setGravity(Gravity.LEFT).setFontSize(15))
                        .setTitleTextInfo(new TextInfo().setFontSize(18)).setCancelable(false)
                        .setCustomView(com.calvozo.gogonetpas.R.layout.dialog_no_more_tips, new MessageDialog.OnBindView() {
                            @Override
                            public void onBind(MessageDialog dialog, View rootView) {
                                // The listener is set on the root so a tap on the whole row
                                // counts. v is that root, so findViewById searches inside the
                                // custom layout for the checkbox.
                                rootView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap anywhere on the custom view's root toggles the
                                        // "no more tips" checkbox. The stored show-tip flag is the
                                        // inverse of the new checked state.
                                        CheckBox checkBox = v.findViewById(R.id.checkbox);
                                        checkBox.setChecked(!checkBox.isChecked());
                                        viewModel.showBackgroundTip = !checkBox.isChecked();
                                        AppStorage.getCache().setAppBackgroundTips(viewModel.showBackgroundTip);
                                    }
                                });
                            }
                        });
                messageDialog
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {

                                // The OK button opens AppBackgroundGuideFragment in a container
                                // activity, found by its canonical class name. The cancel listener
                                // below only returns.
                                startContainerActivity(AppBackgroundGuideFragment.class.getCanonicalName());

                                return false;
                            }
                        })
                        .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });

            }
        });

        viewModel.showDoubleTunnelTipEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // doubleTunnelTipShown is set before the dialog appears, regardless of the user's choice.
                viewModel.doubleTunnelTipShown = true;
                // This dialog is built like the background tip: not cancelable, left-aligned 15sp
                // message, 18sp title and the same no-more-tips layout. Only the texts, the flag
                // it writes and the OK action differ.
                MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) getActivity(), "开启双通道加速", getString(com.calvozo.gogonetpas.R.string.double_tunnel_tip), "去开启", "取消")
                        .setMessageTextInfo(new TextInfo().setGravity(Gravity.LEFT).setFontSize(15))
                        .setTitleTextInfo(new TextInfo().setFontSize(18)).setCancelable(false)
                        .setCustomView(com.calvozo.gogonetpas.R.layout.dialog_no_more_tips, new MessageDialog.OnBindView() {
                            @Override
                            public void onBind(MessageDialog dialog, View rootView) {
                                rootView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CheckBox checkBox = v.findViewById(R.id.checkbox);
                                        checkBox.setChecked(!checkBox.isChecked());
                                        // Same inversion as the other dialog: checked stores
                                        // the double-tunnel tip flag as false, on every tap.
                                        viewModel.showDoubleTunnelTip = !checkBox.isChecked();
                                        AppStorage.getCache().setDoubleTunnelTips(viewModel.showDoubleTunnelTip);

                                    }
                                });
                            }
                        });
                messageDialog
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {

                                // No VPN logic runs here. OK only posts "token_double_tunnel" on
                                // the bus with no payload, so turning on the double tunnel depends
                                // on whatever is registered for that token.
                                Messenger.getDefault().sendNoMsg("token_double_tunnel");

                                return false;
                            }
                        })
                        .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });

            }
        });

        viewModel.refreshNetworkEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // refreshNetworkEvent leads to the expiry dialog whose second button claims free
                // time, not to a network refresh.
                getFreeTimeDialog();
            }
        });

        viewModel.reloadEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // reloadEvent leads to the expiry dialog whose second button opens the invite
                // screen.
                expiredDialog();
            }
        });

        viewModel.startTimerEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // startTimerEvent only shows the free-time-or-invite dialog, and no timer starts
                // in this fragment.
                getFreeTimeAndInvateDialog();
            }
        });

    }

    /**
     * The method is static and uses only its argument, so it can animate any view. Both animations
     * last 4000 ms, repeat forever (-1) and restart from the start each cycle. Together they grow
     * the view from 1.0x to 1.2x around its centre (pivot 0.5, 0.5 of its own size) while it fades
     * from fully opaque to invisible. For example, at 2000 ms it is about 1.1x and half
     * transparent, using the default linear timing.
     */
    public static void scaleAnimation(View container) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(4000);
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(4000);
        alphaAnimation.setRepeatCount(-1);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        // With AnimationSet(false), each child keeps its own default interpolator instead of
        // sharing the set's, and both start together.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        container.startAnimation(set);
    }


    public void checkPermissions() {
        // The equality check means the write-settings screen opens only on API 23 exactly. On any
        // other level the event does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The "package:" URI makes the settings screen open for this app's own entry rather
            // than a list of apps.
            intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
            startActivity(intent);
        }

    }

    /**
     * The OK button opens the purchase page through the same pager switch as buyVipEvent, and the
     * cancel button opens InviteFragment. Unlike the other dialogs, this one does not call
     * setCancelable(false).
     */
    public void expiredDialog() {
        MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) getActivity(), "您VIP已经过期", "您好，您的VIP已经过期。续费即可继续使用，您也可以参加邀请活动获得试用时长。", "购买套餐", "参加邀请活动")
                .setMessageTextInfo(new TextInfo().setGravity(Gravity.LEFT).setFontSize(15));
        messageDialog
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {

                        ((MainActivity) getActivity()).setViewPagerCurItem(1);

                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {

                        startContainerActivity(InviteFragment.class.getCanonicalName());

                        return false;
                    }
                });

    }

    /**
     * Offers a free trial claim or the invite screen. The claim shows a loading tip before firing
     * claimFreeTimeCommand.
     */
    public void getFreeTimeAndInvateDialog() {
        // setCancelable(false) is applied at the end of the chain, so the user must pick one of
        // the two buttons.
        MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) getActivity(), "免费体验", "您可以领取免费时长进行体验，或者参加邀请活动，获取免费时长。", "领取免费时长", "参加邀请活动")
                .setMessageTextInfo(new TextInfo().setGravity(Gravity.LEFT).setFontSize(15));
        messageDialog
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The loading tip is not cancelable and stays for up to 20000 ms. Nothing
                        // in this fragment closes it earlier, so any earlier close has to come
                        // from the claim's handling.
                        TipDialog tipDialog = TipDialog.build((AppCompatActivity) getActivity())
                                .setTheme(DialogSettings.THEME.LIGHT)
                                .setCancelable(false)
                                .setTipTime(20000)
                                .setMessage("正在领取免费时长...");
                        tipDialog.show();
                        // The tip is shown before the command runs, so it is already visible
                        // during the claim.
                        viewModel.claimFreeTimeCommand.execute();
                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {

                        startContainerActivity(InviteFragment.class.getCanonicalName());

                        return false;
                    }
                }).setCancelable(false);

    }

    /**
     * The buttons mirror getFreeTimeAndInvateDialog but swap roles. OK goes to purchase page 1,
     * and cancel ("免费体验") shows the same 20000 ms loading tip and runs claimFreeTimeCommand.
     */
    public void getFreeTimeDialog() {
        MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) getActivity(), "您VIP已经过期", "您好，您的VIP已经过期。续费即可继续使用，您也可以领取免费试用时长。", "购买套餐", "免费体验")
                .setMessageTextInfo(new TextInfo().setGravity(Gravity.LEFT).setFontSize(15));
        messageDialog
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {

                        ((MainActivity) getActivity()).setViewPagerCurItem(1);

                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        TipDialog tipDialog = TipDialog.build((AppCompatActivity) getActivity())
                                .setTheme(DialogSettings.THEME.LIGHT)
                                .setCancelable(false)
                                .setTipTime(20000)
                                .setMessage("正在领取免费时长...");
                        tipDialog.show();
                        viewModel.claimFreeTimeCommand.execute();
                        return false;
                    }
                }).setCancelable(false);

    }

    /**
     * 跳转到相机界面
     */
    public void openCamera() {
        // activity is final so the Consumer below can use it. The cast again assumes MainActivity
        // hosts this fragment.
        final MainActivity activity = (MainActivity) getActivity();
        RxPermissions rxPermissions = new RxPermissions(activity);
        // The Consumer gets a single Boolean: true if the camera permission is granted, including
        // when it was already granted.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        if (isGranted) {
                            Intent intent = new Intent(activity, CameraActivity.class);
                            // The request is started on the activity, so the result with request
                            // code 1005 goes to MainActivity's onActivityResult, not to this
                            // fragment.
                            activity.startActivityForResult(intent, 1005);
                        } else {
                            // When the permission is denied, only an error toast is shown, and the
                            // request is made again on the next openCameraEvent.
                            ToastUtils.show("缺少相机权限!", ToastUtils.TYPE_ERROR);
                        }
                    }
                });
    }


}
