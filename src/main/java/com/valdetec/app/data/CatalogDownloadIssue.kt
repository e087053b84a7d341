/*
 * Three kinds of trouble a catalog download can be marked with.
 */
package com.valdetec.app.data

enum class CatalogDownloadIssue { Failed, TimedOut, Cancelled }
