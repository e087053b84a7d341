/*
 * Declares the storage file name for user accounts, under Java class UserAccountsKt.
 */
@file:JvmName("UserAccountsKt")

package com.valdetec.app.data

const val ACCOUNTS_STORAGE_NAME = "user-accounts.json"
