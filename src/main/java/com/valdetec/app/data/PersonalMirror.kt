package com.valdetec.app.data

/** What is already materialised on the device. */
internal data class PersonalMirror(
    val copy: PersonalCopy = PersonalCopy(),
    val materialized: Set<String> = emptySet(),
)
