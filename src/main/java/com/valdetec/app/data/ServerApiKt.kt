/*
 * Maps server JSON objects onto the app's profile types. Required keys are read with getValue,
 * which throws when a key is missing; photo and blockReason may be absent or JSON null.
 */
@file:JvmName("ServerApiKt")

package com.valdetec.app.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

fun JsonObject.userProfile() = UserProfile(
    id = getValue("id").jsonPrimitive.content,
    email = getValue("email").jsonPrimitive.content,
    username = getValue("username").jsonPrimitive.content,
    name = getValue("name").jsonPrimitive.content,
    photo = this["photo"]?.jsonPrimitive?.contentOrNull,
    role = UserRole.valueOf(getValue("role").jsonPrimitive.content),
    isBlocked = getValue("isBlocked").jsonPrimitive.boolean,
    blockReason = this["blockReason"]?.jsonPrimitive?.contentOrNull,
    emailVerified = getValue("emailVerified").jsonPrimitive.boolean,
)

/**
 * Same mapping as userProfile, but without email and blockReason.
 */
fun JsonObject.publicUserProfile() = PublicUserProfile(
    id = getValue("id").jsonPrimitive.content,
    username = getValue("username").jsonPrimitive.content,
    name = getValue("name").jsonPrimitive.content,
    photo = this["photo"]?.jsonPrimitive?.contentOrNull,
    role = UserRole.valueOf(getValue("role").jsonPrimitive.content),
    isBlocked = getValue("isBlocked").jsonPrimitive.boolean,
    emailVerified = getValue("emailVerified").jsonPrimitive.boolean,
)
