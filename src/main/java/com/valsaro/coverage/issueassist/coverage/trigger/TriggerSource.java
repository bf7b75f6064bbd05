package com.valsaro.coverage.issueassist.coverage.trigger;

/**
 * Events that can trigger an IssueAssist coverage report.
 */
public enum TriggerSource {
    VOICE_CALL_STARTED,
    VOICE_CALL_ENDED,
    DATA_SESSION_ATTEMPT,
    DATA_SESSION_END,
    SCREEN_ACTIVITY,
    DIAGNOSTIC_PERFORMED
}
