/*
 * Bridges the Facebook SDK to a string-based action channel. process maps action names such as
 * FBLogin or FBGetFriends to helpers for login, the player profile, friends, invites, sharing and
 * deferred app links, and returns a reply string at once. Operations that finish later reply
 * "pending" and send their outcome through nativeResponse under the same action name.
 * onActivityCreated must run first: it initializes the SDK, builds the CallbackManager and
 * registers the login callback, and the host must pass activity results to onActivityResult so
 * login, invite and share dialogs can complete. dispose, called from onActivityDestroyed, stops
 * profile tracking and drops the callback manager.
 */
package com.sellevan.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.facebook.AccessToken
import com.DRATATIA.Log
import com.facebook.CallbackManager
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.applinks.AppLinkData
import com.facebook.internal.CallbackManagerImpl
import com.facebook.internal.Validate
import com.facebook.login.LoginResult
import com.facebook.login.LoginManager
import com.facebook.FacebookCallback
import com.facebook.GraphRequest
import com.facebook.share.Sharer
import com.facebook.share.model.GameRequestContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.GameRequestDialog
import com.facebook.share.widget.ShareDialog
import com.jalsatix.PlatformExtension
import java.util.Arrays
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FacebookPlatformExtension : PlatformExtension() {
    /**
     * Created in onActivityCreated and cleared by dispose. onActivityResult forwards to it and the
     * dialogs register on it, so while it is null activity results go unhandled and creating a
     * dialog throws inside its try block, where the error is only logged.
     */
    private var m_callbackManager: CallbackManager? = null
    /**
     * Set only while a login succeeded before the SDK had a current Profile. It is cleared when
     * that profile arrives, when a later login succeeds, or on dispose.
     */
    private var m_profileTracker: ProfileTracker? = null
    /**
     * Host activity used to start login and to build dialogs. Until onActivityCreated sets it, the
     * !! uses throw inside try blocks, and logIn then returns "failed".
     */
    private var m_activity: com.jalsatix.Activity? = null
    private var m_disposed = false
    /**
     * Both dialogs are built lazily against the current activity and callback manager.
     * onActivityCreated resets them to null so that a new activity gets fresh dialogs.
     */
    internal var shareDialog: ShareDialog? = null
    private var requestDialog: GameRequestDialog? = null

    /**
     * The login outcomes sent later under FBLogin are "pending", "success", "cancel" and "failed".
     */
    private fun onLoginResult(result: String) {
        nativeResponse("FBLogin", result)
    }

    private fun onGetFriendsResult(result: String) {
        nativeResponse("FBGetFriends", result)
    }

    private fun onFetchAppLinkResult(link: String) {
        nativeResponse("FBFetchAppLink", link)
    }

    /**
     * A payload whose first character is "{" is read as JSON with a "type" string and an optional
     * "permissions" array. Any other payload is the type itself and asks only for public_profile.
     * Example: {"type":"force_ui","permissions":["email"]} gives logIn("force_ui", ["email"]),
     * while "force_ui" gives logIn("force_ui", ["public_profile"]). A payload with a leading
     * space, such as " {...}", takes the plain path.
     */
    private fun processLogIn(input: String?): String {
        Log.i(TAG, "processLogIn: ${input ?: "nil"}")
        val ptype = input!!.indexOf("{")
        var perms: Array<String>
        if (ptype == 0) {
            // Stays empty when the array is missing or has no entries, so logIn gets an empty
            // permission list.
            perms = arrayOf()
            Log.i(TAG, "processLogIn use json")
            try {
                val jInput = JSONObject(input)

                val type = jInput.optString("type")
                val permissions = jInput.optJSONArray("permissions")
                if (permissions != null) {
                    val permSize = permissions.length()
                    if (permSize > 0) {
                        perms = Array(permSize) { "" }
                        // Entries that are not strings are converted to their string form instead
                        // of throwing.
                        for (i in 0 until permSize) perms[i] = permissions.optString(i)
                    }
                }
                return logIn(type, perms)
            } catch (e: JSONException) {
                Log.e(TAG, "process FBLogin failed: $e")
            }
        } else {
            Log.i(TAG, "processLogIn default")
            perms = arrayOf("public_profile")
            return logIn(input, perms)
        }
        // Reached only when the JSON payload fails to parse. A missing "type" instead becomes an
        // empty string, which logIn rejects unless a token already exists.
        return "failed"
    }

    /**
     * Copies picture.data.url from a Graph friend entry. If any level is missing, the
     * JSONException is swallowed and the entry simply has no avatar key.
     */
    private fun setAvatar(jinfo: JSONObject, jfriend: JSONObject) {
        try {
            jinfo.put("avatar", jfriend.getJSONObject("picture").getJSONObject("data").getString("url"))
        } catch (e: JSONException) {
        }
    }

    /**
     * Resets every per-activity field, m_disposed included, so a recreated activity starts clean
     * after an earlier dispose.
     */
    override fun onActivityCreated(activity: com.jalsatix.Activity, savedInstanceState: Bundle?) {
        m_activity = activity
        m_callbackManager = null
        m_disposed = false
        requestDialog = null
        shareDialog = null

        try {
            Log.i(TAG, "Create facebook")
            // The SDK is initialized only when it is not already. Calls are serialized by locking
            // the FacebookSdk class.
            if (!FacebookSdk.isInitialized()) {
                val applicationContext = activity.applicationContext
                synchronized(FacebookSdk::class.java) {
                    FacebookSdk.sdkInitialize(applicationContext)
                }
            }

            m_callbackManager = CallbackManagerImpl()
            val loginManager = LoginManager.getInstance()
            val callbackManager = m_callbackManager

            val loginCallback = object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    Log.d(TAG, "CB::onSuccess")
                    // A tracker left over from an earlier login is stopped, so only one tracker
                    // waits for a profile at a time.
                    if (m_profileTracker != null) {
                        m_profileTracker!!.stopTracking()
                        m_profileTracker = null
                    }
                    val profile = Profile.getCurrentProfile()
                    // When the SDK has a token but no Profile yet, the caller first gets "pending"
                    // and later "success" once the tracker sees the profile change. The tracker
                    // stops itself after that first change.
                    if (null == profile) {
                        onLoginResult("pending")
                        m_profileTracker = object : ProfileTracker() {
                            override fun onCurrentProfileChanged(
                                oldProfile: Profile?, currentProfile: Profile?
                            ) {
                                m_profileTracker!!.stopTracking()
                                m_profileTracker = null
                                onLoginResult("success")
                            }
                        }
                    } else {
                        onLoginResult("success")
                    }
                }

                override fun onCancel() {
                    Log.d(TAG, "CB::onCancel")
                    onLoginResult("cancel")
                }

                override fun onError(error: FacebookException) {
                    Log.e(TAG, "CB::onError")
                    onLoginResult("failed")
                }
            }

            // Route login activity results to the login manager
            if (callbackManager !is CallbackManagerImpl) {
                throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
            }
            // Only results carrying the Login request code reach loginManager, which parses them
            // and then calls loginCallback.
            val requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
            val loginResultCallback = CallbackManagerImpl.Callback { resultCode, data -> loginManager.onActivityResult(resultCode, data, loginCallback) }
            callbackManager.registerCallback(requestCode, loginResultCallback)
        } catch (e: Exception) {
            Log.e(TAG, "construct error: $e")
        }
    }

    override fun onActivityDestroyed(activity: com.jalsatix.Activity) {
        dispose()
    }

    /**
     * Returns what the callback manager reports for this request code. Before onActivityCreated or
     * after dispose the manager is null, so the result is false.
     */
    override fun onActivityResult(
        activity: com.jalsatix.Activity, requestCode: Int, responseCode: Int, intent: Intent?
    ): Boolean {
        Log.i(TAG, "onActivityResult : $requestCode/$responseCode")
        if (m_callbackManager != null) {
            return m_callbackManager!!.onActivityResult(requestCode, responseCode, intent)
        }
        Log.e(TAG, "callbackManager not inited")
        return false
    }

    /**
     * Replies with "success", "failed", "pending" or player JSON, and with null for any action
     * name it does not recognize.
     */
    override fun process(activity: com.jalsatix.Activity, action: String, payload: String?): String? {
        if ("FBLogin" == action) {
            Log.i(TAG, "FBLogin: " + (payload ?: "nil"))
            return processLogIn(payload)
        }
        if ("FBLogout" == action) {
            logOut()
            // FBLogout, FBInviteFriends and FBShareURL always reply "success". Errors inside those
            // helpers are only logged and never reach the caller.
            return "success"
        }
        if ("FBGetPlayer" == action) {
            return getPlayer()
        }
        if ("FBGetFriends" == action) {
            return getFriends()
        }
        if ("FBInviteFriends" == action) {
            inviteFriends(payload)
            return "success"
        }
        if ("FBShareURL" == action) {
            shareLink(payload)
            return "success"
        }
        if ("FBFetchAppLink" == action) {
            fetchAppLink()
            // A link, if there is one, arrives later through FBFetchAppLink. When there is none,
            // nothing more is sent after "pending".
            return "pending"
        }
        return null
    }

    /**
     * Runs once per activity; later calls return at once. Afterwards onActivityResult returns false.
     */
    fun dispose() {
        if (m_disposed) return
        m_disposed = true
        if (m_profileTracker != null) {
            m_profileTracker!!.stopTracking()
            m_profileTracker = null
        }
        // With the callback manager gone, no new invite or share dialog can be created until
        // onActivityCreated runs again.
        m_callbackManager = null
    }

    /**
     * Asks the SDK for deferred app-link data for this application id. The handler reports the
     * target URI string only when both the data and its target URI are present. A null activity
     * makes Validate throw, and that error is only logged.
     */
    fun fetchAppLink() {
        Log.i(TAG, "fetchAppLink")
        try {
            val context: Context? = m_activity
            val handler = object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    if (null != appLinkData) {
                        val targetUrl = appLinkData.targetUri
                        if (null != targetUrl) {
                            Log.i(TAG, "onDeferredAppLinkDataFetched: " + appLinkData.toString())
                            onFetchAppLinkResult(targetUrl.toString())
                        }
                    }
                }
            }
            Validate.notNull(context, "context")
            Validate.notNull(context, "context")
            val applicationId = FacebookSdk.getApplicationId()
            val applicationContext = context!!.applicationContext
            AppLinkData.fetchDeferredAppLinkData(applicationContext, applicationId, handler)
        } catch (e: Exception) {
            Log.e(TAG, "fetchAppLink failed: $e")
        }
    }

    /**
     * Replies "failed" at once when there is no token, and "pending" otherwise. It later sends
     * "failed" or a JSON array of {id, name, avatar} through FBGetFriends. The request asks for
     * 128x128 pictures.
     */
    fun getFriends(): String {
        if (AccessToken.getCurrentAccessToken() == null) {
            Log.d("FB", "getFriends failed")
            return "failed"
        }
        Log.d("FB", "getFriends start")
        try {
            val bundle = Bundle()
            bundle.putString("fields", "id, name, picture.width(128).height(128)")
            GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", bundle, HttpMethod.GET, object : GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse) {
                    // A Graph error, or a response without a "data" array, is reported as
                    // "failed".
                    if (null != response.error) {
                        onGetFriendsResult("failed")
                        return
                    }
                    try {
                        val res = response.getJSONObject()!!
                        val friends = JSONArray()
                        val friendlist = res.getJSONArray("data")
                        for (i in 0 until friendlist.length()) {
                            // ignore exception for null information
                            try {
                                val jinfo = JSONObject()
                                // An entry missing id or name is dropped, while a missing picture
                                // only leaves out avatar. For example, data [{id:1,name:A},{id:2}]
                                // reports just one friend.
                                jinfo.put("id", friendlist.getJSONObject(i).getString("id"))
                                jinfo.put("name", friendlist.getJSONObject(i).getString("name"))
                                setAvatar(jinfo, friendlist.getJSONObject(i))
                                friends.put(jinfo)
                            } catch (e: JSONException) {
                            }
                        }

                        Log.d("FB", "getFriends result: $friends")
                        onGetFriendsResult(friends.toString())
                    } catch (e: JSONException) {
                        onGetFriendsResult("failed")
                    }
                }
            }).executeAsync()
        } catch (e: Exception) {
            Log.e(TAG, "getFriends error: $e")
            return "failed"
        }

        return "pending"
    }

    /**
     * Runs synchronously. It builds {id, name, avatar} from the SDK's current Profile with a
     * 128x128 picture URI, or returns "failed" when there is no token or no profile yet.
     */
    fun getPlayer(): String {
        if (AccessToken.getCurrentAccessToken() != null) {
            val profile = Profile.getCurrentProfile()
            if (profile != null) try {
                val jinfo = JSONObject()
                jinfo.put("id", profile.id)
                jinfo.put("name", profile.name)
                jinfo.put("avatar", profile.getProfilePictureUri(128, 128).toString())
                return jinfo.toString()
            } catch (e: JSONException) {
                return "failed"
            }
        }
        return "failed"
    }

    /**
     * The payload must be a JSON object with "message" and "title". A missing key or a payload
     * that cannot be parsed throws inside the try and is only logged. The request is limited to
     * APP_NON_USERS.
     */
    fun inviteFriends(direction: String?) {
        try {
            Log.i(TAG, "inviteFriends")
            val data = JSONObject(direction)

            // Built once and then reused. Its callback only logs, so invite results never reach
            // the caller.
            if (null == requestDialog) {
                Log.i(TAG, "create requestDialog")
                requestDialog = GameRequestDialog(m_activity!!)
                requestDialog!!.registerCallback(
                    m_callbackManager!!, object : FacebookCallback<GameRequestDialog.Result> {
                        override fun onSuccess(result: GameRequestDialog.Result) {
                            Log.i(TAG, "invite success: " + result.requestId)
                        }

                        override fun onCancel() {
                            Log.i(TAG, "invite cancel")
                        }

                        override fun onError(error: FacebookException) {
                            Log.e(TAG, "invite error: $error")
                        }
                    })
            }
            val sendBuilder = GameRequestContent.Builder()
            sendBuilder.setMessage(data.getString("message"))
            sendBuilder.setTitle(data.getString("title"))
            sendBuilder.setFilters(GameRequestContent.Filters.APP_NON_USERS)
            val content = sendBuilder.build()
            requestDialog?.show(content)
        } catch (e: Exception) {
            Log.e(TAG, "inviteFriends failed: $e")
        }
    }

    /**
     * An existing access token returns "success" whatever the type. Without a token, only type
     * "force_ui" opens the login UI and returns "pending", with the real outcome arriving through
     * loginCallback. Any other type returns "failed".
     */
    fun logIn(type: String, permissions: Array<String>): String {
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                Log.i(TAG, "logIn success")
                return "success"
            }
            if (type == "force_ui") {
                Log.i(TAG, "logIn start")
                LoginManager.getInstance().logInWithReadPermissions(m_activity!!, Arrays.asList(*permissions))
                return "pending"
            }
        } catch (e: Exception) {
            Log.e(TAG, "logIn error: $e")
        }
        Log.i(TAG, "logIn failed $type")
        return "failed"
    }

    fun logOut() {
        try {
            LoginManager.getInstance().logOut()
        } catch (e: Exception) {
            Log.e(TAG, "logOut error: $e")
        }
    }

    /**
     * The payload is the URL to share. The dialog is created once and its callback only logs. A
     * failure to parse or show is caught and logged.
     */
    fun shareLink(link: String?) {
        try {
            if (null == shareDialog) {
                Log.i(TAG, "create shareDialog")
                shareDialog = ShareDialog(m_activity!!)
                shareDialog!!.registerCallback(
                    m_callbackManager!!, object : FacebookCallback<Sharer.Result> {
                        override fun onSuccess(result: Sharer.Result) {
                            Log.i(TAG, "share success: $result")
                        }

                        override fun onCancel() {
                            Log.i(TAG, "share cancel")
                        }

                        override fun onError(error: FacebookException) {
                            Log.e(TAG, "share error: $error")
                        }
                    })
            }
            val linkBuilder = ShareLinkContent.Builder()
            linkBuilder.setContentUrl(Uri.parse(link))
            val content = linkBuilder.build()
            shareDialog!!.show(content)
        } catch (e: Exception) {
            Log.e(TAG, "shareLink failed: $e")
        }
    }

    companion object {
        private const val TAG = "FBApi"
        private const val SDK_REQUEST_CODE_OFFSETS = 0xFACE
    }
}
