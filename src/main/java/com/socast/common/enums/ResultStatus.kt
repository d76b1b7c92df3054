/*
 * Outcome that the repositories return from network calls instead of throwing.
 */
package com.socast.common.enums

enum class ResultStatus { SUCCESS, FAILURE }
