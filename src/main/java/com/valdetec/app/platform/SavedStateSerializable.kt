package com.valdetec.app.platform

/**
 * Platform annotation for types whose state must survive process death or a configuration change.
 */
expect annotation class KeepState()
