/*
 * Wraps each backend request of the app in one presenter method that puts the attached view into
 * its loading state, takes a tag from HttpManager, sends the request through HttpConfig.httpAPI,
 * applies the shared AppSchedulers transformer and subscribes a BaseObserver. Every reply goes
 * back to the single MvpView given at construction: onSuccess receives the server message and the
 * typed result, and onFailed receives only the error text. Most calls read the current token from
 * UserUtil when they are made; the rest send only their own arguments or a map built by the
 * caller. Apart from the view, the class keeps no state, so its methods can be called in any order
 * and several requests may run at once, all reporting to the same view.
 */
package com.galdero.laidaocloud.mvp.presenter;

import android.util.Log;

import com.galdero.laidaocloud.entity.AboutUsResult;
import com.galdero.laidaocloud.entity.AddGroupUserResult;
import com.galdero.laidaocloud.entity.ConversationDefaultGroupResult;
import com.galdero.laidaocloud.entity.FindByPidResult;
import com.galdero.laidaocloud.entity.FriendDetailResult;
import com.galdero.laidaocloud.entity.LoadAddGroupOrgResult;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.galdero.laidaocloud.entity.LoginResult;
import com.galdero.laidaocloud.entity.MemoItemResult;
import com.galdero.laidaocloud.entity.NewFriendResult;
import com.galdero.laidaocloud.entity.OrgAndUserResult;
import com.galdero.laidaocloud.entity.UpdateCompanyResult;
import com.galdero.laidaocloud.entity.UpgradePriceResult;
import com.galdero.laidaocloud.entity.UpgradeResult;
import com.galdero.laidaocloud.entity.UploadFileResult;
import com.galdero.laidaocloud.entity.UserAuthorityItem;
import com.galdero.laidaocloud.entity.WeChatPayOrderResult;
import com.galdero.laidaocloud.http.AppSchedulers;
import com.galdero.laidaocloud.http.BaseObserver;
import com.galdero.laidaocloud.http.HttpConfig;
import com.galdero.laidaocloud.http.HttpManager;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.FormUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * T only types the constructor's argument. Each method below passes its own result type to the
 * view, which can be String, a single entity or a List, and that type does not depend on T.
 * Because every method reports through the same two view callbacks, a view that starts several
 * requests can tell the replies apart only by the result's runtime type or by its own bookkeeping.
 * Many methods reply with a plain String, so their replies look alike.
 */
public class MainPresenter<T> {

    /**
     * The only field. Every request in this class reads it, and the class never calls anything on
     * it except showLoading, onSuccess and onFailed. Nothing here ends the loading state directly,
     * so the view's onSuccess and onFailed are the only points where it learns that a request has
     * finished.
     */
    private MvpView mvpView;

    /**
     * The view is stored once and never replaced or cleared here. Replies that arrive after the
     * screen has gone still go to this same view object.
     */
    public MainPresenter(MvpView<T> mvpView) {
        this.mvpView = mvpView;
    }

    /**
     * Sends mobile, password and checkCode to the register endpoint in the order they were
     * received, without a token, because the user has none yet at this point.
     */
    public void register(String mobile, String password, String checkCode) {
        // Runs on the caller's thread and before the request object exists, so the view enters its
        // loading state even before anything is sent.
        mvpView.showLoading();
        // The tag (this method's name) is taken before the request is built and is handed to
        // BaseObserver, which does not keep it: onSuccess gets the server's msg in its place.
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.register(mobile, password, checkCode)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    // On success the view gets the server's msg first and then its result,
                    // unchanged. No method in this class inspects or transforms the result before
                    // passing it on.
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    // The numeric code is dropped. Two failures with different codes but the same
                    // message look identical to the view.
                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * The parameters are taken as password, phone, checkCode, but they go to the API as phone,
     * password, checkCode. Callers must follow this method's order, not the API's. No token is
     * sent, so this path works for a user who is not logged in.
     */
    public void updatePassword(String password, String phone, String checkCode) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // The swap happens here. For example, updatePassword("abc123", "555", "0000") calls the
        // API with ("555", "abc123", "0000").
        HttpConfig.httpAPI.updatePassword(phone, password, checkCode)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Checks the phone through valAccount and forwards the String reply untouched.
     */
    public void valAccount(String phone) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // No token is attached. The check depends on phone alone, and the String reply is passed
        // on without being parsed.
        HttpConfig.httpAPI.valAccount(phone)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends only the phone number. Nothing here throttles repeated calls, so each tap starts a new
     * request and a new loading state, and each reply arrives at the view separately.
     */
    public void sendCode(String phone) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.sendCode(phone)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * The caller builds the whole request map, and its keys and values are sent as given. The
     * LoginResult reply is handed to the view and not stored by this class, so whatever later
     * supplies UserUtil.getToken() for the other methods happens outside it.
     */
    public void getToken(Map<String, String> map) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.loginToGetToken(map)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<LoginResult>(tag) {
                    @Override
                    protected void onSuccess(LoginResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Reads the token when called and sends whatever UserUtil holds at that moment. No check is
     * made here that a token exists before the request goes out. The second argument is a fixed
     * string literal.
     */
    public void getUserInfo() {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.getUserInfo(UserUtil.getToken(), "YOUR_APP_KEY")
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<LoginDetailResult>(tag) {
                    @Override
                    protected void onSuccess(LoginDetailResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * orgId is one string, passed as is. The reply is a list of organisation and user entries.
     */
    public void getGroupNodeAndUser(String orgId) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.getGroupNodeAndUser(UserUtil.getToken(), orgId)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<OrgAndUserResult>>(tag) {
                    @Override
                    protected void onSuccess(List<OrgAndUserResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * No token is added here. Any credential the endpoint needs has to be in the map that the
     * caller passes in.
     */
    public void customerUpdate(Map<String, String> map) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.customerUpdate(map)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Uploads one file as two form parts built by FormUtils.parse: the current token under the
     * name access_token and the file under the name file. The file is passed on as is, with no
     * size or existence check in this method.
     */
    public void uploadImage(File file) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.uploadImage(FormUtils.parse("access_token", UserUtil.getToken()), FormUtils.parse("file", file))
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<UploadFileResult>(tag) {
                    @Override
                    protected void onSuccess(UploadFileResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends only the token. The UpgradeResult reply reaches the view unread, so any decision about
     * whether to prompt for an upgrade is made by the view.
     */
    public void findUpTip() {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.findUpTip(UserUtil.getToken())
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<UpgradeResult>(tag) {
                    @Override
                    protected void onSuccess(UpgradeResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends only the token and passes the AboutUsResult through unchanged. It has the same shape
     * as findUpTip and differs only in endpoint and reply type.
     */
    public void aboutUs() {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.aboutUs(UserUtil.getToken())
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<AboutUsResult>(tag) {
                    @Override
                    protected void onSuccess(AboutUsResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * loadOrgAndUser and loadNoHandleUser take the same three arguments, in a different order, but
     * call different endpoints. page and limit are Strings whose values are decided by the caller.
     */
    public void loadOrgAndUser(String orgId, String page, String limit) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // The token comes first, followed by orgId, page and limit. For example, orgId "5", page
        // "1", limit "20" go out in exactly that order. No paging arithmetic or bounds check is
        // done here.
        HttpConfig.httpAPI.loadOrgAndUser(UserUtil.getToken(), orgId, page, limit)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<OrgAndUserResult>>(tag) {
                    @Override
                    protected void onSuccess(List<OrgAndUserResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends companyId and companyName without a token, unlike most calls in this class.
     */
    public void updateCompany(String companyId, String companyName) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.updateCompany(companyId, companyName)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<UpdateCompanyResult>(tag) {
                    @Override
                    protected void onSuccess(UpdateCompanyResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends orgId without a token. The reply comes back as a raw String.
     */
    public void getGroupNode(String orgId) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.getGroupNode(orgId)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Takes one orgId, like getGroupNode, but also sends the token and expects a typed list of
     * FindByPidResult rather than a raw String.
     */
    public void findByPid(String orgId) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.findByPid(UserUtil.getToken(), orgId)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<FindByPidResult>>(tag) {
                    @Override
                    protected void onSuccess(List<FindByPidResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Same arguments as loadOrgAndUser with orgId last, aimed at the endpoint for users that have
     * not been handled.
     */
    public void loadNoHandleUser(String page, String limit, String orgId) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // The token is followed by page, limit and orgId, matching this method's own parameter
        // order. The reply uses the same list type as loadOrgAndUser, so the view cannot tell the
        // two replies apart by type.
        HttpConfig.httpAPI.loadNoHandleUser(UserUtil.getToken(), page, limit, orgId)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<OrgAndUserResult>>(tag) {
                    @Override
                    protected void onSuccess(List<OrgAndUserResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends a map built by the caller with nothing added, and forwards the String reply. Any
     * amount or item fields must already be in the map.
     */
    public void orderAdd(Map<String, String> map) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.orderAdd(map)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Looks up friend info by phone and gets back a list of friend details.
     */
    public void findFriendsInfo(String phone) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.findFriendsInfo(UserUtil.getToken(), phone)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<FriendDetailResult>>(tag) {
                    @Override
                    protected void onSuccess(List<FriendDetailResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends a friend request for phone with the current token.
     */
    public void addFriend(String phone) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // The token is sent first and the phone second. The String reply is forwarded unread, so
        // whether the request was actually created can only be judged by the view from msg and
        // result.
        HttpConfig.httpAPI.addFriend(UserUtil.getToken(), phone)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Takes no argument besides the token. loadAddGroupOrgFilter and mainPhoneBookFirst return the
     * same LoadAddGroupOrgResult type, so a view using more than one of them must track which call
     * it made.
     */
    public void loadAddGroupOrg() {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.loadAddGroupOrg(UserUtil.getToken())
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<LoadAddGroupOrgResult>(tag) {
                    @Override
                    protected void onSuccess(LoadAddGroupOrgResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Same result type as loadAddGroupOrg, narrowed by groupId.
     */
    public void loadAddGroupOrgFilter(String groupId) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // Token first, then groupId. This is the only difference from loadAddGroupOrg's request.
        HttpConfig.httpAPI.loadAddGroupOrgFilter(UserUtil.getToken(), groupId)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<LoadAddGroupOrgResult>(tag) {
                    @Override
                    protected void onSuccess(LoadAddGroupOrgResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * status is passed through as a String. Whether the request counts as accepted or declined
     * depends on the value the server expects.
     */
    public void friendAgreeOrNot(String id, String status) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // The token is followed by id and status, both passed through as strings with no checking
        // here.
        HttpConfig.httpAPI.friendAgreeOrNot(UserUtil.getToken(), id, status)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * page and limit are passed through unchanged to list new friend entries.
     */
    public void getNewFriendsList(String page, String limit) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // Token first, then page and limit as given. For example, page "2" with limit "10" is sent
        // exactly as those two strings.
        HttpConfig.httpAPI.getNewFriendsList(UserUtil.getToken(), page, limit)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<NewFriendResult>>(tag) {
                    @Override
                    protected void onSuccess(List<NewFriendResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Returns the same LoadAddGroupOrgResult type as the add-group loaders, for orgId.
     */
    public void mainPhoneBookFirst(String orgId) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // orgId is the only argument after the token. Its reply type is shared with the add-group
        // loaders above.
        HttpConfig.httpAPI.mainPhoneBookFirst(UserUtil.getToken(), orgId)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<LoadAddGroupOrgResult>(tag) {
                    @Override
                    protected void onSuccess(LoadAddGroupOrgResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Deletes by id under the current token. Nothing in this class removes local data, so any list
     * the view shows stays as it is until the view updates it.
     */
    public void deleteRecode(String id) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.deleteRecode(UserUtil.getToken(), id)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends the token and phone and expects one FriendDetailResult.
     */
    public void getFriendDetail(String phone) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.getFriendDetail(UserUtil.getToken(), phone)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<FriendDetailResult>(tag) {
                    @Override
                    protected void onSuccess(FriendDetailResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * keyword is sent unmodified, and an empty keyword is not rejected here. The reply uses the
     * same list type as findFriendsInfo and findUserSession.
     */
    public void searchFriends(String keyword) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.searchFriends(UserUtil.getToken(), keyword)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<FriendDetailResult>>(tag) {
                    @Override
                    protected void onSuccess(List<FriendDetailResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * page and limit are separate strings, passed through with groupId as given.
     */
    public void findUserSession(String groupId, String page, String limit) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // Token first, then groupId, page and limit, in this method's parameter order.
        HttpConfig.httpAPI.findUserSession(UserUtil.getToken(), groupId, page, limit)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<FriendDetailResult>>(tag) {
                    @Override
                    protected void onSuccess(List<FriendDetailResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends groupId and the whole user list without a token. An empty or duplicate-filled list is
     * not filtered here and goes out as given.
     */
    public void removeGroupUsers(String groupId, List<AddGroupUserResult> user) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.removeGroupUsers(groupId, user)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * workDate is a string the caller formats. Its format is not checked here, and it is sent
     * after the token unchanged.
     */
    public void findAllByDate(String workDate) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.findAllByDate(UserUtil.getToken(), workDate)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<MemoItemResult>>(tag) {
                    @Override
                    protected void onSuccess(List<MemoItemResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Removes the blacklist record recordId for userName under the current token.
     */
    public void deleteBlacklist(String recordId, String userName) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // The token comes first, then recordId and userName, in the order of this method's
        // parameters.
        HttpConfig.httpAPI.deleteBlacklist(UserUtil.getToken(), recordId, userName)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends settingName together with the current token to handleSet.
     */
    public void handleSet(String settingName) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // Only the token and settingName are sent. Any value for the setting comes from the server
        // side, not from this call.
        HttpConfig.httpAPI.handleSet(UserUtil.getToken(), settingName)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Built the same way as uploadImage, with the same two part names and values, but sent to the
     * uploadAttach endpoint.
     */
    public void uploadAttach(File file) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.uploadAttach(FormUtils.parse("access_token", UserUtil.getToken()), FormUtils.parse("file", file))
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<UploadFileResult>(tag) {
                    @Override
                    protected void onSuccess(UploadFileResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * The caller's map is sent without a token or any other addition. groupChatRecord has the same
     * signature and reply type, and only the endpoint differs.
     */
    public void saveGroupChatRecord(Map<String, String> map) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.saveGroupChatRecord(map)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Takes only the token and expects a single ConversationDefaultGroupResult, not a list.
     */
    public void findGroupsByUser() {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.findGroupsByUser(UserUtil.getToken())
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<ConversationDefaultGroupResult>(tag) {
                    @Override
                    protected void onSuccess(ConversationDefaultGroupResult result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends the caller's map to a different endpoint from saveGroupChatRecord. Because both reply
     * with a String, the view cannot tell them apart by type.
     */
    public void groupChatRecord(Map<String, String> map) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.groupChatRecord(map)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * The method is named showPhoto but calls showPhotos. fileName is a single string.
     */
    public void showPhoto(String fileName) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // fileName is passed as is, without a token.
        HttpConfig.httpAPI.showPhotos(fileName)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * The token is followed by the fixed string "2" and the amount as a double, with no rounding
     * here. For example, 9.9 is logged as "getAliPayOrder: 9.9" and sent as 9.9. The reply is a
     * plain String that is passed to the view unparsed.
     */
    public void getAliPayOrder(double amount) {
        Log.e("", "getAliPayOrder: " + amount);
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.getAliPayOrder(UserUtil.getToken(), "2", amount)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Unlike getAliPayOrder, no fixed second argument is sent and the reply is typed as
     * WeChatPayOrderResult. The amount still goes out as the double it arrived as.
     */
    public void getWeChatPayOrder(double amount) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.getWeChatPayOrder(UserUtil.getToken(), amount)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<WeChatPayOrderResult>(tag) {
                    @Override
                    protected void onSuccess(WeChatPayOrderResult result, String msg) {
                        Log.e("", "onSuccess: " + result.toString());
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    public void getUserAuthority(String companyId) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // Token first, then companyId. The reply is a list of UserAuthorityItem, forwarded as
        // received.
        HttpConfig.httpAPI.getUserAuthority(UserUtil.getToken(), companyId)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<UserAuthorityItem>>(tag) {
                    @Override
                    protected void onSuccess(List<UserAuthorityItem> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends the token and groupId. The String reply is forwarded, and this class keeps no group
     * state to update.
     */
    public void exitFromGroup(String groupId) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.exitFromGroup(UserUtil.getToken(), groupId)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Takes only the token. The list of UpgradePriceResult is forwarded, so choosing a price and
     * passing its amount to a payment method is left to the view.
     */
    public void getUpgradePrice() {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        HttpConfig.httpAPI.getUpgradePrice(UserUtil.getToken())
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<List<UpgradePriceResult>>(tag) {
                    @Override
                    protected void onSuccess(List<UpgradePriceResult> result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }

    /**
     * Sends only id, with no token.
     */
    public void deleteMember(String id) {
        mvpView.showLoading();
        String tag = HttpManager.recordMethodName();
        // id is the only argument. As with the other token-free calls, nothing from UserUtil is
        // read here.
        HttpConfig.httpAPI.deleteMember(id)
                .compose(AppSchedulers.compose()) //统一线程处理
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    protected void onSuccess(String result, String msg) {
                        mvpView.onSuccess(msg, result);
                    }

                    @Override
                    protected void onFailure(String errorMsg, int code) {
                        mvpView.onFailed(errorMsg);
                    }
                });
    }


}
