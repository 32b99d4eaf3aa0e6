/*
 * Holds one language's titles, bodies, button texts and hint, read from a JSON object in which
 * every missing key becomes an empty string and the language code is lowercased. The source JSON
 * is kept, and parceling writes only that JSON as a string. Unparceling parses the string and runs
 * the same constructor, so every field is rebuilt from that one stored string.
 */
package games.my.mrgs.coppa.internal.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject


class Localization: Parcelable {
  
  @JvmField val language: String
  @JvmField val description: String
  /**
   * Kept so writeToParcel can send the whole localization as one string. A new field survives a
   * parcel round trip only if the constructor also reads it from this JSON.
   */
  @JvmField val json: JSONObject
  
  @JvmField val birthdayTitle: String
  @JvmField val birthdayBody: String
  @JvmField val birthdayBtnPositive: String
  @JvmField val birthdayBtnNegative: String
  @JvmField val checkTitle: String
  @JvmField val checkBody: String
  @JvmField val checkChangeEmail: String
  @JvmField val checkSendEmailAgain: String
  @JvmField val checkBtn: String
  @JvmField val emailTitle: String
  @JvmField val emailBody: String
  @JvmField val emailInputHint: String
  @JvmField val emailBtnSubmit: String
  @JvmField val emailBtnBack: String
  @JvmField val restrictTitle: String
  @JvmField val restrictBody: String
  @JvmField val restrictBtnBack: String
  
  constructor(json: JSONObject) {
    this.json = json
    // Lowercased so that, for example, "EN" and "en" give the same code.
    this.language = json.optString("language", "").lowercase()
    this.description = json.optString("description", "")
    
    this.birthdayTitle = json.optString("birthday_title", "")
    this.birthdayBody = json.optString("birthday_body", "")
    this.birthdayBtnPositive = json.optString("birthday_btn_positive", "")
    this.birthdayBtnNegative = json.optString("birthday_btn_negative", "")
    this.checkTitle = json.optString("check_title", "")
    this.checkBody = json.optString("check_body", "")
    this.checkChangeEmail = json.optString("check_change_email", "")
    this.checkSendEmailAgain = json.optString("check_send_email_again", "")
    this.checkBtn = json.optString("check_btn", "")
    this.emailTitle = json.optString("email_title", "")
    this.emailBody = json.optString("email_body", "")
    this.emailInputHint = json.optString("email_input_hint", "")
    this.emailBtnSubmit = json.optString("email_btn_submit", "")
    this.emailBtnBack = json.optString("email_btn_back", "")
    this.restrictTitle = json.optString("restrict_title", "")
    this.restrictBody = json.optString("restrict_body", "")
    this.restrictBtnBack = json.optString("restrict_btn_back", "")
  }
  
  override fun describeContents(): Int = 0
  
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(json.toString())
  }
  
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Localization> {
      // Parses the string written by writeToParcel, so every key in that JSON is read back exactly
      // as the constructor reads it.
      override fun createFromParcel(parcel: Parcel) = Localization(JSONObject(parcel.readString().orEmpty()))

      override fun newArray(size: Int): Array<Localization?> = arrayOfNulls(size)
    }
  }
}
