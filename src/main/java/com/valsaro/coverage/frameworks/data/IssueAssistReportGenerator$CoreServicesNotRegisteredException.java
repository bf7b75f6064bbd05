/*
 * Checked exception built only through its no-argument constructor, carrying the message held in
 * SERVICE_NOT_REGISTERED.
 */
package com.valsaro.coverage.frameworks.data;

public class IssueAssistReportGenerator$CoreServicesNotRegisteredException extends Exception {
   private static String SERVICE_NOT_REGISTERED = "Core services not registered!";
   public IssueAssistReportGenerator$CoreServicesNotRegisteredException() {
      super(SERVICE_NOT_REGISTERED);
   }
}
