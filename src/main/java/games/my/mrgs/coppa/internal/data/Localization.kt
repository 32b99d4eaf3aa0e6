package games.my.mrgs.coppa.internal.data

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

import localization.LocalizationCreator

/**
 * Only the source JSON is written to a parcel; every other field is derived from it in the
 * constructor.
 */
class Localization: Parcelable {
  
  val language: String
  val description: String
  val json: JSONObject
  
  val birthdayTitle: String
  val birthdayBody: String
  val birthdayBtnPositive: String
  val birthdayBtnNegative: String
  val checkTitle: String
  val checkBody: String
  val checkChangeEmail: String
  val checkSendEmailAgain: String
  val checkBtn: String
  val emailTitle: String
  val emailBody: String
  val emailInputHint: String
  val emailBtnSubmit: String
  val emailBtnBack: String
  val restrictTitle: String
  val restrictBody: String
  val restrictBtnBack: String
  
  constructor(json: JSONObject) {
    this.json = json
    // The language is lowercased, so "EN" becomes "en". Any missing key yields an empty string
    // rather than failing.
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
    // Only the raw JSON is written. A new field therefore needs reading only in the constructor,
    // not a parcel change.
    dest.writeString(json.toString())
  }
  
  companion object {
    @JvmField
    val CREATOR = LocalizationCreator()
  }
}
