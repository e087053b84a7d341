/*
 * Gives one root for all resource access. The nested empty objects serve as namespaces for
 * extension properties, and both functions prefix the given relative path with this package's
 * resource root before calling the library.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.valdetec.app.resources

import java.io.IOException
import java.net.URISyntaxException
import org.jetbrains.compose.resources.MissingResourceException
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

object Res {
  object array
  object drawable
  object font
  object plurals
  object string

  suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/com.valdetec.app.resources/$path")

  @Throws(IOException::class, URISyntaxException::class, MissingResourceException::class)
  fun getUri(path: String): String =
    getResourceUri("composeResources/com.valdetec.app.resources/$path")
}
