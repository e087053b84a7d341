package com.valdetec.app.data

import java.io.IOException

/**
 * The update server's release description is malformed or breaks one of its rules.
 */
class InvalidAppRelease : IOException("Invalid application release")
