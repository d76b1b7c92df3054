package com.welnonex.ui.tabbar

import com.pattison.ckovfm.R
import com.socast.common.enums.ResultStatus
import com.utils.Util

/**
 * Logs the user out with the stored access token, or an empty one if none is stored.
 */
suspend fun logOutUser(model: TabBarViewModel): ResultStatus =
    model.userRepository
        .logOut(
            model.context.getString(R.string.ActualID),
            Util.util.getAccessToken(model.context) ?: "")
