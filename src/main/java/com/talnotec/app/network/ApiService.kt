package com.talnotec.app.network

import com.talnotec.app.R
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface ApiService {

    companion object {
        fun create(noTimeouts: Boolean = false): ApiService = Factory.create(noTimeouts)
    }

    object Factory {
        /** Runs every call of every client made here, so that all of them can be cancelled at once. */
        val dispatcher = Dispatcher()

        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .addInterceptor { chain ->
                    val userHash = AccountCredentials.userHash
                    val request = chain.request().newBuilder()
                    if (userHash.isNotEmpty()) request.header("Authorization", userHash)
                    chain.proceed(request.build())
                }
                .addInterceptor(CustomHttpInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        fun create(noTimeouts: Boolean = false): ApiService {
            val builder = client.newBuilder()
            if (noTimeouts) {
                builder.connectTimeout(0, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .writeTimeout(0, TimeUnit.SECONDS)
            }
            return Retrofit.Builder()
                .baseUrl(TalnoTecApp.getInstance().getString(R.string.api_base_url))
                .client(builder.build())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }

    // --- core: app environment, authorisation (issue 3)

    @GET("app/environment")
    fun getAppEnvironment(@Query("key") key: String): Observable<AppEnvironmentResponse>

    @GET("users/authorisation")
    fun requestAuthorisation(): Observable<AuthorizationResponse>

    // --- authentication: log in, sign up, invitation code, password reset, profile (issue 6)

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("auth/login")
    fun emailLogin(@retrofit2.http.Field("email") email: String, @retrofit2.http.Field("apiKey") apiKey: String,
                   @retrofit2.http.Field("password") password: String, @retrofit2.http.Field("platform") platform: String):
            Observable<com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("auth/invitation")
    fun checkInvitationCode(@retrofit2.http.Field("code") code: String, @retrofit2.http.Field("appToken") appToken: String):
            Observable<com.talnotec.app.data.models.authentication.InvitationCodeResponse>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("auth/signup/email")
    fun registerEmail(@retrofit2.http.Field("email") email: String, @retrofit2.http.Field("invitationCode") invitationCode: String?,
                      @retrofit2.http.Field("appToken") appToken: String):
            Observable<com.talnotec.app.data.models.response.main.RegisterDeviceResponse>

    @retrofit2.http.Multipart
    @retrofit2.http.POST("auth/signup")
    fun performSignUpRequest(@retrofit2.http.Part avatar: okhttp3.MultipartBody.Part, @retrofit2.http.Part("code") code: okhttp3.RequestBody,
                             @retrofit2.http.Part("firstName") firstName: okhttp3.RequestBody, @retrofit2.http.Part("lastName") lastName: okhttp3.RequestBody,
                             @retrofit2.http.Part("password") password: okhttp3.RequestBody, @retrofit2.http.Part("email") email: okhttp3.RequestBody,
                             @retrofit2.http.Part("appToken") apiKey: okhttp3.RequestBody):
            Observable<com.talnotec.app.authentication.ui.signup.userdetails.SignUpResponseModel>

    @retrofit2.http.Multipart
    @retrofit2.http.POST("auth/signup")
    fun performSignUpRequest(@retrofit2.http.Part("code") code: okhttp3.RequestBody,
                             @retrofit2.http.Part("firstName") firstName: okhttp3.RequestBody, @retrofit2.http.Part("lastName") lastName: okhttp3.RequestBody,
                             @retrofit2.http.Part("password") password: okhttp3.RequestBody, @retrofit2.http.Part("email") email: okhttp3.RequestBody,
                             @retrofit2.http.Part("appToken") apiKey: okhttp3.RequestBody):
            Observable<com.talnotec.app.authentication.ui.signup.userdetails.SignUpResponseModel>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("auth/password/reset")
    fun resetPassword(@retrofit2.http.Field("email") email: String, @retrofit2.http.Field("appId") appId: String):
            Observable<com.talnotec.app.data.models.response.main.RegisterDeviceResponse>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("auth/password")
    fun setNewPassword(@retrofit2.http.Field("code") code: String, @retrofit2.http.Field("password") password: String,
                       @retrofit2.http.Field("email") email: String, @retrofit2.http.Field("appId") appId: String):
            Observable<com.talnotec.app.data.models.response.authentication.PasswordResetSetResponse>

    @retrofit2.http.GET("profile/{userId}")
    fun getUser(@retrofit2.http.Path("userId") userId: String):
            Observable<com.talnotec.app.data.models.response.settings.UserDataResponse>

    @retrofit2.http.Multipart
    @retrofit2.http.POST("profile")
    fun modifyUser(@retrofit2.http.Part("apiKey") apiKey: okhttp3.RequestBody, @retrofit2.http.Part("userId") userId: okhttp3.RequestBody,
                   @retrofit2.http.Part("firstName") firstName: okhttp3.RequestBody, @retrofit2.http.Part("lastName") lastName: okhttp3.RequestBody,
                   @retrofit2.http.Part("username") username: okhttp3.RequestBody, @retrofit2.http.Part avatar: okhttp3.MultipartBody.Part?):
            Observable<com.talnotec.app.data.models.response.settings.ModifyUserResponse>

    @retrofit2.http.GET("profile/username/validation")
    fun isUsernameValid(@retrofit2.http.Query("username") username: String):
            Observable<com.talnotec.app.data.models.response.settings.UserValidationResponse>

    // --- walls: home wall, fan wall, posts, likes, reports, blocking, make a post (issues 5, 7)

    @retrofit2.http.GET("{path}")
    fun getPosts(@retrofit2.http.Path("path") path: String, @retrofit2.http.Query("lastId") lastId: String,
                 @retrofit2.http.Query("dir") dir: String): Observable<com.talnotec.app.data.models.response.homefeed.PostItemsResponse>

    @retrofit2.http.GET("{path}/{postId}")
    fun getPost(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("postId") postId: String):
            Observable<com.talnotec.app.data.models.response.homefeed.PostItemResponse>

    @retrofit2.http.POST("{path}/{postId}/like")
    fun likePost(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("postId") postId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.POST("{path}/{postId}/unlike")
    fun unlikePost(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("postId") postId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.POST("{path}/{postId}/report")
    fun reportPost(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("postId") postId: String):
            Observable<com.talnotec.app.data.models.response.homefeed.ReportPostResponse>

    @retrofit2.http.DELETE("{path}/{postId}")
    fun deletePost(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("postId") postId: String):
            Observable<com.talnotec.app.data.models.response.homefeed.DeletePostResponse>

    @retrofit2.http.Multipart
    @retrofit2.http.POST("{path}")
    fun setPost(@retrofit2.http.Path("path") path: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part?,
                @retrofit2.http.PartMap partMap: Map<String, @JvmSuppressWildcards okhttp3.RequestBody>):
            Observable<com.talnotec.app.data.models.response.homefeed.SetPostResponse>

    @retrofit2.http.Multipart
    @retrofit2.http.POST("{path}/edit")
    fun modPost(@retrofit2.http.Path("path") path: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part?,
                @retrofit2.http.PartMap partMap: Map<String, @JvmSuppressWildcards okhttp3.RequestBody>):
            Observable<com.talnotec.app.data.models.response.homefeed.SetPostResponse>

    @retrofit2.http.POST("users/{userId}/block")
    fun blockUser(@retrofit2.http.Path("userId") userId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.POST("users/{userId}/unblock")
    fun unblockUser(@retrofit2.http.Path("userId") userId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    // --- comments and mentions (issue 8)

    @retrofit2.http.GET("{path}/{postId}/comments")
    fun getComments(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("postId") postId: String,
                    @retrofit2.http.Query("lastId") lastId: String, @retrofit2.http.Query("dir") dir: String):
            Observable<com.talnotec.app.data.models.response.homefeed.CommentItemsResponse>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("{path}/{postId}/comments")
    fun setComment(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("postId") postId: String,
                   @retrofit2.http.Field("msg") message: String, @retrofit2.http.Field("mentions[]") mentions: Array<String>):
            Observable<com.talnotec.app.data.models.response.homefeed.IdResponse>

    @retrofit2.http.DELETE("{path}/comments/{commentId}")
    fun deleteComment(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("commentId") commentId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.POST("{path}/comments/{commentId}/report")
    fun reportComment(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("commentId") commentId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.POST("{path}/comments/{commentId}/like")
    fun likeComment(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("commentId") commentId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.POST("{path}/comments/{commentId}/unlike")
    fun unlikeComment(@retrofit2.http.Path("path") path: String, @retrofit2.http.Path("commentId") commentId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.GET("users/mentions")
    fun getUsers(@retrofit2.http.Query("username") usernamePrefix: String):
            Observable<com.talnotec.app.data.models.response.main.UserMentionsResponse>

    // --- notifications and push devices (issue 9)

    @retrofit2.http.GET("environment")
    fun getEnvironment(): Observable<com.talnotec.app.data.models.response.main.EnvironmentResponse>

    @retrofit2.http.GET("notifications")
    fun getNotifications(@retrofit2.http.Query("lastId") lastId: String, @retrofit2.http.Query("dir") dir: String):
            Observable<com.talnotec.app.data.models.response.main.NotificationsResponse>

    @retrofit2.http.POST("notifications/{id}/viewed")
    fun viewNotification(@retrofit2.http.Path("id") id: Int):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.GET("live/videos/{videoId}")
    fun getLiveVideo(@retrofit2.http.Path("videoId") videoId: String?):
            Observable<com.talnotec.app.data.models.response.live.LiveVideo>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("devices")
    fun registerDevice(@retrofit2.http.Field("token") token: String, @retrofit2.http.Field("platform") platform: String):
            Observable<com.talnotec.app.data.models.response.main.RegisterDeviceResponse>

    @retrofit2.http.DELETE("devices/{token}")
    fun unregisterDevice(@retrofit2.http.Path("token") token: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    // --- live stream, live chat, archives, artist streaming (issues 10, 15)

    @GET("live/stream")
    fun getInitStream(): Observable<com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse>

    @retrofit2.http.POST("live/viewers")
    fun setViewer(): Observable<com.talnotec.app.data.models.response.live.SetViewerSuccessResponse>

    @retrofit2.http.DELETE("live/viewers")
    fun unsetViewer(): Observable<com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("live/comments")
    fun setLiveComment(@retrofit2.http.Field("msg") message: String, @retrofit2.http.Field("mentions[]") mentions: Array<String>,
                       @retrofit2.http.Field("giftIdx") giftId: Int?): Observable<com.talnotec.app.data.models.response.live.LiveCommentResponse>

    @GET("live/archives")
    fun getLiveArchives(): Observable<com.talnotec.app.data.models.response.live.LiveArchivesResponse>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("live/stream")
    fun initStream(@retrofit2.http.Field("startIn") startInSeconds: Int): Observable<com.talnotec.app.data.models.response.live.LiveStreamResponse>

    @retrofit2.http.POST("live/stream/end")
    fun endStream(): Observable<com.talnotec.app.data.models.response.live.LiveStreamResponse>

    @retrofit2.http.POST("live/stream/abort")
    fun abortStream(): Observable<com.talnotec.app.data.models.response.live.LiveStreamResponse>

    // --- gifts, wallet, billing, subscriptions, settings (issue 11)

    @GET("wallet/balance")
    fun getBalance(): Observable<com.talnotec.app.data.models.response.wallet.WalletBalanceResponse>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("wallet/payments")
    fun setInAppPayment(@retrofit2.http.Field("purchase") purchase: String):
            Observable<com.talnotec.app.data.models.response.wallet.WalletPaymentResponse>

    @GET("wallet/platforms")
    fun getPastPaymentPlatforms(): Observable<com.talnotec.app.data.models.response.main.DataStringListResponse>

    // --- music, photos, videos, gigs (issues 12, 13, 14)

    @retrofit2.http.GET("music/albums")
    fun requestAlbums(): Observable<com.talnotec.app.data.models.response.music.AlbumsResponse>

    @retrofit2.http.GET("music/albums/{albumId}")
    fun requestAlbum(@retrofit2.http.Path("albumId") albumId: String):
            Observable<com.talnotec.app.data.models.response.music.AlbumResponse>

    @retrofit2.http.POST("music/tracks/{trackId}/play")
    fun requestPlay(@retrofit2.http.Path("trackId") trackId: String):
            Observable<com.talnotec.app.data.models.response.music.PlayResponse>

    @retrofit2.http.GET("photos")
    fun getPhotos(@retrofit2.http.Query("lastId") lastId: String, @retrofit2.http.Query("dir") dir: String):
            Observable<com.talnotec.app.data.models.response.photos.GetPhotosResponse>

    @retrofit2.http.GET("photos/{photoId}")
    fun getPhoto(@retrofit2.http.Path("photoId") photoId: String):
            Observable<com.talnotec.app.data.models.response.photos.GetPhotoResponse>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("photos/delete")
    fun deletePhotos(@retrofit2.http.Field("photos[]") photoIds: List<String>):
            Observable<com.talnotec.app.data.models.response.photos.DeletePhotosResponse>

    @retrofit2.http.GET("videos")
    fun getVideos(@retrofit2.http.Query("lastId") lastId: String, @retrofit2.http.Query("dir") dir: String):
            Observable<com.talnotec.app.data.models.response.videos.VideosResponse>

    @retrofit2.http.GET("videos/{videoId}")
    fun getVideo(@retrofit2.http.Path("videoId") videoId: String):
            Observable<com.talnotec.app.data.models.response.videos.VideoItem>

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("videos/{videoId}")
    fun modVideo(@retrofit2.http.Path("videoId") videoId: String, @retrofit2.http.Field("public") publicParam: String,
                 @retrofit2.http.Field("rate") rate: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.DELETE("videos/{videoId}")
    fun deleteVideo(@retrofit2.http.Path("videoId") videoId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

    @retrofit2.http.GET("gigs")
    fun getGigs(): Observable<List<com.talnotec.app.data.models.response.gigs.GigItemResponse>>

    @retrofit2.http.POST("gigs/{gigId}/email")
    fun sendGigEmail(@retrofit2.http.Path("gigId") gigId: String):
            Observable<com.talnotec.app.data.models.response.authentication.MessageResponse>

}
