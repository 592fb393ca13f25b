/*
 * Builds one merged config from three POST requests made in sequence through ComponentHttpUtil,
 * each with a fresh empty JSON body. The first call's result is thrown away. The module style list
 * and user-new-days come from the second response, and the parameter map from the third.
 */
package component.network

import app.component.helper.ComponentOptions
import com.fd.fdframework.data.ConfigResponseData
import strings.KeyNames
import org.json.JSONObject

object ComponentConfigRepository {

    //第二个url节点
    private val secondPath = KeyNames.decode("", "")

    private val thirdPath = KeyNames.decode("", "")


    private val firstPath = KeyNames.decode("", "")


    /**
     * Returns null only when the second and third calls both fail or parse to null. If only one
     * succeeds, its fields are kept and the other's are null; userNewDays falls back to 0.
     */
    suspend fun fetch(options: ComponentOptions): ConfigResponseData? {
        // 忽略第一个请求的返回值
        ComponentHttpUtil.postRequest(options, firstPath, JSONObject(), ConfigResponseData::class.java)
        val resultData = ComponentHttpUtil.postRequest(
            options,
            secondPath,
            JSONObject(),
            ConfigResponseData::class.java
        )
        val otherResultData = ComponentHttpUtil.postRequest(
            options,
            thirdPath,
            JSONObject(),
            ConfigResponseData::class.java
        )
        if (resultData == null && otherResultData == null) {
            return null
        }
        return ConfigResponseData(
            data = ConfigResponseData.Data(
                resultData?.data?.moduleStyleConfigList,
                otherResultData?.data?.paramConfigMap,
                null,
                resultData?.data?.userNewDays ?: 0
            )
        )
    }
}
