/*
 * Runs sign-in, sign-up and the session refresh end to end against BackendStandIn on loopback.
 * Real services are used throughout: ClientHolder's HTTP client, the identity, locale and
 * navigator services, and the sign-in and sign-up middlewares. UserRepository is a reflective stub
 * whose session lives in the user flow. Middlewares are run through dispatch, which collects the
 * actions and side effects they emit. The server's mails are kept in mails, where the refresh test
 * finds the confirmation link.
 */
package com.veltanix.manager.features.user_identity

import androidx.navigation3.runtime.NavBackStack
import com.veltanix.backend.BackendStandIn
import com.veltanix.manager.features.app_di.TOP_START_ROUTE_KEY
import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.app_navigation.ConfirmEmailScreenRouteKey
import com.veltanix.manager.features.app_navigation.NavigatorImpl
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.server_http_client.ClientHolder
import com.veltanix.manager.features.user.UserEntity
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user_my_account.MyAccountServiceImpl
import com.veltanix.manager.features.user_sign_in.redux.SignInAction
import com.veltanix.manager.features.user_sign_in.redux.SignInMiddleware
import com.veltanix.manager.features.user_sign_in.redux.SignInSideEffect
import com.veltanix.manager.features.user_sign_up.SignUpServiceImpl
import com.veltanix.manager.features.user_sign_up.redux.SignUpAction
import com.veltanix.manager.features.user_sign_up.redux.SignUpMiddleware
import com.veltanix.manager.features.user_sign_up.redux.SignUpSideEffect
import com.veltanix.manager.utils.Action
import com.veltanix.manager.utils.Effect
import com.veltanix.manager.utils.Middleware
import com.veltanix.manager.utils.Pipeline
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.sign_in_email_hint
import com.veltanix.phase_manager.resources.sign_in_error_wrong_credentials
import com.veltanix.phase_manager.resources.sign_in_password_mismatch_hint
import com.veltanix.phase_manager.resources.sign_up_email_conflict
import io.ktor.client.plugins.defaultRequest
import java.lang.reflect.Proxy
import java.net.URI
import java.util.Locale
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

/** Sign-in, sign-up and the session refresh against the backend stand-in on loopback. */
class AccountFlowsTest {
    /**
     * Every message the server hands to its callback is collected here.
     */
    private val mails = mutableListOf<String>()
    /**
     * The port that was actually bound is read back from server.address to build the client's base
     * URL.
     */
    private val server = BackendStandIn { mails += it }.start(0)
    /**
     * The current session; the stubbed repository reads and writes only this flow.
     */
    private val user = MutableStateFlow<UserEntity?>(null)
    /**
     * getCurrentUserFlow and getCurrentUser expose the flow and its value. writeUserIdentity turns
     * the identity into a UserEntity, stores it and returns it. deleteUserIdentity clears the
     * session. Every other call returns null.
     */
    private val repository = stub<UserRepository> { name, args ->
        when (name) {
            "getCurrentUserFlow" -> user
            "getCurrentUser" -> user.value
            "writeUserIdentity" -> (args[0] as UserIdentity).let { UserEntity(it.userId, it.accessToken, it.refreshToken) }
                .also { user.value = it }
            else -> { if (name == "deleteUserIdentity") user.value = null; null }
        }
    }
    /**
     * The client gets the stubbed repository, and config adds the loopback server as the default
     * base URL for each request.
     */
    private val http = ClientHolder(repository, {}, logHttpTraffic = false).httpClient
        .config { defaultRequest { url("http://127.0.0.1:${server.address.port}/") } }
    /**
     * The Unconfined dispatcher runs launched work on the calling thread until its first
     * suspension.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val locales = AppLocaleService(Locale.ENGLISH, repository, stub(), scope)
    private val identity = UserIdentityServiceImpl(http, repository, locales)
    /**
     * The navigator starts at TOP_START_ROUTE_KEY, and the tests read routeKeyFlow to see where a
     * flow navigated.
     */
    private val navigator = NavigatorImpl(NavBackStack<TopRouteKey>(TOP_START_ROUTE_KEY), emptyList(), stub(), scope)

    /**
     * Stops the server after each test.
     */
    @AfterTest
    fun stop() = server.stop(0)

    @Test
    fun `sign-in sends an unverified email to its confirmation and reports a wrong password`() = runBlocking {
        SignUpServiceImpl(http).signUp("dj@example.com", "secret!1").getOrThrow()
        // Signing in with an address that is not yet confirmed emits no side effect and opens the
        // confirmation screen with the email and password.
        assertTrue(signIn("dj@example.com", "secret!1").isEmpty())
        assertEquals(ConfirmEmailScreenRouteKey("dj@example.com", "secret!1"), navigator.routeKeyFlow.value)
        // A wrong password emits exactly one SignInError with the wrong-credentials message.
        assertEquals(listOf<SignInSideEffect>(SignInSideEffect.SignInError(Res.string.sign_in_error_wrong_credentials)), signIn("dj@example.com", "wrong!1"))
        // Neither sign-in stored a session.
        assertNull(user.value)
    }

    @Test
    fun `sign-up checks the email and password, then goes to confirmation, and a taken email shows the conflict hint`() = runBlocking {
        // Both validators return a pair of validity and hint, where the hint is null for valid
        // input.
        assertEquals(false to Res.string.sign_in_email_hint, identity.isValidEmail("dj@example"))
        assertEquals(true to null, identity.isValidEmail("dj@example.com"))
        assertTrue(identity.isValidPassword("secret1").second!!.startsWith("The password must"))
        assertEquals(true to null, identity.isValidPassword("secret!1"))

        // An invalid email stops the request, and the first action sets the email hint.
        val refused = signUp(SignUpAction.RequestSignUp("dj@example", "secret1", "secret2"))
        assertEquals(SignUpAction.SetEmail("dj@example", Res.string.sign_in_email_hint), refused.first())
        // Signing up with valid input navigates to confirmation; it also registers the address
        // that the conflict case below reuses.
        signUp(SignUpAction.RequestSignUp("dj@example.com", "secret!1", "secret!1"))
        assertEquals(ConfirmEmailScreenRouteKey("dj@example.com", "secret!1"), navigator.routeKeyFlow.value)
        // An empty confirmation ends with SetPasswords carrying the mismatch hint.
        val unconfirmed = signUp(SignUpAction.RequestSignUp("dj@example.com", "secret!2", "")).last()
        assertEquals(SignUpAction.SetPasswords("secret!2", "", null, Res.string.sign_in_password_mismatch_hint), unconfirmed)
        // The address registered above is refused, and the last action sets the conflict hint.
        val conflict = signUp(SignUpAction.RequestSignUp("dj@example.com", "secret!1", "secret!1")).last()
        assertEquals(SignUpAction.SetEmail("dj@example.com", Res.string.sign_up_email_conflict), conflict)
    }

    @Test
    fun `a rejected token is refreshed with the refresh token and the call retried`() = runBlocking {
        SignUpServiceImpl(http).signUp("dj@example.com", "secret!1").getOrThrow()
        // Opens the first http link in the confirmation mail, which confirms the address so the
        // sign-in below succeeds.
        URI(Regex("http://\\S+").find(mails.single { it.startsWith("MAIL to") })!!.value).toURL().readText()
        identity.signIn("dj@example.com", "secret!1").getOrThrow()
        // Keeps everything before the last dot and replaces the rest, so the server rejects the
        // stored access token.
        val stale = user.value!!.accessToken!!.substringBeforeLast('.') + ".forged"
        user.value = user.value!!.copy(accessToken = stale)

        // The password change succeeds with the rejected token, and afterwards the stored token
        // differs. Signing in with the new password shows the change reached the server.
        MyAccountServiceImpl(http).editPassword("secret!1", "secret!2").getOrThrow()
        assertNotEquals(stale, user.value!!.accessToken)
        assertTrue(identity.signIn("dj@example.com", "secret!2").isSuccess)
    }

    /**
     * Runs one sign-in request through SignInMiddleware with stubbed collaborators and returns
     * only the side effects it emitted.
     */
    private suspend fun signIn(email: String, password: String) = dispatch<SignInAction, SignInSideEffect>(
        SignInAction.RequestSignIn(email, password),
    ) { SignInMiddleware(it, navigator, identity, stub(), repository, locales, stub(), http, it) }.second

    /**
     * Runs one sign-up action through SignUpMiddleware and returns only the actions it emitted.
     */
    private suspend fun signUp(action: SignUpAction) = dispatch<SignUpAction, SignUpSideEffect>(action) {
        SignUpMiddleware(it, it, navigator, SignUpServiceImpl(http), identity, stub())
    }.first

    /** Dispatches [action] through the middleware and waits for the work it launched. */
    private suspend fun <A : Action, E : Effect> dispatch(action: A, middleware: (CoroutineScope) -> Middleware<A, E>) =
        (mutableListOf<A>() to mutableListOf<E>()).also { (actions, effects) ->
            coroutineScope { Pipeline(listOf(middleware(this)), { effects += it }, { actions += it }).dispatch(action) }
        }
}

/** An interface whose calls go to [answer] (name, arguments); by default every call does nothing and gives null. */
private inline fun <reified T> stub(crossinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        answer(method.name, args ?: emptyArray())
    } as T
