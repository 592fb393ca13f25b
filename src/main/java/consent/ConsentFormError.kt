package consent

import com.google.android.ump.FormError

/**
 * 表示与同意表单交互相关的错误 (Represents errors related to consent form interactions).
 *
 * @param code 错误代码 (Error code).
 * @param msg 错误信息 (Error message).
 */
class ConsentFormError(code: Int, msg: String?) : FormError(code, msg) {
    private val errorCode = code
    private val errorMessage = msg

    override fun toString(): String = "ConsentFormError(code=$errorCode, message=$errorMessage)"
}
