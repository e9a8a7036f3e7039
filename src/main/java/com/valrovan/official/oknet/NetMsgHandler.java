/*
 * Builds the request objects the SDK sends to its server, with one static factory per endpoint.
 * Each factory creates a fresh BaseRequest subclass and sets its API path, the app secret from
 * SdkGlobals.appInfo and a millisecond timestamp, then copies the caller's arguments in. Every
 * factory except the initialize one also reads SdkGlobals.initResult.access_token, so that result
 * must be stored before any other request is built; a null initResult makes those factories throw
 * a NullPointerException. The payment-list and order factories also read SdkGlobals.user. Nothing
 * is sent here, and the returned object is what OkHttpAsyncTask posts.
 */
package com.valrovan.official.oknet;

import android.content.Context;

import com.valrovan.official.common2.SdkConfig;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.dto.AccountRegRequest;
import com.valrovan.official.dto.AutoLoginRequest;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BindMobileNoRequest;
import com.valrovan.official.dto.CollectRoleRequest;
import com.valrovan.official.dto.EmailRegRequest;
import com.valrovan.official.dto.ForgotPasswordRequest;
import com.valrovan.official.dto.GuestLoginRequest;
import com.valrovan.official.dto.InitializeRequest;
import com.valrovan.official.dto.LoginRequest;
import com.valrovan.official.dto.MobileRegRequest;
import com.valrovan.official.dto.OrderListRequest;
import com.valrovan.official.dto.OrderRequest;
import com.valrovan.official.dto.PayChannelListRequest;
import com.valrovan.official.dto.QueryIsBindMobileRequest;
import com.valrovan.official.dto.ReportBugRequest;
import com.valrovan.official.dto.SendSmsRequest;
import com.valrovan.official.util2.DeviceInfo;

public class NetMsgHandler {
    private static final String TAG = NetMsgHandler.class.getSimpleName();


    /**
     * Device-type value written into the device field of the initialize and bug-report requests;
     * no other factory here sets a device field.
     */
    private static final String ANDROID_DEVICE = "1";


    /**
     * 生成初始化请求参数
     */
    public static BaseRequest createInitRequest(Context ctx) {
        // This is the only factory that omits the access token, so it depends only on
        // SdkGlobals.appInfo and DeviceInfo and can be built before any server state exists.
        InitializeRequest mReq = new InitializeRequest();
        mReq.setApiUrl("/v4/app/initialize");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setAppid(SdkGlobals.appInfo.getAppId());
        mReq.setDevice(ANDROID_DEVICE);
        mReq.setImei(DeviceInfo.getImei(ctx));
        mReq.setImsi(DeviceInfo.getImsi(ctx));
        mReq.setMac(DeviceInfo.getMac(ctx));
        mReq.setModel(DeviceInfo.getModel(ctx));
        mReq.setNetwork(DeviceInfo.getNetwork(ctx));
        // Screen is sent as width*height with both ints concatenated as decimal text; a 1080 by
        // 1920 display gives "1080*1920".
        mReq.setScreen(DeviceInfo.getScreenWidth(ctx) + "*" + DeviceInfo.getScreenHeight(ctx));

        // The SDK version comes from SdkConfig while ver comes from the app info, so the two
        // values can differ independently.
        mReq.setSdkver(SdkConfig.SDK_VERSION);
        mReq.setVer(SdkGlobals.appInfo.getAdVer());
        // Package version is a fixed literal here, not read from the installed app.
        mReq.setPackagever("1.0");
        mReq.setSerial(DeviceInfo.getSerial(ctx));
        mReq.setSysname(DeviceInfo.getSysName(ctx));
        // Time is the long from currentTimeMillis turned into its decimal string, and every
        // factory in this class stamps its request this way at build time. A request built early
        // and sent later therefore carries its build time, not its send time.
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        // This factory always sends udid, idfa and idfv as empty strings; only uuid and version
        // below are filled from the device.
        mReq.setUdid("");
        mReq.setIdfa("");
        mReq.setIdfv("");
        mReq.setUuid(DeviceInfo.getUuid(ctx));
        mReq.setVersion(DeviceInfo.getVersion(ctx));
        return mReq;
    }

    /**
     * 生成 账号注册 请求参数
     */
    public static BaseRequest createAccountRegRequest(Context ctx, String uname, String upass) {
        // Username and password are copied exactly as given, with no trimming or validation here,
        // so any checking must happen before this call.
        AccountRegRequest mReq = new AccountRegRequest();
        mReq.setApiUrl("/V3/user/register_account");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setAccess_token(SdkGlobals.initResult.access_token);
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        mReq.setUname(uname);
        mReq.setUpass(upass);
        return mReq;
    }

    /**
     * 生成 email注册 请求参数
     */
    public static BaseRequest createEmailRegRequest(Context ctx, String email, String password) {
        // Same shape as account registration but keyed by email; the password goes into the same
        // upass field used by the other registration, reset and login requests.
        EmailRegRequest mReq = new EmailRegRequest();
        mReq.setApiUrl("/V3/user/register_email");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setAccess_token(SdkGlobals.initResult.access_token);
        mReq.setEmail(email);
        mReq.setUpass(password);
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        return mReq;
    }

    /**
     * 生成 手机注册 请求参数
     */
    public static BaseRequest createMobileRegRequest(Context ctx, String mobile, String code, String password) {
        // Mobile, SMS code and password are all passed through unchanged into their own fields.
        MobileRegRequest mReq = new MobileRegRequest();
        mReq.setApiUrl("/V3/user/register_mobile");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setAccess_token(SdkGlobals.initResult.access_token);
        mReq.setMobile(mobile);
        mReq.setCode(code);
        mReq.setUpass(password);
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        return mReq;
    }

    /**
     * 生成 发送短信 请求参数
     */

    public static BaseRequest createSendSmsRequest(Context ctx, String mobile, String type) {
        // The type argument is copied as given and is not checked against any set of values here.
        SendSmsRequest mReq = new SendSmsRequest();
        mReq.setAccess_token(SdkGlobals.initResult.access_token);
        mReq.setApiUrl("/V3/sms/send");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setMobile(mobile);
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        mReq.setType(type);
        return mReq;
    }


    /**
     * 生成 找回密码请求参数
     */
    public static BaseRequest createForgotPwdRequest(Context ctx, String mobile, String code, String password) {
        // Uses the same mobile, code and upass fields as mobile registration, but targets the
        // password-reset path.
        ForgotPasswordRequest mReq = new ForgotPasswordRequest();
        mReq.setAccess_token(SdkGlobals.initResult.access_token);
        mReq.setApiUrl("/V3/user/forget");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setMobile(mobile);
        mReq.setCode(code);
        mReq.setUpass(password);
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        return mReq;
    }


    /**
     * 生成缺陷请求参数
     */
    public static BaseRequest createReportBugRequest(Context ctx, String accidenttime, String network, String content) {
        // Accident time and network arrive as caller strings, unlike the initialize request, which
        // reads network from DeviceInfo; device and SDK version are filled in here.
        ReportBugRequest mReq = new ReportBugRequest();
        mReq.setAccess_token(SdkGlobals.initResult.access_token);
        mReq.setApiUrl("/V3/report/bug");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setAccident_time(accidenttime);
        mReq.setDevice(ANDROID_DEVICE);
        mReq.setContent(content);
        mReq.setNetwork(network);
        mReq.setSdkver(SdkConfig.SDK_VERSION);
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        return mReq;
    }

    /**
     * 采集角色信息
     */
    public static BaseRequest createCollectRoleRequest(String balance,
                                                       String channel,
                                                       String level,
                                                       String mount,
                                                       String partyname,
                                                       String roleid,
                                                       String rolename,
                                                       String server_id,
                                                       String sex,
                                                       String sword,
                                                       String type,
                                                       String vip) {
        // Every role attribute is a string copied straight through, so numeric values such as
        // level or balance must already be formatted by the caller.
        CollectRoleRequest collectRoleRequest = new CollectRoleRequest();
        collectRoleRequest.setAccess_token(SdkGlobals.initResult.access_token);
        collectRoleRequest.setApiUrl("/V3/role/collect");
        collectRoleRequest.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        collectRoleRequest.setBalance(balance);
        collectRoleRequest.setChannel(channel);
        collectRoleRequest.setLevel(level);
        collectRoleRequest.setMount(mount);
        collectRoleRequest.setPartyname(partyname);
        collectRoleRequest.setRoleid(roleid);
        collectRoleRequest.setRolename(rolename);
        collectRoleRequest.setServer_id(server_id);
        collectRoleRequest.setSex(sex);
        collectRoleRequest.setSword(sword);
        collectRoleRequest.setTime(String.valueOf(System.currentTimeMillis()));
        collectRoleRequest.setType(type);
        collectRoleRequest.setVip(vip);
        return collectRoleRequest;
    }

    public static BaseRequest createGetOrderListRequest(int page, int size) {
        // Page and size are ints converted with String.valueOf, so page 1 and size 20 become "1"
        // and "20"; there is no range check, and zero or negative values are sent as they are.
        OrderListRequest orderListRequest = new OrderListRequest();
        orderListRequest.setAccess_token(SdkGlobals.initResult.access_token);
        orderListRequest.setApiUrl("/V3/order/lists");
        orderListRequest.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        orderListRequest.setPage(String.valueOf(page));
        orderListRequest.setSize(String.valueOf(size));
        orderListRequest.setTime(String.valueOf(System.currentTimeMillis()));
        return orderListRequest;
    }


    public static BaseRequest createGetPayChannelRequest(long amount) {
        // Amount is a long sent as its decimal string, so 600 becomes "600". The login token is
        // read from SdkGlobals.user, which must be set or getLogin_token() is called on null.
        PayChannelListRequest mReq = new PayChannelListRequest();
        mReq.setApiUrl("/V4/order/payment");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setAccess_token(SdkGlobals.initResult.access_token);
        mReq.setAmount(String.valueOf(amount));
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        mReq.setToken(SdkGlobals.user.getLogin_token());
        return mReq;
    }

    /**
     * Builds a web-pay order with the same field set as createSdkOrderRequest, differing only in
     * the API path. A field added to one factory is absent from the other unless it is added there
     * too.
     */
    public static BaseRequest createWebOrderRequest(
            String cp_order_id, String order_name,
            long amount, String paytype,
            String server_no, String roleid,
            String rolename, String level,
            String extension
    ) {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setApiUrl("/V4/order/webpay");
        orderRequest.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        orderRequest.setAccess_token(SdkGlobals.initResult.access_token);
        orderRequest.setAmount(String.valueOf(amount));
        orderRequest.setCp_order_id(cp_order_id);
        orderRequest.setExtension(extension);
        orderRequest.setOrder_name(order_name);
        orderRequest.setPaytype(paytype);
        orderRequest.setRolename(rolename);
        orderRequest.setLevel(level);
        orderRequest.setServer_no(server_no);
        orderRequest.setTime(String.valueOf(System.currentTimeMillis()));
        // Both order factories fix type to "0"; callers cannot change it.
        orderRequest.setType("0");
        orderRequest.setRoleid(roleid);
        orderRequest.setToken(SdkGlobals.user.getLogin_token());
        return orderRequest;
    }

    /******生成sdk内订单*****/
    public static BaseRequest createSdkOrderRequest(String cp_order_id,
                                                    String order_name,
                                                    long amount,
                                                    String paytype,
                                                    String server_no,
                                                    String rolename,
                                                    String roleid,
                                                    String level,
                                                    String extension) {
        // The rolename and roleid parameters come in the reverse order from createWebOrderRequest,
        // so positional callers must follow this signature and not the other one.
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setApiUrl("/V4/order/sdkpay");
        orderRequest.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        orderRequest.setAccess_token(SdkGlobals.initResult.access_token);
        orderRequest.setAmount(String.valueOf(amount));
        orderRequest.setCp_order_id(cp_order_id);
        orderRequest.setExtension(extension);
        orderRequest.setOrder_name(order_name);
        orderRequest.setPaytype(paytype);
        orderRequest.setRolename(rolename);
        orderRequest.setLevel(level);
        orderRequest.setServer_no(server_no);
        orderRequest.setTime(String.valueOf(System.currentTimeMillis()));
        orderRequest.setType("0");
        orderRequest.setRoleid(roleid);
        orderRequest.setToken(SdkGlobals.user.getLogin_token());
        return orderRequest;
    }

    /******生成查询是否绑定请求request*****/
    public static BaseRequest createQueryIsBindRequest(String account) {
        // Only the account string is added beyond the common fields; no user token is involved.
        QueryIsBindMobileRequest queryIsBindMobileRequest = new QueryIsBindMobileRequest();
        queryIsBindMobileRequest.setAccess_token(SdkGlobals.initResult.access_token);
        queryIsBindMobileRequest.setAccount(account);
        queryIsBindMobileRequest.setApiUrl("/V3/user/isbind");
        queryIsBindMobileRequest.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        queryIsBindMobileRequest.setTime(String.valueOf(System.currentTimeMillis()));
        return queryIsBindMobileRequest;
    }

    /******创建游客登录请求*****/
    public static BaseRequest createGuestLoginRequest() {
        // Carries no user data, only the common fields, so it can be built as soon as the access
        // token exists.
        GuestLoginRequest guestLoginRequest = new GuestLoginRequest();
        guestLoginRequest.setAccess_token(SdkGlobals.initResult.access_token);
        guestLoginRequest.setTime(String.valueOf(System.currentTimeMillis()));
        guestLoginRequest.setApiUrl("/v4/user/guest");
        guestLoginRequest.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        return guestLoginRequest;
    }

    /******创建普通登录请求*****/
    public static BaseRequest createLoginRequest(String uname, String upass) {
        // Username and password travel in the same uname and upass fields as account registration.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setAccess_token(SdkGlobals.initResult.access_token);
        loginRequest.setApiUrl("/v4/user/login");
        loginRequest.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        loginRequest.setTime(String.valueOf(System.currentTimeMillis()));
        loginRequest.setUname(uname);
        loginRequest.setUpass(upass);
        return loginRequest;
    }

    /******创建自动登录请求*****/
    public static BaseRequest createAutoLoginRequest(String mToken) {
        // The token is supplied by the caller rather than read from SdkGlobals.user, so building
        // this request does not depend on a user object being set.
        AutoLoginRequest mReq = new AutoLoginRequest();
        mReq.setAccess_token(SdkGlobals.initResult.access_token);
        mReq.setApiUrl("/v4/user/autologin");
        mReq.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        mReq.setTime(String.valueOf(System.currentTimeMillis()));
        mReq.setToken(mToken);
        return mReq;
    }

    /******创建绑定手机请求*****/

    public static BaseRequest createBindPhoneNoRequest(String mobile, String code, String token){

        // The mobile number goes into the info field rather than a mobile field, and the token is
        // passed in by the caller.
        BindMobileNoRequest bindMobileNoRequest = new BindMobileNoRequest();
        bindMobileNoRequest.setAccess_token(SdkGlobals.initResult.access_token);
        bindMobileNoRequest.setApiUrl("/v4/user/bind/mobile");
        bindMobileNoRequest.setAppsecret(SdkGlobals.appInfo.getAppSeceret());
        bindMobileNoRequest.setCode(code);
        bindMobileNoRequest.setTime(String.valueOf(System.currentTimeMillis()));
        bindMobileNoRequest.setToken(token);
        bindMobileNoRequest.setInfo(mobile);
        bindMobileNoRequest.setCode(code);
        return bindMobileNoRequest;

    }

}
