/*
 * Declares the app's server calls as Retrofit methods that return RxJava Observables, and builds
 * their implementations. Factory.create derives each client from one lazily built OkHttpClient, so
 * all of them share its Dispatcher and interceptors. The first interceptor adds the stored user
 * hash as the Authorization header when it is not empty, and the second is CustomHttpInterceptor.
 * Connect, read and write timeouts are 30 seconds unless noTimeouts lifts them. Relative paths
 * resolve against the api_base_url string resource, bodies are parsed by Gson, and calls are
 * adapted by RxErrorHandlingCallAdapterFactory.
 */
package com.talnotec.app.network

import com.talnotec.app.R
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.authentication.ui.signup.userdetails.SignUpResponseModel
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.data.models.authentication.InvitationCodeResponse
import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.data.models.response.authentication.MessageResponse
import com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse
import com.talnotec.app.data.models.response.gigs.GigItemResponse
import com.talnotec.app.data.models.response.homefeed.CommentItemsResponse
import com.talnotec.app.data.models.response.homefeed.DeletePostResponse
import com.talnotec.app.data.models.response.homefeed.IdResponse
import com.talnotec.app.data.models.response.homefeed.PostItemResponse
import com.talnotec.app.data.models.response.homefeed.PostItemsResponse
import com.talnotec.app.data.models.response.homefeed.ReportPostResponse
import com.talnotec.app.data.models.response.homefeed.SetPostResponse
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.data.models.response.live.LiveArchivesResponse
import com.talnotec.app.data.models.response.live.LiveCommentResponse
import com.talnotec.app.data.models.response.live.LiveStreamResponse
import com.talnotec.app.data.models.response.live.LiveVideo
import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.data.models.response.main.DataStringListResponse
import com.talnotec.app.data.models.response.main.EnvironmentResponse
import com.talnotec.app.data.models.response.main.NotificationsResponse
import com.talnotec.app.data.models.response.main.RegisterDeviceResponse
import com.talnotec.app.data.models.response.main.UserMentionsResponse
import com.talnotec.app.data.models.response.music.AlbumResponse
import com.talnotec.app.data.models.response.music.AlbumsResponse
import com.talnotec.app.data.models.response.music.PlayResponse
import com.talnotec.app.data.models.response.photos.DeletePhotosResponse
import com.talnotec.app.data.models.response.photos.GetPhotoResponse
import com.talnotec.app.data.models.response.photos.GetPhotosResponse
import com.talnotec.app.data.models.response.settings.ModifyUserResponse
import com.talnotec.app.data.models.response.settings.UserDataResponse
import com.talnotec.app.data.models.response.settings.UserValidationResponse
import com.talnotec.app.data.models.response.videos.VideoItem
import com.talnotec.app.data.models.response.videos.VideosResponse
import com.talnotec.app.data.models.response.wallet.WalletBalanceResponse
import com.talnotec.app.data.models.response.wallet.WalletPaymentResponse
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface ApiService {

    companion object {
        /**
         * Lets callers write ApiService.create() and passes noTimeouts on unchanged.
         */
        fun create(noTimeouts: Boolean = false): ApiService = Factory.create(noTimeouts)
    }

    object Factory {
        /** Runs every call of every client made here, so that all of them can be cancelled at once. */
        val dispatcher = Dispatcher()

        /**
         * Built once, on the first create, under lazy's default synchronized mode; every later
         * client comes from newBuilder on it and so shares its connection pool, dispatcher and
         * interceptors.
         */
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .addInterceptor { chain ->
                    val userHash = AccountCredentials.userHash
                    // The hash is read for each request, not when the client is built, so a login
                    // or logout changes the header of clients already made.
                    val request = chain.request().newBuilder()
                    // An empty hash sends no Authorization header at all; otherwise the raw hash
                    // is the whole header value, with no scheme before it.
                    if (userHash.isNotEmpty()) request.header("Authorization", userHash)
                    chain.proceed(request.build())
                }
                .addInterceptor(CustomHttpInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Builds a new Retrofit instance and implementation on every call, reading the base URL
         * resource each time.
         */
        fun create(noTimeouts: Boolean = false): ApiService {
            val builder = client.newBuilder()
            if (noTimeouts) {
                // In OkHttp a timeout of 0 means none, so on such a client a slow transfer waits
                // without limit.
                builder.connectTimeout(0, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .writeTimeout(0, TimeUnit.SECONDS)
            }
            // Retrofit rejects a base URL that does not end in '/'; the relative paths below have
            // no leading '/', so they are appended after the base URL's own path.
            return Retrofit.Builder()
                .baseUrl(TalnoTecApp.getInstance().getString(R.string.api_base_url))
                .client(builder.build())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }

    // --- core: app environment, authorisation

    @GET("app/environment")
    fun getAppEnvironment(@Query("key") key: String): Observable<AppEnvironmentResponse>

    /**
     * Takes no arguments; the only user data it sends is the hash header, when one is stored.
     */
    @GET("users/authorisation")
    fun requestAuthorisation(): Observable<AuthorizationResponse>

    // --- authentication: log in, sign up, invitation code, password reset, profile

    @FormUrlEncoded
    @POST("auth/login")
    fun emailLogin(@Field("email") email: String, @Field("apiKey") apiKey: String,
                   @Field("password") password: String, @Field("platform") platform: String):
            Observable<AuthenticationResponseContent>

    @FormUrlEncoded
    @POST("auth/invitation")
    fun checkInvitationCode(@Field("code") code: String, @Field("appToken") appToken: String):
            Observable<InvitationCodeResponse>

    /**
     * A null invitationCode leaves the field out of the form instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("auth/signup/email")
    fun registerEmail(@Field("email") email: String, @Field("invitationCode") invitationCode: String?,
                      @Field("appToken") appToken: String):
            Observable<RegisterDeviceResponse>

    @Multipart
    @POST("auth/signup")
    fun performSignUpRequest(@Part avatar: MultipartBody.Part, @Part("code") code: RequestBody,
                             @Part("firstName") firstName: RequestBody, @Part("lastName") lastName: RequestBody,
                             @Part("password") password: RequestBody, @Part("email") email: RequestBody,
                             @Part("appToken") apiKey: RequestBody):
            Observable<SignUpResponseModel>

    @Multipart
    @POST("auth/signup")
    fun performSignUpRequest(@Part("code") code: RequestBody,
                             @Part("firstName") firstName: RequestBody, @Part("lastName") lastName: RequestBody,
                             @Part("password") password: RequestBody, @Part("email") email: RequestBody,
                             @Part("appToken") apiKey: RequestBody):
            Observable<SignUpResponseModel>

    /**
     * Both reset calls send appId as a field, where the log-in and sign-up calls send apiKey or
     * appToken.
     */
    @FormUrlEncoded
    @POST("auth/password/reset")
    fun resetPassword(@Field("email") email: String, @Field("appId") appId: String): Observable<RegisterDeviceResponse>

    @FormUrlEncoded
    @POST("auth/password")
    fun setNewPassword(@Field("code") code: String, @Field("password") password: String,
                       @Field("email") email: String, @Field("appId") appId: String):
            Observable<PasswordResetSetResponse>

    /**
     * Fetches a profile by the id in the path; modifyUser below posts to the bare profile path and
     * names the user in a part.
     */
    @GET("profile/{userId}")
    fun getUser(@Path("userId") userId: String): Observable<UserDataResponse>

    /**
     * Each text field is its own multipart part; a null avatar adds no part at all.
     */
    @Multipart
    @POST("profile")
    fun modifyUser(@Part("apiKey") apiKey: RequestBody, @Part("userId") userId: RequestBody,
                   @Part("firstName") firstName: RequestBody, @Part("lastName") lastName: RequestBody,
                   @Part("username") username: RequestBody, @Part avatar: MultipartBody.Part?):
            Observable<ModifyUserResponse>

    @GET("profile/username/validation")
    fun isUsernameValid(@Query("username") username: String): Observable<UserValidationResponse>

    // --- walls: home wall, fan wall, posts, likes, reports, blocking, make a post

    @GET("{path}")
    fun getPosts(@Path("path") path: String, @Query("lastId") lastId: String,
                 @Query("dir") dir: String): Observable<PostItemsResponse>

    /**
     * The {path} segment is whatever collection path the caller names, and postId is appended
     * after it. This lets these post calls serve each wall with that layout. getPosts above pages
     * with lastId and dir query parameters, both always sent since they are non-null.
     */
    @GET("{path}/{postId}")
    fun getPost(@Path("path") path: String, @Path("postId") postId: String): Observable<PostItemResponse>

    @POST("{path}/{postId}/like")
    fun likePost(@Path("path") path: String, @Path("postId") postId: String): Observable<MessageResponse>

    @POST("{path}/{postId}/unlike")
    fun unlikePost(@Path("path") path: String, @Path("postId") postId: String): Observable<MessageResponse>

    @POST("{path}/{postId}/report")
    fun reportPost(@Path("path") path: String, @Path("postId") postId: String): Observable<ReportPostResponse>

    @DELETE("{path}/{postId}")
    fun deletePost(@Path("path") path: String, @Path("postId") postId: String): Observable<DeletePostResponse>

    @Multipart
    @POST("{path}")
    fun setPost(@Path("path") path: String, @Part file: MultipartBody.Part?,
                @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>):
            Observable<SetPostResponse>

    /**
     * Takes the same parts as setPost, posted to the caller's path with /edit appended.
     */
    @Multipart
    @POST("{path}/edit")
    fun modPost(@Path("path") path: String, @Part file: MultipartBody.Part?,
                @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>):
            Observable<SetPostResponse>

    /**
     * Block and unblock are bodiless POSTs to the user's own path.
     */
    @POST("users/{userId}/block")
    fun blockUser(@Path("userId") userId: String): Observable<MessageResponse>

    @POST("users/{userId}/unblock")
    fun unblockUser(@Path("userId") userId: String): Observable<MessageResponse>

    // --- comments and mentions

    @GET("{path}/{postId}/comments")
    fun getComments(@Path("path") path: String, @Path("postId") postId: String,
                    @Query("lastId") lastId: String, @Query("dir") dir: String):
            Observable<CommentItemsResponse>

    /**
     * Each mentions element is sent as a separate field named mentions[]; an empty array sends
     * none, leaving only msg.
     */
    @FormUrlEncoded
    @POST("{path}/{postId}/comments")
    fun setComment(@Path("path") path: String, @Path("postId") postId: String,
                   @Field("msg") message: String, @Field("mentions[]") mentions: Array<String>):
            Observable<IdResponse>

    /**
     * Comment actions address the comment by its own id under {path}/comments, without the post
     * id.
     */
    @DELETE("{path}/comments/{commentId}")
    fun deleteComment(@Path("path") path: String, @Path("commentId") commentId: String): Observable<MessageResponse>

    @POST("{path}/comments/{commentId}/report")
    fun reportComment(@Path("path") path: String, @Path("commentId") commentId: String): Observable<MessageResponse>

    @POST("{path}/comments/{commentId}/like")
    fun likeComment(@Path("path") path: String, @Path("commentId") commentId: String): Observable<MessageResponse>

    @POST("{path}/comments/{commentId}/unlike")
    fun unlikeComment(@Path("path") path: String, @Path("commentId") commentId: String): Observable<MessageResponse>

    /**
     * Searches by the typed prefix, sent as the username query parameter.
     */
    @GET("users/mentions")
    fun getUsers(@Query("username") usernamePrefix: String): Observable<UserMentionsResponse>

    // --- notifications and push devices

    @GET("environment")
    fun getEnvironment(): Observable<EnvironmentResponse>

    /**
     * Uses the same lastId and dir paging as the wall calls.
     */
    @GET("notifications")
    fun getNotifications(@Query("lastId") lastId: String, @Query("dir") dir: String): Observable<NotificationsResponse>

    @POST("notifications/{id}/viewed")
    fun viewNotification(@Path("id") id: Int): Observable<MessageResponse>

    @GET("live/videos/{videoId}")
    fun getLiveVideo(@Path("videoId") videoId: String?): Observable<LiveVideo>

    /**
     * Registers a push token for the platform; unregisterDevice removes it by putting the token in
     * the path.
     */
    @FormUrlEncoded
    @POST("devices")
    fun registerDevice(@Field("token") token: String, @Field("platform") platform: String):
            Observable<RegisterDeviceResponse>

    @DELETE("devices/{token}")
    fun unregisterDevice(@Path("token") token: String): Observable<MessageResponse>

    // --- live stream, live chat, archives, artist streaming

    @GET("live/stream")
    fun getInitStream(): Observable<AlreadyInitiatedStreamResponse>

    /**
     * setViewer and unsetViewer share one path and are told apart only by POST and DELETE.
     */
    @POST("live/viewers")
    fun setViewer(): Observable<SetViewerSuccessResponse>

    @DELETE("live/viewers")
    fun unsetViewer(): Observable<UnsetViewerSuccessResponse>

    /**
     * mentions works as in setComment; a null giftId leaves the giftIdx field out.
     */
    @FormUrlEncoded
    @POST("live/comments")
    fun setLiveComment(@Field("msg") message: String, @Field("mentions[]") mentions: Array<String>,
                       @Field("giftIdx") giftId: Int?): Observable<LiveCommentResponse>

    /**
     * Archives come back in one response, with no paging parameters.
     */
    @GET("live/archives")
    fun getLiveArchives(): Observable<LiveArchivesResponse>

    /**
     * startIn carries a delay in seconds, sent as a form field.
     */
    @FormUrlEncoded
    @POST("live/stream")
    fun initStream(@Field("startIn") startInSeconds: Int): Observable<LiveStreamResponse>

    /**
     * End and abort are separate bodiless POSTs that answer with the same LiveStreamResponse type.
     */
    @POST("live/stream/end")
    fun endStream(): Observable<LiveStreamResponse>

    @POST("live/stream/abort")
    fun abortStream(): Observable<LiveStreamResponse>

    // --- gifts, wallet, billing, subscriptions, settings

    @GET("wallet/balance")
    fun getBalance(): Observable<WalletBalanceResponse>

    /**
     * The purchase is sent as one opaque string field.
     */
    @FormUrlEncoded
    @POST("wallet/payments")
    fun setInAppPayment(@Field("purchase") purchase: String): Observable<WalletPaymentResponse>

    @GET("wallet/platforms")
    fun getPastPaymentPlatforms(): Observable<DataStringListResponse>

    // --- music, photos, videos, gigs

    @GET("music/albums")
    fun requestAlbums(): Observable<AlbumsResponse>

    @GET("music/albums/{albumId}")
    fun requestAlbum(@Path("albumId") albumId: String): Observable<AlbumResponse>

    /**
     * Requests a play of one track by a bodiless POST.
     */
    @POST("music/tracks/{trackId}/play")
    fun requestPlay(@Path("trackId") trackId: String): Observable<PlayResponse>

    /**
     * Photos page with lastId and dir, like the wall calls.
     */
    @GET("photos")
    fun getPhotos(@Query("lastId") lastId: String, @Query("dir") dir: String): Observable<GetPhotosResponse>

    @GET("photos/{photoId}")
    fun getPhoto(@Path("photoId") photoId: String): Observable<GetPhotoResponse>

    /**
     * Sends one photos[] field per id.
     */
    @FormUrlEncoded
    @POST("photos/delete")
    fun deletePhotos(@Field("photos[]") photoIds: List<String>): Observable<DeletePhotosResponse>

    @GET("videos")
    fun getVideos(@Query("lastId") lastId: String, @Query("dir") dir: String): Observable<VideosResponse>

    @GET("videos/{videoId}")
    fun getVideo(@Path("videoId") videoId: String): Observable<VideoItem>

    /**
     * Edits a video by posting to its own path; public and rate travel as form strings.
     */
    @FormUrlEncoded
    @POST("videos/{videoId}")
    fun modVideo(@Path("videoId") videoId: String, @Field("public") publicParam: String,
                 @Field("rate") rate: String):
            Observable<MessageResponse>

    /**
     * Deleting uses the same path as getVideo, with DELETE.
     */
    @DELETE("videos/{videoId}")
    fun deleteVideo(@Path("videoId") videoId: String): Observable<MessageResponse>

    /**
     * The body is a JSON array, parsed into a list of gigs.
     */
    @GET("gigs")
    fun getGigs(): Observable<List<GigItemResponse>>

    /**
     * A bodiless POST; the gig id in the path is all it sends.
     */
    @POST("gigs/{gigId}/email")
    fun sendGigEmail(@Path("gigId") gigId: String): Observable<MessageResponse>

}
