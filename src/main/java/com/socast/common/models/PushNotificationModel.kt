/*
 * A push message's id and url, either of which may be null.
 */
package com.socast.common.models

class PushNotificationModel(val id: String?, val url: String?)
