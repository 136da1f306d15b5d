/*
 * Persists app settings and cached server data in the default MMKV store, one key per value.
 * Primitives and strings are stored directly, while objects and lists go through one lazily made
 * Gson as JSON strings and are parsed back on read. Getters return null, false, zero or an empty
 * list when a key is absent, though a few build and store a default. The proxy app list is moved
 * from a legacy key to a v2 key the first time it is read.
 */
package com.calvozo.gogonetpas.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.LoadInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Ports;
import com.calvozo.gogonetpas.api.model.login.logindata.SwitchList;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.api.model.news.Notice;
import com.calvozo.gogonetpas.api.model.preprocess.Version;
import com.calvozo.gogonetpas.core.detection.DetectionResult;
import com.calvozo.gogonetpas.core.model.LossConfig;
import com.calvozo.gogonetpas.core.model.ProxyAppModel;
import com.calvozo.gogonetpas.core.model.ProxyConfig;
import com.calvozo.gogonetpas.core.model.ProxyRule;
import com.calvozo.gogonetpas.utils.IconUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseApplication;

public class MmkvStorage implements Storage {

    /**
     * Created on first use by getGson; every JSON read and write here goes through that one
     * instance.
     */
    Gson gson = null;

    MMKV mmkv;

    public MmkvStorage(){
        // MMKV must be initialized with the application context before defaultMMKV is opened; its
        // logging is switched off.
        MMKV.initialize(BaseApplication.getInstance());
        MMKV.setLogLevel(MMKVLogLevel.LevelNone);
        mmkv = MMKV.defaultMMKV();
    }

    public Gson getGson(){
        if(gson == null){
            gson = new Gson();
        }
        return gson;
    }

    public void clear(){
        // Removes every key in the default store, so login token, credentials and all cached lists
        // fall back to their getters' defaults.
        mmkv.clear();
    }

    public void setUseAbDetection(Boolean use){
        mmkv.encode("key_use_ab_detection", use);
    }
    public boolean isAgreeAgreement() {
        // False until setAgreeAgreement(true) runs, so a fresh install starts with no consent
        // recorded.
        return mmkv.getBoolean("key_is_agree_agreement",false);
    }

    public void setAgreeAgreement(boolean agree) {
        mmkv.encode("key_is_agree_agreement", agree);
    }

    public void setFirstLaunch(Boolean value) {
        mmkv.encode("is_first", value);
    }

    public long getStartTime(){
        // When no start time is stored the default is the current epoch second, so successive
        // calls move forward until setStartTime saves a fixed value.
        return mmkv.getLong("key_start_time", System.currentTimeMillis()/1000);
    }

    public void setStartTime(long time) {
        mmkv.encode("key_start_time", time);
    }

    // current time in seconds, shifted by the stored offset
    public long getServerTimestamp(){
        // With no stored difference the offset is 0 and the local clock is returned; a stored -30
        // gives local seconds minus 30.
        long difference = mmkv.getLong("timestamp_difference", 0L);
        return System.currentTimeMillis()/1000 + difference;
    }

    public void setLoadInfoList(ArrayList<LoadInfo> loadInfoList) {
        // Stored as a JSON array string; getLoadInfoList parses it back with a TypeToken for the
        // element type.
        mmkv.encode("key_load_info",getGson().toJson(loadInfoList));
    }

    public void setSwitchList(SwitchList switchList) {
        // getSwitchList returns null until this has run.
        mmkv.encode("key_switch_list",getGson().toJson(switchList));
    }

    public SwitchList getSwitchList() {
        // A missing key reads as null and is returned as null; saving a null object stores the
        // JSON text null, which Gson also parses to null.
        String val = mmkv.getString("key_switch_list", null);
        if (val != null) {
            return getGson().fromJson(val, SwitchList.class);
        }else {
            return null;
        }
    }

    public LossConfig getLossConfig() {
        String val = mmkv.getString("key_loss_config", null);
        if (val != null) {
            return getGson().fromJson(val, LossConfig.class);
        }else {
            return null;
        }
    }

    public void setLossConfig(LossConfig lossConfig) {
        mmkv.encode("key_loss_config",getGson().toJson(lossConfig));
    }

    public void setPorts(Ports ports) {
        mmkv.encode("key_ports",getGson().toJson(ports));
    }


    public Ports getPorts() {
        String val = mmkv.getString("key_ports", null);
        if (val != null) {
            return getGson().fromJson(val, Ports.class);
        }else {
            return null;
        }
    }

    public void setProxyConfig(ProxyConfig proxyConfig) {
        mmkv.encode("key_proxy_config",getGson().toJson(proxyConfig));
    }

    public ProxyConfig getProxyConfig() {
        String val = mmkv.getString("key_proxy_config", null);
        if (val != null) {
            return getGson().fromJson(val, ProxyConfig.class);
        }else {
            return null;
        }
    }

    public void setVersion(Version version) {
        mmkv.encode("key_version",getGson().toJson(version));
    }

    public Version getVersion(){
        String val = mmkv.getString("key_version", null);
        if(val == null){
            return null;
        }else{
            return getGson().fromJson(val, Version.class);
        }
    }

    public synchronized void setNotice(ArrayList<Notice> noticeList){
        // Synchronized on this instance, so concurrent callers of this or other synchronized
        // methods here run one at a time.
        mmkv.encode("key_notice",getGson().toJson(noticeList));
    }

    public void setConnectId(int connectId){
        mmkv.encode("key_connect_id",connectId);
    }
    public int getConnectId(){
        // 0 when no connect id has been stored.
        return mmkv.getInt("key_connect_id",0);
    }

    public void setGroupInfoList(ArrayList<GroupInfo> groupInfoList) {
        mmkv.encode("key_group_info",getGson().toJson(groupInfoList));
    }

    public void setEntranceInfo(ArrayList<String> entranceInfo) {
        mmkv.encode("entrance_info",getGson().toJson(entranceInfo));
    }
    public void setRuleInfoKey(String ruleInfoKey){
        mmkv.encode("rule_info_key",ruleInfoKey);
    }

    public String getRuleInfoKey(){
        return mmkv.getString("rule_info_key", null);
    }

    public void setUserInfoKey(String userInfoKey){
        mmkv.encode("user_info_key",userInfoKey);
    }
    public String getUserInfoKey(){
        return mmkv.getString("user_info_key", null);
    }
    public void setProxyRule(ProxyRule rule){
        mmkv.encode("proxy_rule",getGson().toJson(rule));
    }

    public void setUserInfo(UserInfo userInfo){
        mmkv.encode("user_info",getGson().toJson(userInfo));
    }

    public void setUsername(String username) {
        mmkv.encode("username",username);
    }

    public void setPassword(String password) {
        mmkv.encode("password",password);
    }

    public void setWifiOpen(Boolean isOpen) {
        // isWifiOpen reads this same key string; both must keep this exact spelling or saved
        // values stop being found.
        mmkv.encode("key_wifi_oepn",isOpen);
    }

    public void setCellularOpen(Boolean isOpen) {
        // Shared verbatim with isCellularOpen.
        mmkv.encode("key_cellcular_open",isOpen);
    }

    public void setWifiOnly(boolean wifiOnly) {
        mmkv.encode("key_wifi_only",wifiOnly);
    }

    public synchronized void setProxyApps(ArrayList<ProxyAppModel> proxyApps){
        // Writes only the v2 key; getProxyApps calls this when it moves entries off the legacy
        // key.
        mmkv.encode("key_proxy_apps_v2",getGson().toJson(proxyApps));
    }


    public void setGamePid(int pid){
        mmkv.encode("key_game_pid",pid);
    }

    public void setPid(int pid){
        mmkv.encode("key_pid",pid);
    }

    public void setAppMode(boolean isApp){
        mmkv.encode("key_is_app_mode", isApp);
    }

    public void setDoubleTunnel(Boolean isDoubleTunnel){
        mmkv.encode("key_double_tunnel",isDoubleTunnel);
    }

    public void setGlobalChecked(Boolean isChecked){
        mmkv.encode("key_global_checked",isChecked);
    }

    public void setDoubleTunnelTips(Boolean isChecked){
        mmkv.encode("key_double_tunnel_tips",isChecked);
    }
    public void setAppBackgroundTips(Boolean isShow){
        mmkv.encode("key_app_background_tips",isShow);
    }

    public void setMoviesResult(DetectionResult detectionResult){
        mmkv.encode("key_movies_result",getGson().toJson(detectionResult));
    }

    public void setAbMoviesResult(DetectionResult detectionResult){
        mmkv.encode("key_ab_movies_result",getGson().toJson(detectionResult));
    }

    public void setAbGameResult(DetectionResult detectionResult){
        mmkv.encode("key_ab_game_result",getGson().toJson(detectionResult));
    }

    public void setGameResult(DetectionResult detectionResult){
        mmkv.encode("key_game_result",getGson().toJson(detectionResult));
    }

    public void setHeartBeatAck(String ack){
        mmkv.encode("heart_beat_ack",ack);
    }

    public void setSelectPath(SelectPathInfo selectPathInfo) {
        mmkv.encode("key_select_path",getGson().toJson(selectPathInfo));
    }

    public void setEntranceInfoKey(String entranceInfoKey) {
        mmkv.encode("entrance_info_key",entranceInfoKey);
    }

    public void setGroupInfoKey(String groupInfoKey) {
        mmkv.encode("group_info_key",groupInfoKey);
    }

    public void setLoginToken(String loginToken) {
        // getLoginToken returns null until this runs, and again after clear.
        mmkv.encode("login_token",loginToken);
    }

    public void setApiDomain(String apiDomain) {
        mmkv.encode("api_domain",apiDomain);
    }

    public  void setDomainList(List<String> domainList){
        mmkv.encode("api_domain_list",getGson().toJson(domainList));
    }

    public void setLocalDomainList(List<String> domainList){
        mmkv.encode("api_local_domain_list",getGson().toJson(domainList));
    }
    public void setAreaCode(String code){
        mmkv.encode("area_code",code);
    }

    public ArrayList<LoadInfo> getLoadInfoList(){
        String loadString = mmkv.getString("key_load_info", null);
        // The TypeToken keeps the generic element type so Gson builds LoadInfo objects instead of
        // generic maps.
        Type type = new TypeToken<ArrayList<LoadInfo>>() {}.getType();
        if(loadString != null){
            return getGson().fromJson(loadString,type);
        } else {
            return null;
        }
    }

    public String getLoginToken() {
        return mmkv.getString("login_token", null);
    }

    public String getUsername() {
        return mmkv.getString("username", null);
    }

    public String getPassword() {
        return mmkv.getString("password", null);
    }

    public ArrayList<String> getEntranceInfo() {
        String entranceString = mmkv.getString("entrance_info", null);
        if (entranceString != null) {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return getGson().fromJson(entranceString, type);
        }else {
            return null;
        }
    }

    public ArrayList<GroupInfo> getGroupInfo() {
        String groupInfoString = mmkv.getString("key_group_info", null);
        if (groupInfoString != null) {
            Type type = new TypeToken<ArrayList<GroupInfo>>() {}.getType();
            return getGson().fromJson(groupInfoString, type);
        }else {
            return null;
        }
    }

    public ArrayList<Notice> getNoticeList() {
        String noticeListString = mmkv.getString("key_notice", null);
        if(noticeListString == null){
            // Unlike most getters here, a missing key yields an empty list rather than null.
            return new ArrayList<Notice>();
        }else{
            Type type = new TypeToken<ArrayList<Notice>>() {}.getType();
            return getGson().fromJson(noticeListString, type);
        }
    }

    public UserInfo getUserInfo() {
        // Null before any user info is saved; getCustomizedId turns that into a null id.
        String userInfoString = mmkv.getString("user_info", null);
        if (userInfoString != null) {
            return getGson().fromJson(userInfoString, UserInfo.class);
        }else {
            return null;
        }
    }

    /**
     * The id the customer-service chat knows the user by: the uid, null before any login.
     */
    public String getCustomizedId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : String.valueOf(userInfo.getUid());
    }

    public int getPid(){
        return mmkv.getInt("key_pid",0);
    }

    public int getGamePid(){
        // 0 when unset, like getPid.
        return mmkv.getInt("key_game_pid",0);
    }

    public SelectPathInfo getSelectPath() {
        String pathInfoString = mmkv.getString("key_select_path", null);
        // With nothing stored, builds a default with path id 0, not a game path and a fixed name,
        // then saves it so later calls parse the same value.
        if (pathInfoString != null) {
            return getGson().fromJson(pathInfoString, SelectPathInfo.class);
        }else {
            SelectPathInfo selectPathInfo = new SelectPathInfo();
            selectPathInfo.setPath_id(0);
            selectPathInfo.setGame(false);
            selectPathInfo.setPath_name("影音自动线路");
            setSelectPath(selectPathInfo);
            return selectPathInfo;
        }
    }

    public ProxyRule getProxyRule(){
        String ruleString = mmkv.getString("proxy_rule", null);
        if(ruleString != null){
            return getGson().fromJson(ruleString, ProxyRule.class);
        } else {
            return null;
        }
    }

    public DetectionResult getMoviesResult(){
        String detectionResultString = mmkv.getString("key_movies_result", null);
        if (detectionResultString != null) {
            return getGson().fromJson(detectionResultString,DetectionResult.class);
        }else {
            return null;
        }
    }

    public DetectionResult getAbMoviesResult() {
        String abDetectionResultString = mmkv.getString("key_ab_movies_result", null);
        if (abDetectionResultString != null) {
            return getGson().fromJson(abDetectionResultString,DetectionResult.class);
        }else {
            return null;
        }
    }

    public DetectionResult getAbGameResult() {
        String abDetectionResultString = mmkv.getString("key_ab_game_result", null);
        if (abDetectionResultString != null) {
            return getGson().fromJson(abDetectionResultString,DetectionResult.class);
        }else {
            return null;
        }
    }

    public DetectionResult getGameResult(){
        String detectionResultString = mmkv.getString("key_game_result", null);
        if (detectionResultString != null) {
            return getGson().fromJson(detectionResultString,DetectionResult.class);
        }else {
            return null;
        }
    }

    public String getHeartBeatAck(){
        return mmkv.getString("heart_beat_ack", null);
    }

    public boolean isDoubleTunnelTips(){
        // Defaults to true, so the tip counts as enabled until setDoubleTunnelTips(false) is
        // saved.
        return mmkv.getBoolean("key_double_tunnel_tips",true);
    }

    public boolean isAppBackgroundTips(){
        // Same true default as isDoubleTunnelTips.
        return mmkv.getBoolean("key_app_background_tips",true);
    }

    public boolean isAppMode(){
        // When the key was never set, a non-empty proxy app list turns app mode on and saves true
        // so this check runs once; an empty list leaves the key unset and returns false. Reading
        // the list can also run the legacy migration in getProxyApps.
        if(!mmkv.containsKey("key_is_app_mode")){
            if(getProxyAppList().size() > 0){
                mmkv.encode("key_is_app_mode", true);
                return true;
            }
        }
        return mmkv.getBoolean("key_is_app_mode",false);
    }

    public boolean isWifiOpen(){
        return mmkv.getBoolean("key_wifi_oepn",false);
    }

    public boolean isWifiOnly(){
        return mmkv.getBoolean("key_wifi_only",false);
    }

    /**
     * Never written: the wifi prompt is not turned off anywhere, so this stays false.
     */
    public boolean isNotifyWifi(){
        return mmkv.getBoolean("key_notify_wifi",false);
    }

    /**
     * Extra black-list hosts; a new list the caller may add to. Nothing stores any, so it is empty.
     */
    public ArrayList<String> getBlackHosts(){
        String hosts = mmkv.getString("key_black_hosts", null);
        if (hosts == null) {
            return new ArrayList<>();
        }
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return getGson().fromJson(hosts, type);
    }

    public boolean isCellularOpen(){
        return mmkv.getBoolean("key_cellcular_open",false);
    }

    public boolean isGlobalChecked(){
        return mmkv.getBoolean("key_global_checked",false);
    }

    public boolean isDoubleTunnel(){
        return mmkv.getBoolean("key_double_tunnel",false);
    }

    public String getGroupInfoKey(){
        return mmkv.getString("group_info_key", null);
    }

    public String getEntranceInfoKey(){
        return mmkv.getString("entrance_info_key", null);
    }

    public String getApiDomain(){
        return mmkv.getString("api_domain", null);
    }

    public ArrayList<String> getDomainList(){
        // The explicit String cast selects the string overload of decodeString with a null
        // default.
        String domainList = mmkv.decodeString("api_domain_list", (String) null);
        if(domainList == null){
            return new ArrayList<>();
        }else{
            // Parsed with raw ArrayList.class; since setDomainList stores a list of strings, Gson
            // yields String elements.
            return getGson().fromJson(domainList, ArrayList.class);
        }
    }

    public ArrayList<String> getLocalDomainList(){
        String domainList = mmkv.decodeString("api_local_domain_list", (String) null);
        if(domainList == null){
            return new ArrayList<>();
        }else{
            // Same raw parse as getDomainList, for the key setLocalDomainList writes.
            return getGson().fromJson(domainList, ArrayList.class);
        }
    }



    public String getAppInfo() {
        // Computed from the installed app on each call through IconUtils, not cached in MMKV.
        return IconUtils.getAppInfo(BaseApplication.getInstance());
    }

    public String getMac(){
        // Returns the stored mac value when present, else the device ANDROID_ID; the ANDROID_ID
        // lookup runs on every call because Java evaluates the default argument first. No setter
        // for mac exists in this class.
        return mmkv.getString("mac",Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getChannel(){
        String channel = "Web";
        ApplicationInfo appInfo;
        try {
            appInfo = BaseApplication.getInstance().getPackageManager()
                    .getApplicationInfo(BaseApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            // Web is kept only when the package lookup throws; Bundle.getString returns null for
            // an absent UMENG_CHANNEL entry, so the result can then be null.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public ArrayList<ProxyAppModel> getProxyApps(){
        // Legacy list under the unversioned key, read with [] as the default.
        String proxyappList = mmkv.getString("key_proxy_apps","[]");
        // Only a stored non-empty list triggers migration; [] or the text null return null so
        // getProxyAppList falls back to the v2 key.
        if(proxyappList!=null && !proxyappList.equals("null") && !proxyappList.equals("[]")){
            Type type = new TypeToken<ArrayList<ProxyAppModel>>() {}.getType();
            ArrayList<ProxyAppModel> tempList = getGson().fromJson(proxyappList,type);
            ArrayList<ProxyAppModel> resultList = new ArrayList<>();
            // Clearing the legacy key before writing v2 makes the migration run once: three legacy
            // apps with two marked isProxyApp leave two in v2 and [] here, and the next call
            // returns null.
            mmkv.encode("key_proxy_apps", "[]");
            for (ProxyAppModel proxyAppModel: tempList ) {
                if(proxyAppModel.isProxyApp()){
                    resultList.add(proxyAppModel);
                }
            }
            // Overwrites whatever the v2 key already held with the filtered legacy entries.
            setProxyApps(resultList);
            return resultList;
        }else {
            return null;
        }
    }

    public ArrayList<ProxyAppModel> getProxyAppList(){
        // A non-null result means a migration just happened and its list is already saved under
        // v2.
        ArrayList<ProxyAppModel> oldList = getProxyApps();
        if(oldList != null){
            return oldList;
        }

        // With no v2 value the default [] parses to an empty list.
        String proxyappList = mmkv.getString("key_proxy_apps_v2","[]");
        if(proxyappList!=null && !proxyappList.equals("null")){
            Type type = new TypeToken<ArrayList<ProxyAppModel>>() {}.getType();
            // Stored v2 entries are returned as they are, with no isProxyApp filter unlike the
            // legacy path.
            ArrayList<ProxyAppModel> tempList = getGson().fromJson(proxyappList,type);
            return tempList;
        }else {
            return new ArrayList<ProxyAppModel>();
        }
    }

    public int getSchemaVersion(){
        // A constant, not read from storage.
        return 2;
    }


}
