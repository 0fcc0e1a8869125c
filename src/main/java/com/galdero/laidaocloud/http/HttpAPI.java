/*
 * Declares the server endpoints as a Retrofit interface, implemented in HttpConfig, where each
 * call becomes an RxJava Observable that sends its request when subscribed. Request data goes out
 * as form fields, query parameters, a field map or multipart parts. Every reply passes through
 * CustomResponseBodyConverter, so a JSON code other than 200 arrives as a Result with only code
 * and msg set rather than as a failed stream.
 */
package com.galdero.laidaocloud.http;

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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface HttpAPI {
    @FormUrlEncoded
    @POST("api/sysUser/register")
    Observable<Result<String>> register(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);

    /**
     * GET with the path sent as the filename query parameter.
     */
    @GET("api/sysUser/showPhotos")
    Observable<Result<String>> showPhotos(@Query("filename") String filePath);

    /**
     * Posts to the login path with the token and gtId form fields, and the reply is parsed into
     * LoginDetailResult.
     */
    @FormUrlEncoded
    @POST("api/sysUser/login")
    Observable<Result<LoginDetailResult>> getUserInfo(@Field("access_token") String token, @Field("gtId") String gtId);

    @FormUrlEncoded
    @POST("api/sysUser/handleSet")
    Observable<Result<String>> handleSet(@Field("access_token") String token, @Field("name") String name);

    @FormUrlEncoded
    @POST("api/sysUser/sendCode")
    Observable<Result<String>> sendCode(@Field("phone") String phoneNumber);

    @FormUrlEncoded
    @POST("api/sysUser/updatePassword")
    Observable<Result<String>> updatePassword(@Field("phone") String phoneNumber, @Field("password") String password, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/sysUser/valAccount")
    Observable<Result<String>> valAccount(@Field("phone") String phoneNumber);

    /**
     * The reply is a list, so the converter gets the full parameterized type for Gson to build it.
     */
    @FormUrlEncoded
    @POST("api/sysUser/findFriendsInfo")
    Observable<Result<List<FriendDetailResult>>> findFriendsInfo(@Field("access_token") String token, @Field("phone") String phone);

    /**
     * As a GET, token and phone are appended to the URL as query parameters.
     */
    @GET("api/sysUser/findUserFriendInfo")
    Observable<Result<FriendDetailResult>> getFriendDetail(@Query("access_token") String token, @Query("phone") String phone);

    @FormUrlEncoded
    @POST("api/sysFriends/add")
    Observable<Result<String>> addFriend(@Field("access_token") String token, @Field("phone") String phone);

    /**
     * Paging values are strings: for page "1" and limit "20" the URL ends with
     * ?access_token=<token>&page=1&limit=20.
     */
    @GET("api/sysFriends/findFriValideList")
    Observable<Result<List<NewFriendResult>>> getNewFriendsList(@Query("access_token") String token, @Query("page") String page, @Query("limit") String limit);

    /**
     * The id travels under the key organizationId, which differs from the Java argument name.
     */
    @GET("api/sysPermission/getAppAuthority")
    Observable<Result<List<UserAuthorityItem>>> getUserAuthority(@Query("access_token") String token, @Query("organizationId") String id);

    @FormUrlEncoded
    @POST("api/sysFriends/deleteRecode")
    Observable<Result<String>> deleteRecode(@Field("access_token") String token, @Field("id") String id);

    /**
     * The record id goes out under the key id and the user name under username.
     */
    @FormUrlEncoded
    @POST("api/sysFriends/deleteBlock")
    Observable<Result<String>> deleteBlacklist(@Field("access_token") String token, @Field("id") String recordId, @Field("username") String userName);

    @FormUrlEncoded
    @POST("api/sysOrganization/getGroupNode")
    Observable<Result<String>> getGroupNode(@Field("pid") String pid);

    /**
     * No token is sent here, only the id and organizationName fields.
     */
    @FormUrlEncoded
    @POST("api/sysOrganization/updateCompany")
    Observable<Result<UpdateCompanyResult>> updateCompany(@Field("id") String id, @Field("organizationName") String name);

    @FormUrlEncoded
    @POST("api/sysPublicType/findList")
    Observable<Result<List<UpgradePriceResult>>> getUpgradePrice(@Field("access_token") String token);

    @FormUrlEncoded
    @POST("api/alipay/getOrder")
    Observable<Result<WeChatPayOrderResult>> getWeChatPayOrder(@Field("access_token") String token, @Field("totalFee") double money);

    /**
     * Adds an id field to the token and totalFee pair that getWeChatPayOrder sends, and the reply
     * data is a string.
     */
    @FormUrlEncoded
    @POST("api/alipay/getTrayOrder")
    Observable<Result<String>> getAliPayOrder(@Field("access_token") String token, @Field("id") String id, @Field("totalFee") double money);

    /**
     * Sends four query parameters, with page and limit passed through as given.
     */
    @GET("api/sysUser/findUeserSession")
    Observable<Result<List<FriendDetailResult>>> findUserSession(@Query("access_token") String token, @Query("id") String id, @Query("page") String page, @Query("limit") String limit);

    /**
     * Sends the record id with a caller-supplied status string.
     */
    @FormUrlEncoded
    @POST("api/sysFriends/friendsPassValide")
    Observable<Result<String>> friendAgreeOrNot(@Field("access_token") String token, @Field("id") String id, @Field("status") String status);

    @FormUrlEncoded
    @POST("api/sysUser/seachFriends")
    Observable<Result<List<FriendDetailResult>>> searchFriends(@Field("access_token") String token, @Field("name") String search);

    @FormUrlEncoded
    @POST("api/sysLink/findById")
    Observable<Result<AboutUsResult>> aboutUs(@Field("access_token") String token);

    /**
     * Every map entry becomes one form field, so the caller decides the whole token request.
     * Retrofit rejects a null map, key or value with IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<Result<LoginResult>> loginToGetToken(@FieldMap Map<String, String> params);

    @GET("api/sysPublicSeting/findUpTip")
    Observable<Result<UpgradeResult>> findUpTip(@Query("access_token") String token);

    @FormUrlEncoded
    @POST("api/sysOrganization/loadAddGroupOrg")
    Observable<Result<LoadAddGroupOrgResult>> loadAddGroupOrg(@Field("access_token") String token);

    @FormUrlEncoded
    @POST("api/mesTemporarySession/descGroup")
    Observable<Result<String>> exitFromGroup(@Field("access_token") String token, @Field("id") String id);

    /**
     * No token is sent. Because the list is Iterable, Retrofit emits one group_user field per
     * element, each turned into text by Retrofit's string conversion.
     */
    @FormUrlEncoded
    @POST("api/mesTemporarySession/removeGroupUsers")
    Observable<Result<String>> removeGroupUsers(@Field("id") String groupId, @Field("group_user") List<AddGroupUserResult> list);

    @FormUrlEncoded
    @POST("api/sysOrganization/getGroupNodeAndUser")
    Observable<Result<List<OrgAndUserResult>>> getGroupNodeAndUser(@Field("access_token") String token, @Field("pid") String pid);

    /**
     * All order fields come from the caller's map, so its keys must match the server's names
     * exactly.
     */
    @FormUrlEncoded
    @POST("api/ordOrder/add")
    Observable<Result<String>> orderAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/cliClient/update")
    Observable<Result<String>> customerUpdate(@FieldMap Map<String, String> params);

    /**
     * GET that returns a single object rather than a list.
     */
    @GET("api/sysOrganization/findGroupsByUser")
    Observable<Result<ConversationDefaultGroupResult>> findGroupsByUser(@Query("access_token") String token);

    @FormUrlEncoded
    @POST("api/sysOrganization/findByPid")
    Observable<Result<List<FindByPidResult>>> findByPid(@Field("access_token") String token, @Field("pid") String pid);

    /**
     * Unlike loadAddGroupOrg, this adds a groupId field to the token.
     */
    @FormUrlEncoded
    @POST("api/sysOrganization/loadAddGroupOrgFilter")
    Observable<Result<LoadAddGroupOrgResult>> loadAddGroupOrgFilter(@Field("access_token") String access_token, @Field("groupId") String groupId);

    @FormUrlEncoded
    @POST("api/sysOrganization/loadPhoneBookFirst")
    Observable<Result<LoadAddGroupOrgResult>> mainPhoneBookFirst(@Field("access_token") String token, @Field("pid") String pid);

    @GET("api/sysCalendarReminder/findAllByDate")
    Observable<Result<List<MemoItemResult>>> findAllByDate(@Query("access_token") String token, @Query("date") String date);

    /**
     * Parameters run page, limit, pid, while loadOrgAndUser takes pid, page, limit. Both take only
     * Strings, so swapped arguments still compile.
     */
    @GET("api/sysOrganization/loadNoHandleUser")
    Observable<Result<List<OrgAndUserResult>>> loadNoHandleUser(@Query("access_token") String access_token,
                                                                @Query("page") String page, @Query("limit") String limit,
                                                                @Query("pid") String pid);

    @GET("api/sysOrganization/loadOrgAndUser")
    Observable<Result<List<OrgAndUserResult>>> loadOrgAndUser(@Query("access_token") String access_token,
                                                              @Query("pid") String pid, @Query("page") String page,
                                                              @Query("limit") String limit);

    /**
     * DELETE with the id as a query parameter, and no token argument.
     */
    @DELETE("api/sysUserOrganization/delete")
    Observable<Result<String>> deleteMember(@Query("id") String id);

    @Multipart
    @POST("api/sysUser/uploadImage")
    Observable<Result<UploadFileResult>> uploadImage(@Part MultipartBody.Part file, @Part MultipartBody.Part params);

    /**
     * Same two-part shape as uploadImage, posted to the attachment path.
     */
    @Multipart
    @POST("api/sysUser/uploadAttch")
    Observable<Result<UploadFileResult>> uploadAttach(@Part MultipartBody.Part file, @Part MultipartBody.Part params);

    /**
     * Message fields come only from the map, so its keys must match what the server reads.
     */
    @FormUrlEncoded
    @POST("api/mesTemporarySessionMessage/addSendMsg")
    Observable<Result<String>> saveGroupChatRecord(@FieldMap Map<String, String> params);

    /**
     * Posts a caller-built map like saveGroupChatRecord, to a different path.
     */
    @FormUrlEncoded
    @POST("api/mesTemporarySessionMessage/chartGroupMessage")
    Observable<Result<String>> groupChatRecord(@FieldMap Map<String, String> params);
}
