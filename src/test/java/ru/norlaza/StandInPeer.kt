/*
 * Acts as a second client of the test server. The constructor queues a fixed set of server events,
 * connects over WebSocket, then logs in or registers and keeps the returned token. call emits an
 * event and blocks until its acknowledgement arrives. next drains the shared events queue until
 * the wanted name appears. Every wait lasts at most 10 seconds and then throws
 * IllegalStateException.
 */
package ru.norlaza

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A second user of the stand-in server, on its own socket: the other side of the app's jobs.
 * Without an invitation code it signs in as an existing user (another device of theirs).
 */
class StandInPeer(val username: String, invitationCode: String?) {
    val socket: Socket = IO.socket("https://messenger.example", IO.Options().apply { transports = arrayOf("websocket") })
    val events = LinkedBlockingQueue<Pair<String, JSONObject>>()
    val token: String

    init {
        // Added before connecting, so a peer whose connection or sign-in then fails is still
        // listed.
        opened += this
        val connected = LinkedBlockingQueue<Boolean>()
        socket.once(Socket.EVENT_CONNECT) { connected.add(true) }
        for (event in listOf("new_message", "incoming_call", "typing_start", "message_deleted_all", "message_reaction_updated", "message_edited", "webrtc_signal", "force_logout", "call_declined")) {
            socket.on(event) { args -> events.add(event to args[0] as JSONObject) }
        }
        socket.connect()
        connected.poll(10, TimeUnit.SECONDS) ?: error("stand-in server not reachable")
        val credentials = JSONObject().put("username", username).put("password", PASSWORD)
        token = if (invitationCode == null) call("login", credentials).getString("token")
        else call("register_user", credentials.put("invitationCode", invitationCode)).getString("token")
    }

    fun call(event: String, vararg args: Any): JSONObject {
        val reply = LinkedBlockingQueue<JSONObject>()
        // Only the first acknowledgement argument is kept, and it must be a JSONObject.
        socket.emit(event, *args, Ack { reply.add(it[0] as JSONObject) })
        return reply.poll(10, TimeUnit.SECONDS) ?: error("no ack for $event")
    }

    fun next(event: String): JSONObject {
        while (true) {
            // Events with other names are taken off the queue and dropped, and each poll restarts
            // the 10-second wait.
            val (name, data) = events.poll(10, TimeUnit.SECONDS) ?: error("no $event")
            if (name == event) return data
        }
    }

    companion object {
        const val PASSWORD = "secret123"
        private var counter = 0

        /** The peers not closed yet: the socket library runs at most 64 connections at once. */
        val opened = mutableListOf<StandInPeer>()

        fun ownerCode(): String = File("stubs/server/run/invite-code").readText().trim()

        /**
         * For example, millis 1712345678901 with counter 0 gives the prefix followed by "678901"
         * and then "0".
         */
        fun uniqueName(prefix: String) = prefix + System.currentTimeMillis() % 1_000_000 + (counter++)
    }
}
