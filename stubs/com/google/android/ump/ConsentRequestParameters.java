// Stand-in for the User Messaging Platform's request parameters and their builder.
package com.google.android.ump;

public class ConsentRequestParameters {

  final boolean tagForUnderAgeOfConsent;

  ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
    this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
  }

  /**
   * Only the under-age tag is offered, unlike the real builder's debug settings.
   */
  public static class Builder {

    private boolean tagForUnderAgeOfConsent;

    public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
      this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
      return this;
    }

    public ConsentRequestParameters build() {
      return new ConsentRequestParameters(tagForUnderAgeOfConsent);
    }
  }
}
