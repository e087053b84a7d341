package com.valdetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.DirectMessage

/**
 * Thread rows interleaved with day stamps. A [ChatRow.Date] row follows the last message
 * of each day, i.e. wherever the next message falls on a different day or there is none.
 */
fun chatRows(messages: List<DirectMessage>, dayOf: (Long) -> UiDate): List<ChatRow> {
    val rows = mutableListOf<ChatRow>()
    messages.forEachIndexed { i, m ->
        val day = dayOf(m.createdAt)
        rows += ChatRow.Message(m, day)
        // Null for the last message, so the check below always closes the thread with a date row.
        // dayOf runs twice for most messages, so it must give equal values for one timestamp.
        val nextDay = messages.getOrNull(i + 1)?.let { dayOf(it.createdAt) }
        // Days A, A, B give Message A, Message A, Date A, Message B, Date B. An empty list yields
        // no rows.
        if (nextDay != day) rows += ChatRow.Date(day)
    }
    return rows
}

/** A centred day stamp separating chat days; tapping it calls [onClick].
 *  A clickable Surface for a ripple and 48dp of touch target. */
@Composable
fun ChatDateLabel(day: UiDate, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val label = LocalPlatformUi.current.dates.chatDate(day)
    Box(modifier.fillMaxWidth().heightIn(min = 48.dp), contentAlignment = Alignment.Center) {
        Surface(
            onClick = onClick,
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceContainer,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ) {
            Text(label, style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp))
        }
    }
}
