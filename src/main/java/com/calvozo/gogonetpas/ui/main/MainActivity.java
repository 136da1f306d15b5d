package com.calvozo.gogonetpas.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.databinding.MainLayoutBinding;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.service.HeartBeatService;
import com.calvozo.gogonetpas.service.MessageReceiver;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseActivity;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.ui.camera.CameraActivity;
import com.calvozo.gogonetpas.ui.main.buy_frg.BuyFragment;
import com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragment;
import com.calvozo.gogonetpas.ui.main.user_frg.UserFragment;
import com.calvozo.gogonetpas.ui.web_fragment.WebFragment;
import com.calvozo.gogonetpas.utils.ToastUtils;
import com.suke.widget.SwitchButton;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.bus.Messenger;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import com.kongzue.dialog.v3.CustomDialog;

/**
 * Hosts three tabs in a ViewPager kept in step with the bottom navigation: speedup at 0, buy at 1,
 * user at 2. It also registers the chat message receiver and handles VPN consent and QR scan
 * results.
 */
public class MainActivity extends CalvozoBaseActivity<MainLayoutBinding, MainViewModel> {

    public static final String TOKEN_JOIN_QQ_GROUP = "token_join_qq_group";

    public static final String TOKEN_VIEW_BUY = "token_view_buy";

    public static final String TOKEN_FAQ = "token_faq";
    public static final String TOKEN_PC_DOWNLOAD = "token_pc_download";

    private MessageReceiver messageReceiver = new MessageReceiver();

    private BuyFragment buyFragment = null;
    private SpeedupFragment speedupFragment = null;
    private UserFragment userFragment = null;

    private BottomNavigationView bottomNavigationView;
    private ViewPager viewPager;

    private long exitTime = 0;

    private Badge badgeUser;

    BottomNavigationItemView itemUser;

    /**
     * This code must stay distinct from 100, which onRequestPermissionsResult treats as the
     * scanner permission request.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    /**
     * 先判断有没有权限，没有就在这里申请权限，有就调用会话
     */
    private void conversationWrapper() {
        // If permission is missing, only the request is made. When it is granted,
        // onRequestPermissionsResult calls this method again, and then the check passes and the
        // chat opens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            conversation();
        }
    }

    public void conversation(View v) {
        conversationWrapper();
    }

    private void conversation() {
        startActivity(new MQIntentBuilder(this).build());
    }

    /**
     * 进入聊天界面，传入自定义的参数
     */
    public void customizedConversation(View view) {
        // Keys are Chinese labels passed as given. getUserInfo() is dereferenced without a check,
        // so this needs a logged-in user.
        HashMap<String, String> clientInfo = new HashMap<>();
        UserInfo userInfo = AppStorage.getCache().getUserInfo();
        clientInfo.put("用户名", userInfo.getNickname());
        clientInfo.put("姓名", Integer.toString(userInfo.getUid()));
        clientInfo.put("设备类型", "安卓");
        clientInfo.put("手机品牌", Build.BRAND);
        clientInfo.put("手机型号", Build.MODEL);
        clientInfo.put("系统版本", Build.VERSION.RELEASE);
        clientInfo.put("App版本", AppStorage.getCache().getAppInfo());

        Intent intent = new MQIntentBuilder(this)
                .setCustomizedId(AppStorage.getCache().getCustomizedId())
                .setClientInfo(clientInfo)
                .build();

        startActivity(intent);
    }


    public void initBottomBar() {
        buyFragment = new BuyFragment();
        speedupFragment = new SpeedupFragment();
        userFragment = new UserFragment();

        viewPager = findViewById(R.id.content_layout);
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the checked tab in step when the user swipes. This relies on the menu item
                // order matching the page order.
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With 3 pages, a limit of 2 keeps every page alive, so no tab's fragment view is torn
        // down while switching.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // This count must match the cases in getItem and the three menu items handled
                // below.
                return 3;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the instances created in initBottomBar. The adapter calls this only when
                // the fragment manager has no fragment for that position yet.
                switch (position) {
                    case 0:
                        return speedupFragment;
                    case 1:
                        return buyFragment;
                    case 2:
                        Messenger.getDefault().sendNoMsg("token_update_userinfo");
                        return userFragment;
                }
                return null;
            }
        });

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.action_speedup) {
                    // Passing false jumps straight to the page instead of animating through the
                    // pages in between.
                    viewPager.setCurrentItem(0, false);
                    return true;
                } else if (item.getItemId() == R.id.action_buy) {
                    viewPager.setCurrentItem(1, false);
                    return true;
                } else if (item.getItemId() == R.id.action_user) {
                    // This posts the same token as getItem position 2, so switching to the user
                    // tab also sends it.
                    Messenger.getDefault().sendNoMsg("token_update_userinfo");
                    viewPager.setCurrentItem(2, false);

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void initData() {
        initMessenger();
        viewModel.registerMessages();

        viewModel.unreadCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer unreadCount) {
                badgeUser.setBadgeNumber(unreadCount);
            }
        });

        viewModel.doubleTunnelEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                CustomDialog doubleTunnelDialog = CustomDialog.build(MainActivity.this, R.layout.dialog_double_tunnel, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View view) {
                        SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.sb_turn_double_tunnel);
                        switchButton.setChecked(AppStorage.getCache().isDoubleTunnel());
                        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                                if (isChecked) {
                                    ToastUtils.show("双通道开启成功!", ToastUtils.TYPE_SUCCESS);
                                } else {
                                    ToastUtils.show("双通道已经关闭!", ToastUtils.TYPE_ERROR);
                                }
                            }
                        });

                        View btnTurnDoubleTunnel = view.findViewById(R.id.btn_turn_double_tunnel);
                        btnTurnDoubleTunnel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The switch state is stored only on this button tap. Toggling the
                                // switch alone only shows a toast.
                                AppStorage.getCache().setDoubleTunnel(switchButton.isChecked());
                                Messenger.getDefault().send(
                                        switchButton.isChecked(),
                                        "token_double_tunnel"
                                );
                                dialog.doDismiss();
                            }
                        });

                        View tv = view.findViewById(R.id.tv_double_tunnel_desc);

                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("Url", DomainDetector.currentDomain + "/article/h5-article-view/156");
                                bundle.putString("Title", "双通道加速");
                                startContainerActivity(WebFragment.class.getCanonicalName(), bundle);
                            }
                        });
                    }
                });
                doubleTunnelDialog.setCancelable(false);
                doubleTunnelDialog.show();
            }
        });

        viewModel.vpnStartEvent.observe(this, new Observer<CalvozoBaseViewModel.VpnPermissionCallback>() {
            @Override
            public void onChanged(CalvozoBaseViewModel.VpnPermissionCallback callback) {
                // prepare returns null when VPN consent is already held, so the callback runs at
                // once. Otherwise the system consent screen is shown.
                Intent intent = VpnService.prepare(MainActivity.this);
                if (intent == null) {
                    callback.onGranted();
                } else {
                    // 1985 must match the branch in onActivityResult that handles VPN consent.
                    startActivityForResult(intent, 1985);
                }
            }
        });
    }

    @Override
    public void initViewObservable() {
        viewModel.dialogCallback = this;
    }

    public void leaveMessageForm(View view) {
        Intent intent = new Intent(this, MQMessageFormActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1005 is the code used when launching CaptureActivity from onRequestPermissionsResult.
        if (requestCode == 1005) {
            /**
             * 处理扫描结果
             */
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in result_string and 2 means decoding
                // failed. Any other value is ignored.
                if (bundle.getInt(CameraActivity.RESULT_TYPE) == CameraActivity.RESULT_SUCCESS) {
                    final String result = bundle.getString(CameraActivity.RESULT_STRING);
                    viewModel.uploadQrToken(result);
                } else if (bundle.getInt(CameraActivity.RESULT_TYPE) == CameraActivity.RESULT_FAILED) {
                    Toast.makeText(MainActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 100) {

        } else if (requestCode == 1985) {
            // Any result other than RESULT_CANCELED counts as consent.
            if (resultCode == RESULT_CANCELED) {
                ToastUtils.show("VPN权限开启失败!", ToastUtils.TYPE_ERROR);
            } else {
                Messenger.getDefault().sendNoMsg("token_start_vpn");
            }
        }
        // super is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public int initVariableId() {
        return BR.mainViewModel;
    }

    @Override
    public MainViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(MainViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launch only brought an existing task to the front, this new instance closes at
        // once. It returns before starting the service, registering the receiver and building the
        // tabs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        startService(new Intent(this, HeartBeatService.class));
        IntentFilter filter = new IntentFilter();
        filter.addAction("agent_inputting_action");
        filter.addAction("new_msg_received_action");
        filter.addAction("agent_change_action");
        filter.addAction("invite_evaluation");
        filter.addAction("action_agent_status_update_event");
        filter.addAction("action_black_add");
        filter.addAction("action_black_del");
        filter.addAction("action_queueing_remove");
        filter.addAction("action_queueing_init_conv");
        filter.addAction("end_conv_agent");
        filter.addAction("end_conv_timeout");
        filter.addAction("socket_open");

        // Registered with LocalBroadcastManager, so only in-process broadcasts with the actions
        // above reach it. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);

        View tabUser = ((BottomNavigationView) findViewById(R.id.bottom_navigation)).findViewById(R.id.action_user);
        itemUser = (BottomNavigationItemView) tabUser;
        QBadgeView qbv = new QBadgeView(this);
        // The badge is anchored to the user tab's item view, so it must be created after the
        // navigation view is inflated.
        badgeUser = qbv.bindTarget(itemUser).setShowShadow(true).setBadgeGravity(Gravity.END | Gravity.TOP);
        badgeUser.setGravityOffset(25.0F, 0.0F, true);

        UserInfo userInfo = AppStorage.getCache().getUserInfo();

        // Before login there is no user info, so crash reports get a fixed placeholder id instead.
        if (userInfo != null) {
            CrashReport.setUserId(userInfo.getNickname());
        } else {
            CrashReport.setUserId("未登录用户：null");
        }

        initBottomBar();
    }

    private void initMessenger() {
    }

    @Override
    public void onDestroy() {
        MQManager.getInstance(this).setClientOffline();
        MQManager.getInstance(this).closeMeiqiaService();
        MQUtils.closeKeyboard(this);
        // onDestroy also runs after the early finish in onCreate, when nothing was registered, so
        // any exception here is swallowed.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back pressed twice within 2000 ms exits. Presses at t and t+1500 exit, while a press
            // at t+2500 only shows the toast again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.show("再按一次退出程序!", ToastUtils.TYPE_WARNING);
                exitTime = System.currentTimeMillis();
            } else {
                // Clearing both running flags comes before the final call on exit.
                LocalVpnService.running = false;
                HeartBeatService.running = false;
                AppManager.getAppManager().AppExit();
            }
            // Back is always consumed here, so the default back handling never finishes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // 如果请求被取消，则结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功, 调用会话
                    conversationWrapper();
                } else {
                    //权限申请被拒绝
                    MQUtils.show(this, R.string.mq_permission_denied_disable_some_features);
                }
                break;
            }
            case 100:
                // The scanner result returns to onActivityResult under 1005; a denial is only
                // reported, as SpeedupFragment.openCamera does.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(this, CaptureActivity.class), 1005);
                } else {
                    ToastUtils.show("缺少相机权限!", ToastUtils.TYPE_ERROR);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is refreshed on every resume. It uses the application context rather
        // than this activity.
        MQManager.getInstance(BaseApplication.getInstance()).getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onSuccess(List<MQMessage> messageList) {
                Messenger.getDefault().send(messageList.size(), "token_msg_refresh");
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure 0 is posted, so the badge is reset rather than left at a stale value.
                Messenger.getDefault().send(0, "token_msg_refresh");
            }
        });
    }

    public void setViewPagerCurItem(int item) {
        binding.viewPager.setCurrentItem(item);
    }
}
