/*
 * Runs an Android VPN that captures all IPv4 traffic through a tun interface and decides per
 * packet, by protocol and rule category, whether the PacketRouter sends it on its game or movie
 * path (optionally toward an exit address), reflects it to a local TCP or UDP tunnel port, or
 * drops it. onStartCommand starts a worker thread whose run() waits for VPN consent and then loops
 * closeResources, establishVpn and readPackets, rebuilding after any failure until running is
 * cleared. Each packet is read into one shared byte array that the IP, TCP, UDP and DNS views all
 * read and rewrite in place. setupRules builds the address and domain rule tables, and DNS replies
 * seen on the way back keep adding addresses and aliases to them. stopVpn tears the service down.
 */
package com.calvozo.gogonetpas.core.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;

import com.orhanobut.logger.Logger;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.proxy_app.AppInfoModel;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.core.model.DNS;
import com.calvozo.gogonetpas.core.model.LossConfig;
import com.calvozo.gogonetpas.core.model.ParseDns;
import com.calvozo.gogonetpas.core.model.ProxyAppModel;
import com.calvozo.gogonetpas.core.model.ProxyConfig;
import com.calvozo.gogonetpas.core.model.ProxyRule;
import com.calvozo.gogonetpas.core.model.RuleItem;
import com.calvozo.gogonetpas.core.vpn.dns.DnsMessage;
import com.calvozo.gogonetpas.core.vpn.dns.DnsQuestion;
import com.calvozo.gogonetpas.core.vpn.dns.DnsRecord;
import com.calvozo.gogonetpas.core.vpn.packet.PacketHeader;
import com.calvozo.gogonetpas.core.vpn.network.monitor.NetworkCallbackRegistry;
import com.calvozo.gogonetpas.core.vpn.nio.PacketRouter;
import com.calvozo.gogonetpas.core.vpn.nio.TunnelChannel;
import com.calvozo.gogonetpas.core.vpn.proxy.tunnel.TcpSession;
import com.calvozo.gogonetpas.core.vpn.proxy.tunnel.TcpSessionRegistry;
import com.calvozo.gogonetpas.core.vpn.proxy.tunnel.TcpTunnelManager;
import com.calvozo.gogonetpas.core.vpn.proxy.tunnel.UdpSession;
import com.calvozo.gogonetpas.core.vpn.proxy.tunnel.UdpSessionRegistry;
import com.calvozo.gogonetpas.core.vpn.proxy.tunnel.UdpTunnelManager;
import com.calvozo.gogonetpas.core.vpn.tcpip.IcmpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.IpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.TcpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.UdpHeader;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.iprange.DefaultDomains;
import com.calvozo.gogonetpas.iprange.IpRanges;
import com.calvozo.gogonetpas.iprange.IpRules;
import com.calvozo.gogonetpas.iprange.RuleMatcher;
import com.calvozo.gogonetpas.stats.TrafficRecorder;
import com.calvozo.gogonetpas.service.HeartBeatScheduler;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.utils.IconUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The service is its own Runnable, so the worker thread created in onStartCommand runs run() on
 * this instance and shares every field below with it.
 */
public class LocalVpnService extends VpnService implements Runnable
{
    /**
     * Set by the constructor, so it points at the most recently constructed service object.
     */
    public static LocalVpnService instance;
    public static boolean connected;

    /**
     * When set, routing decisions are recorded through TrafficRecorder and DNS answers are handled
     * by reportDns instead of processDnsResponse; stopVpn clears it.
     */
    public static boolean logEnabled;
    /**
     * Checked only at the end of the TCP and UDP routing chains, after the white-list and IpRanges
     * checks have failed.
     */
    public static boolean noChinaIpAllowed = true;
    /**
     * Integer form of the same address that establishVpn gives the tun interface, so packets whose
     * source is this value and whose source port is a local tunnel port are treated as replies
     * from that tunnel.
     */
    public static int vpnAddress = ByteUtils.ipToInt("198.18.0.3");
    private Thread workerThread;
    /**
     * Set by onStartCommand and cleared by stopVpn; the read loops, the rebuild loop in run() and
     * writePacket all stop doing work once it is false.
     */
    public static boolean running = false;

    /**
     * Both streams are opened on the tun descriptor by readPackets; tunOutput is what writePacket
     * uses to inject packets back toward the apps.
     */
    private FileInputStream tunInput;
    private FileOutputStream tunOutput;
    /**
     * Address rules keyed by category number; lookupAddress returns the stored exit value for
     * categories 6, 7 and 8 and 0 when nothing matches.
     */
    private IpRules ipRules;
    /**
     * Domain rules with the same category numbers as ipRules; replaced on every rebuild by
     * setupRules and extended at runtime from CNAME answers.
     */
    private RuleMatcher domainRules;
    private PacketRouter proxyManager;
    private ParcelFileDescriptor tunInterface;
    private UdpTunnelManager udpManager;
    private TcpTunnelManager tcpManager;
    private HeartBeatScheduler heartBeatScheduler;
    private byte[] packetBuffer;
    private IpHeader ipPacket;
    private TcpHeader tcpPacket;
    private UdpHeader udpPacket;
    /**
     * View over the UDP payload of the packet in packetBuffer, used to parse DNS queries and
     * replies without copying.
     */
    private ByteBuffer dnsBuffer;

    public LocalVpnService()
    {
        instance = this;
        // Every header view below shares this one array. Each read from the tunnel overwrites the
        // previous packet, and every setter rewrites bytes in place. A read takes at most 10000
        // bytes starting at PacketHeader.headerSize, which stays inside the 20000-byte array.
        packetBuffer = new byte[20000];
        // The transport views sit a fixed 20 bytes past the start of the IP header, so they line
        // up with packets whose IP header is exactly 20 bytes long.
        ipPacket = new IpHeader(packetBuffer, PacketHeader.headerSize + 0);
        tcpPacket = new TcpHeader(packetBuffer, PacketHeader.headerSize + 20);
        udpPacket = new UdpHeader(packetBuffer, PacketHeader.headerSize + 20);
        new IcmpHeader(packetBuffer, PacketHeader.headerSize + 20);
        // The offset 20 + 8 skips the IP header and the 8-byte UDP header, and slice() makes index
        // 0 of dnsBuffer the first byte of the DNS message while still sharing packetBuffer's
        // bytes.
        dnsBuffer = ((ByteBuffer)ByteBuffer.wrap(packetBuffer).position(PacketHeader.headerSize + 28)).slice();
    }

    /**
     *  处理dns请求，如果在游戏列表中
     *  通过游戏隧道
     *  否则通过普通隧道
     */
    private void handleDnsQuery(int size) throws Exception {
        // Classifies each question in a DNS query and forwards the whole query packet accordingly;
        // the router, not this method, is expected to relay the answer.
        DnsMessage message;
        int exit;
        // clear() resets position to 0, and the limit of getDataLength minus the 8-byte UDP header
        // keeps the parser within this datagram instead of reading stale bytes left in the shared
        // array from a larger earlier packet.
        dnsBuffer.clear();
        dnsBuffer.limit(ipPacket.getDataLength() - 8);
        try {
            message = DnsMessage.parse(dnsBuffer);
        } catch (Exception ex) {
            // A query that cannot be parsed is not dropped; it goes unchanged to the game DNS
            // path. The port mask turns the signed short into 0..65535, for example a stored
            // -12536 becomes 53000.
            proxyManager.sendGameDns(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
            return;
        }

        if (message != null && message.header != null) {
            // The send happens inside the loop, so the same packet is forwarded once per question;
            // a query with two questions is forwarded twice, each time by that question's own
            // category.
            for(int i = 0; i < message.header.QuestionCount; i++) {
                DnsQuestion dnsQuestion = message.questions[i];
                // Category 2 holds the black list, the default domains and names learned from
                // CNAMEs of such names; these queries are answered through the local UDP tunnel
                // instead of the router.
                if (domainRules.matches(dnsQuestion.Domain, 2)) {
                    forwardUdpToLocalTunnel();
                    continue;
                }

                // lookupValue returns the exit address stored for a category 7 domain, or 0 when
                // the domain has none, so a nonzero value both selects the branch and names the
                // exit.
                exit = domainRules.lookupValue(dnsQuestion.Domain, 7);
                if (exit != 0) {
                    proxyManager.sendGameDnsToExit(packetBuffer, size, udpPacket.getSourcePort() & 65535, exit, ipPacket.getProtocol());
                    continue;
                }
                // Category 4 domains without an exit use the plain game DNS path.
                if (domainRules.matches(dnsQuestion.Domain, 4)) {
                    proxyManager.sendGameDns(packetBuffer, size, udpPacket.getSourcePort() & 65535, ipPacket.getProtocol());
                    continue;
                }

                // Category 8 domains go to the movie DNS path toward their stored exit.
                exit = domainRules.lookupValue(dnsQuestion.Domain, 8);
                if (exit != 0) {
                    proxyManager.sendMovieDnsToExit(packetBuffer, size, udpPacket.getSourcePort() & 65535, exit, ipPacket.getProtocol());
                    continue;
                }
                exit = domainRules.lookupValue(dnsQuestion.Domain, 7);
                if (exit != 0) {
                    proxyManager.sendGameDnsToExit(packetBuffer, size, udpPacket.getSourcePort() & 65535, exit, ipPacket.getProtocol());
                    continue;
                }
                // Category 6 domains also use the movie DNS path toward an exit; after this check,
                // every remaining question falls through to the plain movie DNS path.
                exit = domainRules.lookupValue(dnsQuestion.Domain, 6);
                if (exit != 0) {
                    proxyManager.sendMovieDnsToExit(packetBuffer, size, udpPacket.getSourcePort() & 65535, exit, ipPacket.getProtocol());
                    continue;
                }
                proxyManager.sendMovieDns(packetBuffer, size, udpPacket.getSourcePort() & 65535, ipPacket.getProtocol());
            }

        } else {
            // A parse that returns no message or no header is handled like a parse failure.
            proxyManager.sendGameDns(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
        }
    }

    /**
     *  创建VPN接口，
     *  建立隧道和创建流量转发
     */
    private void establishVpn() throws Exception
    {
        // All three settings come from the AppStorage cache, which must already hold them; a
        // missing ProxyConfig, ProxyRule or LossConfig throws here and run() retries after its
        // pause.
        ProxyConfig configModel = AppStorage.getCache().getProxyConfig();
        ProxyRule ruleModel = AppStorage.getCache().getProxyRule();
        LossConfig lossConfig = AppStorage.getCache().getLossConfig();

        // Rules are built before the router is created because start() receives the two rule
        // tables; replacing the tables means a new router must be started with them, which this
        // order guarantees on every rebuild.
        setupRules(ruleModel);
        proxyManager = new PacketRouter();
        proxyManager.start(configModel,domainRules,ipRules);
        // Both router paths start from the init values in LossConfig with type 3; applyGameState
        // and applyMovieState later change them through the same calls.
        proxyManager.applyGameState(lossConfig.getGame().getInit(), 3);
        proxyManager.applyMovieState(lossConfig.getMovies().getInit(), 3);
        TunnelChannel.allUdp = configModel.isAll_udp();
        TunnelChannel.allTcp = configModel.isAll_tcp();

        VpnService.Builder builder = new VpnService.Builder();
        builder.setSession("GOGO加速器");
        builder.addAddress("198.18.0.3", 32);
        builder.addRoute("0.0.0.0", 0);
        builder.allowFamily(OsConstants.AF_INET);
        builder.setMtu(configModel.getMtu());
        builder.setBlocking(true);


        // Each configured DNS server is handed to the system; their traffic still enters the tun
        // because the route covers all addresses, which is how handleUdpPacket sees the queries on
        // port 53.
        for(String domainStr : configModel.getDns())
        {
            builder.addDnsServer(domainStr);
        }

        // Fake-white and black apps are merged into one exclusion list; either list may be null
        // and is then skipped.
        ArrayList<String> disAllowedRules = new ArrayList<>();
        ArrayList<ProxyAppModel> proxyAppModelArrayList = AppStorage.getCache().getProxyAppList();

        if(ruleModel.getFake_white_app() != null)
        {
            for(String fake : ruleModel.getFake_white_app())
            {
                disAllowedRules.add(fake);
            }
        }

        if(ruleModel.getBlack_app() != null)
        {
            for (String black : ruleModel.getBlack_app())
            {
                disAllowedRules.add(black);
            }
        }

        //如果选择的是代理应用
        if(AppStorage.getCache().isAppMode())
        {
            try {
                // The service's own package is always included in app mode, so its own traffic
                // passes through the tunnel as well.
                builder.addAllowedApplication("com.calvozo.gogonetpas");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            for (ProxyAppModel proxyApp : proxyAppModelArrayList)
            {
                //应用内的黑名单过滤掉
                if(isAppInList(disAllowedRules ,proxyApp.getAppPkgName())){
                    continue;
                }
                try {
                    // A selected package that is not installed is skipped without any log.
                    builder.addAllowedApplication(proxyApp.getAppPkgName());
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        else
        {
             //否则选择的是代理模式
             List<AppInfoModel> appInfoModels = InstalledAppManager.getInstance().getAppList();
             if(appInfoModels != null){
                 //系统外的黑名单过滤掉
                  for (AppInfoModel info : appInfoModels) {
                      // Only installed packages whose names contain an exclusion entry are
                      // disallowed, so an entry can exclude several installed apps at once.
                      if (isAppInList(disAllowedRules, info.getPkgName())) {
                          try {
                              builder.addDisallowedApplication(info.getPkgName());
                          } catch (PackageManager.NameNotFoundException ex) {
                              Logger.e(ex.getMessage());
                          }
                      }
                  }
             }
             else{

                   // Without an installed-app list the raw exclusion entries are used as package
                   // names; names that are not installed only produce a log line.
                   for(String disapp : disAllowedRules){
                       try {

                           builder.addDisallowedApplication(disapp);
                       }catch (PackageManager.NameNotFoundException ex){
                           Logger.e(ex.getMessage());
                       }
                   }
             }
        }

        // establish() returns null when the app is not prepared or its VPN permission was revoked.
        this.tunInterface = builder.establish();

        if(this.tunInterface == null)
        {
            // A null interface is only reported; readPackets then fails on it, and run() closes
            // everything and tries again after 2000 ms.
            CrashReport.postCatchedException(new Exception("Vpn创建失败 vpnInterface == null"));
        }

        // Both tunnel managers are created fresh on each build because closeResources stops and
        // nulls them; a failure here is only printed and the build continues.
        try {
            this.tcpManager = new TcpTunnelManager(0);
            tcpManager.start();

            this.udpManager = new UdpTunnelManager(0);
            udpManager.start();
        }catch (Exception exception){
           exception.printStackTrace();
        }


        // The scheduler object survives rebuilds; closeResources only clears its running flag and
        // stopVpn is the one that stops and discards it.
        if(this.heartBeatScheduler == null)
        {
            this.heartBeatScheduler = new HeartBeatScheduler();
            heartBeatScheduler.running = true;
        }
        else
        {
            heartBeatScheduler.running = true;
        }

        // Network monitoring and the router's callbacks start only after the interface exists, and
        // closeResources undoes the registry start on the next pass.
        NetworkCallbackRegistry.start();
        proxyManager.registerNetworkCallbacks();
        proxyManager.sendEchoes();
    }

    /**
     *  读取数据
     *
     *
     */
    private void readPackets() throws Exception
    {
        // Both streams wrap the same tunnel descriptor. The value passed on is size +
        // PacketHeader.headerSize, so sizes given to the router count from index 0 of packetBuffer.
        // For example, a 60-byte packet with an offset of N is passed as 60 + N. A read of 0
        // leaves the inner loop and the outer loop reads again, while -1 ends both and returns to
        // run(). Only an IOException from dispatch is caught here. Any other exception leaves this
        // method and makes run() rebuild the VPN.
        tunOutput = new FileOutputStream(tunInterface.getFileDescriptor());
        tunInput = new FileInputStream(tunInterface.getFileDescriptor());
        int size = 0;
        // The outer loop ends on end of stream (-1) or when running is cleared; the inner loop
        // handles a run of non-empty reads.
        while (size != -1 && running) {
            // Reads land at PacketHeader.headerSize so that the header views built in the
            // constructor see the new packet without any copying.
            size = tunInput.read(packetBuffer, PacketHeader.headerSize,  10000);
            while (size > 0 && running) {
                try {
                    dispatchPacket(size + PacketHeader.headerSize);
                }catch (IOException iOException){
                  Logger.d(iOException.getMessage(), new Object[0]);
                }
                size = tunInput.read(packetBuffer, PacketHeader.headerSize, 10000);
            }
        }
    }

    /**
     * 启动前台
     */
    private void startForegroundNotification() {
        // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required for
        // PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setTicker("Nature");
        // On API 21 and later the icon gets an accent color from the app resources; older versions
        // use the mipmap icon.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(R.drawable.up_richeng_icon_02);
            builder.setColor(getResources().getColor(R.color.color_yyhss_design_16_3));

        } else {
            builder.setSmallIcon(R.mipmap.app_notify);
        }
        builder.setContentTitle("\"GOGO加速器\"  正在运行");
        builder.setContentIntent(pendingIntent);
        builder.setContentText("点击了解详情或停止应用");
        // Android 8 and later require a channel id on every notification, and creating a channel
        // that already exists with the same values has no effect, so calling this on every start
        // is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "GOGONETPAS";
            builder.setChannelId(id);
            NotificationChannel channel = new NotificationChannel(id, "GOGO加速器", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being swiped or cleared while the service is
        // in the foreground.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        // onStartCommand calls this only on Android 8 and later, where a started foreground
        // service must call startForeground promptly.
        startForeground(1, notification);
    }

    /**
     * Every step is null-checked, so this can run before the first setup and twice in a row, as
     * run() does. The rule sets are dropped here and rebuilt by establishVpn.
     * The scheduler is kept and only marked stopped.
     */
    private void closeResources()
    {
        // Network monitoring stops first so no callback reaches the router while it and the tunnel
        // are being torn down.
        NetworkCallbackRegistry.stop();

        if(proxyManager != null){
            proxyManager.stop();
        }
        // The interface is set to null even when close() fails, so the next establishVpn always
        // builds a new one.
        if(tunInterface != null)
        try {
            tunInterface.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            tunInterface = null;
        }
        // tunInput is not cleared here; readPackets replaces it with a new stream on the next
        // build.
        if (tunInput != null) {
            try {
                tunInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(tunOutput != null)
        try {
            tunOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            tunOutput = null;
        }

        // The tunnel managers are stopped and dropped so establishVpn starts new ones with fresh
        // ports.
        if(tcpManager != null){
             tcpManager.stop();
             tcpManager=null;
        }

        if(udpManager != null){
            udpManager.stop();
            udpManager = null;
        }
        if(heartBeatScheduler != null){
             heartBeatScheduler.running = false;
        }
        if(ipRules != null){
            ipRules = null;
        }
        if(domainRules != null){
            domainRules = null;
        }
    }


    /**
     * Polls VpnService.prepare every 100 ms until it returns null, meaning the user has granted
     * VPN consent; there is no timeout, and an interrupt is only printed, so the loop keeps
     * waiting.
     */
    private void waitForVpnPrepare()
    {
        while (true)
        {
            Intent intent = VpnService.prepare(this);
            if (intent == null)
            {
                return;
            }
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 区分协议
     */
    void dispatchPacket(int size) throws Exception {
        // The IP protocol numbers 6, 17 and 1 are TCP, UDP and ICMP; packets of any other protocol
        // are neither forwarded nor recorded.
        if(ipPacket.getProtocol() == 6){
            handleTcpPacket(size);
        }else if(ipPacket.getProtocol() == 17){
            handleUdpPacket(size);
        }else if(ipPacket.getProtocol() == 1){
            // ICMP is dropped for category 2 destinations, which include the private 10, 172.16
            // and 192.168 ranges, and otherwise goes to the game path with port 0 since ICMP has
            // no ports.
            if(!this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 2)){
                if(logEnabled){
                   TrafficRecorder.getInstance().recordRequest(ByteUtils.ipToString(ipPacket.getDestinationIp()), 0, "icmp", "china_ip_game_tunnel", true, size);
                }
                proxyManager.sendGameTo(packetBuffer, size, 0, ipPacket.getProtocol());
            }else{
                if(logEnabled){
                   TrafficRecorder.getInstance().recordRequest(ByteUtils.ipToString(ipPacket.getDestinationIp()), 0, "icmp", "drop", false, size);
                }
            }
        }
    }

    /**
     * 处理tcp请求
     *
     */
    public void handleTcpPacket(int size) throws Exception{
        // A packet from vpnAddress whose source port is the local TCP tunnel's port is a reply
        // from that tunnel, not app traffic. Its destination port is the app's original source
        // port, which is the key of the session created in forwardTcpToLocalTunnel.
        if(ipPacket.getSourceIp() == vpnAddress && tcpPacket.getSourcePort() ==  TcpTunnelManager.port){
            // The rewrite below mirrors forwardTcpToLocalTunnel. The reply arrives as D:appPort
            // from vpnAddress:tunnelPort; after the rewrite it reads D:remotePort to
            // localIp:appPort, so the app sees an answer from the address and port it contacted.
            TcpSession session = TcpSessionRegistry.getSession(65535 & tcpPacket.getDestinationPort());
            if(session != null){
                ipPacket.setSourceIp(ipPacket.getDestinationIp());
                tcpPacket.setSourcePort((short) session.remotePort);
                ipPacket.setDestinationIp(session.localIp);
                // Addresses and a port changed, so the TCP checksum, which covers a pseudo-header
                // with both addresses, must be recomputed before the packet is written back.
                ByteUtils.computeTcpChecksum(ipPacket, tcpPacket);
                // Record TCP response traffic from local tunnel
                if(logEnabled) {
                    // Recorded after the rewrite, so the log shows the remote address and port the
                    // app contacted.
                    TrafficRecorder.getInstance().recordResponse(
                        ByteUtils.ipToString(ipPacket.getSourceIp()),
                        tcpPacket.getSourcePort() & 0xFFFF,
                        "tcp",
                        "local_tunnel",
                        false,
                        size
                    );
                }
                writePacket(ipPacket);
            }else{
                // A reply with no matching session is dropped.
                Logger.d("Local Session is null", new Object[0]);
            }
        }else{
            // Rule for 853 port (TLS DNS) - block it
            if((tcpPacket.getDestinationPort() & 0xFFFF) == 853){
                if(logEnabled) {
                    TrafficRecorder.getInstance().recordRequest(
                        ByteUtils.ipToString(ipPacket.getDestinationIp()),
                        tcpPacket.getDestinationPort() & 0xFFFF,
                        "tcp",
                        "tcp_tls_853_drop",
                        false,
                        size
                    );
                }
            }else if(this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 2)){
                if(logEnabled) {
                    TrafficRecorder.getInstance().recordRequest(
                        ByteUtils.ipToString(ipPacket.getDestinationIp()),
                        tcpPacket.getDestinationPort() & 0xFFFF,
                        "tcp",
                        "black",
                        false,
                        size
                    );
                }
                int port = tcpPacket.getDestinationPort() & 0xFFFF;
                if(port != 7){
                    forwardTcpToLocalTunnel();
                }
            }else{
                // Route exit checks first
                int exitId = ipRules.lookupAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 8);
                if (exitId != 0) {
                     if(logEnabled) {
                         // The exit value is an IPv4 address in int form, so the log label becomes
                         // "big_flow_" followed by its dotted text.
                         String exitName = ByteUtils.ipToString(exitId);
                         TrafficRecorder.getInstance().recordRequest(
                             ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                             tcpPacket.getDestinationPort() & 0xFFFF, 
                             "tcp", 
                             "big_flow_" + exitName, 
                             true, 
                             size
                         );
                     }
                     // The source port, masked to 0..65535, is what the router receives for this
                     // connection.
                     proxyManager.sendMovieToExit(packetBuffer, size, tcpPacket.getSourcePort() & 0xFFFF, exitId, ipPacket.getProtocol());
                     return;
                }
                if(this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 5)){
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                            tcpPacket.getDestinationPort() & 0xFFFF, 
                            "tcp", 
                            "big_flow", 
                            true, 
                            size
                        );
                    }
                    proxyManager.sendMovieTo(packetBuffer, size, 65535 & tcpPacket.getSourcePort(), ipPacket.getProtocol());
                    return;
                }
                exitId = ipRules.lookupAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 7);
                if (exitId != 0) {
                    if(logEnabled) {
                        String exitName = ByteUtils.ipToString(exitId);
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                            tcpPacket.getDestinationPort() & 0xFFFF, 
                            "tcp", 
                            "game_" + exitName, 
                            true, 
                            size
                        );
                    }
                    proxyManager.sendGameToExit(packetBuffer, size, tcpPacket.getSourcePort() & 0xFFFF, exitId, ipPacket.getProtocol());
                    return;
                }
                if(this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 4)){
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                            tcpPacket.getDestinationPort() & 0xFFFF, 
                            "tcp", 
                            "game", 
                            true, 
                            size
                        );
                    }
                    proxyManager.sendGameTo(packetBuffer, size, 65535 & tcpPacket.getSourcePort(), ipPacket.getProtocol());
                    return;
                }
                // 80/443 端口且地址未经 DNS 解析时直接走默认通道
                int tcpPort = tcpPacket.getDestinationPort() & 0xFFFF;
                // Category 1 holds every address seen in a DNS A answer. Ports 80 and 443 to an
                // address never resolved through this tunnel skip the white-list and IpRanges
                // checks and go to the movie path without being recorded.
                if((tcpPort == 80 || tcpPort == 443) && !ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 1)){
                    proxyManager.sendMovieTo(packetBuffer, size, 65535 & tcpPacket.getSourcePort(), ipPacket.getProtocol());
                    return;
                }

                exitId = ipRules.lookupAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 6);
                if (exitId != 0) {
                    if(logEnabled) {
                        String exitName = ByteUtils.ipToString(exitId);
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                            tcpPacket.getDestinationPort() & 0xFFFF, 
                            "tcp", 
                            "white_" + exitName, 
                            true, 
                            size
                        );
                    }
                    proxyManager.sendMovieToExit(packetBuffer, size, tcpPacket.getSourcePort() & 0xFFFF, exitId, ipPacket.getProtocol());
                    return;
                }
                // Category 3 includes the white list and the single address added in setupRules.
                if(this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 3)){
                     if(logEnabled) {
                         TrafficRecorder.getInstance().recordRequest(
                             ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                             tcpPacket.getDestinationPort() & 0xFFFF, 
                             "tcp", 
                             "white", 
                             true, 
                             size
                         );
                     }
                     proxyManager.sendMovieTo(packetBuffer, size, 65535 & tcpPacket.getSourcePort(), ipPacket.getProtocol());
                }else if(IpRanges.contains(ipPacket.getDestinationIp() & 0xFFFFFFFFL)){
                     if(logEnabled) {
                         TrafficRecorder.getInstance().recordRequest(
                             ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                             tcpPacket.getDestinationPort() & 0xFFFF, 
                             "tcp", 
                             "china_ip", 
                             true, 
                             size
                         );
                     }
                     proxyManager.sendMovieTo(packetBuffer, size, 65535 & tcpPacket.getSourcePort(), ipPacket.getProtocol());
                }else if(noChinaIpAllowed){
                     if(logEnabled) {
                         TrafficRecorder.getInstance().recordRequest(
                             ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                             tcpPacket.getDestinationPort() & 0xFFFF, 
                             "tcp", 
                             "no_china_ip", 
                             true, 
                             size
                         );
                     }
                     proxyManager.sendMovieTo(packetBuffer, size, 65535 & tcpPacket.getSourcePort(), ipPacket.getProtocol());
                }else{
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()), 
                            tcpPacket.getDestinationPort() & 0xFFFF, 
                            "tcp", 
                            "no_china_ip", 
                            false, 
                            size
                        );
                    }
                    // Forward through default channel
                    proxyManager.sendMovieTo(packetBuffer, size, 65535 & tcpPacket.getSourcePort(), ipPacket.getProtocol());
                }
            }
        }
    }

    /**
     *  udp 处理
     * 
     */
    public void handleUdpPacket(int size) throws Exception{
        // Same reply detection as handleTcpPacket, but the UDP tunnel's port is read from the
        // udpManager instance, which must exist by the time packets flow.
        if(ipPacket.getSourceIp() == vpnAddress && udpPacket.getSourcePort() == udpManager.port){
            UdpSession session = UdpSessionRegistry.getSession(65535 & udpPacket.getDestinationPort());
            if(session != null){
                // The rewrite leaves the UDP payload untouched, so after writePacket the DNS
                // answer is still in packetBuffer for processDnsResponse to parse.
                ipPacket.setSourceIp(ipPacket.getDestinationIp());
                udpPacket.setSourcePort((short) session.remotePort);
                ipPacket.setDestinationIp(session.localIp);
                ByteUtils.computeUdpChecksum(ipPacket, udpPacket);
                writePacket(ipPacket);
                // After the rewrite the source port is session.remotePort, so 53 here means the
                // app's original query went to a DNS port and the answer can be mined for rules.
                if((udpPacket.getSourcePort() & 0xFFFF) == 53){
                    try{
                        processDnsResponse(size);
                    }catch(Exception ee){
                         ee.printStackTrace();
                    }
                }else{
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordResponse(
                            ByteUtils.ipToString(ipPacket.getSourceIp()),
                            udpPacket.getSourcePort() & 0xFFFF,
                            "udp",
                            "local_tunnel",
                            false,
                            size
                        );
                    }
                }
            }
        }else{
            // The mask 16383 (0x3FFF) keeps the more-fragments bit and the 13-bit offset, so an
            // unfragmented datagram with the don't-fragment bit (0x4000) passes, while 0x2000 or
            // any nonzero offset fails and the packet falls through to the address rules below.
            if(udpPacket.getDestinationPort() == 53 && (ipPacket.getFragmentField() & 16383) == 0){
                if(logEnabled) {
                    TrafficRecorder.getInstance().recordRequest(
                        ByteUtils.ipToString(ipPacket.getDestinationIp()),
                        udpPacket.getDestinationPort() & 0xFFFF,
                        "udp",
                        "dns_game_tunnel",
                        true,
                        size
                    );
                }
                handleDnsQuery(size);
            }else if(this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 2)){
                if(logEnabled) {
                    TrafficRecorder.getInstance().recordRequest(
                        ByteUtils.ipToString(ipPacket.getDestinationIp()),
                        udpPacket.getDestinationPort() & 0xFFFF,
                        "udp",
                        "black",
                        false,
                        size
                    );
                }
                forwardUdpToLocalTunnel();
            }else{
                // Route exit checks first
                int exitId = ipRules.lookupAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 8);
                if (exitId != 0) {
                    if(logEnabled) {
                        String exitName = ByteUtils.ipToString(exitId);
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "big_flow_" + exitName,
                            true,
                            size
                        );
                    }
                    proxyManager.sendMovieToExit(packetBuffer, size, udpPacket.getSourcePort() & 0xFFFF, exitId, ipPacket.getProtocol());
                    return;
                }
                if(this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 5)){
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "big_flow",
                            true,
                            size
                        );
                    }
                    proxyManager.sendMovieTo(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
                    return;
                }
                exitId = ipRules.lookupAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 7);
                if (exitId != 0) {
                    if(logEnabled) {
                        String exitName = ByteUtils.ipToString(exitId);
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "game_" + exitName,
                            true,
                            size
                        );
                    }
                    proxyManager.sendGameToExit(packetBuffer, size, udpPacket.getSourcePort() & 0xFFFF, exitId, ipPacket.getProtocol());
                    return;
                }
                if(this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 4)){
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "game",
                            true,
                            size
                        );
                    }
                    proxyManager.sendGameTo(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
                    return;
                }

                exitId = ipRules.lookupAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 6);
                if (exitId != 0) {
                    if(logEnabled) {
                        String exitName = ByteUtils.ipToString(exitId);
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "white_" + exitName,
                            true,
                            size
                        );
                    }
                    proxyManager.sendMovieToExit(packetBuffer, size, 65535 & udpPacket.getSourcePort(), exitId, ipPacket.getProtocol());
                    return;
                }
                if(this.ipRules.matchesAddress(ipPacket.getDestinationIp() & 0xFFFFFFFFL, 3)){
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "white",
                            true,
                            size
                        );
                    }
                    proxyManager.sendMovieTo(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
                }else if(IpRanges.contains(ipPacket.getDestinationIp() & 0xFFFFFFFFL)){
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "china_ip",
                            true,
                            size
                        );
                    }
                    proxyManager.sendMovieTo(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
                }else if(noChinaIpAllowed){
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "no_china_ip",
                            true,
                            size
                        );
                    }
                    proxyManager.sendMovieTo(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
                }else{
                    if(logEnabled) {
                        TrafficRecorder.getInstance().recordRequest(
                            ByteUtils.ipToString(ipPacket.getDestinationIp()),
                            udpPacket.getDestinationPort() & 0xFFFF,
                            "udp",
                            "no_china_ip",
                            true,
                            size
                        );
                    }
                    proxyManager.sendMovieTo(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
                }
            }
        }
    }

    /**
     * 将tcp包转发到本地隧道
     */
    public void forwardTcpToLocalTunnel() {
        // The packet is turned around and written back into
        // the tunnel, addressed to vpnAddress and the local tunnel port, with the original
        // destination as its new source. The session keyed by the app's source port keeps the real
        // destination, so handleTcpPacket can map replies back. The session is replaced when the
        // same source port now targets a different address or port.
        int appPort = tcpPacket.getSourcePort() & 65535;
        TcpSession session = TcpSessionRegistry.getSession(appPort);
        if(session == null || session.remoteIp != ipPacket.getDestinationIp() || session.remotePort != (tcpPacket.getDestinationPort() & 65535)){
            TcpSessionRegistry.createSession(65535 & appPort, ipPacket.getSourceIp(), ipPacket.getDestinationIp(), 65535 & tcpPacket.getDestinationPort());
        }

        // The source address becomes the original destination D while the source port stays
        // appPort, so the reply from the tunnel arrives at D:appPort and appPort finds this
        // session. For example, appPort 40000 to D:8080 is written as D:40000 to
        // vpnAddress:tunnelPort.
        ipPacket.setSourceIp(ipPacket.getDestinationIp());
        ipPacket.setDestinationIp(vpnAddress);
        tcpPacket.setDestinationPort(TcpTunnelManager.port);

        // Addresses and the destination port changed, so the checksum is recomputed before
        // writing.
        ByteUtils.computeTcpChecksum(ipPacket, tcpPacket);
        writePacket(ipPacket);
    }

    /**
     * 将udp包转发到本地隧道
     */
    public void forwardUdpToLocalTunnel() {
        // As for TCP, the packet is turned back into the tunnel toward vpnAddress and the
        // local UDP tunnel port. It is written only when an existing session matches this
        // destination or a new one is created. If createSession returns null, the packet is
        // dropped.
        int appPort = udpPacket.getSourcePort() & 65535;
        UdpSession session = UdpSessionRegistry.getSession(appPort);
        // && binds tighter than ||, so this reads (matching session) || (createSession != null);
        // createSession runs only when no existing session matches.
        if(session != null && session.remoteIp == ipPacket.getDestinationIp() && session.remotePort == (udpPacket.getDestinationPort() & 65535)
                || UdpSessionRegistry.createSession(appPort, ipPacket.getSourceIp(), ipPacket.getDestinationIp(), 65535 & udpPacket.getDestinationPort()) != null){
            ipPacket.setSourceIp(ipPacket.getDestinationIp());
            ipPacket.setDestinationIp(vpnAddress);
            // The rewritten packet goes to the UDP tunnel manager's port, whose replies
            // handleUdpPacket recognizes by that same port.
            udpPacket.setDestinationPort(udpManager.port);
            ByteUtils.computeUdpChecksum(ipPacket, udpPacket);
            writePacket(ipPacket);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy()
    {
        // Does not clear running; stopVpn clears it before calling this, so the worker's loops can
        // end.
        if (this.workerThread != null)
        {
            this.workerThread.interrupt();
            this.workerThread = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is posted only on Android 8 and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundNotification();
        }
        // running is set before the thread starts so run() enters its loop; each call creates and
        // starts a new worker thread and stores the latest one.
        running = true;
        this.workerThread = new Thread(this, "VpnServiceThread");
        this.workerThread.start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 启动vpnservice
     */
    @Override
    public void run()
    {
        // Nothing is built until VPN consent exists, since establish() would return null before
        // that.
        waitForVpnPrepare();

        while (running)
        {
            try
            {
                // Closing first clears anything left by a previous pass, and running is checked
                // again because stopVpn may have run meanwhile.
                closeResources();
                if (running)
                {
                    establishVpn();
                    readPackets();
                }
                // Reached when readPackets returns normally, for example on end of stream, so the
                // loop rebuilds the VPN immediately without the 2000 ms pause.
                closeResources();
            }
            catch (Exception ex)
            {
                // While running, any failure is printed and followed by a 2000 ms pause before the
                // next rebuild; once running is false the exception is ignored and the loop ends.
                if (running)
                {
                    ex.printStackTrace();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException innerEx) {
                        innerEx.printStackTrace();
                    }
                }
            }
        }
        // Runs on the worker thread after the loop exits and performs the full teardown.
        stopVpn();
    }

    /**
     * 处理Dns
     *    在dns中分类域名
     *
     */
    private void processDnsResponse(int size) throws Exception {
        // Same bounding as handleDnsQuery, now applied to the reply that handleUdpPacket has just
        // written back to the app.
        dnsBuffer.clear();
        dnsBuffer.limit(ipPacket.getDataLength() - 8);
        DnsMessage dnsMessage;
        try {
            dnsMessage = DnsMessage.parse(dnsBuffer);
        } catch (Exception ex) {
            // An unparsable reply is passed to the router's game path.
            proxyManager.sendGameTo(packetBuffer, size, 65535 & udpPacket.getSourcePort(), ipPacket.getProtocol());
            return;
        }

        // With logging off, answers only teach new rules; with logging on, reportDns teaches the
        // same rules and also records a label per answer.
        if(!logEnabled){

            for(int i=0 ;i<dnsMessage.header.ResourceCount;i++){
                DnsRecord record = dnsMessage.answers[i];

                // DNS record type 1 is an A record and type 5 a CNAME; other answer types are
                // skipped.
                if(record.Type == 1){
                    // Every A address gets category 1, which marks it as resolved for the 80/443
                    // check in handleTcpPacket.
                    ipRules.addAddress(record.IP & 0xFFFFFFFFL, 1);
                    // The A address inherits the first domain category that matches, in the order
                    // 2, 8 exit, 5, 7 exit, 4, 6 exit, 3, so later packets to it route like the
                    // name did.
                    if(domainRules.matches(record.Domain, 2)){
                        ipRules.addAddress(record.IP & 0xFFFFFFFFL, 2);
                    }else{
                        int exit;
                        exit = domainRules.lookupValue(record.Domain, 8);
                        if (exit != 0) {
                            ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 8, exit);
                            // continue only skips the remaining checks for this record; the loop
                            // goes on with the next answer.
                            continue;
                        }
                        if(domainRules.matches(record.Domain, 5)){
                            ipRules.addAddress(record.IP & 0xFFFFFFFFL, 5);
                        }else{
                            exit = domainRules.lookupValue(record.Domain, 7);
                            if (exit != 0) {
                                ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 7, exit);
                            }else if(domainRules.matches(record.Domain, 4)){
                                ipRules.addAddress(record.IP & 0xFFFFFFFFL, 4);
                            }else{
                                exit = domainRules.lookupValue(record.Domain, 6);
                                if (exit != 0) {
                                    ipRules.addAddressWithValue(record.IP & 0xFFFFFFFFL, 6, exit);
                                }else if(domainRules.matches(record.Domain, 3)){
                                    ipRules.addAddress(record.IP & 0xFFFFFFFFL, 3);
                                }
                            }
                        }
                    }
                }else if(record.Type == 5){
                    // A CNAME target inherits the alias name's category in the same order. For
                    // example, if a game (4) name answers with a CNAME to a CDN name, that CDN
                    // name becomes category 4, and its own A record in the same reply then marks
                    // its address as game.
                    if(domainRules.matches(record.Domain, 2)){
                        domainRules.addRule(record.CNAME, 2);
                    }else{
                        int exit;
                        exit = domainRules.lookupValue(record.Domain, 8);
                        if (exit != 0) {
                            domainRules.addValueRule(record.CNAME, 8, exit);
                            continue;
                        }
                        if(domainRules.matches(record.Domain, 5)){
                            domainRules.addRule(record.CNAME, 5);
                        }else{
                            exit = domainRules.lookupValue(record.Domain, 7);
                            if (exit != 0) {
                                domainRules.addValueRule(record.CNAME, 7, exit);
                            }else if(domainRules.matches(record.Domain, 4)){
                                domainRules.addRule(record.CNAME, 4);
                            }else{
                                exit = domainRules.lookupValue(record.Domain, 6);
                                if (exit != 0) {
                                    domainRules.addValueRule(record.CNAME, 6, exit);
                                }else if(domainRules.matches(record.Domain, 3)){
                                    domainRules.addRule(record.CNAME, 3);
                                }

                            }
                        }
                    }
                }
            }
        }else{
            reportDns(dnsMessage);
        }

    }

    /**
     * Synchronized so calls from different threads each write one whole packet; writes are skipped
     * once running is false or before the output stream exists, and errors are only printed.
     */
    public synchronized void writePacket(IpHeader ipHeader) {
        try{
            if(running){
                if(tunOutput != null){
                    // Writes getTotalLength bytes starting at the view's offset, which is exactly
                    // one IP packet out of the shared buffer.
                    tunOutput.write(ipHeader.data, ipHeader.offset, ipHeader.getTotalLength());
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 解析域名填入缓存路由
     *
     */
    public void applyRules(List<RuleItem> ruleItems, int ruleType) {
        // Each host is either "*", an address range that parseIpRange accepts, or a domain;
        // categories 6, 7 and 8 store the item's exit address as an int value, which the lookup
        // methods later return as the exit.
        for(RuleItem item : ruleItems){
            for(String strIp : item.getHost()){
                if(!strIp.equals("*")){
                    String rule = IconUtils.parseIpRange(strIp);
                    if(rule != null){
                        if(ruleType != 6 && ruleType != 7 && ruleType != 8){
                            ipRules.addRange(rule, ruleType);
                        }else{
                            ipRules.addRangeWithValue(rule, ruleType,  ByteUtils.ipToInt(item.getExit()));
                        }
                    }else{
                        if(ruleType != 6 && ruleType != 7 && ruleType != 8){
                            domainRules.addRule(strIp, ruleType);
                        }else{
                            domainRules.addValueRule(strIp, ruleType,  ByteUtils.ipToInt(item.getExit()));
                        }
                    }
                }else{
                    // "*" covers both tables at once: the whole IPv4 range in ipRules and a "*"
                    // rule in domainRules.
                    if(ruleType != 6 && ruleType != 7 && ruleType != 8){
                         ipRules.addRange("0.0.0.0-255.255.255.255", ruleType);
                         domainRules.addRule("*", ruleType);
                    }else{
                         ipRules.addRangeWithValue("0.0.0.0-255.255.255.255", ruleType,  ByteUtils.ipToInt(item.getExit()));
                         domainRules.addValueRule("*", ruleType,  ByteUtils.ipToInt(item.getExit()));
                    }
                }
            }
        }
    }

    /**
     * Default domains join category 2, so queries for them go to the local UDP tunnel and their A
     * answers mark the addresses as category 2.
     */
    public void addDefaultRules(){
            for(String dnsStr : DefaultDomains.domains) {
                domainRules.addRule(dnsStr, 2);
            }
    }
    /**
     * running is cleared first so the read loops, the rebuild loop and writePacket stop, then
     * resources close; unlike closeResources, this also stops and drops the heartbeat scheduler
     * and leaves the foreground.
     */
    public void stopVpn() {
        running = false;
        this.closeResources();

        NetworkCallbackRegistry.release();
        if (heartBeatScheduler != null) {
            heartBeatScheduler.stop();
            heartBeatScheduler = null;
        }
        stopForeground(true);
        if(logEnabled){
           logEnabled = false;
        }
        // Clearing the underlying networks before stopSelf makes the system stop using any network
        // set earlier for this VPN.
        setUnderlyingNetworks(null);
        stopSelf();
        onDestroy();

    }
    /**
     * 获取上传流量
     */
    public long getUploadTraffic() {
        // Returns 0 before the first establishVpn, when no router exists yet.
        if(proxyManager != null)
        {
            return proxyManager.takeUpBytes();
        }
        return 0;
    }

    /**
     * 获取下载流量
     */
    public long getDownloadTraffic() {
        if(proxyManager != null)
        {
            return proxyManager.takeDownBytes();
        }
        return 0;
    }
    /**
     * Requires proxyManager, which exists only after the first establishVpn; the same holds for
     * applyGameState and setDoubleTunnel.
     */
    public void applyMovieState(int init, int type) {
         proxyManager.applyMovieState(init, type);
    }

    /**
     *  设置规则 黑 白 游戏
     */

    private void setupRules(ProxyRule rule){
         // Fresh tables on every build, so rules learned from DNS answers are lost when the VPN is
         // rebuilt and are learned again from new answers.
         ipRules = new IpRules();
         domainRules = new RuleMatcher();
         // The private 10, 172.16 and 192.168 ranges are category 2, so TCP and UDP to them is
         // reflected to the local tunnels and ICMP to them is dropped.
         ipRules.addRange("10.0.0.0-10.255.255.255", 2);
         ipRules.addRange("172.16.0.0-172.31.255.255", 2);
         ipRules.addRange("192.168.0.0-192.168.255.255", 2);
         ipRules.addRange("203.0.113.1", 3);
         // The four base lists are applied without a null check; the three exit lists only when
         // present.
         applyRules(rule.getBlack_list(), 2);
         applyRules(rule.getWhite_list(), 3);
         applyRules(rule.getGame(), 4);
         applyRules(rule.getBig_flow(), 5);
         if(rule.getBig_flow_exit() != null){
            applyRules(rule.getBig_flow_exit(), 8);
         }
         if(rule.getGame_exit() != null)
         {
             applyRules(rule.getGame_exit(), 7);
         }
         if(rule.getWhite_list_exit() != null)
         {
             applyRules(rule.getWhite_list_exit(), 6);
         }
         if(rule.getNo_dns_exit() != null)
         {
             ByteUtils.ipToInt(rule.getNo_dns_exit());
         }
         // Default domains are added last, after the configured rules.
         addDefaultRules();

     }

    public void applyGameState(int init, int type) {
        proxyManager.applyGameState(init, type);

    }

    public void setDoubleTunnel(boolean isEnable) {
        // Passes the flag straight to the router; like applyMovieState it needs a router created
        // by establishVpn.
        proxyManager.setDualMode(isEnable);
    }

    /**
     *  dns解析日志
     *
     */
    private void reportDns(DnsMessage dnsMessage){

        // Learns rules as processDnsResponse does and adds a label per answer. A name without a
        // category falls back to the categories already held for the address (A) or the alias
        // target (CNAME), labelled "no_type" when there is none. The server is the reply's source
        // address, and the domain comes from the first record. The entry is stored only when there
        // is at least one answer.
        DNS dnsMsg = new DNS();
        if(dnsMessage.header.ResourceCount > 0) {
            DnsRecord firstRecord = dnsMessage.answers[0];
            dnsMsg.setDns_server(ByteUtils.ipToString(ipPacket.getSourceIp()));
            dnsMsg.setTimestamp(System.currentTimeMillis());
            dnsMsg.setDomain(firstRecord.Domain);
            dnsMsg.setDns_proxy(true);
        }
        for(int i=0 ;i<dnsMessage.header.ResourceCount;i++){
            DnsRecord record = dnsMessage.answers[i];

            // Learning here matches processDnsResponse. For the label, a name without a domain
            // category is checked against the address's existing categories in the order 2, 8
            // exit, 5, 7 exit, 4, 6 exit, 3, for example an address already held as category 4 is
            // labelled "game".
            if(record.Type == 1){
                int exit;
                // 4294967295L is the same unsigned mask as 0xFFFFFFFFL used elsewhere.
                ipRules.addAddress(record.IP & 4294967295L, 1);
                if (domainRules.matches(record.Domain, 2)) {
                    ipRules.addAddress(record.IP & 4294967295L, 2);
                    dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "black"));
                } else {
                    exit = domainRules.lookupValue(record.Domain, 8);
                    if (exit != 0) {
                        ipRules.addAddressWithValue(record.IP & 4294967295L, 8, exit);
                        dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "big_flow_" + ByteUtils.ipToString(exit)));
                    } else if (domainRules.matches(record.Domain, 5)) {
                        ipRules.addAddress(record.IP & 4294967295L, 5);
                        dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "big_flow"));
                    } else {
                        exit = domainRules.lookupValue(record.Domain, 7);
                        if (exit != 0) {
                            ipRules.addAddressWithValue(record.IP & 4294967295L, 7, exit);
                            dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "game_" + ByteUtils.ipToString(exit)));
                        } else if (domainRules.matches(record.Domain, 4)) {
                            ipRules.addAddress(record.IP & 4294967295L, 4);
                            dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "game"));
                        } else {
                            exit = domainRules.lookupValue(record.Domain, 6);
                            if (exit != 0) {
                                ipRules.addAddressWithValue(record.IP & 4294967295L, 6, exit);
                                dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "white_" + ByteUtils.ipToString(exit)));
                            } else if (domainRules.matches(record.Domain, 3)) {
                                ipRules.addAddress(record.IP & 4294967295L, 3);
                                dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "white"));
                            } else if (ipRules.matchesAddress(record.IP & 4294967295L, 2)) {
                                dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "black"));
                            } else {
                                exit = ipRules.lookupAddress(record.IP & 4294967295L, 8);
                                if (exit != 0) {
                                    dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "big_flow_" + ByteUtils.ipToString(exit)));
                                } else if (ipRules.matchesAddress(record.IP & 4294967295L, 5)) {
                                    dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "big_flow"));
                                } else {
                                    exit = ipRules.lookupAddress(record.IP & 4294967295L, 7);
                                    if (exit != 0) {
                                        dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "game_" + ByteUtils.ipToString(exit)));
                                    } else if (ipRules.matchesAddress(record.IP & 4294967295L, 4)) {
                                        dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "game"));
                                    } else {
                                        exit = ipRules.lookupAddress(record.IP & 4294967295L, 6);
                                        if (exit != 0) {
                                            dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "white_" + ByteUtils.ipToString(exit)));
                                        } else if (ipRules.matchesAddress(record.IP & 4294967295L, 3)) {
                                            dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "white"));
                                        } else {
                                            dnsMsg.addParseDns(new ParseDns(ByteUtils.ipToString(record.IP), "no_type"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }else if(record.Type == 5){
                // For a CNAME whose name has no category, the alias target's own domain categories
                // decide the label in the same order, and nothing new is learned.
                int exit;
                if(domainRules.matches(record.Domain, 2)){

                    domainRules.addRule(record.CNAME, 2);
                    dnsMsg.addParseDns(new ParseDns(record.CNAME, "black"));
                }else{
                    exit = domainRules.lookupValue(record.Domain, 8);
                    if (exit != 0) {
                        domainRules.addValueRule(record.CNAME, 8, exit);
                        dnsMsg.addParseDns(new ParseDns(record.CNAME, "big_flow_" + ByteUtils.ipToString(exit)));
                    } else if(domainRules.matches(record.Domain, 5)){
                        domainRules.addRule(record.CNAME, 5);
                        dnsMsg.addParseDns(new ParseDns(record.CNAME, "big_flow"));
                    }else{
                        exit = domainRules.lookupValue(record.Domain, 7);
                        if (exit != 0) {
                            domainRules.addValueRule(record.CNAME, 7, exit);
                            dnsMsg.addParseDns(new ParseDns(record.CNAME, "game_" + ByteUtils.ipToString(exit)));
                        } else if(domainRules.matches(record.Domain, 4)){
                            domainRules.addRule(record.CNAME, 4);
                            dnsMsg.addParseDns(new ParseDns(record.CNAME, "game"));
                        }else{
                            exit = domainRules.lookupValue(record.Domain, 6);
                            if (exit != 0) {
                                domainRules.addValueRule(record.CNAME, 6, exit);
                                dnsMsg.addParseDns(new ParseDns(record.CNAME, "white_" + ByteUtils.ipToString(exit)));
                            } else if(domainRules.matches(record.Domain, 3)){
                                domainRules.addRule(record.CNAME, 3);
                                dnsMsg.addParseDns(new ParseDns(record.CNAME, "white"));
                            }else if(domainRules.matches( record.CNAME ,2)){
                                dnsMsg.addParseDns(new ParseDns( record.CNAME, "black"));
                            }else{
                                exit = domainRules.lookupValue(record.CNAME, 8);
                                if (exit != 0) {
                                    dnsMsg.addParseDns(new ParseDns(record.CNAME, "big_flow_" + ByteUtils.ipToString(exit)));
                                } else if(domainRules.matches(record.CNAME, 5)){
                                    dnsMsg.addParseDns(new ParseDns(record.CNAME, "big_flow"));
                                }else{
                                    exit = domainRules.lookupValue(record.CNAME, 7);
                                    if (exit != 0) {
                                        dnsMsg.addParseDns(new ParseDns(record.CNAME, "game_" + ByteUtils.ipToString(exit)));
                                    }else if(domainRules.matches( record.CNAME,4)){
                                        dnsMsg.addParseDns(new ParseDns(record.CNAME, "game"));
                                    }else{
                                        exit = domainRules.lookupValue(record.CNAME, 6);
                                        if (exit != 0) {
                                            dnsMsg.addParseDns(new ParseDns(record.CNAME, "white_" + ByteUtils.ipToString(exit)));
                                        } else if(domainRules.matches(record.CNAME, 3)){
                                            dnsMsg.addParseDns(new ParseDns(record.CNAME, "white"));
                                        }else{
                                            dnsMsg.addParseDns(new ParseDns(record.CNAME, "no_type"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The DNS entry built above is stored only when the reply had answers; otherwise it is
        // discarded.
        if(dnsMessage.header.ResourceCount > 0){
            TrafficRecorder.getInstance().addDns(dnsMsg);
        }
    }

    /**
     * Substring match: an entry matches every package name that contains it, not only an equal
     * name. An empty list returns false, and a null pkgName throws NullPointerException.
     */
    public static boolean isAppInList(ArrayList<String> appList, String pkgName)
    {
        for(String pkg:appList)
        {
            if(pkgName.indexOf(pkg)!=-1)
            {
                return true;
            }
        }
        return false;
    }

}
