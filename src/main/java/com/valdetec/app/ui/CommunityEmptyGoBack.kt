package com.valdetec.app.ui

// Back action offered by the empty community screen.
internal fun communityEmptyGoBack(actions: CommunityActions): () -> Unit = actions::goBack
