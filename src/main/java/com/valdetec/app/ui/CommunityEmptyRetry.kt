package com.valdetec.app.ui

// Retry action offered by the empty community screen.
internal fun communityEmptyRetry(actions: CommunityActions): () -> Unit = actions::retry
