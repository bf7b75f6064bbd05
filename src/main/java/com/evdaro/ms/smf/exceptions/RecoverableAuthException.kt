package com.evdaro.ms.smf.exceptions

import app.prefs.ErrorResponse

class RecoverableAuthException(val errorResponse: ErrorResponse?) : Exception(errorResponse?.toString())
