/*
 * IOException raised when an application update cannot be stored, keeping the cause.
 */
package com.valdetec.app.data

import java.io.IOException

class UpdateStorageFailure(cause: IOException) :
    IOException("Cannot store application update", cause)
