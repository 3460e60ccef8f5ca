// Stand-in for Google's push service registration, which can't be had here: a Firebase component
// that provides FirebaseInstanceIdInternal (firebase-iid-interop), so that
// FirebaseMessaging.getToken() asks it instead of Google Play services. It makes a token once for
// this install and keeps it. The host registers it (AppStart.installProviders, which the start
// and the tests run), not the app's manifest.
package stubs.firebase

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import java.util.UUID

class StubInstanceIdRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        Component.builder(FirebaseInstanceIdInternal::class.java)
            .add(Dependency.required(Context::class.java))
            .factory { StubInstanceId(it.get(Context::class.java)) }
            .build())
}

class StubInstanceId(context: Context) : FirebaseInstanceIdInternal {
    private val store = context.getSharedPreferences("stub_push_registration", Context.MODE_PRIVATE)

    override fun getId(): String = token.substringBefore(':')

    override fun getToken(): String = store.getString("token", null)
        ?: (UUID.randomUUID().toString().replace("-", "").take(11) + ":" + UUID.randomUUID().toString().replace("-", ""))
            .also { store.edit().putString("token", it).commit() }

    override fun getTokenTask(): Task<String> = Tasks.forResult(token)

    /**
     * Ignores senderId and scope and drops the one token kept.
     */
    override fun deleteToken(senderId: String, scope: String) {
        store.edit().remove("token").commit()
    }

    /**
     * Ignores the listener, so no one hears of a new token.
     */
    override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) {}
}
