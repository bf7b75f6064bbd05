package com.evdaro.ms.smf.account

import android.os.Parcelable

/**
 * Interface containing data about an account.
 */

interface AccountInfo : Parcelable {

  /**
   * Represents the account number.
   */

  val accountNumber: String
}
