package com.evdaro.ms.smf.exceptions

import app.prefs.ErrorResponse

class UnrecoverableAuthException(val errorResponse: ErrorResponse?) : Exception(errorResponse?.toString())
