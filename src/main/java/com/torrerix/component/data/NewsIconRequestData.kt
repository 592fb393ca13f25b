package com.torrerix.component.data

data class NewsIconRequestData(
    val data: NewsData
) : BaseData()
