/*
 * Carries news icon data as the payload of the framework's base response type.
 */
package com.torrerix.component.data

import com.fd.fdframework.data.BaseResponse as BaseData

data class NewsIconRequestData(
    val data: NewsData
) : BaseData()
