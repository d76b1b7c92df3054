/*
 * Runs song-list refreshes and logout on a main-thread coroutine scope. It hands itself to
 * fetchSongsList and logOutUser, which work through its repositories.
 */
package com.welnonex.ui.tabbar

import android.content.Context
import com.socast.common.repositories.CurrentSongRepository
import com.socast.common.repositories.UserRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TabBarViewModel(val context: Context)
{
    val currentSongRepository = CurrentSongRepository()
    val userRepository = UserRepository(context)
    private val scope = MainScope()

    /**
     * Returns the Job, so a caller can wait for the work or cancel it.
     */
    fun refreshSongsList(playerId: String) = scope.launch { fetchSongsList(this@TabBarViewModel, playerId) }

    fun logOut() = scope.launch { logOutUser(this@TabBarViewModel) }
}
