package com.evdaro.ms.smf.exceptions

import app.prefs.ErrorResponse

class ClientException(val errorResponse: ErrorResponse?) : Exception(errorResponse?.toString())
