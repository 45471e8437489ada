/*
 * Declares the HTTP endpoints as Retrofit methods; the Retrofit from ApiClient.getClient turns
 * each into a Call<JsonObject> whose body Gson parses into a raw JsonObject, so callers read
 * result fields by name. Paths have no leading slash and so resolve under BASE_URL's path: login
 * becomes BASE_URL followed by login. A Call is sent by execute or enqueue and runs only once;
 * clone it to retry. Several methods are overloads on one URL that differ only in the parts or
 * query parameters they send.
 */
package com.peldanix.retrofitManager;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * http URL's
 */
@SuppressWarnings("All")
public interface ApiInterface {

    ///////////////////////////////    AUTHENTICATION MODULE URL'S

    /**
     * logout, login, contact us, forgot password, change password and change language
     */
    @POST("logout")
    Call<JsonObject> logoutApi();

    @FormUrlEncoded
    @POST("login")
    Call<JsonObject> loginApi(
            @FieldMap Map<String, String> paramsMap
    );


    @FormUrlEncoded
    @POST("contact-us")
    Call<JsonObject> ContactUsApi(
            @FieldMap Map<String, String> paramsMap
    );



    @FormUrlEncoded
    @POST("forget-password")
    Call<JsonObject> forgotPasswordApi(
            @FieldMap Map<String, String> paramsMap
    );

    /**
     * userId fills the {userId} path segment while the map supplies the form body; a
     * FormUrlEncoded method needs at least one field.
     */
    @FormUrlEncoded
    @POST("change-password/{userId}")
    Call<JsonObject> changePasswordApi(
            @FieldMap Map<String, String> paramsMap,
            @Path("userId") int userId
    );


    @FormUrlEncoded
    @POST("change-language")
    Call<JsonObject> changeLanguageApi(
            @Field("language") String language
    );

    ///////////////////////////////    LIST MODULE URL'S

    /**
     * get list of languages
     */
    @GET("language")
    Call<JsonObject> getLanguageListApi();

    ///////////////////////////////    FOLDER'S MODULE URL'S

    /**
     * get folders and the files of a folder
     */
    @GET("folders")
    Call<JsonObject> getAllFolders(
            @Query("search") String search,
            @Query("page") int page
    );

    /**
     * A null search is left out of the query string, while page is always sent. Example: folderId
     * 7, search null and page 1 give folder/7?page=1.
     */
    @GET("folder/{folderId}")
    Call<JsonObject> getFilesForSpecificFolderApi(
            @Path("folderId") int folderId,
            @Query("search") String search,
            @Query("page") int page
    );

    ///////////////////////////////    MEMBER URL'S

    /**
     * get list of all friends
     */
    @GET("friend")
    Call<JsonObject> getAllFriendsListApi();

    @GET("loyalty-card")
    Call<JsonObject> getLoyaltyCard();

    /**
     * get list of pending friend requests
     */
    @GET("friend/request-list")
    Call<JsonObject> getPendingRequestListApi();

    /**
     * sender_id is sent as text here, while add-friend takes receiver_id as an int; both end up as
     * plain form values.
     */
    @FormUrlEncoded
    @POST("update-friend-request")
    Call<JsonObject> acceptOrRejectFriendRequestApi(
            @Field("sender_id") String sender_id,
            @Field("status") String status
    );

    @FormUrlEncoded
    @POST("add-friend")
    Call<JsonObject> sendFriendRequestApi(
            @Field("receiver_id") int receiver_id
    );

    @DELETE("friend/{userId}")
    Call<JsonObject> unFriendRequestApi(
            @Path("userId") int userId
    );

    @GET("setting/e-learning")
    Call<JsonObject> getElearningLink();

    @GET("favourite/files")
    Call<JsonObject> getFavoriteFiles();

    /**
     * Both values are ints, written into the form body as decimal text.
     */
    @FormUrlEncoded
    @POST("favourite/file")
    Call<JsonObject> markFavUnfavFile(
            @Field("id") int id,
            @Field("status") int status
    );
///////////////////////////////    GROUP URL'S

    /**
     *
     * get list of all groups and their details
     *
     * search groups, get group requests and members

     */

    @GET("group")
    Call<JsonObject> getAllGroupsApi();

    /**
     * Uses the same GET group URL as getAllGroupsApi. With search and category both null no query
     * is added, and the request matches getAllGroupsApi exactly. The Java argument category goes
     * out as cat.
     */
    @GET("group")
    Call<JsonObject> getAllSearchedGroupsApi(
            @Query("search") String search,
            @Query("cat") String category
    );

    @GET("group/{groupId}")
    Call<JsonObject> getGroupDetailApi(
            @Path("groupId") int groupId
    );

    @GET("post/{postId}/likes")
    Call<JsonObject> getAllLikesListOnPostApi(
            @Path("postId") int postId
    );

    @GET("post/{postId}/comments")
    Call<JsonObject> getAllCommentsOnPostApi(
            @Path("postId") int postId
    );

    /**
     * postId and status travel as form fields, not in the path as in the GET post/{postId}
     * endpoints.
     */
    @FormUrlEncoded
    @POST("like")
    Call<JsonObject> addLikeToPostApi(
            @Field("postId") String postId,
            @Field("status") String status
    );

    @FormUrlEncoded
    @POST("share-post")
    Call<JsonObject> sharePostApi(
            @Field("post_id") String postId,
            @Field("description") String description
    );

    /**
     * All ids to delete go in one comment_ids string; the method neither splits nor joins them.
     */
    @FormUrlEncoded
    @POST("comment/delete")
    Call<JsonObject> deleteCommentApi(
            @Field("comment_ids") String comment_ids
    );

    @FormUrlEncoded
    @POST("report-post")
    Call<JsonObject> reportPostApi(
            @Field("post_id") String postId,
            @Field("description") String description
    );

    @GET("category_list")
    Call<JsonObject> getGroupCategoriesApi();

    /**
     * Mixes a path segment with a form field: groupId picks the URL and status goes in the body.
     */
    @FormUrlEncoded
    @POST("group/{groupId}/request")
    Call<JsonObject> sendOrCancelRequestApi(

            @Path("groupId") int groupId,
            @Field("status") String status
    );

    /**
     * The wire name comes from the annotation, so the argument called userIds is sent as
     * member_id.
     */
    @FormUrlEncoded
    @POST("group/{groupId}/update-member")
    Call<JsonObject> acceptOrRemoveMemberRequestApi(
            @Path("groupId") int groupId,

            @Field("member_id") String userIds,
            @Field("status") String status
    );

    @GET("group/{groupId}/member")
    Call<JsonObject> getAllGroupMembersApi(
            @Path("groupId") int groupId
    );


    @GET("group/{groupId}/request")
    Call<JsonObject> getAllRequestsApi(
            @Path("groupId") int groupId
    );


    ///////////////////////////////    CHAT URL'S

    @GET("chat")
    Call<JsonObject> getChatListApi();

    @GET("chat/user/{userId}")
    Call<JsonObject> getChatDetailApi(
            @Path("userId") int userId
    );

    @Multipart
    @POST("chat")
    Call<JsonObject> addMessageApi(
            @PartMap Map<String, RequestBody> paramsMap,
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part thumbnail
    );

    @Multipart
    @POST("chat")
    Call<JsonObject> addMessageApi(
            @PartMap Map<String, RequestBody> paramsMap
    );

    @Multipart
    @POST("chat")
    Call<JsonObject> addMessageApi(
            @PartMap Map<String, RequestBody> paramsMap,
            @Part MultipartBody.Part file
    );


    /**
     * As with comment/delete, one field holds every message id.
     */
    @FormUrlEncoded
    @POST("chat/messages-delete")
    Call<JsonObject> deleteChatMessages(
            @Field("message_ids") String message_ids
    );

    @DELETE("chat/user/{userId}")
    Call<JsonObject> deleteChatApi(
            @Path("userId") int userId
    );

    ///////////////////////////////    GROUP CHAT URL'S


    @GET("group/{groupId}/chat")
    Call<JsonObject> getGroupChatDetailApi(
            @Path("groupId") int groupId
    );

    /**
     * Posts to the same group URL as createGroupApi; the two differ only in whether an image part
     * is attached.
     */
    @Multipart
    @POST("group")
    Call<JsonObject> editGroupWithoutImageApi(
            @PartMap Map<String, RequestBody> paramsMap
    );



    @Multipart
    @POST("group")
    Call<JsonObject> createGroupApi(
            @PartMap Map<String, RequestBody> paramsMap,
            @Part MultipartBody.Part fileImage
    );

    /**
     * Targets chat/group/{groupId}, next to the chat/user/{userId} path that deleteChatApi uses.
     */
    @DELETE("chat/group/{groupId}")
    Call<JsonObject> deleteGroupChatApi(
            @Path("groupId") int groupId
    );
    /////////////////    NOTIFICATIONS

    @GET("notification")
    Call<JsonObject> getNotificationListApi();

//////////////////////////CONTACT APIS

    @GET("contacts")
    Call<JsonObject> getMyContactsApi(
            @Query("search") String search,
            @Query("page") int page
    );

    @GET("user")
    Call<JsonObject> getPeopleYouKnowApi(
            @Query("search") String search,
            @Query("page") int page
    );

    @GET("company")
    Call<JsonObject> getAllCompanyListApi();

    @GET("company/{companyId}/websites")
    Call<JsonObject> getCompanyWebsiteListApi(
            @Path("companyId") int companyId
    );

    @GET("tag")
    Call<JsonObject> getAllTagsApi();

//////////////////////////CALENDAR

    @GET("event")
    Call<JsonObject> getEventsOnCalendarApi();

    /**
     * Overload of the no-argument event request. A null date or timezone is dropped from the
     * query, so passing both null sends the same request as the other overload.
     */
    @GET("event")
    Call<JsonObject> getEventsOnCalendarApi(
            @Query("date") String date,
            @Query("timezone") String timezone

    );

//////////////////////////

    @Multipart
    @POST("user/{userId}")
    Call<JsonObject> editProfileApi(
            @Path("userId") int userId,
            @PartMap Map<String, RequestBody> paramsMap,
            @Part MultipartBody.Part file
    );
///////////////////////////

    @Multipart
    @POST("user/{userId}")
    Call<JsonObject> editProfileApi(
            @Path("userId") int userId,
            @PartMap Map<String, RequestBody> paramsMap
    );
    /**
     * Each array element becomes its own part. Parts follow the argument order: the PartMap
     * entries, then the files, then the thumbnails.
     */
    @Multipart
    @POST("post/{postId}")
    Call<JsonObject> editPostApi(
            @Path("postId") int postId,
            @PartMap Map<String, RequestBody> paramsMap,
            @Part MultipartBody.Part[] files,
            @Part MultipartBody.Part[] thumbnail
    );

    /**
     * Text-only overload, still sent as multipart form data.
     */
    @Multipart
    @POST("post/{postId}")
    Call<JsonObject> editPostApi(
            @Path("postId") int postId,
            @PartMap Map<String, RequestBody> paramsMap
    );

    @GET("post/{postId}")
    Call<JsonObject> getPostDetailApi(
            @Path("postId") int postId
    );

    @GET("user/{userId}")
    Call<JsonObject> getUserProfileApi(
            @Path("userId") int userId
    );

    @DELETE("post/{postId}")
    Call<JsonObject> deletePostApi(
            @Path("postId") int postId
    );

    /**
     * Query parameters follow the argument order and nulls are skipped; the Boolean or is written
     * as true or false. Example: tag news, search null, page 2 and or true give
     * post?tag=news&page=2&or=true.
     */
    @GET("post")
    Call<JsonObject> getAllPostsApi(
        @Query("tag") String tag,
        @Query("search") String search,
            @Query("page") int page,
            @Query("or") Boolean or
    );

    /**
     * Same chat URL as getChatListApi with a search query added; a null search makes the two
     * requests identical.
     */
    @GET("chat")
    Call<JsonObject> getSearchedChatListApi(
            @Query("search") String search
    );

    @GET("friends-and-groups")
    Call<JsonObject> getFriendsAndGroupList();

//////////////////////////

    @GET("user/{userId}/posts")
    Call<JsonObject> getUsersAllPostsApi(
            @Path("userId") int userId,
            @Query("page") int page
    );

    @GET("card-offers")
    Call<JsonObject> getOffersAndDiscountsApi(
            @Query("page") int page,
            @Query("type") String type

    );

//////////////////////////

    @GET("postdetail/{postId}")
    Call<JsonObject> singlePostDetailResponse(
            @Path("postId") int postId,
            @Query("share_id") String share_id);

//////////////////////////

    @Multipart
    @POST("post")
    Call<JsonObject> addPostApi(
            @PartMap Map<String, RequestBody> paramsMap,
            @Part MultipartBody.Part[] files,
            @Part MultipartBody.Part[] thumbnail
            );

    @Multipart
    @POST("post")
    Call<JsonObject> addPostApi(
            @PartMap Map<String, RequestBody> paramsMap
    );
    /**
     * Two overloads post to comment with different encodings. This one is form-urlencoded from a
     * String map; the next is multipart with file parts and RequestBody map values.
     */
    @FormUrlEncoded
    @POST("comment")
    Call<JsonObject> addCommentOnPostApi(
            @FieldMap Map<String, String> paramsMap
    );
    @Multipart
    @POST("comment")
    Call<JsonObject> addCommentOnPostApi(
            @PartMap Map<String, RequestBody> paramsMap,
            @Part MultipartBody.Part[] files
    );

}
