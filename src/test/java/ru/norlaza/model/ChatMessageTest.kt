/*
 * Robolectric tests that pin down how ChatMessage.primaryAttachment chooses an attachment and how
 * MainActivity.parseTimestamp reads ISO times that carry a zone. The helper builds a file message
 * whose attachment fields default to empty or zero, so each test sets only the fields it checks.
 */
package ru.norlaza.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatMessageTest {
    private fun message(
        attachmentUrl: String = "",
        attachmentName: String = "",
        attachmentMimeType: String = "",
        attachmentDurationSec: Int = 0,
        attachments: List<ChatAttachment> = emptyList()
    ) = ChatMessage(
        id = 1, from = "alice", to = "bob", type = "file", text = "", timestamp = "2026-12-15 10:00:00",
        attachmentUrl = attachmentUrl, attachmentName = attachmentName, attachmentMimeType = attachmentMimeType,
        attachmentDurationSec = attachmentDurationSec, attachments = attachments
    )

    @Test
    fun attachmentListTakesPrecedenceOverLegacyFields() {
        val listed = ChatAttachment(id = 7, fileName = "a.pdf", mimeType = "application/pdf", size = 10, url = "/uploads/a.pdf")
        val msg = message(attachmentUrl = "/uploads/old.png", attachmentName = "old.png", attachments = listOf(listed))
        assertEquals(listed, msg.primaryAttachment())
    }

    @Test
    fun legacyFieldsGiveAnAttachmentWithoutIdOrSize() {
        val msg = message(attachmentUrl = "/uploads/v.ogg", attachmentMimeType = "audio/ogg", attachmentDurationSec = 12)
        // Built from the legacy fields, the attachment's id and size come out as 0, while the URL
        // and MIME type are carried over.
        assertEquals(ChatAttachment(0, "", "audio/ogg", 0, "/uploads/v.ogg", 12), msg.primaryAttachment())
    }

    @Test
    fun durationAloneGivesNoAttachment() {
        // A duration alone, without a URL, is not enough to build an attachment.
        assertNull(message(attachmentDurationSec = 30).primaryAttachment())
    }

    @Test
    fun isoTimestampsWithAZoneAreReadInThatZone() {
        // 13:00 at +03:00 is 10:00 UTC, so both strings must give the same epoch milliseconds.
        assertEquals(1704103200000L, ru.norlaza.MainActivity.parseTimestamp("2024-01-01T10:00:00Z"))
        assertEquals(1704103200000L, ru.norlaza.MainActivity.parseTimestamp("2024-01-01T13:00:00+03:00"))
    }
}
