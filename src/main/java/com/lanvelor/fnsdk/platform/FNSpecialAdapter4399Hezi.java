/*
 * Routes named extra calls from the FN SDK to the OperateCenter and OperateAction classes.
 * isSurportApi tells the caller which names are handled, and invoke matches the name ignoring case
 * and forwards it to one private handler. init must run first, because every handler that opens a
 * page uses the stored mActivity rather than the Activity passed to invoke. Each handler reports
 * through the optional listener with code 0 for success and 1 for failure; when an SDK call
 * throws, the stack trace is printed and the listener is not called. User state and nickname are
 * read from FN4399HzApplication.mAdapter, not from OperateCenter.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import cn.m4399.operate.OpeResultListener;
import cn.m4399.operate.OperateAction;
import cn.m4399.operate.OperateCenter;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 4399盒子 特殊接口适配器
 */

public class FNSpecialAdapter4399Hezi extends SsjjFNSpecialAdapter{

    /**
     * Each of these constants is an api name accepted by isSurportApi and invoke. Matching ignores
     * case, so "4399HZ_SHOWGAMEFORUM" also selects this entry.
     */
    private static final String SHOW_GAME_FORUM = "4399hz_showGameForum";//跳转游戏盒子论坛页面

    private static final String START_GAME_BOX = "4399hz_startGameBox";//跳转游戏

    private static final String SHOW_GAME_COMMENT_AREA = "4399hz_showGameCommentArea";//跳转游戏盒子帖子评论区

    private static final String BIND_PHONE = "4399hz_bindPhone";//绑定手机号

    private static final String GET_USER_STATE = "4399hz_getUserState";//获取用户token

    private static final String CHECK_BIND_PHONE_STATE = "4399hz_checkBindPhoneState";//验证手机绑定状态

    private static final String REPORT_VIOLATION =  "4399hz_reportViolation";//举报违规

    private static final String GET_NICK_NAME =  "4399hz_getNickName";//获取用户昵称

    private static final String START_WECHAT =  "4399hz_startWechat";//跳转原生个人中心微信
    private static final String START_WEIBO =  "4399hz_startWeibo";//跳转原生个人中心微博

    private static final String SHARE = "4399hz_share";//跳转分享功能

    private static final String COMMENT = "4399hz_comment";//跳转游戏盒子评论

    private static final String PERFORM = "4399hz_perform";//跳转官方页面

    /**
     * An unprefixed name accepted as an alias: invoke sends it to the same nickname handler as
     * GET_NICK_NAME.
     */
    private static final String GET_USER_NICKNAME = "getUserNickName";

    /**
     * Activity saved by init and passed to every SDK call that opens a page; it stays null until
     * init runs.
     */
    private Activity mActivity = null;

    private static final List<String> SUPPORTED_APIS = new LinkedList<String>();

    /**
     * Returns true only for the fourteen names checked below, compared ignoring case; null or any
     * other string falls through to false. For example, "getusernickname" returns true.
     */
    @Override
    public boolean isSurportApi(String api) {
        if(GET_USER_NICKNAME.equalsIgnoreCase(api)){
            return true;
        }
        if(SHOW_GAME_FORUM.equalsIgnoreCase(api)){
            return true;
        }
        if(START_GAME_BOX.equalsIgnoreCase(api)){
            return true;
        }
        if(SHOW_GAME_COMMENT_AREA.equalsIgnoreCase(api)){
            return true;
        }
        if(BIND_PHONE.equalsIgnoreCase(api)){
            return true;
        }
        if(GET_USER_STATE.equalsIgnoreCase(api)){
            return true;
        }
        if(CHECK_BIND_PHONE_STATE.equalsIgnoreCase(api)){
            return true;
        }
        if(REPORT_VIOLATION.equalsIgnoreCase(api)){
            return true;
        }
        if(GET_NICK_NAME.equalsIgnoreCase(api)){
            return true;
        }
        if(START_WECHAT.equalsIgnoreCase(api)){
            return true;
        }
        if(START_WEIBO.equalsIgnoreCase(api)){
            return true;
        }
        if(SHARE.equalsIgnoreCase(api)){
            return true;
        }
        if(COMMENT.equalsIgnoreCase(api)){
            return true;
        }
        if(PERFORM.equalsIgnoreCase(api)){
            return true;
        }
        return false;
    }

    /**
     * Only the Activity is kept; the adapter argument is not used. Call this before invoke,
     * otherwise the handlers pass a null Activity to the SDK.
     */
    @Override
    public void init(Activity activity, SsjjFNAdapter adapter) {
        mActivity = activity;
    }

    /**
     * Dispatches on the same names that isSurportApi accepts. A name that matches none of them
     * does nothing, and the listener never hears back. The activity argument is not forwarded; the
     * handlers use mActivity from init.
     */
    @Override
    public void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener ssjjFNListener) {

        if(SHOW_GAME_FORUM.equalsIgnoreCase(api)){
            showGameForum(params,ssjjFNListener);
        }else if(START_GAME_BOX.equalsIgnoreCase(api)){
            startGameBox(params,ssjjFNListener);
        }else if(SHOW_GAME_COMMENT_AREA.equalsIgnoreCase(api)){
            showGameCommentArea(params,ssjjFNListener);
        }else if(BIND_PHONE.equalsIgnoreCase(api)){
            bindPhone(params,ssjjFNListener);
        }else if(GET_USER_STATE.equalsIgnoreCase(api)){
            getUserState(params,ssjjFNListener);
        }else if(CHECK_BIND_PHONE_STATE.equalsIgnoreCase(api)){
            checkBindPhoneState(params,ssjjFNListener);
        }else if(REPORT_VIOLATION.equalsIgnoreCase(api)){
            reportViolation(params,ssjjFNListener);
        }else if(GET_NICK_NAME.equalsIgnoreCase(api) || GET_USER_NICKNAME.equalsIgnoreCase(api)){
            getNickName(params,ssjjFNListener);
        }else if(START_WECHAT.equalsIgnoreCase(api)){
            startWechat(params,ssjjFNListener);
        }else if(START_WEIBO.equalsIgnoreCase(api)){
            startWeibo(params,ssjjFNListener);
        }else if(SHARE.equalsIgnoreCase(api)){
            share(params,ssjjFNListener);
        }else if(COMMENT.equalsIgnoreCase(api)){
            comment(params,ssjjFNListener);
        }else if(PERFORM.equalsIgnoreCase(api)){
            perform(params,ssjjFNListener);
        }
    }

    /**
     * Success is reported as soon as showGameForum returns without throwing. No result from the
     * opened page is awaited, and params is not read.
     */
    private void showGameForum(SsjjFNParams params, SsjjFNListener ssjjFNListener) {
        try{
            OperateCenter.getInstance().showGameForum(mActivity);
            if(ssjjFNListener!=null){
                ssjjFNListener.onCallback(0,"跳转成功",null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showGameForum: success means only that the call returned.
     */
    private void startGameBox(SsjjFNParams params, SsjjFNListener ssjjFNListener) {
        try{
            OperateCenter.getInstance().startGameBox(mActivity);
            if(ssjjFNListener!=null){
                ssjjFNListener.onCallback(0,"跳转成功",null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showGameCommentArea(SsjjFNParams params, SsjjFNListener ssjjFNListener) {
        try{
            OperateCenter.getInstance().showGameCommentArea(mActivity);
            if(ssjjFNListener!=null){
                ssjjFNListener.onCallback(0,"跳转成功",null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The SDK delivers the outcome later through OpeResultListener. The listener always gets code
     * 0 with "succ", whatever resultCode says, so callers must read resultCode and message from
     * the returned params to learn whether binding worked.
     */
    private void bindPhone(SsjjFNParams params, final SsjjFNListener ssjjFNListener) {
        try{
            OperateCenter.getInstance().bindPhone(mActivity, new OpeResultListener() {
                @Override
                public void onResult(int resultCode, String message) {
                    LogUtil.i("bindPhone: resultCode = " + resultCode + ", message = " + message);
                    if(ssjjFNListener!=null){
                        // This new params object shadows the method argument and carries the SDK
                        // result back to the caller.
                        SsjjFNParams params = new SsjjFNParams();
                        params.putObj("resultCode",resultCode);
                        params.put("message",message);
                        ssjjFNListener.onCallback(0,"succ",params);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the value synchronously, with three outcomes. If mAdapter is null, the listener gets
     * code 1 "FNSDK未初始化". If the value is null or empty, it gets code 1 "userState为空". Otherwise
     * it gets code 0 with the value under the key userState.
     */
    private void getUserState(SsjjFNParams params, SsjjFNListener ssjjFNListener) {
        try{
            if(FN4399HzApplication.mAdapter!=null){
                String userState = FN4399HzApplication.mAdapter.getUserState();
                if(userState==null||TextUtils.isEmpty(userState)){
                    if(ssjjFNListener!=null){
                        ssjjFNListener.onCallback(1,"userState为空",null);
                    }
                }else{
                    SsjjFNParams result = new SsjjFNParams();
                    result.put("userState",userState);
                    if(ssjjFNListener!=null){
                        ssjjFNListener.onCallback(0,"获取userState成功",result);
                    }
                }
            }else{
                if(ssjjFNListener!=null){
                    ssjjFNListener.onCallback(1,"FNSDK未初始化",null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike bindPhone, this SDK call takes no Activity. As in bindPhone, the listener sees code 0
     * for every SDK result, and the real outcome is in the resultCode entry.
     */
    private void checkBindPhoneState(SsjjFNParams params, final SsjjFNListener ssjjFNListener) {
        try{
            OperateCenter.getInstance().checkBindPhoneState(new OpeResultListener() {
                @Override
                public void onResult(int resultCode, String message) {
                    LogUtil.i("checkBindPhoneState: resultCode = " + resultCode + ", message = " + message);
                    if(ssjjFNListener!=null){
                        SsjjFNParams params = new SsjjFNParams();
                        params.putObj("resultCode",resultCode);
                        params.put("message",message);
                        ssjjFNListener.onCallback(0,"succ",params);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies nine expected keys from params into the map the SDK takes. Any key the caller left
     * out is sent as an empty string, so the map always holds all nine entries. Success is
     * reported once the call returns, without any result from the window it opens.
     */
    private void reportViolation(SsjjFNParams params, SsjjFNListener ssjjFNListener) {
        try{
            Map<String, String> extInfo = new HashMap<String, String>();
            extInfo.put("g_uid", params.get("g_uid",""));
            extInfo.put("g_tid", params.get("g_tid",""));
            extInfo.put("g_sid", params.get("g_sid",""));
            extInfo.put("g_rid", params.get("g_rid",""));
            extInfo.put("g_content", params.get("g_content",""));
            extInfo.put("g_role", params.get("g_role",""));
            extInfo.put("g_gname", params.get("g_gname",""));
            extInfo.put("g_cname", params.get("g_cname",""));
            extInfo.put("contact", params.get("contact",""));
            OperateCenter.getInstance().reportViolation(mActivity, extInfo);
            if(ssjjFNListener!=null){
                ssjjFNListener.onCallback(0,"调用举报窗口成功",null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same three outcomes as getUserState, with the value under the key nickName: code 1 when
     * mAdapter is null or the name is null or empty, and code 0 otherwise.
     */
    private void getNickName(SsjjFNParams params, SsjjFNListener ssjjFNListener) {
        try{
            if(FN4399HzApplication.mAdapter!=null){
                String nickName = FN4399HzApplication.mAdapter.getNickName();
                if(nickName==null||TextUtils.isEmpty(nickName)){
                    if(ssjjFNListener!=null){
                        ssjjFNListener.onCallback(1,"nickName为空",null);
                    }
                }else{
                    SsjjFNParams result = new SsjjFNParams();
                    result.put("nickName",nickName);
                    if(ssjjFNListener!=null){
                        ssjjFNListener.onCallback(0,"获取nickName成功",result);
                    }
                }
            }else{
                if(ssjjFNListener!=null){
                    ssjjFNListener.onCallback(1,"FNSDK未初始化",null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads groupName, which defaults to empty, and waits for the SDK result. SDK code 0 becomes
     * listener code 0. Any other code becomes code 1 with that code in the message; for example,
     * SDK code 2 gives "跳转失败, code = 2". The SDK msg is only logged.
     */
    private void startWechat(SsjjFNParams params, final SsjjFNListener ssjjFNListener) {
        try{
            String groupName = params.get("groupName","");//跳转的微信公众号
            OperateAction.startWechat(mActivity, groupName, new OpeResultListener() {
                @Override
                public void onResult(int code, String msg) {
                    LogUtil.i("startWechat: code = " + code + ", msg = " + msg);
                    if (code == 0) {
                        if(ssjjFNListener!=null){
                            ssjjFNListener.onCallback(0,"跳转成功",null);
                        }
                    } else {
                        if(ssjjFNListener!=null){
                            ssjjFNListener.onCallback(1,"跳转失败, code = "+code,null);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors startWechat: it uses the weiboUid param (empty if absent) and maps the SDK code to
     * the listener code the same way.
     */
    private void startWeibo(SsjjFNParams params, final SsjjFNListener ssjjFNListener) {
        try{
            String weiboUid = params.get("weiboUid","");//跳转微博个人中心的微博号
            OperateAction.startWeibo(mActivity,weiboUid, new OpeResultListener() {
                @Override
                public void onResult(int code, String msg) {
                    LogUtil.i("startWeibo: code = " + code + ", msg = " + msg);
                    if(code==0){
                        if(ssjjFNListener!=null){
                            ssjjFNListener.onCallback(0,"跳转成功",null);
                        }
                    }else{
                        if(ssjjFNListener!=null){
                            ssjjFNListener.onCallback(1,"跳转失败, code = "+code,null);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Like showGameForum, success reflects only that the share call returned.
     */
    private void share(SsjjFNParams params, SsjjFNListener ssjjFNListener) {
        try{
            OperateCenter.getInstance().share(mActivity);
            if(ssjjFNListener!=null){
                ssjjFNListener.onCallback(0,"调用分享窗口成功",null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern: success is reported once comment returns.
     */
    private void comment(SsjjFNParams params, SsjjFNListener ssjjFNListener) {
        try{
            OperateCenter.getInstance().comment(mActivity);
            if(ssjjFNListener!=null){
                ssjjFNListener.onCallback(0,"跳转游戏盒评论页面成功",null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works in two steps. support asks the SDK whether key can be handled; only when it answers
     * code 0 does perform(key) run and success get reported. Any other code skips perform and
     * reports code 1 with that code. key defaults to empty when absent and is final so the
     * callback can use it.
     */
    private void perform(SsjjFNParams params, final SsjjFNListener ssjjFNListener) {
        try{
            final String key = params.get("key","");
            OperateAction.support(key,new OpeResultListener() {
                @Override
                public void onResult(int code, String msg) {
                    LogUtil.i("OperateAction.support: code = " + code + ", msg = " + msg);
                    if(code==0){
                        OperateAction.perform(key);
                        if(ssjjFNListener!=null){
                            ssjjFNListener.onCallback(0,"跳转成功",null);
                        }
                    }else{
                        if(ssjjFNListener!=null){
                            ssjjFNListener.onCallback(1,"跳转失败, code = "+code,null);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
