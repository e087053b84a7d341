/*
 * Holds the file name of the coin catalog database.
 */
package com.valdetec.app.data

const val COINS_DATABASE_NAME = "mycoins-catalogs.db"
