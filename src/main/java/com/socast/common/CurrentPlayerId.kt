package com.socast.common

import kotlinx.coroutines.flow.MutableStateFlow

/** The id of the player that is playing now. */
val currentPlayerId = MutableStateFlow<String?>(null)
