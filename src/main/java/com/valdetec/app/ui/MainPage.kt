package com.valdetec.app.ui

enum class MainPage { Catalog, Market, Profile, Favorites, Users, Messages, CatalogManagement, Statistics, SuggestCatalog, AdminSuggestions, MySuggestions }
