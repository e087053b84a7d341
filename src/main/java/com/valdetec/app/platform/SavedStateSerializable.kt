package com.valdetec.app.platform

/**
 * Annotation for types whose state must survive process death or a configuration change.
 */
annotation class KeepState()
