package com.valdetec.app.ui

/** Screens that a notification or another outside request can open. */
enum class AppDestination { Updates, Messages, Friends, Reports, ReportResult, Suggestions }
