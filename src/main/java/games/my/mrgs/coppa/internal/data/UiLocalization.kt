/*
 * Carries one language's short status and error texts for the UI and passes them through a Parcel
 * as thirteen strings in a fixed order. The companion supplies a Parcel creator that reads the
 * strings back in constructor order. It also holds a map of built-in English, Korean and
 * Portuguese texts keyed by code, and each entry is built only when its value is first accessed.
 */
package games.my.mrgs.coppa.internal.data

import android.os.Parcel
import android.os.Parcelable


class UiLocalization(
  @JvmField val error: String,
  @JvmField val timeout: String,
  @JvmField val invalidEmail: String,
  @JvmField val emailSendError: String,
  @JvmField val emailCheckError: String,
  @JvmField val allEmailsExpired: String,
  @JvmField val cooldownExceeded: String,
  @JvmField val minutes: String,
  @JvmField val oneMinute: String,
  @JvmField val lessThanMinute: String,
  @JvmField val loading: String,
  @JvmField val sending: String,
  @JvmField val checking: String
): Parcelable {
  override fun describeContents(): Int = 0
  
  /**
   * The write order must match the constructor's parameter order, because createFromParcel passes
   * the strings by position. Adding or moving a field means changing both places.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      // The label reads this object's error property explicitly while Parcel is the receiver.
      writeString(this@UiLocalization.error)
      writeString(timeout)
      writeString(invalidEmail)
      writeString(emailSendError)
      writeString(emailCheckError)
      writeString(allEmailsExpired)
      writeString(cooldownExceeded)
      writeString(minutes)
      writeString(oneMinute)
      writeString(lessThanMinute)
      writeString(loading)
      writeString(sending)
      writeString(checking)
    }
  }
  
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UiLocalization> = object : Parcelable.Creator<UiLocalization> {
      // Reads the strings back in the order writeToParcel wrote them.
      override fun createFromParcel(parcel: Parcel) = with(parcel) {
        // Any null read from the parcel becomes an empty string, so the created object never holds
        // null texts.
        UiLocalization(
          readString().orEmpty(), readString().orEmpty(), readString().orEmpty(), readString().orEmpty(),
          readString().orEmpty(), readString().orEmpty(), readString().orEmpty(), readString().orEmpty(),
          readString().orEmpty(), readString().orEmpty(), readString().orEmpty(), readString().orEmpty(),
          readString().orEmpty(),
        )
      }

      override fun newArray(size: Int): Array<UiLocalization?> = arrayOfNulls(size)
    }

    // Built-in UI texts by language code, created on first use.
    val localizations: Map<String, Lazy<UiLocalization>> = mapOf(
      "en" to lazy {
        // The arguments go by position: error, timeout, invalid email, send error, check error,
        // all expired, cooldown, minutes, one minute, under a minute, loading, sending, checking.
        UiLocalization(
          "Error",
          "Request timed out",
          "Invalid email",
          "Failed to send email",
          "Failed to check email",
          "All emails have expired",
          "Too many attempts, please try again later",
          "minutes",
          "1 minute",
          "less than a minute",
          "Loading...",
          "Sending...",
          "Checking..."
        )
      },
      "ko" to lazy {
        // This uses the same positional order as the English entry. A lookup with a code that is
        // not in the map, such as "pt", returns null and does not fall back to another language.
        UiLocalization(
          "오류",
          "요청 시간이 초과되었습니다",
          "잘못된 이메일입니다",
          "이메일을 보내지 못했습니다",
          "이메일을 확인하지 못했습니다",
          "모든 이메일이 만료되었습니다",
          "시도 횟수를 초과했습니다. 나중에 다시 시도하세요",
          "분",
          "1분",
          "1분 미만",
          "로딩 중...",
          "전송 중...",
          "확인 중..."
        )
      },
      "ptbr" to lazy {
        UiLocalization(
          "Erro",
          "Tempo esgotado",
          "E-mail inválido",
          "Falha ao enviar o e-mail",
          "Falha ao verificar o e-mail",
          "Todos os e-mails expiraram",
          "Muitas tentativas, tente novamente mais tarde",
          "minutos",
          "1 minuto",
          "menos de um minuto",
          "Carregando...",
          "Enviando...",
          "Verificando..."
        )
      }
    )
  }
}
