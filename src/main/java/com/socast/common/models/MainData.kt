package com.socast.common.models

/** A station's main settings: its push topics and the ids of its players. */
class MainData(val notifications: List<NotificationTopic>?, val players: List<String>?)

class NotificationTopic(val topicArn: String)
