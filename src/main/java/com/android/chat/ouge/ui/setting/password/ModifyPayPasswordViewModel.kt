/*
 * Holds the form state for changing the pay password and sends it to the server. The UI pushes
 * input through the setters, which feed the LiveData fields that the screen observes.
 * setPayPassword checks the fields, posts a form to one of two endpoints, then refetches and
 * stores the user profile before it publishes success on setPassPasswordStatus. getUserQuestion
 * loads the security question for the cached user into question. Call setType before any input or
 * submission, because it picks the length rule, the prompt texts and the endpoint. Each
 * subscription is added to mDispose.
 */
package com.android.chat.ouge.ui.setting.password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.bean.UserInfoResultBean
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.ext.handleNetworkErrors
import com.android.chat.ouge.ext.setUserInfo
import com.android.chat.ouge.ext.toJson
import com.android.chat.ouge.net.response.ResultState
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

class ModifyPayPasswordViewModel : BaseViewModel {
  /**
   * Only compared with REMEMBER_TYPE; any other value, including the default 0, takes the
   * security-answer path for validation, prompts and endpoint.
   */
  private var type: Int = 0

  private val _oldPassword: MutableLiveData<String>

  val oldPassword: LiveData<String>
    get() {
      return _oldPassword
    }

  private val _isShowOldPassword: MutableLiveData<Boolean>

  val isShowOldPassword: LiveData<Boolean>
    get() {
      return _isShowOldPassword
    }

  private val _password: MutableLiveData<String>

  val password: LiveData<String>
    get() {
      return _password
    }

  private val _confirmPassword: MutableLiveData<String>

  val confirmPassword: LiveData<String>
    get() {
      return _confirmPassword
    }

  private val _isShowPayPassword: MutableLiveData<Boolean>

  val isShowPayPassword: LiveData<Boolean>
    get() {
      return _isShowPayPassword
    }

  private val _isShowSecondPayPassword: MutableLiveData<Boolean>

  val isShowSecondPassword: LiveData<Boolean>
    get() {
      return _isShowSecondPayPassword
    }

  private val _setPassPasswordStatus: MutableLiveData<ResultState<String>>

  val setPassPasswordStatus: LiveData<ResultState<String>>
    get() {
      return _setPassPasswordStatus
    }

  private val _question: MutableLiveData<String>

  val question: LiveData<String>
    get() {
      return _question
    }

  /**
   * Text fields start empty and visibility toggles start false; the status has no initial value,
   * so observers see nothing until a reset fully succeeds.
   */
  constructor() {
    this._oldPassword = MutableLiveData("")
    this._isShowOldPassword = MutableLiveData(false)
    this._password = MutableLiveData("")
    this._confirmPassword = MutableLiveData("")
    this._isShowPayPassword = MutableLiveData(false)
    this._isShowSecondPayPassword = MutableLiveData(false)
    this._setPassPasswordStatus = MutableLiveData()
    this._question = MutableLiveData("")
  }

  public fun setType(value: Int) {
    this.type = value
  }

  public fun setOldPassword(valued: String) {
    // A pay password longer than 6 characters is ignored and the previous value is kept; the
    // security answer (type 2) has no such limit.
    if (type == ModifyPayPasswordActivity.REMEMBER_TYPE && valued.length > 6) return
    _oldPassword.value = valued
  }

  public fun setShowOldPassword(value: Boolean) {
    this._isShowOldPassword.value = value
  }

  public fun setPassword(valued: String) {
    // Input that is too long is dropped rather than cut short: typing a seventh digit onto
    // "123456" leaves "123456" stored.
    if (valued.length > 6) return
    _password.value = valued
  }

  public fun setConfirmPassword(valued: String) {
    if (valued.length > 6) return
    _confirmPassword.value = valued
  }

  public fun setShowPayPassword(value: Boolean) {
    this._isShowPayPassword.value = value
  }

  public fun setShowSecondPayPassword(value: Boolean) {
    this._isShowSecondPayPassword.value = value
  }

  public fun setPayPassword() {
    // The checks stop at the first failure and show a single toast, in this order: old value or
    // answer, new password, confirmation, then whether the two match.
    if (oldPassword.value == null || 0 >= oldPassword.value!!.length) {
      if (this.type == ModifyPayPasswordActivity.REMEMBER_TYPE) Toaster.show("请输入旧支付密码") else Toaster.show("请输入密保答案")
      return
    }
    if (password.value.isNullOrEmpty()) {
      Toaster.show("请输入支付密码")
      return
    }
    if (confirmPassword.value.isNullOrEmpty()) {
      Toaster.show("请输入确认支付密码")
      return
    }
    if (password.value != confirmPassword.value) {
      Toaster.show("两次支付密码输入不一致")
      return
    }
    var url: String
    var map: MutableMap<String, String?>
    // Both branches send newPassword; only the key and the endpoint for the old value differ.
    if (this.type == ModifyPayPasswordActivity.REMEMBER_TYPE) {
      map = mutableMapOf()
      map.put("oldPassword", oldPassword.value)
      map.put("newPassword", password.value)
      url = "/api/wallet/updatePayPassword2"
    } else {
      map = mutableMapOf()
      map.put("securityAnswer", oldPassword.value)
      map.put("newPassword", password.value)
      url = "/api/wallet/updatePayPassword3"
    }
    // Success does not set the status directly. It first triggers a profile refresh, and the
    // status is set only in that refresh's callback.
    RxHttp.postForm(url)
        .addAll(map)
        .toObservableResponse(String::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .handleNetworkErrors(
            {
              getUserInfoRequest()
            },
            {
              Toaster.show(it.message)
            }).subscribe().let {
          mDispose.add(it)
        }
  }

  /**
   *  获取用户信息
   */
  private fun getUserInfoRequest() {
    RxHttp.get("/api/user/my")
        .toObservableResponse<UserInfoResultBean>()
        .handleNetworkErrors(
            {
              setUserInfo(it.toJson())
              // Success is published only after the refreshed profile is saved, so a failed
              // profile fetch shows a toast and leaves the status unchanged even though the
              // password change went through.
              _setPassPasswordStatus.value = ResultState.Success("")
            },
            {
              Toaster.show(it.message)
            }
        ).subscribe().let {
          mDispose.add(it)
        }

  }

  /**
   *  获取密保问题
   */
  public fun getUserQuestion() {
    // loginName is taken from the locally cached profile with a safe call, so a missing profile
    // passes null to the form.
    val userInfo : UserInfoResultBean? = getUserInfo()
    RxHttp.postForm("/api/user/login/securityQuestion/user")
        .add("loginName", userInfo?.loginName)
        .toObservableResponse<String>()
        .handleNetworkErrors(
            {
              // The response body is stored as the question text; the screen observes question to
              // show it.
              _question.value = it.toString()
            },
            {
              Toaster.show(it.message)
            }
        ).subscribe().let {
          mDispose.add(it)
        }
  }
}
