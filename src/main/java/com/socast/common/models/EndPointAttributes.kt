/*
 * Reply to the manageSubscriptions calls, read by Gson: endpointArn and enabled, as strings.
 */
package com.socast.common.models

class EndPointAttributes(val data: Data)
{
    class Data(val endpointArn: String?, val enabled: String?)
}
