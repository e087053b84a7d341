package com.valdetec.app

import androidx.activity.compose.setContent
import org.junit.rules.RuleChain
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.valdetec.app.ui.AppOutlinedTextField
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountsScratchTest {
    private val standIn = StandIn()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    @Test fun materialField() {
        compose.runOnUiThread { compose.activity.setContent { MaterialTheme { AlertDialog({}, { TextButton({}) { Text("ok") } }, text = { OutlinedTextField("", {}, label = { Text("L") }, singleLine = true) }) } } }
        compose.waitForIdle(); println("materialField idle")
    }
    @Test fun appField() {
        compose.runOnUiThread { compose.activity.setContent { MaterialTheme { AlertDialog({}, { TextButton({}) { Text("ok") } }, text = { AppOutlinedTextField("", {}, label = { Text("L") }, singleLine = true) }) } } }
        compose.waitForIdle(); println("appField idle")
    }
    @Test fun appFieldEmptyTitle() {
        compose.runOnUiThread { compose.activity.setContent { MaterialTheme { AlertDialog({}, { TextButton({}) { } }, title = {}, text = { Column { Text("x"); AppOutlinedTextField("", {}, label = { Text("L") }, singleLine = true) } }) } } }
        compose.waitForIdle(); println("appFieldEmptyTitle idle")
    }
}
