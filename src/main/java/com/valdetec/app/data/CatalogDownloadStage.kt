/*
 * The four stages a catalog download progress report can name.
 */
package com.valdetec.app.data

enum class CatalogDownloadStage { Details, Checking, Images, Installing }
