/*
 * Collects error logs and role data for the server. reportError keeps each error as JSON in the
 * "error_log" preferences, keyed by its time. uploadErrorLogs runs after each successful init and
 * sends every stored entry; ErrorLogCallback deletes an entry when its upload succeeds.
 * collectRole sends a player's role data once init has completed.
 */
package com.valrovan.official.core;

import android.content.Context;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.error.NotInitException2;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.Code;
import com.valrovan.official.util2.PreferenceHelper;
import com.valrovan.official.vo.GameRoleBean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报管理器，负责错误日志上报和角色信息上报。
 */
public class ReportManager {

    private static ReportManager instance;

    private ReportManager() {
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

     /**
     * 保存错误日志到本地
     */
    public void reportError(Context context, String errorInfo, String time, String networkType, boolean isForce) {
        //1.用户是否登录
        //2.服务端是否开启错误日志(客户端强制记录时，仍需服务端开启日志)
        //3.存储到本地，等待发送

        if(SdkGlobals.isLoggedIn() && (SdkGlobals.initResult.is_all_log || isForce)){
            // Together with the outer check, an entry is stored when the all-log flag is on, or
            // when the call is forced and the is_log flag is on. Forcing with both flags off
            // stores nothing.
            if(SdkGlobals.initResult.is_all_log || SdkGlobals.initResult.is_log){
                PreferenceHelper logStore = new PreferenceHelper(context,"error_log");

                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("errorInfo", errorInfo);
                    jsonObject.put("time", time);
                    jsonObject.put("networkType", networkType);

                    // The time string is the key, so two errors with the same time keep only the
                    // later one.
                    logStore.putString2(time, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上报错误日志
     */
    public void uploadErrorLogs(Context context) {
        try {
            if (SdkGlobals.isLoggedIn()) {
                PreferenceHelper logStore = new PreferenceHelper(context,
                        "error_log");
                // Each entry gets its own request and stays stored until its own upload succeeds,
                // so a failed one is sent again the next time this method runs.
                for (Iterator iterator = logStore.getAll().values().iterator(); iterator.hasNext();) {
                    String value = (String) iterator.next();
                    // 提交错误日志
                    final JSONObject errorJson = new JSONObject(value);
                    OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(new ErrorLogCallback(this, logStore, errorJson),BaseResponse.class, context, false);
                    task.setCancelAble(false);
                    task.execute(NetMsgHandler
                            .createReportBugRequest(context,
                                    errorJson.getString("time"),
                                    errorJson.getString("networkType"),
                                    errorJson.getString("errorInfo")));
                }
            }
        } catch (Exception e) {
            // An unreadable entry or a missing field ends the loop through this outer catch, so
            // entries after it are not sent on this run.
            e.printStackTrace();
        }
    }

     /**
     * 采集角色数据
     */
    public void collectRole(Context context,final GameRoleBean role, final ApiCallback<BaseResponse> callback) {
        // The same loginState check as the other managers, written inline.
        if(SdkGlobals.loginState != 2){
            if(callback!=null){
                callback.onError(new NotInitException2(Code.NOT_INIT));
            }
            return ;
        }

        final OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
                new DelegatingCallback(this,callback), BaseResponse.class, context, false);
        task.setCancelAble(false);
        // All twelve role fields are passed in this fixed order, which must match the parameter
        // order of createCollectRoleRequest.
        task.execute(NetMsgHandler.createCollectRoleRequest(
                role.getBalance(), role.getChannel(), role.getLevel(),
                role.getMount(), role.getPartyname(), role.getRoleid(),
                role.getRolename(), role.getServer_id(), role.getSex(),
                role.getSword(), role.getType(), role.getVip()));
    }

}
