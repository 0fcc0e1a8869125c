/*
 * Sends authenticated HTTP POSTs to the backend and reports each outcome to an MvpView. Each
 * public method stores an endpoint path in the shared address field, then hands its payload to one
 * of three senders. One sender posts JSON and decodes the body into the view's type T, one posts
 * JSON and returns only the status envelope, and one posts a form. The request is built, reading
 * address, before it is queued, so address must be set just before the sender is called. OkHttp
 * runs the callbacks off the main thread, so each onSuccess and onFailed call is posted through
 * the top activity's runOnUiThread.
 */
package com.galdero.laidaocloud.mvp.presenter;

import com.google.gson.Gson;
import com.galdero.laidaocloud.ActivityManager;
import com.galdero.laidaocloud.entity.AddBlacklistBean;
import com.galdero.laidaocloud.entity.AddToGroupBean;
import com.galdero.laidaocloud.entity.BuildTaskListBean;
import com.galdero.laidaocloud.entity.CreateGroupBean;
import com.galdero.laidaocloud.entity.SaveMessageBean;
import com.galdero.laidaocloud.http.LogInterceptor;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.UserUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkPresenter<T> {
    private OkHttpClient mClient;
    private MvpView<T> mvpView;
    /**
     * Read once at class load. The path in address is appended with no separator, so this value
     * must end with a slash; for example, okGetTaskList posts to BASE_URL followed by
     * api/vTmTask/findList.
     */
    private static final String BASE_URL = System.getProperty("laidaocloud.baseUrl", "http://203.0.113.10:8888/");
    /**
     * Seconds, applied separately to the connect, read and write timeouts.
     */
    private static final int DEFAULT_TIME_OUT = 30;
    /**
     * Endpoint path relative to BASE_URL. Every public method overwrites it, and it is read only
     * when a request is built.
     */
    private String address;
    private Gson gson;
    /**
     * Kept because the erased generic T gives Gson no target class to decode into.
     */
    private Class<T> type;

    public OkPresenter(MvpView<T> mvpView, Class<T> type) {
        this.mvpView = mvpView;
        this.type = type;
        this.gson = new Gson();
        initClient();
    }

    private void initClient() {
        // One client per presenter. LogInterceptor is registered as an application interceptor, so
        // it runs once per call.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
                .build();
    }

    private Request getJsonRequest(Object bean){
        // Gson serializes maps and beans alike, and an empty map becomes {}.
        String json = gson.toJson(bean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        // The bearer token is fetched each time a request is built, so a changed token applies to
        // the next call without rebuilding the client.
        return new Request.Builder().url(BASE_URL+address).header("Authorization", "Bearer " + UserUtil.getToken()).post(body).build();
    }

    private Request getFormRequest(Map<String,String> map){
        FormBody.Builder formBody = new FormBody.Builder();
        // Each entry becomes one url-encoded field. An empty map yields an empty form body, which
        // the path-only delete calls use.
        for (Map.Entry<String, String> param : map.entrySet()) {
            formBody.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(BASE_URL+address).header("Authorization", "Bearer " + UserUtil.getToken()).post(formBody.build()).build();
    }

    private void okRequestForNoResult(Object bean) {
        // Runs on the caller's thread before queuing. No hide call follows in this class, so the
        // view must end its loading state in onSuccess or onFailed.
        mvpView.showLoading();
        mClient.newCall(getJsonRequest(bean)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as timeouts or a missing connection reach the view as
                // the IOException message.
                ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> mvpView.onFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Parsing into a JSONObject first makes a non-object body throw JSONException,
                    // which the catch below turns into onFailed.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Result result = gson.fromJson(jsonObject.toString(), Result.class);
                    ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> {
                        // Success means code 200 inside the body, regardless of the HTTP status.
                        if (result.getCode() == 200) {
                            // No payload is decoded; the Result envelope itself is handed over as
                            // T.
                            mvpView.onSuccess(result.getMsg(), (T) result);
                        } else {
                            mvpView.onFailed(result.getMsg());
                        }
                    });
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> mvpView.onFailed(e.getMessage()));
                }
            }
        });
    }

    private void okRequestForResult(Object bean) {
        mvpView.showLoading();
        mClient.newCall(getJsonRequest(bean)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> mvpView.onFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once, so it is kept here and reserialized for both
                    // Gson passes.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Result result = gson.fromJson(jsonObject.toString(), Result.class);
                    // The same JSON is decoded a second time, so T's fields are matched against
                    // the whole response object, envelope included.
                    T data = gson.fromJson(jsonObject.toString(), type);
                    ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> {
                        if (result.getCode() == 200) {
                            mvpView.onSuccess(result.getMsg(), data);
                        } else {
                            mvpView.onFailed(result.getMsg());
                        }
                    });
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> mvpView.onFailed(e.getMessage()));
                }
            }
        });
    }

    /**
     * Same envelope handling as okRequestForNoResult, but with a form-encoded body.
     */
    private void okFormRequest(Map<String,String> map){
        mvpView.showLoading();
        mClient.newCall(getFormRequest(map)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> mvpView.onFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Result result = gson.fromJson(jsonObject.toString(), Result.class);
                    ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> {
                        if (result.getCode() == 200) {
                            mvpView.onSuccess(result.getMsg(), (T) result);
                        } else {
                            mvpView.onFailed(result.getMsg());
                        }
                    });
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    ActivityManager.getInstance().getTopActivity().runOnUiThread(() -> mvpView.onFailed(e.getMessage()));
                }
            }
        });
    }

    /**
     * 获取任务列表
     */
    public void okGetTaskList(Map<String, String> bean) {
        // Set right before the send, because the request captures address when it is built.
        address = "api/vTmTask/findList";
        okRequestForResult(bean);
    }

    /**
     * 获取所有客户列表
     */
    public void okGetCustomerList(Map<String, String> bean) {
        address = "api/cliClient/findList";
        okRequestForResult(bean);
    }

    /**
     * 获取订单列表
     */
    public void okGetOrderList(Map<String, String> bean) {
        address = "api/ordOrder/findList";
        okRequestForResult(bean);
    }
    /**
     * 订单详情
     */
    public void okGetOrderDetail(Map<String, String> bean) {
        address = "api/ordOrder/findById";
        okRequestForResult(bean);
    }
    /**
     * 添加客户
     */
    public void okAddCustomer(Map<String, String> bean){
        address = "api/cliClient/add";
        // Creation returns no data, so only the envelope's code and msg reach the view.
        okRequestForNoResult(bean);
    }
    /**
     * 删除客户
     */
    public void okDeleteCustomer(Map<String,String> bean){
        address = "api/cliClient/delete";
        okRequestForNoResult(bean);
    }
    /**
     * 编辑客户
     */
    public void okEditCustomer(Map<String,String> bean){
        address = "api/cliClient/update";
        okRequestForNoResult(bean);
    }
    /**
     * 新增或修改备忘录
     */
    public void okAddOrEditMemo(Map<String,String> bean){
        address = "api/sysCalendarReminder/add";
        okRequestForNoResult(bean);
    }
    /**
     * 获取备忘录
     */
    public void okGetSingleMemo(Map<String,String> bean){
        address = "api/sysCalendarReminder/findSimpleByDate";
        okRequestForResult(bean);
    }
    /**
     * 创建单个任务
     */
    public void okSubmitSingleTask(Map<String,String> bean){
        address = "api/tmTask/add";
        okRequestForNoResult(bean);
    }

    /**
     * 取消任务
     */
    public void okCancelTask(Map<String, String> bean) {
        // Cancel, audit and submit-for-verify all post to updatePro, and the map contents tell the
        // server which transition is meant.
        address = "api/tmTask/updatePro";
        okRequestForNoResult(bean);
    }

    /**
     * 删除任务
     */
    public void okDeleteTask(String identity){
        // identity is appended to the path unencoded; for example, identity 42 posts an empty form
        // to api/tmTask/42.
        address = "api/tmTask/"+identity;
        okFormRequest(new HashMap<>());
    }
    /**
     * 编辑任务
     */
    public void okEditTask(Map<String, String> bean) {
        address = "api/tmTask/update";
        okRequestForNoResult(bean);
    }
    /**
     * 审核任务
     */
    public void okPassOrRefuseTask(Map<String, String> bean) {
        address = "api/tmTask/updatePro";
        okRequestForNoResult(bean);
    }
    /**
     * 获取任务详情
     */
    public void okGetTaskListDetail(Map<String, String> bean) {
        address = "api/tmTask/findByIdOrIdentity";
        okRequestForResult(bean);
    }

    /**
     * 提交任务（由待执行到待审核）
     */
    public void okSubmitTaskForVerify(Map<String, String> bean) {
        address = "api/tmTask/updatePro";
        okRequestForNoResult(bean);
    }
    /**
     * 传递列表生成任务（批量生成）
     */
    public void okSubmitTaskList(BuildTaskListBean bean){
        address = "api/tmTask/addList";
        // Batch creation decodes the response into T, unlike the single-task add.
        okRequestForResult(bean);
    }
    /**
     * 获取黑名单
     */
    public void okGetBlacklist(Map<String, String> bean) {
        address = "api/sysFriends/findBlockList";
        okRequestForResult(bean);
    }
    /**
     * 修改个人信息
     */
    public void okUpdateMyProfile(Map<String, String> bean) {
        address = "api/sysUser/updateSysUser";
        okRequestForNoResult(bean);
    }
    /**
     * 意见反馈
     */
    public void okFeedback(Map<String, String> bean) {
        address = "api/sysIdealUpload/add";
        okRequestForNoResult(bean);
    }
    /**
     * 删除好友
     */
    public void okDeleteFriend(String id){
        // Same path-id pattern as okDeleteTask: the id sits in the URL and the form is empty.
        address = "api/sysFriends/"+id;
        okFormRequest(new HashMap<>());
    }
    /**
     * 加入黑名单
     */
    public void okAddToBlacklist(AddBlacklistBean bean){
        address = "api/sysFriends/addBlock";
        okRequestForNoResult(bean);
    }
    /**
     * 添加成员到部门
     */
    public void okAddMemberToOrg(Map<String, String> bean) {
        address = "api/sysOrganization/addUserToOrg";
        okRequestForNoResult(bean);
    }
    /**
     * 添加成员到公司
     */
    public void okAddMemberToCompany(Map<String, String> bean) {
        address = "api/sysOrganization/addUserToCompanys";
        okRequestForNoResult(bean);
    }
    /**
     * 添加部门到公司
     */
    public void okAddOrganization(Map<String, String> bean) {
        address = "api/sysOrganization/add";
        okRequestForNoResult(bean);
    }
    /**
     * 修改好友备注
     */
    public void okUpdateFriendRemark(Map<String, String> bean) {
        address = "api/sysFriends/updateFriends";
        okRequestForNoResult(bean);
    }
    /**
     * 保存消息
     */
    public void okSaveMessage(SaveMessageBean bean){
        address = "api/mesSessionInformation/add";
        okRequestForNoResult(bean);
    }
    /**
     * 创建群聊
     */
    public void okCreateGroup(CreateGroupBean bean){
        address = "api/mesTemporarySession/addGroup";
        okRequestForNoResult(bean);
    }
    /**获取通知信息*/
    public void okGetTaskNotification(Map<String,String> bean){
        address = "api/tmTaskOperationRecord/findTaskRecode";
        okRequestForResult(bean);
    }
    /**获取好友消息*/
    public void okGetFriendMessage(Map<String,String> bean){
        address = "api/mesSessionInformation/chartDoubleMessage";
        okRequestForResult(bean);
    }
    /**获取群聊消息*/
    public void okGetGroupMessage(Map<String,String> bean){
        address = "api/mesSessionInformation/chartDepartMessage";
        okRequestForResult(bean);
    }
    /**添加用户至群聊*/
    public void okAddUserToGroup(AddToGroupBean bean){
        address = "api/mesTemporarySession/addUserToGroup";
        okRequestForNoResult(bean);
    }
    /**退出群聊*/
    public void okRemoveUserFromGroup(Map<String,String> bean){
        address = "api/mesTemporarySession/removeGroupUsersSimple";
        okRequestForNoResult(bean);
    }
    /**删除部门成员*/
    public void okDeleteMemberFromDepart(String id){
        address = "api/sysUserOrganization/"+id;
        // Unlike the other id-in-path calls, this one sends a JSON {} body instead of an empty
        // form.
        okRequestForNoResult(new HashMap<>());
    }
}
