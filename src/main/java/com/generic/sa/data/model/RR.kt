/*
 * The reply shape of every API call. isOk also accepts a null reply and treats it as failed.
 */
package com.generic.sa.data.model

/** The answer of every api call: code 1 is ok, any other code is a refusal told by msg. */
data class RR<T>(
    var code: Int? = null,
    var msg: String? = null,
    var data: T? = null,
)

fun RR<*>?.isOk(): Boolean = this?.code == 1
