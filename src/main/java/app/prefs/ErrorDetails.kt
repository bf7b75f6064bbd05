package app.prefs

class ErrorDetails {
    class Detail {
        var code: Int = 0
        var reasonCode: String? = null
        var systemMessage: String? = null
        var userMessage: String? = null
    }
}
